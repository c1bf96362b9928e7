package billing

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import billingsupport.BillingHelper
import common.SetupFinishedListener

/** Connection to the store's billing service: once connected the client is ready and setup ends ok. */
class BillingServiceConnection(private val client: PlayBillingClient, private val listener: SetupFinishedListener) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        client.connectionState = 2
        listener.onSetupFinished(BillingResults.ok)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        client.connectionState = 0
        BillingHelper.logWarn("BillingClient", "Billing service disconnected.")
    }
}
