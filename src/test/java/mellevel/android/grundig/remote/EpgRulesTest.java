/*
 * Checks four things: EPGData's collision search and delete against a stored schedule list,
 * ChannelInfo's mapping of service types, and the duration text that the channel row and the guide
 * row each show. setUp resets Host and installs an empty RecordInfo list through a static setter.
 * That list is shared by every caller, so each test starts with no schedules.
 */
package mellevel.android.grundig.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import java.util.Vector;
import mellevel.android.epg.ChannelInfo;
import mellevel.android.epg.EPGData;
import mellevel.android.epg.EPGItem;
import mellevel.android.epg.RecordInfo;
import mellevel.android.grundig.remote.base.ChannelListItem;
import mellevel.android.grundig.remote.base.EPGListItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the guide jobs rest on: schedule collisions, service types and the rows' duration texts. */
@RunWith(RobolectricTestRunner.class)
public class EpgRulesTest {
	/**
	 * In milliseconds; rec converts it to seconds, the unit RecordInfo keeps.
	 */
	static final long BASE = 1748895300000L;

	@Before
	public void setUp() {
		Host.reset();
		EPGData.setAllRecordInfo(new Vector<RecordInfo>());
	}

	/** A schedule as the TV's list is stored: begin and duration in seconds. */
	static RecordInfo rec(int beginMin, int durMin, String channel, String name) {
		RecordInfo r = new RecordInfo();
		// Begin in seconds, for example beginMin 20 gives BASE/1000 + 1200.
		r.setProgramBegin(BASE / 1000 + beginMin * 60L);
		r.setProgramDuration(durMin * 60);
		r.setChannelNum(2);
		r.setChannelName(channel);
		r.setProgramName(name);
		return r;
	}

	@Test
	public void collisions() {
		RecordInfo held = rec(20, 20, "Cinema Plus", "Blue Horizon");
		EPGData.getAllRecordInfo().add(held);
		// Held runs from minute 20 to minute 40. Candidates that end inside it, lie inside it,
		// start inside it or match it exactly all return the held entry itself.
		assertSame(held, EPGData.checkCollisions(rec(10, 20, "", "")));
		assertSame(held, EPGData.checkCollisions(rec(25, 10, "", "")));
		assertSame(held, EPGData.checkCollisions(rec(30, 20, "", "")));
		assertSame(held, EPGData.checkCollisions(rec(20, 20, "", "")));
		assertNull(EPGData.checkCollisions(rec(10, 40, "", "")));
		// Spans that only touch minute 20 or minute 40 at an edge do not count as collisions.
		assertNull(EPGData.checkCollisions(rec(0, 20, "", "")));
		assertNull(EPGData.checkCollisions(rec(40, 10, "", "")));

		EPGData.getAllRecordInfo().add(rec(35, 30, "News 24", "Science Now"));
		EPGData.getAllRecordInfo().add(rec(100, 30, "Sport Arena", "Tennis Open"));
		// The window is minutes 30 to 50. Cinema Plus (20 to 40) and News 24 (35 to 65) are
		// listed, each on a line that starts with a newline, and Sport Arena (100 to 130) is not.
		assertEquals("\n2- Cinema Plus - Blue Horizon (June 2025)\n2- News 24 - Science Now (June 2025)",
				EPGData.findCollisionsStr(BASE + 30 * 60000L, 20 * 60000));
		// Minutes 70 to 100 end exactly where Sport Arena begins, so the result is an empty
		// string.
		assertEquals("", EPGData.findCollisionsStr(BASE + 70 * 60000L, 30 * 60000));
	}

	@Test
	public void anAddedEventCanBeDeleted() {
		EPGItem e = new EPGItem();
		e.setTime(BASE);
		e.setDur(30 * 60000);
		e.setName("Blue Horizon");
		// deleteEvent has to match the entry that addEvent made from the same channel name, number
		// and event, which leaves the list empty again.
		EPGData.addEvent(true, "Cinema Plus", 2, e);
		assertTrue(EPGData.deleteEvent("Cinema Plus", 2, e));
		assertTrue(EPGData.getAllRecordInfo().isEmpty());
	}

	@Test
	public void serviceTypes() {
		ChannelInfo c = new ChannelInfo();
		// A new ChannelInfo reports ATV, and every name in services reads back unchanged.
		assertEquals("ATV", c.getServiceType());
		for (String s : ChannelInfo.services) {
			c.setServiceType(s);
			assertEquals(s, c.getServiceType());
		}
		// Values that are not in services read back as OTHER instead of the value that was set.
		c.setServiceType("RADIO");
		assertEquals("OTHER", c.getServiceType());
		c.setServiceType("dtv");
		assertEquals("OTHER", c.getServiceType());
	}

	@Test
	public void durationTexts() {
		// Both row types must format durations the same way: under an hour as minutes with an
		// apostrophe, hours plus the leftover minutes otherwise, whole hours without minutes, and
		// a full day as an empty text.
		int[] minutes = { 45, 90, 120, 24 * 60 };
		String[] texts = { "45'", "1h30'", "2h", "" };
		for (int i = 0; i < minutes.length; i++) {
			ChannelInfo c = new ChannelInfo();
			c.setProgramName("Garden Time");
			c.setProgramDuration(minutes[i] * 60000);
			ChannelListItem row = new ChannelListItem(RuntimeEnvironment.getApplication());
			row.setChannelInfo(c);
			assertEquals(texts[i], ((TextView) row.findViewById(R.id.programDur)).getText().toString());
			EPGItem e = new EPGItem();
			e.setDur(minutes[i] * 60000);
			EPGListItem item = new EPGListItem(RuntimeEnvironment.getApplication());
			item.setEPGInfo(e);
			assertEquals(texts[i], ((TextView) item.findViewById(R.id.EPGItemDur)).getText().toString());
		}
	}
}
