package com.sec.android.ad.config;

/**
 * The Config class is used to set ad settings - serviceId, testMode
 * 
 */
public final class AdConfig {

    /**
     * Turn on/off log message on Logcat
     * 
     */
    public static boolean logEnabled = false;
    
    /**
     * Turn on/off debug message on Logcat
     * 
     */
    public static boolean debugEnabled = false;

    /**
     * Test mode flag
     * 
     */
    public static boolean testMode = false;

    /**
     * Service id
     * 
     */
    public static String serviceId = "450";
    
    /**
     * Ad server product
     * 
     */
    public static AdProduct product = AdProduct.GLOBAL_PRD;
    
	/**
	 * Version label of this SDK. Like the other settings it is a mutable static, so a change
	 * applies to every ad in the process.
	 */
	public static String sdkVersion = "adhub_v3.0.0";
}
