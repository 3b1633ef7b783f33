/*
 * Tests quiz rules: QuizController accepts an answer index only when it points at a correct answer
 * of the current question, and ResultChecker accepts typed text only when it reads as the score.
 */
package controller

import common.QuizItem
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class QuizRulesTest {
    private val question = QuizItem("Q", "", listOf(QuizItem.Answer("wrong", false), QuizItem.Answer("right", true)), 2, "", "", "")

    @Test
    fun onlyARightAnswerOfTheCurrentQuestionIsRight() {
        val quiz = QuizController()
        quiz.setItems(listOf(question))
        assertTrue(quiz.checkAnswer(1))
        assertFalse(quiz.checkAnswer(0))
        // Index 2 is past both answers, so the check gives false rather than an exception.
        assertFalse(quiz.checkAnswer(2))
        quiz.moveToNext()
        assertNull(quiz.currentQuestion)
        assertFalse(quiz.checkAnswer(1))
    }

    @Test
    fun typedAmountMustBeTheScore() {
        assertTrue(ResultChecker.check(5, "capitals", " 5"))
        assertFalse(ResultChecker.check(5, "capitals", "4"))
        assertFalse(ResultChecker.check(5, "capitals", "five"))
    }
}
