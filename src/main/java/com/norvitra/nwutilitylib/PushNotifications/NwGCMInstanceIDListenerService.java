package com.norvitra.nwutilitylib.PushNotifications;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

//Class that listens for changes to GCM IDs, such as when the old ID expires, rotates, or becomes invalid
public class NwGCMInstanceIDListenerService extends InstanceIDListenerService 
{
    /*** Tag for this Class */
	private static final String TAG = "NwGCMInstanceIDListenerService";
	
	//Constructor
	public NwGCMInstanceIDListenerService()
    {

    }

	/** GCM InstanceID token updated*/
	@Override
    public void onTokenRefresh() 
    {
    	Log.d(TAG, "onTokenRefresh " );
    	// Started without startRegistration, so the service only refreshes the stored token and
    	// does not contact the server.
    	Intent intent = new Intent(this, NwGCMRegistrationIntentService.class);
        startService(intent);
    }
}
