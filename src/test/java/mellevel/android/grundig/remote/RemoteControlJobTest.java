package mellevel.android.grundig.remote;

import static mellevel.android.grundig.remote.MenuHost.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.util.List;
import mellevel.android.grundig.remote.RemoteControllerActivity.way;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import tv.StandInTv;
import tv.StandInTv.Key;

/** Job 10: the remote control against the stand-in TV (socket and web keys), and its rules. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlJobTest {
	static final Key ONE = new Key(0xF61C, 0x31), UP = new Key(0xF643, 0xF002), LEFT = new Key(0xF641, 0xF000),
			OK = new Key(0xF646, 0x0D), VOL_UP = new Key(0xF655, 0xF04C), VOL_DOWN = new Key(0xF654, 0xF04D);
	StandInTv tv;

	@Before
	public void setUp() {
		ShadowChoreographer.setPaused(true);
		Host.reset();
		Host.wifiOn();
	}

	@After
	public void tearDown() throws Exception {
		endMenu();
		if (tv != null)
			tv.stop();
	}

	RemoteControllerActivity remote(String version, String remoteType) throws Exception {
		tv = Host.tv(version, remoteType, false);
		MainMenuActivity menu = connect(remoteType.contains("_net"));
		menu.findViewById(R.id.mainMenuRemote).performClick();
		return (RemoteControllerActivity) Host.next(menu);
	}

	void expect(List<Key> got, Key... keys) throws InterruptedException {
		waitFor(() -> got.size() >= keys.length);
		settle();
		assertEquals(List.of(keys), got);
		got.clear();
	}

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

		rc.findViewById(R.id.rctab_touch).performClick();
		View pad = rc.findViewById(R.id.padArea);
		swipe(pad, 300, 200, 180, 230);
		expect(tv.keys, LEFT);
		swipe(pad, 100, 100, 105, 98);
		expect(tv.keys, OK);
		idleFor(1000);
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

		rc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		expect(tv.keys, VOL_DOWN);
	}
}
