package pl.norririo.framework.core_treespot_framework.baseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.location.LocationRequest

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope

import pl.norririo.treespot.coretreespotbridge.extensions.CATEGORY_TYPE_KEY
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.library.location_provider_library.location.CustomLocationProvider
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.state.ResponseState
import pl.norririo.treespot.coretreespotbridge.category.CategoryType

/**
 * Inflates layoutId, then passes known argument keys to the open has* hooks in onViewCreated.
 * Location calls go to a LocationProvider bound to this fragment.
 */
abstract class ArgumentProcessorFragment : CoroutineScopeFragment(), CoroutineScope,
    CustomLocationProvider {

    /**
     * This layout resource is inflated in onCreateView, which does not attach it to the container.
     */
    abstract val layoutId: Int

    /**
     * Cleared in onDestroy. clear() disposes the subscriptions it holds but keeps the container
     * usable.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Handle an argument passed to the fragment
     * @param savedInstanceState bundle containing the entity's latest saved instanceState
     */
    protected open fun hasItemId(
        itemId: Int,
        savedInstanceState: Bundle?
    ) {

    }

    /**
     * Handle an argument passed to the fragment
     * @param savedInstanceState bundle containing the entity's latest saved instanceState
     */
    protected open fun hasQuestGameId(
        gameId: Int,
        savedInstanceState: Bundle?
    ) {

    }

    /**
     * Handle an argument passed to the fragment
     * @param savedInstanceState bundle containing the entity's latest saved instanceState
     */
    protected open fun hasTaskId(
        taskId: Int,
        savedInstanceState: Bundle?
    ) {

    }

    /**
     * Handle an argument passed to the fragment
     * @param savedInstanceState bundle containing the entity's latest saved instanceState
     */
    protected open fun hasCategoryId(
        categoryId: Int,
        savedInstanceState: Bundle?
    ) {

    }

    /**
     * Handle an argument passed to the fragment
     * @param savedInstanceState bundle containing the entity's latest saved instanceState
     */
    protected open fun hasCategoryType(
        type: CategoryType,
        savedInstanceState: Bundle?
    ) {

    }

    /**
     * Handle an argument passed to the fragment
     * @param savedInstanceState bundle containing the entity's latest saved instanceState
     */
    protected open fun hasIdList(
        listId: List<Int>,
        savedInstanceState: Bundle?
    ) {

    }

    /**
     * Handle an argument passed to the fragment
     * @param savedInstanceState bundle containing the entity's latest saved instanceState
     */
    protected open fun hasCategoryIdList(
        listId: List<Int>,
        savedInstanceState: Bundle?
    ) {

    }

    /**
     * Handle an argument passed to the fragment
     * @param savedInstanceState bundle containing the entity's latest saved instanceState
     */
    protected open fun hasMultimedia(
        multimedia: Multimedia,
        savedInstanceState: Bundle?
    ) {

    }

    /**
     * Handle an argument passed to the fragment
     * @param savedInstanceState bundle containing the entity's latest saved instanceState
     */
    protected open fun hasNothing(
        nothing: Boolean,
        savedInstanceState: Bundle?
    ) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reading languageManager forces its lazy creation before inflation. The cast inside it
        // needs the fragment attached to an AppCompatActivity.
        languageManager
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false)
    }

    private var wasCreated = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wasCreated = true
        // When no arguments were set, no hook is called at all.
        arguments?.let {
            // Each argument key is paired with one hook, and a hook is reached only through that
            // key. Keys must match those used when the arguments bundle is built.
            // savedInstanceState is handed on so hooks can tell a restore from a first creation.
            ArgumentProcessor(savedInstanceState, it).connections {
                addIntConnection(
                    "item_id" to this@ArgumentProcessorFragment::hasItemId
                )
                addIntConnection(
                    "game_id" to this@ArgumentProcessorFragment::hasQuestGameId
                )
                addIntConnection(
                    "task_id" to this@ArgumentProcessorFragment::hasTaskId
                )
                addIntConnection(
                    "category_id" to this@ArgumentProcessorFragment::hasCategoryId
                )
                addCategoryTypeConnection(
                    CATEGORY_TYPE_KEY to this@ArgumentProcessorFragment::hasCategoryType
                )
                addIdListConnection(
                    "id_list" to this@ArgumentProcessorFragment::hasIdList
                )
                // The id_list and category_ids keys use the same list conversion but go to
                // different hooks.
                addIdListConnection(
                    "category_ids" to this@ArgumentProcessorFragment::hasCategoryIdList
                )
                addMultimediaConnection(
                    "multimedia" to this@ArgumentProcessorFragment::hasMultimedia
                )
                process()
            }
        }
    }




    protected fun forceActivityState(state: ResponseState) {
        println(activity)
    }

    /**
     * Created on the first location request, not at fragment construction.
     */
    internal val locationProvider by lazy { LocationProvider(this) }

    override fun getLastUserLocation(): Observable<out LocationState> {
        return locationProvider.getLastUserLocation()
    }

    override fun observeUserLocation(request: LocationRequest): Observable<out LocationState> {
        return locationProvider.observeUserLocation(request)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }
}
