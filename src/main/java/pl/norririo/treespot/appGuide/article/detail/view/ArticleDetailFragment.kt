/*
 * Shows one article: its name, HTML description and a photo pager, with a full gallery opened on
 * tap. The item id comes from the fragment arguments and is passed to the view model. The fragment
 * then observes the view model's state and renders success, error or loading. The view model lives
 * in the store of the article detail navigation graph, so fragments in that graph share one
 * instance.
 */
package pl.norririo.treespot.appGuide.article.detail.view

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController

import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.article.detail.viewData.ArticleDetailViewState
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.article.ArticleDetail
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.getItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.filterNoRole
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.gallery.GalleryScreen
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

class ArticleDetailFragment : Fragment(R.layout.fragment_article_detail) {

    // View model scoped to the article detail navigation graph, created by Koin
    private val viewModel: ArticleDetailViewModel by createViewModelLazy(
        ArticleDetailViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_article_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment must be started with arguments carrying an item id; the !! throws if
        // arguments are null or getItemId returns null.
        val itemId = arguments?.getItemId()!!
        setupViewModel(itemId)
    }

    private fun setupViewModel(itemId: ItemId) {
        viewModel.loadArticle(itemId)
        // The observer is bound to the view lifecycle, so it is removed when the view is destroyed
        // and added again when a new view is created.
        viewModel.stateData.observeSkipNull(viewLifecycleOwner, this::renderViewState)
    }

    private fun renderViewState(viewState: ArticleDetailViewState) {
        // Branch order matters: success needs a non-null article, error comes before loading, and
        // a state matching none leaves the screen unchanged. For example, showSuccess true with a
        // null article and showLoading true renders loading.
        when {
            viewState.showSuccess && viewState.articleDetail != null -> renderSuccess(viewState.articleDetail)
            viewState.showError -> renderError()
            viewState.showLoading -> renderLoading()
        }
    }

    private fun renderLoading() {
        requireView().findViewById<ProgressBar>(R.id.article_detail_progress).showView()
    }

    private fun renderError() {
        // An error only hides the progress bar; no message is shown.
        requireView().findViewById<ProgressBar>(R.id.article_detail_progress).hideView()
    }

    private fun renderSuccess(articleDetail: ArticleDetail) {
        requireView().findViewById<ProgressBar>(R.id.article_detail_progress).hideView()

        requireView().findViewById<TextView>(R.id.item_detail_name).text = articleDetail.name

        // The description object fills the text view itself.
        articleDetail.description.loadToTextView(requireView().findViewById(R.id.article_description))
        renderMultimedia(articleDetail.multimedia)
    }

    private fun renderMultimedia(multimedia: List<ItemMultimedia>) {
        // Only items that pass filterNoRole and are ScaledPhoto.Image make it into the pager;
        // other multimedia types are dropped.
        val images = multimedia.filterNoRole().filterIsInstance<ItemMultimedia.ScaledPhoto.Image>()
        // Each image is taken at medium size together with its description.
        renderImages(images.map { it.getWithDescription(ImageSize.MEDIUM) })
    }

    private fun renderImages(images: List<PhotoWithDescription>) {
        val photos = images.map { it.photo }
        val photoPagerFragment = PagerBuilder()
            .setPlaceholder(R.drawable.no_photo)
            .setScrollable(true, 5000)
            .build()
        photoPagerFragment.load(photos)
        // Using replace in the fixed container means a second successful render swaps in the new
        // pager instead of stacking another.
        childFragmentManager.beginTransaction()
            .replace(R.id.article_photo_pager_container, photoPagerFragment)
            .commit()

        photoPagerFragment.setOnItemClick {
            // A tap on any page opens the gallery with the whole image list, descriptions
            // included, not just the tapped photo.
            startGallery(images)
        }
    }

    private fun startGallery(images: List<PhotoWithDescription>) {
        GalleryScreen(images).show(requireContext())
    }
}
