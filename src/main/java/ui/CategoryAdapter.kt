/*
 * Lists one row per GameList: the game's name from a game_<id> string resource, a bar and text
 * showing the stored right-answer count against ten times totalCount, and a tap that opens
 * LevelActivity for that game.
 */
package ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvilia.quiz.science.GameList
import com.welvilia.quiz.science.LevelActivity
import com.welvilia.quiz.science.R

/** A row per game: its name and stored right answers of all its questions; a tap opens its levels. */
class CategoryAdapter(private val activity: Activity, private val games: Array<GameList>) :
    RecyclerView.Adapter<CategoryAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.catname)
        val progress: TextView = view.findViewById(R.id.catprogress)
        val bar: ProgressBar = view.findViewById(R.id.catbar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_category, parent, false))

    override fun getItemCount() = games.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val game = games[position]
        // getIdentifier gives 0 when no game_<id> string exists, and getString then throws, so
        // every game id needs one.
        val name = activity.getString(
            activity.resources.getIdentifier("game_${game.gameId}", "string", activity.packageName)
        )
        val prefs = activity.getSharedPreferences(activity.getString(R.string.pref_file), Context.MODE_PRIVATE)
        // The key is the pref_game_question_count format filled with the game id; a game never
        // played reads 0.
        val right = prefs.getInt(activity.getString(R.string.pref_game_question_count, game.gameId), 0)
        holder.name.text = name
        // Example: totalCount 5 gives a maximum of 50, and 32 stored answers fill the bar to 32 of
        // 50; ProgressBar clamps a larger count to the maximum.
        holder.bar.max = game.totalCount * 10
        holder.bar.progress = right
        holder.progress.text = activity.getString(R.string.cat_progress, right, game.totalCount * 10)
        // Set again on each bind, so a recycled row opens the game it now shows.
        holder.itemView.setOnClickListener {
            activity.startActivity(
                Intent(activity, LevelActivity::class.java).putExtra("fileName", game.file)
                    .putExtra("gameID", game.gameId).putExtra("levelCount", game.totalCount)
                    .putExtra("gameName", name)
            )
        }
    }
}
