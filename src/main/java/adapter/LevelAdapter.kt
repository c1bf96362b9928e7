/*
 * Shows one cell per level of one game and starts the quiz for a tapped level. Each bind reads
 * that level's best score and right-answer count from the shared preference file, under keys built
 * from the game id and level number, so a cell shows whatever was stored when it was last bound.
 */
package adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvilia.quiz.science.QuizActivity
import com.welvilia.quiz.science.R

/** A cell per level of a game: its number, stars and best score; a tap starts that level. */
class LevelAdapter(
    private val activity: Activity,
    private val levelCount: Int,
    private val fileName: String,
    private val gameId: Int
) : RecyclerView.Adapter<LevelAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.levelno)
        val stars: ImageView = view.findViewById(R.id.levelstars)
        val score: TextView = view.findViewById(R.id.levelscore)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_level, parent, false))

    override fun getItemCount() = levelCount

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Positions are 0-based and levels 1-based, so position 0 binds level 1.
        val level = position + 1
        val prefs = activity.getSharedPreferences(activity.getString(R.string.pref_file), Context.MODE_PRIVATE)
        val score = prefs.getInt(activity.getString(R.string.pref_level_score, gameId, level), 0)
        val right = prefs.getInt(activity.getString(R.string.pref_question_count, gameId, level), 0)
        holder.number.text = level.toString()
        // An unplayed level reads the default score 0 and shows no score text.
        holder.score.text = if (score > 0) score.toString() else ""
        holder.stars.setImageResource(
            when {
                // Stars follow right answers: 10 gives three, 9 gives two, 7 or 8 gives one, and 6
                // or fewer gives none.
                right == 10 -> R.drawable.star3
                right == 9 -> R.drawable.star2
                right > 6 -> R.drawable.star1
                else -> R.drawable.star0
            }
        )
        holder.itemView.setOnClickListener {
            // The extras carry game id, file name, level number and level count under fixed keys,
            // which QuizActivity has to read under the same names.
            activity.startActivity(
                Intent(activity, QuizActivity::class.java).putExtra("gameID", gameId)
                    .putExtra("fileName", fileName).putExtra("levelID", level)
                    .putExtra("levelCount", levelCount)
            )
        }
    }
}
