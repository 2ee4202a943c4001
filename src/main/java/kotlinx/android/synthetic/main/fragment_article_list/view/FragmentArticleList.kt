/*
 * The view properties of layout fragment_article_list that Models3dListFragment.kt reads, as the Kotlin Android Extensions plugin
 * would give them (the plugin does not run under this build).
 */
package kotlinx.android.synthetic.main.fragment_article_list.view

import pl.norririo.treespot.dolinaGornegoSanu.R
import android.view.View

val View.article_list_recycler_view: pl.norririo.treespot.guideCommon.article.list.ArticleList get() = findViewById(R.id.article_list_recycler_view)
val View.articles_empty_list: android.widget.TextView get() = findViewById(R.id.articles_empty_list)
val View.bottom_app_bar: com.google.android.material.bottomappbar.BottomAppBar get() = findViewById(R.id.bottom_app_bar)
