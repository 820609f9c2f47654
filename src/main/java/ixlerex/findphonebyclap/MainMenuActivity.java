/*
 * Main menu screen that opens three other screens from image taps and runs two interstitial ad
 * networks alongside. onCreate starts LongOperation, builds and loads the
 * com.google.android.gms.ads interstitial, then wires the taps. Android runs onResume after
 * onCreate, so the com.facebook.ads interstitial starts loading just after the LongOperation timer
 * starts. About five seconds later that timer tries to show it. The gms interstitial is shown only
 * after the information or find screens are launched, and only if it has finished loading.
 */
package ixlerex.findphonebyclap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class MainMenuActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView information;
    ImageView setting;
    ImageView findphn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        // Started before the views are found; its dialog blocks the menu for roughly 5 x 1000 ms,
        // giving the ad created in onResume time to load.
        new LongOperation(this).execute();

        // Must be assigned before loadAdmobAd, which calls mInterstitialAdMob without a null
        // check.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        information = findViewById(R.id.information);
        information.setOnClickListener(this);

        setting = findViewById(R.id.setting);
        setting.setOnClickListener(this);

        findphn = findViewById(R.id.findphn);
        findphn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only the three registered ids reach here; any other id falls through the switch and does
        // nothing.
        switch (view.getId()) {

            case R.id.information:
                startActivity(new Intent(this, WorksActivity.class));
                // The ad is requested after the new screen is launched; if it is not loaded yet,
                // showAdmobInterstitial skips it silently and the user simply sees WorksActivity.
                showAdmobInterstitial();
                break;

            case R.id.setting:
                // The settings path shows no gms interstitial; mark_SettingActivity runs its own
                // com.facebook.ads ad.
                startActivity(new Intent(this, mark_SettingActivity.class));
                break;

            case R.id.findphn:
                startActivity(new Intent(this, mark_MainActivity.class));
                showAdmobInterstitial();

                break;


        }

    }

    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    /**
     * Builds and configures the ad; it shows nothing. Each close triggers a reload, so a fresh
     * ad is prepared after every show.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {
        final com.google.android.gms.ads.InterstitialAd ad = new com.google.android.gms.ads.InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.interstitial_full_screen));

        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Preload the next interstitial once this one is closed
                loadAdmobAd();
            }
        });

        return ad;
    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        // isLoaded guards against showing before a load finishes or after a shown ad was consumed;
        // the reload from onAdClosed refills it.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }

    }


        private InterstitialAd interstitialAdFB;

        private void loadFBInterstitialAd() {
            // A new ad object is built on every call, replacing the previous one, so each resume
            // starts a fresh load.
            interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_intrestrial1));
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            interstitialAdFB.loadAd();
        }


        private void showFBInterstitial() {
            // Check if interstitialAd has been loaded successfully
            if (interstitialAdFB == null || !interstitialAdFB.isAdLoaded()) {
                return;
            }

            // Show the ad
            interstitialAdFB.show();
        }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after each launched screen closes, so
        // showFBInterstitial sees whichever ad object was created last.
        loadFBInterstitialAd();
    }

    private class LongOperation extends AsyncTask<String, Void, String> {
        private Activity activity;
        private ProgressDialog pd;

        public LongOperation(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background wait begins.
            pd = ProgressDialog.show(activity, "Please wait ", "Ads is loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Five one-second sleeps make a fixed wait of about 5 s; the result string is never
            // used.
            for (int i = 0; i < 5; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Clearing the interrupt flag lets the remaining sleeps run, so an interrupt
                    // shortens only the current second, not the whole wait.
                    Thread.interrupted();
                }
            }

            pd.dismiss();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the wait; if the ad has not loaded by then it is never
            // shown by this task.
            showFBInterstitial();

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}
