package mellevel.android.grundig.remote;

import static mellevel.android.utility.DeviceManager.PlatformType.*;
import static org.junit.Assert.*;

import mellevel.android.comm.TVConnection;
import mellevel.android.db.ManualTvDbAdapter;
import mellevel.android.utility.DeviceManager;
import mellevel.android.utility.DeviceManager.PlatformType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform and version rules of DeviceManager and the version/last updates of the TV list database. */
@RunWith(RobolectricTestRunner.class)
public class PlatformRulesTest {

	@Before
	public void setUp() {
		Host.reset();
	}

	@Test
	public void setPlatformTypeReadsThePrefixAndHttpsOnlyForKpG7() {
		// Each row is a version string, the platform type it should give and the HTTPS flag it
		// should leave. KP and G7 both give SMARTTV_KY but with HTTPS on. An unknown prefix, a
		// one-letter string and the empty string all give DEVICE_UNKNOWN.
		Object[][] cases = { { "TPGRMR.-.-.-.-.V04.000.00", SMARTTV_TP, false }, { "J5GRMR-V1.02.100", SMARTTV_J5, false },
				{ "BKGRMR-V01.00.000", SMARTSTB_K2, false }, { "KYGRMR-V02.00.000", SMARTTV_KY, false },
				{ "KPGRMR-V01.00.000", SMARTTV_KY, true }, { "G7GRMR-V01.00.000", SMARTTV_KY, true },
				{ "XX-V1", DEVICE_UNKNOWN, false }, { "J", DEVICE_UNKNOWN, false }, { "", DEVICE_UNKNOWN, false } };
		for (Object[] c : cases) {
			// HTTPS is switched on before every case, so a false result shows that setPlatformType
			// cleared it rather than left it as it was.
			DeviceManager.setIsSupportHttps(true);
			DeviceManager.setPlatformType((String) c[0]);
			assertEquals((String) c[0], c[1], DeviceManager.getPlatformType());
			assertEquals((String) c[0], c[2], DeviceManager.getIsSupportedHttps());
		}
	}

	@Test
	public void requestPlatformTypeReturnsWithoutStoringButSetsHttps() {
		DeviceManager.setPlatformType(PlatformType.SMARTTV_TP);
		assertEquals(SMARTTV_KY, DeviceManager.requestPlatformType("G7GRMR-V01.00.000"));
		assertTrue(DeviceManager.getIsSupportedHttps());
		assertEquals(SMARTTV_J5, DeviceManager.requestPlatformType("J5GRMR-V01.02.000"));
		assertFalse(DeviceManager.getIsSupportedHttps());
		DeviceManager.setIsSupportHttps(true);
		assertEquals(DEVICE_UNKNOWN, DeviceManager.requestPlatformType(""));
		assertFalse(DeviceManager.getIsSupportedHttps());
		assertEquals(SMARTTV_TP, DeviceManager.getPlatformType());
	}

	@Test
	public void softwareVersionIsTheNumberAfterTheLastV() {
		int web = DeviceManager.J5_SW_VERSION_WEBRCSUPPORT, json = DeviceManager.J5_SW_VERSION_JSONSUPPORT;
		// Leading zeros don't matter: V1.02.100 and V01.02.100 give the same result. One step
		// lower, V01.02.099, falls below the web-remote threshold.
		assertTrue(DeviceManager.isPlatformBiggerThanVersion("J5GRMR-V1.02.100", web));
		assertTrue(DeviceManager.isPlatformBiggerThanVersion("J5GRMR-V01.03.000", web));
		assertFalse(DeviceManager.isPlatformBiggerThanVersion("J5GRMR-V01.02.099", web));
		assertTrue(DeviceManager.isPlatformBiggerThanVersion("J5GRMR-V01.01.800", json));
		assertFalse(DeviceManager.isPlatformBiggerThanVersion("J5GRMR-V01.01.799", json));
		// Only the part after the last V is read. A string with no V at all, such as "102100", is
		// read whole, like V01.02.100.
		assertTrue(DeviceManager.isPlatformBiggerThanVersion("V-J5GRMR-V01.02.100", web));
		assertTrue(DeviceManager.isPlatformBiggerThanVersion("102100", web));
	}

	@Test
	public void jsonIsSupportedInDemoAndOnEveryKnownPlatformButTp() {
		DeviceManager.setPlatformType(PlatformType.SMARTTV_TP);
		// In demo mode JSON counts as supported even on TP. Once demo is off, TP and
		// DEVICE_UNKNOWN are not supported and every other type is.
		assertTrue(DeviceManager.isJSONSupported());
		TVConnection.Set_statusDemo(false);
		assertFalse(DeviceManager.isJSONSupported());
		DeviceManager.setPlatformType(PlatformType.DEVICE_UNKNOWN);
		assertFalse(DeviceManager.isJSONSupported());
		for (PlatformType p : new PlatformType[] { SMARTTV_J5, SMARTTV_KY, SMARTSTB_K2, SMARTTV_KP }) {
			DeviceManager.setPlatformType(p);
			assertTrue(p.toString(), DeviceManager.isJSONSupported());
		}
	}

	@Test
	public void setVersionAndSetLastChangeOnlyTheRowsOfThatAddress() {
		ManualTvDbAdapter db = new ManualTvDbAdapter(RuntimeEnvironment.getApplication()).open();
		db.createNote("A", "10.0.0.1", "", "false");
		db.createNote("B", "10.0.0.2", "TP", "true");
		db.createNote("A2", "10.0.0.1", "", "false");
		assertTrue(db.setVersion("10.0.0.1", "J5GRMR-V1.02.100"));
		assertTrue(db.setLast("10.0.0.1", "true"));
		assertTrue(db.setLast("10.0.0.2", "false"));
		assertFalse(db.setVersion("10.0.0.9", "KY"));
		assertFalse(db.setLast("10.0.0.9", "true"));
		StringBuilder rows = new StringBuilder();
		android.database.Cursor c = db.fetchAllNotes();
		while (c.moveToNext())
			rows.append(c.getString(1)).append(' ').append(c.getString(3)).append(' ').append(c.getString(4)).append(';');
		c.close();
		db.close();
		assertEquals("A J5GRMR-V1.02.100 true;B TP false;A2 J5GRMR-V1.02.100 true;", rows.toString());
	}
}
