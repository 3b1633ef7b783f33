package common

/**
 * One question of a quiz, as its quiz file gives it. Images are names of files in the app's
 * content folder.
 */
class QuizItem(
    val question: String,
    val image: String,
    val answers: List<Answer>,
    val points: Int,
    val resultMessage: String,
    val resultBackgroundImage: String,
    val buttonBackgroundImage: String
) {
    /**
     * An answer button's title, and whether it is a right answer.
     */
    class Answer(val title: String, val correct: Boolean)
}
