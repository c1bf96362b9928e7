package billing

/** Outcome of a billing call: the store's response code and a message. */
class BillingResponse(val responseCode: Int, val debugMessage: String)

/** The outcomes this client reports (codes as the store's billing service uses them). */
object BillingResults {
    val ok = BillingResponse(0, "")
    val serviceDisconnected = BillingResponse(-1, "Service disconnected")
    val featureNotSupported = BillingResponse(-2, "Feature not supported")
    val timeout = BillingResponse(-3, "Timed out")
    val billingUnavailable = BillingResponse(3, "Billing unavailable")
    val alreadyConnecting = BillingResponse(5, "Already connecting")
    val invalidPurchaseToken = BillingResponse(5, "Invalid purchase token")
    val error = BillingResponse(6, "Error")
}

/** Told of purchases and of failed purchase flows. */
interface PurchasesUpdateListener {
    fun onPurchasesUpdated(billingResult: BillingResponse, purchases: List<com.android.billingclient.api.Purchase>?)
}

/** A product the store lists with its price; only a connected store service lists one. */
class BillingProduct
