package databinding

import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.robinhood.ticker.TickerView

/** The views of activity_daily_quiz that the daily quiz calendar screen uses. */
class ActivityDailyQuizBinding(
    val root: ConstraintLayout,
    val calendarView: MaterialCalendarView,
    val dqdatetext: TickerView,
    val dqdhstext: TickerView,
    val dqhighscoretext: TickerView,
    val dqhstext: TickerView,
    val dqplay: CardView,
    val dqplaytext: TextView,
    val dqtitletext: TextView
)
