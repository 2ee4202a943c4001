package pl.norririo.treespot.appGuide.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

/**
 * A screen that edits list modifiers. A new screen starts from getDefaults(); a re-created one
 * (e.g. after rotation) from the snapshot saved when its previous view went away.
 */
abstract class ModifiersFragment(@LayoutRes layout: Int) : Fragment(layout) {

    abstract fun loadForModifiers(modifiersToLoad: List<ItemModifier>)

    abstract fun getSnapshot(): List<ItemModifier>

    abstract fun saveSnapshot(snapshot: List<ItemModifier>)

    abstract fun getDefaults(): List<ItemModifier>

    abstract fun gatherModifiers(): List<ItemModifier>

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        loadForModifiers(if (savedInstanceState == null) getDefaults() else getSnapshot())
    }

    override fun onDestroyView() {
        // A view that was never rendered has nothing to gather (the subclasses throw then).
        runCatching { gatherModifiers() }.onSuccess { saveSnapshot(it) }
        super.onDestroyView()
    }
}
