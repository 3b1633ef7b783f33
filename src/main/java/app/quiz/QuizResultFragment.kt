/*
 * Shows the end-of-quiz screen, styled from the QuizArgs passed under "quizargs" and reading the
 * score from the QuizController in the activity-scoped QuizViewModel. The user enters a value in
 * quizResultScoreAmount. Both the keyboard action and the finish button pass it to ResultChecker
 * together with the controller's score and quiz id, then close the fragment. The controller must
 * be fetched before populateViews runs, because the score text is filled there.
 */
package app.quiz

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.seattleclouds.App
import com.seattleclouds.modules.quiz.model.QuizArgs

import common.QuizStyler
import controller.QuizController
import controller.ResultChecker
import core.BaseFragment

import databinding.QuizResultBinding

import viewmodel.QuizViewModel

class QuizResultFragment : BaseFragment() {
    private lateinit var viewModel: QuizViewModel
    /**
     * The same controller the intro screen fills, reached through the shared view model.
     */
    private lateinit var quizController: QuizController
    private var _binding: QuizResultBinding? = null
    private val binding get() = _binding!!

    private var quizArgs = QuizArgs()


    private fun populateViews() {
        quizArgs.let { qArgs ->
            QuizStyler.setBackgroundColor(binding.root, qArgs.backgroundColor)

            // Without a result background color the quiz background image is used
            if (qArgs.resultBackgroundColor.isBlank()) {
                // A blank result color, including one made only of whitespace, falls back to the
                // quiz background image.
                Glide.with(this@QuizResultFragment)
                    .load(App.getResourceUrl(qArgs.backgroundImage))
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // Applied whenever the asynchronous load finishes, replacing the base
                            // color.
                            binding.root.background = resource
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            } else {
                QuizStyler.setBackgroundColor(binding.root, qArgs.resultBackgroundColor)
            }

            // quizOver only gets the text color, not the font style or size used below.
            QuizStyler.setTextColor(binding.quizOver, qArgs.resultTextColor)
            QuizStyler.setTextColor(binding.totalPoints, qArgs.resultTextColor)
            QuizStyler.setTextColor(binding.quizResultScoreTw, qArgs.resultTextColor)
            // The input field is colored through setEditTextColor rather than setTextColor.
            QuizStyler.setEditTextColor(binding.quizResultScoreAmount, qArgs.resultTextColor)
            QuizStyler.setTextColor(binding.quizResultHint, qArgs.resultTextColor)
            QuizStyler.setButtonTextColor(binding.quizResultFinishBtn, qArgs.resultTextColor)

            QuizStyler.setFontStyle(binding.totalPoints, qArgs.resultFontStyle)
            QuizStyler.setFontStyle(binding.quizResultScoreTw, qArgs.resultFontStyle)
            QuizStyler.setFontStyle(binding.quizResultScoreAmount, qArgs.resultFontStyle)
            QuizStyler.setFontStyle(binding.quizResultHint, qArgs.resultFontStyle)

            QuizStyler.setFontSize(binding.totalPoints, quizArgs.resultFontSize)
            QuizStyler.setFontSize(binding.quizResultScoreTw, quizArgs.resultFontSize)
            QuizStyler.setFontSize(binding.quizResultHint, quizArgs.resultFontSize)

            // The score is shown as plain digits, for example a score of 7 gives "7".
            binding.quizResultScoreTw.text = quizController.getScore().toString()

            // The lambda returns checkAnswer's result, which Android's OnEditorActionListener
            // takes as whether the action was handled; the fragment finishes either way.
            binding.quizResultScoreAmount.setOnEditorActionListener { _, _, _ ->
                checkAnswer().also {
                    App.finishFragment(this)
                }
            }

            binding.quizResultFinishBtn.setOnClickListener {
                // The check result is ignored here, so the fragment closes whether the check
                // passes or not.
                checkAnswer()
                App.finishFragment(this)
            }
        }
    }

    /**
     * Returns false without calling ResultChecker when the field is empty; a null quiz id is
     * passed as an empty string.
     */
    private fun checkAnswer(): Boolean {
        return binding.quizResultScoreAmount.text.toString().let { usrResp ->
            if (usrResp.isNotEmpty()) {
                ResultChecker.check(
                    quizController.getScore(),
                    quizController.getQuizId() ?: "",
                    usrResp
                )
            } else {
                false
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflated before populateViews, which writes to the bound views.
        _binding = QuizResultBinding.inflate(layoutInflater)

        quizArgs =
            arguments?.getParcelable<QuizArgs>("quizargs") ?: QuizArgs()
        viewModel = ViewModelProvider(
            requireActivity().viewModelStore,
            ViewModelProvider.NewInstanceFactory()
        ).get(QuizViewModel::class.java)
        // Must be set before populateViews, which reads the score from it.
        quizController = viewModel.getQuizController()

        populateViews()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the super call; the binding getter throws from this point on.
        _binding = null
    }

}
