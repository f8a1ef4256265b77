/*
 * Fetches TV state and electronic programme guide data from a television's HTTP or HTTPS
 * endpoints, parses the JSON with Gson into the epg model classes, and sends channel, schedule and
 * key commands as GET requests. When demo mode is on, it reads the same JSON from bundled assets
 * under demodata instead. Every instance shares static state: the base address, secure flag and
 * SSL socket factory are set by the full constructor and read by all later calls, so that
 * constructor must run before other instances are used. getJSONData and sendRequest choose the
 * transport from isSecure. Failures are not thrown; they set the static error flag and return
 * empty objects, null or zero.
 */
package mellevel.android.comm;

import mellevel.android.epg.ChList;
import mellevel.android.epg.ChannelInfo;
import mellevel.android.epg.ChannelNowEventList;
import mellevel.android.epg.CurrentChannelInfo;
import mellevel.android.epg.CurrentTvInfo;
import mellevel.android.epg.EPGItem;
import mellevel.android.epg.EventList;
import mellevel.android.epg.TVTime;
import mellevel.android.grundig.remote.FirstScreenActivity;
import mellevel.android.utility.Debug;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class TvProxy 
{

	/**
	 * Base URL prefix shared by all instances; every request appends "/" and an endpoint path, so
	 * it must carry its scheme and no trailing slash.
	 */
	private static String IP = "http://192.168.1.109";
	private static String name = "Televizyon";
	/**
	 * Chooses the transport for every request: true uses HttpsURLConnection with the custom socket
	 * factory, false uses DefaultHttpClient.
	 */
	private static boolean isSecure = false;

	/**
	 * Stays null until the full constructor has run at least once.
	 */
	private static SSLSocketFactory factory;

	private class NullHostNameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	}

	/**
	 * Sticky failure flag: code in this class only ever sets it to true, so callers must reset it
	 * themselves to detect a new failure.
	 */
	public static boolean error = false;
	/**
	 * True only while getChannelAndNowList is running, which lets other code check whether a load
	 * is still in progress.
	 */
	static boolean channelListBeingLoaded = false;

	/**
	 * Overwrites the shared static settings, so every existing instance switches to this TV.
	 * Building the socket factory reads assets through FirstScreenActivity, so that activity's
	 * instance must already exist.
	 */
	public TvProxy(String IP, String name, boolean secure) {
		TvProxy.IP = IP;
		TvProxy.name = name;
		TvProxy.isSecure = secure;
		channelListBeingLoaded = false;
		factory = buildSslSocketFactory();
		Debug.Logger("TvProxy","Error: Constructor");
	}

	/**
	 * Leaves the shared statics untouched, so the new instance talks to whichever TV the last full
	 * constructor set.
	 */
	public TvProxy() {
	}

	/**
	 * Reads the same nowlist endpoint as getChannelAndNowList but parses it as a ChList. A missing
	 * demo asset returns null, a failed fetch returns an empty ChList, and a parse exception keeps
	 * the empty ChList.
	 */
	public ChList getChannelList(boolean isDemo){
		String url = IP+"/"+"nowlist";
		ChList cl = new ChList();
		try{
			Debug.Logger("TvProxy","Json Parser started..!!");
			Gson gson = new Gson();
			Reader r = null;
			if(isDemo == true){
				try {
					r	= new InputStreamReader(FirstScreenActivity.getInstance().getAssets().open("demodata/chlist"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}else{
				InputStream data = getJSONData(url);
				if(data==null)
				{
					error = true;
					return cl;
				}
				r = new InputStreamReader(data);
			}
			
			// Gson returns null for an empty body, so cl can be null here even when no exception
			// is raised.
			cl = gson.fromJson(r, ChList.class);
		}catch(Exception e){
			error = true;
		}
		return cl;
	}

	public static boolean isChannelListBeingLoaded() {
		return channelListBeingLoaded;
	}

	/**
	 * Every exit path clears channelListBeingLoaded, and a null parse result is replaced, so
	 * callers never receive null.
	 */
	public ChannelNowEventList getChannelAndNowList(boolean isDemo){
		channelListBeingLoaded = true;
		ChannelNowEventList cnl = new ChannelNowEventList();
		Debug.Logger("TvProxy","Json Parser started..!!2");
		Gson gson = new Gson();
		Reader r = null;
		try {
			if(isDemo ==true){
				try {
					r	= new InputStreamReader(FirstScreenActivity.getInstance().getAssets().open("demodata/nowlist"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					channelListBeingLoaded = false;
					return cnl;
				} catch (IOException e) {
					e.printStackTrace();
					channelListBeingLoaded = false;
					return cnl;
				}
			}else{
				String url = IP + "/"+"nowlist";

				InputStream data = getJSONData(url);
				if(data==null)
				{
					error = true;
					channelListBeingLoaded = false;
					return cnl;
				}
				r = new InputStreamReader(data);
			}
			cnl = gson.fromJson(r, ChannelNowEventList.class);
		} catch (Exception e) {
			e.printStackTrace();
			error=true;
		} 
		channelListBeingLoaded = false;

		if(cnl == null)
			cnl = new ChannelNowEventList();
		return cnl;
	}

	public void setChannel(ChannelInfo ch){
		// For example, channel number 5 with service type 1 gives IP +
		// "/setchannel?no=5&service=1".
		String url = IP+"/"+"setchannel?"+"no="+ch.getChannelNum()+"&service="+ch.getServiceType();
		sendRequest(url);
	}

	public void setSchedule(ChannelInfo chInfo,EPGItem epgInfo){
		
		// The duration is divided by 1000 with integer division, so a getDur() of 1800000 is sent
		// as 1800.
		String url = IP+"/"+"schedule?action=set"+"&no="+chInfo.getChannelNum()+
				"&service="+chInfo.getServiceType()+
				"&source="+chInfo.getSource()+
				"&utcStartTime="+epgInfo.getUtcStartTime()+
				"&durationTime="+epgInfo.getDur()/1000+
				"&eventID="+epgInfo.getId()+
				"&repeatMode=once";
		
		// Recording wins when both flags are set; when neither is set, the request is still sent,
		// only without a type parameter.
		if(epgInfo.isRecord()){
			Debug.Logger("TvProxy","RECORDER");

			url +="&type=recorder";
		}else if(epgInfo.isRemind()){
			Debug.Logger("TvProxy","REMINDER");

			url +="&type=reminder";
		}else{
			Debug.Logger("TvProxy","SHOULD NOT COME HERE");
		}
		
		sendRequest(url);
	}
	
	public void deleteSchedule(ChannelInfo chInfo, EPGItem epgInfo, boolean isDemo){

		// In demo mode there is no TV to update, so nothing is sent.
		if (isDemo) return;
		
		String url = IP+"/"+"schedule?action=delete"+
				"&no="+chInfo.getChannelNum()+
				"&service="+chInfo.getServiceType()+
				"&source="+chInfo.getSource()+
				"&utcStartTime="+epgInfo.getUtcStartTime()+
				"&durationTime="+epgInfo.getDur()+
				"&eventID="+epgInfo.getId();
		
		sendRequest(url);
	}
	
	/**
	 * The demo asset is named "e" plus the channel number, so channel 7 reads demodata/e7. A
	 * missing demo asset returns null, while a failed fetch returns an empty EventList.
	 */
	public EventList getEventList(ChannelInfo ch,boolean isDemo){
		EventList	evl = new EventList();
		try{
			Debug.Logger("TvProxy","EventList getEventList::Json Parser started..!!");
			Gson gson = new Gson();
			Reader r = null;
			String url = IP+"/"+"eventlist"+"?no="+ch.getChannelNum()+
					"&service="+ch.getServiceType();
			if(isDemo == true){
				try {
					r	= new InputStreamReader(FirstScreenActivity.getInstance().getAssets().open("demodata/"+"e"+ch.getChannelNum()));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}else{
				InputStream data = getJSONData(url);
				if(data==null)
				{
					error=true;
					return evl;
				}
				
				r = new InputStreamReader(data);
			}
			
			// This logs the Reader object's identity, not the JSON it holds.
			Debug.Logger("TvProxy",r.toString());
			evl = gson.fromJson(r, EventList.class);
		}catch(Exception e){
			error=true;
		}
		return evl;

	}


	/**
	 * The demo asset joins the channel number and start time, so channel 7 at 1000 reads
	 * demodata/d7-1000. Unlike getEventList, a missing asset here returns the empty EventList
	 * instead of null.
	 */
	public EventList getEventDetail(ChannelInfo ch,long startime, boolean isDemo){
		EventList	evl = new EventList();
		try{
			Reader r = null;
			Debug.Logger("TvProxy","EventList getEventList::Json Parser started..!!");
			Gson gson = new Gson();
			if(isDemo == true){
				try {
					r	= new InputStreamReader(FirstScreenActivity.getInstance().getAssets().open("demodata/"+"d"+ch.getChannelNum()+"-"+startime));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return evl;
				} catch (IOException e) {
					e.printStackTrace();
					return evl;
				}
			}else{			
				String url = IP+"/"+"eventdetail"+"?no="+ch.getChannelNum()+
						"&service="+ch.getServiceType()+
						"&utcStartTime="+startime;
				InputStream data = getJSONData(url);
				if(data== null)
				{
					error = true;
					return evl;
				}
				r = new InputStreamReader(data);
			}

			evl = gson.fromJson(r, EventList.class);
		}catch(Exception e){
			error = true;
		}
		return evl;
	}

	/**
	 * Returns the open response body, or null on a non-200 status or any exception. Callers treat
	 * null as failure and set error themselves, because this method never touches the flag.
	 */
	private InputStream getJSONData(String url){
		DefaultHttpClient httpClient = null;
		InputStream stream = null;
		HttpsURLConnection connection = null;

		if(isSecure)
		{ // HTTPS
			connection = TvProxy.getHttpsConnection(url);
			if(connection==null)
				return stream;
			connection.setHostnameVerifier(new NullHostNameVerifier());

			try 
			{
				connection.setRequestMethod("GET");
				connection.connect();

				int statusCode = connection.getResponseCode();

				if(statusCode != HttpStatus.SC_OK){
					Debug.Logger("TvProxy","ERROR in reading channel list :"+statusCode+" for URL "+url);
				}else{
					stream = connection.getInputStream();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		else
		{ // HTTP
			httpClient = new DefaultHttpClient();
			try {

				URI url2 = new URI (url);
				HttpGet method = new HttpGet(url2);
				// Both connect and read timeouts are 10000 ms on the plain HTTP path only; the
				// HTTPS path sets no timeouts.
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);

				HttpResponse response = httpClient.execute(method);

				int statusCode = response.getStatusLine().getStatusCode();

				if(statusCode != HttpStatus.SC_OK)
				{
					Debug.Logger("TvProxy","ERROR in reading channel list :"+statusCode+" for URL "+url);
				}
				else
				{
					stream = response.getEntity().getContent();
				}

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		return stream;
	}

	/**
	 * The cast succeeds only for https addresses; an http address or a malformed one is caught and
	 * yields null, which callers treat as a failed request.
	 */
	private static HttpsURLConnection getHttpsConnection(String address){
		HttpsURLConnection connection = null;

		try {
			connection = (HttpsURLConnection) new URL(address).openConnection();
			connection.setSSLSocketFactory(factory);
		} catch (Exception e) {
			e.printStackTrace();
			connection = null;
		}

		return connection;
	}

	/**
	 * The trust store holds only the one asset certificate, under the alias "ca", so on success
	 * only servers chaining to it are accepted.
	 */
	private static SSLSocketFactory buildSslSocketFactory() {

		// this method 1st tries to obtain an SSLSocketFactory using
		// the certificate in the assets cert folder
		// and if fails uses the default SSLSocketFactory

		InputStream caStreamBuf = null;
		try {
			// Load CAs from an InputStream
			InputStream caStream = FirstScreenActivity.getInstance().getAssets().open("cert/certificate.crt");
			caStreamBuf = new BufferedInputStream(caStream);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			Certificate ca = cf.generateCertificate(caStream);
			caStreamBuf.close();

			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();
			KeyStore trustStore = KeyStore.getInstance(keyStoreType);
			// Loading with null initialises an empty keystore, which must happen before
			// setCertificateEntry can be called.
			trustStore.load(null, null);
			trustStore.setCertificateEntry("ca", ca);

			// Create a TrustManager that trusts the CAs in our KeyStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			tmf.init(trustStore);

			// Create an SSLContext that uses our TrustManager
			SSLContext context = SSLContext.getInstance("SSL");
			context.init(null, tmf.getTrustManagers(), null);
			return context.getSocketFactory();

		} catch (IOException e) {
			e.printStackTrace();
			// use default SslSocketFactory
			try {
				caStreamBuf.close();
				return (SSLSocketFactory) SSLSocketFactory.getDefault();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return (SSLSocketFactory) SSLSocketFactory.getDefault();
		} catch (Exception e) {
			e.printStackTrace();
			// use default SslSocketFactory
			return (SSLSocketFactory) SSLSocketFactory.getDefault();
		}
	}

	/**
	 * Sends a command and discards the response body; the only outcome a caller can observe is
	 * error becoming true on a non-200 status or an exception.
	 */
	private void sendRequest(String url){
		HttpsURLConnection connection = null;
		DefaultHttpClient httpClient = null;
		if(isSecure)
		{ // HTTPS connection
			connection = TvProxy.getHttpsConnection(url);
			if(connection==null)
				return;
			connection.setHostnameVerifier(new NullHostNameVerifier());

			try 
			{
				connection.setRequestMethod("GET");

				// getResponseCode opens the connection implicitly, so no explicit connect call is
				// needed here.
				int statusCode = connection.getResponseCode();

				if(statusCode != HttpStatus.SC_OK){
					Debug.Logger("TvProxy","ERROR in reading channel list :"+statusCode+" for URL "+url);
					error=true;
				}
				else
				{
					InputStream stream = connection.getInputStream();
					stream.close();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				error=true;
			}
		}
		else
		{ // HTTP connection
			httpClient = new DefaultHttpClient();
			try {

				URI url2 = new URI (url);
				HttpGet method = new HttpGet(url2);
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);

				HttpResponse response = httpClient.execute(method);

				int statusCode = response.getStatusLine().getStatusCode();

				// Draining the entity before checking the status lets the client release the
				// connection whatever the outcome.
				response.getEntity().consumeContent();

				if(statusCode != HttpStatus.SC_OK)
				{
					Debug.Logger("TvProxy","ERROR in reading channel list :"+statusCode+" for URL "+url);
					error=true;
				}
			} 
			catch (Exception e) 
			{
				error=true;
			}
		}
	}


	/**
	 * Scales the TV's local time by 1000 and adds 1, so a local time of 1000 returns 1000001. Any
	 * failure returns 0.
	 */
	public long getCurrentTime(boolean isDemo){
		String url = IP+"/"+"gettime";
		long currentTime = 0;
		try{
			Debug.Logger("TvProxy","EventList getEventList::Json Parser started..!!");
			Gson gson = new Gson();
			Reader r = null;
			if(isDemo == true){
				try {
					r	= new InputStreamReader(FirstScreenActivity.getInstance().getAssets().open("demodata/gettime"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return currentTime;
				} catch (IOException e) {
					e.printStackTrace();
					return currentTime;
				}
			}
			else{
				InputStream data = getJSONData(url);
				if(data==null)
				{
					error = true;
					return currentTime;
				}
				r = new InputStreamReader(data);
			}
			TVTime tt = gson.fromJson(r, TVTime.class);
			currentTime = tt.getTvDate().getLocalTime()*1000L+1L;
		}catch(Exception e){
			error = true;
		}
		return currentTime;
	}

	/**
	 * The demo flag is ignored: this always queries the network. A failed fetch returns an empty
	 * CurrentTvInfo, but a parse exception returns null.
	 */
	public CurrentTvInfo getCurrentTvInfo(boolean get_statusDemo){
		CurrentTvInfo info = null;
		try{
			
			Debug.Logger("TvProxy","getCurrentTvInfo!!");

			Gson gson = new Gson();	
			String url = IP+"/"+"gettvinfo";
			InputStream data = getJSONData(url);
			if (data == null) { 
				// request failed, return an empty info
				error = true;
				info = new CurrentTvInfo();
				return info;
			}
			Reader r = new InputStreamReader(data);

			info = gson.fromJson(r, CurrentTvInfo.class);
		}catch(Exception e){
			error = true;
			info = null;
		}
		return info;
	}

	/**
	 * The data key selects one field: "VER", "NAME", "BRAND" or "LANG". Any other key returns the
	 * empty string.
	 */
	public static String getConnectedTvInfo(InetAddress addr, String data){
		String connectedTvInfo = "";

		TvProxy tvData = TVConnection.createTvProxy(addr);
		CurrentTvInfo tvinfo = tvData.getCurrentTvInfo(TVConnection.Get_statusDemo());

		if(data.compareTo("VER") == 0) connectedTvInfo = tvinfo.getInfo().getTvVersion();
		else if(data.compareTo("NAME") == 0) connectedTvInfo = tvinfo.getInfo().getTvName();
		else if(data.compareTo("BRAND") == 0) connectedTvInfo = tvinfo.getInfo().getTvbrand();
		else if(data.compareTo("LANG") == 0) connectedTvInfo = tvinfo.getInfo().getTvLang();
		
		// Null appears only when the selected field itself is null; it is logged and then returned
		// unchanged.
		if(connectedTvInfo == null){
			Debug.Logger("TvProxy","Error: Can not get TVInfo data.");
		}

		return connectedTvInfo;
	}

	/**
	 * Like getCurrentTvInfo, this ignores the demo flag, returns an empty object when the fetch
	 * fails and returns null on a parse exception.
	 */
	public CurrentChannelInfo getCurrentChannel(boolean get_statusDemo){
		
		CurrentChannelInfo info= null;
		try{
			Debug.Logger("TvProxy","EventList getEventList::Json Parser started..!!");
			Gson gson = new Gson();
			String url = IP+"/"+"getchannel";
			InputStream data = getJSONData(url);
			if (data == null) { 
				// request failed, return an empty info
				error=true;
				info = new CurrentChannelInfo();
				return info; 
			}
			Reader r = new InputStreamReader(data);
			info = gson.fromJson(r, CurrentChannelInfo.class);
		}catch(Exception e){
			error = true;
			info = null;
		}
		return info;
	}

	
	/**
	 * Scheduled recordings and reminders come back in the now-list shape. A missing demo asset
	 * returns null; every other path returns a non-null list.
	 */
	public ChannelNowEventList getRecordList(boolean isDemo) {
		ChannelNowEventList cnl = null;
		String url = IP + "/" + "schedule?action=get";
		Gson gson = new Gson();
		Reader r = null;
		try{
			if(isDemo == true){
				try {
					r	= new InputStreamReader(FirstScreenActivity.getInstance().getAssets().open("demodata/schedlist"));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return cnl;
				} catch (IOException e) {
					e.printStackTrace();
					return cnl;
				}
			}else{
				InputStream data = getJSONData(url);
				if(data == null){
					error = true;
					return new ChannelNowEventList();
				}
				r = new InputStreamReader(data);
			}
			cnl = gson.fromJson(r, ChannelNowEventList.class);
		}catch(Exception e){
			error = true;
		}
		if ( cnl == null ) cnl = new ChannelNowEventList();
		return cnl ;
	}
	
	/**
	 * Needs at least four bytes. For example, {0x34, 0x12, 0x05, 0x00} gives keyid 4660 (0x1234)
	 * and keysymbol 5.
	 */
	public void sendKey(byte[] sentData) {
		// combine two little-endian unsigned bytes into each 16-bit value
		int id = ((int)sentData[0] & 0xFF)|(((int)sentData[1] & 0xFF) <<8);
		int symbol = ((int)sentData[2] & 0xFF)|(((int)sentData[3] & 0xFF) <<8);
		String url = IP+"/"+"sendrcpackage?"+"keyid="+id+"&keysymbol="+symbol;
		sendRequest(url);
	}
}
