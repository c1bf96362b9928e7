package databinding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** Views of activity_settings, found by SettingsActivity. */
class ActivitySettingsBinding(val root: ConstraintLayout, val pricetext: TextView, val setautobtn: TextView, val setremoveadbtn: LinearLayout,
                              val setremoveadbtntext: TextView, val setrestorepurchasebtn: TextView, val setsoundbtn: TextView, val settingtitletext: TextView)
