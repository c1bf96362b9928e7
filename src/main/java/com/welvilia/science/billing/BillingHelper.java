/*
 * Binds to the store's billing service and talks its binder protocol directly, writing parcels by
 * hand. startSetup must succeed first, because it stores the binder that call needs. Until then,
 * or after a disconnect, each query or purchase reports failure through its listener instead of
 * throwing.
 */
package com.welvilia.science.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Talks to the store's in-app billing service (API 3) through its binder. Setup binds to the
 * service; without a store, setup fails and every later call reports failure. An owned item
 * counts only when its signature verifies against the app's public key, so with no key every
 * purchase is refused.
 */
public class BillingHelper {

    public static final int RESULT_OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /** Told when a purchase flow fails or ends with the item bought. */
    public interface OnInventoryQueryListener {
        void onQueryInventoryFinished(IabResult result, Purchase purchase);
    }

    /** Told the verified items owned. */
    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Inventory inventory);
    }

    private final Context context;
    private final String publicKey;
    private IBinder service;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.publicKey = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = binder;
                listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Any later call then finds no binder and fails.
                service = null;
            }
        };
        // If no service matches or binding is refused, setup fails at once with code 3. Otherwise
        // the result arrives later through onServiceConnected.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void queryInventory(OnPurchaseFinishedListener listener) {
        try {
            Bundle owned = call(3, "inapp", null);
            // A non-zero code from the store is passed on unchanged, with no inventory.
            int response = owned.getInt("RESPONSE_CODE");
            if (response != RESULT_OK) {
                listener.onPurchaseFinished(new IabResult(response, "Error refreshing inventory."), null);
                return;
            }
            Inventory inventory = new Inventory();
            List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // A null data list gives an empty, successful inventory. The data and signature lists
            // are read in step, by index.
            for (int i = 0; data != null && i < data.size(); i++) {
                if (verify(data.get(i), signatures.get(i))) {
                    // The item id is read from the productId field of the signed JSON.
                    inventory.add(new Purchase(new JSONObject(data.get(i)).getString("productId")));
                }
            }
            listener.onPurchaseFinished(new IabResult(RESULT_OK, "Inventory refreshed."), inventory);
        } catch (Exception e) {
            // Any failure, including a missing binder or malformed JSON, becomes code 6.
            listener.onPurchaseFinished(new IabResult(ERROR, "Inventory query failed: " + e.getMessage()), null);
        }
    }

    /** Opens the store's buy screen; its answer comes back to the activity as a result. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnInventoryQueryListener listener, String payload) {
        try {
            Bundle buy = call(2, sku, "inapp", payload);
            PendingIntent intent = buy.getParcelable("BUY_INTENT");
            // A non-zero code and a missing intent are both turned into an exception, so the catch
            // below reports them the same way.
            if (buy.getInt("RESPONSE_CODE") != RESULT_OK || intent == null) {
                throw new IllegalStateException("no buy intent, response " + buy.getInt("RESPONSE_CODE"));
            }
            // The outcome arrives in the activity's onActivityResult under requestCode; the
            // listener is called here only on failure.
            activity.startIntentSenderForResult(intent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            listener.onQueryInventoryFinished(new IabResult(ERROR, "Purchase failed: " + e.getMessage()), null);
        }
    }

    /** Calls method number method (0-based) of the service with the API version and package first. */
    private Bundle call(int method, String... args) throws RemoteException {
        // Callers catch this and report code 6.
        if (service == null) throw new IllegalStateException("billing not set up");
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
            // After the interface token come API version 3, the app's package and then args in
            // order; a null arg is written as a null string.
            data.writeInt(3);
            data.writeString(context.getPackageName());
            for (String arg : args) data.writeString(arg);
            service.transact(IBinder.FIRST_CALL_TRANSACTION + method, data, reply, 0);
            // readException rethrows an exception the service reported, and the int after it is 0
            // when no Bundle was written.
            reply.readException();
            if (reply.readInt() == 0) throw new RemoteException("empty answer");
            return Bundle.CREATOR.createFromParcel(reply);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    private boolean verify(String signedData, String signature) {
        // An empty key or signature refuses the entry without trying to verify it.
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signature)) return false;
        try {
            // The key is Base64 DER in X.509 form, checked with SHA1withRSA over the UTF-8 bytes
            // of the data. Any decoding or crypto failure counts as unverified.
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            check.update(signedData.getBytes("UTF-8"));
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
