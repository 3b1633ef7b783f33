/*
 * Puts the quiz intro into the activity's content view and hands it the launch intent's extras as
 * its arguments.
 */
package com.seattleclouds

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.quiz.QuizIntroFragment

/**
 * The launcher: hosts the screens and opens the quiz intro with the "quizargs" extra it was
 * started with.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the screen that was showing, so an intro is
        // added only on first creation.
        if (savedInstanceState == null) {
            val intro = QuizIntroFragment()
            intro.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(android.R.id.content, intro).commit()
        }
    }
}
