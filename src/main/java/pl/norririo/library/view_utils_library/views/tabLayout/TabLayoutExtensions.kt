/*
 * Adapts TabLayout's three-method tab listener to a single lambda called only on selection;
 * unselect and reselect events are ignored.
 */
package pl.norririo.library.view_utils_library.views.tabLayout

import com.google.android.material.tabs.TabLayout

fun TabLayout.addOnSelectedListener(lambda:(TabLayout.Tab) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
        override fun onTabSelected(tab: TabLayout.Tab) {
            lambda(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {

        }

        override fun onTabReselected(tab: TabLayout.Tab) {

        }
    })
}
