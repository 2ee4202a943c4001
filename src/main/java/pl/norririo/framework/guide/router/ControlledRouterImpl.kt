package pl.norririo.framework.guide.router

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CompletableDeferred
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.treespot.coretreespotbridge.router.Router
import pl.norririo.treespot.coretreespotbridge.router.segment.SegmentStylesMap

/**
 * The router that RouterInitializationService builds. Posted work runs on the main thread: at
 * once when the router is ready and the caller is on the main thread, otherwise as soon as it can.
 */
class ControlledRouterImpl : ControlledRouter {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val waitingActions = mutableListOf<(Router) -> Unit>()

    private var router: Router? = null

    private var building = false

    private val styledMap = CompletableDeferred<SegmentStylesMap>()

    /**
     * True from the start of the building on (unless the building failed).
     */
    override val isAlive: Boolean
        get() = synchronized(this) { building || router != null }

    override fun post(action: (Router) -> Unit) {
        val readyRouter = synchronized(this) {
            router.also { if (it == null) waitingActions += action }
        } ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) action(readyRouter) else mainHandler.post { action(readyRouter) }
    }

    /**
     * The styles of the segments of the trips; waits for the router.
     */
    override suspend fun getStyledMap(): SegmentStylesMap = styledMap.await()

    /**
     * Whether the caller is the one to build the router: false when it is built or being built.
     */
    internal fun startBuilding(): Boolean = synchronized(this) {
        (!building && router == null).also { if (it) building = true }
    }

    internal fun onBuilt(router: Router, stylesMap: SegmentStylesMap) {
        val actions = synchronized(this) {
            this.router = router
            building = false
            waitingActions.toList().also { waitingActions.clear() }
        }
        mainHandler.post { actions.forEach { it(router) } }
        styledMap.complete(stylesMap)
    }

    /**
     * Lets a later start try again.
     */
    internal fun onBuildFailed() {
        synchronized(this) { building = false }
    }
}
