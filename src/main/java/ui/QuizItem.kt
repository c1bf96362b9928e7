package ui

import com.welvilia.quiz.science.Question

/** A question of a quiz with its subject label (empty in level play). */
data class QuizItem(val question: Question, val subject: String)
