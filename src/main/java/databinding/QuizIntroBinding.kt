/*
 * Finds the intro's views once, by id, when it is inflated: the title, the progress bar, and the
 * start and finish buttons.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import core.R

/**
 * View binding of quiz_intro.xml, written by hand.
 */
class QuizIntroBinding private constructor(val root: View) {
    val quizRootTitle: TextView = root.findViewById(R.id.quiz_root_title)
    /**
     * QuizScreensTest expects it visible right after start is tapped and gone again once a load
     * fails.
     */
    val loadQuiz: ProgressBar = root.findViewById(R.id.load_quiz)
    val start: Button = root.findViewById(R.id.start)
    val finish: Button = root.findViewById(R.id.finish)

    companion object {
        fun inflate(inflater: LayoutInflater) = QuizIntroBinding(inflater.inflate(R.layout.quiz_intro, null, false))
    }
}
