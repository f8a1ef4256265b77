/*
 * Logs only while DEBUG is true: info level under a fixed tag, or debug level under the caller's
 * tag.
 */
package mellevel.android.utility;

import android.util.Log;

public class Debug {
	public static boolean DEBUG = true;
	
	public static void Logger(String msg){
		if(DEBUG){
			Log.i("ApplicationInfo", msg);
		}
	}
	
	public static void Logger(String tag, String msg){
		if(DEBUG){
			Log.d(tag, msg);
		}
	}
}
