package billing

import billingsupport.BillingHelper
import common.AcknowledgeListener
import java.util.concurrent.Callable

/** The purchase to acknowledge. */
class AcknowledgeParams {
    var purchaseToken: String? = null
}

/** Acknowledges a purchase; this client has no such call to the store, so it reports it unsupported. */
class AcknowledgeCall(private val client: PlayBillingClient, private val params: AcknowledgeParams, private val listener: AcknowledgeListener) : Callable<Unit> {
    override fun call() {
        BillingHelper.logWarn("BillingClient", "Acknowledge unsupported: " + params.purchaseToken)
        client.callbackHandler().post { listener.onResult(BillingResults.featureNotSupported) }
    }
}

/** Reports a timed-out call (call 0: acknowledge). */
class TimeoutAction(private val listener: AcknowledgeListener, private val call: Int) : Runnable {
    override fun run() {
        BillingHelper.logWarn("BillingClient", "Call $call timed out.")
        listener.onResult(BillingResults.timeout)
    }
}
