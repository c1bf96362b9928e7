package billing

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionException

/**
 * The app's billing client; SettingsActivity drives its setup. connectionState: 0 disconnected,
 * 1 connecting, 2 connected, 3 closed. It carries no acknowledge call of the store's protocol.
 */
class PlayBillingClient(enablePendingPurchases: Boolean, val context: Context, listener: PurchasesUpdateListener) {
    var connectionState = 0
    val broadcastManager = BroadcastManager(context, listener)
    lateinit var serviceConnection: BillingServiceConnection
    val libraryVersion = "1.0"
    val acknowledgeSupported = false
    private val executor by lazy { Executors.newSingleThreadExecutor() }

    fun isReady() = connectionState == 2

    /** Runs call in the background; onTimeout runs on handler if it is not done in time. Null if it can't start. */
    fun runWithTimeout(call: Callable<*>, timeoutMs: Long, onTimeout: Runnable, handler: Handler): Future<*>? {
        val future = try { executor.submit(call) } catch (e: RejectedExecutionException) { return null }
        handler.postDelayed({ if (!future.isDone) { future.cancel(true); onTimeout.run() } }, timeoutMs)
        return future
    }

    fun callbackHandler() = Handler(Looper.getMainLooper())

    fun connectionErrorResult() = if (isReady()) BillingResults.error else BillingResults.serviceDisconnected
}
