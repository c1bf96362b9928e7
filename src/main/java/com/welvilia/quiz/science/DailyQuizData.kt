/*
 * Holds one quiz day: its day number and its question list.
 */
package com.welvilia.quiz.science

import androidx.annotation.Keep

@Keep
data class DailyQuizData(val day: Int, val questions: ArrayList<DailyQuizQuestionData>)
