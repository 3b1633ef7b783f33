/*
 * Each test copies the example quiz into the content folder, launches MainActivity with a QuizArgs
 * under "quizargs", and then reads and taps the views of whichever fragment sits in the activity's
 * content view. Quiz loading and image decoding run off the main thread, so their results are
 * awaited with until, which idles the main looper in rounds. Assertions made straight after a tap
 * rely on the click being handled on the spot.
 */
package app.quiz

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.seattleclouds.App
import com.seattleclouds.MainActivity
import com.seattleclouds.modules.quiz.model.QuizArgs
import core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import viewmodel.QuizViewModel
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * The quiz screens, run from the launcher activity as a user runs them, on the quiz in example/.
 */
@RunWith(RobolectricTestRunner::class)
class QuizScreensTest {
    private lateinit var app: ActivityController<MainActivity>

    /**
     * Creates the content folder on first use, since some tests write files into it before launch.
     */
    private fun content(name: String) = File(App.getContentDir().apply { mkdirs() }, name)

    /**
     * The defaults give only the quiz id and title; the other settings keep their blank or 0
     * values, which leave the default styling.
     */
    private fun launch(args: QuizArgs = QuizArgs().apply { quizId = "capitals"; title = "Capitals" }) {
        // Copies with overwrite, so a file written before launch under a name that example/ also
        // has would be replaced.
        File("example").listFiles()!!.forEach { it.copyTo(content(it.name), true) }
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("quizargs", args)
        app = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /**
     * App.showFragment replaces screens in this same container, so this gives the screen now
     * shown.
     */
    private fun screen() = app.get().supportFragmentManager.findFragmentById(android.R.id.content)

    /**
     * Looks only inside the current screen's view, so ids of a screen left on the back stack are
     * not found.
     */
    private fun <T : View> view(id: Int): T = screen()!!.requireView().findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    private fun tap(id: Int) = view<View>(id).performClick()

    /**
     * Runs the main looper until [done] holds: quiz files and images are read on other threads.
     */
    private fun until(done: () -> Boolean) {
        // Up to 1000 rounds of 10 ms, about ten seconds, before the test fails; idle runs whatever
        // other threads have posted to the main thread, such as LiveData values.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /**
     * Holds back the reading of a content file, as a slow image would, until the latch is released.
     */
    private fun held(name: String) = CountDownLatch(1).also { gate ->
        shadowOf(RuntimeEnvironment.getApplication().contentResolver)
            .registerInputStreamSupplier(Uri.parse(App.getResourceUrl(name))) { gate.await(); content(name).inputStream() }
    }

    private fun startQuiz() {
        tap(R.id.start)
        // Loading runs off the main thread, so the play screen is awaited rather than checked at
        // once.
        until { screen() is QuizPlayFragment }
    }

    private fun answer(index: Int) = view<ViewGroup>(R.id.answers_container).getChildAt(index).performClick()

    private fun assertProgress(progress: String, points: String) {
        assertEquals(progress, text(R.id.quiz_play_progress_text))
        assertEquals(points, text(R.id.quiz_play_points_text))
    }

    @Test
    fun launcherShowsTheIntroOfItsQuiz() {
        launch()
        assertTrue(screen() is QuizIntroFragment)
        assertEquals("Capitals", text(R.id.quiz_root_title))
    }

    @Test
    fun introIsStyledFromItsArguments() {
        launch(QuizArgs().apply { title = "Capitals"; titleColor = "#FF0000"; titleFontSize = 30; backgroundImage = "france.png" })
        val title = view<TextView>(R.id.quiz_root_title)
        assertEquals(Color.RED, title.currentTextColor)
        // Size 30 is in sp, so the expected pixel size is 30 times the scaled density.
        assertEquals(30f * title.resources.displayMetrics.scaledDensity, title.textSize)
        until { screen()!!.requireView().background is BitmapDrawable }
    }

    @Test
    fun startOpensTheFirstQuestion() {
        launch(QuizArgs().apply { quizId = "capitals"; imageScale = 150 })
        tap(R.id.start)
        // Checked before the main looper is idled, so the loaded quiz cannot have been delivered
        // yet.
        assertEquals(View.VISIBLE, view<View>(R.id.load_quiz).visibility)
        until { screen() is QuizPlayFragment }
        assertEquals("What is the capital of France?", text(R.id.quiz_play_question_text))
        assertEquals("Paris", (view<ViewGroup>(R.id.answers_container).getChildAt(0) as TextView).text)
        // france.png is 2 x 2 px; the scale enlarges its height by half
        until { view<ImageView>(R.id.quiz_play_image).layoutParams.height == 3 }
    }

    @Test
    fun quizWithoutQuestionsShowsAnAlertAndStays() {
        // "[]" parses to an empty list, so the load succeeds with no questions rather than
        // failing.
        content("empty.json").writeText("[]")
        launch(QuizArgs().apply { quizId = "empty" })
        tap(R.id.start)
        until { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(app.get().getString(R.string.quiz_no_questions_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertTrue(screen() is QuizIntroFragment)
    }

    @Test
    fun loadErrorsHideTheLoadingView() {
        launch(QuizArgs().apply { quizId = "broken" })
        tap(R.id.start)
        // Before broken.json is written, reading it throws FileNotFoundException, which is posted
        // as a load error.
        until { view<View>(R.id.load_quiz).visibility == View.GONE }
        content("broken.json").writeText("{not json")
        // Now the file exists but JSONArray rejects it with a JSONException; this second error
        // must reach the intro again as a new value of the error LiveData.
        tap(R.id.start)
        assertEquals(View.VISIBLE, view<View>(R.id.load_quiz).visibility)
        until { view<View>(R.id.load_quiz).visibility == View.GONE }
        assertTrue(screen() is QuizIntroFragment)
    }

    @Test
    fun finishOnTheIntroOpensTheResultOfTheQuiz() {
        launch(QuizArgs().apply { quizId = "capitals"; backgroundColor = "#FF0000"; resultBackgroundColor = "#0000FF" })
        // No question is answered on this path, so the score shown is 0.
        tap(R.id.finish)
        until { screen() is QuizResultFragment }
        assertEquals("0", text(R.id.quiz_result_score_tw))
        // The result screen takes resultBackgroundColor, blue, not backgroundColor, red.
        assertEquals(Color.BLUE, (screen()!!.requireView().background as ColorDrawable).color)
        // Read from the activity-scoped QuizViewModel, so the id must reach the controller that
        // every screen shares.
        assertEquals("capitals", ViewModelProvider(app.get()).get(QuizViewModel::class.java).getQuizController().quizId)
    }

    @Test
    fun introLeftBeforeItsImageArrivesOpensTheResult() {
        // Held before launch, so the intro's image read is still blocked when finish is tapped.
        val image = held("france.png")
        launch(QuizArgs().apply { quizId = "capitals"; backgroundImage = "france.png" })
        tap(R.id.finish)
        until { screen() is QuizResultFragment }
        // Released only once the result screen shows, and that screen must still end up with the
        // bitmap background.
        image.countDown()
        until { screen()!!.requireView().background is BitmapDrawable }
    }

    @Test
    fun resultLeftBeforeItsImageArrivesGoesBackToTheIntro() {
        val image = held("france.png")
        launch(QuizArgs().apply { quizId = "capitals"; backgroundImage = "france.png" })
        tap(R.id.finish)
        until { screen() is QuizResultFragment }
        // Closing the result pops the back stack to the intro while the image is still held.
        tap(R.id.quiz_result_finish_btn)
        until { screen() is QuizIntroFragment }
        image.countDown()
        until { screen()!!.requireView().background is BitmapDrawable }
    }

    @Test
    fun quizPlaysThroughToItsResultAndCloses() {
        launch()
        startQuiz()
        answer(0) // Paris: right, 2 points
        answer(1) // a second tap counts nothing
        assertEquals(View.VISIBLE, view<View>(R.id.result_panel).visibility)
        assertEquals("Paris it is.", text(R.id.result_text))
        assertProgress("1 / 3", "2")
        tap(R.id.next_button)
        assertEquals("What is the capital of Italy?", text(R.id.quiz_play_question_text))
        answer(0) // Milan: wrong
        assertProgress("2 / 3", "2")
        tap(R.id.next_button)
        answer(0) // Madrid: right, 3 points
        // 2 + 0 + 3 = 5 points over three answered questions.
        assertProgress("3 / 3", "5")
        tap(R.id.next_button)
        // After the last question, the next button leads to the result screen.
        until { screen() is QuizResultFragment }
        assertEquals("5", text(R.id.quiz_result_score_tw))
        // Typing the score and pressing Done must close the result and return to the intro.
        view<TextView>(R.id.quiz_result_score_amount).apply { setText("5") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        until { screen() is QuizIntroFragment }
    }

    @Test
    fun answeredQuestionSurvivesRecreation() {
        launch()
        startQuiz()
        answer(0)
        // recreate destroys and rebuilds the activity; the ViewModel survives, and MainActivity
        // adds no new intro because there is saved state.
        app.recreate()
        until { screen() is QuizPlayFragment }
        assertProgress("1 / 3", "2")
        // The screen's answered state is kept too: the result shows and the answers stay hidden.
        assertEquals(View.VISIBLE, view<View>(R.id.result_panel).visibility)
        assertEquals(View.GONE, view<View>(R.id.answers_panel).visibility)
    }
}
