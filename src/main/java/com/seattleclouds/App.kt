/*
 * Keeps the running Application in a static field so that code without a Context can reach
 * resources, the content folder and the screen moves. onCreate must run before any companion
 * member is used, because until then the lateinit instance and appConfig are unset and reading
 * them throws. Screens move forward with showFragment, which pushes onto the back stack, and back
 * with closeFragment or finishFragment, which pop it.
 */
package com.seattleclouds

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import java.io.File

/**
 * The app's Application. Its companion serves the screens and the ads part: the app context, the
 * app's settings, URLs into the app's content folder and the moves between screens.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before AppConfig is built, so every later companion call finds the application.
        instance = this
        appConfig = AppConfig(this)
    }

    /**
     * The app's settings, shipped in its resources.
     */
    class AppConfig(private val context: Context) {
        fun getPrivacyPolicyUrl(): String = context.getString(R.string.privacy_policy_url)

        fun getAdMobPublisherId(): String = context.getString(R.string.admob_publisher_id)
    }

    companion object {
        private lateinit var instance: App

        lateinit var appConfig: AppConfig
            private set

        fun getAppContext(): Context = instance

        /**
         * The folder in the app's storage that holds the quiz files ("<quizId>.json") and the
         * images that the quiz settings and questions name.
         */
        fun getContentDir(): File = File(instance.filesDir, "content")

        /**
         * The URL that Glide loads for a file of the content folder, or null when no name is given.
         */
        fun getResourceUrl(name: String?): String? =
            if (name.isNullOrBlank()) null else Uri.fromFile(File(getContentDir(), name)).toString()

        /**
         * Shows the named fragment, with its arguments, in place of [from], on the back stack.
         */
        fun showFragment(info: FragmentInfo, from: Fragment) {
            val manager = from.parentFragmentManager
            // The default fragment factory builds the class by name through its no-argument
            // constructor, so every screen named in a FragmentInfo needs one.
            val fragment = manager.fragmentFactory.instantiate(from.requireActivity().classLoader, info.className)
            fragment.arguments = info.args
            // Replacing in from's own container keeps every screen in the same view, and the back
            // stack entry is what closeFragment pops to bring from back.
            manager.beginTransaction().replace(from.id, fragment).addToBackStack(null).commit()
        }

        /**
         * Takes the screen away and goes back to the one it was shown from.
         */
        fun closeFragment(fragment: Fragment) {
            fragment.parentFragmentManager.popBackStack()
        }

        fun finishFragment(fragment: Fragment) = closeFragment(fragment)
    }
}
