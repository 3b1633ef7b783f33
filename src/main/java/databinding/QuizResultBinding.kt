/*
 * Finds the result screen's views once, by id, when it is inflated: the score, the field the user
 * types an amount into, a hint and the finish button.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import core.R

/**
 * View binding of quiz_result.xml, written by hand.
 */
class QuizResultBinding private constructor(val root: View) {
    val quizOver: TextView = root.findViewById(R.id.quiz_over)
    val totalPoints: TextView = root.findViewById(R.id.total_points)
    /**
     * Shows the score as text; QuizScreensTest expects "5" after 2, 0 and 3 points.
     */
    val quizResultScoreTw: TextView = root.findViewById(R.id.quiz_result_score_tw)
    val quizResultScoreAmount: EditText = root.findViewById(R.id.quiz_result_score_amount)
    val quizResultHint: TextView = root.findViewById(R.id.quiz_result_hint)
    val quizResultFinishBtn: Button = root.findViewById(R.id.quiz_result_finish_btn)

    companion object {
        fun inflate(inflater: LayoutInflater) = QuizResultBinding(inflater.inflate(R.layout.quiz_result, null, false))
    }
}
