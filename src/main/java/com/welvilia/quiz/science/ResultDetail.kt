/*
 * Carries a question with a title, a subtitle and an isTrue flag.
 */
package com.welvilia.quiz.science

import androidx.annotation.Keep

@Keep
data class ResultDetail(
    val question: String,
    val title: String,
    val subtitle: String,
    val isTrue: Boolean)
