/*
 * Adapts the SponsorPay SDK to the ManagerBase ad interface, handling offer walls, rewarded videos
 * and interstitials, while banners, caching and more-games do nothing. init reads the app key and
 * security token from NMALib settings and starts the SDK. The interstitial, offer wall and video
 * launchers and requestNewCoins refuse to run until init has set m_bInitialised. Each launch
 * stores its placement in a static field, and the static SDK listeners and onActivityResult read
 * it back to report display, failure, click and dismiss events to NMALib. After an offer wall or
 * video closes, a delayed coin request reaches serverListener, which forwards the reward with a
 * flag saying whether it followed an offer wall.
 */
package com.zenlelor.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccessfulResponse;
import com.sponsorpay.publisher.interstitial.SPInterstitialAdCloseReason;
import com.sponsorpay.publisher.interstitial.SPInterstitialRequestListener;
import com.sponsorpay.publisher.mbe.SPBrandEngageClient;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;
import com.sponsorpay.utils.SponsorPayLogger;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FyberManager extends ManagerBase {

	private static final String DEBUG_TAG          = "FyberManager";
	/**
	 * Request codes passed to startActivityForResult; onActivityResult picks its branch on these
	 * values alone, so they must stay distinct from each other.
	 */
	public  static final int REQUEST_CODE_OFFER_WALL      = 11;
	public  static final int REQUEST_CODE_INTERSTITIAL    = 12;
	public  static final int REQUEST_CODE_REWARDED_VIDEO  = 13;

	private String m_fyberAppId;
	private String m_fyberSecurityToken;
	/**
	 * Static so initFyberUserId can run before the singleton exists; it must be set before init,
	 * which logs a null id but still starts the SDK with it.
	 */
	private static String m_fyberUserId         = null;
	/**
	 * Set true by an offer wall result and false by a video result; serverListener passes it to
	 * onRewardReceived, so a coin response is attributed to whichever of the two closed last.
	 */
	private static boolean isTokensRequestForOfferWall = false;
	/**
	 * Static so the static listeners can read it; each launch overwrites it, so if launches
	 * overlap, later callbacks report the most recent placement.
	 */
	private static String m_sLastLaunchedPlacement = null;

	private static FyberManager sharedInstance = null;
	public static FyberManager getInstance()
	{
		// Created lazily on the first call and reused afterwards.
		if(sharedInstance == null)
		{
			sharedInstance = new FyberManager();
		}
		return sharedInstance;
	}

	public static void initFyberUserId(String fyberUserId)
	{
		m_fyberUserId = fyberUserId;
	}

	@Override
	public void adBannerViewToAdLayout() {
		//banner ads not supported
		return;
	}

	@Override
	public void cacheInterstitial(String placement) {
		//caching not supported
		return;
	}

	@Override
	public void cacheMoreGames(String placement) {
		//caching not supported
		return;
	}

	@Override
	public void init() {
		// A successful init cannot repeat; a failed one leaves the flag false, so init can be
		// called again.
		if (m_bInitialised)
		{
			return;
		}

		m_fyberAppId = NMALib.getSetting("ApplicationKey_fyber");
		m_fyberSecurityToken = NMALib.getSetting("SecurityToken");
		// Missing either setting stops init with m_bInitialised still false, so every launch
		// returns false.
		if (m_fyberAppId == null || m_fyberSecurityToken == null)
		{
			NMALib.Log.e(DEBUG_TAG, "No Credentials");
			return;
		}

		// A null user id is only logged; startup continues.
		if(m_fyberUserId == null)
		{
			NMALib.Log.e(DEBUG_TAG, "Fyber user id is null;" +
					" Call NMALib.initFyberUserId() before calling NMALib.init()");
		}

		NMALib.Log.credentials(DEBUG_TAG, "Fyber app id: " + m_fyberAppId);
		
		Activity mainActivity = NMALib.getMainActivity();
		if ( mainActivity == null)
		{
			NMALib.Log.e(DEBUG_TAG, "Fyber init: failed to get main activity");
			return;
		}
		// The SDK is started against the main activity checked above, not an activity passed by
		// the caller.
		SponsorPay.start(m_fyberAppId, m_fyberUserId, m_fyberSecurityToken,
				mainActivity);

		// Do not show automatic pop-up notification when client receives a new reward from MBE client:
		// This will be handled by the client himself
		SPBrandEngageClient.INSTANCE.setShowRewardsNotification(false);

		// Do not show automatic pop-up notification when successfully requesting latest virtual
		// currency balance:
		// This will be handled by the client himself
		SponsorPayPublisher.displayNotificationForSuccessfullCoinRequest(false);

		if (NMALib.isDebugEnabled())
		{
			SponsorPayLogger.enableLogging(true);
		}

		// Set only after every SDK setup step above has run.
		m_bInitialised = true;

		NMALib.Log.d(DEBUG_TAG, "FyberManager initialised with version: " + SponsorPay.RELEASE_VERSION_STRING);
	}

	@Override
	public boolean launchInterstitial(Activity activity, final String placement) {
		if(!m_bInitialised)
		{
			return false;
		}
		// Stored before the request so interstitialListener can report under this placement.
		m_sLastLaunchedPlacement = placement;
		// The returned value is not used; the ad is shown by interstitialListener when one becomes
		// available, from the main activity rather than the activity argument.
		SponsorPayPublisher.getIntentForInterstitialActivity(NMALib.getMainActivity(),interstitialListener);

		// True only means the request was issued; a no-fill or error arrives later through
		// interstitialListener as onAdFailure.
		return true;
	}

	@Override
	public boolean launchMoreGames(Activity activity, String placement) {
		//more games not supported
		return false;
	}

	@Override
	public boolean launchOfferWall(Activity activity, String placement, String notificationMsg, final boolean showNotification) {
		if(!m_bInitialised)
		{
			Log.e(DEBUG_TAG,"launchOfferWall: manager is not initialised");
			return false;
		}

		m_sLastLaunchedPlacement = placement;

		// Posted to the UI thread, so the notification setting may change after the offer wall
		// intent below is built.
		NMALib.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SPBrandEngageClient.INSTANCE.setShowRewardsNotification(showNotification);
			}
		});

		// A null message keeps whatever coins notification text was set before.
		if (notificationMsg != null)
		{
			SponsorPayPublisher.setCustomUIString(SponsorPayPublisher.UIStringIdentifier.VCS_COINS_NOTIFICATION, notificationMsg);
		}

		Intent offerWallIntent = SponsorPayPublisher.getIntentForOfferWallActivity(NMALib.getMainActivity(),false);
		NMALib.getMainActivity().startActivityForResult(offerWallIntent, REQUEST_CODE_OFFER_WALL);
		// Display is reported as soon as the activity is started; the close is reported from
		// onActivityResult.
		NMALib.onAdDisplay(placement, NMALib.ManagerType.FYBER, NMALib.ADType.OFFER_WALL);

		return true;
	}

	@Override
	public boolean launchRewardedVideo(Activity activity, String placement, String notificationMsg, final boolean showNotification) {
		if(!m_bInitialised)
		{
			Log.e(DEBUG_TAG,"launchRewardedVideo: manager is not initialised");
			return false;
		}

		m_sLastLaunchedPlacement = placement;

		// Show the automatic reward pop-up from the MBE client only if requested by the caller
		NMALib.getMainActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SPBrandEngageClient.INSTANCE.setShowRewardsNotification(showNotification);
			}
		});

		// A null message keeps whatever reward notification text was set before.
		if (notificationMsg != null)
		{
			SponsorPayPublisher.setCustomUIString(SponsorPayPublisher.UIStringIdentifier.MBE_REWARD_NOTIFICATION, notificationMsg);
		}

		// Get an intent
		NMALib.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread; on success videoListener receives the intent and starts
				// it, while false is reported at once as a request error for the stored placement.
				boolean success = SponsorPayPublisher.getIntentForMBEActivity(NMALib.getMainActivity(), videoListener, serverListener);
				if (!success) {
					NMALib.onAdFailure(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_FAILED_STATUS_REQUEST_ERROR, NMALib.ADType.REWARDED_VIDEO, "getIntentForMBEActivity returned false");
				}
			}
		});

		// True even if the request later fails; those failures reach NMALib through onAdFailure.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored here: an offer wall close is always reported as closed,
		// then coins are requested 3 seconds later on the executor's own thread.
		if(requestCode==REQUEST_CODE_OFFER_WALL)
		{
			// Build a scheduled executor to handle the call to SponsorPayPublisher.requestNewCoins()
			// under the necessary delay:
			ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

			// Schedule a runnable to be called in 3 seconds:
			executor.schedule(new Runnable() {

				@Override
				public void run() {
					// The SDK delivers the coin result to serverListener.
					SponsorPayPublisher.requestNewCoins(NMALib.getMainActivity(), serverListener);
				}
			}, 3, TimeUnit.SECONDS);
			// The scheduled request still runs; the executor's thread ends after it.
			executor.shutdown();

			NMALib.onAdDismiss(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_DISMISS_STATUS_CLOSED,
					NMALib.ADType.OFFER_WALL);

			// Set before the 3-second delay ends, so the coin response scheduled above sees true.
			isTokensRequestForOfferWall = true;
		}

		// Maps the ENGAGEMENT_STATUS extra: CLOSE_FINISHED to completed, CLOSE_ABORTED to aborted,
		// ERROR to closed with error; any other string reports nothing, and a missing extra or
		// null data reports closed.
		if (requestCode == REQUEST_CODE_REWARDED_VIDEO) {
			if (data != null) {
				String brandEngageStatus = data.getStringExtra("ENGAGEMENT_STATUS");
				if(brandEngageStatus != null) {
					if (brandEngageStatus.equals("CLOSE_FINISHED")) {
						NMALib.onAdDismiss(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_DISMISS_STATUS_COMPLETED,
								NMALib.ADType.REWARDED_VIDEO);
					}
					if (brandEngageStatus.equals("CLOSE_ABORTED")) {
						NMALib.onAdDismiss(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_DISMISS_STATUS_ABORTED,
								NMALib.ADType.REWARDED_VIDEO);
					}
					if (brandEngageStatus.equals("ERROR")) {
						NMALib.onAdDismiss(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_DISMISS_STATUS_CLOSED_WITH_ERROR,
								NMALib.ADType.REWARDED_VIDEO);
					}
				}
				else
				{
					NMALib.onAdDismiss(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_DISMISS_STATUS_CLOSED,
							NMALib.ADType.REWARDED_VIDEO);
				}
			}
			else
			{
				NMALib.onAdDismiss(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_DISMISS_STATUS_CLOSED,
						NMALib.ADType.REWARDED_VIDEO);
			}

			// Cleared before the coin request is scheduled, so its reward is attributed to the
			// video.
			isTokensRequestForOfferWall = false;

			// Build a scheduled executor to handle the call to SponsorPayPublisher.requestNewCoins()
			// under the necessary delay:
			ScheduledThreadPoolExecutor mbeExecutor = new ScheduledThreadPoolExecutor(1);

			// Schedule a runnable to be called in 3 seconds:
			mbeExecutor.schedule(new Runnable() {

				@Override
				public void run() {
					SponsorPayPublisher.requestNewCoins(NMALib.getMainActivity(), serverListener);
				}
			}, 3, TimeUnit.SECONDS);
			// The scheduled request still runs; the executor's thread ends after it.
			mbeExecutor.shutdown();
		}

		if(requestCode == REQUEST_CODE_INTERSTITIAL)
		{
			// With null data no interstitial event is reported.
			if(data != null)
			{
				// The AD_STATUS extra is cast to the SDK's close-reason type; a missing extra
				// falls to the closed branch below.
				SPInterstitialAdCloseReason closeReason = (SPInterstitialAdCloseReason) data.getSerializableExtra("AD_STATUS");
				if(closeReason != null) {
					// Error and unknown reasons both report closed-with-error and log the
					// ERROR_MESSAGE extra.
					if (closeReason.equals(SPInterstitialAdCloseReason.ReasonError)
							|| closeReason.equals(SPInterstitialAdCloseReason.ReasonUnknown)) {

						String errorMessage = data
								.getStringExtra("ERROR_MESSAGE");
						NMALib.onAdDismiss(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_DISMISS_STATUS_CLOSED_WITH_ERROR,
								NMALib.ADType.INTERSTITIAL);
						NMALib.Log.e(DEBUG_TAG, errorMessage);					}

					// A click is reported as a click only, with no dismiss event.
					if (closeReason.equals(SPInterstitialAdCloseReason.ReasonUserClickedOnAd)) {
						NMALib.onAdClicked(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.ADType.INTERSTITIAL);
					}

					if (closeReason.equals(SPInterstitialAdCloseReason.ReasonUserClosedAd)) {
						NMALib.onAdDismiss(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_DISMISS_STATUS_CLOSED,
								NMALib.ADType.INTERSTITIAL);
					}
				}
				else
				{
					NMALib.onAdDismiss(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_DISMISS_STATUS_CLOSED,
							NMALib.ADType.INTERSTITIAL);
				}
			}

		}

	}

	@Override
	public void onBackPressed() {

		//back button press not supported
	}

	@Override
	public void onBannerVisibilityChange(boolean isNowVisible) {

		//banner ads not supported
	}

	@Override
	public void onDestroy() {
		//no specific handling needed
	}

	@Override
	public void onPause() {
		//no specific handling needed
	}

	@Override
	public void onResume() {
		//no specific handling needed
	}

	@Override
	public void onStart() {
		//no specific handling needed
	}

	@Override
	public void onStop() {
		//no specific handling needed
	}

	/**
	 * The notification setting changed here stays in effect for later coin requests, including the
	 * delayed ones from onActivityResult, until changed again.
	 */
	public boolean requestNewCoins(String userID, boolean requestingVirtualCurrencyNotification){
		if(!m_bInitialised)
		{
			return false;
		}
		// Optionally show automatic pop-up notification when successfully requesting latest virtual currency balance
		SponsorPayPublisher.displayNotificationForSuccessfullCoinRequest(requestingVirtualCurrencyNotification);
		// The result goes to serverListener and is flagged with whatever
		// isTokensRequestForOfferWall holds from the last offer wall or video close.
		SponsorPayPublisher.requestNewCoins(NMALib.getMainActivity(), serverListener, userID);
		return true;
	}

	//
	// Some Fyber callbacks
	//

	private static SPCurrencyServerListener serverListener = new SPCurrencyServerListener() {
		@Override
		public void onSPCurrencyServerError(SPCurrencyServerErrorResponse response) {
			// An error still reaches onRewardReceived, with an amount of 0.0.
			Log.e(DEBUG_TAG, "Fyber: onSPCurrencyServerError with error " + response.getErrorMessage());
			NMALib.onRewardReceived(0.0, isTokensRequestForOfferWall);
		}

		@Override
		public void onSPCurrencyDeltaReceived(SPCurrencyServerSuccessfulResponse response) {
			// The reported amount is the SDK's delta of coins since the latest transaction, not a
			// total balance.
			Log.d(DEBUG_TAG,"Fyber: onSPCurrencyDeltaReceived " + response.getDeltaOfCoins() + " with transaction id " + response.getLatestTransactionId());
			NMALib.onRewardReceived(response.getDeltaOfCoins(), isTokensRequestForOfferWall);
		}
	};

	/**
	 * Receives the outcome of the getIntentForMBEActivity request made in launchRewardedVideo.
	 */
	private static SPBrandEngageRequestListener videoListener = new SPBrandEngageRequestListener() {

		@Override
		public void onSPBrandEngageOffersAvailable(Intent intent) {
			Log.d(DEBUG_TAG,"onSPBrandEngageOffersAvailable");

			// With no main activity or no intent, nothing is reported for this request.
			if (NMALib.getMainActivity() != null && intent != null) {
				try
				{
					// The request code routes the close to the rewarded video branch of
					// onActivityResult; an exception while starting is reported as an internal
					// error.
					NMALib.getMainActivity().startActivityForResult(intent, REQUEST_CODE_REWARDED_VIDEO);
					NMALib.onAdDisplay(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.ADType.REWARDED_VIDEO);
				}
				catch(Exception e)
				{
					NMALib.onAdFailure(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_FAILED_STATUS_INTERNAL_ERROR
							, NMALib.ADType.REWARDED_VIDEO, "Exception triggered when trying to show ad");
				}
			}
		}

		@Override
		public void onSPBrandEngageError(String errorMessage) {
			Log.e(DEBUG_TAG, "onSPBrandEngageError: " + errorMessage);
			// This callback and the one below report under the fixed placement "fyber_video"
			// rather than m_sLastLaunchedPlacement.
			NMALib.onAdFailure("fyber_video", NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_FAILED_STATUS_UNKNOWN_ERROR,
					NMALib.ADType.REWARDED_VIDEO, errorMessage);
		}

		@Override
		public void onSPBrandEngageOffersNotAvailable() {
			Log.e(DEBUG_TAG, "onSPBrandEngageOffersNotAvailable");
			NMALib.onAdFailure("fyber_video", NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_FAILED_STATUS_NO_FILL,
					NMALib.ADType.REWARDED_VIDEO, "No videos available");
		}
	};

	private static SPInterstitialRequestListener interstitialListener = new SPInterstitialRequestListener() {
		@Override
		public void onSPInterstitialAdAvailable(Intent interstitialIntent) {
			// The request code routes the close to the interstitial branch of onActivityResult.
			NMALib.getMainActivity().startActivityForResult(interstitialIntent,
					REQUEST_CODE_INTERSTITIAL);

			NMALib.onAdDisplay(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.ADType.INTERSTITIAL);
		}

		@Override
		public void onSPInterstitialAdNotAvailable() {
			// No fill and errors are reported under the stored placement.
			NMALib.onAdFailure(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_FAILED_STATUS_NO_FILL, NMALib.ADType.INTERSTITIAL,
					"AdNotAvailable");
		}

		@Override
		public void onSPInterstitialAdError(String errorMessage) {
			NMALib.onAdFailure(m_sLastLaunchedPlacement, NMALib.ManagerType.FYBER, NMALib.NMAStatus.NMA_FAILED_STATUS_UNKNOWN_ERROR, NMALib.ADType.INTERSTITIAL,
					errorMessage);
		}
	};
}
