/*
 * Wraps Activity.overridePendingTransition so callers pass the activity along with the enter and
 * exit animation resources.
 */
package mellevel.android.utility;

import android.app.Activity;

/**
 * Sets the transition of an activity that has just been started or finished.
 */
public class ExecAnimation {

	public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}
}
