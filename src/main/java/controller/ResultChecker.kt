package controller

/**
 * Checks the amount that the user types on the result screen.
 */
object ResultChecker {
    /**
     * True when [typed] is the score of the quiz; a text that is not a whole number is a wrong
     * amount.
     */
    fun check(score: Int, quizId: String, typed: String): Boolean = typed.trim().toIntOrNull() == score
}
