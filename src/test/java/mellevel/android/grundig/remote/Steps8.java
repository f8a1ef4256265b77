package mellevel.android.grundig.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import mellevel.android.comm.TVConnection;
import mellevel.android.grundig.remote.base.DeviceButton;
import mellevel.android.grundig.remote.base.TVItem;
import mellevel.android.utility.DeviceManager;

/** Steps shared by the issue-8 tests: waiting on the app's worker threads and connecting as a user does. */
final class Steps8 {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void until(String what, BooleanSupplier cond) {
		if (!waited(8000, cond))
			throw new AssertionError("timed out waiting for " + what);
	}

	static boolean waited(long ms, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
		return true;
	}

	/** Searches the network, taps the TV found, taps its new tile and returns the main menu it opens. */
	static MainMenuActivity connect(FirstScreenActivity fs) throws Exception {
		fs.findViewById(DeviceManager.isTablet() ? R.id.firstScreenSetupDeviceTabletButton
				: R.id.firstScreenSetupDeviceButton).performClick();
		LinearLayout list = fs.findViewById(R.id.foundDeviceList);
		for (int i = 0; i < 5 && !(list.getChildAt(0) instanceof TVItem); i++) {
			if (i > 0)
				fs.findViewById(R.id.refreshDevices).performClick();
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TVConnection.TIME_DISCOVER_TV));
		}
		list.getChildAt(0).performClick();
		find(fs.getWindow().getDecorView(), DeviceButton.class).findViewById(R.id.deviceBG).performClick();
		until("the main menu", () -> shadowOf(fs).peekNextStartedActivity() != null);
		idle();
		return (MainMenuActivity) Host.next(fs);
	}

	static <T extends View> T find(View v, Class<T> cls) {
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

	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
		return Host.next(a);
	}

	/** Ends what a test left: the main menu's static instance (its keep-alive loop polls it). */
	static void clear() {
		Host.set(MainMenuActivity.class, "instance", null);
	}
}
