package mellevel.android.grundig.remote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import mellevel.android.comm.TVConnection;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helpers for the main menu, remote and keyboard jobs: reach the main menu as a user does. */
final class MenuHost {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void waitFor(long ms, BooleanSupplier c) throws InterruptedException {
		long end = System.nanoTime() + ms * 1_000_000L;
		idle();
		while (!c.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(10);
			idle();
		}
	}

	static void waitFor(BooleanSupplier c) throws InterruptedException {
		waitFor(5000, c);
	}

	/** Lets worker threads run for a while with the clock held, then runs what they posted. */
	static void settle() throws InterruptedException {
		Thread.sleep(300);
		idle();
	}

	/** Demo button of the first screen: the main menu with no TV. */
	static MainMenuActivity demo() {
		FirstScreenActivity first = Host.launch();
		first.findViewById(R.id.button_demoMode).performClick();
		return (MainMenuActivity) Host.next(first);
	}

	/**
	 * Finds the TV by the network search (its reply tells version and remote type) or adds it by
	 * address (the app then asks its version), taps its tile and returns the main menu.
	 */
	static MainMenuActivity connect(boolean search) throws InterruptedException {
		FirstScreenActivity first = Host.launch();
		first.findViewById(R.id.firstScreenSetupDeviceButton).performClick();
		if (search) {
			for (int i = 0; FirstScreenActivity.conn_tv_list.isEmpty() && i < 5; i++) {
				if (i > 0)
					first.findViewById(R.id.refreshDevices).performClick();
				Thread.sleep(300);
			}
			idleFor(TVConnection.TIME_DISCOVER_TV);
			((ViewGroup) first.findViewById(R.id.foundDeviceList)).getChildAt(0).performClick();
		} else {
			first.findViewById(R.id.addManual).performClick();
			String[] ip = {"127", "0", "0", "1"};
			int[] ids = {R.id.EditText1, R.id.EditText2, R.id.EditText3, R.id.EditText4};
			for (int i = 0; i < 4; i++)
				((TextView) first.findViewById(ids[i])).setText(ip[i]);
			first.findViewById(R.id.buttonManOk).performClick();
		}
		ViewGroup tiles = first.findViewById(R.id.firstScreenDevices);
		tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.deviceBG).performClick();
		waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		return (MainMenuActivity) Host.next(first);
	}

	static String next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
	}

	static AlertDialog dialog() {
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		idle();
	}

	static String message(AlertDialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The menu's keep-alive thread lives while the menu's instance is set: end it. */
	static void endMenu() throws InterruptedException {
		Host.set(MainMenuActivity.class, "instance", null);
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement s : t.getStackTrace())
				if (s.getClassName().startsWith(MainMenuActivity.class.getName())) {
					t.interrupt();
					t.join(2000);
					break;
				}
	}
}
