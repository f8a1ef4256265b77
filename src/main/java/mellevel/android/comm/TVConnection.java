/*
 * Keeps static, process-wide state for sending remote-control key bytes to one TV over TCP and for
 * building that TV's EPG URL. OpenSmartRcConnection replaces the shared socket,
 * Set_statusConnected(true) marks it usable, and SendSmartRcKey_TV probes reachability through
 * checkDisconnection before writing. Entering demo mode clears the connection, and connecting
 * leaves demo mode.
 */
package mellevel.android.comm;

import android.util.Log;

import mellevel.android.utility.Debug;
import mellevel.android.utility.DeviceManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class TVConnection
{
	private static String TAG = "TVConnection";
	private static boolean SUPPORT_STB = false;
	
	public static boolean isSTBSupported() 
	{
		return SUPPORT_STB;
	}
	
	private static int SMARTRC_PORT = 8080;

	public static int DATA_LISTEN_PORT = 9081;
	public static int DATA_REPLY_PORT = 9080;

	public static int EPGDATA_PORT = 8085;
	public static int EPGDATA_PORT_S = 443;

	public static int TIME_CAN_ACCESS = 4000;
	public static int TIME_DISCOVER_TV = 6000;
	public static int TIME_FOR_SOCKET_REACHABLE = 1000;

	public static String dataComingfromTV = "gr|smartrc";

	/**
	 * Every caller shares this socket; each OpenSmartRcConnection replaces it, so a socket taken
	 * earlier from Get_TvConnectionSocket is no longer the current one.
	 */
	private static Socket rc_sock = new Socket();

	private static ConnectedTV recentConnectedTV;
	private static ConnectedTV currentTV;

	private static boolean is_connected = false;
	/**
	 * Starts true, so until a connection is marked, SendSmartRcKey_TV reports success without
	 * sending anything.
	 */
	private static boolean is_demo = true;
	private static boolean webRCEnabled = false;
	public static boolean triedAgain = false;

	public static boolean Get_statusDemo()
	{
		return is_demo;
	}

	public static void Set_statusDemo(boolean stat)
	{
		is_demo = stat;
		if (is_demo == true)
		{
			Set_statusConnected(false);
		}
	}

	public static boolean Get_statusConnected()
	{
		return is_connected;
	}

	/**
	 * Returns true when marking connected; when marking disconnected, returns whether closing the
	 * socket succeeded, which is also true if it was never connected.
	 */
	public static boolean Set_statusConnected(boolean stat)
	{
		boolean result = false;
		is_connected = stat;
		Debug.Logger(TAG, "Set_statusConnected");
		if (is_connected == true)
		{
			is_demo = false;
			result = true;
		}
		else
		{
			Debug.Logger(TAG, "Set_statusConnectederr");
			result = CloseSmartRcConnection();
		}
		return result;
	}

	public static Socket Get_TvConnectionSocket()
	{
		return rc_sock;
	}

	public static ConnectedTV getCurrentTV()
	{
		return currentTV;
	}

	public static void setCurrentTV(ConnectedTV currentTV)
	{
		TVConnection.currentTV = currentTV;
	}

	public static ConnectedTV getRecentConnectedTV()
	{
		return recentConnectedTV;
	}

	public static void setRecentConnectedTV(ConnectedTV recentConnectedTV)
	{
		TVConnection.recentConnectedTV = recentConnectedTV;
	}

	public static boolean OpenSmartRcConnection(ConnectedTV currentTV)
	{
		boolean result = false;

		Debug.Logger(TAG, "opensmart");

		try
		{
			rc_sock = new Socket();
			// Connects on port 8080 with a 6000 ms timeout; on failure the new unconnected socket
			// stays in rc_sock. This does not set is_connected, so the caller must call
			// Set_statusConnected(true) before keys are sent.
			rc_sock.connect(new InetSocketAddress(currentTV.getTv_ip_addr(), SMARTRC_PORT), TIME_DISCOVER_TV);
			Debug.Logger(TAG, "Current TV addr : " + currentTV.getTv_ip_addr().getHostAddress());
			result = true;
		}
		catch (Exception e)
		{
			Debug.Logger(TAG, "ERROR: Socket Open exception to address: " + currentTV.getTv_ip_addr().getHostAddress());
			result = false;
		}

		return result;
	}

	public static boolean CloseSmartRcConnection()
	{
		boolean result = false;

		try
		{
			// An unconnected socket is skipped but still counts as a successful close.
			if (rc_sock != null && rc_sock.isConnected())
			{
				rc_sock.close();
			}
			result = true;
		}
		catch (IOException e)
		{
			Debug.Logger(TAG, "ERROR: Socket Close exception..!");
		}
		return result;
	}
	
	public static boolean SendSmartRcKey_TV(byte[] key)
	{
			boolean result = true;

			// When connected, the bytes are sent, and any I/O failure returns false, including the
			// SocketException from checkDisconnection. When not connected, demo mode returns true
			// without sending, and otherwise false is returned.
			if (is_connected)
			{
				try
				{
					checkDisconnection();
					DataOutputStream dos;

					dos = new DataOutputStream(rc_sock.getOutputStream());
					dos.write(key);
					dos.flush();
				}
				catch (SocketTimeoutException e)
				{
					Log.i("TvConnection", "ERROR: Send Key Socket TimeOut exception..!");
					result = false;
				}
				catch (SocketException e)
				{
					Log.i("TvConnection", "ERROR: Send Key Socket exception..!");
					result = false;
				}
				catch (IOException e)
				{
					Log.i("TvConnection", "ERROR: Send Key IO exception..!");
					result = false;
				}
			}
			else if (!is_demo)
			{
				result = false;
			}

			return result;
	}
	
	// Checks up to three times whether the TV is still reachable; marks the connection as lost otherwise
	public static void checkDisconnection() throws IOException, SocketException
	{
		boolean stat = false;

		int tryCount = 0;
		// Reads on the socket are capped at 1000 ms; isReachable below has its own 1000 ms limit,
		// so three failed probes take about three seconds.
		rc_sock.setSoTimeout(TIME_FOR_SOCKET_REACHABLE);
		do
		{			
			if (rc_sock == null || rc_sock.isClosed() || rc_sock.getInetAddress() == null || !rc_sock.getInetAddress().isReachable(TIME_FOR_SOCKET_REACHABLE))
			{
				Debug.Logger(tryCount + " try for checking.. ");
				++tryCount;
			}
			else
			{
				stat = true;
				// Setting the count to 3 ends the loop on the first successful probe.
				tryCount = 3;
			}
		} while (tryCount < 3);

		// After three failed probes the state is set to disconnected, which closes the socket, and
		// the exception makes the caller skip its write.
		if (!stat)
		{
			Set_statusConnected(false);
			throw new SocketException("Socket is not available ");
		}
	}
	
	
	public static TvProxy createTvProxy(InetAddress addr){
		String tvaddr = getTvAddr(addr);
		
		Log.d("Devlog", "tvaddr: " + tvaddr);
		
		// The proxy gets the EPG base URL, a fixed name string, and the same HTTPS flag that chose
		// the URL's scheme and port.
		TvProxy tv = new TvProxy(tvaddr, "televizyon", DeviceManager.getIsSupportedHttps());
		return tv;
	}
	
	public static String getTvAddr(InetAddress addr){
		int port;
		String protocol;
		if (DeviceManager.getIsSupportedHttps()){
			port = EPGDATA_PORT_S;
			protocol = "https://";
		}
		else {
			port = EPGDATA_PORT;
			protocol = "http://";
		}
		
		return protocol 
				+ addr.getHostAddress() 
				+ ":" 
				+ Integer.toString(port);
	}
}
