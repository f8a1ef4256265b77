/*
 * Mirrors text typed on the phone's soft keyboard to the TV as key presses. A text watcher
 * compares the box length before and after each edit. Growth sends the last character and
 * shrinkage sends one backspace. A timer then empties the box while a fade animation runs. A key
 * listener covers deleting from a box with one character or none, and the Done action sends escape
 * and leaves. Each key is staged in DirectFBKeyMap before sendKey pushes it.
 */
package mellevel.android.grundig.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import mellevel.android.DirectFB.DirectFBKeyMap;
import mellevel.android.DirectFB.Keyboard;
import mellevel.android.grundig.remote.base.RemoteBaseActivity;
import mellevel.android.utility.Debug;
import mellevel.android.utility.DeviceManager;
import mellevel.android.utility.UITimer;

public class KeyboardScreenActivity extends RemoteBaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy; MainMenuActivity reads it to finish this screen
	 * when the menu is destroyed.
	 */
	private static KeyboardScreenActivity instance = null;
	private String TAG = "KeyboardScreen";
	private UITimer clear_timer;
	private Handler timerHandler = new Handler();

	private EditText editText;
	Handler mHandler = new Handler();

	/**
	 * Feeds both the clear timer and the fade, whose offset plus duration (625 + 1875 ms) adds up
	 * to this same 2500 ms.
	 */
	private int CLEAR_TIMER_VALUE = 2500; // input box become invisible after 2.5 seconds
	private int MIN_TIMER_VALUE = 400; // minimum time to start long time invisible animation
	/**
	 * Length of the text before the current edit, written by beforeTextChanged and reset by
	 * clearWord; afterTextChanged compares it with the new length to decide which key to send.
	 */
	private int prevTextLength = 0;
	
	public static KeyboardScreenActivity getInstance() {
		return instance;
	}

	@Override
	public void onBackPressed() {
		Debug.Logger(TAG, "--> onBackPressed");
		hideKeyboard();
		if (DeviceManager.isTablet() && DeviceManager.isJSONSupported()) {
			EPGTabControlActivity.getInstance().openTab(EPGTabControlActivity.TAB_REMOTE);
		} else {
			finish();
		}
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back and menu are reported as handled, so the default back handling does not run a
		// second time after onBackPressed and the menu key is swallowed; only other keys reach the
		// default dispatch.
		boolean ret_val = true;
		int keyCode = event.getKeyCode();

		if(keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}else if(keyCode == KeyEvent.KEYCODE_MENU) {
			// menu key is consumed
		} else { 
			ret_val = super.dispatchKeyEvent(event);
		}
		return ret_val;
	}
	

	// ##################################################
	// ############## ANDROID METHODS ###################
	// ##################################################
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		setContentView(R.layout.keyboard_layout);

		editText = (EditText) findViewById(R.id.editTextKeyboard);
		editText.setText("");

		findViewById(R.id.keyboardBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		
		// ***** TIMER
		clear_timer = new UITimer(this.timerHandler, this.clearWord,  CLEAR_TIMER_VALUE, true);
		// ***** END TIMER
		
		
		
		
		// ***** EVENTS
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs before every edit, including the setText("") from clearWord, so a pending
				// clear is cancelled while the user keeps typing.
				prevTextLength = s.length();
				clear_timer.stop();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String textKb = s.toString();
				
				if( (s.length() > 0) && (textKb.length()<=0) ){
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String textKb = s.toString();
				// An emptied box sends nothing, which is why clearing the box after the timer
				// sends no backspaces to the TV.
				if(  (s.length() > 0) && (textKb.length()>0) ){

					// ------> oldLength > newLength -> send BACKSPACE
					// to correct spelling
					if (prevTextLength > s.length()) {
						DirectFBKeyMap
								.setKey(Keyboard.keyCodeToByteArray(
										Keyboard.DFBInputDeviceKeyIdentifier
										.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_UNKNOWN),
										Keyboard.DFBInputDeviceKeySymbol.DIKS_BACKSPACE
										.getValue()));
						sendKey(getWindow().getContext());
						
					}
					
					// Only the final character is read, so an edit that inserts several letters at
					// once sends just the last of them.
					Character newChar =  new Character(textKb.charAt(textKb.length() - 1));
					
					if ( s.length() > prevTextLength ){	// ------> oldLength < newLength -> WRITE A NEW LETTER
						DirectFBKeyMap
								.setKey(Keyboard.keyCodeToByteArray(
										Keyboard.DFBInputDeviceKeyIdentifier
										.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_UNKNOWN),
										newChar.charValue()));
						sendKey(getWindow().getContext());
					}

					// Restarted after every non-empty edit, so the box is cleared only once typing
					// pauses.
					clear_timer.start();
					if( s.length()!=0) {
						// fade the input box out before it is cleared
						Animation ani = new AlphaAnimation(1, 0);
						// With 2500 ms the offset is max(625, 400) = 625 ms and the duration 3 *
						// 2500 / 4 = 1875 ms.
						ani.setStartOffset(
							((CLEAR_TIMER_VALUE/4) > MIN_TIMER_VALUE) ? CLEAR_TIMER_VALUE/4 : MIN_TIMER_VALUE
										);
						ani.setDuration((3*CLEAR_TIMER_VALUE)/4);
						editText.setAnimation(ani);
						editText.startAnimation(ani);
					}
					
				}
			}
		});

		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// This path sends the backspace only when the box holds one character or none: the
				// text watcher skips an empty box, and sends the backspace itself for a longer one.
				// Returning false lets the EditText handle the key as well.
				if ( (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
						&& editText.length() <= 1 ) {
					Debug.Logger(TAG, "DEL PRESS HERE "+event.getRepeatCount());
					
					DirectFBKeyMap
							.setKey(Keyboard.keyCodeToByteArray(
									Keyboard.DFBInputDeviceKeyIdentifier
											.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_UNKNOWN),
									Keyboard.DFBInputDeviceKeySymbol.DIKS_BACKSPACE
									.getValue()));

					sendKey(getWindow().getContext());
					clear_timer.start();
				}
				return false;
			}
		});
		
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		    	if (actionId == EditorInfo.IME_ACTION_DONE) {
					Debug.Logger(TAG,"Keyboard Input DONE");
					hideKeyboard();

					DirectFBKeyMap
							.setKey(Keyboard.keyCodeToByteArray(
									Keyboard.DFBInputDeviceKeyIdentifier
					   							.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_UNKNOWN),
									Keyboard.DFBInputDeviceKeySymbol.DIKS_ESCAPE
									.getValue()));
					
					sendKey(getWindow().getContext());
					
					if (DeviceManager.isTablet() && DeviceManager.isJSONSupported()) {
						EPGTabControlActivity.getInstance().openTab(EPGTabControlActivity.TAB_REMOTE);
					} else {
						finish();
					}
		    	}
		        // Returning false after Done still lets the default editor action run.
		        return false;
		    }
		});

		// ***** END EVENTS
	}
	
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	@Override
	public void onStart() {
		super.onStart();

		Debug.Logger(TAG, "-->onStart Method");
		
		showKeyboard();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Stopped in both onResume and onPause, so any pending clear is cancelled around the
		// screen being hidden.
		clear_timer.stop();
		Debug.Logger(TAG, "-->onResume Method");
		
		showKeyboard();
	}

	@Override
	protected void onPause() {
		super.onPause();

		clear_timer.stop();
		Debug.Logger(TAG, "-->onPause Method");

		hideKeyboard();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		instance = null;
	}
	
	// clears the typed word when the timer fires
	public Runnable clearWord = new Runnable() {
		@Override
		public void run() {
			clear_timer.stop();
			
			editText.setText("");
			prevTextLength = 0;
		}
	};

}
