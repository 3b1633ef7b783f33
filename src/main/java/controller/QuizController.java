/*
 * Holds one quiz run for the screens that share it: the loaded questions and settings, the index
 * of the question on screen, and the score. reset clears the quiz but not the score, and start
 * clears the score but not the quiz, so a new quiz played from its first question needs both
 * calls. The screens then read getCurrentQuestion, judge answers with checkAnswer, add to the
 * score and step on with moveToNext.
 */
package controller;

import java.util.ArrayList;
import java.util.List;

import common.QuizItem;

/**
 * One run of a quiz, shared by the quiz screens: its questions and settings, the current question,
 * the points won and how many questions were answered.
 */
public class QuizController {
    private List<QuizItem> items = new ArrayList<>();
    private String config;
    private String backgroundImage;
    private String buttonImage;
    private String quizId;
    /**
     * An index into items; it is set apart from totalCount, and the two need not agree.
     */
    private int currentIndex;
    private int totalCount;
    private int points;
    private int passedCount;

    /**
     * Forgets the quiz: its questions, settings and position.
     */
    public void reset() {
        items = new ArrayList<>();
        config = null;
        backgroundImage = null;
        buttonImage = null;
        quizId = null;
        currentIndex = 0;
        totalCount = 0;
    }

    /**
     * Begins a run: no points and no question answered yet.
     */
    public void start() {
        points = 0;
        passedCount = 0;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setItems(List<QuizItem> items) {
        this.items = items;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setButtonImage(String buttonImage) {
        this.buttonImage = buttonImage;
    }

    /**
     * Null when none was set.
     */
    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Returns what setTotalCount stored, not items.size().
     */
    public int getQuestionCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * The question at the current index, or null past the last one.
     */
    public QuizItem getCurrentQuestion() {
        // With 3 questions, the third moveToNext leaves the index at 3, and this returns null to
        // mark the end.
        return currentIndex < items.size() ? items.get(currentIndex) : null;
    }

    public void moveToNext() {
        currentIndex++;
    }

    /**
     * Whether the answer at this index of the current question is a right one.
     */
    public boolean checkAnswer(int index) {
        QuizItem question = getCurrentQuestion();
        // Returns false rather than throwing when no question is current or the index falls
        // outside its answers, for example index 3 of three answers.
        return question != null && index >= 0 && index < question.getAnswers().size()
                && question.getAnswers().get(index).getCorrect();
    }

    public void addPoints(int points) {
        // Adds with no cap, and a negative amount subtracts.
        this.points += points;
    }

    public int getPoints() {
        return points;
    }

    /**
     * Same value as getPoints.
     */
    public int getScore() {
        return points;
    }

    public void increasePassedCount() {
        passedCount++;
    }

    public int getPassedCount() {
        return passedCount;
    }
}
