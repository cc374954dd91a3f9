/*
 * Runs on the IntentService worker thread to obtain a GCM token for the sender id held by
 * NwGCMManager's data object. It records the settings file's old_token there when it differs,
 * stores the new token and, only when the startRegistration extra is true, starts the registration
 * flow. Intents from NwGCMInstanceIDListenerService carry no extra, so a refresh stores the token
 * without contacting the server.
 */
package com.norvitra.nwutilitylib.PushNotifications;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import org.json.JSONException;
import org.json.JSONObject;

/** Class for GCM ID Registration */
public class NwGCMRegistrationIntentService extends IntentService 
{
    /*** Tag for this Class */
	private static final String TAG = "NwGCMRegIntentService";
	
	public NwGCMRegistrationIntentService() 
	{
        super(TAG);
    }
	
	private String GetOldTokenFromFile()
	{
		String old_token = null;
		// Null when the file is missing, unreadable or has no old_token.
		JSONObject notifications_settings = NwGCMManager.ReadNotificationsSettingsFile();
		if(notifications_settings != null)
		{
			  
    			try 
    			{
    				if (notifications_settings.has("old_token"))
    				{
    					old_token = notifications_settings.getString("old_token");
    				}
     	    	} 
    	    	catch (JSONException e) 
    	    	{
    				e.printStackTrace();
    			}
		}
		
		return old_token;
	}
	
	//Get new token from ID
	@Override
	protected void onHandleIntent(Intent intent) 
	{
		try 
		{
			Log.d(TAG, "NwGCMRegistrationIntentService 0"  );
			
			InstanceID instanceID = InstanceID.getInstance(this);
			String senderId = NwGCMManager.getGCMDataObject().getSenderId();//SenderID is required
						
			Log.d(TAG, "GCM senderID: " + senderId);
						
			// An empty sender id skips all work; a null sender id or a null data object throws and
			// lands in the catch below, which only logs.
			if(senderId.length()>0)
			{					
				String token = instanceID.getToken(senderId , "GCM", null);
				Log.d(TAG, "GCM Registration Token: " + token);
	    		    		
				String old_token = GetOldTokenFromFile();
	    		
				// Set old token information                                
				if ((old_token != null) && (token.equals(old_token) != true))
				{
					NwGCMManager.getGCMDataObject().setOldToken(old_token);
				}
	    		
				// Set token information                                
				NwGCMManager.getGCMDataObject().setToken(token);
				
				if (intent.getBooleanExtra("startRegistration", false))
				{
					NwGCMManager.StartRegistrationFlow();
				}
			}
		}
		catch (Exception e)
		{
		    Log.d(TAG, "Failed to complete token refresh", e);
		}
	}
}
