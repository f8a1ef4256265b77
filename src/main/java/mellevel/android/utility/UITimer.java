/*
 * Only one Runnable, tick, is ever posted. Both start and stop remove it first, so at most one
 * tick is pending at a time. The volatile enabled flag decides whether a tick runs the task and
 * whether it posts itself again.
 */
package mellevel.android.utility;

import android.os.Handler;

/**
 * Runs a Runnable on the given Handler after an interval, once or again every interval until stopped.
 * It only posts through that Handler, so it can be started and stopped from worker threads.
 */
public class UITimer {

	private final Handler handler;
	private final Runnable task;
	private final int interval;
	private final boolean oneShot;
	private volatile boolean enabled = false;

	private final Runnable tick = new Runnable() {
		public void run() {
			if (!enabled)
				return;
			// A one-shot timer clears enabled before it runs the task, so the task can call start
			// to arm the timer again without a second repost here.
			if (oneShot)
				enabled = false;
			task.run();
			if (!oneShot && enabled)
				handler.postDelayed(this, interval);
		}
	};

	public UITimer(Handler handler, Runnable task, int interval) {
		this(handler, task, interval, true);
	}

	public UITimer(Handler handler, Runnable task, int interval, boolean oneShot) {
		this.handler = handler;
		this.task = task;
		this.interval = interval;
		this.oneShot = oneShot;
	}

	/** Starts the count again from now. */
	public void start() {
		handler.removeCallbacks(tick);
		enabled = true;
		handler.postDelayed(tick, interval);
	}

	public void stop() {
		enabled = false;
		handler.removeCallbacks(tick);
	}

	public boolean isEnabled() {
		return enabled;
	}
}
