/*
 * Translates a pressed control, given as an Android view id or one of two volume key codes, into
 * the byte array that a remote key press is sent as. Each branch pairs a
 * Keyboard.DFBInputDeviceKeyIdentifier with a Keyboard.DFBInputDeviceKeySymbol and turns both into
 * numbers. It then hands them to Keyboard.keyCodeToByteArray, and that result becomes the return
 * value. The result is also kept in the public static sentData field. setKey can overwrite that
 * field with any array, and the next getKey call replaces it again. Two controls change their
 * output when DeviceManager reports the SMARTTV_KY platform.
 */
package mellevel.android.DirectFB;

import android.view.KeyEvent;

import mellevel.android.grundig.remote.R;
import mellevel.android.utility.Debug;
import mellevel.android.utility.DeviceManager;

/**
 * All members are static, so every caller reads and writes the one shared sentData field.
 */
public class DirectFBKeyMap {

	/**
	 * Holds the last array produced by getKey or passed to setKey. The initial four-byte array is
	 * replaced on the first call to either method, and after getKey meets an unmapped id the field
	 * holds null. Code that reads the field instead of a return value sees whichever of the two
	 * methods ran last.
	 */
	public static byte sentData[] = new byte[4];

	/**
	 * Stores the caller's array reference as is, with no copy and no length or null check. Later
	 * changes the caller makes to that array show through sentData until the next getKey call
	 * replaces it.
	 */
	public static void setKey(byte[] param) {
		sentData = param;
	}

	/**
	 * Returns the encoded key for a view id or volume key code, or null when no case matches.
	 * Every case label must be a distinct compile-time constant, so this switch compiles only
	 * while the R.id fields are final and none equals KEYCODE_VOLUME_UP or KEYCODE_VOLUME_DOWN.
	 */
	public static byte[] getKey(int touch) {
		// Cleared first so that an unmapped id returns null instead of the bytes of the previous
		// key; without this the default branch would hand back the last key again.
		sentData = null;
		switch (touch) {

		// Digit buttons from the keypad tab and the main screen fall through to the same branch,
		// so both layouts send identical bytes; each digit pairs the identifier and symbol with
		// the same number.
		case R.id.keypadtab_btn1:
		case R.id.Button1:
			// The identifier is converted through the static getValue on the identifier type,
			// while the symbol uses its own instance getValue. Both numbers are passed identifier
			// first, and every branch below follows this same order.
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_1),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_1.getValue());
			break;

		case R.id.keypadtab_btn2:
		case R.id.Button2:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_2),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_2.getValue());
			break;
		case R.id.keypadtab_btn3:
		case R.id.Button3:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_3),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_3.getValue());
			break;
		case R.id.keypadtab_btn4:
		case R.id.Button4:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_4),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_4.getValue());
			break;
		// For example, touch equal to R.id.Button5 matches here and picks DIKI_5 and DIKS_5. The
		// break then skips all later cases, so the returned array is exactly what
		// keyCodeToByteArray built from those two values.
		case R.id.keypadtab_btn5:
		case R.id.Button5:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_5),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_5.getValue());
			break;
		case R.id.keypadtab_btn6:
		case R.id.Button6:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_6),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_6.getValue());
			break;
		case R.id.keypadtab_btn7:
		case R.id.Button7:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_7),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_7.getValue());
			break;
		case R.id.keypadtab_btn8:
		case R.id.Button8:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_8),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_8.getValue());
			break;
		case R.id.keypadtab_btn9:
		case R.id.Button9:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_9),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_9.getValue());
			break;
		case R.id.keypadtab_btn0:
		case R.id.Button0:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_0),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_0.getValue());
			break;

		// Power pairs the P identifier with the POWER symbol; no other branch uses DIKI_P.
		case R.id.ButtonPower:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_P),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_POWER
									.getValue());
			break;

		// Five ids, including KY variants and the touch-key menu, all send the menu key, so the
		// layout a button lives in does not change what is sent.
		case R.id.rc_nav_topleftKY:
		case R.id.rc_nav_topleft:
		case R.id.ButtonMenuKY:
		case R.id.ButtonMenu:
		case R.id.touchkey_menu:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_M),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_MENU
									.getValue());
			break;

		// Tools and the KY bottom-left navigation corner send OPTION on the right Alt identifier,
		// while the non-KY bottom-left corner maps to INTERNET further down instead.
		case R.id.rc_nav_bottomleftKY:
		case R.id.ButtonTools:
		case R.id.touchkey_tools:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_ALT_R),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_OPTION
									.getValue());
			break;

		// The platform is queried on every call rather than stored here, so the choice follows
		// whatever DeviceManager reports at press time; the identifier stays DIKI_Z on both paths
		// and only the symbol differs.
		case R.id.tabletBottomInternet:
		case R.id.rc_nav_bottomrightKY:
			// KY platforms send MIX instead of INTERNET
			if (DeviceManager.getPlatformType() == DeviceManager.PlatformType.SMARTTV_KY) {
				sentData = Keyboard
						.keyCodeToByteArray(
								Keyboard.DFBInputDeviceKeyIdentifier
										.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_Z),
								Keyboard.DFBInputDeviceKeySymbol.DIKS_MIX
										.getValue());
			} else {
				sentData = Keyboard
						.keyCodeToByteArray(
								Keyboard.DFBInputDeviceKeyIdentifier
										.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_Z),
								Keyboard.DFBInputDeviceKeySymbol.DIKS_INTERNET
										.getValue());
			}
			break;


		// Back buttons send CHANNEL_RETURN on the R identifier, not the EXIT symbol that
		// ButtonExit sends below.
		case R.id.rc_nav_topright:
		case R.id.ButtonBack:
		case R.id.touchkey_back:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_R),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_CHANNEL_RETURN
                                    .getValue());
            break;

		// The four arrows each pair a direction identifier with the matching cursor symbol, and OK
		// pairs the ENTER identifier with the RETURN symbol.
		case R.id.rc_nav_up:
		case R.id.ButtonUp:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_UP),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_CURSOR_UP
									.getValue());
			break;

		case R.id.rc_nav_down:
		case R.id.ButtonDown:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_DOWN),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_CURSOR_DOWN
									.getValue());
			break;

		case R.id.rc_nav_left:
		case R.id.ButtonLeft:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_LEFT),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_CURSOR_LEFT
									.getValue());
			break;

		case R.id.rc_nav_right:
		case R.id.ButtonRight:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_RIGHT),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_CURSOR_RIGHT
									.getValue());
			break;

		case R.id.rc_nav_center:
		case R.id.ButtonOK:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_ENTER),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_RETURN
									.getValue());
			break;

		// Colour keys map to the F1 through F4 identifiers in the order red, green, yellow, blue.
		case R.id.rc_red:
		case R.id.ButtonRed:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_F1),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_RED
									.getValue());
			break;

		case R.id.rc_green:
		case R.id.ButtonGreen:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_F2),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_GREEN
									.getValue());
			break;

		case R.id.rc_yellow:
		case R.id.ButtonYellow:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_F3),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_YELLOW
									.getValue());
			break;

		case R.id.rc_blue:
		case R.id.ButtonBlue:
			sentData = Keyboard
					.keyCodeToByteArray(
							Keyboard.DFBInputDeviceKeyIdentifier
									.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_F4),
							Keyboard.DFBInputDeviceKeySymbol.DIKS_BLUE
									.getValue());
			break;
		// DIKI_Z is shared by the 3D, Internet, MIX, Exit and CC-symbol keys, so only the symbol,
		// here MAIL, tells them apart on the receiving side.
		case R.id.Button3DKY:
		case R.id.Button3D:
		case R.id.tabletBottom3D:
		case R.id.pvrtab_3d:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_Z),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_MAIL
                                    .getValue());
            break;
		// On SMARTTV_KY the favourites button becomes a CHANNEL key on the C identifier; elsewhere
		// it sends FAVORITES on F6. ButtonFAVSTB below uses F6 with FAVORITES_STB whatever the
		// platform.
		case R.id.ButtonFAV:

			if (DeviceManager.getPlatformType() == DeviceManager.PlatformType.SMARTTV_KY) {
				sentData = Keyboard
						.keyCodeToByteArray(
								Keyboard.DFBInputDeviceKeyIdentifier
										.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_C),
								Keyboard.DFBInputDeviceKeySymbol.DIKS_CHANNEL
										.getValue());
			} else {
				sentData = Keyboard
						.keyCodeToByteArray(
								Keyboard.DFBInputDeviceKeyIdentifier
										.getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_F6),
								Keyboard.DFBInputDeviceKeySymbol.DIKS_FAVORITES
										.getValue());
			}

			break;

		// These two ids send INTERNET on every platform, unlike tabletBottomInternet above, whose
		// symbol depends on the platform.
		case R.id.ButtonInternet:
		case R.id.rc_nav_bottomleft:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_Z),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_INTERNET
                                    .getValue());
            break;

		// The KY Internet button sends MIX unconditionally, matching what the platform check above
		// chooses on SMARTTV_KY.
		case R.id.ButtonInternetKY:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_Z),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_MIX
                                    .getValue());
            break;

		case R.id.ButtonFAVSTB:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_F6),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_FAVORITES_STB
                                    .getValue());
            break;

		case R.id.ButtonInfo:
		case R.id.tabletBottomInfo:
		case R.id.pvrtab_info:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_I),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_INFO
                                    .getValue());
            break;

		case R.id.InputSource:
		case R.id.touchkey_source:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_S),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_SOURCE
                                    .getValue());
            break;

		// KEYCODE_VOLUME_UP lets a KeyEvent code be passed straight in alongside view ids. For
		// example, getKey(KeyEvent.KEYCODE_VOLUME_UP) lands here with the three on-screen buttons
		// and returns the bytes for BRACKET_RIGHT plus VOLUME_UP.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case R.id.VolPlus:
		case R.id.numpadtab_volpluskey:
		case R.id.pvrtab_volp:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_BRACKET_RIGHT),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_VOLUME_UP
                                    .getValue());
            break;

		// Volume down mirrors volume up, using the left bracket identifier and also accepting the
		// KeyEvent code.
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case R.id.VolMinus:
		case R.id.numpadtab_volminuskey:
		case R.id.pvrtab_volm:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_BRACKET_LEFT),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_VOLUME_DOWN
                                    .getValue());
            break;

		// Mute has no KeyEvent code case, so only the three on-screen buttons reach it.
		case R.id.numpadtab_mutekey:
		case R.id.pvrtab_mutekey:
		case R.id.Mute:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_U),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_MUTE
                                    .getValue());
            break;

		// Channel up and down use the keypad plus and minus identifiers.
		case R.id.ChPlus:
		case R.id.numpadtab_chpluskey:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_KP_PLUS),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_CHANNEL_UP
                                    .getValue());
            break;

		case R.id.ChMinus:
		case R.id.numpadtab_chminuskey:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_KP_MINUS),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_CHANNEL_DOWN
                                    .getValue());
            break;

		// Transport keys from the main screen and the PVR tab share branches, so both layouts send
		// the same bytes for previous, next, rewind, forward, record, play, pause and stop.
		case R.id.ButtonPrev:
		case R.id.pvrtab_prevbtn:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_V),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_PREVIOUS
                                    .getValue());
            break;

		case R.id.ButtonNext:
		case R.id.pvrtab_nextbtn:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_N),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_NEXT
                                    .getValue());
            break;

		case R.id.ButtonFR:
		case R.id.pvrtab_backwardbtn:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_B),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_BACKWARD
                                    .getValue());
            break;

		case R.id.ButtonFF:
		case R.id.pvrtab_forwardbtn:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_E),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_FORWARD
                                    .getValue());
            break;

		case R.id.ButtonREC:
		case R.id.pvrtab_recordbtn:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_Y),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_RECORD
                                    .getValue());
            break;

		case R.id.ButtonPlay:
		case R.id.pvrtab_playbtn:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_L),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_PLAY
                                    .getValue());
            break;

		case R.id.ButtonPause:
		case R.id.pvrtab_pausebtn:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_PAUSE),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_PAUSE
                                    .getValue());
            break;

		case R.id.ButtonStop:
		case R.id.pvrtab_stopbtn:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_O),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_STOP
                                    .getValue());
            break;

		// Exit has a single id and shares DIKI_Z, so only the EXIT symbol distinguishes it.
		case R.id.ButtonExit:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_Z),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_EXIT
                                    .getValue());
            break;

		// Subtitle and audio-language keys use the left Alt and K identifiers with the SUBTITLE
		// and MTS symbols.
		case R.id.ButtonSubt:
		case R.id.pvrtab_subtbtn:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_ALT_L),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_SUBTITLE
                                    .getValue());
            break;

		case R.id.ButtonAudio:
		case R.id.pvrtab_langbtn:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_K),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_MTS
                                    .getValue());
            break;

		// Text has only the main-screen id and sends TTX on the Q identifier.
		case R.id.ButtonText:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_Q),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_TTX
                                    .getValue());
            break;

		// The recording list sends INDEX on the D identifier.
		case R.id.ButtonRecList:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_D),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_INDEX
                                    .getValue());
            break;

		case R.id.ButtonNetflix:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_Z),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_CC
                                    .getValue());
            break;

		// The guide is reachable from four ids, including the non-KY bottom-right navigation
		// corner; the KY bottom-right corner goes to the platform-dependent Internet branch above
		// instead.
		case R.id.rc_nav_bottomright:
		case R.id.ButtonEPGKY:
		case R.id.ButtonEPG:
		case R.id.touchkey_guide:
            sentData = Keyboard
                    .keyCodeToByteArray(
                            Keyboard.DFBInputDeviceKeyIdentifier
                                    .getValue(Keyboard.DFBInputDeviceKeyIdentifier.DIKI_X),
                            Keyboard.DFBInputDeviceKeySymbol.DIKS_EPG
                                    .getValue());
            break;

		// Unmapped ids, including any other KeyEvent code, are only logged. sentData is still null
		// from the reset at the top, so null is returned to the caller.
		default:
			Debug.Logger("No corresponding key..");
			break;

		}

		// Returns the same reference now held in sentData, so changing the returned array also
		// changes what the field holds.
		return sentData;
	}
}
