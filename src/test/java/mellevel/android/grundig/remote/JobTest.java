package mellevel.android.grundig.remote;

import static mellevel.android.grundig.remote.Steps.endMenu;
import static mellevel.android.grundig.remote.Steps.endThreads;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.StandInTv;

/**
 * A job's test: a fresh app on a device on Wi-Fi; the menu's keep-alive, the channel list's
 * workers and the stand-in TV end with it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	/**
	 * Tests store their TV here so tearDown stops it even when an assertion fails part way
	 * through.
	 */
	StandInTv tv;

	@Before
	public void setUp() {
		Host.reset();
		Host.wifiOn();
	}

	@After
	public void tearDown() throws Exception {
		endMenu();
		endThreads(ChannelListActivity.class);
		if (tv != null)
			tv.stop();
	}
}
