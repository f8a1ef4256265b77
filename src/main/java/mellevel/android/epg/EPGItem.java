/*
 * Holds one programme-guide entry for the UI: start and duration in milliseconds, name, short
 * description and IDs. Genre and the record and remind flags are packed into one int. The genre
 * constants index GENRE_STRINGS to find their label resource.
 */
package mellevel.android.epg;

import mellevel.android.grundig.remote.R;

public class EPGItem {
	/**
	 * Milliseconds: addEvent divides this by 1000, and deleteEvent compares it with a stored start
	 * multiplied by 1000.
	 */
	private long time; 
	private int data;
	private String name = "";
	private int id;
	private String shortDesc = "";
	/**
	 * Milliseconds; addEvent divides this by 1000 for a record.
	 */
	private int dur;
	private int eventID;
	public int getDur() {
		return dur;
	}
	public void setDur(int dur) {
		this.dur = dur;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	private long utcStartTime;
	public long getUtcStartTime() {
		return utcStartTime;
	}
	public void setUtcStartTime(long utcStartTime) {
		this.utcStartTime = utcStartTime;
	}
	
	public static final int ALL = 0; 
	public static final int MOVIE = 1; 
	public static final int NEWS = 2; 
	public static final int SHOW = 3; 
	public static final int SPORT = 4; 
	public static final int YOUTH = 5;
	public static final int MUSIC = 6;
	public static final int CULTURE = 7;
	public static final int SOCIAL = 8;
	public static final int SCIENCE = 9;
	public static final int LEISURE = 10;
	public static final int LIVE = 11;
	
	/**
	 * Indexed by the genre constants, so ALL (0) gives no_genre and LIVE (11) gives filterLive;
	 * the order must match theirs.
	 */
	public static final int[] GENRE_STRINGS = {
		R.string.no_genre,
		R.string.filterMovie,
		R.string.filterNews,
		R.string.filterShow,
		R.string.filterSport,
		R.string.filterYouth,
		R.string.filterMusic,
		R.string.filterCulture,
		R.string.filterSocial,
		R.string.filterScience,
		R.string.filterLeisure,
		R.string.filterLive
	};

	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	// genre is kept in the low byte, record and remind flags above it
	public int getGenre() {
		return data & 0xff; 
	}
	public void setGenre(int genre) {
		// Only the low byte is cleared, so the flags survive. A genre must fit in 0–255, because
		// higher bits would be ORed into the flag bits.
		data &= 0xffffff00;
		data |= genre;
	}
	
	public int getEventID() {
		return eventID;
	}
	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public int getParentalRating() {
		// Always 0; the setter discards its value.
		return 0;
	}
	public void setParentalRating(int parentalRating) {
	} 
	
	public boolean isRecord() {
		return (data & 0x100) == 0x100; 
	}
	public void setRecord(boolean record) {
		// The subtraction runs only after isRecord confirms the bit, so it clears just that bit;
		// 0x305 becomes 0x205.
		if (record) 
			data |= 0x100; 
		else if (isRecord())
			data -= 0x100;
	}
	public boolean isRemind() {
		return (data & 0x200) == 0x200; 
	}
	public void setRemind(boolean remind) {
		// The same guarded subtraction as setRecord, on bit 0x200.
		if (remind)
			data |= 0x200;
		else if (isRemind())
			data -= 0x200;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
}
