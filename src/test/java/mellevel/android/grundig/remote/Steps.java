/*
 * Helpers the job tests call to drive the app under Robolectric: clicks, typing, touches, dialog
 * access and view search. It also provides waits that mix real sleeps with runs of the main
 * looper. The main looper only runs when told, so each helper that triggers UI work idles it
 * afterwards. The waits let the app's worker threads progress in real time between looper runs.
 * Started activities are taken from the shadow's started-activity queue and built by Host.next,
 * and endThreads makes sure no thread of the app outlives a test.
 */
package mellevel.android.grundig.remote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import mellevel.android.comm.TVConnection;
import mellevel.android.grundig.remote.base.DeviceButton;
import mellevel.android.grundig.remote.base.TVItem;
import mellevel.android.utility.DeviceManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps shared by the job tests: waiting on the app's worker threads and reaching its screens as a user does. */
final class Steps {

	/**
	 * Runs the tasks already due on the main looper. The clock does not move, so delayed posts
	 * stay queued.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Advances the looper clock by ms and runs every task that falls due on the way.
	 */
	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper with its clock held until c holds; fails after 8 s. */
	static void waitFor(BooleanSupplier c) throws InterruptedException {
		poll(0, c);
	}

	/** As waitFor, but the looper's clock moves on 10 ms a round, as real time does. */
	static void waitRunning(BooleanSupplier c) throws InterruptedException {
		poll(10, c);
	}

	/**
	 * The 8 s limit is real time. Each round sleeps 10 ms so worker threads can progress, then
	 * runs the looper. With a tick of 10 the clock reaches 500 ms after 50 rounds; with a tick of
	 * 0 it never moves. The condition is first checked after one looper run, so a condition
	 * already true costs no sleep.
	 */
	private static void poll(long tick, BooleanSupplier c) throws InterruptedException {
		long end = System.currentTimeMillis() + 8000;
		idleFor(tick);
		while (!c.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			idleFor(tick);
		}
	}

	/** Lets worker threads run for a while with the clock held, then runs what they posted. */
	static void settle() throws InterruptedException {
		Thread.sleep(300);
		idle();
	}

	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		// The looper runs before Host.next so that an activity started by code the click posted is
		// queued too.
		idle();
		return Host.next(a);
	}

	/** Waits for the activity that {@code from} starts and builds it. */
	static Activity awaitNext(Activity from) throws InterruptedException {
		// peekNextStartedActivity leaves the intent queued, so Host.next can still take it after
		// the wait.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		idle();
		return Host.next(from);
	}

	/** Demo button of the first screen: the main menu with no TV. */
	static MainMenuActivity demo(FirstScreenActivity first) {
		return (MainMenuActivity) click(first, R.id.button_demoMode);
	}

	static void openSearch(FirstScreenActivity first) {
		// The setup button has another id in the tablet layout, and DeviceManager.isTablet picks
		// which one to press.
		first.findViewById(DeviceManager.isTablet() ? R.id.firstScreenSetupDeviceTabletButton
				: R.id.firstScreenSetupDeviceButton).performClick();
	}

	static void openManual(FirstScreenActivity first) {
		openSearch(first);
		// addManual is looked up in the same window, so it must be shown there once the search is
		// open.
		first.findViewById(R.id.addManual).performClick();
	}

	static void typeIp(Activity a, String... parts) {
		// parts needs at least four entries, one per field in order. More are ignored; fewer throw
		// ArrayIndexOutOfBoundsException.
		int[] ids = { R.id.EditText1, R.id.EditText2, R.id.EditText3, R.id.EditText4 };
		for (int i = 0; i < 4; i++)
			((EditText) a.findViewById(ids[i])).setText(parts[i]);
	}

	/**
	 * Finds the TV by the network search (its reply tells version and remote type) or adds it by
	 * address (the app then asks its version), taps its tile and returns the main menu.
	 */
	static MainMenuActivity connect(FirstScreenActivity first, boolean search) throws InterruptedException {
		if (search) {
			openSearch(first);
			LinearLayout list = first.findViewById(R.id.foundDeviceList);
			// The loop runs at most five rounds. The first round only waits; later rounds press
			// refresh first. Each round sleeps 300 ms of real time for a reply, then moves the
			// looper clock on by TVConnection.TIME_DISCOVER_TV. The loop stops as soon as the
			// first row is a TVItem.
			for (int i = 0; i < 5 && !(list.getChildAt(0) instanceof TVItem); i++) {
				if (i > 0)
					first.findViewById(R.id.refreshDevices).performClick();
				Thread.sleep(300);
				idleFor(TVConnection.TIME_DISCOVER_TV);
			}
			list.getChildAt(0).performClick();
		} else {
			openManual(first);
			typeIp(first, "127", "0", "0", "1");
			first.findViewById(R.id.buttonManOk).performClick();
		}
		// Both paths end with a DeviceButton in the window. find takes the first one in the tree,
		// and the tap goes to its deviceBG child.
		find(first.getWindow().getDecorView(), DeviceButton.class).findViewById(R.id.deviceBG).performClick();
		return (MainMenuActivity) awaitNext(first);
	}

	static <T extends View> T find(View v, Class<T> cls) {
		// Searches depth-first, the view itself before its children, and returns the first match
		// or null.
		if (cls.isInstance(v))
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null)
					return t;
			}
		return null;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String next(Activity a) {
		// Consumes the queued intent. getShortClassName drops the package prefix when the class
		// lies in the component's package, leaving for example ".MainMenuActivity".
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
	}

	static AlertDialog dialog() {
		// Idles first so that a dialog shown by posted code is the latest one. The cast fails if
		// the latest dialog is not an AlertDialog.
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void press(AlertDialog d, int button) {
		// button is a DialogInterface constant such as BUTTON_POSITIVE.
		d.getButton(button).performClick();
		idle();
	}

	static String message(AlertDialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	static void touch(View v, int action, float x, float y) {
		// Down time and event time are both 0. recycle returns the event to Android's pool, so v
		// must not keep a reference to it.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The menu's keep-alive thread lives while the menu's instance is set: end it. */
	static void endMenu() throws InterruptedException {
		Host.set(MainMenuActivity.class, "instance", null);
		endThreads(MainMenuActivity.class);
	}

	/**
	 * Wakes the app's threads that run code of {@code owner} until they end (each gets 8 s), so that
	 * what they post goes to this test's looper, which is cleared with it, and never to the next test.
	 * A thread that one of them starts on its way out is ended too.
	 */
	static void endThreads(Class<?> owner) throws InterruptedException {
		// Repeats whole scans until one finds no matching thread, which also catches threads
		// started while others end. A thread matches when any frame's class name starts with the
		// owner's name, so inner classes such as MainMenuActivity$1 count. Each match is
		// interrupted and joined 100 ms at a time until it ends or 8 s pass. break then leaves its
		// stack and the scan goes on.
		for (boolean found = true; found;) {
			found = false;
			for (Thread t : Thread.getAllStackTraces().keySet())
				for (StackTraceElement s : t.getStackTrace())
					if (t != Thread.currentThread() && s.getClassName().startsWith(owner.getName())) {
						found = true;
						for (long end = System.currentTimeMillis() + 8000; t.isAlive() && System.currentTimeMillis() < end;) {
							t.interrupt();
							t.join(100);
						}
						assertTrue(t + " still runs", !t.isAlive());
						break;
					}
		}
	}
}
