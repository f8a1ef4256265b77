package mellevel.android.grundig.remote;

import static mellevel.android.grundig.remote.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mellevel.android.utility.DeviceManager;
import mellevel.android.utility.DeviceManager.PlatformType;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 17-19: supported models, help and about pages, opened from settings. */
public class InfoPagesJobTest extends JobTest {
	/**
	 * JUnit builds a new instance for every test, so this holds the locale as it was before that
	 * test.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/**
	 * Builds the text the models page should show: each <model> element's content on its own line,
	 * indented two spaces, then one extra newline. Two models A and B give "  A\n  B\n\n". The
	 * file path is relative to the module root.
	 */
	private static String models(String platform) throws Exception {
		Matcher m = Pattern.compile("<model>([^<]*)</model>")
				.matcher(new String(Files.readAllBytes(Paths.get("res/xml/supported_models_" + platform + ".xml")), "UTF-8"));
		StringBuilder sb = new StringBuilder();
		while (m.find())
			sb.append("  ").append(m.group(1)).append('\n');
		return sb.append('\n').toString();
	}

	/**
	 * The selected tab's label is drawn in orange, so its text colour shows which tab is active.
	 */
	private static int colour(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	/**
	 * Opens settings from the main menu in demo mode, so no TV is needed.
	 */
	private Activity demoSettings() {
		return click(demo(Host.launch()), R.id.SettingsShortcut);
	}

	@Test
	public void supportedModels() throws Exception {
		Activity page = click(demoSettings(), R.id.btnSettSupported);
		int orange = page.getResources().getColor(R.color.orange);
		assertEquals(orange, colour(page, R.id.textViewtp));
		assertEquals(models("tp"), text(page, R.id.textViewModels));
		// With no TV connected the set-top-box tab is hidden when the page opens.
		assertEquals(View.GONE, page.findViewById(R.id.tab_stb).getVisibility());
		page.findViewById(R.id.tab_j5).performClick();
		assertEquals(orange, colour(page, R.id.textViewj5));
		// Selecting a tab also takes the orange off the one selected before.
		assertNotEquals(orange, colour(page, R.id.textViewtp));
		assertEquals(models("j5"), text(page, R.id.textViewModels));
		page.findViewById(R.id.tab_ky).performClick();
		assertEquals(models("ky"), text(page, R.id.textViewModels));
		page.findViewById(R.id.tab_stb).performClick();
		assertEquals(models("stb"), text(page, R.id.textViewModels));
	}

	@Test
	public void supportedModelsOpensOnThePlatformsTab() throws Exception {
		// A KP version lands on the ky tab, because setPlatformType maps KP to SMARTTV_KY (see
		// PlatformRulesTest).
		String[][] cases = { { "J5GRMR-V01", "j5" }, { "KYGRMR-V01", "ky" }, { "KP-V01", "ky" }, { "BKGRMR-V01", "stb" },
				{ "TPGRMR-V01", "tp" } };
		for (String[] c : cases) {
			DeviceManager.setPlatformType(c[0]);
			Activity page = Robolectric.buildActivity(SupportedModelsActivity.class).setup().get();
			assertEquals(c[0], models(c[1]), text(page, R.id.textViewModels));
			// The label id is looked up by name, so the tab "j5" is checked through
			// R.id.textViewj5.
			int label = page.getResources().getIdentifier("textView" + c[1], "id", page.getPackageName());
			assertEquals(c[0], page.getResources().getColor(R.color.orange), colour(page, label));
		}
	}

	@Test
	public void helpByLanguage() {
		// French has no help file of its own, so the page falls back to help_en.
		Locale.setDefault(Locale.FRANCE);
		WebView web = click(demoSettings(), R.id.btnSettHelp).findViewById(R.id.webViewHelp);
		assertEquals("file:///android_asset/help/help_en.html", shadowOf(web).getLastLoadedUrl());
		// German maps to a file named help_ge, not help_de.
		String[][] cases = { { "tr", "help_tr" }, { "de", "help_ge" }, { "en", "help_en" } };
		for (String[] c : cases) {
			Locale.setDefault(new Locale(c[0]));
			// A fresh activity is built for each locale, and only the URL it loads is checked.
			web = Robolectric.buildActivity(HelpPageActivity.class).setup().get().findViewById(R.id.webViewHelp);
			assertEquals("file:///android_asset/help/" + c[1] + ".html", shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void aboutWithTv() throws Exception {
		tv = Host.tv("J5GRMR-V01.02.100", "smartrc", false);
		Activity settings = click(connect(Host.launch(), true), R.id.SettingsShortcut);
		// Counts the requests made so far, so the entry at this index is the first request the
		// about page itself makes.
		int asked = tv.requests.size();
		Activity about = click(settings, R.id.btnSettAbout);
		assertEquals("App version: 1.0", text(about, R.id.textAppVersionName));
		assertEquals("Name: Stand-in TV", text(about, R.id.textDeviceVersionName));
		// The device version arrives from the TV in the background. Until then the field shows
		// only its label, so the test waits for that to change.
		waitFor(() -> !text(about, R.id.textDeviceVersion).equals("Version:"));
		assertEquals("Version: J5GRMR-V01.02.100", text(about, R.id.textDeviceVersion));
		assertEquals("Platform: Inter@ctive v2.0", text(about, R.id.textDevicePlatformName));
		assertEquals("/gettvinfo", tv.requests.get(asked));
	}

	@Test
	public void aboutWithATvThatNoLongerAnswersShowsNoVersion() throws Exception {
		tv = Host.tv("J5GRMR-V01.02.100", "smartrc", false);
		Activity settings = click(connect(Host.launch(), true), R.id.SettingsShortcut);
		// Stopping the TV after connecting makes the about page's version request fail, and the
		// page then shows N/A.
		tv.stop();
		Activity about = click(settings, R.id.btnSettAbout);
		waitFor(() -> !text(about, R.id.textDeviceVersion).equals("Version:"));
		assertEquals("Version: N/A", text(about, R.id.textDeviceVersion));
	}

	@Test
	public void aboutInDemo() {
		Activity about = click(demoSettings(), R.id.btnSettAbout);
		assertEquals("App version: 1.0", text(about, R.id.textAppVersionName));
		assertEquals("Device information - (Demo)", text(about, R.id.textDeviceInformation));
		assertTrue(text(about, R.id.textDeviceVersionName).endsWith("N/A"));
		assertTrue(text(about, R.id.textDeviceVersion).endsWith("N/A"));
		assertTrue(text(about, R.id.textDevicePlatformName).endsWith("N/A"));
	}
}
