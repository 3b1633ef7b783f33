/*
 * Loads quiz files off the main thread and hands the outcome to the screens through two LiveData,
 * one for the questions and one for the error text. As a ViewModel, it and its QuizController
 * outlast each screen's view and a recreation of the activity, which is how the score carries from
 * the play screen to the result screen.
 */
package viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.seattleclouds.App
import common.QuizItem
import controller.QuizController
import org.json.JSONArray
import org.json.JSONException
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Shared by the quiz screens of one activity: loads quiz files from the app's content folder and
 * holds the QuizController that the screens fill and read.
 */
class QuizViewModel : ViewModel() {
    private val quizItems = LoadResult<List<QuizItem>>()
    private val loadError = LoadResult<String>()

    val quizSession = QuizController()

    fun getQuizController() = quizSession

    fun getQuizItems(): LiveData<List<QuizItem>> = quizItems

    fun getLoadError(): LiveData<String> = loadError

    /**
     * Reads the quiz file on a worker thread and posts its questions, or the error when the file
     * can't be read or is not a JSON array of questions.
     */
    fun loadQuiz(fileName: String) {
        // Every call starts its own thread; postValue hands the value to the main thread, and if
        // two loads post before it runs, only the later value arrives.
        thread {
            try {
                // A missing file throws FileNotFoundException, an IOException, which goes to
                // loadError; "[]" parses to an empty list, which goes to quizItems as a success.
                quizItems.postValue(parseItems(File(App.getContentDir(), fileName).readText()))
            } catch (e: IOException) {
                loadError.postValue(e.toString())
            } catch (e: JSONException) {
                loadError.postValue(e.toString())
            }
        }
    }

    /**
     * [{"question", "image", "answers": [{"title", "correct"}], "points", "resultMessage",
     * "resultBackgroundImage", "buttonBackgroundImage"}]
     */
    private fun parseItems(json: String): List<QuizItem> {
        val array = JSONArray(json)
        return (0 until array.length()).map { index ->
            val item = array.getJSONObject(index)
            // The only required key: a question without "answers" throws JSONException and fails
            // the whole load, while the other keys fall back to "", 0 or false.
            val answers = item.getJSONArray("answers")
            QuizItem(
                item.optString("question"),
                item.optString("image"),
                (0 until answers.length()).map {
                    val answer = answers.getJSONObject(it)
                    QuizItem.Answer(answer.optString("title"), answer.optBoolean("correct"))
                },
                item.optInt("points"),
                item.optString("resultMessage"),
                item.optString("resultBackgroundImage"),
                item.optString("buttonBackgroundImage")
            )
        }
    }

    /**
     * Delivers each load once: a screen whose view comes back (from the back stack, or recreated)
     * is not handed an earlier load again.
     */
    private class LoadResult<T> : MutableLiveData<T>() {
        /**
         * One flag for every observer, so the first observer called with a value clears it.
         */
        private var pending = false

        override fun setValue(value: T) {
            // postValue also ends here on the main thread, so posted loads are marked too.
            pending = true
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            super.observe(owner) {
                // An observer added while a value is already held is called with that value once
                // it becomes active; pending is false by then, so that call is dropped.
                if (pending) {
                    pending = false
                    observer.onChanged(it)
                }
            }
        }
    }
}
