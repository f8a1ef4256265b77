/*
 * Keeps process-wide static state about the phone and the connected TV: the screen class (phone or
 * tablet) set by initialize, the TV platform derived from the TV's version string, the web-remote
 * flag the key senders read, and an HTTPS flag. Platform detection looks only at the version's
 * first two characters; isJSONSupported and isPlatformBiggerThanVersion answer feature checks from
 * that state or from the version's numeric tail.
 */
package mellevel.android.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import mellevel.android.comm.TVConnection;

public class DeviceManager {
	public enum DeviceType{
		SMART_PHONE,
		SMART_TABLET,
		SMART_UNKNOWN
	}
	
	private static Context context = null;	
	private static boolean webRcEnabled = false;
	
	private static String TAG = "DeviceManager";

	private static boolean isHttpsSupported = false;
	public static int J5_SW_VERSION_JSONSUPPORT = 101800;
	public static int J5_SW_VERSION_WEBRCSUPPORT = 102100;
	
	public enum PlatformType{
		SMARTTV_TP,
		SMARTTV_J5,
		SMARTSTB_K2,
		SMARTTV_KY,
		SMARTTV_KP,
		DEVICE_UNKNOWN
	}

	private static DeviceType deviceType = DeviceType.SMART_PHONE;
	private static PlatformType platformType = PlatformType.DEVICE_UNKNOWN; ;
	
	/**
	 * Must be called with an Activity before isTablet is used; until then the device counts as a
	 * phone.
	 */
	public static void initialize(Context that){
		context = that;
		initiateDeviceType();
	}
	
	private static void initiateDeviceType(){
		// Tablet only when the screen is extra-large and its density is medium, high or
		// extra-high; any other density, or a smaller screen, counts as a phone.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    if (xlarge) {
			DisplayMetrics metrics = new DisplayMetrics();
			Activity activity = (Activity) context;
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			switch(metrics.densityDpi){
				case DisplayMetrics.DENSITY_HIGH :
				case DisplayMetrics.DENSITY_MEDIUM:
				case DisplayMetrics.DENSITY_XHIGH:
					deviceType =  DeviceType.SMART_TABLET;
					return;
				default:	
					break;
			}
		}
		deviceType =  DeviceType.SMART_PHONE;
	}
	
	public static boolean isTablet(){
		return deviceType == DeviceType.SMART_TABLET;
	}
	
	public static PlatformType getPlatformType() {
		return platformType;
	}

	public static void setPlatformType(PlatformType plType) {
		DeviceManager.platformType = plType;
	}
	
	public static void setPlatformType(String tvVersion) {
		PlatformType plType = PlatformType.DEVICE_UNKNOWN;
		String tvSubVersion = "";
		try{
			// A null version throws; a version shorter than two characters leaves the prefix
			// empty, which maps to DEVICE_UNKNOWN.
			tvSubVersion = tvVersion.substring(0,2);
		}catch(StringIndexOutOfBoundsException e){
			
		}
		Log.v(TAG,"TV platform : "+ tvSubVersion)	;
		// The HTTPS flag is reset on every call and turned on only for the KP and G7 prefixes,
		// which are stored as SMARTTV_KY.
		setIsSupportHttps(false);
		if (tvSubVersion.equals("TP"))plType = PlatformType.SMARTTV_TP;
		else if (tvSubVersion.equals("J5"))plType = PlatformType.SMARTTV_J5;
		else if (tvSubVersion.equals("BK"))plType = PlatformType.SMARTSTB_K2;
		else if (tvSubVersion.equals("KY"))plType = PlatformType.SMARTTV_KY;
		else if (tvSubVersion.equals("KP") || tvSubVersion.equals("G7"))
		{
			plType = PlatformType.SMARTTV_KY; 
			setIsSupportHttps(true);
		}
			
		DeviceManager.platformType = plType;
	}
	
	/**
	 * Same mapping as setPlatformType(String), but returns the platform instead of storing it; it
	 * still overwrites the HTTPS flag.
	 */
	public static PlatformType requestPlatformType(String tvVersion) {
		PlatformType plType = PlatformType.DEVICE_UNKNOWN;
		String tvSubVersion = "";
		try{
			tvSubVersion = tvVersion.substring(0,2);
		}catch(StringIndexOutOfBoundsException e){
			
		}
		Log.v(TAG,"TV platform : "+ tvSubVersion)	;
		setIsSupportHttps(false);
		if (tvSubVersion.equals("TP"))plType = PlatformType.SMARTTV_TP;
		else if (tvSubVersion.equals("J5"))plType = PlatformType.SMARTTV_J5;
		else if (tvSubVersion.equals("BK"))plType = PlatformType.SMARTSTB_K2;
		else if (tvSubVersion.equals("KY"))plType = PlatformType.SMARTTV_KY;
		else if (tvSubVersion.equals("KP") || tvSubVersion.equals("G7"))
		{
			plType = PlatformType.SMARTTV_KY; 
			setIsSupportHttps(true);
		}
			
		return plType;
	}
	
	public static boolean isPlatformBiggerThanVersion(String tvVersion,int checkVersion) {
		Debug.Logger(" isPlatformBiggerThanVersion: "+ tvVersion+ " checkVersion "+ checkVersion);
		// Takes the text after the last V and drops the dots, e.g. "X_V10.21.00" gives 102100,
		// which passes a check of 102100; with no V the whole string is parsed, and non-digits
		// throw NumberFormatException.
		int vindex= tvVersion.lastIndexOf("V");
		int versionNumber = Integer.parseInt(tvVersion.substring(vindex+1).replace(".",""));
		return (versionNumber>=checkVersion);
			
	}
	
	public static boolean isJSONSupported() {
		boolean result = true;
		try{
			//Check demo
			if (TVConnection.Get_statusDemo())return true;
	
			//Check unknown
			if (DeviceManager.getPlatformType()== PlatformType.DEVICE_UNKNOWN)
			{
				Debug.Logger(TAG,"Warning: Platform is UNKNOWN" )	;
				return false;
			}
			
			// Only TP platforms are refused here; demo mode has already returned true and an
			// unknown platform returned false.
			result = !(DeviceManager.getPlatformType() == PlatformType.SMARTTV_TP || DeviceManager.getPlatformType()== PlatformType.DEVICE_UNKNOWN);

		}catch(NullPointerException e) {
			Debug.Logger(TAG,"Exception: TvSubversion is unknown! To be check..")	;			
		}
		return result;
	}

	public static  boolean getIsSupportWebRC() {
		return webRcEnabled;
	}

	public static void setIsSupportWebRC(boolean b) {
		webRcEnabled = b;
	}
	
	public static void setIsSupportHttps(boolean b){
		isHttpsSupported = b;
	}
	
	public static boolean getIsSupportedHttps(){
		Log.d("DevLog", "getIsSupportedHttps: "+String.valueOf(isHttpsSupported));
		return isHttpsSupported;
	}
}
