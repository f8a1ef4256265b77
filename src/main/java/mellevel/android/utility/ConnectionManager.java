package mellevel.android.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Process-wide static holder for wifi state, shared by every caller.
 */
public class ConnectionManager {
	/** Wifi information attached for connection */
	private static WifiManager wifi = null;
	private static ConnectivityManager connectivityManager = null;
	private static NetworkInfo networkInfo = null;
	
	/** Its default value is set to true.*/
	private static boolean wifi_status = true; //Wifi is initiated as true
	
	private static String wifi_name=""; // name of the connected wifi is stored
	
	public static String Get_wifiName(){
		return wifi_name;
	}
	
	public static void Set_wifiName(String name){
		wifi_name = name;
	}
	
	/** Wifi status value is stored globally.*/
	public static boolean Get_wifiStatus(){
		return wifi_status;
	}
	
	public static void Set_wifiStatus(boolean stat){
		wifi_status = stat;
	}
	
	public static boolean CheckWifiConnection(Context ctx){
		
		/** Network connection check preparations */
		wifi = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if( connectivityManager!=null){
			networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		}
		
		Debug.Logger("Wifi Enabled: "+ wifi.isWifiEnabled()+ "Wifi Status: "+wifi.getWifiState()+" IP Info: " + wifi.getConnectionInfo().getIpAddress());

   	     /** Check if wifi connection is available. */
         if ( wifi.isWifiEnabled()   && networkInfo.isConnected())
          {
        	  // Get network name
        	  wifi_name = wifi.getConnectionInfo().getSSID(); 
        	  Debug.Logger("Connected Wifi Name: "+ wifi_name);
        	  wifi_status= true; 
          }
          else{ 
        	  wifi_status= false;  
          }
         return wifi_status;
	}
}
