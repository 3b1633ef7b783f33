/*
 * Builds the opening screen of a quiz from the QuizArgs passed under "quizargs": the title,
 * background and button images, and colors and fonts applied through QuizStyler. Tapping start
 * shows a loading view and asks the activity-scoped QuizViewModel to load the quiz file, and the
 * item and error LiveData observers then hide that view again. A non-empty item list fills the
 * shared QuizController and opens QuizPlayFragment with the same arguments. Finish only stores the
 * quiz id on that controller before opening QuizResultFragment, so the result screen reads
 * whatever score state the controller holds.
 */
package app.quiz

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.seattleclouds.App
import com.seattleclouds.FragmentInfo
import com.seattleclouds.modules.quiz.model.QuizArgs

import common.QuizItem
import common.QuizStyler
import core.BaseFragment
import core.R

import databinding.QuizIntroBinding

import util.DialogUtils

import viewmodel.QuizViewModel

/**
 * Entry screen for a quiz. Start loads the quiz JSON and opens QuizPlayFragment; finish skips
 * loading and opens QuizResultFragment.
 */
internal class QuizIntroFragment : BaseFragment() {
    /**
     * Backing field for the view binding, non-null only between onCreateView and onDestroyView.
     */
    private var _binding: QuizIntroBinding? = null
    /**
     * Throws if read while _binding is null, so only use it while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Taken from the activity's ViewModelStore, so every fragment of the activity that does the
     * same gets this instance and its QuizController.
     */
    private lateinit var viewModel: QuizViewModel
    /**
     * Replaced in onCreateView by the "quizargs" argument; the default instance is kept when that
     * argument is missing.
     */
    private var quizArgs = QuizArgs()


    private fun populateViews() {
        quizArgs.let {
            binding.quizRootTitle.text = it.title

            // We load the defined quiz BackgroundImage
            Glide.with(this@QuizIntroFragment)
                .load(App.getResourceUrl(it.backgroundImage))
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // When the image arrives asynchronously it replaces the root's current
                        // background, which may already hold the color set further down.
                        binding.root.background = resource
                    }

                    // Nothing is undone when the request is cleared.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })

            // One image, with 15-pixel rounded corners, becomes the background of both the start
            // and finish buttons.
            Glide.with(this@QuizIntroFragment)
                .load(App.getResourceUrl(it.buttonImage))
                .transform(RoundedCorners(15))
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        binding.start.background = resource
                        binding.finish.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })


            QuizStyler.setBackgroundColor(binding.root, it.backgroundColor)
            //Label color
            QuizStyler.setTextColor(binding.quizRootTitle, it.titleColor)
            //Font size
            QuizStyler.setFontSize(binding.quizRootTitle, it.titleFontSize)
            //Font style
            QuizStyler.setFontStyle(binding.quizRootTitle, it.titleFontStyle)
            //Start button
            binding.start.setOnClickListener { view -> onStartClick(view) }

            // Here `it` is the QuizArgs from let, because the click lambda names its parameter
            // view.
            binding.finish.setOnClickListener { view -> onFinishClick(it, view) }
        }
    }

    private fun onStartClick(view: View) {
        requestQuizJson()
    }

    private fun onFinishClick(quizArgs: QuizArgs, view: View) {
        // Only the quiz id is set here; the items, config and score are left as the controller
        // already holds them.
        viewModel.getQuizController().setQuizId(quizArgs.quizId)

        val args = Bundle().apply {
            // Passes the field, which is the same object given as the parameter when the listener
            // comes from populateViews.
            putParcelable("quizargs", this@QuizIntroFragment.quizArgs)
        }

        App.showFragment(FragmentInfo(QuizResultFragment::class.java.name, args), this@QuizIntroFragment)
    }

    /**
     * Starts the quiz once its JSON items are loaded
     */
    private fun onItemsLoaded(items: List<QuizItem>) {
        // Hide loading view
        binding.loadQuiz.visibility = View.GONE
        // Called through the getQuizItems observer registered in onCreateView.
        startQuiz(items)
    }

    /**
     * Only hides the loading view; errorMsg is not shown to the user.
     */
    private fun onLoadError(errorMsg: String) {
        //Hide loading view
        binding.loadQuiz.visibility = View.GONE
    }


    private fun requestQuizJson() {
        // Show loading view
        binding.loadQuiz.visibility = View.VISIBLE

        // The file name is the quiz id plus ".json", for example quizId "q1" gives "q1.json".
        viewModel.loadQuiz("${quizArgs.quizId}.json")
    }

    private fun startQuiz(items: List<QuizItem>) {

        // An empty list shows an alert and stays on this screen, without touching the controller.
        if (items.isEmpty()) {
            //No questions, show error to user
            DialogUtils.showAlert(
                context,
                getString(R.string.quiz_no_questions_title),
                getString(R.string.quiz_no_questions_message)
            )


        } else {
            val quizController = viewModel.getQuizController()
            // Reset comes first, then the controller is filled from this quiz's items and args,
            // and start() runs last, after the index and total are set.
            quizController.reset()
            quizController.setItems(items)
            quizController.setConfig(quizArgs.config)
            quizController.setBackgroundImage(quizArgs.backgroundImage)
            quizController.setQuizId(quizArgs.quizId)
            quizController.setButtonImage(quizArgs.buttonImage)

            quizController.setCurrentIndex(0)
            // The total equals the number of loaded items, for example 10 items give 10.
            quizController.setTotalCount(items.size)
            quizController.start()

            val args = Bundle().apply {
                putParcelable("quizargs", quizArgs)
            }

            App.showFragment(FragmentInfo(QuizPlayFragment::class.java.name, args), this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Read before populateViews, which styles the views from these args.
        quizArgs =
            arguments?.getParcelable<QuizArgs>("quizargs") ?: QuizArgs()

        // The binding must exist before populateViews and the observers, since both write to its
        // views.
        _binding = QuizIntroBinding.inflate(layoutInflater)

        // NewInstanceFactory builds QuizViewModel through its no-argument constructor the first
        // time the activity store lacks one.
        viewModel = ViewModelProvider(
            requireActivity().viewModelStore,
            ViewModelProvider.NewInstanceFactory()
        ).get(QuizViewModel::class.java)

        populateViews()

        // Bound to viewLifecycleOwner, so no callback runs after onDestroyView has cleared the
        // binding.
        viewModel.getQuizItems().observe(viewLifecycleOwner) { items ->
            onItemsLoaded(
                items
            )
        }
        viewModel.getLoadError().observe(viewLifecycleOwner) { errorMsg ->
            onLoadError(
                errorMsg
            )
        }

        return binding.root
    }

    override fun onDestroyView() {
        // Releases the view hierarchy so the fragment does not hold it after its view is gone.
        _binding = null
        super.onDestroyView()
    }

}
