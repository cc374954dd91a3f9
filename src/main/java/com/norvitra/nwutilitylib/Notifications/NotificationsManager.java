/*
 * Schedules local notifications through AlarmManager from JSON strings. It keeps them in a private
 * file so they can be armed again after a reboot or cancelled later, and it builds the
 * notification that is shown. SetContext has to run first, because the paths read the static
 * context, and the launch bundle feeds JGetLaunchNotifID. JScheduleNotifications parses each
 * string, gets a broadcast PendingIntent from getPendingIntentForNotification (which builds the
 * notification through CreateUINotification and GetNotificationFireDateInMillis), sets an alarm
 * and rewrites the file. RescheduleNotificationsAfterReboot and CancelAllSystemNotifications read
 * that file back, and the cancel path rebuilds the same PendingIntents so AlarmManager can match
 * them.
 */
package com.norvitra.nwutilitylib.Notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norvitra.Utils.NotificationPublisher;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsManager
{
	/*********************
	Constants
	*********************/
	static final int NOTIFICATION_TYPE_FIXED_DATE = 0;
	/**
	 * These values equal the NotificationType ordinals used by GetNotificationFireDateInMillis: 0
	 * for fixed date, 1 for pause-dependent.
	 */
	static final int NOTIFICATION_TYPE_DATE_DEPENDANT_ON_PAUSE = 1;
	/*********************
	Static members
	*********************/
	static Context m_MainContext = null;
	/**
	 * JGetLaunchNotifID reads the tapped notification's id from this bundle.
	 */
	static Bundle m_LaunchBundle = null;
        
	public static String tag = "NotificationsManager";
	/**
	 * Lives in the app's private storage; each schedule call replaces it and
	 * CancelAllSystemNotifications deletes it.
	 */
	public static String m_sFilename = "notifsdump.txt"; 
        
        
        /**
         * Fallback drawable ids for GetImageResourceId; 0 means no default has been set.
         */
        static int mLargeIconId = 0;
        static int mSmallIconId = 0;

	/*********************
	Static Initialization methods
	*********************/
	
	public static void SetContext(Context a_Context, Bundle a_LaunchBundle)
	{
		// Only stores the references; the other methods read them later.
		m_MainContext = a_Context;
		m_LaunchBundle = a_LaunchBundle;
		Log.i(tag, "Init");
	}

	/*********************
	Interface methods
	*********************/
	
	public static void JScheduleNotifications(String[] pNotifications)
	{
		Log.i(tag, "JScheduleNotifications");
		
		if(m_MainContext == null)
		{
			Log.w(tag, "JScheduleNotifications - Main Context is null. Call Init!");
			return;
		}
		
		if(pNotifications == null)
		{
			Log.d(tag, "JScheduleNotifications - there are no notifications to schedule");
			return;
		}
                // One slot per input keeps the saved order and count, including entries that got
                // no alarm.
                String[] notifsToWrite = new String[pNotifications.length];
		for(int i = 0; i < pNotifications.length; ++i)
		{
			JSONObject jsonNotifObj = null;
			try
			{
				jsonNotifObj = new JSONObject(pNotifications[i]);
			}
			catch (JSONException e)
			{
				// An entry that does not parse gets no alarm and is saved as given.
			}
			// This call, with deferred true, adds "schedule_time" to jsonNotifObj, so serializing
			// on the next line afterwards saves that time for later non-deferred rebuilds.
			PendingIntent displayIntent = getPendingIntentForNotification(jsonNotifObj, true);
                        notifsToWrite[i] = jsonNotifObj != null ? jsonNotifObj.toString() : pNotifications[i];
			if(displayIntent == null)
                        {
				continue;
                        }				
			AlarmManager am = (AlarmManager) m_MainContext.getSystemService(Context.ALARM_SERVICE);			

			// The alarm uses the elapsed-realtime clock, matching GetNotificationFireDateInMillis.
			// Apps exempt from battery optimization on M+ get setAndAllowWhileIdle, which may fire
			// during Doze; plain set may be deferred.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (isDozeSupported() && isDozeWhiteListed())
					am.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, GetNotificationFireDateInMillis(jsonNotifObj), displayIntent);
				else
					am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, GetNotificationFireDateInMillis(jsonNotifObj), displayIntent);

			}
			else
				am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, GetNotificationFireDateInMillis(jsonNotifObj), displayIntent);
		}
                
                // The file is replaced by this batch alone, so entries from an earlier call drop
                // out of it even though their alarms remain armed.
                DumpNotificationsToFile(notifsToWrite);
    }

	protected static boolean isDozeSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * isIgnoringBatteryOptimizations needs API 23, so it is only reached after the version check.
	 */
	private static boolean isDozeWhiteListed() {
		PowerManager powerManager = (PowerManager) m_MainContext.getSystemService(Context.POWER_SERVICE);
		return powerManager.isIgnoringBatteryOptimizations(m_MainContext.getPackageName());
	}

	private static long GetLaunchTimeForNotification(JSONObject a_jsonNotifObj)
	{
		long launchTime = -1;
		if(a_jsonNotifObj != null)	
		{
			try 
			{
				launchTime = a_jsonNotifObj.getLong("scheduleTime");
			} 
			catch (JSONException e) 
			{
				// WARNING: This can nullify the parsed object.
			}
		}
		return launchTime;
	}
	
	public static void DumpNotificationsToFile(String[] pNotifications)
	{
		if(pNotifications == null)
		{
			Log.d(tag, "DumpNotificationsToFile - there are no notifications to schedule");
			return;
		}
		
		// Any failure, including a null entry, is swallowed and can leave a partly written file,
		// which the reader then returns only in part.
		try
		{
			// Deleting first means the file holds only the current batch.
			m_MainContext.deleteFile(m_sFilename);
			FileOutputStream fos = m_MainContext.openFileOutput(m_sFilename, Context.MODE_PRIVATE);
			
			DataOutputStream dos = new DataOutputStream(fos);
			dos.writeInt(pNotifications.length);
			
			for(int i = 0; i < pNotifications.length; ++i)
			{
				// The length counts chars, not bytes: writeChars writes two bytes per char, so
				// "ab" becomes the int 2 followed by 4 bytes, and the reader reads back that many
				// chars.
				dos.writeInt(pNotifications[i].length());
				dos.writeChars(pNotifications[i]);
			}
			
			dos.close();
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Re-arms only entries whose "launched" is "false" or absent. Fixed-date entries are kept while
	 * "seconds" times 1000 exceeds the current wall-clock millis; others always. Scheduling them
	 * rewrites the file with only the kept set.
	 */
	public static void RescheduleNotificationsAfterReboot()
	{
		// Null when there is no context or no readable file, in which case nothing is scheduled.
		String[] rescheduledNotifs = NotificationsManager.JReadNotificationsFromFile();
		
		List<String> temp = new ArrayList<String>();
		
		if(rescheduledNotifs != null)
		{
			for(int i = 0; i < rescheduledNotifs.length; ++i)
			{
				// Slots left null by a partial read are skipped.
				if(rescheduledNotifs[i] == null)
				{
					continue;
				}
				
				JSONObject jsonnotifObj = null;
				try 
				{
					jsonnotifObj = new JSONObject(rescheduledNotifs[i]);
					
					if(jsonnotifObj.optString("launched", "false").equals("false"))
					{						
						// A missing or non-integer "type" throws, and the catch below drops that
						// entry.
						if(jsonnotifObj.getInt("type") == NotificationsManager.NOTIFICATION_TYPE_FIXED_DATE)
						{
							long systemTime = System.currentTimeMillis();
							// Example: seconds 2000 gives 2,000,000 ms; the entry is kept only
							// while the wall clock reads below that.
							long seconds = jsonnotifObj.getLong("seconds")*1000;
							
							if(seconds > systemTime)
							{
								temp.add(rescheduledNotifs[i]);
							}
						}
						else 
						{
							temp.add(rescheduledNotifs[i]);
						}
					}
				} 
				catch (JSONException e) 
				{
					// WARNING: This can nullify the parsed object.
				}
			}		
				
			// When nothing survives, the file is left as it was.
			if(temp.size() != 0)
			{
				String[] newNotifs = new String[temp.size()];
				for(int i = 0; i < temp.size(); ++i)
				{
					newNotifs[i] = temp.get(i);
				}
				// Goes through the normal scheduling path, so the file is rewritten with only
				// these entries. Pause-dependent delays are counted again from now, because their
				// fire time is based on the current elapsed realtime.
				JScheduleNotifications(newNotifs);
			}
		}
	}
        
	
	public static String[] JReadNotificationsFromFile()
	{
		Log.i(tag, "JReadNotificationsFromFile");
		
		if(m_MainContext == null)
		{
			Log.w(tag, "JReadNotificationsFromFile - Main Context class is null. Call Init!");
			return null;
		}
		
		String[] ret = null;
		// Any exception returns what was read so far: null if the file cannot be opened, or an
		// array whose unread slots stay null if the data ends early.
		try
		{
			FileInputStream fis = m_MainContext.openFileInput(m_sFilename);
			DataInputStream dis = new DataInputStream(fis);
			
			// Mirrors DumpNotificationsToFile: an entry count, then for each entry a char count
			// followed by that many chars.
			int arrSize = dis.readInt();
			ret = new String[arrSize];
			
			for(int i = 0; i < arrSize; ++i)
			{
				int size = dis.readInt();
				String str = new String();
				for(int s = 0; s < size; ++s)
				{
					char ch = dis.readChar();
					str += ch;
				}
				
				ret[i] = str;
			}
			
			dis.close();
		}
		catch(Exception e)
		{
		}
		
		return ret;
	}
        
        /**
         * Create a notification using the supplied data;
         * Will set the intent to the application's default intent.
         *
         * @param a_jsonNotifObj the supplied notification data.
         * @param a_notifStr the string representation of the JSON object.
         * @param a_isDeferred whether the notification is deferred or not.
         * @return instance of the android notification created.
         */
        public static Notification CreateUINotification(JSONObject a_jsonNotifObj, String a_notifStr, boolean a_isDeferred)
        {
						// Notification Only params
						String categ = "";
            String title = "";
            String body  = "";
        
            // Deferred Notification Only params
						long fireDate = 0l;
            long schedule_time = -1l;

						try
						{
							// All three reads share one try, so a missing "categ" leaves title and
							// body empty too; getString turns a numeric categ into text.
							categ = a_jsonNotifObj.getString("categ");
						    title = a_jsonNotifObj.getString("title");
						    body  = a_jsonNotifObj.getString("body");
						}
						catch(JSONException e) { }

            // One group key per category, so notifications from the same category are grouped
            // together.
            String notifGroup = "notif_group_" + categ;

    				String packageName = m_MainContext.getPackageName();
    				if (packageName == null)
    				{
    					Log.e(tag, "CreateUINotification - cannot get package name");
    					return null;
    				}
    
    				PackageManager pm = m_MainContext.getPackageManager();
    				if (pm == null)
    				{
    					Log.e(tag, "CreateUINotification - cannot get package name");
    					return null;
    				}
    
    				// The tap opens the app's launcher activity. Any missing step returns null,
    				// which also means no alarm is set.
    				Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
    				if (launchIntent == null)
    				{
    					Log.e(tag, "CreateUINotification - cannot get package name");
    					return null;
    				}
    
    				String packageActivityName = launchIntent.getComponent().getClassName();
    				if (packageActivityName == null)
    				{
    					Log.e(tag, "CreateUINotification - cannot get package name");
    					return null;
    				}
    				
    				Class<?> packageActivityObj = null;
    				try {
    					packageActivityObj = Class.forName(packageActivityName);
    				} catch (ClassNotFoundException e) {
    					e.printStackTrace();
    					return null;
    				}
    				
    				Intent onClickIntent = new Intent(m_MainContext, packageActivityObj); 
    				// The tap intent opens the launcher activity and tells it, through
    				// JGetLaunchNotifID, which notification was tapped (request code = id).
    				onClickIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, (int)a_jsonNotifObj.optLong("id"));
    				PendingIntent pendingOnClickIntent = PendingIntent.getActivity(m_MainContext, (int)a_jsonNotifObj.optLong("id"),	onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);                

            // set the time the system will use when showing the notification
            fireDate = NotificationsManager.GetNotificationFireDateInMillis(a_jsonNotifObj);
            // Turns the elapsed-realtime fire time into wall-clock millis. Example: fire at
            // 160,000 elapsed, now 100,000 elapsed and 1,000,000 wall gives 1,060,000.
            fireDate = (System.currentTimeMillis() + fireDate - SystemClock.elapsedRealtime());
            // if the provided parameter states this is the first scheduling, the time is placed in json obj
            if (a_isDeferred)
            {
                 try
                 {
                    // Changes the caller's JSON object; JScheduleNotifications serializes it
                    // afterwards, which is how the time reaches the file.
                    a_jsonNotifObj.put("schedule_time", fireDate);
                 }
                 catch (JSONException e)
                 {
                    e.printStackTrace();
                 }
            }
            // otherwise retrieve previous scheduling time to present in the notification, rather than the time set by the elapsed realtime
            else
            {
                 try
                 {
                    // If it is missing, schedule_time stays -1 and the fire date is used below.
                    schedule_time = a_jsonNotifObj.getLong("schedule_time");
                 }
                 catch (JSONException e)
                 {
                    e.printStackTrace();
                 }
            }

						// Only a first scheduling is rejected for a past time; non-deferred
						// rebuilds, as in the cancel path, still produce a notification.
						if (a_isDeferred && fireDate < System.currentTimeMillis())
						{
							Log.e(tag, "Schedule time is in the past. Local notification will not be scheduled!");
							return null;
						}    				
           				
            if (a_isDeferred || schedule_time == -1l)
            {
              schedule_time = fireDate;
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(m_MainContext)
              .setContentTitle(title)
              .setTicker(title)
              .setContentText(body)
              .setGroup(notifGroup)
              .setAutoCancel(true)
              .setContentIntent(pendingOnClickIntent)
              .setWhen(schedule_time)
              .setStyle(new NotificationCompat.BigTextStyle().bigText(body));

           // Looks up the named drawable, then falls back to the default; if both are 0 no small
           // icon is set.
           int smallIconId = GetImageResourceId(a_jsonNotifObj, "small_icon", mSmallIconId);

					 if (smallIconId != 0)
					 {
	           mBuilder.setSmallIcon(smallIconId);
					 }

           int largeIconId = GetImageResourceId(a_jsonNotifObj, "icon", mLargeIconId);
					 if (largeIconId!=0)
					 {
				 			Bitmap largeIcon = BitmapFactory.decodeResource(m_MainContext.getResources(), largeIconId);
           		mBuilder.setLargeIcon(largeIcon);
					 }

           // Reads the "sound" key; GetRawSoundUri falls back to the default notification sound.
           Uri sound = GetRawSoundUri(a_jsonNotifObj, "sound");
					 if (sound!=null)
					 {         
	           mBuilder.setSound(sound);
					 }

            Bundle bundle = new Bundle();
            // This holds whatever string the caller passed; getPendingIntentForNotification
            // serializes before "schedule_time" is added.
            bundle.putString("notif_str", a_notifStr);

            mBuilder.addExtras(bundle);

            return mBuilder.build();

        }

				/**
				 * A missing key, an empty name or an unknown drawable name all give aDefaultId.
				 * Example: "icon" set to "ic_x" with no such drawable and a default of 0 returns
				 * 0.
				 */
				public static int GetImageResourceId(JSONObject a_jsonNotifObj, String iKey, int aDefaultId)
				{
					String mResName = null;
            try
            {
                mResName = a_jsonNotifObj.getString(iKey);
            }
            catch (JSONException e)
            {
            }
						int iconId = 0;
            if ((mResName != null) && (mResName.length() > 0))
            {
               iconId = m_MainContext.getResources().getIdentifier(mResName,
                  "drawable", m_MainContext.getPackageName());
            }
						if (iconId!=0)
						{
							return iconId;
						}
						return aDefaultId;
				}

        /**
         * Returns an android.resource URI built from the raw resource id when the name resolves.
         */
        public static Uri GetRawSoundUri(JSONObject a_jsonNotifObj, String iKey)
        {
          String mResName = null;
          try
          {
            mResName = a_jsonNotifObj.getString(iKey);
          }
          catch (JSONException e)
          {
          }
					int fileId = 0;
          Uri sound = null;
          if ((mResName != null) && (mResName.length() > 0))
          {
            fileId = m_MainContext.getResources().getIdentifier(mResName, "raw", m_MainContext.getPackageName());
          }
					if (fileId!=0)
					{
           	sound = Uri.parse("android.resource://" + m_MainContext.getPackageName() + "/" + fileId);
					}
					if (sound!=null)
					{
						return sound;
					}
          /* Otherwise get default notification sound*/
          return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        
        /**
         * These setters only store the ids; 0 means no fallback icon.
         */
        public static void setDefaultSmallNotificationIcon(int aDrawableResId)
        {
        	mSmallIconId = aDrawableResId;
        }
        
        public static int getDefaultSmallIconId()
        {
        	return mSmallIconId;
        }


        public static void setDefaultLargeNotificationIcon(int aDrawableResId)
        {
                mLargeIconId = aDrawableResId;
        }

        public static int getDefaultLargeIconId()
        {
                return mLargeIconId;
        }

    public static PendingIntent getPendingIntentForNotification(
        JSONObject a_jsonNotifObj,
        boolean a_isDeffered)
    {
       /*- pu primesti categ, id, title si body in json param */
       /*- daca e deferred -> se adauga un extra in json cu schedule_time*/
       /*- se ataseaza extra-ul notificarii*/

      if (a_jsonNotifObj == null) return null;

      // Arguments are evaluated left to right, so toString() runs before CreateUINotification adds
      // "schedule_time".
      Notification mNotification = NotificationsManager.CreateUINotification(a_jsonNotifObj, a_jsonNotifObj.toString(), a_isDeffered);
      // No notification (e.g. a fixed time already past) means no alarm to set.
      if (mNotification == null) return null;
      long notificationId = 0L;
      try
      {
					// A missing id leaves 0, which becomes the request code.
					notificationId = a_jsonNotifObj.getLong("id");
      }
      catch (JSONException e)
      {
	    }
    
      if (m_MainContext == null)
      {
         Log.w(tag, "getPendingIntentForNotification - appContext is null. Call Init!");
         return null;
      }
   
      /* Append the serialized Notification object in the extra data */
      Intent notificationIntent = new Intent(m_MainContext, NotificationPublisher.class);
      // The request code is the id cast to int, keeping its low 32 bits. With FLAG_UPDATE_CURRENT,
      // a second scheduling of the same id updates this PendingIntent's extras, and setting an
      // alarm with it replaces the earlier alarm.
      notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, (int)notificationId);
      notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, mNotification);

			return PendingIntent.getBroadcast(m_MainContext, (int)notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

	public static void CancelAllSystemNotifications()
	{
		// Shown notifications are cleared first, then the pending alarms recorded in the file,
		// then the file itself.
		Log.i(tag, "CancelAllSystemNotifications");

		if(m_MainContext == null)
		{
			Log.w(tag, "CancelAllSystemNotifications - Main Context is null. Call Init!");
			return;
		}
		NotificationManager nm = (NotificationManager)m_MainContext.getSystemService(Context.NOTIFICATION_SERVICE );
		nm.cancelAll();

		AlarmManager am = (AlarmManager) m_MainContext.getSystemService(Context.ALARM_SERVICE);

		String[] pNotifications = JReadNotificationsFromFile();
		if(pNotifications == null)
		{
			Log.d(tag, "CancelAllSystemNotifications - There are no notifications scheduled");
		}
		else
		{

			for(int i = 0; i < pNotifications.length; ++i)
			{
				if(pNotifications[i] == null)
				{
					continue;
				}

				JSONObject jsonNotifObj = null;
				try
				{
					jsonNotifObj = new JSONObject(pNotifications[i]);
				}
				catch (JSONException e)
				{
					continue;
				}
				catch (NullPointerException e)
				{
					continue;
				}
				// Rebuilt with deferred false, so entries whose time has passed still yield an
				// intent. AlarmManager matches on the request code and target, not on the extras.
				PendingIntent displayIntent = getPendingIntentForNotification(jsonNotifObj, false);
				if (displayIntent!=null)
				{
					am.cancel(displayIntent);
				}
			}
		}
		// Nothing is left to arm again after a reboot.
		m_MainContext.deleteFile(m_sFilename);
	}

	/**
	 * -1 when there is no launch bundle or it has no id; the int is widened to long.
	 */
	public static long JGetLaunchNotifID()
	{
		if(m_LaunchBundle != null)
		{
			return m_LaunchBundle.getInt(NotificationPublisher.NOTIFICATION_ID, -1);
		}
		
		return -1;
	}

	/**
	 * Returns a time on the elapsed-realtime clock. Both keys are read in one try, so a missing
	 * "type" leaves type 0 (fixed) and seconds 0 even if "seconds" is present.
	 */
	public static long GetNotificationFireDateInMillis(JSONObject a_jsonNotifObj)
	{
		int type = 0;
		long seconds = 0;
		long fireDate = 0;

		try
		{
			type = a_jsonNotifObj.getInt("type");
			seconds = a_jsonNotifObj.getLong("seconds");
		}
		catch (JSONException e)
		{
		}

		if (type == NotificationCategory.NotificationType.PAUSE_DEPENDENT_NOTIFICATION.ordinal())
		{
			// Pause-dependent: now plus the delay. Example: elapsed 100,000 and seconds 60 give
			// 160,000.
			fireDate = SystemClock.elapsedRealtime();
		}
		else if (type == NotificationCategory.NotificationType.FIXED_TIME_NOTIFICATION.ordinal())
		{
			// Fixed: moves a wall-clock time onto the elapsed clock. Example: elapsed 100,000,
			// wall 1,000,000 and seconds 1,060 give 100,000 - 1,000,000 + 1,060,000 = 160,000.
			fireDate = SystemClock.elapsedRealtime() - System.currentTimeMillis();
		}

		return fireDate + (seconds * 1000);
	}
        
}
