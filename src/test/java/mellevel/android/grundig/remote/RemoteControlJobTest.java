package mellevel.android.grundig.remote;

import static mellevel.android.grundig.remote.Steps.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.util.List;
import mellevel.android.DirectFB.DirectFBKeyMap;
import mellevel.android.DirectFB.Keyboard;
import mellevel.android.grundig.remote.RemoteControllerActivity.way;
import mellevel.android.utility.DeviceManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import tv.StandInTv.Key;

/** Job 10: the remote control against the stand-in TV (socket and web keys), and its rules. */
public class RemoteControlJobTest extends JobTest {
	static final Key ONE = new Key(0xF61C, 0x31), UP = new Key(0xF643, 0xF002), LEFT = new Key(0xF641, 0xF000),
			OK = new Key(0xF646, 0x0D), VOL_UP = new Key(0xF655, 0xF04C), VOL_DOWN = new Key(0xF654, 0xF04D);

	RemoteControllerActivity remote(String version, String remoteType) throws Exception {
		tv = Host.tv(version, remoteType, false);
		// connect's flag is true exactly when the remote type contains "_net".
		MainMenuActivity menu = connect(Host.launch(), remoteType.contains("_net"));
		menu.findViewById(R.id.mainMenuRemote).performClick();
		return (RemoteControllerActivity) Host.next(menu);
	}

	/**
	 * Waits for enough keys, settles so any extra keys would also arrive, then requires exactly
	 * the expected list and clears it for the next step.
	 */
	void expect(List<Key> got, Key... keys) throws InterruptedException {
		waitFor(() -> got.size() >= keys.length);
		settle();
		assertEquals(List.of(keys), got);
		got.clear();
	}

	/**
	 * A swipe is only a down and an up with no moves between, so the direction comes from those
	 * two points alone.
	 */
	static void swipe(View pad, float x0, float y0, float x1, float y1) {
		touch(pad, MotionEvent.ACTION_DOWN, x0, y0);
		touch(pad, MotionEvent.ACTION_UP, x1, y1);
	}

	static int shown(RemoteControllerActivity rc, int id) {
		return rc.findViewById(id).getVisibility();
	}

	@Test
	public void remoteControl() throws Exception {
		RemoteControllerActivity rc = remote("J5GRMR-V01.02.000", "smartrc");
		assertEquals(View.VISIBLE, shown(rc, R.id.RemoteTouchPad));
		// The keypad tab shows the number pad and the volume/channel keys and hides navigation.
		// The general tab swaps those two groups, and the recordings tab hides the number pad
		// without removing it from layout.
		rc.findViewById(R.id.rctab_keypad).performClick();
		assertEquals(View.VISIBLE, shown(rc, R.id.RemoteNumPad));
		assertEquals(View.VISIBLE, shown(rc, R.id.keypadtab_volch));
		assertEquals(View.GONE, shown(rc, R.id.keypadtab_nav));
		assertEquals(View.INVISIBLE, shown(rc, R.id.RemoteTouchPad));
		rc.findViewById(R.id.rctab_general).performClick();
		assertEquals(View.VISIBLE, shown(rc, R.id.keypadtab_nav));
		assertEquals(View.GONE, shown(rc, R.id.keypadtab_volch));
		rc.findViewById(R.id.rctab_recordings).performClick();
		assertEquals(View.VISIBLE, shown(rc, R.id.RemoteRecordings));
		assertEquals(View.INVISIBLE, shown(rc, R.id.RemoteNumPad));

		rc.findViewById(R.id.rctab_keypad).performClick();
		rc.findViewById(R.id.keypadtab_btn1).performClick();
		expect(tv.keys, ONE);

		View vol = rc.findViewById(R.id.numpadtab_volpluskey);
		// Holding volume-up for 800 ms alternates idling the main looper with real sleeps, so both
		// posted repeats and real-time sending move forward. The exact count isn't fixed, only at
		// least three keys and all of them volume-up.
		touch(vol, MotionEvent.ACTION_DOWN, 10, 10);
		for (int t = 0; t < 8; t++) {
			idleFor(100);
			Thread.sleep(100);
		}
		touch(vol, MotionEvent.ACTION_UP, 10, 10);
		idle();
		waitFor(() -> tv.keys.size() >= 3);
		settle();
		assertTrue(tv.keys.stream().allMatch(VOL_UP::equals));
		tv.keys.clear();

		ShadowChoreographer.setPaused(true);
		rc.findViewById(R.id.rctab_touch).performClick();
		View pad = rc.findViewById(R.id.padArea);
		// The finger moves 120 left and 30 down, so the horizontal part wins and gives LEFT.
		swipe(pad, 300, 200, 180, 230);
		expect(tv.keys, LEFT);
		// A move of 5 and 2 pixels is too short to be a swipe and counts as a click, sending OK.
		swipe(pad, 100, 100, 105, 98);
		expect(tv.keys, OK);
		idleFor(1000);
		// A hold of 450 ms followed by a long upward drag makes the pad repeat UP while the finger
		// stays down. Two 400 ms looper steps bring the total to three UP by the time the finger
		// lifts.
		touch(pad, MotionEvent.ACTION_DOWN, 200, 300);
		Thread.sleep(450);
		touch(pad, MotionEvent.ACTION_MOVE, 200, 150);
		idleFor(10);
		for (int t = 0; t < 2; t++) {
				idleFor(400);
				waitFor(() -> tv.keys.size() >= 1);
			settle();
		}
		touch(pad, MotionEvent.ACTION_UP, 200, 150);
		expect(tv.keys, UP, UP, UP);
		idleFor(1000);
		// A hold with only a 5 by 2 pixel move sends no repeats, even after 810 ms, and lifting
		// sends a single OK.
		touch(pad, MotionEvent.ACTION_DOWN, 200, 300);
		Thread.sleep(450);
		touch(pad, MotionEvent.ACTION_MOVE, 205, 298);
		idleFor(810);
		settle();
		touch(pad, MotionEvent.ACTION_UP, 205, 298);
		expect(tv.keys, OK);

		rc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		expect(tv.keys, VOL_DOWN);
	}

	@Test
	public void kyTvGetsItsButtonsNetflixAndWebKeys() throws Exception {
		// Only the KY-specific buttons are shown and their general twins are gone. Netflix and FAV
		// go as web keys. The query string carries id and symbol as decimal numbers, because int
		// concatenation in Java writes decimal digits.
		RemoteControllerActivity rc = remote("KYGRMR-V01.00.000", "smartrc_net");
		for (int id : new int[] {R.id.ButtonNetflix, R.id.ButtonEPGKY, R.id.ButtonMenuKY, R.id.ButtonInternetKY, R.id.Button3DKY, R.id.ButtonExit, R.id.rc_nav_topleftKY})
			assertEquals(View.VISIBLE, shown(rc, id));
		for (int id : new int[] {R.id.ButtonEPG, R.id.ButtonMenu, R.id.ButtonInternet, R.id.Button3D, R.id.rc_nav_topleft, R.id.ButtonFAVSTB})
			assertEquals(View.GONE, shown(rc, id));
		rc.findViewById(R.id.ButtonNetflix).performClick();
		expect(tv.webKeys, new Key(0xF61A, 0xF069));
		rc.findViewById(R.id.ButtonFAV).performClick();
		expect(tv.webKeys, new Key(0xF603, 0xF019));
		assertTrue(tv.requests.contains("/sendrcpackage?keyid=" + 0xF61A + "&keysymbol=" + 0xF069));
		assertEquals(List.of(), tv.keys);
	}

	@Test
	public void setTopBoxGetsItsFavKey() throws Exception {
		// The set-top box swaps FAV for its own FAVSTB button, which sends its key over the
		// socket, and it has no Netflix.
		RemoteControllerActivity rc = remote("BKGRMR-V01.00.000", "smartrc");
		assertEquals(View.GONE, shown(rc, R.id.ButtonFAV));
		assertEquals(View.VISIBLE, shown(rc, R.id.ButtonFAVSTB));
		assertEquals(View.GONE, shown(rc, R.id.ButtonNetflix));
		rc.findViewById(R.id.ButtonFAVSTB).performClick();
		expect(tv.keys, new Key(0xF62A, 0xF078));
	}

	@Test
	public void lostTvShowsSendErrorPopup() throws Exception {
		RemoteControllerActivity rc = remote("J5GRMR-V01.02.000", "smartrc");
		// The main menu is taken before the TV stops, so the test can later check that it finishes
		// too.
		MainMenuActivity menu = MainMenuActivity.getInstance();
		tv.stop();
		// Center is pressed up to five times and stops as soon as a dialog exists, because the
		// exact press that fails is not fixed.
		for (int i = 0; i < 5 && ShadowAlertDialog.getLatestDialog() == null; i++) {
			rc.findViewById(R.id.rc_nav_center).performClick();
			settle();
		}
		AlertDialog popup = dialog();
		assertEquals(rc.getString(R.string.connection_failure), message(popup));
		// Dismissing the failure popup finishes both the remote and the main menu.
		press(popup, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(rc.isFinishing());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void lostTvShowsSendErrorPopupForHardwareKeys() throws Exception {
		RemoteControllerActivity rc = remote("J5GRMR-V01.02.000", "smartrc");
		tv.stop();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// Each try idles 100 ms so that throttling does not drop the next hardware press.
		for (int i = 0; i < 5 && ShadowAlertDialog.getLatestDialog() == null; i++) {
			rc.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
			settle();
			idleFor(100);
		}
		assertEquals(rc.getString(R.string.connection_failure), message(dialog()));
	}

	@Test
	public void hardwareKeysAreThrottled() throws Exception {
		RemoteControllerActivity rc = remote("J5GRMR-V01.02.000", "smartrc");
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(rc.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
		expect(tv.keys, VOL_UP);
		// A press right after the sent one and another 99 ms later are both dropped. One more
		// millisecond lets the next press through, so the dropped presses did not restart the
		// wait. A key the remote doesn't handle returns false, leaving it to the system.
		rc.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
		idleFor(99);
		rc.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
		settle();
		assertEquals(List.of(), tv.keys);
		idleFor(1);
		rc.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up);
		expect(tv.keys, VOL_UP);
		assertFalse(rc.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void touchPadClassifiesSwipes() {
		MainMenuActivity menu = demo(Host.launch());
		menu.findViewById(R.id.mainMenuRemote).performClick();
		RemoteControllerActivity rc = (RemoteControllerActivity) Host.next(menu);
		View pad = rc.findViewById(R.id.padArea);
		// Each pair is start minus end, and moves of under about 70 pixels on both axes are
		// clicks. Otherwise the larger axis wins: (-100, 90) is RIGHT and (80, -120) is DOWN. On a
		// tie, as in (-100, 100), the vertical axis wins.
		float[][] moves = {{0, 0}, {69, -69}, {-71, 0}, {71, 69}, {0, 71}, {-69, -71}, {-100, 90}, {80, -120}, {-100, 100}};
		way[] ways = {way.CLICK_TO_SELECT, way.CLICK_TO_SELECT, way.RIGHT_DIRECTION, way.LEFT_DIRECTION, way.UP_DIRECTION,
				way.DOWN_DIRECTION, way.RIGHT_DIRECTION, way.DOWN_DIRECTION, way.UP_DIRECTION};
		for (int i = 0; i < moves.length; i++) {
			swipe(pad, 300, 300, 300 - moves[i][0], 300 - moves[i][1]);
			assertEquals("move " + i, ways[i], rc.action);
		}
	}

	/**
	 * Packs the low 16 bits of id and then of symbol, each low byte first. ONE becomes {0x1C,
	 * 0xF6, 0x31, 0x00}.
	 */
	static byte[] bytes(Key k) {
		return new byte[] {(byte) k.id(), (byte) (k.id() >> 8), (byte) k.symbol(), (byte) (k.symbol() >> 8)};
	}

	@Test
	public void keyMapAndPacking() {
		assertArrayEquals(new byte[] {0x01, (byte) 0xF1, 0x41, 0x00}, Keyboard.keyCodeToByteArray(0xF101, 0x41));
		// Bits above the low 16 are dropped: 0x1F601 packs like 0xF601 and 0x30008 like 0x0008.
		assertArrayEquals(new byte[] {0x01, (byte) 0xF6, 0x08, 0x00}, Keyboard.keyCodeToByteArray(0x1F601, 0x30008));
		assertArrayEquals(bytes(ONE), DirectFBKeyMap.getKey(R.id.Button1));
		assertArrayEquals(bytes(ONE), DirectFBKeyMap.getKey(R.id.keypadtab_btn1));
		assertArrayEquals(bytes(UP), DirectFBKeyMap.getKey(R.id.rc_nav_up));
		assertArrayEquals(bytes(OK), DirectFBKeyMap.getKey(R.id.ButtonOK));
		assertArrayEquals(bytes(VOL_UP), DirectFBKeyMap.getKey(KeyEvent.KEYCODE_VOLUME_UP));
		assertArrayEquals(bytes(VOL_DOWN), DirectFBKeyMap.getKey(KeyEvent.KEYCODE_VOLUME_DOWN));
		// sentData keeps the last array getKey returned, and a lookup with no mapping sets it to
		// null.
		assertArrayEquals(bytes(VOL_DOWN), DirectFBKeyMap.sentData);
		// FAV's key depends on the platform type: after reset it is the first pair, and on
		// SMARTTV_KY it is the KY pair that the web-key test also expects.
		assertArrayEquals(bytes(new Key(0xF62A, 0xF01A)), DirectFBKeyMap.getKey(R.id.ButtonFAV));
		DeviceManager.setPlatformType(DeviceManager.PlatformType.SMARTTV_KY);
		assertArrayEquals(bytes(new Key(0xF603, 0xF019)), DirectFBKeyMap.getKey(R.id.ButtonFAV));
		assertNull(DirectFBKeyMap.getKey(R.id.padArea));
		assertNull(DirectFBKeyMap.sentData);
	}

	@Test
	public void modifierSymbolsCarryOneBitEach() {
		// Each modifier symbol differs from 0xF200 by a single bit: 0x01, 0x08 and 0x40.
		assertEquals(0xF201, Keyboard.DFBInputDeviceKeySymbol.DIKS_SHIFT.getValue());
		assertEquals(0xF208, Keyboard.DFBInputDeviceKeySymbol.DIKS_ALTGR.getValue());
		assertEquals(0xF240, Keyboard.DFBInputDeviceKeySymbol.DIKS_HYPER.getValue());
	}
}
