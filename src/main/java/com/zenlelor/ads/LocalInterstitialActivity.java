/*
 * Shows full-screen interstitials from image files bundled in the app's assets, cycling through
 * them without repeats within a round. startInterstitial launches the activity only while none is
 * showing, guarded by s_showingInterstitial, which onDestroy clears. onCreate measures the screen
 * once, loads and caches the .jpg and .png images from NMALib's local interstitials folder, builds
 * the pool of unused indices and shows the index nextAd picks, scaled to fit. Tapping the image
 * finishes the activity, and display and dismiss are reported to NMALib under the placement
 * local_ad.
 */
package com.zenlelor.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class LocalInterstitialActivity extends Activity implements
		OnClickListener {

	private static final String DEBUG_TAG = "InterstitialActivity";

	/**
	 * Decoded images in asset-list order, static so they are kept across activity instances; the
	 * indices in s_availableAds point into this list.
	 */
	private static ArrayList<BitmapDrawable> s_localInterstitialBitmapDrawables = new ArrayList<BitmapDrawable>();
	/**
	 * Indices not yet shown in the current round; created in onCreate, which must happen before
	 * nextAd uses it.
	 */
	private static ArrayList<Integer> s_availableAds = null;
	/**
	 * Picks made in the current round.
	 */
	private static int step = 0;

	private Random randomGenerator = new Random();

	/**
	 * -1 marks unmeasured; onCreate stores the shorter screen side as width and the longer as
	 * height, so fitting always assumes portrait.
	 */
	private static float deviceWidth = -1.0f;
	private static float deviceHeight = -1.0f;

	public static boolean s_showingInterstitial = false;

	private RelativeLayout m_mainView;
	private ImageView m_interstitialImage;

	public LocalInterstitialActivity() {
		// Seeded with the current time in milliseconds.
		randomGenerator.setSeed(new Date().getTime());
	}

	private void loadLocalAds() {
		// Loads only while the list is empty, so a folder with no usable images is rescanned on
		// every launch.
		if (s_localInterstitialBitmapDrawables.isEmpty()) {
			AssetManager assetManager = getAssets();
			String[] adsList = null;
			try {
				adsList = assetManager.list(NMALib
						.getLocalInterstitalsFolder());
			} catch (IOException e) {
				NMALib.Log.e(DEBUG_TAG, "localInterstitialsFolder not found");
			}
			for (int i = 0; adsList != null && i < adsList.length; i++) {
				String imageName = adsList[i];
				// The extension check is case-insensitive; other files are skipped.
				if (imageName.toLowerCase().endsWith(".jpg")
						|| imageName.toLowerCase().endsWith(".png")) {
					String imagePath = NMALib.getLocalInterstitalsFolder()
							+ "/" + imageName;
					InputStream is = null;
					try {
						NMALib.Log.d(DEBUG_TAG, "Loading " + imagePath);
						is = this.getAssets().open(imagePath);
					} catch (IOException e) {
						NMALib.Log.d(DEBUG_TAG, imagePath + "not found");
					}
					if (is != null) {
						// Images that fail to open are skipped, so list positions follow only the
						// images that opened.
						s_localInterstitialBitmapDrawables
								.add((BitmapDrawable) BitmapDrawable
										.createFromStream(is, null));
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
			}

			NMALib.Log.d(DEBUG_TAG, "Ads loaded: "
					+ s_localInterstitialBitmapDrawables.size());
		} else {
			NMALib.Log.d(DEBUG_TAG, "Aleardy loaded");
		}
	}

	private int nextAd() {
		int nextAdIdx = 0;
		if (s_localInterstitialBitmapDrawables == null
				|| s_localInterstitialBitmapDrawables.isEmpty()) {
			// -1 tells setCurrentImage there are no ads.
			return -1;
		}

		// A round ends once step reaches the image count; the pool is refilled with every index
		// and the count restarts.
		if (step == s_localInterstitialBitmapDrawables.size()) {
			step = 0;
			s_availableAds.clear();
			for (int i = 0; i < s_localInterstitialBitmapDrawables.size(); i++) {
				s_availableAds.add(i);
			}
		}

		// Alternate between a random pick and the first remaining ad
		if (step % 2 == 0) {
			// Example with three images: step 0 takes a random index, say 1, leaving [0, 2]; step
			// 1 takes 0; step 2 takes 2 from [2]; on the next call step equals 3, so the pool
			// refills.
			int randomIndex = 0;
			// An empty pool leaves nextAdIdx at 0.
			if (!s_availableAds.isEmpty()) {
				randomIndex = randomGenerator.nextInt(s_availableAds.size());
				nextAdIdx = s_availableAds.get(randomIndex);
				s_availableAds.remove(randomIndex);
			}
		} else {
			if (!s_availableAds.isEmpty()) {
				nextAdIdx = s_availableAds.get(0);
				s_availableAds.remove(0);
			}
		}

		step++;
		return nextAdIdx;
	}

	private void setCurrentImage(final int index) {
		// A negative index or no images finishes the activity; an index past the end returns
		// without showing anything.
		if (index < 0 || s_localInterstitialBitmapDrawables == null
				|| s_localInterstitialBitmapDrawables.isEmpty()) {
			Log.e(DEBUG_TAG, "No Ads");
			finish();
			return;
		}

		if (index >= s_localInterstitialBitmapDrawables.size()) {
			return;
		}

		// Posted to the view so the image work runs on the UI thread after onCreate has attached
		// the view.
		m_mainView.post(new Runnable() {
			@Override
			public void run() {
				m_interstitialImage.setVisibility(View.INVISIBLE);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					m_interstitialImage
							.setBackgroundDrawable(s_localInterstitialBitmapDrawables
									.get(index));
				} else {
					m_interstitialImage
							.setBackground(s_localInterstitialBitmapDrawables
									.get(index));
				}

				BitmapDrawable currentImage = s_localInterstitialBitmapDrawables
						.get(index);

				// Fits the image inside the screen keeping its aspect ratio: for a 1080x1920
				// screen and an 800x600 image, scale is min(1.35, 3.2) = 1.35, giving 1080x810.
				float scale = Math.min(deviceWidth
						/ currentImage.getBitmap().getWidth(), deviceHeight
						/ currentImage.getBitmap().getHeight());
				m_interstitialImage.getLayoutParams().width = (int) (currentImage
						.getBitmap().getWidth() * scale);
				m_interstitialImage.getLayoutParams().height = (int) (currentImage
						.getBitmap().getHeight() * scale);

				m_interstitialImage.setVisibility(View.VISIBLE);
			}
		});
	}

	public static void startInterstitial(Activity activity) {
		// Returns at once while an interstitial is showing; the flag is cleared only in onDestroy.
		if (s_showingInterstitial) {
			return;
		}
		s_showingInterstitial = true;

		Intent intent = new Intent(activity, LocalInterstitialActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Measured once per process and reused by later instances.
		if (deviceWidth < 0 || deviceHeight < 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			deviceHeight = (metrics.widthPixels < metrics.heightPixels) ? metrics.heightPixels
					: metrics.widthPixels;
			deviceWidth = (metrics.widthPixels < metrics.heightPixels) ? metrics.widthPixels
					: metrics.heightPixels;
		}

		// With no folder configured the activity finishes straight away.
		if (NMALib.getLocalInterstitalsFolder() != null) {
			loadLocalAds();

			// Built once; later rounds are refilled by nextAd.
			if (s_availableAds == null) {
				s_availableAds = new ArrayList<Integer>();
				for (int i = 0; i < s_localInterstitialBitmapDrawables.size(); i++) {
					s_availableAds.add(i);
				}
			}

			m_mainView = new RelativeLayout(this);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			m_interstitialImage = new ImageView(this);
			m_interstitialImage.setLayoutParams(imageParams);
			m_interstitialImage.setOnClickListener(this);

			// Runs before the image is added to the layout; the posted update applies afterwards.
			setCurrentImage(nextAd());

			m_mainView.addView(m_interstitialImage);
			this.setContentView(m_mainView);
			// With no image to show, setCurrentImage has finished the activity: no display.
			if (!isFinishing())
				NMALib.onAdDisplay("local_ad", NMALib.ManagerType.PLAYHAVEN,
						NMALib.ADType.INTERSTITIAL);
		} else {
			finish();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		finish();

	}

	/**
	 * Dismiss is reported on every destroy, including when onCreate finished without showing an
	 * ad.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		s_showingInterstitial = false;
		NMALib.onAdDismiss("local_ad", NMALib.ManagerType.PLAYHAVEN,
				NMALib.NMAStatus.NMA_DISMISS_STATUS_CLOSED,
				NMALib.ADType.INTERSTITIAL);
	}

}
