/*
 * Holds the active list of item modifiers in LiveData and reloads items whenever that list
 * changes. Callers hand modifiers to loadWithModifiers or onQuery, which drop invalid ones and
 * extra ones of a kind before storing the result. The observer set up at construction then
 * launches executeLoadWithModifiers on the IO dispatcher. Subclasses supply that load, the raw SQL
 * load, a SQL builder and their default modifiers, and executeOnce passes tagged blocks to a
 * language function block.
 */
package pl.norririo.treespot.guideCommon.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.mvvm.architecture.functionBlock.FunctionBlockScopeLogger
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder
import pl.norririo.treespot.guideCommon.item.BaseItem
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.treespotCommon.language.LanguageFunctionBlock

abstract class SqlItemListViewModel<ItemType : BaseItem, SqlType: SqlBuilder> : BaseCoroutineViewModel() {

    private val blockScope = LanguageFunctionBlock(this, FunctionBlockScopeLogger())

    private val mutableItemModifierData = MutableLiveData<List<ItemModifier>>()
    val itemModifierData: LiveData<List<ItemModifier>>
        get() = mutableItemModifierData

    init {
        // Only a stored list triggers a load, so nothing loads at construction. Each new list
        // starts its own coroutine, and nothing here cancels the earlier ones.
        itemModifierData.observeSkipNull(this) {
            println("SqlTreeFrame:TestViewModel|   OBSERVE ITEM MODIFIERS $it")
            launch(DispatcherProvider.IO) {
                executeLoadWithModifiers(it)
            }
        }
    }

    protected abstract suspend fun executeLoadWithModifiers(modifiers: List<ItemModifier>)

    abstract fun createNewSqlBuilder(): SqlType

    /**
     * Empty until the first list is stored.
     */
    val currentModifiers: List<ItemModifier>
        get() = itemModifierData.value ?: emptyList()

    abstract val defaultModifiers: List<ItemModifier>

    protected fun loadItemsAsync(sql: RawSql) = launch(DispatcherProvider.IO) {
        loadItems(sql)
    }

    protected abstract suspend fun loadItems(sql: RawSql)

    fun loadWithModifiers(vararg modifiers: ItemModifier) = loadWithModifiers(modifiers.toList())

    fun loadWithModifiers(modifiers: List<ItemModifier>) {
        val nonDuplicateModifiers = modifiers.removeDuplicatesAndInvalid()
        println("SqlItemListViewModel|   Loading with $nonDuplicateModifiers")
        // LiveData value assignment must run on the main thread, so this method and onQuery are
        // for main-thread callers.
        mutableItemModifierData.value = nonDuplicateModifiers
    }

    // Keeps only valid modifiers, the last one of each kind, in their order
    private fun List<ItemModifier>.removeDuplicatesAndInvalid(): List<ItemModifier> {
        val nonDuplicateModifiers = mutableListOf<ItemModifier>()
        // For example Name(a), Sort(x), Name(b) reversed gives Name(b), Sort(x), Name(a); the
        // first two are kept, and reversing back yields Sort(x), Name(b).
        reversed().forEach { modifier ->
            if (modifier.isValid() && nonDuplicateModifiers.none { it.isSameKindAs(modifier) }) {
                nonDuplicateModifiers.add(modifier)
            }
        }
        return nonDuplicateModifiers.reversed()
    }

    // Any two orders are of one kind
    private fun ItemModifier.isSameKindAs(other: ItemModifier): Boolean =
        if (this is ItemModifier.Sort) other is ItemModifier.Sort else this::class == other::class

    fun executeOnce(tag: String, lambda: () -> Unit) {
        blockScope.executeOnce(tag, lambda)
    }

    fun onQuery(query: String) {
        // Swaps in the new name filter while keeping the other modifiers; an empty query just
        // removes it, so onQuery("") clears the search.
        val newModifiers = currentModifiers.filter { it !is ItemModifier.Name }.toMutableList()
        if (query.isNotEmpty()) {
            newModifiers.add(ItemModifier.Name(query))
        }
        loadWithModifiers(newModifiers)
    }
}
