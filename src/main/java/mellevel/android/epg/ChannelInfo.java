/*
 * Holds one channel's properties together with its current programme, storing the service type as
 * an index into the services array. setServiceType turns a name into its index by exact match and
 * falls back to Other; getServiceType turns the index back into a name. isEPGAvailable treats
 * programme data as present once the programme name is non-empty.
 */
package mellevel.android.epg;

import android.util.Log;

public class ChannelInfo 
{
	public static final int  ATV = 0;
	public static final int  DTV = 1;
	public static final int  RADIO = 2;
	public static final int  DATA = 3;
	public static final int  Other = 4;
	/**
	 * The positions match the constants above, so services[DTV] is "DTV" and services[Other] is
	 * "OTHER".
	 */
	public static final String [] services = {"ATV", "DTV", "Radio","Data", "OTHER"};

	// Channel properties
	private String source = "";
	private int serviceType;
	private int channelNum;
	private int genre;
	private int channelID;
	private String channelName = "";
	
	// Event properties
	private long programBegin;
	private int programDuration;
	private String programName = "";
	private String programDescSmall = "";
	
	public ChannelInfo()
	{
	
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * serviceType starts at 0, so a new instance reports "ATV" until setServiceType is called.
	 */
	public String getServiceType() {
		return services[serviceType];
	}

	/**
	 * The match is exact and case-sensitive: "Radio" gives 2, but "RADIO" gives Other (4). A null
	 * argument throws NullPointerException from compareTo.
	 */
	public void setServiceType(String st) 
	{
		for(int i = 0; i < services.length; i++)
			if( st.compareTo(services[i]) == 0)
			{
				serviceType = i;
				return;
			}

		serviceType = Other;
		Log.i("hi", "error"+st);
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getGenre() {
		return genre;
	}

	public void setGenre(int genre) {
		this.genre = genre;
	}

	public int getChannelID() {
		return channelID;
	}

	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}
	
	public boolean isEPGAvailable()
	{
	    // programName starts as the empty string, so this returns false until a non-empty name is
	    // set.
	    return (programName.length() != 0);
	}
	
	public long getProgramBegin()
	{
	    return this.programBegin;
	}

	public void setProgramBegin(long programBegin)
	{
	    this.programBegin = programBegin;
	}

	public int getProgramDuration()
	{
	    return this.programDuration;
	}
	
	public void setProgramDuration(int programDuration)
	{
	    this.programDuration = programDuration;
	}

	public String getProgramName()
	{
	    return this.programName;
	}

	public void setProgramName(String programName)
	{
	    this.programName = programName;
	}
	public String getProgramDescSmall()
	{
	    return this.programDescSmall;
	}

	public void setProgramDescSmall(String programDescSmall)
	{
	    this.programDescSmall = programDescSmall;
	}
}
