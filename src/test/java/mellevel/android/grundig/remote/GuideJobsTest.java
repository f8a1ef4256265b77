/*
 * Runs the channel list, programme guide, event detail and schedule list screens from app launch,
 * against StandInTv servers and against demo data. Every activity reached through track is
 * recorded, so tearDown can pause and destroy them newest first. tearDown then ends the channel
 * list threads, stops the server, sets demo status again, and interrupts and joins every new
 * thread named Thread- within one shared 8 second deadline. The screens load on worker threads, so
 * the helpers wait with waitRunning or waitFor and then read views by id.
 */
package mellevel.android.grundig.remote;

import static mellevel.android.grundig.remote.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import mellevel.android.comm.TVConnection;
import mellevel.android.comm.TvProxy;
import mellevel.android.grundig.remote.base.EPGDateItem;
import mellevel.android.grundig.remote.base.EPGListItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import tv.StandInTv;

/** Jobs 12-15 (channel list, programme guide, event detail, recordings) run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class GuideJobsTest {
	StandInTv tv;
	/**
	 * Activities in the order they were opened; tearDown walks the list backwards.
	 */
	final List<Activity> opened = new ArrayList<>();
	/**
	 * Threads that were alive before the test, so tearDown stops only the threads the test
	 * created.
	 */
	Set<Thread> before;

	@Before
	public void setUp() {
		Host.reset();
		Host.wifiOn();
		before = new HashSet<>(Thread.getAllStackTraces().keySet());
	}

	@After
	public void tearDown() throws Exception {
		Instrumentation in = new Instrumentation();
		for (int i = opened.size() - 1; i >= 0; i--) {
			// A RuntimeException from one activity is swallowed so the rest are still paused and
			// destroyed.
			try {
				in.callActivityOnPause(opened.get(i));
				in.callActivityOnDestroy(opened.get(i));
			} catch (RuntimeException ignored) {
			}
		}
		endThreads(ChannelListActivity.class);
		if (tv != null)
			tv.stop();
		// Resets the static TVConnection status, which is shared across tests.
		TVConnection.Set_statusDemo(true);
		// One deadline covers all the joins. Each join waits only for the time left, and at least
		// 1 ms, because join(0) would wait forever.
		long end = System.currentTimeMillis() + 8000;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.interrupt();
				t.join(Math.max(1, end - System.currentTimeMillis()));
			}
	}

	<T extends Activity> T track(T a) {
		opened.add(a);
		return a;
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T next(Activity from) throws Exception {
		Activity[] a = new Activity[1];
		// Polls Host.next until it yields the started activity; the one-element array lets the
		// lambda store it.
		waitRunning(() -> (a[0] = Host.next(from)) != null);
		return (T) track(a[0]);
	}

	MainMenuActivity connect() throws Exception {
		// The launcher is tracked before the menu, so tearDown destroys the menu first.
		return track(Steps.connect(track(Host.launch()), false));
	}

	MainMenuActivity demo() {
		return track(Steps.demo(track(Host.launch())));
	}

	ChannelListActivity channels(Activity menu) throws Exception {
		menu.findViewById(R.id.mainMenuEPG).performClick();
		ChannelListActivity cl = next(menu);
		// The list loads on a worker thread, so this waits until it is shown with at least one
		// row.
		waitRunning(() -> cl.list.getVisibility() == View.VISIBLE && cl.list.getChildCount() > 0);
		return cl;
	}

	EPGListActivity guide(ChannelListActivity cl, int row) throws Exception {
		cl.list.getChildAt(row).findViewById(R.id.channelRight).performClick();
		EPGListActivity g = next(cl);
		// The guide is ready once its progress animation is no longer visible.
		waitRunning(() -> g.findViewById(R.id.EPGListProgressAnimation).getVisibility() != View.VISIBLE);
		return g;
	}

	static List<String> rows(ListView list) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			r.add(text(list.getChildAt(i), R.id.channelListChannelName));
		return r;
	}

	static boolean tuned(ListView list, int row) {
		View bg = list.getChildAt(row).findViewById(R.id.fullBG);
		// The tuned row is recognised by this background colour. Any other colour means not tuned,
		// and a background that is not a ColorDrawable would throw on the cast.
		return ((ColorDrawable) bg.getBackground()).getColor() == 0xFF3A3A3A;
	}

	static void nameFilter(Activity a, int magnifier, String s) {
		a.findViewById(magnifier).performClick();
		EditText in = a.findViewById(R.id.PhoneFilterTextInput);
		in.setText(s);
		// Done on the editor applies the filter, and the 10 ms idle lets the posted list update
		// run.
		in.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idleFor(10);
	}

	static String hhmm(long ms) {
		SimpleDateFormat f = new SimpleDateFormat("HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Formats in GMT, the zone that every expected time text here assumes.
		return f.format(ms);
	}

	/** The TV's own schedule of an event (as set on the TV), by channel number and data start time. */
	void setOnTv(int no, long dataUtc, String type) throws Exception {
		// Adds tv.timeShift to the data time, because the TV reports start times shifted by it, as
		// the hhmm checks in the tests also assume.
		try (InputStream in = new URL("http://127.0.0.1:8085/schedule?action=set&no=" + no + "&utcStartTime="
				+ (dataUtc + tv.timeShift) + "&type=" + type).openStream()) {
			// Reads the body fully so the request has completed before the test goes on.
			in.readAllBytes();
		}
	}

	static List<View> guideRows(EPGListActivity g) {
		List<View> r = new ArrayList<>();
		for (int i = 0; i < g.epgList.getChildCount(); i++)
			r.add(g.epgList.getChildAt(i));
		return r;
	}

	@Test
	public void channelList() throws Exception {
		tv = Host.tv("J5GRMR-V01.02.100", "smartrc", false);
		ChannelListActivity cl = channels(connect());
		View first = cl.list.getChildAt(0);
		assertEquals(7, cl.list.getAdapter().getCount());
		assertEquals("Demo One HD", text(first, R.id.channelListChannelName));
		assertEquals("Garden Time", text(first, R.id.programName));
		// The first row's start is the data time shifted by tv.timeShift, shown as hh:mm in GMT.
		assertEquals(hhmm((1748871000L + tv.timeShift) * 1000), text(first, R.id.programTime));
		assertEquals("4h30'", text(first, R.id.programDur));
		assertEquals("3h", text(cl.list.getChildAt(1), R.id.programDur));

		// Opening the list asks the TV for its current channel with /getchannel and marks that row
		// as tuned; row 0 is expected.
		waitRunning(() -> tv.requests.contains("/getchannel") && tuned(cl.list, 0));

		cl.findViewById(R.id.FilterMovie).performClick();
		idleFor(10);
		// The movie filter leaves only Cinema Plus. FilterAll restores the full list before the
		// name filter is applied.
		assertEquals(List.of("Cinema Plus"), rows(cl.list));
		cl.findViewById(R.id.FilterAll).performClick();
		// NEWS still finds News 24, and the header shows the query in lower case inside quotes.
		nameFilter(cl, R.id.ChannelListPhoneFilterMagnifier, "NEWS");
		assertEquals(List.of("News 24"), rows(cl.list));
		assertEquals("Filter: \"news\"", text(cl.getWindow().getDecorView(), R.id.ChannelListPhoneFilterText));
		// With ne all 7 rows come back, as with ho in the guide, while NEWS and Horizon do narrow
		// their lists.
		nameFilter(cl, R.id.ChannelListPhoneFilterThrash, "ne");
		assertEquals(7, cl.list.getAdapter().getCount());

		// Tapping a row tunes the TV with /setchannel and moves the tuned mark to that row.
		cl.list.getChildAt(1).performClick();
		waitRunning(() -> tv.currentChannel().number() == 2);
		assertTrue(tv.requests.contains("/setchannel?no=2&service=DTV"));
		assertTrue(tuned(cl.list, 1) && !tuned(cl.list, 0));

		// Counts the earlier /nowlist calls so the refresh has to add one, and the wait also needs
		// the progress animation to be gone.
		long lists = tv.requests.stream().filter("/nowlist"::equals).count();
		cl.findViewById(R.id.refresh).performClick();
		waitRunning(() -> tv.requests.stream().filter("/nowlist"::equals).count() > lists
				&& cl.findViewById(R.id.progressingAnimation).getVisibility() == View.GONE);
		assertEquals(7, cl.list.getAdapter().getCount());
	}

	@Test
	public void channelListStopsPollingWhenLeftAfterTuning() throws Exception {
		tv = Host.tv("J5GRMR-V01.02.100", "smartrc", false);
		ChannelListActivity cl = channels(connect());
		cl.list.getChildAt(1).performClick();
		waitRunning(() -> tv.currentChannel().number() == 2);
		new Instrumentation().callActivityOnPause(cl);
		long polls = 0;
		// Round 0 lets a poll already under way finish. The count is taken at round 1, and rounds
		// 1 and 2, each idling 5 s after the pause, must add no /gettime request.
		for (int i = 0; i < 3; i++) {
			if (i == 1)
				polls = tv.requests.stream().filter("/gettime"::equals).count();
			endThreads(ChannelListActivity.class);
			idleFor(5000);
			waitFor(() -> cl.getTimeReady);
		}
		assertEquals(polls, tv.requests.stream().filter("/gettime"::equals).count());
	}

	/**
	 * Keeps only EPGListItem rows and skips the EPGDateItem day labels between them.
	 */
	static List<EPGListItem> events(EPGListActivity g) {
		List<EPGListItem> r = new ArrayList<>();
		for (View v : guideRows(g))
			if (v instanceof EPGListItem)
				r.add((EPGListItem) v);
		return r;
	}

	/**
	 * Throws an AssertionError with the name when the guide lacks the event.
	 */
	static EPGListItem event(EPGListActivity g, String name) {
		for (EPGListItem e : events(g))
			if (e.getInfo().getName().equals(name))
				return e;
		throw new AssertionError(name);
	}

	/** The date d days after the first listed event's day. */
	static String day(EPGListActivity g, int d, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Adds d whole days of 86400000 ms to the first event's time and formats the result in
		// GMT.
		return f.format(events(g).get(0).getInfo().getTime() + d * 86400000L);
	}

	/** Day number (UTC) of each listed event, counted in day labels passed, against its own date. */
	static void assertBuckets(EPGListActivity g) {
		int label = 0;
		long first = -1;
		for (View v : guideRows(g)) {
			if (v instanceof EPGDateItem)
				label++;
			else if (v instanceof EPGListItem) {
				// This is the UTC day number. Each event must fall on the first event's day plus
				// the labels passed so far; for example, after two labels it must be on first + 2.
				long d = ((EPGListItem) v).getInfo().getTime() / 86400000L;
				if (first < 0)
					first = d;
				assertEquals(first + label, d);
			}
		}
		// Seven labels split the guide into eight days.
		assertEquals(7, label);
	}

	@Test
	public void programmeGuide() throws Exception {
		tv = Host.tv("J5GRMR-V01.02.100", "smartrc", false);
		EPGListActivity g = guide(channels(connect()), 1);
		// Row 1 is Cinema Plus, channel 2, and the header shows the number, a dot and the name.
		assertEquals("2. Cinema Plus", text(g.getWindow().getDecorView(), R.id.EPGListPhoneChannelName));
		assertTrue(tv.requests.contains("/eventlist?no=2&service=DTV"));
		assertEquals(20, events(g).size());
		assertBuckets(g);
		EPGDateItem label1 = null;
		for (View v : guideRows(g))
			if (label1 == null && v instanceof EPGDateItem)
				label1 = (EPGDateItem) v;
		// The first label heads day 1. Day 0 has no label of its own; its date is in the header
		// instead.
		assertEquals(day(g, 1, "dd MMM yyyy, EEEE"), text(label1, R.id.EPGListDateItemFull));
		View decor = g.getWindow().getDecorView();
		assertEquals(day(g, 0, "dd"), text(decor, R.id.EPGListPhoneDay));
		android.widget.ScrollView sv = (android.widget.ScrollView) g.epgList.getParent();
		// Scrolling one pixel past the first label's bottom moves the header to day 1, and
		// scrolling back to the top restores day 0.
		sv.scrollTo(0, label1.getBottom() + 1);
		assertEquals(day(g, 1, "dd"), text(decor, R.id.EPGListPhoneDay));
		assertEquals(day(g, 1, "dd MMM yyyy, EEEE"), text(decor, R.id.EPGListPhoneCurrentDateFull));
		sv.scrollTo(0, 0);
		assertEquals(day(g, 0, "dd"), text(decor, R.id.EPGListPhoneDay));

		// The culture filter keeps the 4 Cinema Magazine events. The name filter then replaces it:
		// Blue Horizon, a movie event, is found although culture was chosen.
		g.findViewById(R.id.FilterCulture).performClick();
		idleFor(10);
		assertEquals(4, events(g).size());
		for (EPGListItem e : events(g))
			assertEquals("Cinema Magazine", e.getInfo().getName());
		nameFilter(g, R.id.EPGListPhoneFilterThrash, "Horizon");
		assertEquals(1, events(g).size());
		assertEquals("Blue Horizon", events(g).get(0).getInfo().getName());
		nameFilter(g, R.id.EPGListPhoneFilterThrash, "ho");
		// ho brings back all 20 events, as ne did in the channel list.
		assertEquals(20, events(g).size());

		// Left from channel 2 goes to 1, left again wraps to the last channel, 201, and right
		// wraps back to 1. Channel 201 is ATV, hence service=ATV in its request.
		String[] expect = { "1. Demo One HD", "201. Local TV", "1. Demo One HD" };
		int[] arrows = { R.id.EPGListPhoneCHLeft, R.id.EPGListPhoneCHLeft, R.id.EPGListPhoneCHRight };
		for (int i = 0; i < 3; i++) {
			g.findViewById(arrows[i]).performClick();
			waitRunning(() -> g.findViewById(R.id.EPGListProgressAnimation).getVisibility() != View.VISIBLE);
			assertEquals(expect[i], text(decor, R.id.EPGListPhoneChannelName));
		}
		assertTrue(tv.requests.contains("/eventlist?no=201&service=ATV"));
		// The channel 1 guide, reached last, lists 24 events.
		assertEquals(24, events(g).size());
	}

	@Test
	public void eventDetail() throws Exception {
		tv = Host.tv("J5GRMR-V01.02.100", "smartrc", false);
		EPGListActivity g = guide(channels(connect()), 1);
		EPGListItem row = event(g, "Blue Horizon");
		row.performClick();
		EventDetailActivity d = next(g);
		View w = d.getWindow().getDecorView();
		// Times are the data start plus tv.timeShift, and the end shown is that start plus
		// 20700000 ms.
		long utc = 1748895300L + tv.timeShift, start = utc * 1000;
		assertEquals("Blue Horizon", text(w, R.id.EPGDetailEventName));
		assertEquals(hhmm(start) + " - " + hhmm(start + 20700000), text(w, R.id.EPGDetailTime));
		SimpleDateFormat date = new SimpleDateFormat("dd MMM, EEEE");
		date.setTimeZone(TimeZone.getTimeZone("GMT"));
		assertEquals(date.format(start), text(w, R.id.EPGDetailDate));
		assertEquals(d.getString(R.string.filterMovie), text(w, R.id.EPGDetailGenre));
		// The parental rating arrives with a later /eventdetail call, so the test waits for it.
		waitRunning(() -> text(w, R.id.EPGDetailParentalRating).equals("PG 16"));
		assertTrue(tv.requests.contains("/eventdetail?no=2&service=DTV&utcStartTime=" + utc));
		assertTrue(shadowOf((android.webkit.WebView) d.findViewById(R.id.EPGDetailText)).getLastLoadDataWithBaseURL().data.contains("Thriller, 2021."));

		// While the test holds tv's lock the server cannot answer, so the click must return at
		// once with TvProxy.error still false.
		synchronized (tv) { // the TV is busy: the screen does not wait for its answer
			d.findViewById(R.id.EPGDetailRecordButton).performClick();
			assertFalse(TvProxy.error);
		}
		waitRunning(() -> d.findViewById(R.id.EPGDetailDeleteButton).getVisibility() == View.VISIBLE);
		// One recorder schedule is set at the shifted start, and both the detail and the guide row
		// show the record icon.
		assertEquals(1, tv.schedules().size());
		assertTrue(tv.schedules().get(0).recorder() && tv.schedules().get(0).utcStartTime() == utc);
		assertScheduled(d, row, R.drawable.record_title_icon_white, R.id.recordIcon);

		// Each change is followed by a reload of EPGData's record list, and the next button is
		// pressed only once that reload has finished.
		waitRunning(() -> mellevel.android.epg.EPGData.isRecordListLoaded());
		d.findViewById(R.id.EPGDetailDeleteButton).performClick();
		waitRunning(() -> d.findViewById(R.id.schedIcon).getVisibility() == View.GONE);
		assertTrue(tv.schedules().isEmpty());
		assertEquals(View.VISIBLE, d.findViewById(R.id.EPGDetailRecordButton).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.schedIcon).getVisibility());
		// Deleting clears the icon in the guide row as well as in the detail.
		assertEquals(View.GONE, row.findViewById(R.id.recordIcon).getVisibility());

		waitRunning(() -> mellevel.android.epg.EPGData.isRecordListLoaded());
		d.findViewById(R.id.EPGDetailRemindButton).performClick();
		waitRunning(() -> d.findViewById(R.id.EPGDetailDeleteButton).getVisibility() == View.VISIBLE);
		assertTrue(tv.schedules().size() == 1 && tv.schedules().get(0).reminder());
		assertScheduled(d, row, R.drawable.reminder_titleicon_white, R.id.remindIcon);
		waitRunning(() -> mellevel.android.epg.EPGData.isRecordListLoaded());
	}

	static void assertScheduled(EventDetailActivity d, EPGListItem row, int icon, int rowIcon) {
		ImageView i = d.findViewById(R.id.schedIcon);
		assertEquals(View.VISIBLE, i.getVisibility());
		assertEquals(icon, shadowOf(i.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, d.findViewById(R.id.EPGDetailDeleteButton).getVisibility());
		assertEquals(View.INVISIBLE, d.findViewById(R.id.EPGDetailRecordButton).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(rowIcon).getVisibility());
	}

	@Test
	public void recordings() throws Exception {
		tv = Host.tv("J5GRMR-V01.02.100", "smartrc", false);
		// Four schedules are set on the TV before connecting, so the list loads them all at once:
		// one reminder and three recordings.
		setOnTv(4, 1749067200L, "reminder");
		setOnTv(3, 1748865600L, "recorder");
		setOnTv(2, 1748865600L, "recorder");
		setOnTv(1, 1748844000L, "recorder");
		MainMenuActivity menu = connect();
		menu.findViewById(R.id.mainMenuRecordings).performClick();
		ScheduleListActivity s = next(menu);
		ViewGroup list = s.findViewById(R.id.recordListPhoneCHList);
		// Five children for four schedules; after one deletion the count drops to 4.
		waitRunning(() -> list.getChildCount() == 5);
		assertTrue(tv.requests.contains("/schedule?action=get"));
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 4; i++)
			names.add(text(list.getChildAt(i), R.id.recordListprogramName));
		// Rows follow start time: channel 1's earliest first, then the two at the same time with
		// channel 3 before channel 2, and the channel 4 reminder last.
		assertEquals(List.of("Good Morning Magazine", "Afternoon Report", "Pirates of the South Sea", "Live: Cup Final"), names);
		long cup = (1749067200L + tv.timeShift) * 1000, rep = (1748865600L + tv.timeShift) * 1000;
		SimpleDateFormat date = new SimpleDateFormat("dd MMM, EEEE, ");
		date.setTimeZone(TimeZone.getTimeZone("GMT"));
		// A reminder row shows only its start, while a recording row adds a dash and the end, here
		// 21600000 ms later.
		assertEquals(date.format(cup) + hhmm(cup), text(list.getChildAt(3), R.id.recordListprogramDate));
		assertEquals(date.format(rep) + hhmm(rep) + "-" + hhmm(rep + 21600000), text(list.getChildAt(1), R.id.recordListprogramDate));
		assertEquals(R.drawable.reminder_titleicon, shadowOf(((ImageView) list.getChildAt(3).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.record_title_icon, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

		list.getChildAt(1).performLongClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete the schedule of Afternoon Report?", shadowOf(ask).getMessage().toString());
		// The delete must not wait on the busy TV either. The row disappears once the TV is down
		// to three schedules.
		synchronized (tv) { // the TV is busy: the list does not wait for its answer
			press(ask, AlertDialog.BUTTON_POSITIVE);
			assertFalse(TvProxy.error);
		}
		waitRunning(() -> tv.schedules().size() == 3);
		// The deleted schedule is channel 3's, so Pirates of the South Sea moves up to row 1.
		assertTrue(tv.requests.stream().anyMatch(r -> r.startsWith("/schedule?action=delete&no=3&service=DTV")));
		waitRunning(() -> list.getChildCount() == 4);
		assertEquals("Pirates of the South Sea", text(list.getChildAt(1), R.id.recordListprogramName));
	}

	@Test
	public void demoMode() throws Exception {
		// Demo mode runs without a server, and its data gives the same 7 channels with times not
		// shifted.
		ChannelListActivity cl = channels(demo());
		assertEquals(7, cl.list.getAdapter().getCount());
		assertEquals("Demo One HD", text(cl.list.getChildAt(0), R.id.channelListChannelName));
		assertEquals(hhmm(1748871000000L), text(cl.list.getChildAt(0), R.id.programTime));
		EPGListActivity g = guide(cl, 0);
		// Demo channel 1 lists 24 events, as channel 1 does when it comes from the TV.
		assertEquals(24, events(g).size());
		assertBuckets(g);
		EPGListItem row = event(g, "Garden Time");
		row.performClick();
		EventDetailActivity d = next(g);
		assertEquals("Garden Time", text(d.getWindow().getDecorView(), R.id.EPGDetailEventName));
		d.findViewById(R.id.EPGDetailRecordButton).performClick();
		waitRunning(() -> d.findViewById(R.id.EPGDetailDeleteButton).getVisibility() == View.VISIBLE);
		assertScheduled(d, row, R.drawable.record_title_icon_white, R.id.recordIcon);
		waitRunning(() -> mellevel.android.epg.EPGData.isRecordListLoaded());
	}

	@Test
	public void tvErrors() throws Exception {
		tv = Host.tv("J5GRMR-V01.02.100", "smartrc", false);
		MainMenuActivity menu = connect();
		ChannelListActivity cl = channels(menu);
		EPGListActivity g = guide(cl, 1);
		event(g, "Blue Horizon").performClick();
		EventDetailActivity d = next(g);
		// The TV already holds a reminder on this event, so recording is refused with tv_error and
		// the screen keeps its record button.
		setOnTv(2, 1748895300L, "reminder");
		d.findViewById(R.id.EPGDetailRecordButton).performClick();
		waitRunning(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(d.getString(R.string.tv_error), shadowOf(refused).getMessage().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.EPGDetailRecordButton).getVisibility());
		assertTrue(d.findViewById(R.id.schedIcon).getVisibility() != View.VISIBLE);
		waitRunning(() -> mellevel.android.epg.EPGData.isRecordListLoaded());

		// With the server stopped, a channel list refresh fails. The list and the main menu
		// finish, and a new connection_failure dialog replaces the refused one.
		tv.stop();
		d.finish();
		g.finish();
		cl.findViewById(R.id.refresh).performClick();
		waitRunning(() -> cl.isFinishing() && menu.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() != refused);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith(cl.getString(R.string.connection_failure)));
	}

	@Test
	public void guideBucketsEightDaysSplitAtMidnight() throws Exception {
		File dir = Files.createTempDirectory("tvdata").toFile();
		// Each day starts at t0 + day*86400. Its second event starts 86340 s later and lasts 60 s,
		// so it ends exactly where the next day's first event begins (86340 + 60 = 86400).
		long t0 = 1748822400L;
		String ev = "{\"description\":\"\",\"durationTime\":60,\"genre\":1,\"id\":%d,\"name\":\"%s\",\"localStartTime\":%d,\"utcStartTime\":%d}";
		StringBuilder e1 = new StringBuilder("{\"eventlist\":[");
		for (int day = 0; day < 10; day++)
			for (int k = 0; k < 2; k++) {
				long t = t0 + day * 86400L + k * 86340L;
				e1.append(day + k == 0 ? "" : ",").append(String.format(ev, day * 2 + k, "D" + day + (k == 0 ? "a" : "b"), t, t));
			}
		Files.writeString(new File(dir, "e1").toPath(), e1 + "]}");
		// The nowlist has one channel, Cap, whose current event is D0a, so there is a single row
		// to open.
		Files.writeString(new File(dir, "nowlist").toPath(), "{\"eventList\":[{\"channel\":{\"name\":\"Cap\",\"channelNumber\":1,"
				+ "\"serviceType\":\"DTV\",\"source\":\"Sat\"},\"event\":" + String.format(ev, 0, "D0a", t0, t0) + "}]}");
		tv = new StandInTv("Stand-in TV", "J5GRMR-V01.02.100", "smartrc", dir);
		tv.start(false);
		EPGListActivity g = guide(channels(connect()), 0);
		List<String> names = new ArrayList<>();
		for (EPGListItem e : events(g))
			names.add(e.getInfo().getName());
		// Only 16 of the 20 events appear: the guide keeps eight days, D0 to D7, and drops D8 and
		// D9.
		assertEquals(List.of("D0a", "D0b", "D1a", "D1b", "D2a", "D2b", "D3a", "D3b", "D4a", "D4b", "D5a", "D5b", "D6a", "D6b", "D7a", "D7b"), names);
		assertBuckets(g);
	}

	@Test
	public void guideDaysFollowTheEvents() throws Exception {
		File dir = Files.createTempDirectory("tvdata").toFile();
		// Start of the current UTC day, in seconds.
		long today = System.currentTimeMillis() / 86400000L * 86400L;
		// E0 begins 3600 s before today and runs 7200 s into it, E1 starts today, and E2 starts
		// two days later.
		long[] t = { today - 3600, today + 36000, today + 2 * 86400 + 36000 };
		String ev = "{\"description\":\"\",\"durationTime\":7200,\"genre\":1,\"id\":%d,\"name\":\"E%d\",\"localStartTime\":%d,\"utcStartTime\":%d}";
		List<String> e1 = new ArrayList<>();
		for (int i = 0; i < 3; i++)
			e1.add(String.format(ev, i, i, t[i], t[i]));
		Files.writeString(new File(dir, "e1").toPath(), "{\"eventlist\":[" + String.join(",", e1) + "]}");
		Files.writeString(new File(dir, "e2").toPath(), "{\"eventlist\":[]}");
		String ch = "{\"channel\":{\"name\":\"C%d\",\"channelNumber\":%<d,\"serviceType\":\"DTV\",\"source\":\"Sat\"},\"event\":" + e1.get(0) + "}";
		Files.writeString(new File(dir, "nowlist").toPath(), "{\"eventList\":[" + String.format(ch, 1) + "," + String.format(ch, 2) + "]}");
		tv = new StandInTv("Stand-in TV", "J5GRMR-V01.02.100", "smartrc", dir);
		tv.start(false);
		EPGListActivity g = guide(channels(connect()), 0);
		assertEquals(3, events(g).size());
		assertBuckets(g);
		View label1 = guideRows(g).get(1);
		SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy, EEEE");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		// With E0 starting yesterday, the first label is today's date and the header shows
		// yesterday. assertBuckets still finds seven labels, so days without events get labels
		// too.
		assertEquals(f.format(today * 1000), text(label1, R.id.EPGListDateItemFull));
		assertEquals(f.format((today - 86400) * 1000), text(g, R.id.EPGListPhoneCurrentDateFull));

		g.findViewById(R.id.EPGListPhoneCHRight).performClick();
		waitRunning(() -> g.findViewById(R.id.EPGListProgressAnimation).getVisibility() != View.VISIBLE);
		// The next channel's list, e2, is empty, so textViewNoData shows.
		assertEquals(View.VISIBLE, g.findViewById(R.id.textViewNoData).getVisibility());
	}

	@Test
	public void guideRefreshWhileLoading() throws Exception {
		tv = Host.tv("J5GRMR-V01.02.100", "smartrc", false);
		EPGListActivity g = guide(channels(connect()), 1);
		// Two quick refreshes must add only one /eventlist call and leave the same 20 events.
		long lists = tv.requests.stream().filter(r -> r.startsWith("/eventlist")).count();
		g.findViewById(R.id.refresh).performClick();
		g.findViewById(R.id.refresh).performClick();
		endThreads(EPGListActivity.class);
		idle();
		assertEquals(lists + 1, tv.requests.stream().filter(r -> r.startsWith("/eventlist")).count());
		assertEquals(20, events(g).size());
	}

	@Test
	public void guideArrowsFollowFilteredList() throws Exception {
		ChannelListActivity cl = channels(demo());
		// The leading space is part of the query, and only Cinema Plus and Kids Planet match it.
		nameFilter(cl, R.id.ChannelListPhoneFilterMagnifier, " pl");
		assertEquals(List.of("Cinema Plus", "Kids Planet"), rows(cl.list));
		EPGListActivity g = guide(cl, 1);
		// The arrows stay within the two filtered channels and wrap. From Kids Planet, left goes
		// to Cinema Plus, left again wraps to Kids Planet, and right wraps back.
		String[] expect = { "2. Cinema Plus", "5. Kids Planet", "2. Cinema Plus" };
		int[] arrows = { R.id.EPGListPhoneCHLeft, R.id.EPGListPhoneCHLeft, R.id.EPGListPhoneCHRight };
		for (int i = 0; i < 3; i++) {
			g.findViewById(arrows[i]).performClick();
			waitRunning(() -> g.findViewById(R.id.EPGListProgressAnimation).getVisibility() != View.VISIBLE);
			assertEquals(expect[i], text(g.getWindow().getDecorView(), R.id.EPGListPhoneChannelName));
		}
		event(g, "Blue Horizon").performClick();
		next(g);
		// The detail's static chinfo is the channel the arrows ended on, not the row first opened.
		assertEquals("Cinema Plus", EventDetailActivity.chinfo.getChannelName());
	}
}
