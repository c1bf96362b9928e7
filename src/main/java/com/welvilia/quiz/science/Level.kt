/*
 * Groups a level id with its ordered, mutable list of questions.
 */
package com.welvilia.quiz.science

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class Level(
    val levelId: Int,
    val questions: ArrayList<Question>
)
