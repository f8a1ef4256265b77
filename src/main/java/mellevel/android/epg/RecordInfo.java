/*
 * A data holder for one entry in EPGData's record list. getRecordListReply fills it from the TV
 * reply, and addEvent fills it from an EPG item.
 */
package mellevel.android.epg;

/**
 * Scheduled record or reminder entry. programBegin and programDuration are in seconds, as the TV
 * sends them: deleteEvent multiplies programBegin by 1000 to compare with EPG time, and
 * checkCollisions divides both by 60.
 */
public class RecordInfo{
	/**
	 * Integer service-type codes; the serviceType field holds the TV's string instead.
	 */
	public static final int ATV = 1;
	public static final int DTV = 2;
	public static final int RADIO = 3;
	public static final int DATA = 4;
	public static final int Other = 5;
	
	private String channelName = "";
	private int channelNum;
	private String programName = "";
	private String programDescSmall = "";
	private int programDuration;
	private long programBegin;
	/**
	 * The UTC start as sent; the collision and delete checks use programBegin, not this value.
	 */
	private long utcBegin;
	private String serviceType = "";
	private int genre;
	private String source = "";
	/**
	 * getRecordListReply overwrites this with the TV's repeat mode, while addEvent keeps "once".
	 */
	private String repeat = "once";
	/**
	 * True only for entries built by addEvent.
	 */
	private boolean EPGAvailable;
	
	/**
	 * Values for recordRemind; a new RecordInfo holds 0, which is neither, until one of them is
	 * set.
	 */
	public static final int RECORD = 1;
	public static final int REMIND = 2;
	
	private int recordRemind;
	
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public int getChannelNum() {
		return channelNum;
	}
	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}
	
	public String getProgramName() {
		return programName;
	}
	public void setProgramName(String programName) {
		this.programName = programName;
	}
	public String getProgramDescSmall() {
		return programDescSmall;
	}
	public void setProgramDescSmall(String programDescSmall) {
		this.programDescSmall = programDescSmall;
	}
	public int getProgramDuration() {
		return programDuration;
	}
	public void setProgramDuration(int programDuration) {
		this.programDuration = programDuration;
	}
	public long getProgramBegin() {
		return programBegin;
	}
	public void setProgramBegin(long programBegin) {
		this.programBegin = programBegin;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getRepeat() {
		return repeat;
	}
	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}
	public int getRecordRemind() {
		return recordRemind;
	}
	public void setRecordRemind(int recordRemind) {
		this.recordRemind = recordRemind;
	}
	public int getGenre() {
		return genre;
	}
	public void setGenre(int genre) {
		this.genre = genre;
	}
	public boolean isEPGAvailable() {
		return EPGAvailable;
	}
	public void setEPGAvailable(boolean ePGAvailable) {
		EPGAvailable = ePGAvailable;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	/**
	 * The event ID; deleteEvent matches on channel, start and name, not on this.
	 */
	private int id;
	public long getProgramBeginUTC() {
		return utcBegin;
	}
	public void setProgramBeginUTC(long utcBegin) {
		this.utcBegin = utcBegin;
	}


}
