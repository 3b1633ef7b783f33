/*
 * Switches the quiz's screens by visibility and, for one transition type, slides the newly shown
 * view in from the right edge. switchViews sets visibility before it animates, so the switch holds
 * even when no animation runs.
 */
package animation

import android.app.Activity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/**
 * Switches and animates the quiz's views. "PUSH_FROM_RIGHT" slides a view in from the right; other
 * types show it at once.
 */
object TransitionHelper {
    /**
     * Hides [from] and shows [to].
     */
    fun switchViews(activity: Activity?, from: View, to: View, type: String) {
        from.visibility = View.GONE
        to.visibility = View.VISIBLE
        animateView(activity, to, type)
    }

    /**
     * A null activity also skips the animation, since the activity's resources give its duration.
     */
    fun animateView(activity: Activity?, view: View, type: String) {
        if (activity == null || type != "PUSH_FROM_RIGHT") return
        // X is relative to the parent: the view starts one parent width to the right (1f) and ends
        // in its own place (0f), while Y does not move.
        val push = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f
        )
        push.duration = activity.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        view.startAnimation(push)
    }
}
