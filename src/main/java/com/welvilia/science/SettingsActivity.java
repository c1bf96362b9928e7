/*
 * Offers a sound switch and a purchase that removes ads. The switch flips the mute flag in the
 * Data preferences and copies it into AppState.muted, which QuizActivity reads before playing
 * sounds or vibrating. BillingHelper is set up with the licence key from resources. Once setup
 * succeeds, the inventory is queried and purchaseListener stores whether the remove-ads item is
 * owned as premium, in both preferences and AppState. A purchase started from the button ends in
 * inventoryListener, which queries the inventory again so the premium flag follows.
 */
package com.welvilia.science;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvilia.quiz.science.R;
import com.welvilia.science.billing.BillingHelper;
import com.welvilia.science.billing.IabResult;
import com.welvilia.science.billing.Inventory;
import com.welvilia.science.billing.Purchase;

public class SettingsActivity extends AppCompatActivity {


    TextView soundButton;
    TextView removeAdsButton;
    BillingHelper billingHelper;


    SharedPreferences prefs;

    public void queryInventory() {
        billingHelper.queryInventory(purchaseListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.older_settings);



        FrameLayout progressHolder = findViewById(R.id.progressBarHolder);

        prefs = getSharedPreferences("Data", 0);

        soundButton = findViewById(R.id.sound);
        removeAdsButton = findViewById(R.id.removead);

        String base64EncodedPublicKey = getString(R.string.app_lic_key);

        billingHelper = new BillingHelper(this, base64EncodedPublicKey);


        // Set up the BillingHelper and query the user's inventory
        billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d("xxx", "In-app Billing setup failed: " + result);
                } else {
                    Log.d("xxx", "In-app Billing is set up OK");
                    queryInventory();
                }
            }
        });

        // On entry the label and colour reflect the stored flag, red for muted and green for sound
        // on.
        if (prefs.getBoolean("mute", false)) {

            soundButton.setText(R.string.soundoff);
            soundButton.setBackgroundResource(R.color.red);

        } else {

            soundButton.setText(R.string.soundon);
            soundButton.setBackgroundResource(R.color.green);

        }

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = prefs.edit();
                // Decides from the stored value rather than the label, then writes the opposite.
                if (prefs.getBoolean("mute", false)) {

                    soundButton.setText(R.string.soundon);
                    soundButton.setBackgroundResource(R.color.green);
                    editor.putBoolean("mute", false);

                } else {

                    soundButton.setText(R.string.soundoff);
                    soundButton.setBackgroundResource(R.color.red);
                    editor.putBoolean("mute", true);
                }

                editor.apply();
                // Read back after apply, which updates the in-memory preferences immediately, so
                // AppState receives the value just written.
                AppState.getInstance().muted = prefs.getBoolean("mute", false);
            }
        });



        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 10001 is the request code for the purchase flow, and inventoryListener receives
                // its outcome.
                billingHelper.launchPurchaseFlow(SettingsActivity.this, "com.welvilia.quiz.science.removead", 10001,
                        inventoryListener, "removead");
            }
        });
    }



    // Passed to the purchase flow; re-queries the inventory once the remove-ads item was bought
    BillingHelper.OnInventoryQueryListener inventoryListener = new BillingHelper.OnInventoryQueryListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Purchase inv) {


            // A successful result for any other item triggers nothing.
            if (!result.isFailure()) {

                if (inv.getSku().equals("com.welvilia.quiz.science.removead")) {

                    queryInventory();
                }
            }
        }
    };
    BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Inventory info) {

            SharedPreferences.Editor editor = prefs.edit();


            // A failed query turns premium off in AppState for the running app.
            if(result.isFailure()) {
                editor.putBoolean("premium", false);

                AppState.getInstance().premium = false;
            } else {
                editor.putBoolean("premium", info.hasPurchase("com.welvilia.quiz.science.removead"));

                AppState.getInstance().premium = info.hasPurchase("com.welvilia.quiz.science.removead");

                editor.apply();
            }
        }
    };


    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();


    }


}
