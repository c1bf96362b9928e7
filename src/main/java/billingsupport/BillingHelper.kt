package billingsupport

import android.util.Log

/** Log output of the billing client. */
object BillingHelper {
    @JvmStatic
    fun logWarn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun logVerbose(tag: String, msg: String) {
        Log.v(tag, msg)
    }
}
