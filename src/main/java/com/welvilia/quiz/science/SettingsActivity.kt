/*
 * Runs the settings screen. It builds the view binding by hand from the inflated layout, applies
 * one font, restores the sound and auto-mode button states from shared preferences, and wires
 * click listeners for sound, auto mode, ad removal and purchase restore. onCreate also creates a
 * PlayBillingClient with this activity as its purchases listener, then walks the billing-service
 * connection steps inline and reports each outcome to a SetupFinishedListener. Purchases later
 * arrive in onPurchasesUpdated. Each one not in state 4 marks ads as removed, hides the purchase
 * buttons and is acknowledged if still unacknowledged. Because binding and billingClient are
 * lateinit, onPurchasesUpdated depends on onCreate having run first.
 */
package com.welvilia.quiz.science

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import views.ViewFinder

import billingsupport.BillingHelper

import com.android.billingclient.api.Purchase
import com.google.firebase.analytics.FirebaseAnalytics

import base.BaseActivity

import billing.AcknowledgeCall
import billing.AcknowledgeParams
import billing.BillingProduct
import billing.BillingResponse
import billing.BillingResults
import billing.BillingServiceConnection
import billing.PlayBillingClient
import billing.PurchasesReceiver
import billing.PurchasesUpdateListener
import billing.TimeoutAction

import common.AcknowledgeListener
import common.AutoToggleListener
import helpers.LeaderboardHelper
import common.RemoveAdClickListener
import common.RestorePurchaseClickListener
import common.SetupFinishedListener
import common.SoundToggleListener

import databinding.ActivitySettingsBinding
import org.json.JSONObject

import resources.ResourceLoader

class SettingsActivity : BaseActivity(), PurchasesUpdateListener {

    /**
     * Assigned in onCreate; onPurchasesUpdated also reads it to hide the purchase buttons.
     */
    lateinit var binding: ActivitySettingsBinding
    /**
     * Created in onCreate with this activity as both context and purchases listener;
     * onPurchasesUpdated uses it to send acknowledgements.
     */
    lateinit var billingClient: PlayBillingClient
    @JvmField
    var purchaseListener: BillingProduct? = null
    /**
     * Starts false and is exposed as a plain field; nothing in this class changes it.
     */
    @JvmField
    var billingReady = false

    /**
     * Only response code 0 with a non-null list processes purchases. Code 1 is logged as a cancel,
     * and every other case, including code 0 with a null list, is logged with the debug message.
     * The UI is not changed in those cases.
     */
    override fun onPurchasesUpdated(billingResult: BillingResponse,
                                    purchases: List<Purchase>?) {


        Log.d(getString(R.string.log_tag), billingResult.responseCode.toString() + " " + purchases)

        if (billingResult.responseCode == 0 && purchases != null) {

            for (purchase in purchases) {

                // The state is read from the raw JSON, and a missing key defaults to 1, so a
                // purchase without the field counts as a success; only an explicit 4 goes to the
                // failure toast.
                if (JSONObject(purchase.originalJson).optInt("purchaseState", 1) != 4) {
                    val sharedPref =
                        getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE)
                    val editor = sharedPref.edit()
                    LeaderboardHelper.logScreen(this, "Ad")
                    // Obtain the FirebaseAnalytics instance.
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                    firebaseAnalytics.logEvent("purchase", null)
                    // This is the same flag onCreate checks to hide the purchase buttons on later
                    // visits; apply writes it in the background.
                    editor.putBoolean(getString(R.string.pref_ad_removed), true)
                    editor.apply()
                    // Both buttons are hidden at once so the user is not offered a second purchase
                    // or restore after success.
                    binding.setremoveadbtn.visibility = View.GONE
                    binding.setrestorepurchasebtn.visibility = View.GONE
                    val purchaseSuccess = getString(R.string.set_purchase_success_toast)
                    LeaderboardHelper.showToast(this, purchaseSuccess, Toast.LENGTH_SHORT)


                    // A missing "acknowledged" key defaults to true, so acknowledgement is sent
                    // only when the JSON explicitly says false.
                    if (!JSONObject(purchase.originalJson).optBoolean("acknowledged", true)) {
                            // The "token" key is preferred, with "purchaseToken" as the fallback.
                            // If both are absent, optString yields an empty string, which the
                            // isEmpty branch below reports as an invalid token.
                            val purchaseToken =
                                JSONObject(purchase.originalJson).optString(
                                    "token",
                                    JSONObject(purchase.originalJson).optString("purchaseToken")
                                )
                            if (purchaseToken == null) {
                                throw IllegalArgumentException("Purchase token must be set")
                            }
                            val params = AcknowledgeParams()
                            params.purchaseToken = purchaseToken
                            val listener =
                                AcknowledgeListener(this)
                            // The checks run in a fixed order: client ready, then token present,
                            // then acknowledge supported. The first that fails sends its result to
                            // the listener and stops. Only when all pass is the acknowledge call
                            // run, with a 30000 ms timeout handled by TimeoutAction on the
                            // client's callback handler; a null return is reported as the client's
                            // connection error result.
                            if (!billingClient.isReady()) {
                                listener.onResult(BillingResults.serviceDisconnected)
                            } else if (TextUtils.isEmpty(params.purchaseToken)) {
                                BillingHelper.logWarn("BillingClient", "Please provide a valid purchase token.")
                                listener.onResult(BillingResults.invalidPurchaseToken)
                            } else if (!billingClient.acknowledgeSupported) {
                                listener.onResult(BillingResults.featureNotSupported)
                            } else if (billingClient.runWithTimeout(
                                    AcknowledgeCall(
                                        billingClient,
                                        params,
                                        listener
                                    ), 30000L,
                                    TimeoutAction(listener, 0)
                                    ,
                                    billingClient.callbackHandler()
                                    )
                                == null) {
                                listener.onResult(billingClient.connectionErrorResult())
                            }
                    }

                } else {
                    // Only an explicit state 4 gets here; the loop then continues with the next
                    // purchase in the list.
                    val purchaseFailed = getString(R.string.set_purchase_failed_toast)
                    LeaderboardHelper.showToast(this, purchaseFailed, Toast.LENGTH_SHORT)
                }
            }
        } else if (billingResult.responseCode == 1) {
            Log.d(getString(R.string.log_tag), "User Canceled")
        } else {
            Log.d(getString(R.string.log_tag), "Other Error" + billingResult.debugMessage)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is inflated with no parent, so it can become the content view directly once the
        // binding is built.
        val rootView = layoutInflater.inflate(R.layout.activity_settings, null, false)

        // Every view of the binding must be present in the inflated layout.
        ViewFinder.findChildView(rootView, R.id.imageView5) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.imageView5))
        // imageView5 above is only checked for presence. From here on, each found view is kept and
        // passed to the binding in this order, and a missing one stops startup with its resource
        // name in the message.
        val pricetext = ViewFinder.findChildView(rootView, R.id.pricetext) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.pricetext))
        val setautobtn = ViewFinder.findChildView(rootView, R.id.setautobtn) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.setautobtn))
        val setremoveadbtn = ViewFinder.findChildView(rootView, R.id.setremoveadbtn) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.setremoveadbtn))
        val setremoveadbtntext = ViewFinder.findChildView(rootView, R.id.setremoveadbtntext) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.setremoveadbtntext))
        val setrestorepurchasebtn = ViewFinder.findChildView(rootView, R.id.setrestorepurchasebtn) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.setrestorepurchasebtn))
        val setsoundbtn = ViewFinder.findChildView(rootView, R.id.setsoundbtn) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.setsoundbtn))
        val settingtitletext = ViewFinder.findChildView(rootView, R.id.settingtitletext) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.settingtitletext))

        // The cast requires the root of activity_settings to be a ConstraintLayout; any other root
        // throws ClassCastException here.
        val rootLayout = rootView as ConstraintLayout
        // The arguments are positional, so their order must match the binding's parameters
        // exactly.
        binding = ActivitySettingsBinding(
            rootLayout,
            pricetext,
            setautobtn,
            setremoveadbtn,
            setremoveadbtntext,
            setrestorepurchasebtn,
            setsoundbtn,
            settingtitletext
        )
        setContentView(rootLayout)

        // Check shared preferences values
        val fontTypeRegular = Typeface.createFromAsset(applicationContext.assets, "font/rubik.otf")
        // This is the same preference file onPurchasesUpdated writes the ad-removed flag to.
        val sharedPref = getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE)

        // This single editor is shared by the sound, auto and restore listeners below, so all
        // their writes go to this file.
        val editor = sharedPref.edit()

        // The default is false, so on a first run both purchase buttons stay visible until a
        // purchase is recorded.
        if (sharedPref.getBoolean(getString(R.string.pref_ad_removed), false)) {
            binding.setremoveadbtn.visibility = View.GONE
            binding.setrestorepurchasebtn.visibility = View.GONE
        }

        // Initialize a new instance of BillingClient class.
        billingClient = PlayBillingClient(true, this, this)

        // Create a new SetupFinishedListener instance.
        val setupFinishedListener =
            SetupFinishedListener(this)

        // Connect to the billing service.
        if (billingClient.isReady()) {
            // A client that is already connected reports ok straight away without binding again.
            BillingHelper.logVerbose("BillingClient", "Service connection is valid. No need to re-initialize.")
            setupFinishedListener.onSetupFinished(BillingResults.ok)
        } else if (billingClient.connectionState == 1) {
            // State 1 is the value this method sets before starting a bind, so a repeated attempt
            // while binding reports alreadyConnecting.
            BillingHelper.logWarn("BillingClient", "Client is already in the process of connecting to billing service.")
            setupFinishedListener.onSetupFinished(BillingResults.alreadyConnecting)
        } else if (billingClient.connectionState == 3) {
            // A client in state 3 is not reconnected; setup reports serviceDisconnected.
            BillingHelper.logWarn("BillingClient", "Client was already closed and can't be reused. Please create another instance.")
            setupFinishedListener.onSetupFinished(BillingResults.serviceDisconnected)
        } else {
            // The state is set to connecting before anything else. Every failure branch below
            // resets it to 0, so a later attempt can start over.
            billingClient.connectionState = 1
            val broadcastManager = billingClient.broadcastManager
            // One receiver is registered for both the purchases-updated and alternative-billing
            // actions.
            val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
            filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING")
            val receiver = broadcastManager.receiver as PurchasesReceiver
            val receiverContext = broadcastManager.context as Context
            // The registered flag keeps the receiver from being registered twice across setup
            // attempts.
            if (!receiver.registered) {
                receiverContext.registerReceiver(receiver.manager.receiver as PurchasesReceiver, filter)
                receiver.registered = true
            }
            BillingHelper.logVerbose("BillingClient", "Starting in-app billing setup.")
            // The connection object keeps the setup listener for the bound-service path. The
            // failure branches below call the listener directly instead.
            billingClient.serviceConnection = BillingServiceConnection(billingClient, setupFinishedListener)
            val serviceIntent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            serviceIntent.setPackage("com.android.vending")
            // The bind intent is limited to the Play Store package, and only the first resolved
            // service is used.
            val services = billingClient.context.packageManager.queryIntentServices(serviceIntent, 0)
            if (services != null && !services.isEmpty()) {
                val serviceInfo = services[0].serviceInfo
                if (serviceInfo != null) {
                    val packageName = serviceInfo.packageName
                    val name = serviceInfo.name
                    // The resolved service must come from the Play Store package and have a class
                    // name; otherwise setup reports billingUnavailable.
                    if ("com.android.vending" == packageName && name != null) {
                        val componentName = ComponentName(packageName, name)
                        val bindIntent = Intent(serviceIntent)
                        bindIntent.component = componentName
                        bindIntent.putExtra("playBillingLibraryVersion", billingClient.libraryVersion)
                        // If bindService returns true, the outcome arrives later through the
                        // service connection. If it returns false, the state resets to 0 and
                        // billingUnavailable is reported immediately.
                        if (billingClient.context.bindService(bindIntent, billingClient.serviceConnection, Context.BIND_AUTO_CREATE)) {
                            BillingHelper.logVerbose("BillingClient", "Service was bonded successfully.")
                        } else {
                            BillingHelper.logWarn("BillingClient", "Connection to Billing service is blocked.")
                            billingClient.connectionState = 0
                            BillingHelper.logVerbose("BillingClient", "Billing service unavailable on device.")
                            setupFinishedListener.onSetupFinished(BillingResults.billingUnavailable)
                        }
                    } else {
                        BillingHelper.logWarn("BillingClient", "The device doesn't have valid Play Store.")
                        billingClient.connectionState = 0
                        BillingHelper.logVerbose("BillingClient", "Billing service unavailable on device.")
                        setupFinishedListener.onSetupFinished(BillingResults.billingUnavailable)
                    }
                } else {
                    // The service resolved but had no service info, so it is treated as
                    // unavailable, the same as finding no service.
                    billingClient.connectionState = 0
                    BillingHelper.logVerbose("BillingClient", "Billing service unavailable on device.")
                    setupFinishedListener.onSetupFinished(BillingResults.billingUnavailable)
                }
            } else {
                // No matching service was found on the device, for example when the Play Store is
                // absent.
                billingClient.connectionState = 0
                BillingHelper.logVerbose("BillingClient", "Billing service unavailable on device.")
                setupFinishedListener.onSetupFinished(BillingResults.billingUnavailable)
            }
        }

        // createFromAsset throws if font/rubik.otf is missing from assets, which would fail the
        // screen during onCreate.
        binding.setsoundbtn.typeface = fontTypeRegular
        binding.setautobtn.typeface = fontTypeRegular
        binding.settingtitletext.typeface = fontTypeRegular
        binding.setremoveadbtntext.typeface = fontTypeRegular
        binding.setrestorepurchasebtn.typeface = fontTypeRegular
        binding.pricetext.typeface = fontTypeRegular

        //Sound button state when coming into screen
        if (sharedPref.getBoolean(getString(R.string.pref_sound), true)) {
            // Sound defaults to true, so with no saved value the button shows the green "on" style
            // with the soundon icon at the end.
            binding.setsoundbtn.setBackgroundResource(R.drawable.roundcornergreen)
            binding.setsoundbtn.text = getString(R.string.setting_sound_on_text)
            val icon = ResourceLoader.getDrawable(this, R.drawable.soundon)
            binding.setsoundbtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                icon,
                null
            )
        } else {
            // A saved false shows the red "off" style with the soundoff icon.
            binding.setsoundbtn.setBackgroundResource(R.drawable.roundcornerred)
            binding.setsoundbtn.text = getString(R.string.setting_sound_off_text)
            val icon = ResourceLoader.getDrawable(this, R.drawable.soundoff)
            binding.setsoundbtn.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                icon,
                null
            )
        }

        // Auto Mode button state when coming into screen
        if (sharedPref.getBoolean(getString(R.string.pref_auto), false)) {
            // Auto mode defaults to false, so a first run shows the "off" text with the manual
            // icon.
            binding.setautobtn.text = getString(R.string.setting_auto_on_text)
            val icon = ResourceLoader.getDrawable(this, R.drawable.auto)
            binding.setautobtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
        } else {
            binding.setautobtn.text = getString(R.string.setting_auto_off_text)
            val icon = ResourceLoader.getDrawable(this, R.drawable.manual)
            binding.setautobtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null)
        }

        // The toggle listeners get the same preferences and editor read above, so their changes
        // land in the file this screen reads on entry.
        binding.setsoundbtn.setOnClickListener(SoundToggleListener(this, sharedPref, editor))


        binding.setautobtn.setOnClickListener(AutoToggleListener(this, sharedPref, editor))

        //Remove Ad Button click:

        binding.setremoveadbtn.setOnClickListener(
            RemoveAdClickListener(this)
        )

        //Restore Purchase Click:
        binding.setrestorepurchasebtn.setOnClickListener(
            RestorePurchaseClickListener(this, editor)
        )
    }

}
