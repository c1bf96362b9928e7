/*
 * Shows one question at a time: the question and subject views sit outside the list and follow
 * index, while the rows are the current question's options. A tap locks the adapter, writes
 * statuses into the option objects, redraws and tells listener; the owner unlocks it with enabled
 * and moves on with index.
 */
package ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvilia.quiz.science.R

/**
 * Shows question [index] of [items] (text and subject) with its options; while [enabled], a tap
 * marks the chosen option right or wrong (and the right one right) and tells [listener].
 */
class QuestionAdapter(
    private val context: Context,
    private val items: ArrayList<QuizItem>,
    private val questionText: TextView,
    private val subjectView: TextView
) : RecyclerView.Adapter<QuestionAdapter.Holder>() {

    interface AnswerListener {
        fun onAnswer(right: Boolean, question: String, title: String, correctAns: String)
    }

    /**
     * Cleared by the first tap and never reset here, so each question accepts one answer until the
     * owner sets it again.
     */
    var enabled = true
    var listener: AnswerListener? = null
    /**
     * The setter refreshes only the two text views; option rows change once the owner notifies the
     * adapter.
     */
    var index = 0
        set(value) {
            field = value
            showQuestion()
        }

    /**
     * Shows question 0 at once, so items must not be empty.
     */
    init {
        showQuestion()
    }

    private fun showQuestion() {
        questionText.text = items[index].question.question
        subjectView.text = items[index].subject
        subjectView.visibility = if (items[index].subject.isEmpty()) View.GONE else View.VISIBLE
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_option, parent, false) as TextView)

    override fun getItemCount() = items[index].question.options.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val question = items[index].question
        val option = question.options[position]
        holder.text.text = option.option
        holder.text.setBackgroundResource(
            when (option.status) {
                RIGHT -> R.drawable.roundcornergreen
                WRONG -> R.drawable.roundcornerred
                else -> 0
            }
        )
        holder.text.setOnClickListener {
            if (enabled) {
                enabled = false
                val correct = question.options.first { it.isAnswer }
                // WRONG is written before RIGHT, so a tapped correct option ends RIGHT; first
                // throws when no option is the answer.
                option.status = WRONG
                correct.status = RIGHT
                notifyDataSetChanged()
                listener?.onAnswer(option.isAnswer, question.question, option.option, correct.option)
            }
        }
    }

    companion object {
        const val RIGHT = 1
        const val WRONG = 2
    }
}
