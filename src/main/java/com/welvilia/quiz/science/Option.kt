/*
 * One answer choice; status is declared outside the constructor, so equals, hashCode and copy
 * ignore it.
 */
package com.welvilia.quiz.science

import androidx.annotation.Keep

@Keep
data class Option(
    val option: String,
    val isAnswer: Boolean){
    var status = 0
}
