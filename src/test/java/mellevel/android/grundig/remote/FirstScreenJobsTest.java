/*
 * Drives the launcher screen through the Host and Steps helpers against StandInTv servers on
 * loopback, checking both the tiles shown and the rows ManualTvDbAdapter stores. The tests cover
 * listing saved TVs, UDP search, adding by hand, deleting, connecting with version checks, the
 * failure and no-wifi dialogs, and auto-connect. tearDown releases static state that outlives an
 * activity: whatever endMenu closes, the server, the SmartRC connection, the search flag and the
 * private datagram socket. This lets the next test start from nothing.
 */
package mellevel.android.grundig.remote;

import static mellevel.android.grundig.remote.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import mellevel.android.comm.ConnectedTV;
import mellevel.android.comm.TVConnection;
import mellevel.android.db.ManualTvDbAdapter;
import mellevel.android.db.UserAppSettings;
import mellevel.android.grundig.remote.base.DeviceButton;
import mellevel.android.grundig.remote.base.TVItem;
import mellevel.android.utility.DeviceManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import tv.StandInTv;

/** Jobs 1-7 of the first screen, run from the launcher against the stand-in TV. */
@RunWith(RobolectricTestRunner.class)
public class FirstScreenJobsTest {

	/**
	 * A version string that is seeded into rows and served by TVs; the connect tests expect it
	 * copied verbatim into the stored row.
	 */
	static final String TP = "TPGRMR.-.-.-.-.V04.000.00";
	StandInTv tv;

	@Before
	public void setUp() {
		Host.reset();
	}

	@After
	public void tearDown() throws Exception {
		endMenu();
		if (tv != null)
			tv.stop();
		TVConnection.CloseSmartRcConnection();
		FirstScreenActivity.isSearchingTvSets = false;
		// dataListen_sock is a private static field, read by reflection. Closing it frees its
		// port, so the next search test can open its own socket.
		java.lang.reflect.Field f = FirstScreenActivity.class.getDeclaredField("dataListen_sock");
		f.setAccessible(true);
		if (f.get(null) != null)
			((DatagramSocket) f.get(null)).close();
	}

	@Test
	public void startListsSavedTvsLastFirstAndMarked() {
		// Auto-connect is switched off, so the launch only lists tiles and does not connect to the
		// marked TV.
		new UserAppSettings(app()).setValue(UserAppSettings.UserSettingParam.USER_SETT_AUTOCONNECT, false);
		seed("Kitchen", "10.0.0.5", TP, "false");
		// Living room is seeded second and marked as last used. It is expected as the first tile
		// with its mark visible, while Kitchen's mark stays hidden.
		seed("Living room", "10.0.0.7", TP, "true");
		FirstScreenActivity first = Host.launch();
		List<DeviceButton> tiles = tiles(first);
		assertEquals(2, tiles.size());
		assertEquals("Living room", text(tiles.get(0), R.id.deviceName));
		assertEquals("10.0.0.7", text(tiles.get(0), R.id.deviceIP));
		assertEquals(View.VISIBLE, tiles.get(0).findViewById(R.id.lastDevice).getVisibility());
		assertEquals("Kitchen", text(tiles.get(1), R.id.deviceName));
		assertEquals(View.GONE, tiles.get(1).findViewById(R.id.lastDevice).getVisibility());
	}

	@Test
	public void searchFindsTheTvAndTappingSavesIt() throws Exception {
		Host.wifiOn();
		tv = Host.tv("J5GRMR-V01.02.000", "smartrc", false);
		FirstScreenActivity first = Host.launch();
		openSearch(first);
		// The discovery answer arrives on another thread, so the test waits until conn_tv_list has
		// an entry. It then idles out the discovery period so the found list gets drawn.
		waitFor(() -> !FirstScreenActivity.conn_tv_list.isEmpty());
		idleFor(TVConnection.TIME_DISCOVER_TV);
		LinearLayout found = first.findViewById(R.id.foundDeviceList);
		assertEquals(1, found.getChildCount());
		TVItem item = (TVItem) found.getChildAt(0);
		assertEquals("Stand-in TV", text(item, R.id.tvName));
		assertEquals("127.0.0.1", text(item, R.id.tvIP));
		item.performClick();
		assertEquals(1, tiles(first).size());
		assertEquals("127.0.0.1", text(tiles(first).get(0), R.id.deviceIP));
		// Tapping a found TV saves it with its discovered version and without the last-used mark.
		assertEquals("[Stand-in TV, 127.0.0.1, J5GRMR-V01.02.000, false]", rows().toString());
	}

	@Test
	public void searchDropsSetTopBoxes() throws Exception {
		Host.wifiOn();
		tv = Host.tv("BKGRMR-V01.00.000", "smartrc", false);
		FirstScreenActivity first = Host.launch();
		openSearch(first);
		// Waits for the FirstScreen log of a received packet. This shows the answer did arrive, so
		// the empty found list means it was filtered out and not missed.
		waitFor(() -> ShadowLog.getLogsForTag("FirstScreen").stream().anyMatch(l -> l.msg.startsWith("PacketStr")));
		idleFor(TVConnection.TIME_DISCOVER_TV);
		assertEquals(0, ((LinearLayout) first.findViewById(R.id.foundDeviceList)).getChildCount());
		assertTrue(text(first, R.id.textViewTitleSearchPopUp).startsWith(first.getString(R.string.no_device)));
	}

	@Test
	public void addByHandSavesOnceAndSkipsTheSameAddress() {
		Host.wifiOn();
		FirstScreenActivity first = Host.launch();
		// Saves the same address twice. The second save must be skipped, leaving one tile and one
		// row.
		for (int i = 0; i < 2; i++) {
			openManual(first);
			typeIp(first, "127", "0", "0", "1");
			((EditText) first.findViewById(R.id.EditTextName)).setText("Bedroom");
			first.findViewById(R.id.buttonManOk).performClick();
		}
		assertEquals(1, tiles(first).size());
		assertEquals("Bedroom", text(tiles(first).get(0), R.id.deviceName));
		// A hand-added TV is stored with an empty version and is not marked as last used until a
		// connect succeeds.
		assertEquals("[Bedroom, 127.0.0.1, , false]", rows().toString());
	}

	@Test
	public void ipFieldsTakeDigitsClampAndEmptyIsZero() {
		Host.wifiOn();
		FirstScreenActivity first = Host.launch();
		openManual(first);
		EditText ip1 = first.findViewById(R.id.EditText1), ip2 = first.findViewById(R.id.EditText2);
		// Appends one character at a time so the field checks every keystroke as typing would; the
		// letter is dropped and 12 remains.
		for (char c : "1a2".toCharArray())
			ip1.append(String.valueOf(c));
		assertEquals("12", ip1.getText().toString());
		ip2.requestFocus();
		// 300 is clamped to 255. A full octet also moves the focus on, so EditText3 holds focus
		// after the third digit.
		for (char c : "300".toCharArray())
			ip2.append(String.valueOf(c));
		assertEquals("255", ip2.getText().toString());
		assertTrue(first.findViewById(R.id.EditText3).hasFocus());
		// All four fields are now empty, and each empty field is saved as 0, so the tile and the
		// row both read 0.0.0.0.
		ip1.setText("");
		ip2.setText("");
		first.findViewById(R.id.buttonManOk).performClick();
		assertEquals("0.0.0.0", text(tiles(first).get(0), R.id.deviceIP));
		assertEquals("0.0.0.0", rows().get(0)[1]);
	}

	@Test
	public void deleteRemovesTileAndRow() {
		new UserAppSettings(app()).setValue(UserAppSettings.UserSettingParam.USER_SETT_AUTOCONNECT, false);
		seed("Kitchen", "10.0.0.5", TP, "false");
		seed("Living room", "10.0.0.7", TP, "false");
		FirstScreenActivity first = Host.launch();
		// The first tile is Kitchen. Deleting it also removes its database row, leaving only
		// Living room.
		tiles(first).get(0).findViewById(R.id.deviceDelete).performClick();
		assertEquals(1, tiles(first).size());
		assertEquals("Living room", text(tiles(first).get(0), R.id.deviceName));
		assertEquals(1, rows().size());
		assertEquals("Living room", rows().get(0)[0]);
	}

	@Test
	public void connectHandAddedTvAsksVersionOpensSocketAndMainMenu() throws Exception {
		Host.wifiOn();
		tv = Host.tv(TP, "smartrc", false);
		// Seeded with an empty version, so the connect must ask the TV through /gettvinfo. The
		// answer is then stored together with the last-used mark.
		seed("Bedroom", "127.0.0.1", "", "false");
		FirstScreenActivity first = Host.launch();
		tiles(first).get(0).findViewById(R.id.deviceBG).performClick();
		Activity menu = awaitNext(first);
		assertTrue(menu instanceof MainMenuActivity);
		assertTrue(tv.requests.contains("/gettvinfo"));
		assertTrue(TVConnection.Get_TvConnectionSocket().isConnected());
		assertEquals(8080, TVConnection.Get_TvConnectionSocket().getPort());
		// A TP version is expected to connect without web remote support.
		assertFalse(DeviceManager.getIsSupportWebRC());
		assertEquals("[Bedroom, 127.0.0.1, " + TP + ", true]", rows().toString());
		assertEquals("Bedroom 127.0.0.1", text(menu, R.id.textConnectedDeviceIP));
		// The launcher tile is checked after 500 ms of idle looper time, giving its delayed update
		// a chance to run.
		idleFor(500);
		assertEquals(View.VISIBLE, tiles(first).get(0).findViewById(R.id.lastDevice).getVisibility());
	}

	@Test
	public void socketOpensToThePassedTvWhileNoTvIsCurrent() throws Exception {
		tv = Host.tv(TP, "smartrc", false);
		// No TV is current at this point, so OpenSmartRcConnection must use the ConnectedTV it is
		// given.
		assertTrue(TVConnection.OpenSmartRcConnection(new ConnectedTV("TV", TP, null, InetAddress.getByName("127.0.0.1"))));
		assertTrue(TVConnection.Get_TvConnectionSocket().isConnected());
	}

	@Test
	public void connectPicksWebRemoteAndHttpsByVersion() throws Exception {
		Host.wifiOn();
		// Each case holds four values: the seeded version, the served version, the expected
		// web-remote support and the expected HTTPS support. An empty seeded version makes the
		// connect fetch the served one, as in the KP case.
		String[][] cases = { { "J5GRMR-V1.02.100", "J5GRMR-V1.02.100", "true", "false" },
				{ "KYGRMR-V02.00.000", "KYGRMR-V02.00.000", "true", "false" },
				{ "", "KPGRMR-V01.00.000", "true", "true" } };
		for (String[] c : cases) {
			// Each case starts again from Host.reset and an empty table, so only one tile exists
			// and get(0) is the TV just seeded.
			Host.reset();
			tv = Host.tv(c[1], "smartrc", c[3].equals("true"));
			ManualTvDbAdapter db = new ManualTvDbAdapter(app()).open();
			db.deleteAllNotes();
			db.close();
			seed("TV", "127.0.0.1", c[0], "false");
			FirstScreenActivity first = Host.launch();
			tiles(first).get(0).findViewById(R.id.deviceBG).performClick();
			assertTrue(awaitNext(first) instanceof MainMenuActivity);
			// The served version is the assertion message, so a failure names its case.
			assertEquals(c[1], Boolean.parseBoolean(c[2]), DeviceManager.getIsSupportWebRC());
			assertEquals(c[1], Boolean.parseBoolean(c[3]), DeviceManager.getIsSupportedHttps());
			tv.stop();
			tv = null;
		}
	}

	@Test
	public void handAddedTvAfterAG7TvIsAskedItsVersionOverHttp() throws Exception {
		Host.wifiOn();
		tv = Host.tv("G7GRMR-V02.01.000", "smartrc", true);
		StandInTv j5 = new StandInTv("J5", "J5GRMR-V01.02.300", "smartrc", new File("src/main/assets/demodata"));
		j5.host = "127.0.0.2";
		j5.discoveryPort = 19080;
		j5.start(false);
		try {
			seed("G7", "127.0.0.1", "", "false");
			seed("J5", "127.0.0.2", "", "false");
			FirstScreenActivity first = Host.launch();
			tile(first, "G7").findViewById(R.id.deviceBG).performClick();
			MainMenuActivity menu = (MainMenuActivity) awaitNext(first);
			assertTrue(DeviceManager.getIsSupportedHttps());
			// Back asks for confirmation. Accepting it and calling endMenu return to the launcher
			// before the second connect.
			menu.onBackPressed();
			press(dialog(), AlertDialog.BUTTON_POSITIVE);
			endMenu();
			tile(first, "J5").findViewById(R.id.deviceBG).performClick();
			menu = (MainMenuActivity) awaitNext(first);
			// After an HTTPS G7 connection, the J5 TV, seeded without a version, must still be
			// asked for /gettvinfo. It must be stored with its version and the last-used mark, and
			// must show the J5 menu items.
			assertTrue(j5.requests.contains("/gettvinfo"));
			assertTrue(rows().toString().contains("[J5, 127.0.0.2, J5GRMR-V01.02.300, true]"));
			assertEquals(View.VISIBLE, menu.findViewById(R.id.J5Items).getVisibility());
		} finally {
			j5.stop();
		}
	}

	@Test
	public void connectFailureShowsErrorWhoseHelpOpensHelpPage() throws Exception {
		Host.wifiOn();
		// No server is started here, so the connect fails. waitFor is needed because the dialog
		// appears only after the attempt ends.
		seed("Bedroom", "127.0.0.1", TP, "false");
		FirstScreenActivity first = Host.launch();
		tiles(first).get(0).findViewById(R.id.deviceBG).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(first.getString(R.string.connection_failure)));
		// idle lets the start of HelpPageActivity triggered by the click be recorded before
		// Host.next reads it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(Host.next(first) instanceof HelpPageActivity);
	}

	@Test
	public void backRightAfterTappingATvHidesTheConnectingBar() throws Exception {
		seed("Bedroom", "127.0.0.1", TP, "false");
		FirstScreenActivity first = Host.launch();
		// Back is pressed before the failing connect ends, and the bar must already be invisible.
		// The test still waits for the error dialog so the attempt is over before tearDown.
		tiles(first).get(0).findViewById(R.id.deviceBG).performClick();
		first.onBackPressed();
		assertEquals(View.INVISIBLE, first.findViewById(R.id.relativeLayoutBar).getVisibility());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void autoConnectsToTheLastTvAfter500ms() throws Exception {
		Host.wifiOn();
		tv = Host.tv(TP, "smartrc", false);
		seed("Bedroom", "127.0.0.1", TP, "true");
		FirstScreenActivity first = Host.launch();
		// Right after launch the bar is gone. The auto-connect to the marked TV happens only once
		// 500 ms have been idled.
		assertEquals(View.GONE, first.findViewById(R.id.relativeLayoutBar).getVisibility());
		idleFor(500);
		assertTrue(awaitNext(first) instanceof MainMenuActivity);
		assertEquals("Bedroom", TVConnection.getCurrentTV().getTv_name());
	}

	@Test
	public void setupWithoutWifiShowsPopupThatOpensWifiSettings() {
		// Host.wifiOn is not called, so opening search must show the wifi_error popup instead of
		// searching.
		FirstScreenActivity first = Host.launch();
		openSearch(first);
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(first.getString(R.string.wifi_error), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button starts the system wireless settings screen.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(first).getNextStartedActivity().getAction());
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Inserts one row holding the name, the address, the version and the last-used flag as the
	 * text true or false.
	 */
	static void seed(String name, String addr, String ver, String last) {
		ManualTvDbAdapter db = new ManualTvDbAdapter(app()).open();
		db.createNote(name, addr, ver, last);
		db.close();
	}

	/**
	 * Reads every row as name, address, version and last, from columns 1 to 4. toString joins the
	 * arrays with no separator, so a whole table compares as one string.
	 */
	static List<String[]> rows() {
		ManualTvDbAdapter db = new ManualTvDbAdapter(app()).open();
		List<String[]> r = new ArrayList<String[]>() {
			@Override
			public String toString() {
				StringBuilder b = new StringBuilder();
				for (String[] s : this)
					b.append(java.util.Arrays.toString(s));
				return b.toString();
			}
		};
		Cursor c = db.fetchAllNotes();
		while (c.moveToNext())
			r.add(new String[] { c.getString(1), c.getString(2), c.getString(3), c.getString(4) });
		c.close();
		db.close();
		return r;
	}

	/**
	 * Throws an AssertionError naming the missing tile, so a failed lookup reads as a test
	 * failure.
	 */
	static DeviceButton tile(Activity a, String name) {
		for (DeviceButton b : tiles(a))
			if (text(b, R.id.deviceName).equals(name))
				return b;
		throw new AssertionError(name);
	}

	/**
	 * Only DeviceButton children count; any other view in firstScreenDevices is skipped.
	 */
	static List<DeviceButton> tiles(Activity a) {
		LinearLayout list = a.findViewById(R.id.firstScreenDevices);
		List<DeviceButton> r = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i) instanceof DeviceButton)
				r.add((DeviceButton) list.getChildAt(i));
		return r;
	}
}
