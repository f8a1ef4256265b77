/*
 * Drives the settings screen as a user would and checks that its three check boxes are written to
 * and read back from UserAppSettings. The tests use the shared Steps helpers for clicking and
 * waiting. They also use reloaded, which puts UserAppSettings back to its first-load state so that
 * every read comes from a new instance. settingsWhenConnected connects by network search, toggles
 * the boxes, reopens the screen, follows the link buttons, presses a remote key and leaves by
 * Select device. demoChangesAreNotStored repeats the toggles in demo mode, and the last test calls
 * UserAppSettings directly.
 */
package mellevel.android.grundig.remote;

import static mellevel.android.grundig.remote.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.TextView;
import mellevel.android.db.UserAppSettings;
import mellevel.android.db.UserAppSettings.UserSettingParam;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 16: settings stored in the settings database, select device, links, vibration on key press. */
public class SettingsJobTest extends JobTest {

	/**
	 * Casts the found view. A missing id gives a NullPointerException on isChecked, and a view
	 * that is not a CheckBox gives a ClassCastException.
	 */
	private static boolean checked(Activity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	/**
	 * Sets isLoaded back to false and the three status fields to the first-load defaults the tests
	 * assert: vibration off, auto-connect on and background update on. It then asks a new
	 * UserAppSettings. A result that differs from those defaults can then only come from what was
	 * stored, not from values left by an earlier instance.
	 */
	private static boolean reloaded(UserSettingParam p) {
		Host.set(UserAppSettings.class, "isLoaded", false);
		Host.set(UserAppSettings.class, "vibrationStatus", false);
		Host.set(UserAppSettings.class, "autoConnectStatus", true);
		Host.set(UserAppSettings.class, "backgroundChannelUpdateStatus", true);
		return new UserAppSettings(RuntimeEnvironment.getApplication()).isEnabled(p);
	}

	@Test
	public void settingsWhenConnected() throws Exception {
		tv = Host.tv("J5GRMR-V01.02.100", "smartrc", false);
		// With true, connect finds the TV by the network search and returns the started main menu.
		MainMenuActivity menu = connect(Host.launch(), true);
		Activity settings = click(menu, R.id.SettingsShortcut);
		assertTrue(settings instanceof SettingsActivity);
		// A fresh start shows the defaults: haptic feedback off, auto-connect on and background
		// channel update on.
		assertFalse(checked(settings, R.id.checkBoxHapticFeedback));
		assertTrue(checked(settings, R.id.checkBoxAutoConnect));
		assertTrue(checked(settings, R.id.CheckBoxAutoChannelUpdate));
		assertEquals("Change device", ((TextView) settings.findViewById(R.id.selectDeviceItem)).getText().toString());
		assertEquals("Stand-in TV - 127.0.0.1", ((TextView) settings.findViewById(R.id.currentDeviceText)).getText().toString());

		// Each click flips one box and must be stored at once. The three reloads below read the
		// flipped values: vibration true, the other two false.
		settings.findViewById(R.id.checkBoxHapticFeedback).performClick();
		settings.findViewById(R.id.checkBoxAutoConnect).performClick();
		settings.findViewById(R.id.CheckBoxAutoChannelUpdate).performClick();
		assertTrue(reloaded(UserSettingParam.USER_SETT_VIBRATION));
		assertFalse(reloaded(UserSettingParam.USER_SETT_AUTOCONNECT));
		assertFalse(reloaded(UserSettingParam.USER_SETT_BACKGROUNDCHANNELUPDATE));
		// The result is unused. The call only leaves UserAppSettings loaded from storage before
		// the screen opens again, because the next checks expect the stored values.
		reloaded(UserSettingParam.USER_SETT_VIBRATION);
		Activity again = click(menu, R.id.SettingsShortcut);
		assertTrue(checked(again, R.id.checkBoxHapticFeedback));
		assertFalse(checked(again, R.id.checkBoxAutoConnect));
		assertFalse(checked(again, R.id.CheckBoxAutoChannelUpdate));

		// Each link button starts one activity, which click builds, so comparing its class checks
		// the button's target.
		assertEquals(SupportedModelsActivity.class, click(again, R.id.btnSettSupported).getClass());
		assertEquals(HelpPageActivity.class, click(again, R.id.btnSettHelp).getClass());
		assertEquals(AboutPageActivity.class, click(again, R.id.btnSettAbout).getClass());

		// With vibration now stored as on, a key on the remote screen must do two things. It must
		// reach tv, where waitFor polls until webKeys has an entry, and it must run the vibrator.
		// The shadow Vibrator records the last duration, here 80 ms.
		Activity remote = click(menu, R.id.mainMenuRemote);
		remote.findViewById(R.id.Button1).performClick();
		waitFor(() -> !tv.webKeys.isEmpty());
		Vibrator vibrator = (Vibrator) remote.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(80, shadowOf(vibrator).getMilliseconds());

		// Select device while connected finishes the settings screen and leaves a dialog asking to
		// close the TV connection. idle first runs what the click posted.
		again.findViewById(R.id.btnSettSelectDevice).performClick();
		idle();
		assertTrue(again.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Close the connection to the TV?", shadowOf(ask).getMessage().toString());
	}

	@Test
	public void demoChangesAreNotStored() {
		Activity menu = demo(Host.launch());
		Activity settings = click(menu, R.id.SettingsShortcut);
		// In demo mode the box still flips on screen, but the reloads show that storage keeps the
		// defaults: vibration false, auto-connect true.
		settings.findViewById(R.id.checkBoxHapticFeedback).performClick();
		settings.findViewById(R.id.checkBoxAutoConnect).performClick();
		assertTrue(checked(settings, R.id.checkBoxHapticFeedback));
		assertFalse(reloaded(UserSettingParam.USER_SETT_VIBRATION));
		assertTrue(reloaded(UserSettingParam.USER_SETT_AUTOCONNECT));
		assertEquals("Demo", ((TextView) settings.findViewById(R.id.currentDeviceText)).getText().toString());
		// In demo mode Select device finishes the main menu that lies under the settings screen.
		settings.findViewById(R.id.btnSettSelectDevice).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void defaultsOnFirstLoadThenStoredValues() {
		// s is built before the reloads reset the class, and its setValue calls still reach the
		// store that later instances read.
		UserAppSettings s = new UserAppSettings(RuntimeEnvironment.getApplication());
		assertFalse(reloaded(UserSettingParam.USER_SETT_VIBRATION));
		assertTrue(reloaded(UserSettingParam.USER_SETT_AUTOCONNECT));
		assertTrue(reloaded(UserSettingParam.USER_SETT_BACKGROUNDCHANNELUPDATE));
		// USER_SETT_MAX_COUNT is accepted by both isEnabled and setValue and reads as false.
		assertFalse(s.isEnabled(UserSettingParam.USER_SETT_MAX_COUNT));
		s.setValue(UserSettingParam.USER_SETT_AUTOCONNECT, false);
		s.setValue(UserSettingParam.USER_SETT_VIBRATION, true);
		s.setValue(UserSettingParam.USER_SETT_MAX_COUNT, false);
		assertTrue(reloaded(UserSettingParam.USER_SETT_VIBRATION));
		assertFalse(reloaded(UserSettingParam.USER_SETT_AUTOCONNECT));
		// Background update was never set, so it keeps its default of true while the other two
		// change.
		assertTrue(reloaded(UserSettingParam.USER_SETT_BACKGROUNDCHANNELUPDATE));
	}
}
