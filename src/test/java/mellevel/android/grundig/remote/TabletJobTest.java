/*
 * Runs the app on a tablet-sized screen. It checks that each of the main menu's four tiles opens
 * EPGTabControlActivity on the matching tab. It then builds the tab activities on their own and
 * uses them against tv, in the order remote key, guide list, the event list a channel row switches
 * to, and recordings. The nested shadow adds indicator views so that the tab count can be read
 * from the TabWidget. child turns a tab's content intent into a built activity.
 */
package mellevel.android.grundig.remote;

import static mellevel.android.grundig.remote.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import mellevel.android.grundig.remote.base.ChannelListItem;
import mellevel.android.grundig.remote.base.EPGListItem;
import mellevel.android.utility.DeviceManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;
import tv.StandInTv;

/** Job 20: on a tablet each main-menu tile opens the tab activity on its tab; the tablet layouts work. */
@Config(qualifiers = "xlarge-mdpi", shadows = TabletJobTest.TabHostWithIndicators.class)
public class TabletJobTest extends JobTest {

	/** Robolectric's TabHost records tabs but makes no indicator views; the real one adds one per tab to the TabWidget. */
	@Implements(TabHost.class)
	public static class TabHostWithIndicators extends ShadowTabHost {
		/**
		 * Runs after ShadowTabHost has recorded the spec. With one TextView per tab,
		 * getTabWidget().getChildCount() equals the number of tabs added.
		 */
		@Implementation
		@Override
		protected void addTab(TabHost.TabSpec spec) {
			super.addTab(spec);
			TabWidget w = getTabWidget();
			TextView indicator = new TextView(w.getContext());
			indicator.setText(shadowOf(spec).getIndicatorLabel());
			w.addView(indicator);
		}
	}

	private static Activity child(EPGTabControlActivity tabs, String tag) {
		// The content intent the shadow recorded for the tag names the activity. That activity is
		// built and set up alone, outside the tab host, so its views can be reached directly.
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			// ClassNotFoundException is checked; rethrowing it as an AssertionError fails the test
			// without a throws clause.
			throw new AssertionError(e);
		}
	}

	@Test
	public void tilesOpenTabsAndTabletLayoutsWork() throws Exception {
		tv = Host.tv("J5GRMR-V01.02.100", "smartrc", false);
		MainMenuActivity menu = connect(Host.launch(), true);
		// The xlarge-mdpi qualifier in @Config is what makes this true, and the tile checks below
		// rely on it.
		assertTrue(DeviceManager.isTablet());
		int[] tiles = { R.id.mainMenuRemote, R.id.mainMenuKeyboard, R.id.mainMenuEPG, R.id.mainMenuRecordings };
		String[] tags = { "VR", "Keyboard", "Guide", "Recordings" };
		EPGTabControlActivity tabs = null;
		// Each tile's view id travels as the intent's int extra "tab". peek keeps the intent
		// queued so Host.next still builds the activity, whose current tag must match; for example
		// mainMenuEPG gives "Guide". tabs keeps the last one built.
		for (int i = 0; i < tiles.length; i++) {
			menu.findViewById(tiles[i]).performClick();
			Intent intent = shadowOf(menu).peekNextStartedActivity();
			assertEquals(EPGTabControlActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(tiles[i], intent.getIntExtra("tab", -1));
			tabs = (EPGTabControlActivity) Host.next(menu);
			assertEquals(tags[i], tabs.getTabHost().getCurrentTabTag());
		}
		// There is one indicator per addTab, so the tab activity adds six tabs, two more than the
		// tiles open.
		assertEquals(6, tabs.getTabWidget().getChildCount());

		Activity remote = child(tabs, "VR");
		remote.findViewById(R.id.Button1).performClick();
		waitFor(() -> !tv.webKeys.isEmpty());
		// The Button1 press must arrive at tv as its first web key, with exactly this id and
		// symbol.
		assertEquals(new StandInTv.Key(0xF61C, 0x31), tv.webKeys.get(0));

		ChannelListActivity guide = (ChannelListActivity) child(tabs, "Guide");
		ListView list = guide.findViewById(R.id.channelListPhoneCHList);
		// The list fills from work off the main thread, so the wait lasts until it has one row per
		// channel that tv lists.
		waitFor(() -> list.getAdapter().getCount() == tv.channels().size());
		// getView with no old view builds a fresh row outside the list. Clicking its channelRight
		// switches the host to the EPGList tab.
		ChannelListItem row = (ChannelListItem) list.getAdapter().getView(0, null, list);
		assertEquals(tv.channels().get(0).name(), ((TextView) row.findViewById(R.id.channelListChannelName)).getText().toString());
		row.findViewById(R.id.channelRight).performClick();
		assertEquals("EPGList", tabs.getTabHost().getCurrentTabTag());

		Activity events = child(tabs, "EPGList");
		waitFor(() -> find(events.getWindow().getDecorView(), EPGListItem.class) != null);
		// The events must have been fetched by an eventlist request carrying the first channel's
		// number.
		assertTrue(tv.requests.stream().anyMatch(r -> r.startsWith("/eventlist?no=" + tv.channels().get(0).number())));

		Activity records = child(tabs, "Recordings");
		assertNotNull(records.findViewById(R.id.recordListPhoneCHList));
	}
}
