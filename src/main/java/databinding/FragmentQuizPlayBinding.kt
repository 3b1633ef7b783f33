/*
 * Wraps the inflated play screen and finds its views once, by id, when the binding is built; the
 * answer part goes to QuizPlayAnswerBinding through the id its include carries. Every property is
 * non-null, so a layout that lacks one of the ids makes construction fail instead of yielding a
 * null later.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import core.R

/**
 * View binding of fragment_quiz_play.xml, written by hand.
 */
class FragmentQuizPlayBinding private constructor(val root: ScrollView) {
    /**
     * The root itself; the cast in inflate throws ClassCastException unless the layout's root is a
     * ScrollView.
     */
    val quizPlayScroll: ScrollView = root
    val quizPlayProgressText: TextView = root.findViewById(R.id.quiz_play_progress_text)
    val quizPlayPointsText: TextView = root.findViewById(R.id.quiz_play_points_text)
    val quizPlayContent: ConstraintLayout = root.findViewById(R.id.quiz_play_content)
    val quizPlayImage: ImageView = root.findViewById(R.id.quiz_play_image)
    val quizPlayQuestionText: TextView = root.findViewById(R.id.quiz_play_question_text)
    val quizPlayAnswer = QuizPlayAnswerBinding(root.findViewById(R.id.quiz_play_answer))

    companion object {
        // Inflated with no parent, so the root's layout_ attributes do nothing until the caller
        // attaches the view.
        fun inflate(inflater: LayoutInflater) =
            FragmentQuizPlayBinding(inflater.inflate(R.layout.fragment_quiz_play, null, false) as ScrollView)
    }
}

/**
 * View binding of quiz_play_answer.xml, the answers and the result of the play screen.
 */
class QuizPlayAnswerBinding(val root: View) {
    val answersPanel: LinearLayout = root.findViewById(R.id.answers_panel)
    /**
     * Holds one child per answer, and QuizScreensTest taps child n as answer n.
     */
    val answersContainer: LinearLayout = root.findViewById(R.id.answers_container)
    /**
     * Shown once an answer is given, while answersPanel is gone.
     */
    val resultPanel: View = root.findViewById(R.id.result_panel)
    val resultBackground: View = root.findViewById(R.id.result_background)
    val resultText: TextView = root.findViewById(R.id.result_text)
    val nextButton: Button = root.findViewById(R.id.next_button)
}
