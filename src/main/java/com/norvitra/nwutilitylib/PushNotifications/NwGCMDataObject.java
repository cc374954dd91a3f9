/*
 * Holds the device and registration details sent to the push-notification server. The constructor
 * with arguments fills device name, OS version, language and time zone from the running device.
 * Token, old token, user id and game data are set afterwards by NwGCMManager and the registration
 * service. Server address and game id are static, so every instance reads and writes the same two
 * values and the last constructor or setter call wins.
 */
package com.norvitra.nwutilitylib.PushNotifications;

import android.os.Build;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;

public class NwGCMDataObject 
{
	private String m_sSenderId;
	private static String m_sGameId; 
	private static String m_sServerAddress;
	private long m_nUserId;
	/**
	 * No setter exists, so this stays 0 and is what getPlatform reports.
	 */
	private int m_nPlatform = 0;
	private String m_sToken;
	private String m_sDeviceName; 
	private String m_sDeviceVersion;
	private String m_sLanguage;
	/**
	 * Null until set; the manager leaves old_token and game_data out of its JSON while they are
	 * null, and uses "GMT" in place of a null time zone.
	 */
	private String m_sOldToken = null;
	private String m_sTimeZone = null;
	private String m_sGameData = null;
	
	/**
	 * Leaves device details, sender id and token null, while the static server address and game id
	 * keep whatever was set before.
	 */
	public NwGCMDataObject()
	{
		
	}
	
	public NwGCMDataObject(String serverAddress, String gameId, String SenderId) 
	{
	    m_sServerAddress = serverAddress;
	    m_sGameId = gameId;
	    m_sSenderId = SenderId;
	    
	    setDeviceName();
	    setDeviceVersion();
	    setLanguage();
	    setTimezone();
	}
	
	/**
	 * Upper-cases the first letter and the first letter after each whitespace character, e.g.
	 * "samsung galaxy" gives "Samsung Galaxy"; a non-letter does not clear the pending flag, so
	 * "1abc" gives "1Abc". Null or empty input is returned unchanged.
	 */
	private static String capitalize(String string) 
	{
	    String capitalized = string;
	    boolean bcapitalizeNext = true;
	    if(!TextUtils.isEmpty(string)) 
	    {
	        char[] charArray = string.toCharArray();
	        capitalized = "";
	        for (char c : charArray) 
	        {
	            if (bcapitalizeNext && Character.isLetter(c)) 
	            {
	                capitalized += Character.toUpperCase(c);
	                bcapitalizeNext = false;
	            }
	            else 
	            {
	                if (Character.isWhitespace(c)) 
	                {
	                    bcapitalizeNext = true;
	                }
	                capitalized = capitalized + c;
	            }
	        }
	    }
	    return capitalized;
	}
	
	public String getDeviceName() 
	{
	    return this.m_sDeviceName;
	}
	
	public String getDeviceVersion() 
	{
	    return this.m_sDeviceVersion;
	}
	
	public String getGameData() 
	{
	    return this.m_sGameData;
	}
	
	public String getGameId() 
	{
	    return m_sGameId;
	}
	
	public String getLanguage() 
	{
	    return this.m_sLanguage;
	}
	
	public String getOldToken() 
	{
	    return this.m_sOldToken;
	}
	
	public int getPlatform() 
	{
	    return this.m_nPlatform;
	}
	
	public String getSenderId() 
	{
	    return this.m_sSenderId;
	}

	public String getServerAddress() 
	{
	    return m_sServerAddress;
	}
	
	public String getTimeZone() 
	{
	    return this.m_sTimeZone;
	}
	
	public String getToken() 
	{
	    return this.m_sToken;
	}
	
	public long getUserId() 
	{
	    return this.m_nUserId;
	}

	public void setDeviceName() 
	{
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    // Case-sensitive prefix test keeps the maker from being repeated, e.g. maker "Google" with
	    // model "Google Pixel" gives "Google Pixel", while "samsung" with "SM-G900" gives "Samsung
	    // SM-G900".
	    if (model.startsWith(manufacturer)) 
	    {
	        this.m_sDeviceName = capitalize(model);
	    } 
	    else
	    {
	        this.m_sDeviceName = capitalize(manufacturer) + " " + model;
	    }
	}
	
	public void setDeviceVersion() 
	{
	    String release = Build.VERSION.RELEASE;
	    // E.g. SDK level 23 with release "6.0" gives "Android SDK: 23 (6.0)".
	    this.m_sDeviceVersion = "Android SDK: " + Build.VERSION.SDK_INT + " (" + release + ")";
	}
	
	public void setGameData(String gameData) 
	{
	    this.m_sGameData = gameData;
	}
	
	public void setGameId(String gameId) 
	{
	    m_sGameId = gameId;
	}
	
	public void setLanguage() 
	{
	    this.m_sLanguage = Locale.getDefault().getLanguage();
	}
	
	public void setOldToken(String oldToken) 
	{
	    this.m_sOldToken = oldToken;
	}
	
	public void setSenderId(String senderId) 
	{
	    this.m_sSenderId = senderId;
	}
	
	public void setServerAddress(String serverAddress) 
	{
	    m_sServerAddress = serverAddress;
	}
	
	public void setTimezone() 
	{
	    Calendar calendar = Calendar.getInstance();
	    if (calendar != null) 
	    {
	        this.m_sTimeZone = calendar.getTimeZone().getID();
	    }
	}
	
	public void setToken(String token) 
	{
	    this.m_sToken = token;
	}
	
	public void setUserId(long userId) 
	{
	    this.m_nUserId = userId;
	}
}
