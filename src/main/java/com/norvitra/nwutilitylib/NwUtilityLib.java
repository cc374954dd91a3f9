package com.norvitra.nwutilitylib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.norvitra.Utils.NotificationPublisher;
import com.norvitra.Utils.NwHttpConnection;
import com.norvitra.Utils.NwUtilityLibConstants;
import com.norvitra.nwutilitylib.Notifications.NotificationsManager;
import com.norvitra.nwutilitylib.PushNotifications.NwGCMManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NwUtilityLib class manages initial settings, as well as access to internet / storage features
 * When NwUtilityLib functions have callbacks, the delegate needs to be set using NwUtilityLib.SetDelegate()
 */
public class NwUtilityLib {
	/**
	 * All state is static and shared by every instance. initAppContext must run first, because
	 * most methods read mActivity and give up or fail without it.
	 */
	private static Activity mActivity = null;
	private static NwUtilityLibDelegate mUtilityLibDelegate = null;
	private static NwUtilityLib sharedInstance = null;
	private static String mBundleId = null;
	private static String mLanguageCode =null;
	private static String mServerAddress =null;
	private static int mIconId = -1;
	/**
	 * Maps the caller's notification id to the request code of its alarm. The constructor creates
	 * this map, so each new NwUtilityLib replaces it with an empty one and drops the ids scheduled
	 * before.
	 */
	private static Map<String, Integer> mMapNotification;	
	/**
	 * Used both as the notification id and as the PendingIntent request code of the alarm.
	 */
	private static int mNotificationCount;
	
	private static NwGoogleCloud cloudInstance=null;
    
	private final String TAG = "NwUtilityLib";	
	public native static void nativeInit();	
	
	public NwUtilityLib(){
		mMapNotification  = new HashMap<String, Integer>();
	}
	
	
	/**
	 * Needs to be called when application is resumed; used for notifications purposes
	 */
	public static void onResume(){
		if(mActivity!=null){
	        NotificationManager notificationManager = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
	        if (notificationManager != null) {
	        	// Only notifications already shown are removed here; alarms still pending stay
	        	// scheduled, so the count starts again only when no id is left in the map.
	        	if(mMapNotification.isEmpty())
	        		mNotificationCount =0;
	        	notificationManager.cancelAll();
	        }	
		}
	}
	
	
	/********************************************  NOTIFICATION METHODS **********************************************/
	
	protected boolean isDozeSupported(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
	}
	
	/**
	 * isIgnoringBatteryOptimizations exists only from API 23, so call this only after
	 * isDozeSupported() returns true.
	 */
	private boolean isDozeWhiteListed(){		
	    PowerManager powerMan = (PowerManager)mActivity.getSystemService(Context.POWER_SERVICE);

	    if (powerMan.isIgnoringBatteryOptimizations(mActivity.getPackageName())) 
	    {
	    	return true;
	    }else{
	    	return false;
	    }
	}
	
	/**
	 * Schedule a local notification to be shown in a number of seconds in the notification bar.
	 *@deprecated please use ScheduleLocalNotif(String[]) instead
	 */
	@Deprecated
	public void ScheduleLocalNotif(String idNotif, int delayInSeconds, String titleParam, String messageParam){
		if(mActivity ==null){
			Log.e(TAG, "ScheduleNotif: null activity; call will be ignored");
			return; 
		}
		
		long futureInMillis = 0;
		String title = null;
		String message = null;
		
		title = titleParam;
		message = messageParam;
		
		if(title ==null){
			Log.e(TAG, "ScheduleNotif: null titleParam; call will be ignored");
			return;
		}
		if(message ==null){
			Log.e(TAG, "ScheduleNotif: null messageParam; call will be ignored");
			return;
		}
		
		Context appContext = mActivity.getApplicationContext();
		if(appContext ==null){
			Log.e(TAG, "ScheduleNotif: null appContext; call will be ignored");
			return;
		}
		
		// The first id gets 0 and each later call gets the previous value plus 1. Scheduling "a",
		// then "b", then "a" gives 0, 1, 2. The second "a" overwrites its entry, so the alarm with
		// code 0 can no longer be cancelled by id.
		if(mMapNotification.isEmpty()){
			mNotificationCount =0;
			mMapNotification.put(idNotif, mNotificationCount);
			
		}else{
			mNotificationCount++;
			mMapNotification.put(idNotif, mNotificationCount);
		}
		
		Notification.Builder builder = new Notification.Builder(appContext);
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setAutoCancel(true);
		
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one content
		// intent that reopens the activity class.
		Intent intent = new Intent(appContext, mActivity.getClass());
		PendingIntent mainActivity = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(mainActivity);			
		
		// This check comes after the counter and map update, so a rejected call still uses up a
		// counter value and leaves its id in the map.
		if(mIconId ==-1){
			Log.e(TAG, "ScheduleNotif: iconId not set; Please call setNotificationIcon(int nIconId);  call will be ignored");
			return;
		}
		builder.setSmallIcon(mIconId);
		
		Notification notification;
		// Notification.Builder.build() exists only from API 16.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		    notification = builder.getNotification();
		}
		else {
		    notification = builder.build();
		}
		// Replaces all flags with FLAG_AUTO_CANCEL alone.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		Intent notificationIntent = new Intent(appContext, NotificationPublisher.class);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, mNotificationCount);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
		// The counter as request code keeps each alarm's PendingIntent distinct. CancelLocalNotif
		// rebuilds one with the same code and component to cancel it; the extras play no part in
		// that match.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, mNotificationCount, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// The 1000L keeps the product in long. With int, any delay above 2,147,483 seconds would
		// overflow; 3,000,000 s becomes 3,000,000,000 ms.
		futureInMillis = SystemClock.elapsedRealtime() + delayInSeconds * 1000L;
		AlarmManager alarmManager = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
        // The order matters: the API 23 check must short-circuit before isDozeWhiteListed. The
        // alarm runs on elapsed time and wakes the device. It may fire while idle only when the
        // app is exempt from battery optimizations.
        if(isDozeSupported() && isDozeWhiteListed()){
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
        }else{
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
        }

	}
	
	/**
	 * Cancel a scheduled local notification with a specified id
	 *@deprecated please use CancelLocalNotif() instead
	 */
	@Deprecated
	public void CancelLocalNotif(String notifId){
		// The map is null only if no NwUtilityLib was ever constructed.
		if(getMapNotification()==null){
			Log.e(TAG, "CancelLocalNotif: notifications queue is empty; call will be ignored");
			return;
		}
		
		if(getMapNotification().isEmpty()){
			Log.e(TAG, "CancelLocalNotif: notifications queue is empty; call will be ignored");
			return;
		}
		
		if(!getMapNotification().containsKey(notifId)){
			Log.e(TAG, "CancelLocalNotif: the requested notification was not scheduled; call will be ignored");
			return;
		}
		
		//must be done on UI thread
		mActivity.runOnUiThread(new Runnable(){
			String notifId;
			public Runnable init(String notifIdParam){
				notifId=notifIdParam;
				return this;
			}
			 
		    @Override
		    public void run(){
		    	if(getMapNotification() ==null || !getMapNotification().containsKey(notifId))
		    		return;
				int counterNotification = getMapNotification().get(notifId);
				Context appContext = mActivity.getApplicationContext();
				Intent notificationIntent = new Intent(appContext, NotificationPublisher.class);
				// Flags 0 returns the matching PendingIntent if one exists; otherwise a new one is
				// made just to be cancelled.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, counterNotification, notificationIntent, 0);
				AlarmManager alarmManager = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
				// The counter is not lowered, so freed codes are never reused.
				getMapNotification().remove(notifId);
		    }
		}.init(notifId));
	}
	
	
	/**
	 * Schedule a list of notifications 
	 * @param notifications the notifications to schedule, passed on to NotificationsManager
	 */
	
	public void ScheduleLocalNotif(String[] notifications) {
		NotificationsManager.JScheduleNotifications(notifications);
	}
	

	/**
	 * We use this function in order to clear the notifications of the applications that are already displayed, thus clearing the clutter
	 */
	public void CancelLocalNotif(){
		NotificationsManager.CancelAllSystemNotifications();
	}
	
	
	/**
	 * Deprecated: old method of setting the small notification icon; use setDefaultIconsForNotifications instead 
	 * @param iconId {R.drawable.[iconImageFile]}
	 */
	@Deprecated
	public void setNotificationIcon(int iconId){
		mIconId = iconId;
	}

	
	/**
	 * Function to set the drawable IDs of the icons used for notifications
	 * @param smallIcon, the small notification icon
	 * @param largeIcon, the large notification icon
	 */
	
	public void setDefaultIconsForNotifications(int smallIcon, int largeIcon){
		NotificationsManager.setDefaultLargeNotificationIcon(largeIcon);
		NotificationsManager.setDefaultSmallNotificationIcon(smallIcon);
	}
	
	
	/********************************************  PUSH NOTIFICATION METHODS **********************************************/
	
	/**
	 * Start push notifications service
	 * @param delayInMilliSeconds delay time
	 * @param category (department) push notification name
	 */
	public void startPushNotificationRegistration(long delayInMilliSeconds, String category){
		NwGCMManager.Init(delayInMilliSeconds, category);
	}
	
	/**
	 * Init push notification data
	 * @param senderId - sender id
	 * @param clientId - client id
	 * @param clientSecret - client secret
	 */
	public void initPushNotificationData(String senderId, String clientId, String clientSecret){
		NwGCMManager.initPushNotificationData(senderId,clientId,clientSecret);
	}
	
	
	/**
	 * Get additional data from intent
	 * @param intent main activity intent
	 */
	public void GetExtraFromIntent(Intent intent){
		NwGCMManager.getExtraFromIntent(intent);
	}
	
	
	/********************************************  CLOUD METHODS **********************************************/

	
	/**
	 * Sign in to Google Cloud
	 */
    public void signInToGoogle() {
    	// cloudInstance is set only by onCreate(Bundle).
    	if(cloudInstance ==null){
    		Log.e(TAG, "Please call NwUtilityLib.OnCreate first!");
    		return;
    	}else{
    		cloudInstance.signIn();	    		
    	}
    }
	
	/**
	 * Read file from Google Drive Cloud
	 * @param fileName - name of the file to read
	 */
    public boolean ReadDataFromCloud(String fileName){
    	if(cloudInstance==null){
    		Log.e(TAG, "Please call NwUtilityLib.OnCreate first!");
    		return false;
    	}
    	if(fileName ==null){
    		Log.e(TAG, "Filename cannot be null");
    		return false;
    	}
    	
        // The login check asks NwGoogleCloud.sharedInstance(), the same object onCreate stores in
        // cloudInstance.
        NwGoogleCloud sharedInstance = NwGoogleCloud.sharedInstance();
        if(!sharedInstance.isLoggedInToGoogle()){
        	Log.e(TAG, "User is not logged in");
        	return false;    	
        }else{
        	cloudInstance.readData(fileName);
        	return true;
        }
    }        
		
	
	/**
	 * Write file to cloud using Google Drive Cloud Storage
	 * Rejects data whose size is above 25165824
	 */
    public boolean WriteFileToCloud(String fileName, byte[] data, int dataSize){
    	// The limit applies to dataSize as passed; data itself is handed on whole. Sizes up to and
    	// including 25165824 pass.
    	if(dataSize > 25165824){
    		Log.e(TAG, "Data is limited to 3 MB!");
    		return false;
    	}
    	if(fileName ==null){
    		Log.e(TAG, "Filename cannot be null");
    		return false;
    	}
    	
        NwGoogleCloud sharedInstance = NwGoogleCloud.sharedInstance();
        // The login state is checked before cloudInstance, so without onCreate this logs the login
        // error when not logged in.
        if(!sharedInstance.isLoggedInToGoogle()){
        	Log.e(TAG, "User is not logged in");
        	return false;    	
        }else{
        	if(cloudInstance ==null){
        		Log.e(TAG, "Please call NwUtilityLib.OnCreate first!");
        		return false;
        	}else{
            	cloudInstance.WriteFile(fileName, data);
            	return true;
        	}
   
        }
    }
    
    /**
     * Only the first call builds the cloud instance, with the mActivity and delegate current at
     * that moment. initAppContext and SetDelegate must therefore come first. Later calls only
     * forward the bundle.
     */
    public static void onCreate(Bundle savedInstanceState){
    	if(cloudInstance ==null){
        	NwGoogleCloud.initCloud(mActivity, mUtilityLibDelegate);
    		cloudInstance = NwGoogleCloud.sharedInstance();
    	}
		cloudInstance.onCreate(savedInstanceState);

    }
   
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
    	// Results are ignored until onCreate has run.
    	if(cloudInstance!=null){
    		cloudInstance.onActivityResult(requestCode, resultCode, data);
    	}	    	
    }
	
	
	/********************************************  OTHER ALL-PUPOSE  METHODS **********************************************/
	
	public static NwUtilityLib sharedInstance(){
		// Lazily creates the one shared instance; its constructor resets the notification map.
		if(sharedInstance ==null){
			sharedInstance = new NwUtilityLib();
		}
		return sharedInstance;
	}
	
	/**
	 * Set delegate
	 */
	public void SetDelegate(NwUtilityLibDelegate delegate){
		mUtilityLibDelegate = delegate;
	}
	
	/**
	 * Get delegate
	 */
	public static NwUtilityLibDelegate getDelegate(){
		return mUtilityLibDelegate;
	}
	
	
	/**
	 * Get OS Version
	 */
	public String getOsVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
    /**
     * Helps with validating Network connectivity.
     * */
    public boolean hasInternetConnection() {
    	System.out.println("java hasInternetConnection");
        boolean hasConnectivity = false;
        
        if(mActivity ==null){
        	Log.e(TAG, "null activity. Please call initAppActivity");
        	return false;
        }
        
        ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // No active network means no connectivity.
        if (activeNetwork == null) {
            hasConnectivity = false;
        } else {
            hasConnectivity = activeNetwork.isConnected();
        }
        return hasConnectivity;        
    }
    
	/**
    * Checks whether the the application was installed from Play Store
    * @return true if the application was installed from Play Store, false otherwise
    * */
	public boolean isAppInstalledFromPlayStore(){
		boolean bRet = false;
		if(mActivity ==null){
			Log.e(TAG, "Null main activity! Cannot check the source of the download");
			return false;
		}
		PackageManager pkgManager = mActivity.getPackageManager();
		if(pkgManager ==null){
			Log.e(TAG, "Null package manager! Cannot check the source of the download");
			return false;
		}
		
		// The installer name is null when the installing source is unknown; that returns false.
		String sSource = pkgManager.getInstallerPackageName(mActivity.getPackageName());
		if (sSource !=null){
			if(sSource.equals("com.android.vending")){
				bRet = true;	
			}
		}
		
		return bRet;		
	} 
	
	/**
	* Will read the version name from the application
	* @return version name as String if success, null otherwise
	* */
	public String getVersionName(){
		String sRet = null;
		if(mActivity ==null)
			return sRet;
		
		try {
			PackageManager pm = mActivity.getApplicationContext().getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(mActivity.getApplicationContext().getPackageName(), 0);
			// versionName is null if the manifest sets none.
			sRet = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {			
			e.printStackTrace();
		}
		return sRet;
	}
	
	/**********************************   INITIALIZATION METHODS *************************************/
    
    public void initEnvironmentParams(String bundleId, String languageCode, String serverAddress){
    	mLanguageCode = languageCode;
    	mBundleId = bundleId;
    	mServerAddress = serverAddress;
    }
    
    public void changeServerAddress(String serverAddress){
    	mServerAddress = serverAddress;
    }
    
    public void initAppContext(Activity activity, Bundle savedInstanceState){
    	// The activity must be non-null; its application context feeds NotificationsManager.
    	// mActivity is set before nativeInit runs.
    	mActivity = activity;
    	NotificationsManager.SetContext(activity.getApplicationContext(), activity.getIntent().getExtras());
    	NwGCMManager.setActivity(activity);
    	nativeInit();
    }
	
	
	/**
	 * Opens the store page of the application so that the user can rate it
	 */
	@SuppressWarnings("deprecation")
	public void RateMe(String appId) {

		/* Detect the store the application was installed from */
		Context appContext = mActivity.getApplicationContext();
		PackageManager pkgManager = appContext.getPackageManager();
		String hostPackage = pkgManager.getInstallerPackageName(appContext.getPackageName());
		
		if(hostPackage != null) {
			if(hostPackage.contains("amazon")) {
				/* It's currently running on Amazon Appstore */
				RateMeLaunch(appContext, "amzn://apps/android?p=", "http://www.amazon.com/gp/mas/dl/android?p=", appId);
				return;
			}
			
			if(hostPackage.contains("samsung")) {
				/* It's currently running on Samsung Galaxy Apps */
				RateMeLaunch(appContext, "samsungapps://ProductDetail/", "http://www.samsungapps.com/appquery/appDetail.as?appId=", appId);
				return;
			}
		} else {
			List<PackageInfo> listPackageInfo = pkgManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);
			for(PackageInfo packageInfo : listPackageInfo) {
				if(packageInfo.packageName.contains("samsungapps")) {
					/* A Samsung store package is installed */
					RateMeLaunch(appContext, "samsungapps://ProductDetail/", "http://www.samsungapps.com/appquery/appDetail.as?appId=", appId);
					return;
				}
			}
		}
		/* Fallback: launch on GooglePlay */
		RateMeLaunch(appContext, "market://details?id=", "http://play.google.com/store/apps/details?id=", appId);
	}
	
	/**
	 * Opens the store page, falling back to the web page when no app handles the store uri
	 * @param appContext
	 * @param detailUri
	 * @param webUri
	 * @param bundleId
	 */
	private void RateMeLaunch(Context appContext, String detailUri, String webUri, String bundleId) {
		// Tries the store's own uri scheme, then the web page. If neither can be handled, nothing
		// is shown and no error is reported. FLAG_ACTIVITY_NEW_TASK is required to start an
		// activity from an application context.
		try {
		    Intent intent = new Intent(Intent.ACTION_VIEW,
		            Uri.parse(detailUri + bundleId));
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    appContext.startActivity(intent);
		} 
		catch (ActivityNotFoundException anfe) 
		{
		    try {
		        Intent intent = new Intent(Intent.ACTION_VIEW,
		                Uri.parse(webUri + bundleId));
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        appContext.startActivity(intent);
		    } 
		    catch (ActivityNotFoundException anfe2) {
		    }
		}		
	}
	
	/**
	 * Returns null when the activity is unset or the installer is unknown.
	 */
	public String getApplicationSource(){
		String sRet = null;
		if(mActivity ==null){
			Log.e(TAG, "Null main activity! Cannot check the source of the download");
			return sRet;
		}
		
		PackageManager pkgManager = mActivity.getPackageManager();
		if(pkgManager ==null){
			Log.e(TAG, "Null package manager! Cannot check the source of the download");
			return sRet;
		}
		
		sRet = pkgManager.getInstallerPackageName(mActivity.getPackageName());
		
		return sRet;
	}
	/**
	 * Checks whether the device is rooted
	 * */
	public boolean isDeviceRooted() {
	    String buildTags = Build.TAGS;
	    boolean bIsRooted = true;
	    if (buildTags == null || !buildTags.contains("test-keys")) {
	        //Check SuperUser Apps
	        String SU_Apps[] = new String[]{
	                "/system/app/Superuser.apk",
	                "/sbin/su",
	                "/system/bin/su",
	                "/system/xbin/su",
	                "/data/local/xbin/su",
	                "/data/local/bin/su",
	                "/system/sd/xbin/su",
	                "/system/bin/failsafe/su",
	                "/data/local/su"
	        };
	
	        for (String path : SU_Apps) {
	            if (new File(path).exists()) {
	            	return bIsRooted;
	            }
	        }
	        
	        //run "which su"
	        Process process = null;
	        String response;
	        try {
	            String strcmd[] = new String[] { "/system/xbin/which", "su" };
	            process = Runtime.getRuntime().exec(strcmd);
	            BufferedReader in = new BufferedReader(new InputStreamReader(
	                    process.getInputStream()));
	            response = in.readLine();
	        } catch (Throwable e) {
	            if (process != null) {
	                process.destroy();
	            }
	            return false;
	        }
	        
	        if (response != null) {
	            if (process != null) {
	                process.destroy();
	            }
	            return bIsRooted;
	        }
	        if (process != null) {
	            process.destroy();
	        }
	        bIsRooted = false;
	    }
		return bIsRooted;
	}
	
	public boolean IsIpAddressValid(String ipAddress){
		boolean bValid = false;
		if(ipAddress ==null)
			return bValid;
		List<String> ipParts = new ArrayList<String>( Arrays.asList(ipAddress.split("\\.", -1)));
		if(ipParts.size() !=4)
			return bValid;
		else{
			for(int i=0; i<ipParts.size(); i++){
				String sNum = ipParts.get(i);
				int nNum;
				try {
					nNum = Integer.parseInt(sNum);
				} catch (NumberFormatException e) {
					return bValid;
				}
				if((nNum < 0) || (nNum > 255))
					return bValid;
			}
			bValid = true;
		}
		return bValid;
	}
	
	/**
	 * Queries the server to find out if there is a daily gift available.
	 */
	public boolean CheckDailyGiftAvailable(String pid){
		
		boolean bRet = false;
		
		// The delegate is handed to NwHttpConnection, so a call without it would have nowhere to
		// report.
		if((mUtilityLibDelegate == null)){
			Log.e(TAG, "CheckDailyGiftAvailable: null delegate; call will be ignored");
			return bRet;
		}

		if((pid ==null)){
			Log.e(TAG, "CheckDailyGiftAvailable: null userId; call will be ignored");
			return bRet;
		}

        JSONObject jRequest  = new JSONObject();
        
        try {
			jRequest.put("op", 8);
			jRequest.put("pid", pid);
			
			jRequest = addCommonParameters(jRequest);

			String strRequest = jRequest.toString();
		
	        NwHttpConnection httpCon = new NwHttpConnection(mServerAddress, mUtilityLibDelegate);
	        
			// The op code 8 in the body is also passed to sendRequest. The length is the byte
			// count of the request in the platform default charset. The return value is
			// sendRequest's.
			bRet = httpCon.sendRequest("/Api/getAvailableGift", strRequest, strRequest.getBytes().length, 8, "POST");
	        
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bRet;
	}
	
	/**
	 * Queries the server to find out whether there is an update to be applied.
	 */
	public boolean CheckForceUpdate(NwUtilityLibConstants.NW_UTILITY_STORE eStore){
		
		boolean bRet = false;
		
		if((mUtilityLibDelegate == null)){
			Log.e(TAG, "CheckForceUpdate: null delegate; call will be ignored");
			return bRet;
		}

        JSONObject jRequest  = new JSONObject();
        
        NwHttpConnection httpCon = new NwHttpConnection(mServerAddress, mUtilityLibDelegate);
        
        try {
			jRequest.put("op", 24);
			jRequest.put("platform", eStore);
			
			jRequest = addCommonParameters(jRequest);

			String strRequest = jRequest.toString();
			
			// As with the gift request, op 24 appears both in the body and as the request code.
			bRet = httpCon.sendRequest("/Other/checkVersion", strRequest, strRequest.getBytes().length, 24, "POST");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bRet;
	}
	
	
	/**
	 * Adds appid and lang to the same object it was given and returns it, or null on
	 * JSONException. Before initEnvironmentParams these values are null, and putting null removes
	 * the key, so the request goes without them.
	 */
	JSONObject addCommonParameters(JSONObject jRequest){
		JSONObject jRet = jRequest;
		try {
			jRequest.put("appid", mBundleId);
			jRequest.put("lang", mLanguageCode);
			
		} catch (JSONException e) {
			e.printStackTrace();
			jRet = null;
		}
		return jRet;	
	}

	/********************************************  GETTERS / SETTERS  **********************************************/
	
	public static synchronized Map<String, Integer> getMapNotification() {
		return mMapNotification;
	}

}
