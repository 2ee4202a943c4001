/*
 * Exercises DefaultGlobalSearchView the way the app wires it. The engine is built from one cached
 * source, and a coroutine feeds every typed query to the engine and submits its results back to
 * the view; the view's confirmQueryPolicy is "allowed". The test opens the field from the label,
 * confirms a blank query, types, and picks a result. It then saves the view state through a Parcel
 * and restores it into a fresh view with the same id. Core.appContext and the serial module are
 * set first, as the app does at its start.
 */
package pl.norririo.library.globalSearchUiLibrary

import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.norririo.framework.core.init.Core
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.engine.SearchRepositoryAssembler
import pl.norririo.library.searchLibrary.limit.NumberLimit
import pl.norririo.library.searchLibrary.result.DefaultSearchResult
import pl.norririo.library.searchLibrary.result.SearchResult
import pl.norririo.library.searchLibrary.source.CachedSearchSource
import pl.norririo.library.searchLibrary.source.SourceFactory
import pl.norririo.treespot.search.installSearchResultsSerialModule

@RunWith(RobolectricTestRunner::class)
class DefaultGlobalSearchViewTest {

    /**
     * Serves four fixed names. Each result's id is the name's index in the list, so Wołosate gets
     * id 2.
     */
    private class PlacesSource : CachedSearchSource<String>() {
        private val names = listOf("Tarnica", "Muczne", "Wołosate", "Halicz")

        override suspend fun loadEntities() = names.toMutableList()

        override suspend fun mapToSearchResult(entity: String): SearchResult =
            DefaultSearchResult.Id(names.indexOf(entity), entity, Photo.Resource(R.drawable.ic_add))
    }

    /**
     * Advances the main looper by 200 ms, so delayed work posted by the view runs before the
     * asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /**
     * Reads the name text of each row that is currently laid out, in display order.
     */
    private fun RecyclerView.rowTexts() = (0 until childCount).map {
        getChildAt(it).findViewById<TextView>(R.id.row_search_result_name).text.toString()
    }

    @Test
    fun typedQueryShowsTheEngineResultsBlankConfirmWarnsAndTheSelectionSurvivesSaveAndRestore() {
        // what the app does at its start
        Core.appContext = RuntimeEnvironment.getApplication()
        installSearchResultsSerialModule()
        val engine = SearchRepositoryAssembler()
            .withSource(object : SourceFactory { override fun create() = PlacesSource() }, NumberLimit.of(3))
            .create()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.confirmQueryPolicy, "allowed").build()
        // A view saves and restores its hierarchy state only if it has an id, so the restored view
        // must use the same one.
        val searchView = DefaultGlobalSearchView(activity, attrs).apply { id = R.id.home_global_search }
        activity.setContentView(searchView)
        // as HomeFragment joins it: each typed query goes to the engine and its results back to the view
        activity.lifecycleScope.launch {
            searchView.getQueryFlow().collect { searchView.submitResults(engine.query(it)) }
        }
        val label = searchView.findViewById<DefaultQueryLabelView>(R.id.global_search_label)
        val field = searchView.findViewById<EditText>(R.id.query_edit_text_view)
        val list = searchView.findViewById<RecyclerView>(R.id.global_search_result_list)

        label.performClick()
        idle()
        assertFalse(label.isVisible)
        assertTrue(field.hasFocus())

        // Confirming while the field is empty shows the bad-query toast instead of searching.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(activity.getString(R.string.global_search_bad_query), ShadowToast.getTextOfLatestToast())

        field.setText("a")
        idle()
        assertTrue(list.isVisible)
        // Only names containing "a" match. Muczne has none, which leaves three rows in source
        // order.
        assertEquals(listOf("Tarnica", "Wołosate", "Halicz"), list.rowTexts())

        // The second row is Wołosate. Picking it hides the list and shows the name in the label.
        list.getChildAt(1).performClick()
        idle()
        assertTrue(label.isVisible)
        assertEquals("Wołosate", label.findViewById<TextView>(R.id.label_text_view).text.toString())

        // saved, kept through a Parcel, and restored into a new view
        val container = SparseArray<Parcelable>()
        searchView.saveHierarchyState(container)
        val parcel = Parcel.obtain()
        // Writing the Bundle to a Parcel and reading it back forces real marshalling. The selected
        // result therefore has to survive serialization, not just be held by reference.
        parcel.writeBundle(container[R.id.home_global_search] as Bundle)
        parcel.setDataPosition(0)
        // The class loader lets the Bundle rebuild any Parcelable values it holds.
        container.put(R.id.home_global_search, parcel.readBundle(javaClass.classLoader))
        parcel.recycle()
        val restored = DefaultGlobalSearchView(activity, attrs).apply { id = R.id.home_global_search }
        activity.setContentView(restored)
        restored.restoreHierarchyState(container)
        idle()
        assertEquals(DefaultSearchResult.Id(2, "Wołosate", Photo.Resource(R.drawable.ic_add)), restored.selectedResult)
        assertEquals(
            "Wołosate",
            restored.findViewById<TextView>(R.id.label_text_view).text.toString()
        )
    }
}
