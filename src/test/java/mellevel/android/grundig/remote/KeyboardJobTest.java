package mellevel.android.grundig.remote;

import static mellevel.android.grundig.remote.Steps.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import tv.StandInTv.Key;

/** Job 11: the keyboard sends typed letters, deletions and Done to the stand-in TV. */
public class KeyboardJobTest extends JobTest {

	/**
	 * Waits for at least one key, then settles so any stray extra key would also arrive. It then
	 * requires exactly the expected key and clears the list, so each step is checked on its own.
	 */
	void expect(Key k) throws InterruptedException {
		waitFor(() -> tv.keys.size() >= 1);
		settle();
		assertEquals(List.of(k), tv.keys);
		tv.keys.clear();
	}

	@Test
	public void keyboard() throws Exception {
		tv = Host.tv("J5GRMR-V01.02.000", "smartrc", false);
		MainMenuActivity menu = connect(Host.launch(), false);
		menu.findViewById(R.id.mainMenuKeyboard).performClick();
		KeyboardScreenActivity kb = (KeyboardScreenActivity) Host.next(menu);
		EditText box = kb.findViewById(R.id.editTextKeyboard);
		// Pausing the choreographer stops frame callbacks from running on their own, so only the
		// explicit idling below advances the screen.
		ShadowChoreographer.setPaused(true);
		box.append("h");
		expect(new Key(0xF600, 'h'));
		box.append("i");
		expect(new Key(0xF600, 'i'));
		// Deleting the second character of "hi" sends a single deletion key and leaves "h".
		box.getText().delete(1, 2);
		expect(new Key(0xF600, 0x08));
		box.append("i");
		expect(new Key(0xF600, 'i'));
		box.setSelection(2);
		// With the cursor at the end of "hi", the hardware delete key sends the same deletion key
		// as editing the text.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		expect(new Key(0xF600, 0x08));
		// 2400 ms of idled main-looper time still leaves "h" in the box, and 100 ms more empties
		// it. So the clearing delay ends between those two points.
		idleFor(2400);
		assertEquals("h", box.getText().toString());
		idleFor(100);
		assertEquals("", box.getText().toString());
		box.append("Z");
		expect(new Key(0xF600, 'Z'));
		// Done sends its own key and finishes the keyboard screen.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		expect(new Key(0xF600, 0x1B));
		assertTrue(kb.isFinishing());
	}
}
