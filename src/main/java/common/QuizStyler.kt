/*
 * Screens call one method per setting, and each method checks for its own empty value, so callers
 * can pass settings straight through.
 */
package common

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

/**
 * Applies the quiz settings to views: colours as strings such as "#RRGGBB", sizes in sp, styles as
 * Typeface styles. A blank colour or a size of 0 leaves the view as it is.
 */
object QuizStyler {
    fun setBackgroundColor(view: View, color: String) {
        // Color.parseColor throws IllegalArgumentException on a non-blank string it cannot parse.
        if (color.isNotBlank()) view.setBackgroundColor(Color.parseColor(color))
    }

    fun setTextColor(view: TextView, color: String) {
        if (color.isNotBlank()) view.setTextColor(Color.parseColor(color))
    }

    fun setEditTextColor(view: EditText, color: String) = setTextColor(view, color)

    fun setButtonTextColor(view: Button, color: String) = setTextColor(view, color)

    fun setFontSize(view: TextView, size: Int) {
        // Negative sizes are skipped as well as 0, and 30 means 30 sp, scaled by the user's font
        // scale.
        if (size > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }

    fun setFontStyle(view: TextView, style: Int) {
        // There is no check here: style 0 is Typeface.NORMAL and is applied too, which clears bold
        // or italic while keeping the typeface family.
        view.setTypeface(view.typeface, style)
    }
}
