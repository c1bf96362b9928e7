/*
 * Points to a question by file, level and question number.
 */
package com.welvilia.quiz.science

import androidx.annotation.Keep

@Keep
data class DailyQuizQuestionData(val file: String, val level: Int, val question: Int)
