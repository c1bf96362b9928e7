package j2

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mancj.slimchart.SlimChart
import nl.dionsegijn.konfetti.KonfettiView

/** Views of the result screen (activity_result), in the order ResultActivity passes them. */
class ActivityResultBinding(
    val root: ConstraintLayout,
    val hsText: TextView,
    val pointText: TextView,
    val pointTitle: TextView,
    val resNextBtn: CardView,
    val resNextText: TextView,
    val resRetryBtn: CardView,
    val resRetryText: TextView,
    val resultText: TextView,
    val resultTitle: TextView,
    val resultValue: TextView,
    val resWord: TextView,
    val retryMsg: TextView,
    val slimChart: SlimChart,
    val slimChart2: SlimChart,
    val slimChartBg: SlimChart,
    val slimChartBg2: SlimChart,
    val srdText: TextView,
    val starsImage: ImageView,
    val viewKonfetti: KonfettiView
)
