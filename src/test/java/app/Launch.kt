/*
 * Prints one line per visible TextView, Buttons and EditTexts included, as class name and text,
 * walking the window's views depth first.
 */
package app

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seattleclouds.App
import com.seattleclouds.MainActivity
import com.seattleclouds.modules.quiz.model.QuizArgs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Starts the app under Robolectric, as the README says: copies the files of -Dquiz.dir into the
 * app's content folder, launches the launcher activity with -Dquiz.id and -Dquiz.title as its
 * "quizargs" and prints what the first screen shows. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        val content = App.getContentDir().apply { mkdirs() }
        // A missing quiz.dir makes listFiles return null, and nothing is copied; files already
        // there with the same name are overwritten.
        File(System.getProperty("quiz.dir", ".")).listFiles { file -> file.isFile }?.forEach {
            it.copyTo(File(content, it.name), true)
        }
        val args = QuizArgs().apply {
            quizId = System.getProperty("quiz.id", "")
            title = System.getProperty("quiz.title", "")
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("quizargs", args)
        // setup drives the activity to resumed and visible, so the intro is in the tree when it is
        // walked.
        printShown(Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().window.decorView)
    }

    private fun printShown(view: View) {
        // A hidden view's whole subtree is skipped, since the children of a gone view are not
        // shown either.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) println("${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printShown(view.getChildAt(it)) }
    }
}
