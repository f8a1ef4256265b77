/*
 * Sets up the device side for the job tests. reset puts the app's static fields back to the state
 * a fresh process has, and wifiOn fakes a connected Wi-Fi network through Robolectric shadows. tv
 * starts a StandInTv that serves the demo data, and launch and next drive activities the way the
 * system would. JobTest calls reset and then wifiOn before each test. The tests then call tv
 * before launch, and use next to follow each screen the app opens.
 */
package mellevel.android.grundig.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import org.robolectric.Robolectric;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import mellevel.android.comm.TVConnection;
import mellevel.android.db.UserAppSettings;
import mellevel.android.epg.EPGData;
import mellevel.android.utility.DeviceManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import tv.StandInTv;

/**
 * Plays the host device: puts it on a Wi-Fi network of this machine (127.0.0.1/8), clears the app's
 * statics between tests (a real process starts with them fresh) and starts the stand-in TV.
 */
public final class Host {

	/** The app's start: the launcher's splash, then the first screen it opens after 400 ms. */
	public static FirstScreenActivity launch() {
		// setup() runs create, start and resume on the splash, and the launcher intent makes it
		// look like a start from the home screen.
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Idling the main looper for 400 ms runs the splash's delayed step that starts the first
		// screen. Without it no activity would have been started yet, and launch would return
		// null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return (FirstScreenActivity) next(splash);
	}

	/** Builds the activity that {@code from} started last, as the system would, or null if none. */
	public static Activity next(Activity from) {
		// Robolectric removes the intent from the shadow's queue when it returns it, so each
		// started activity is handed out once. A second call returns the next one, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			return null;
		try {
			// The class comes from the intent's explicit component, and the same intent is passed
			// on so the new activity sees its extras.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// The checked exception is rethrown as an AssertionError so the test fails at this
			// point.
			throw new AssertionError(e);
		}
	}

	/** Starts the stand-in TV on this machine with the demo data; the caller stops it. */
	public static StandInTv tv(String version, String remoteType, boolean https) throws Exception {
		// The demo data path is relative to the working directory, so the tests must run from the
		// module root.
		StandInTv tv = new StandInTv("Stand-in TV", version, remoteType, new File("src/main/assets/demodata"));
		tv.start(https);
		return tv;
	}

	/** The app's statics as a fresh process has them. */
	public static void reset() {
		// Demo status goes back on and the remembered TVs are cleared, so a test that connected
		// leaves nothing for the next one.
		TVConnection.Set_statusDemo(true);
		TVConnection.setCurrentTV(null);
		TVConnection.setRecentConnectedTV(null);
		TVConnection.triedAgain = false;
		DeviceManager.setPlatformType(DeviceManager.PlatformType.DEVICE_UNKNOWN);
		DeviceManager.setIsSupportHttps(false);
		DeviceManager.setIsSupportWebRC(false);
		set(DeviceManager.class, "deviceType", DeviceManager.DeviceType.SMART_PHONE);
		set(TVConnection.class, "webRCEnabled", false);
		set(UserAppSettings.class, "isLoaded", false);
		set(UserAppSettings.class, "vibrationStatus", false);
		set(UserAppSettings.class, "autoConnectStatus", true);
		set(UserAppSettings.class, "backgroundChannelUpdateStatus", true);
		// EPGData is deinitialised last, after the settings flags it may depend on have been
		// reset.
		EPGData.deinit();
	}

	/**
	 * Writes a private static field by reflection. setAccessible lets it reach private fields, and
	 * the null target only works for static fields. Any reflection failure, such as a misspelt
	 * name, becomes an AssertionError.
	 */
	static void set(Class<?> cls, String name, Object value) {
		try {
			Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Makes the app see an active, connected Wi-Fi network and a DHCP lease on this machine.
	 */
	public static void wifiOn() {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are detailed state, network type, subtype 0, available true and state, all
		// marking a connected Wi-Fi link.
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The same info is registered both by type and as the active network, so either kind of
		// lookup the app makes finds Wi-Fi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
		shadowOf(cm).setActiveNetworkInfo(ni);
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007F;
		dhcp.netmask = 0x000000FF;
		dhcp.gateway = 0x0100007F;
		shadowOf(wm).setDhcpInfo(dhcp);
	}
}
