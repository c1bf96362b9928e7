/*
 * Pairs a question's text with its mutable list of answer options.
 */
package com.welvilia.quiz.science

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class Question(
    val question: String,
    val options: ArrayList<Option>
)
