package pl.norririo.framework.core_treespot_framework.splash

import android.os.Bundle
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.database.TreespotDatabase
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider
import kotlin.time.Duration

/**
 * Shown while the guide database is built; then it runs the start tasks (the background tasks of
 * the guide database, added to the extras it was started with) and finishes.
 */
abstract class AbstractSplashActivity : AppCompatActivity() {

    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        lifecycleScope.launch {
            TreespotApplication.databasesCreated.await()
            val data = Bundle(intent.extras ?: Bundle())
            get<ServiceTaskProvider>().getServiceTasksForDatabase(TreespotDatabase.NORMAL)
                .forEach { (task, priority) -> data.putServiceTask(task, priority) }
            initStartTasks(data)
            onFinished(data)
        }
    }

    open suspend fun initStartTasks(data: Bundle?) {}

    abstract fun onFinished(data: Bundle?)

    /**
     * Holds the splash for the given time.
     */
    fun delayFor(duration: Duration) {
        SystemClock.sleep(duration.toLongMilliseconds())
    }
}
