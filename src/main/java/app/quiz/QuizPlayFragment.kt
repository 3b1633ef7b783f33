/*
 * Runs one quiz question at a time from a session held by an activity-scoped QuizViewModel,
 * building one button per answer and loading the question's images with Glide into custom targets.
 * Tapping an answer swaps the answers panel for the result panel, scores the answer and updates
 * the points and progress text. Tapping next moves the session forward and renders again; once no
 * current question remains, it closes this fragment and opens QuizResultFragment with the same
 * quizArgs. The progress text, points text, answered flag and chosen answer go into the saved
 * state and are put back after the view is recreated.
 */
package app.quiz

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.seattleclouds.App
import com.seattleclouds.FragmentInfo
import com.seattleclouds.modules.quiz.model.QuizArgs

import core.BaseFragment

import com.bumptech.glide.request.transition.Transition

import com.bumptech.glide.request.target.CustomTarget

import databinding.FragmentQuizPlayBinding

import common.QuizStyler

import animation.TransitionHelper

import viewmodel.QuizViewModel

class QuizPlayFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding throws outside that span.
     */
    private var binding: FragmentQuizPlayBinding? = null

    /**
     * Taken from the activity's ViewModelStore, so every fragment of the same activity that asks
     * for QuizViewModel gets this same instance and session.
     */
    private lateinit var viewModel:  QuizViewModel

    /**
     * Set after the first tap on an answer and cleared by the next button, so each question is
     * scored only once.
     */
    private var alreadyAnswered: Boolean = false

    /**
     * Index of the last tapped answer as a string, kept only so it can be saved and restored with
     * the instance state.
     */
    private var answer: String? = null

    private var quizArgs =  QuizArgs()

    private val answerClickListener = View.OnClickListener {
        // A question counts once: further taps after its answer do nothing.
        if (alreadyAnswered) return@OnClickListener
        // The tag is the answer's index as a string, set in renderQuestion.
        answer = it.tag as String
        // The panels are switched before scoring, so the result panel filled in by renderQuestion
        // is already showing when the points change.
        TransitionHelper.switchViews(activity, getBinding().quizPlayAnswer.answersPanel, getBinding().quizPlayAnswer.resultPanel, PUSH_FROM_RIGHT)

        submitAnswer(answer?.toInt() ?: 0)
        alreadyAnswered = true
    }

    private val nextClickListener = View.OnClickListener {
        getBinding().quizPlayAnswer.answersPanel.visibility = View.VISIBLE
        viewModel.quizSession.moveToNext()
        alreadyAnswered = false
        // Returns false when moveToNext left the session with no current question, which ends the
        // quiz.
        val isQuestionRendered = renderQuestion()
        if (isQuestionRendered) {
            getBinding().quizPlayAnswer.resultPanel.visibility = View.GONE
            // Both calls bring the scroll view back to the top so the new question starts from its
            // beginning.
            getBinding().quizPlayScroll.fullScroll(View.FOCUS_UP)
            getBinding().quizPlayScroll.scrollTo(0, 0)
        } else {
            // Finish the quiz here
            App.closeFragment(this@QuizPlayFragment)
            // Uses the same "quizargs" key that onCreateView reads, and hands on the styling this
            // fragment received.
            val bundle = Bundle()
            bundle.putParcelable("quizargs", quizArgs)
            App.showFragment(FragmentInfo(QuizResultFragment::class.java.name, bundle), this@QuizPlayFragment)
        }
    }

    /**
     * Integer arithmetic truncates: percentOf(250, 150) gives 375, and percentOf(5, 30) gives 150
     * / 100 = 1.
     */
    private fun percentOf(number: Int, percent: Int): Int {
        return (number * percent) / 100
    }

    /**
     * Multiplies by densityDpi / 160; on a 480 dpi screen the factor is 3.0, so 100 becomes 300f.
     */
    private fun dpToPx(dp: Int, context: Context): Float {
        return (dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
    }

    private fun getBinding() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        quizArgs = arguments?.getParcelable("quizargs") ?: QuizArgs()
        // Inflated with the fragment's own layoutInflater and not attached to the container; the
        // fragment manager attaches the returned root.
        binding = FragmentQuizPlayBinding.inflate(this.layoutInflater)
        // NewInstanceFactory builds QuizViewModel through its no-argument constructor the first
        // time the activity asks for it.
        viewModel = ViewModelProvider(requireActivity().viewModelStore, ViewModelProvider.NewInstanceFactory()).get(QuizViewModel::class.java)

        // Needs binding, viewModel and quizArgs all set first, because it renders the first
        // question straight away.
        setupViews()

        // Loads asynchronously and replaces the root background only when ready; the empty
        // onLoadCleared leaves the last image in place.
        Glide.with(this)
            .load(App.getResourceUrl(viewModel.quizSession.backgroundImage))
            .into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>) {
                    ViewCompat.setBackground(getBinding().root, resource)
                }
            })

        return getBinding().root
    }

    private fun setupViews() {
        getBinding().quizPlayAnswer.nextButton.setOnClickListener(nextClickListener)
        QuizStyler.setFontStyle(getBinding().quizPlayQuestionText, quizArgs.questionFont)
        QuizStyler.setTextColor(getBinding().quizPlayQuestionText, quizArgs.questionTextColor)
        QuizStyler.setFontSize(getBinding().quizPlayQuestionText, quizArgs.questionTextSize)

        // Set now so the page has a colour until the background image arrives and replaces it.
        QuizStyler.setBackgroundColor(getBinding().root, quizArgs.pageBackground)

        renderQuestion()
    }

    /**
     * Returns false without touching any view when there is no current question; otherwise refills
     * question, result panel and answer buttons and returns true.
     */
    private fun renderQuestion(): Boolean {

        if (viewModel.quizSession.currentQuestion == null) {
            return false
        } else {
            // The result panel is filled here, before any answer is tapped, so switching panels
            // reveals content that is already set.
            TransitionHelper.animateView(activity, getBinding().quizPlayAnswer.answersContainer, PUSH_FROM_RIGHT)
            getBinding().quizPlayAnswer.answersContainer.removeAllViews()

            // Loaded as a Bitmap so fitImage can read its pixel width and height.
            Glide.with(this)
                .asBitmap()
                .load(App.getResourceUrl(viewModel.quizSession.currentQuestion?.image))
                .into(object : CustomTarget<Bitmap>(){
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>) {
                        fitImage(resource)
                    }
                })

            getBinding().quizPlayQuestionText.setText(viewModel.quizSession.currentQuestion?.question)

            Glide.with(this)
                .load(App.getResourceUrl(viewModel.quizSession.currentQuestion?.resultBackgroundImage))
                .into(object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>) {
                        ViewCompat.setBackground(getBinding().quizPlayAnswer.resultBackground, resource)
                    }
                })

            getBinding().quizPlayAnswer.resultText.setText(viewModel.quizSession.currentQuestion?.resultMessage)
            getBinding().quizPlayAnswer.resultText.apply {
                QuizStyler.setFontStyle(this, quizArgs.answerFont)
                QuizStyler.setTextColor(this, quizArgs.answerTextColor)
                QuizStyler.setFontSize(this, quizArgs.answerTextSize)
            }
            // Corners of 15 pixels are rounded off the next button's image.
            Glide.with(this)
                .load(App.getResourceUrl(viewModel.quizSession.currentQuestion?.buttonBackgroundImage))
                .transform(RoundedCorners(15))
                .into(object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>) {
                        getBinding().quizPlayAnswer.nextButton.background = resource
                    }
                })


            // One button per answer in list order; a null question or answer list adds no buttons.
            viewModel.quizSession.currentQuestion?.answers?.forEachIndexed { index, it ->
                val button = AppCompatButton(requireContext()).apply {
                    text = it.title
                    this.setOnClickListener(answerClickListener)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).also {
                        // Margins are raw pixels, not dp.
                        it.setMargins(10, 10, 10, 0)
                    }
                }

                getBinding().quizPlayAnswer.answersContainer.addView(button)

                // StateListDrawable matches states in the order added, so pressed and selected
                // win, and the wildcard added on image load serves every other state.
                val bg = StateListDrawable()
                bg.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(Color.parseColor("#e3bb87")))
                bg.addState(intArrayOf(android.R.attr.state_selected), ColorDrawable(Color.YELLOW))

                // The same button image is requested again for each answer button.
                Glide.with(this)
                    .load(App.getResourceUrl(viewModel.quizSession.currentQuestion?.buttonBackgroundImage))
                    .transform(RoundedCorners(15))
                    .into(object : CustomTarget<Drawable>(){
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>) {
                            bg.addState(StateSet.WILD_CARD, resource)
                        }
                    })
                ViewCompat.setBackground(button, bg)
                // The index stored here is what the answer listener parses back to an Int for
                // checkAnswer.
                button.tag = index.toString()
            }

            return true
        }
    }

    /**
     * Points are added only when checkAnswer accepts the index; a missing current question adds 0.
     */
    private fun submitAnswer(index: Int) {
        if (viewModel.quizSession.checkAnswer(index)) {
            viewModel.quizSession.addPoints(viewModel.quizSession.currentQuestion?.points ?: 0)
        }

        activity?.runOnUiThread {
            refreshUi()
        }
    }

    /**
     * The passed count rises before showProgress reads it, so after the first of ten answers the
     * text reads "1 / 10".
     */
    private fun refreshUi() {
        showPoints(viewModel.quizSession.points)
        viewModel.quizSession.increasePassedCount()
        showProgress(viewModel.quizSession.passedCount, viewModel.quizSession.questionCount)
    }

    // Scales the image height by the configured percentage and caps its width at the screen width
    private fun fitImage(bitmap: Bitmap) {
        // Percentage applied to height; only values above 100 enlarge it, so 100 or less keeps the
        // converted height.
        val scale = quizArgs.imageScale

        getBinding().quizPlayImage.setImageBitmap(bitmap)

        // The bitmap's pixel sizes are treated as dp: a 200x100 bitmap at 320 dpi becomes 400x200,
        // and a scale of 150 makes the height 300.
        val width = dpToPx(bitmap.width, requireContext()).toInt()
        val height = dpToPx(bitmap.height, requireContext()).toInt()
        var targetHeight = if (scale > 100) {
            percentOf(height, scale)
        } else {
            height
        }

        // System metrics give the whole screen width, not the width of the layout holding the
        // image.
        val displayMetrics = Resources.getSystem().displayMetrics
        val screenWidth = displayMetrics.widthPixels

        val targetWidth = if (width > screenWidth) screenWidth else width

        // Each set is cloned from the current layout, so the width pass keeps the height applied
        // just before it.
        val constraintSet1 = ConstraintSet()
        constraintSet1.clone(getBinding().quizPlayContent)
        constraintSet1.constrainHeight(getBinding().quizPlayImage.id, targetHeight)
        constraintSet1.applyTo(getBinding().quizPlayContent)

        val set = ConstraintSet()
        set.clone(getBinding().quizPlayContent)
        set.constrainWidth(getBinding().quizPlayImage.id, targetWidth)
        set.applyTo(getBinding().quizPlayContent)
    }

    private fun showProgress(value: Int, total: Int) {
        getBinding().quizPlayProgressText.text = "%d / %d".format(value, total)
    }
    private fun showPoints(value: Int) {
        getBinding().quizPlayPointsText.text = "$value"
    }

    /**
     * Dropping the binding lets the old view be collected while the fragment itself lives on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The displayed strings are saved rather than the session counts, and restored as text.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("TOTAL_PASSED_AMOUNT", getBinding().quizPlayProgressText.text.toString())
        outState.putString("CURRENT_POINTS_AMOUNT", getBinding().quizPlayPointsText.text.toString())
        outState.putBoolean("ALREADY_ANSWERED", alreadyAnswered)
        outState.putString("ANSWER", answer)
    }

    /**
     * On first creation the bundle is null, so alreadyAnswered stays false and the answers panel
     * is kept; after a restore the result panel is shown again if an answer was given.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.apply {
            getBinding().quizPlayProgressText.text = this.getString("TOTAL_PASSED_AMOUNT")
            getBinding().quizPlayPointsText.text = this.getString("CURRENT_POINTS_AMOUNT")
            alreadyAnswered = this.getBoolean("ALREADY_ANSWERED")
            answer = this.getString("ANSWER")
        }
        if (alreadyAnswered) {
            TransitionHelper.switchViews(activity, getBinding().quizPlayAnswer.answersPanel, getBinding().quizPlayAnswer.resultPanel, PUSH_FROM_RIGHT)
        }
    }

    companion object {
        /**
         * Name of the animation passed to TransitionHelper for both the panel switch and the
         * answers animation.
         */
        private const val PUSH_FROM_RIGHT = "PUSH_FROM_RIGHT"
    }

}
