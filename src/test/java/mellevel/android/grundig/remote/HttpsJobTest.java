/*
 * Checks that a TV the app treats as HTTPS-capable gets its guide requests and remote keys over
 * the web channel, with nothing on the key socket. It also checks that TVConnection.getTvAddr
 * picks the scheme and port from the platform type.
 */
package mellevel.android.grundig.remote;

import static mellevel.android.grundig.remote.Steps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;
import java.io.File;
import java.net.InetAddress;
import mellevel.android.comm.TVConnection;
import mellevel.android.utility.DeviceManager;
import org.junit.Test;
import tv.StandInTv;

/** Job 21: a KP/G7 TV is spoken to over HTTPS on port 443; plus the address rule it rests on. */
public class HttpsJobTest extends JobTest {

	@Test
	public void guideAndKeysOverHttps() throws Exception {
		tv = new StandInTv("Stand-in TV", "KP-GRMR-V01.02.100", "smartrc", new File("src/main/assets/demodata"));
		tv.httpPort = 18085;
		tv.start(true);
		MainMenuActivity menu = connect(Host.launch(), true);
		assertTrue(tv.requests.contains("/gettime"));
		Activity guide = click(menu, R.id.mainMenuEPG);
		ListView list = guide.findViewById(R.id.channelListPhoneCHList);
		waitFor(() -> list.getAdapter().getCount() == tv.channels().size());
		assertTrue(tv.requests.contains("/nowlist"));
		Activity remote = click(menu, R.id.mainMenuRemote);
		remote.findViewById(R.id.Button1).performClick();
		waitFor(() -> !tv.webKeys.isEmpty());
		// The key pressed on the remote must arrive as a web key, and the socket key list must
		// stay empty.
		assertEquals(new StandInTv.Key(0xF61C, 0x31), tv.webKeys.get(0));
		assertTrue(tv.keys.isEmpty());
	}

	@Test
	public void addressPerPlatform() throws Exception {
		InetAddress tv = InetAddress.getByName("10.0.0.7");
		String[][] cases = { { "KP-V01", "https://10.0.0.7:443" }, { "G7-V01", "https://10.0.0.7:443" },
				{ "J5GRMR-V01", "http://10.0.0.7:8085" }, { "KYGRMR-V01", "http://10.0.0.7:8085" } };
		for (String[] c : cases) {
			// Each case sets the platform from a version prefix: KP and G7 give https on port 443,
			// J5 and KY give http on port 8085. The prefix is passed as the assert message so a
			// failure names its case.
			DeviceManager.setPlatformType(c[0]);
			assertEquals(c[0], c[1], TVConnection.getTvAddr(tv));
		}
	}
}
