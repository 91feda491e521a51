/*
 * Shows a splash layout for three seconds and then opens MainActivity. onCreate starts loading a
 * Facebook interstitial and posts run with the delay. When run fires, it starts MainActivity,
 * shows the ad only if it is ready, and finishes. onPause sets ispause so that a run firing in the
 * background does nothing. onResume after a pause reposts run with the full delay, so the
 * countdown restarts each time the screen returns. onDestroy frees the ad and drops any pending
 * run.
 */
package mglp.addaudio.tovideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class SplashScreenActivity extends Activity {
	private Handler handler;
	private boolean ispause = false;
	/**
	 * Delay in seconds, multiplied by 1000 because postDelayed takes milliseconds.
	 */
	private int splashtime = 3;
	private InterstitialAd interstitialAd;

	Runnable run = new Runnable() {
		@Override
		public void run() {
			if (!ispause) {
				Intent go = new Intent(SplashScreenActivity.this, MainActivity.class);
				SplashScreenActivity.this.startActivity(go);
				// There is no wait for the ad, so if it has not loaded within the delay it is
				// skipped.
				showFacebookInterstitial();
				finish();
			}
		};

	};

	@Override
	protected void onPause() {
		super.onPause();
		ispause = true;
	}

	void loadFacebookInterstitial() {

		interstitialAd = new InterstitialAd(this, getString(R.string.facebook_Interstitial));

		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {

			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});

		interstitialAd.loadAd();
	}

	void showFacebookInterstitial() {
		// Bails out when the ad was never created or has not finished loading, and next when it
		// has been invalidated.
		if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
			return;
		}
		if (interstitialAd.isAdInvalidated()) {
			return;
		}
		interstitialAd.show();
	}

	@Override
	protected void onDestroy() {

		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		// Removing the pending run stops it from starting MainActivity after this screen is gone.
		handler.removeCallbacks(run);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back closes this activity together with those below it in the task.
		finishAffinity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ispause) {
			// Resuming after a pause restarts the full delay, in place of any run still pending.
			handler.removeCallbacks(run);
			handler.postDelayed(run, splashtime * 1000);
			ispause = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_mainsplash_screen);

		loadFacebookInterstitial();
		handler = new Handler();

		handler.postDelayed(run, splashtime * 1000);

	}
}
