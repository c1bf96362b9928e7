/*
 * Describes one game by id, a total count and a file name.
 */
package com.welvilia.quiz.science

import androidx.annotation.Keep

@Keep
data class GameList(
    val gameId: Int,
    val totalCount: Int,
    val file: String)
