package billing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/** Holds the receiver of the store's purchase broadcasts and the context it registers with. */
class BroadcastManager(context: Context, listener: PurchasesUpdateListener) {
    val context: Context = ExportedContext(context)
    val receiver = PurchasesReceiver(this, listener)
}

/** Receives the store's purchase broadcasts; it trusts no purchase in them and passes the code alone. */
class PurchasesReceiver(val manager: BroadcastManager, private val listener: PurchasesUpdateListener) : BroadcastReceiver() {
    var registered = false

    override fun onReceive(context: Context, intent: Intent) {
        listener.onPurchasesUpdated(BillingResponse(intent.getIntExtra("RESPONSE_CODE", 6), "Broadcast"), null)
    }
}

/** Registers receivers as exported (the store sends from its own package), as Android 13+ requires. */
private class ExportedContext(base: Context) : ContextWrapper(base) {
    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter): Intent? =
        if (Build.VERSION.SDK_INT >= 33) super.registerReceiver(receiver, filter, RECEIVER_EXPORTED)
        else super.registerReceiver(receiver, filter)
}
