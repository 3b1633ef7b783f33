/*
 * Builds and shows an alert in one call and returns nothing; with a null OK listener, the button
 * only dismisses the dialog.
 */
package util

import android.app.AlertDialog
import android.content.Context

object DialogUtils {
    /**
     * Shows an alert with the title, the message and an OK button.
     */
    fun showAlert(context: Context?, title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
