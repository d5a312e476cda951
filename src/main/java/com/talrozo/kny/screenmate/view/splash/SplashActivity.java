package com.talrozo.kny.screenmate.view.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.talrozo.kny.screenmate.R;
import com.talrozo.kny.screenmate.ads.AdsManager;
import com.talrozo.kny.screenmate.config.FetchPreConfig;
import com.talrozo.kny.screenmate.core.task.CopyDataTask;
import com.talrozo.kny.screenmate.util.LogDebug;
import com.talrozo.kny.screenmate.util.SharedPreferenceUtil;
import com.talrozo.kny.screenmate.view.main.MainActivity;
import com.talrozo.kny.screenmate.view.webview.WebviewActivity;

/**
 * Entry screen that starts billing, ads, config fetch and data copy, then hands off to
 * WebviewActivity or MainActivity. It also receives the billing callbacks.
 */
public class SplashActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    private final String TAG = this.getClass().getSimpleName();
    private BillingProcessor bp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        bp = new BillingProcessor(this, getString(R.string.billing_license), this);
        bp.initialize();
        AdsManager.getInstance().init(this);
        new FetchPreConfig(this).execute();
        // Navigation below does not wait for this task or the config fetch to finish.
        new CopyDataTask(this, new CopyDataTask.CopyDataListener() {
            @Override
            public void OnCopyDataSuccessful() {

            }
        }).execute();

        //get intent
        Intent intent = getIntent();
        // An incoming "url" extra goes straight to WebviewActivity with no delay, and MainActivity
        // is not started.
        if (intent.hasExtra("url")) {
            String openUrl = intent.getStringExtra("url");
            LogDebug.i(TAG, "openUrl: " + openUrl);
            Intent intent_open_url_browser = new Intent(SplashActivity.this, WebviewActivity.class);
            intent_open_url_browser.putExtra("url", openUrl);
            startActivity(intent_open_url_browser);
            finish();
        } else {
            // MainActivity opens after 1500 ms whether or not billing has initialized, so the
            // "vip" flag may still hold its previous value at that point.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // This method will be executed once the timer is over
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }, 1500);
        }


    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        /*--
         * Called then requested PRODUCT ID was successfully purchased
         */
        LogDebug.i(TAG, "onProductPurchased");
    }

    @Override
    public void onPurchaseHistoryRestored() {
        /*--
         * Called then purchase history was restored and the list of all owned PRODUCT ID's
         * was loaded from Google Play
         */
        LogDebug.i(TAG, "onPurchaseHistoryRestored");
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        /*--
         * Called then some troubles with in-app purchase occurred. These troubles can be of
         * two types: Google Play service is not available on device, or Exception occurred
         * while this call. You can read more in documentation of the library and in source code
         * itself.
         */
        LogDebug.i(TAG, "onBillingError");
    }

    @Override
    public void onBillingInitialized() {
        /*--
         * Called then BillingProcessor was initialized and it's ready to purchase
         */
        bp.loadOwnedPurchasesFromGoogle();
        bp.listOwnedProducts();
        // Runs after the owned-purchase load above, so the check sees the refreshed list.
        checkPurchase();
        LogDebug.i(TAG, "onBillingInitialized");
    }

    private void checkPurchase() {
        boolean is_purchase = bp.isPurchased(getString(R.string.remove_ads));
        LogDebug.i(TAG, "checkPurchase() " + is_purchase);
        // The flag is written on every check, so a product that is no longer reported as purchased
        // resets "vip" to false.
        if (is_purchase) {
            SharedPreferenceUtil.getInstance(this).putBoolean("vip", true);
        } else {
            SharedPreferenceUtil.getInstance(this).putBoolean("vip", false);
        }
    }
}
