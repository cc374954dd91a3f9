/*
 * Coordinates push-notification registration through static state; setActivity must come first,
 * because Play Services checks, the settings file path and service starts all use the stored
 * activity. initPushNotificationData builds the shared NwGCMDataObject and starts
 * NwGCMRegistrationIntentService only to fetch a token. Init then adds user id and game data and
 * either has that service fetch a token and continue, or, when a token is already held, runs
 * StartRegistrationFlow directly. That flow checks the settings file, POSTs to the register path
 * and rewrites the file, which later supplies server address and game id for open events.
 */
package com.norvitra.nwutilitylib.PushNotifications;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.norvitra.Utils.NwHttpConnection;
import com.norvitra.nwutilitylib.Notifications.NotificationsManager;
import com.norvitra.nwutilitylib.NwUtilityLib;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class NwGCMManager
{	
	/**
	 * Set by setActivity; most methods dereference it or hand it to Play Services, and only Init
	 * checks it for null first.
	 */
	private static Activity s_Activity = null;
		
    /*** Singleton instance */
	private static NwGCMManager sharedInstance = null;
	
	/*** GCM data related informations */
	private static NwGCMDataObject m_oGCMInfo = null;
	
    /*** Broad cast receiver */
	private static BroadcastReceiver sRegistrationBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only logs; it listens for REGISTRATION_COMPLETE between OnResume and OnPause, and a
			// missing SENT_TOKEN_TO_SERVER extra reads as false.
			Log.d(TAG, "Registration complete; token sent to server: " + intent.getBooleanExtra(SENT_TOKEN_TO_SERVER, false));
		}
	};
	
	/*** Tag for this Class */
	private static final String TAG = "GCMManager";
	/*** ! Returns play services availability. */
	@Deprecated
	public static boolean CheckPlayServices() 
	{
		// Returns true only for SUCCESS; a user-recoverable error and any other error both return
		// false and differ only in the log line, and no resolution dialog is shown.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(s_Activity);
		if (resultCode != ConnectionResult.SUCCESS) 
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
			{
				Log.i(TAG, "This device is not supported --- isUserRecoverableError");
			}
			else 
			{
				Log.i(TAG, "This device is not supported.");
				return false;
			}
			return false;
		}
		return true;
	}
	/*** ! Initializes GCM Registration Intent Service */
	public static void Init(long UserId,String gameData)
	{		
		// With no activity Init does nothing at all, not even storing the user id.
		if(s_Activity == null)
		{
			Log.e(TAG, "Main activity is null; Push notification service will not be started");
			return;
		}
		// An object created here has no sender id, so initPushNotificationData is expected to run
		// first to supply sender id, server address and game id.
		if (m_oGCMInfo==null)
		{
			m_oGCMInfo = new NwGCMDataObject();
		}
		
		m_oGCMInfo.setUserId(UserId);
		m_oGCMInfo.setGameData(gameData);

		if(CheckPlayServices())
		{
			// With no token yet, the service fetches one and, because of the true flag, calls
			// StartRegistrationFlow itself once the token is stored; with a token held, the flow
			// and its HTTP request run here on the calling thread.
			if (m_oGCMInfo.getToken() == null)
			{
				Intent intent = new Intent(s_Activity, NwGCMRegistrationIntentService.class);
				intent.putExtra("startRegistration", true);
				s_Activity.startService(intent);
			}	
			else
			{
				StartRegistrationFlow();
			}
		}
	}				
	/*** ! Unregisters the registration broadcast receiver */
	public static void OnPause()
	{
		Log.d(TAG, "OnPause 1");
		// PlayServices is required for GCM
		if(CheckPlayServices())
		{
			Log.d(TAG, "OnPause 2");
			LocalBroadcastManager.getInstance(s_Activity).unregisterReceiver(sRegistrationBroadcastReceiver);
		}
	}	
	/*** ! Registers the registration broadcast receiver */
	public static void OnResume()
	{			
		Log.d(TAG, "OnResume 1");
		// PlayServices is required for GCM
		if(CheckPlayServices())
        {
			Log.d(TAG, "OnResume 2");
			LocalBroadcastManager.getInstance(s_Activity).registerReceiver(
					sRegistrationBroadcastReceiver,
	                new IntentFilter(REGISTRATION_COMPLETE));
        }
	}

	/*** File to save the notification settings */
	public static final String NOTIFICATIONS_SETTINGS_FILE = "notifications_settings.dat";
	
	/*** !Read notifications settings File */
	public static JSONObject ReadNotificationsSettingsFile()
	{
		InputStream inputStream = null;
	    try 
	    {
	        // Same path as the writer uses: notifications_settings.dat in the activity's internal
	        // files directory.
	        File notification_settings_file = new File(s_Activity.getFilesDir().getPath() + File.separator + NOTIFICATIONS_SETTINGS_FILE);
	        inputStream = new BufferedInputStream(new FileInputStream(notification_settings_file));
	        String NotificationsSettings = "";
	        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
	        
			String line = null;
	        // Lines are joined without separators; the writer stores the JSON on one line, so
	        // nothing is lost.
	        while ((line = reader.readLine()) != null) 
	        {
	        	NotificationsSettings += line;
	        }
	        inputStream.close();
	        
	        return new JSONObject(NotificationsSettings);
	    } 
	    catch (FileNotFoundException e) 
	    {
	        e.printStackTrace();
	    } 		
	    catch (IOException e) 
	    {
	        e.printStackTrace();
	    } 
	    catch (JSONException e) 
	    {
	        e.printStackTrace();
		}
	    // Null stands for a missing file, a read error and unparsable content alike; callers treat
	    // it as no stored settings.
	    return null;
	}	
	
    /*** !Write notifications data to Json file */
	public static void WriteNotificationsSettingsFile()
	{
		try
		{
			// Stores the register payload fields minus the token, plus serverAddress, gameId and
			// any nonzero icon ids; ShouldSendToServer reads user_id and old_token back, and the
			// open-event path reads serverAddress and gameId.
			JSONObject j_global_dic = new JSONObject();
			
			j_global_dic.put("device_name",m_oGCMInfo.getDeviceName());
			j_global_dic.put("device_version",m_oGCMInfo.getDeviceVersion());
			j_global_dic.put("platform",m_oGCMInfo.getPlatform());
			j_global_dic.put("timezone",(m_oGCMInfo.getTimeZone()!=null)?m_oGCMInfo.getTimeZone():"GMT");
			j_global_dic.put("user_id",m_oGCMInfo.getUserId());
			
			j_global_dic.put("lang",m_oGCMInfo.getLanguage());
			
			if (m_oGCMInfo.getGameData() !=null)
			{
				j_global_dic.put("game_data",m_oGCMInfo.getGameData());
			}
			if (m_oGCMInfo.getOldToken() !=null)
			{
				j_global_dic.put("old_token",m_oGCMInfo.getOldToken());
			}
			
			j_global_dic.put("serverAddress", m_oGCMInfo.getServerAddress());
		    j_global_dic.put("gameId", m_oGCMInfo.getGameId());   
		    if (NotificationsManager.getDefaultSmallIconId() != 0)
		    {
		    	j_global_dic.put("smallIconId", NotificationsManager.getDefaultSmallIconId());
		    }
		    if (NotificationsManager.getDefaultLargeIconId() != 0)
		    {
		    	j_global_dic.put("largeIconId", NotificationsManager.getDefaultLargeIconId());
		    }
			String sGlobalDic = j_global_dic.toString();
			  
		    File notification_settings_file = new File(s_Activity.getFilesDir().getPath() + File.separator + NOTIFICATIONS_SETTINGS_FILE);

		    // FileWriter without append replaces the previous content.
		    FileWriter fw = new FileWriter(notification_settings_file.getAbsoluteFile());
		    BufferedWriter bw = new BufferedWriter(fw);
		    bw.write(sGlobalDic);
		    bw.close();
		}
	    catch (IOException e) 
	    {
		    Log.e("Exception", "File write failed: " + e.toString());
		} 
	    catch (JSONException e) 
	    {
		    Log.e("Exception", "Json could not be parsed " + e.toString());
		}
	}	

	/*** ! Sends an open event for the notification id carried by the intent */
	public static void getExtraFromIntent(Intent intent)
	{		
		if (intent == null)
			return;
		
		// Only intents carrying notification_mid produce an open event; others are ignored.
		if (intent.hasExtra("notification_mid"))
		{
			String midStr = intent.getStringExtra("notification_mid");
			Log.d(TAG, "notif id: " + midStr);
		    sendOpenEventToServer(midStr);
		}
	}
	
	public final static String GCM_TOKEN = "gcmToken";
	public final static String REGISTRATION_COMPLETE = "gcmRegistrationComplete"; 
	public final static String SENT_TOKEN_TO_SERVER = "gcmSentTokenToServer"; 	
	public final static String DEVICE_UDID = "deviceUDID";
	public final static String DEVICE_LANG = "deviceLang";
	public final static String DEVICE_GMT = "deviceGMT";
		
	public static NwGCMDataObject getGCMDataObject()
	{			
		return m_oGCMInfo;
	}	
	
	/*** ! register to game server. */
	private static void SendRegisterEventToServer ()
	{	
		// Both checks log and return, so a registration without data, server address or game id is
		// dropped, not retried.
		if(m_oGCMInfo == null)
		{
			Log.e(TAG,"SendRegisterEventToServer failed; Data is not set");
			return;
		}
		if(m_oGCMInfo.getServerAddress()== null || m_oGCMInfo.getGameId() == null)
		{
			Log.e(TAG,"Server address and game id cannot be null; Registration event for push notification service will not be sent to server");
			return;	
		}
		
		String request_data = null;
		
		// create JSON
		try 
		{
			JSONObject j_payload = new JSONObject();
			j_payload.put("token", m_oGCMInfo.getToken());
			j_payload.put("device_name", m_oGCMInfo.getDeviceName());
			j_payload.put("device_version", m_oGCMInfo.getDeviceVersion());
			j_payload.put("platform", m_oGCMInfo.getPlatform());
			j_payload.put("timezone", (m_oGCMInfo.getTimeZone() != null) ? m_oGCMInfo.getTimeZone() : "GMT");
			j_payload.put("user_id", m_oGCMInfo.getUserId());
			j_payload.put("lang", m_oGCMInfo.getLanguage());
			
			if (m_oGCMInfo.getGameData() != null)
			{
				j_payload.put("game_data", m_oGCMInfo.getGameData());
			}
			//to disallow with nil in old data
			if (m_oGCMInfo.getOldToken() != null )
			{
			    // old_token is sent only when present and different, e.g. old "abc" with new "xyz"
			    // sends both, while old "abc" with new "abc" sends only the token.
			    if(!m_oGCMInfo.getOldToken().equals(m_oGCMInfo.getToken()))
			    {
			    	j_payload.put("old_token", m_oGCMInfo.getOldToken());
			    }
			}
			request_data = j_payload.toString();
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		// send the request
		if(request_data == null)
		{
			Log.d(TAG,"Could not create the request for sever; Push notifications register event will not be sent");
		}
		else
		{
	    	NwHttpConnection httpConnection = new NwHttpConnection (m_oGCMInfo.getServerAddress(), NwUtilityLib.getDelegate());
			try {
				// The length passed is the JSON's byte count in the platform default charset; the
				// settings file is written only if sendRequest returns without throwing, so a
				// failed send leaves the old file.
				httpConnection.sendRequest("/register/" + m_oGCMInfo.getGameId(), request_data, request_data.getBytes().length, 10, "POST");
				WriteNotificationsSettingsFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	
	/**
	 * Returns false only when the file's user_id equals the current user and its old_token equals
	 * the current token, e.g. file user_id 42, old_token "abc" with user 42 and token "abc" skips
	 * the send, while user 43 or token "xyz" sends. No readable file returns true; a JSON type
	 * error returns false.
	 */
	private static boolean ShouldSendToServer()
	{	
		JSONObject notifications_settings = ReadNotificationsSettingsFile();
		
		if(notifications_settings != null)
		{
			long server_user_id = -1;
			boolean same_old_token = false;
			try 
	    	{		
				// If data is already stored, no use resending it to the server.
	 			if (notifications_settings.has("user_id"))
				{
					server_user_id = notifications_settings.getLong("user_id");
				}
				if (notifications_settings.has("old_token"))
				{
					String old_token = notifications_settings.getString("old_token");
					// Token ID has changed
					if (old_token.equals(m_oGCMInfo.getToken()) == true)
					{
						same_old_token = true;
					}
				}
	    	}
	    	catch (JSONException e) 
	    	{
				e.printStackTrace();
				return false;
			}
			
			if(	(server_user_id == m_oGCMInfo.getUserId()) && 		// Is the user same
				(same_old_token == true))							// Is token the same
			{
				return false;
			}
		}
		
		return true;
	}
	
	/*** ! Sends the registration event to the server if the stored data differs. */	
	public static void StartRegistrationFlow()
	{	
		// If data is already stored, no use resending it to the server.
		if(ShouldSendToServer())
		{
			// Send GCM data to server
			SendRegisterEventToServer();			
		}			
	}
	
	/**
	 * This and getPushNotificationServerAddress read the settings file on every call rather than
	 * the data object, so open events rely on what the last successful registration wrote.
	 */
	public static String getPushNotificationGameId()
	{
		String gameid = null;

		JSONObject notifications_settings = ReadNotificationsSettingsFile();
		if(notifications_settings != null)
		{		
			try 
	    	{
				if (notifications_settings.has("gameId"))
				{
					gameid = notifications_settings.getString("gameId");
				}
	    	}
	    	catch (JSONException e) 
	    	{
				e.printStackTrace();
			}
		}
		
		return gameid;
	}
	
	public static String getPushNotificationServerAddress()
	{
		String serveraddress = null;

		JSONObject notifications_settings = ReadNotificationsSettingsFile();
		if(notifications_settings != null)
		{		
			try 
	    	{
				if (notifications_settings.has("serverAddress"))
				{
					serveraddress = notifications_settings.getString("serverAddress");
				}
	    	}
	    	catch (JSONException e) 
	    	{
				e.printStackTrace();
			}
		}
		
		return serveraddress;
	}
	
	
	public static void initPushNotificationData(String ServerURLPathName, String GamePathName, String senderId)
	{
		// Replaces any earlier data object, dropping its token, user id and game data; the false
		// flag makes the service fetch and store a token without contacting the server.
		m_oGCMInfo = new NwGCMDataObject(ServerURLPathName, GamePathName, senderId);
		
		Intent intent = new Intent(s_Activity, NwGCMRegistrationIntentService.class);
		intent.putExtra("startRegistration", false);
		s_Activity.startService(intent);
	}
	
	private static void sendOpenEventToServer(String mid)
	{
		// Each getter call here and below reads the settings file again.
		if(getPushNotificationGameId() == null || getPushNotificationServerAddress() == null)
		{
			Log.e(TAG,"Server Address and game id cannot be null;");
			return;
		}
		
		// mid must be a decimal long string, e.g. "1234" gives 1234; this parse sits outside the
		// try blocks, so a NumberFormatException reaches the caller.
		long mid_val = Long.parseLong(mid);
		
		String request_data = null;
		
		// create JSON
		try 
		{
			JSONObject j_payload = new JSONObject();
			j_payload.put("mid", mid_val);
			
			request_data = j_payload.toString();
			
			Log.d(TAG,"sendOpenEventToServer: " +request_data);	
			
	    	NwHttpConnection httpConnection = new NwHttpConnection (getPushNotificationServerAddress(), NwUtilityLib.getDelegate());
			try {
				httpConnection.sendRequest("/open/" + getPushNotificationGameId(), request_data, request_data.getBytes().length, 13, "POST");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	* @return Global Manager instance
	*/
	public static NwGCMManager sharedInstance() 
	{
		// Lazily created; the instance carries no state, since every field and method of this
		// class is static.
		if (sharedInstance == null)
		{
			sharedInstance = new NwGCMManager();
		}
		return sharedInstance;
	}
	
	public static void setActivity(Activity activity)
	{
		s_Activity = activity;
	}
}
