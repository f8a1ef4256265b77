package mellevel.android.grundig.remote;

import static mellevel.android.grundig.remote.Steps.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.TextView;
import mellevel.android.comm.TVConnection;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 9: the main menu, connected to the stand-in TV and in demo mode. */
public class MainMenuJobTest extends JobTest {

	@Test
	public void mainMenu() throws Exception {
		tv = Host.tv("J5GRMR-V01.02.000", "smartrc", false);
		MainMenuActivity menu = connect(Host.launch(), false);
		assertEquals(menu.getString(R.string.interactive_device) + " 127.0.0.1", ((TextView) menu.findViewById(R.id.textConnectedDeviceIP)).getText().toString());
		waitFor(() -> tv.keepAlives.get() == 1);
		// The clock starts once the first keep-alive has arrived, so the check below measures the
		// gap between two keep-alives.
		long first = System.nanoTime();

		menu.findViewById(R.id.mainMenuRemote).performClick();
		// next here is the Steps helper imported statically. It returns the started activity's
		// short class name, not an activity as Host.next does.
		assertEquals(".RemoteControllerActivity", next(menu));
		menu.findViewById(R.id.mainMenuKeyboard).performClick();
		assertEquals(".KeyboardScreenActivity", next(menu));
		menu.findViewById(R.id.mainMenuEPG).performClick();
		assertEquals(".ChannelListActivity", next(menu));
		menu.findViewById(R.id.mainMenuRecordings).performClick();
		assertEquals(".ScheduleListActivity", next(menu));
		menu.findViewById(R.id.SettingsShortcut).performClick();
		assertEquals(".SettingsActivity", next(menu));

		waitFor(() -> tv.keepAlives.get() == 2);
		// The gap is real elapsed time, converted from nanoseconds to milliseconds, and must be at
		// least 4500 ms.
		assertTrue((System.nanoTime() - first) / 1_000_000 >= 4500);

		menu.findViewById(R.id.mainMenuBack).performClick();
		AlertDialog ask = dialog();
		assertEquals(menu.getString(R.string.question_close_connection), message(ask));
		assertFalse(menu.isFinishing());
		// The negative button keeps both the menu and the connection.
		press(ask, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());
		assertTrue(TVConnection.Get_statusConnected());
		// The system back key brings up the same question, and the positive answer closes the
		// socket and finishes the menu.
		menu.onBackPressed();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
		assertFalse(TVConnection.Get_statusConnected());
		assertTrue(TVConnection.Get_TvConnectionSocket().isClosed());
		// Opening screens and closing the connection must not have sent any remote key.
		assertEquals(0, tv.keys.size());
	}

	@Test
	public void demoBackLeavesAtOnce() throws Exception {
		MainMenuActivity menu = demo(Host.launch());
		// In demo mode there is no connection to confirm, so back finishes the menu with no
		// dialog.
		menu.findViewById(R.id.mainMenuBack).performClick();
		idle();
		assertTrue(menu.isFinishing());
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void oldJ5SoftwareGetsUpdatePopup() throws Exception {
		// This version string makes the app show the update popup, and the popup's neutral button
		// finishes the menu.
		tv = Host.tv("J5GRMR-V01.01.700", "smartrc", false);
		MainMenuActivity menu = connect(Host.launch(), true);
		AlertDialog popup = dialog();
		assertEquals(menu.getString(R.string.app_need_tv_update), message(popup));
		press(popup, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(menu.isFinishing());
	}
}
