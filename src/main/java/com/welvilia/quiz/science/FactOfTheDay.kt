/*
 * Holds one fact text paired with its day number.
 */
package com.welvilia.quiz.science

import androidx.annotation.Keep

@Keep
data class FactOfTheDay(val day:Int,
                        val fact:String)
