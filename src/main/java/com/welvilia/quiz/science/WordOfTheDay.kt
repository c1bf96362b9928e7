/*
 * Holds a day number, word, definition and context as one immutable record.
 */
package com.welvilia.quiz.science

import androidx.annotation.Keep

@Keep
data class WordOfTheDay(
    val day: Int,
    val word: String,
    val definition: String,
    val context: String
)
