/*
 * Shows a review prompt dialog with three screens: a rate screen with like and dislike, a negative
 * feedback form, and a positive follow-up. Clicks only forward intents to ReviewViewModel. The
 * view model's stateData picks the screen through renderView, and effectData delivers one-off
 * effects that dismiss the dialog or open rating. The activity is held in portrait from
 * onCreateView until onDestroyView. Every dismissal, whatever its cause, ends with the view
 * model's askMeLater call in onDismiss.
 */
package pl.norririo.library.appReviewUiLibrary.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.norririo.library.android_utils_library.lockOnPortrait
import pl.norririo.library.android_utils_library.releaseOrientationLock
import pl.norririo.library.appReviewUiLibrary.R
import pl.norririo.library.appReviewUiLibrary.dialog.viewData.ReviewDialogViewEffect
import pl.norririo.library.appReviewUiLibrary.dialog.viewData.ReviewDialogViewState
import pl.norririo.library.appReviewUiLibrary.extension.openRating
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.view_utils_library.toast

/**
 * Open, with an overridable layoutId, so a subclass can supply its own layout. That layout must
 * still contain every view id looked up below, or findViewById returns null and the call fails.
 */
open class ReviewDialog : DialogFragment() {

    /**
     * The Koin viewModel delegate resolves lazily, on first access.
     */
    private val viewModel: ReviewViewModel by viewModel()

    protected open val layoutId = R.layout.review_dialog_layout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Paired with releaseOrientationLock in onDestroyView, so the lock lasts exactly as long
        // as the view.
        requireActivity().lockOnPortrait()
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireActivity().releaseOrientationLock()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back on the form or positive screen returns to the rate screen rather than closing. The
        // dialog closes only when showingFirstScreen is true.
        val dialog = object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                if (!viewModel.showingFirstScreen) {
                    viewModel.showRating()
                } else {
                    super.onBackPressed()
                }
            }
        }
        // A transparent window background lets the layout draw its own dialog shape. window is
        // non-null on a freshly built Dialog.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run in onViewCreated, because every listener lookup goes through requireView().
        setupClicks()
        viewModel.stateData.observeSkipNull(viewLifecycleOwner, ::renderView)
        viewModel.effectData.observeEvent(viewLifecycleOwner, ::resolveEffect)
        // Sets the rate screen directly, so it appears even if stateData has not yet emitted a
        // non-null state.
        showRateScreen()
    }

    private fun resolveEffect(effect: ReviewDialogViewEffect) {
        when (effect) {
            ReviewDialogViewEffect.GoToRateScreen -> {
                // dismiss() also triggers onDismiss, so askMeLater runs before the rating screen
                // is opened.
                dismiss()
                requireActivity().openRating()
            }
            ReviewDialogViewEffect.NegativeReviewSent -> {
                toast(getString(R.string.thank_you_for_reporting))
                dismiss()
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Flags are checked in a fixed priority: negative, then rate, then positive. For example, a
     * state with both showNegativeScreen and showPositiveScreen true renders the negative form. A
     * state with all three false leaves the current screen unchanged.
     */
    private fun renderView(viewState: ReviewDialogViewState) {
        if (viewState.showNegativeScreen) {
            showNegativeScreen()
        } else if (viewState.showRateScreen) {
            showRateScreen()
        } else if (viewState.showPositiveScreen) {
            showPositiveScreen()
        }
    }

    private fun showPositiveScreen() {
        requireView().findViewById<TextView>(R.id.review_dialog_title)
            .text = getString(R.string.msg_positive_rate)
        // beginDelayedTransition animates the visibility changes that follow it on dialog_root. It
        // has to come before them.
        TransitionManager.beginDelayedTransition(requireView().findViewById<FrameLayout>(R.id.dialog_root))
        requireView().findViewById<View>(R.id.review_dialog_positive_root).showView()
        requireView().findViewById<View>(R.id.review_dialog_form_root).hideView()
        requireView().findViewById<ImageView>(R.id.review_dislike_button).hideView()
        requireView().findViewById<ImageView>(R.id.review_like_button).hideView()
        requireView().findViewById<MaterialButton>(R.id.review_ask_later_button).hideView()
        requireView().findViewById<MaterialButton>(R.id.dont_ask_me_button).hideView()
    }

    /**
     * This screen has no transition, so it switches instantly. It resets the form and positive
     * roots and shows all four rate-screen buttons again.
     */
    private fun showRateScreen() {
        requireView().findViewById<View>(R.id.review_dialog_form_root).hideView()
        requireView().findViewById<View>(R.id.review_dialog_positive_root).hideView()
        requireView().findViewById<ImageView>(R.id.review_dislike_button).showView()
        requireView().findViewById<ImageView>(R.id.review_like_button).showView()
        requireView().findViewById<MaterialButton>(R.id.review_ask_later_button).showView()
        requireView().findViewById<MaterialButton>(R.id.dont_ask_me_button).showView()
        requireView().findViewById<TextView>(R.id.review_dialog_title)
            .text = "${getString(R.string.do_you_like_our_app).capitalize()}?"
    }

    private fun showNegativeScreen() {
        requireView().findViewById<TextView>(R.id.review_dialog_title)
            .text = "${getString(R.string.help_us_improve_it).capitalize()}!"
        TransitionManager.beginDelayedTransition(requireView().findViewById<FrameLayout>(R.id.dialog_root))
        requireView().findViewById<View>(R.id.review_dialog_form_root).showView()
        requireView().findViewById<View>(R.id.review_dialog_positive_root).hideView()
        requireView().findViewById<ImageView>(R.id.review_dislike_button).hideView()
        requireView().findViewById<ImageView>(R.id.review_like_button).hideView()
        requireView().findViewById<MaterialButton>(R.id.review_ask_later_button).hideView()
        requireView().findViewById<MaterialButton>(R.id.dont_ask_me_button).hideView()
    }

    /**
     * Ask-later and don't-ask dismiss immediately after notifying the view model. Like and dislike
     * only notify it and wait for a new state to switch screens.
     */
    private fun setupClicks() {
        requireView().findViewById<MaterialButton>(R.id.review_ask_later_button).setOnClickListener {
            viewModel.askMeLater()
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.review_dislike_button)
            .setOnClickListener { viewModel.onDislikeClicked() }
        requireView().findViewById<ImageView>(R.id.review_like_button)
            .setOnClickListener { viewModel.onLikeClicked() }
        requireView().findViewById<MaterialButton>(R.id.dont_ask_me_button).onClick {
            viewModel.dontAskAgainClicked()
            dismiss()
        }
        requireView().findViewById<MaterialButton>(R.id.review_send_button).setOnClickListener {
            // The email and comment are read as text at the moment of the click and passed in that
            // order.
            viewModel.sendNegative(requireView().findViewById<TextInputEditText>(R.id.review_form_email_value).text.toString(), requireView().findViewById<TextInputEditText>(R.id.review_form_comment_value).text.toString())
        }
        requireView().findViewById<MaterialButton>(R.id.review_positive_ok_button).onClick {
            // Unlike the later button, this does not dismiss the dialog itself.
            viewModel.agreedToReviewApp()
        }
        requireView().findViewById<MaterialButton>(R.id.review_positive_later_button)
            .onClick { dismiss() }
    }

    /**
     * This runs on every close, including after dontAskAgainClicked. In that case askMeLater is
     * called right after it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.askMeLater()
    }
}
