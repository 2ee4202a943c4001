package pl.norririo.framework.core_treespot_framework.baseFragment

import androidx.appcompat.app.AppCompatActivity

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.location_provider_library.fragment.AbstractPermissionFragment

abstract class CoroutineScopeFragment : AbstractPermissionFragment(), CoroutineScope {
    private var job: CompletableJob = Job()

    /**
     * Coroutines launched here run on the main thread unless another dispatcher is given. They are
     * tied to job, which is cancelled with the view and replaced for the next one.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    /**
     * The cast throws if the context is null or not an AppCompatActivity, so this must first be
     * read while the fragment is attached.
     */
    protected val languageManager by lazy { LanguageManager(context as AppCompatActivity) }

    override fun onDestroyView() {
        super.onDestroyView()
        job.cancel()
        job = Job()
    }
}
