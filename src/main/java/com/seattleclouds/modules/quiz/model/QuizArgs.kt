/*
 * Carries the quiz module's settings from the launch intent into each screen's argument Bundle by
 * implementing Parcelable by hand. writeToParcel and the private Parcel constructor mirror each
 * other: they write and read the same twenty-one fields in the same order, with strings and ints
 * interleaved. CREATOR is what Android calls to rebuild the object from a parcel.
 */
package com.seattleclouds.modules.quiz.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The quiz module's settings, handed to each quiz screen under "quizargs". Images are names of
 * files in the app's content folder, colours are strings such as "#RRGGBB", sizes are in sp and
 * styles are Typeface styles; a blank colour or image and a size of 0 leave the default.
 * imageScale is a percentage of the question image's height.
 */
class QuizArgs() : Parcelable {
    var title = ""
    var quizId = ""
    var config = ""
    var backgroundImage = ""
    var buttonImage = ""
    var backgroundColor = ""
    var titleColor = ""
    var titleFontSize = 0
    var titleFontStyle = 0
    var questionFont = 0
    var questionTextColor = ""
    var questionTextSize = 0
    var pageBackground = ""
    var answerFont = 0
    var answerTextColor = ""
    var answerTextSize = 0
    var imageScale = 0
    var resultBackgroundColor = ""
    var resultTextColor = ""
    var resultFontStyle = 0
    var resultFontSize = 0

    /**
     * Reads must follow writeToParcel field for field; moving or adding a field on one side only
     * shifts every later value, so a string slot would be read as an int or the reverse.
     */
    private constructor(parcel: Parcel) : this() {
        // The !! holds for parcels from writeToParcel, which writes only these non-null properties
        // and never a null string.
        title = parcel.readString()!!
        quizId = parcel.readString()!!
        config = parcel.readString()!!
        backgroundImage = parcel.readString()!!
        buttonImage = parcel.readString()!!
        backgroundColor = parcel.readString()!!
        titleColor = parcel.readString()!!
        titleFontSize = parcel.readInt()
        titleFontStyle = parcel.readInt()
        questionFont = parcel.readInt()
        questionTextColor = parcel.readString()!!
        questionTextSize = parcel.readInt()
        pageBackground = parcel.readString()!!
        answerFont = parcel.readInt()
        answerTextColor = parcel.readString()!!
        answerTextSize = parcel.readInt()
        imageScale = parcel.readInt()
        resultBackgroundColor = parcel.readString()!!
        resultTextColor = parcel.readString()!!
        resultFontStyle = parcel.readInt()
        resultFontSize = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(quizId)
        dest.writeString(config)
        dest.writeString(backgroundImage)
        dest.writeString(buttonImage)
        dest.writeString(backgroundColor)
        dest.writeString(titleColor)
        dest.writeInt(titleFontSize)
        dest.writeInt(titleFontStyle)
        dest.writeInt(questionFont)
        dest.writeString(questionTextColor)
        dest.writeInt(questionTextSize)
        dest.writeString(pageBackground)
        dest.writeInt(answerFont)
        dest.writeString(answerTextColor)
        dest.writeInt(answerTextSize)
        dest.writeInt(imageScale)
        dest.writeString(resultBackgroundColor)
        dest.writeString(resultTextColor)
        dest.writeInt(resultFontStyle)
        dest.writeInt(resultFontSize)
    }

    /**
     * 0: the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Named CREATOR so that the companion compiles to the static CREATOR field that Parcel looks
     * up when it rebuilds a QuizArgs; newArray lets Parcel build typed arrays.
     */
    companion object CREATOR : Parcelable.Creator<QuizArgs> {
        override fun createFromParcel(parcel: Parcel) = QuizArgs(parcel)

        override fun newArray(size: Int) = arrayOfNulls<QuizArgs>(size)
    }
}
