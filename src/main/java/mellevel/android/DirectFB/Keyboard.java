package mellevel.android.DirectFB;

/**
 * Holds Java copies of DirectFB key constants. Every symbol value is a key-type base OR'ed with a
 * small index, so a value carries its category in the high byte and its index in the low byte.
 */
public class Keyboard {

	/**
	 * Packs a key type and an index into one code. The OR only works while key stays below 0x100.
	 * A larger key would set bits in the type's high byte and produce a code of another category.
	 */
	private static int DFB_KEY(DFBInputDeviceKeyType type,int key)
	{
		// Example: DIKT_FUNCTION (0xF100) | 12 gives 0xF10C for F12. DIKT_UNICODE is 0, so for
		// Unicode keys the code is the character value itself.
		return type.getValue() | key;
	}

	/**
	 * Function key codes start at index 1. F1 is 0xF101 and F12 is 0xF10C, and no symbol in this
	 * file uses 0xF100.
	 */
	private static int DFB_FUNCTION_KEY(int Function)
	{
		return DFB_KEY( DFBInputDeviceKeyType.DIKT_FUNCTION, Function);
	}

	/**
	 * Each modifier gets one bit, 1 shifted left by its identifier's ordinal, combined with
	 * DIKT_MODIFIER. SHIFT (ordinal 0) gives 0xF201, CONTROL (1) gives 0xF202, ALT (2) gives 0xF204
	 * and HYPER (6) gives 0xF240.
	 */
	private static int DFB_MODIFIER_KEY(int Modifier)
	{
		// The largest bit, 1 << 6 = 0x40, stays under 0x100, so the type byte stays intact for all
		// seven modifiers.
		return DFB_KEY(DFBInputDeviceKeyType.DIKT_MODIFIER, 1 << Modifier);
	}

	/**
	 * Custom indices in use run from 0x00 to 0x63, so codes span 0xF500 to 0xF563.
	 */
	private static int DFB_CUSTOM_KEY(int Custom)
	{
		return DFB_KEY( DFBInputDeviceKeyType.DIKT_CUSTOM, Custom);
	}

	/*
	 *
	 * Enum definition for Linux DirectFB defines
	 */

	public static enum DFBInputDeviceModifierKeyIdentifier
	{

		/**
		 * The ordinals of these constants feed DFB_MODIFIER_KEY. Reordering or inserting entries
		 * changes every modifier symbol code derived from them.
		 */
		DIMKI_SHIFT,
		DIMKI_CONTROL,
		DIMKI_ALT,
		DIMKI_ALTGR,
		DIMKI_META,
		DIMKI_SUPER,
		DIMKI_HYPER;

		/**
		 * This is an instance method, yet it returns the same constant whatever receiver it is
		 * called on.
		 */
		public DFBInputDeviceModifierKeyIdentifier DIMKI_FIRST() { return DIMKI_SHIFT; }
		/**
		 * Like DIMKI_FIRST, this ignores its receiver. It must be updated by hand if a modifier is
		 * added after DIMKI_HYPER.
		 */
		public DFBInputDeviceModifierKeyIdentifier DIMKI_LAST()  { return DIMKI_HYPER; }
	}

	/**
	 * Type bases occupy only the high byte (0xF000 to 0xF600). This leaves the low byte free for
	 * the index OR'ed in by DFB_KEY and getValue(DFBInputDeviceKeyIdentifier).
	 */
	public static enum DFBInputDeviceKeyType
	{

		/**
		 * A zero base means Unicode codes are stored unchanged. Code 0 is DIKS_NULL.
		 */
		DIKT_UNICODE( (0x0000) ),
		DIKT_SPECIAL( (0xF000) ),
		DIKT_FUNCTION( (0xF100) ),
		DIKT_MODIFIER( (0xF200) ),
		DIKT_LOCK( (0xF300) ),
		DIKT_DEAD( (0xF400) ),
		DIKT_CUSTOM( (0xF500) ),
		DIKT_IDENTIFIER( (0xF600) );

		private int val;

		DFBInputDeviceKeyType(int value){
			val = value;
		}
		/**
		 * Has no access modifier, so only code in this package can read a type's base.
		 */
		final int getValue(){
			return val;
		}
	}

	/**
	 * Values equal the ordinals 0 to 3. DIKSI_LAST is an alias carrying the same value as
	 * DIKSI_ALT_SHIFT.
	 */
	public static enum DFBInputDeviceKeymapSymbolIndex
	{

		DIKSI_BASE(0),
		DIKSI_BASE_SHIFT(1),
		DIKSI_ALT(2),
		DIKSI_ALT_SHIFT(3),
		/**
		 * Reads DIKSI_ALT_SHIFT while the constants are still being built. This works only because
		 * that constant is declared and initialized earlier, so it must stay above this line. The
		 * resulting value is 3.
		 */
		DIKSI_LAST(DIKSI_ALT_SHIFT.ordinal());

		private int val;

		DFBInputDeviceKeymapSymbolIndex(int value){
			val = value;
		}
		
		public int getValue(){
			return val;
		}		
	}

	/**
	 * Each value is a single bit, so several lock states can be OR'ed into one mask. Scroll is 1,
	 * Num is 2 and Caps is 4.
	 */
	public static enum DFBInputDeviceLockState
	{
		/**
		 * These bit values do not follow the lock symbol indices. DIKS_CAPS_LOCK has index 0 but
		 * DILS_CAPS is 4, and DIKS_SCROLL_LOCK has index 2 but DILS_SCROLL is 1.
		 */
		DILS_SCROLL((1)),
		DILS_NUM((2)),
		DILS_CAPS((4));

		private int val;

		DFBInputDeviceLockState(int value){
			val = value;
		}
		
		public int getValue(){
			return val;
		}		
	}

	/**
	 * The order of these constants is part of the encoding. getValue uses the ordinal, so
	 * inserting, removing or moving an entry shifts the code of every identifier after it.
	 */
	public static enum DFBInputDeviceKeyIdentifier
	{
		/**
		 * Ordinal 0, so its code is DIKT_IDENTIFIER alone, 0xF600.
		 */
		DIKI_UNKNOWN, // Unknown key

		/** The ASCII charset. */
		DIKI_A, // Key 'A' and 'a'
		/**
		 * DIKI_A is ordinal 1 (0xF601), so letters map to 0xF601 through 0xF61A.
		 */
		DIKI_B, // Key 'B' and 'b'
		DIKI_C, // Key 'C' and 'c'
		DIKI_D, // Key 'D' and 'd'
		DIKI_E, // Key 'E' and 'e'
		DIKI_F, // Key 'F' and 'f'
		DIKI_G, // Key 'G' and 'g'
		DIKI_H, // Key 'H' and 'h'
		DIKI_I, // Key 'I' and 'i'
		DIKI_J, // Key 'J' and 'j'
		DIKI_K, // Key 'K' and 'k'
		DIKI_L, // Key 'L' and 'l'
		DIKI_M, // Key 'M' and 'm'
		DIKI_N, // Key 'N' and 'n'
		DIKI_O, // Key 'O' and 'o'
		DIKI_P, // Key 'P' and 'p'
		DIKI_Q, // Key 'Q' and 'q'
		DIKI_R, // Key 'R' and 'r'
		DIKI_S, // Key 'S' and 's'
		DIKI_T, // Key 'T' and 't'
		DIKI_U, // Key 'U' and 'u'
		DIKI_V, // Key 'V' and 'v'
		DIKI_W, // Key 'W' and 'w'
		DIKI_X, // Key 'X' and 'x'
		DIKI_Y, // Key 'Y' and 'y'
		DIKI_Z, // Key 'Z' and 'z'

		/** The digits. */
		DIKI_0, // Key '0'
		DIKI_1, // Key '1'
		DIKI_2, // Key '2'
		DIKI_3, // Key '3'
		DIKI_4, // Key '4'
		DIKI_5, // Key '5'
		DIKI_6, // Key '6'
		DIKI_7, // Key '7'
		DIKI_8, // Key '8'
		DIKI_9, // Key '9'

		/** The function keys. */
		DIKI_F1, // Function key F1
		DIKI_F2, // Function key F2
		DIKI_F3, // Function key F3
		DIKI_F4, // Function key F4
		DIKI_F5, // Function key F5
		DIKI_F6, // Function key F6
		DIKI_F7, // Function key F7
		DIKI_F8, // Function key F8
		DIKI_F9, // Function key F9
		DIKI_F10, // Function key F10
		DIKI_F11, // Function key F11
		DIKI_F12, // Function key F12

		/** The Modifier keys. */
		DIKI_SHIFT_L, // Left SHIFT key
		DIKI_SHIFT_R, // Right SHIFT key
		DIKI_CONTROL_L, // Left CTRL key
		DIKI_CONTROL_R, // Right CTRL key
		DIKI_ALT_L, // Left ALT key
		DIKI_ALT_R, // Right ALT key
		DIKI_META_L, // Left META(Windows) key
		DIKI_META_R, // Right META(Windows) key
		DIKI_SUPER_L, // Left SUPER key
		DIKI_SUPER_R, // Right SUPER key
		DIKI_HYPER_L, // Left HYPER key
		DIKI_HYPER_R, // Right HYPER key

		/** The Lock keys. */
		DIKI_CAPS_LOCK, // Caps Lock key
		DIKI_NUM_LOCK, // Num Lock key
		DIKI_SCROLL_LOCK, // Scroll Lock key

		/** Commonly known keys. */
		DIKI_ESCAPE, // ESC key
		DIKI_LEFT, // Left ARROW key
		DIKI_RIGHT, // Right ARROW key
		DIKI_UP, // Up ARROW key
		DIKI_DOWN, // Down ARROW key
		DIKI_TAB, // TAB key
		DIKI_ENTER, // ENTER key
		DIKI_SPACE, // Space bar
		DIKI_BACKSPACE, // Back SPACE key
		DIKI_INSERT, // Insert (Ins) key
		DIKI_DELETE, // Delete (Del) key
		DIKI_HOME, // Home key
		DIKI_END, // End key
		DIKI_PAGE_UP, // Page Up key
		DIKI_PAGE_DOWN, // Page Down key
		DIKI_PRINT, // Print / Print Screen key
		DIKI_PAUSE, // Pause / Break key

		/** The US standard. */
		DIKI_QUOTE_LEFT, // Apostrophe / Back Quote key ( '`' grave accent )
		DIKI_MINUS_SIGN, // Hyphen-Minus key ( '-' )
		DIKI_EQUALS_SIGN, // Equality key ( '=' )
		DIKI_BRACKET_LEFT, // Left Square Bracket key ( '[{' )
		DIKI_BRACKET_RIGHT, // Right Square Bracket key ( ']}' )
		DIKI_BACKSLASH, // Back Slash key ( '\' )
		DIKI_SEMICOLON, // Semicolon key ( ';'  )
		DIKI_QUOTE_RIGHT, // Apostrophe key ( '\'' , single quote )
		DIKI_COMMA, // Comma key ( ',' )
		DIKI_PERIOD, // Period key ( '.' )
		DIKI_SLASH, // Slash key ( '/' )
		DIKI_LESS_SIGN, // Less-Than key ( '<' )

		/** Keypad keys. */
		DIKI_KP_DIV, // Keypad Division ( '/' ) key
		DIKI_KP_MULT, // Keypad Multiplication ( '*' ) key
		DIKI_KP_MINUS, // Keypad Minus ( '-' ) key
		DIKI_KP_PLUS, // Keypad Plus ( '+' ) key
		DIKI_KP_ENTER, // Keypad ENTER key
		DIKI_KP_SPACE, // Keypad Space key
		DIKI_KP_TAB, // Keypad Tab key
		DIKI_KP_F1, // Keypad Function key F1
		DIKI_KP_F2, // Keypad Function key F2
		DIKI_KP_F3, // Keypad Function key F3
		DIKI_KP_F4, // Keypad Function key F4
		DIKI_KP_EQUAL, // Keypad Equality ( '=' ) key
		DIKI_KP_SEPARATOR, // Keypad Separator ( ',' ) key
		DIKI_KP_DECIMAL, // Keypad Decimal key
		DIKI_KP_0, // Keypad 0
		DIKI_KP_1, // Keypad 1
		DIKI_KP_2, // Keypad 2
		DIKI_KP_3, // Keypad 3
		DIKI_KP_4, // Keypad 4
		DIKI_KP_5, // Keypad 5
		DIKI_KP_6, // Keypad 6
		DIKI_KP_7, // Keypad 7
		DIKI_KP_8, // Keypad 8
		DIKI_KP_9, // Keypad 9

		/**
		 * Marks the end of real keys. Entries from here on are bounds, not keys.
		 */
		DIKI_KEYDEF_END, // End of key definitions

		/**
		 * Ordinal 118 here. It must stay last so that it equals the count of the entries before
		 * it. It must also stay below 0x100 so the OR in getValue leaves the 0xF6 type byte
		 * untouched.
		 */
		DIKI_NUMBER_OF_KEYS; // should be the last entry

		/** Identifier key code: DIKT_IDENTIFIER combined with the identifier's ordinal. */
		public static int getValue(DFBInputDeviceKeyIdentifier keyIdentifier)
		{
			// Example: DIKI_A gives 0xF600 | 1 = 0xF601. A null argument throws
			// NullPointerException at ordinal().
			return DFBInputDeviceKeyType.DIKT_IDENTIFIER.getValue() | keyIdentifier.ordinal();
		}
	}

	/**
	 * Constant values are computed once, in declaration order, when this enum is first loaded.
	 * Several constants share a value: DIKS_ENTER equals DIKS_RETURN, DIKS_FAVORITES_STB equals
	 * DIKS_CHANNEL_FAV_LIST (0xF078), and DIKS_INTERNET_KY equals DIKS_MIX (0xF06D). A lookup from
	 * a code back to a constant therefore cannot tell these pairs apart.
	 */
	public static enum DFBInputDeviceKeySymbol
	{
		/** Control keys. */
		DIKS_NULL(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x00)), // Null
		/**
		 * Control characters keep their ASCII value under the zero Unicode base, so BACKSPACE is
		 * 0x08.
		 */
		DIKS_BACKSPACE(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x08)), // Back SPACE key
		DIKS_TAB(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x09)), // TAB key
		DIKS_RETURN(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x0D)), // RETURN key
		DIKS_CANCEL(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x18)), // Cancel key
		DIKS_ESCAPE(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x1B)), // ESC key

		/** The ASCII printable symbolic keys. */
		DIKS_SPACE(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x20)), // Space bar ( ' ' )
		DIKS_EXCLAMATION_MARK(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x21)), // Exclamation Mark key ( '!' )
		DIKS_QUOTATION(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x22)), // Quotation key ( '"' )
		DIKS_NUMBER_SIGN(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x23)), // Number Sign / Ash key ( '#' )
		DIKS_DOLLAR_SIGN(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x24)), // Dollar Sign key ( '$' )
		DIKS_PERCENT_SIGN(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x25)), // Percent Sign key ( '%' )
		DIKS_AMPERSAND(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x26)), // Ampersand key ( '&' )
		DIKS_APOSTROPHE(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x27)), // Apostrophe / Single Quote key ( '\'' )
		DIKS_PARENTHESIS_LEFT(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x28)), // Left Parenthesis key ( '(' )
		DIKS_PARENTHESIS_RIGHT(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x29)), // Right Parenthesis key ( ')' )
		DIKS_ASTERISK(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x2A)), // Asterisk key ( '*' )
		DIKS_PLUS_SIGN(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x2B)), // Plus Sign key ( '+' )
		DIKS_COMMA(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x2C)), // Comma key ( ',' )
		DIKS_MINUS_SIGN(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x2D)), // Minus Sign / Hyphen-Minus key ( '-' )
		DIKS_PERIOD(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x2E)), // Period key ( '.' )
		DIKS_SLASH(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x2F)), // Slash key ( '/' )
		DIKS_0(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x30)), // Key '0'
		DIKS_1(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x31)), // Key '1'
		DIKS_2(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x32)), // Key '2'
		DIKS_3(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x33)), // Key '3'
		DIKS_4(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x34)), // Key '4'
		DIKS_5(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x35)), // Key '5'
		DIKS_6(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x36)), // Key '6'
		DIKS_7(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x37)), // Key '7'
		DIKS_8(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x38)), // Key '8'
		DIKS_9(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x39)), // Key '9'
		DIKS_COLON(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x3A)), // Colon key ( ':' )
		DIKS_SEMICOLON(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x3B)), // Semicolon key ( ';' )
		DIKS_LESS_THAN_SIGN(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x3C)), // Less-Than Sign key ( '<' )
		DIKS_EQUALS_SIGN(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x3D)), // Equality Sign key ( '=' )
		DIKS_GREATER_THAN_SIGN(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x3E)), // Greater-Than Sign key ( '>' )
		DIKS_QUESTION_MARK(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x3F)), // Question Mark key ( '?' )
		DIKS_AT(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x40)), // AT key ( '@' )
		DIKS_CAPITAL_A(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x41)), // Capital 'A'
		DIKS_CAPITAL_B(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x42)), // Capital 'B'
		DIKS_CAPITAL_C(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x43)), // Capital 'C'
		DIKS_CAPITAL_D(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x44)), // Capital 'D'
		DIKS_CAPITAL_E(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x45)), // Capital 'E'
		DIKS_CAPITAL_F(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x46)), // Capital 'F'
		DIKS_CAPITAL_G(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x47)), // Capital 'G'
		DIKS_CAPITAL_H(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x48)), // Capital 'H'
		DIKS_CAPITAL_I(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x49)), // Capital 'I'
		DIKS_CAPITAL_J(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x4A)), // Capital 'J'
		DIKS_CAPITAL_K(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x4B)), // Capital 'K'
		DIKS_CAPITAL_L(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x4C)), // Capital 'L'
		DIKS_CAPITAL_M(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x4D)), // Capital 'M'
		DIKS_CAPITAL_N(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x4E)), // Capital 'N'
		DIKS_CAPITAL_O(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x4F)), // Capital 'O'
		DIKS_CAPITAL_P(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x50)), // Capital 'P'
		DIKS_CAPITAL_Q(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x51)), // Capital 'Q'
		DIKS_CAPITAL_R(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x52)), // Capital 'R'
		DIKS_CAPITAL_S(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x53)), // Capital 'S'
		DIKS_CAPITAL_T(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x54)), // Capital 'T'
		DIKS_CAPITAL_U(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x55)), // Capital 'U'
		DIKS_CAPITAL_V(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x56)), // Capital 'V'
		DIKS_CAPITAL_W(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x57)), // Capital 'W'
		DIKS_CAPITAL_X(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x58)), // Capital 'X'
		DIKS_CAPITAL_Y(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x59)), // Capital 'Y'
		DIKS_CAPITAL_Z(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x5A)), // Capital 'Z'
		DIKS_SQUARE_BRACKET_LEFT(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x5B)), // Left Square Bracket key ( '[' )
		DIKS_BACKSLASH(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x5C)), // Backslash key ( '\' )
		DIKS_SQUARE_BRACKET_RIGHT(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x5D)), // Right Square Bracket key ( ']' )
		DIKS_CIRCUMFLEX_ACCENT(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x5E)), // Circumflex Accent key ( '^' )
		DIKS_UNDERSCORE(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x5F)), // Underscore key ( '_' )
		DIKS_GRAVE_ACCENT(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x60)), // Grave Accent key ( '`' )
		DIKS_SMALL_A(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x61)), // Small 'a'
		DIKS_SMALL_B(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x62)), // Small 'b'
		DIKS_SMALL_C(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x63)), // Small 'c'
		DIKS_SMALL_D(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x64)), // Small 'd'
		DIKS_SMALL_E(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x65)), // Small 'e'
		DIKS_SMALL_F(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x66)), // Small 'f'
		DIKS_SMALL_G(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x67)), // Small 'g'
		DIKS_SMALL_H(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x68)), // Small 'h'
		DIKS_SMALL_I(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x69)), // Small 'i'
		DIKS_SMALL_J(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x6A)), // Small 'j'
		DIKS_SMALL_K(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x6B)), // Small 'k'
		DIKS_SMALL_L(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x6C)), // Small 'l'
		DIKS_SMALL_M(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x6D)), // Small 'm'
		DIKS_SMALL_N(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x6E)), // Small 'n'
		DIKS_SMALL_O(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x6F)), // Small 'o'
		DIKS_SMALL_P(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x70)), // Small 'p'
		DIKS_SMALL_Q(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x71)), // Small 'q'
		DIKS_SMALL_R(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x72)), // Small 'r'
		DIKS_SMALL_S(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x73)), // Small 's'
		DIKS_SMALL_T(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x74)), // Small 't'
		DIKS_SMALL_U(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x75)), // Small 'u'
		DIKS_SMALL_V(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x76)), // Small 'v'
		DIKS_SMALL_W(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x77)), // Small 'w'
		DIKS_SMALL_X(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x78)), // Small 'x'
		DIKS_SMALL_Y(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x79)), // Small 'y'
		DIKS_SMALL_Z(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x7A)), // Small 'z'
		DIKS_CURLY_BRACKET_LEFT(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x7B)), // Left Squiggly Bracket key ( '{' )
		DIKS_VERTICAL_BAR(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x7C)), // Vertical Bar key ( '|' )
		DIKS_CURLY_BRACKET_RIGHT(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x7D)), // Right Squiggly Bracket key ( '}' )
		DIKS_TILDE(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x7E)), // Tilde key ( '~' )
		DIKS_DELETE(DFB_KEY(DFBInputDeviceKeyType.DIKT_UNICODE, 0x7F)), // DELETE key

		/**
		 * Copies DIKS_RETURN's value, 0x0D, which is legal because DIKS_RETURN is declared above.
		 * ENTER and RETURN are therefore indistinguishable by value.
		 */
		DIKS_ENTER(DIKS_RETURN.getValue()), // ENTER key

		/** The cursor keys. */
		DIKS_CURSOR_LEFT(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x00)), // Left ARROW key
		/**
		 * Cursor and other special keys are DIKT_SPECIAL (0xF000) plus an index. CURSOR_LEFT is
		 * 0xF000 and CURSOR_RIGHT is 0xF001.
		 */
		DIKS_CURSOR_RIGHT(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x01)), // Right ARROW key
		DIKS_CURSOR_UP(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x02)), // Up ARROW key
		DIKS_CURSOR_DOWN(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x03)), // Down ARROW key
		DIKS_INSERT(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x04)), // Insert (Ins) key
		DIKS_HOME(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x05)), // Home key
		DIKS_END(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x06)), // End key
		DIKS_PAGE_UP(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x07)), // Page Up key
		DIKS_PAGE_DOWN(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x08)), // Page Down key
		DIKS_PRINT(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x09)), // Print key
		DIKS_PAUSE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x0A)), // Pause / Break key
		DIKS_OK(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x0B)), // OK / Enter key
		DIKS_SELECT(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x0C)), // Select key
		DIKS_GOTO(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x0D)), // Goto key
		DIKS_CLEAR(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x0E)), // Clear key
		DIKS_POWER(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x0F)), // Power key
		DIKS_POWER2(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x10)), // Second power key
		DIKS_OPTION(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x11)), // Option key
		DIKS_MENU(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x12)), // Menu key
		DIKS_HELP(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x13)), // Help key
		DIKS_INFO(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x14)), // Info key
		DIKS_TIME(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x15)), // Time key
		DIKS_VENDOR(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x16)), // Vendor logo key (for vendor specific functions)
		DIKS_ARCHIVE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x17)), // Archive key
		DIKS_PROGRAM(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x18)), // Program key
		DIKS_CHANNEL(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x19)), // Channel key
		DIKS_FAVORITES(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x1A)), // Favorites key
		/**
		 * Index 0x78 is also used by DIKS_CHANNEL_FAV_LIST below, so both constants hold 0xF078.
		 */
		DIKS_FAVORITES_STB(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x78)), // Favorites STB key
		DIKS_EPG(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x1B)), // EPG key
		DIKS_PVR(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x1C)), // PVR key
		DIKS_MHP(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x1D)), // Multimedia Home Platform key
		DIKS_LANGUAGE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x1E)), // Language key
		DIKS_TITLE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x1F)), // Title key
		DIKS_SUBTITLE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x20)), // Subtitle key
		DIKS_ANGLE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x21)), // Angle key
		DIKS_ZOOM(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x22)), // Zoom key
		DIKS_MODE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x23)), // Mode key
		DIKS_KEYBOARD(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x24)), // Keyboard key

		/** The PC keys. */
		DIKS_PC(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x25)), // PC key
		DIKS_SCREEN(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x26)), // Screen key

		/** The TV keys. */
		DIKS_TV(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x27)), // TV key
		DIKS_TV2(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x28)), // TV2 key
		DIKS_VCR(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x29)), // VCR key
		DIKS_VCR2(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x2A)), // VCR2 key
		DIKS_SAT(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x2B)), // Sat key
		DIKS_SAT2(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x2C)), // Sat2 key
		DIKS_CD(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x2D)), // CD key
		DIKS_TAPE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x2E)), // Tape key
		DIKS_RADIO(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x2F)), // Radio key
		DIKS_TUNER(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x30)), // Tuner key
		DIKS_PLAYER(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x31)), // Player key
		DIKS_TEXT(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x32)), // Text key
		DIKS_DVD(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x33)), // DVD key
		DIKS_AUX(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x34)), // AUX key
		DIKS_MP3(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x35)), // MP3 key
		DIKS_PHONE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x36)), // Phone key
		DIKS_AUDIO(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x37)), // Audio key
		DIKS_VIDEO(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x38)), // Video key

		/** The Internet keys. */
		DIKS_INTERNET(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x39)), // Internet key
		/**
		 * Index 0x6D is also used by DIKS_MIX, so both constants hold 0xF06D.
		 */
		DIKS_INTERNET_KY(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x6D)), // Internet key / ky
		DIKS_MAIL(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x3A)), // Mail key
		DIKS_NEWS(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x3B)), // News key
		DIKS_DIRECTORY(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x3C)), // Directory key
		DIKS_LIST(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x3D)), // List key

		/** Other. */
		DIKS_CALCULATOR(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x3E)), // Calculator key
		DIKS_MEMO(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x3F)), // Memo key
		DIKS_CALENDAR(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x40)), // Calendar key
		DIKS_EDITOR(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x41)), // Editor key

		/** Colour keys. */
		DIKS_RED(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x42)), // Red key
		DIKS_GREEN(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x43)), // Green key
		DIKS_YELLOW(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x44)), // Yellow key
		DIKS_BLUE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x45)), // Blue key

		/** Media keys. */
		DIKS_CHANNEL_UP(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x46)), // Channel UP key
		DIKS_CHANNEL_DOWN(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x47)), // Channel DOWN key
		DIKS_BACK(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x48)), // Back key
		DIKS_FORWARD(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x49)), // Forward key
		DIKS_FIRST(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x4A)), // First key
		DIKS_LAST(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x4B)), // Last key
		DIKS_VOLUME_UP(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x4C)), // Volume UP key
		DIKS_VOLUME_DOWN(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x4D)), // Volume DOWN key
		DIKS_MUTE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x4E)), // Mute key
		DIKS_AB(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x4F)), // AB key
		DIKS_PLAYPAUSE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x50)), // Play/Pause key
		DIKS_PLAY(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x51)), // Play key
		DIKS_STOP(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x52)), // Stop key
		DIKS_RESTART(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x53)), // Restart key
		DIKS_SLOW(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x54)), // Slow key
		DIKS_FAST(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x55)), // Fast key
		DIKS_RECORD(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x56)), // Record key
		DIKS_EJECT(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x57)), // Eject key
		DIKS_SHUFFLE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x58)), // Shuffle key
		DIKS_REWIND(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x59)), // Rewind key
		DIKS_FASTFORWARD(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x5A)), // Fast Forward key
		DIKS_PREVIOUS(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x5B)), // Previous key
		DIKS_NEXT(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x5C)), // Next key
		DIKS_BEGIN(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x5D)), // Begin key
		DIKS_DIGITS(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x5E)), // Digits key
		DIKS_TEEN(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x5F)), // TEEN key
		DIKS_TWEN(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x60)), // TWEN key
		DIKS_BREAK(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x61)), // Break key
		DIKS_EXIT(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x62)), // Exit key
		DIKS_SETUP(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x63)), // Setup key
		DIKS_CURSOR_LEFT_UP(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x64)), // Left Up ARROW key
		DIKS_CURSOR_LEFT_DOWN(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x65)), // Left Down ARROW key
		DIKS_CURSOR_UP_RIGHT(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x66)), // Up Right ARROW key
		DIKS_CURSOR_DOWN_RIGHT(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x67)), // Down Right ARROW key
		DIKS_SOURCE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x68)), // Source key
		DIKS_CC(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x69)), // Closed Caption key
		DIKS_TTX(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x6A)), // Teletext key
		DIKS_UPDATE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x6B)), // Update key
		DIKS_INDEX(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x6C)), // Index key
		/**
		 * Shares 0xF06D with DIKS_INTERNET_KY.
		 */
		DIKS_MIX(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x6D)), // Mix key
		DIKS_TTX_MODE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x6E)), // TTX mode key
		DIKS_PICTURE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x6F)), // Picture key
		DIKS_MTS(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x70)), // MTS key
		DIKS_SIZE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x71)), // Size key
		DIKS_SLEEP(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x72)), // Sleep key
		DIKS_FREEZE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x73)), // Freeze key
		DIKS_REVEAL(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x74)), // Reveal key
		DIKS_CHANNEL_RETURN(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x75)), // Channel RETURN key
		DIKS_CLOCK(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x76)), // Clock key
		DIKS_BACKWARD(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x77)), // Backward key
		/**
		 * Shares 0xF078 with DIKS_FAVORITES_STB.
		 */
		DIKS_CHANNEL_FAV_LIST(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x78)), // Channel Favorites List key
		DIKS_HOLD(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x79)), // Hold key
		DIKS_BALANCE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x7A)), // Balance key (speaker(s) left-right balance)
		DIKS_PIP(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x7B)), // Picture in Picture key
		DIKS_GUIDE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x7C)), // Program Table / Program Guide key
		DIKS_SUBCODE(DFB_KEY(DFBInputDeviceKeyType.DIKT_SPECIAL, 0x7D)), // Subcode key

		/** The function keys. */
		DIKS_F1(DFB_FUNCTION_KEY(1)), // Function key F1
		/**
		 * F2 is 0xF102, continuing from F1 at 0xF101.
		 */
		DIKS_F2(DFB_FUNCTION_KEY(2)), // Function key F2
		DIKS_F3(DFB_FUNCTION_KEY(3)), // Function key F3
		DIKS_F4(DFB_FUNCTION_KEY(4)), // Function key F4
		DIKS_F5(DFB_FUNCTION_KEY(5)), // Function key F5
		DIKS_F6(DFB_FUNCTION_KEY(6)), // Function key F6
		DIKS_F7(DFB_FUNCTION_KEY(7)), // Function key F7
		DIKS_F8(DFB_FUNCTION_KEY(8)), // Function key F8
		DIKS_F9(DFB_FUNCTION_KEY(9)), // Function key F9
		DIKS_F10(DFB_FUNCTION_KEY(10)), // Function key F10
		DIKS_F11(DFB_FUNCTION_KEY(11)), // Function key F11
		DIKS_F12(DFB_FUNCTION_KEY(12)), // Function key F12

		/** The modifier keys. */
		DIKS_SHIFT(DFB_MODIFIER_KEY(DFBInputDeviceModifierKeyIdentifier.DIMKI_SHIFT.ordinal())), // SHIFT key
		/**
		 * CONTROL is ordinal 1, giving 0xF202. Each modifier code has its own bit, so the codes
		 * double from one modifier to the next.
		 */
		DIKS_CONTROL(DFB_MODIFIER_KEY(DFBInputDeviceModifierKeyIdentifier.DIMKI_CONTROL.ordinal())), // CTRL key
		DIKS_ALT(DFB_MODIFIER_KEY(DFBInputDeviceModifierKeyIdentifier.DIMKI_ALT.ordinal())), // ALT key
		DIKS_ALTGR(DFB_MODIFIER_KEY(DFBInputDeviceModifierKeyIdentifier.DIMKI_ALTGR.ordinal())), // ALTGR key
		DIKS_META(DFB_MODIFIER_KEY(DFBInputDeviceModifierKeyIdentifier.DIMKI_META.ordinal())), // META key
		DIKS_SUPER(DFB_MODIFIER_KEY(DFBInputDeviceModifierKeyIdentifier.DIMKI_SUPER.ordinal())), // SUPER key
		DIKS_HYPER(DFB_MODIFIER_KEY(DFBInputDeviceModifierKeyIdentifier.DIMKI_HYPER.ordinal())), // HYPER key

		/** Lock keys. */
		DIKS_CAPS_LOCK(DFB_KEY(DFBInputDeviceKeyType.DIKT_LOCK, 0x0)), // Caps Lock (LockState.DILS_CAPS) key
		/**
		 * Lock symbols are DIKT_LOCK (0xF300) plus 0, 1 or 2. These indices are not the DILS bit
		 * values.
		 */
		DIKS_NUM_LOCK(DFB_KEY(DFBInputDeviceKeyType.DIKT_LOCK, 0x1)), // Num Lock (LockState.DILS_NUM) key
		DIKS_SCROLL_LOCK(DFB_KEY(DFBInputDeviceKeyType.DIKT_LOCK, 0x2)), // Scroll Lock (LockState.DILS_SCROLL) key
		/** Dead keys for compose. */
		DIKS_DEAD_ABOVEDOT(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0x0)), // Dead Above Dot key
		/**
		 * Dead keys are DIKT_DEAD (0xF400) plus 0x0 to 0xF, so DEAD_ABOVERING is 0xF401 and
		 * DEAD_VOICED_SOUND is 0xF40F.
		 */
		DIKS_DEAD_ABOVERING(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0x1)), // Dead Above Ring key
		DIKS_DEAD_ACUTE(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0x2)), // Dead Acute key
		DIKS_DEAD_BREVE(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0x3)), // Dead Breve key
		DIKS_DEAD_CARON(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0x4)), // Dead Caron key
		DIKS_DEAD_CEDILLA(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0x5)), // Dead Cedilla key
		DIKS_DEAD_CIRCUMFLEX(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0x6)), // Dead Circumflex key
		DIKS_DEAD_DIAERESIS(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0x7)), // Dead Diaeresis key
		DIKS_DEAD_DOUBLEACUTE(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0x8)), // Dead Double Acute key
		DIKS_DEAD_GRAVE(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0x9)), // Dead Grave key
		DIKS_DEAD_IOTA(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0xA)), // Dead Iota key
		DIKS_DEAD_MACRON(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0xB)), // Dead Macron key
		DIKS_DEAD_OGONEK(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0xC)), // Dead Ogonek key
		DIKS_DEAD_SEMIVOICED_SOUND(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0xD)), // Dead Semivoiced Sound key
		DIKS_DEAD_TILDE(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0xE)), // Dead Tilde key
		DIKS_DEAD_VOICED_SOUND(DFB_KEY(DFBInputDeviceKeyType.DIKT_DEAD, 0xF)), // Dead Voiced Sound key

		/** Users can define their keys by these. */
		DIKS_CUSTOM0(DFB_CUSTOM_KEY(0x00)), // Custom key #0
		/**
		 * CUSTOM1 is 0xF501. The decimal suffix of each name equals its hex index, so CUSTOM10
		 * uses 0x0A.
		 */
		DIKS_CUSTOM1(DFB_CUSTOM_KEY(0x01)), // Custom key #1
		DIKS_CUSTOM2(DFB_CUSTOM_KEY(0x02)), // Custom key #2
		DIKS_CUSTOM3(DFB_CUSTOM_KEY(0x03)), // Custom key #3
		DIKS_CUSTOM4(DFB_CUSTOM_KEY(0x04)), // Custom key #4
		DIKS_CUSTOM5(DFB_CUSTOM_KEY(0x05)), // Custom key #5
		DIKS_CUSTOM6(DFB_CUSTOM_KEY(0x06)), // Custom key #6
		DIKS_CUSTOM7(DFB_CUSTOM_KEY(0x07)), // Custom key #7
		DIKS_CUSTOM8(DFB_CUSTOM_KEY(0x08)), // Custom key #8
		DIKS_CUSTOM9(DFB_CUSTOM_KEY(0x09)), // Custom key #9
		DIKS_CUSTOM10(DFB_CUSTOM_KEY(0x0A)), // Custom key #10
		DIKS_CUSTOM11(DFB_CUSTOM_KEY(0x0B)), // Custom key #11
		DIKS_CUSTOM12(DFB_CUSTOM_KEY(0x0C)), // Custom key #12
		DIKS_CUSTOM13(DFB_CUSTOM_KEY(0x0D)), // Custom key #13
		DIKS_CUSTOM14(DFB_CUSTOM_KEY(0x0E)), // Custom key #14
		DIKS_CUSTOM15(DFB_CUSTOM_KEY(0x0F)), // Custom key #15
		DIKS_CUSTOM16(DFB_CUSTOM_KEY(0x10)), // Custom key #16
		DIKS_CUSTOM17(DFB_CUSTOM_KEY(0x11)), // Custom key #17
		DIKS_CUSTOM18(DFB_CUSTOM_KEY(0x12)), // Custom key #18
		DIKS_CUSTOM19(DFB_CUSTOM_KEY(0x13)), // Custom key #19
		DIKS_CUSTOM20(DFB_CUSTOM_KEY(0x14)), // Custom key #20
		DIKS_CUSTOM21(DFB_CUSTOM_KEY(0x15)), // Custom key #21
		DIKS_CUSTOM22(DFB_CUSTOM_KEY(0x16)), // Custom key #22
		DIKS_CUSTOM23(DFB_CUSTOM_KEY(0x17)), // Custom key #23
		DIKS_CUSTOM24(DFB_CUSTOM_KEY(0x18)), // Custom key #24
		DIKS_CUSTOM25(DFB_CUSTOM_KEY(0x19)), // Custom key #25
		DIKS_CUSTOM26(DFB_CUSTOM_KEY(0x1A)), // Custom key #26
		DIKS_CUSTOM27(DFB_CUSTOM_KEY(0x1B)), // Custom key #27
		DIKS_CUSTOM28(DFB_CUSTOM_KEY(0x1C)), // Custom key #28
		DIKS_CUSTOM29(DFB_CUSTOM_KEY(0x1D)), // Custom key #29
		DIKS_CUSTOM30(DFB_CUSTOM_KEY(0x1E)), // Custom key #30
		DIKS_CUSTOM31(DFB_CUSTOM_KEY(0x1F)), // Custom key #31
		DIKS_CUSTOM32(DFB_CUSTOM_KEY(0x20)), // Custom key #32
		DIKS_CUSTOM33(DFB_CUSTOM_KEY(0x21)), // Custom key #33
		DIKS_CUSTOM34(DFB_CUSTOM_KEY(0x22)), // Custom key #34
		DIKS_CUSTOM35(DFB_CUSTOM_KEY(0x23)), // Custom key #35
		DIKS_CUSTOM36(DFB_CUSTOM_KEY(0x24)), // Custom key #36
		DIKS_CUSTOM37(DFB_CUSTOM_KEY(0x25)), // Custom key #37
		DIKS_CUSTOM38(DFB_CUSTOM_KEY(0x26)), // Custom key #38
		DIKS_CUSTOM39(DFB_CUSTOM_KEY(0x27)), // Custom key #39
		DIKS_CUSTOM40(DFB_CUSTOM_KEY(0x28)), // Custom key #40
		DIKS_CUSTOM41(DFB_CUSTOM_KEY(0x29)), // Custom key #41
		DIKS_CUSTOM42(DFB_CUSTOM_KEY(0x2A)), // Custom key #42
		DIKS_CUSTOM43(DFB_CUSTOM_KEY(0x2B)), // Custom key #43
		DIKS_CUSTOM44(DFB_CUSTOM_KEY(0x2C)), // Custom key #44
		DIKS_CUSTOM45(DFB_CUSTOM_KEY(0x2D)), // Custom key #45
		DIKS_CUSTOM46(DFB_CUSTOM_KEY(0x2E)), // Custom key #46
		DIKS_CUSTOM47(DFB_CUSTOM_KEY(0x2F)), // Custom key #47
		DIKS_CUSTOM48(DFB_CUSTOM_KEY(0x30)), // Custom key #48
		DIKS_CUSTOM49(DFB_CUSTOM_KEY(0x31)), // Custom key #49
		DIKS_CUSTOM50(DFB_CUSTOM_KEY(0x32)), // Custom key #50
		DIKS_CUSTOM51(DFB_CUSTOM_KEY(0x33)), // Custom key #51
		DIKS_CUSTOM52(DFB_CUSTOM_KEY(0x34)), // Custom key #52
		DIKS_CUSTOM53(DFB_CUSTOM_KEY(0x35)), // Custom key #53
		DIKS_CUSTOM54(DFB_CUSTOM_KEY(0x36)), // Custom key #54
		DIKS_CUSTOM55(DFB_CUSTOM_KEY(0x37)), // Custom key #55
		DIKS_CUSTOM56(DFB_CUSTOM_KEY(0x38)), // Custom key #56
		DIKS_CUSTOM57(DFB_CUSTOM_KEY(0x39)), // Custom key #57
		DIKS_CUSTOM58(DFB_CUSTOM_KEY(0x3A)), // Custom key #58
		DIKS_CUSTOM59(DFB_CUSTOM_KEY(0x3B)), // Custom key #59
		DIKS_CUSTOM60(DFB_CUSTOM_KEY(0x3C)), // Custom key #60
		DIKS_CUSTOM61(DFB_CUSTOM_KEY(0x3D)), // Custom key #61
		DIKS_CUSTOM62(DFB_CUSTOM_KEY(0x3E)), // Custom key #62
		DIKS_CUSTOM63(DFB_CUSTOM_KEY(0x3F)), // Custom key #63
		DIKS_CUSTOM64(DFB_CUSTOM_KEY(0x40)), // Custom key #64
		DIKS_CUSTOM65(DFB_CUSTOM_KEY(0x41)), // Custom key #65
		DIKS_CUSTOM66(DFB_CUSTOM_KEY(0x42)), // Custom key #66
		DIKS_CUSTOM67(DFB_CUSTOM_KEY(0x43)), // Custom key #67
		DIKS_CUSTOM68(DFB_CUSTOM_KEY(0x44)), // Custom key #68
		DIKS_CUSTOM69(DFB_CUSTOM_KEY(0x45)), // Custom key #69
		DIKS_CUSTOM70(DFB_CUSTOM_KEY(0x46)), // Custom key #70
		DIKS_CUSTOM71(DFB_CUSTOM_KEY(0x47)), // Custom key #71
		DIKS_CUSTOM72(DFB_CUSTOM_KEY(0x48)), // Custom key #72
		DIKS_CUSTOM73(DFB_CUSTOM_KEY(0x49)), // Custom key #73
		DIKS_CUSTOM74(DFB_CUSTOM_KEY(0x4A)), // Custom key #74
		DIKS_CUSTOM75(DFB_CUSTOM_KEY(0x4B)), // Custom key #75
		DIKS_CUSTOM76(DFB_CUSTOM_KEY(0x4C)), // Custom key #76
		DIKS_CUSTOM77(DFB_CUSTOM_KEY(0x4D)), // Custom key #77
		DIKS_CUSTOM78(DFB_CUSTOM_KEY(0x4E)), // Custom key #78
		DIKS_CUSTOM79(DFB_CUSTOM_KEY(0x4F)), // Custom key #79
		DIKS_CUSTOM80(DFB_CUSTOM_KEY(0x50)), // Custom key #80
		DIKS_CUSTOM81(DFB_CUSTOM_KEY(0x51)), // Custom key #81
		DIKS_CUSTOM82(DFB_CUSTOM_KEY(0x52)), // Custom key #82
		DIKS_CUSTOM83(DFB_CUSTOM_KEY(0x53)), // Custom key #83
		DIKS_CUSTOM84(DFB_CUSTOM_KEY(0x54)), // Custom key #84
		DIKS_CUSTOM85(DFB_CUSTOM_KEY(0x55)), // Custom key #85
		DIKS_CUSTOM86(DFB_CUSTOM_KEY(0x56)), // Custom key #86
		DIKS_CUSTOM87(DFB_CUSTOM_KEY(0x57)), // Custom key #87
		DIKS_CUSTOM88(DFB_CUSTOM_KEY(0x58)), // Custom key #88
		DIKS_CUSTOM89(DFB_CUSTOM_KEY(0x59)), // Custom key #89
		DIKS_CUSTOM90(DFB_CUSTOM_KEY(0x5A)), // Custom key #90
		DIKS_CUSTOM91(DFB_CUSTOM_KEY(0x5B)), // Custom key #91
		DIKS_CUSTOM92(DFB_CUSTOM_KEY(0x5C)), // Custom key #92
		DIKS_CUSTOM93(DFB_CUSTOM_KEY(0x5D)), // Custom key #93
		DIKS_CUSTOM94(DFB_CUSTOM_KEY(0x5E)), // Custom key #94
		DIKS_CUSTOM95(DFB_CUSTOM_KEY(0x5F)), // Custom key #95
		DIKS_CUSTOM96(DFB_CUSTOM_KEY(0x60)), // Custom key #96
		DIKS_CUSTOM97(DFB_CUSTOM_KEY(0x61)), // Custom key #97
		DIKS_CUSTOM98(DFB_CUSTOM_KEY(0x62)), // Custom key #98
		/**
		 * The last custom key is 0xF563. The semicolon ends the constant list.
		 */
		DIKS_CUSTOM99(DFB_CUSTOM_KEY(0x63)); // Custom key #99

		private int val;

		DFBInputDeviceKeySymbol(int value){
			val = value;
		}
		
		public int getValue(){
			return val;
		}
	}
	
	/**
	 * Packs two key codes into four bytes, low byte first for each: [event low, event high,
	 * callback low, callback high]. Only the low 16 bits of each int are kept. Higher bits are
	 * dropped without error, so values above 0xFFFF wrap.
	 */
	public static byte[] keyCodeToByteArray (int keyEvent, int keyCallback)
	{
		// The cast to short keeps bits 0 to 15. For 0xF101 the short is negative (-3839), which
		// the shift below still handles.
		short _keyCodeEvent = (short)keyEvent;
		short _keyCodeCallback = (short)keyCallback;
		// These initial zeros are always overwritten before use.
		byte _tmpKeyCodeEvent = 0, _tmpKeyCodeCallback = 0;

		// The short is sign-extended to int before >>> runs. 0xF101 becomes 0xFFFFF101, shifting
		// gives 0x00FFFFF1, and the byte cast keeps 0xF1, the correct high byte.
		_tmpKeyCodeEvent = (byte) (_keyCodeEvent >>> 8);
		_tmpKeyCodeCallback = (byte) (_keyCodeCallback >>> 8);
		// Example: event 0xF101 and callback 0x0041 give {0x01, 0xF1, 0x41, 0x00}. As Java signed
		// bytes, 0xF1 reads as -15.
		byte[] _packets = new byte[]{(byte)_keyCodeEvent,_tmpKeyCodeEvent,(byte)_keyCodeCallback,_tmpKeyCodeCallback};

		// A new array is built on every call, so callers may modify it freely.
		return _packets;
	}
}
