/*
 * Maps the tvDate object through Gson: local time, UTC time and a time offset, each bound by
 * @SerializedName to the key of the same name and held as an int.
 */
package mellevel.android.epg;

import com.google.gson.annotations.SerializedName;

public class TvDate {
	@SerializedName ("localTime")
	private int localTime;
	@SerializedName ("timeOffset")
	private int timeOffset;
	@SerializedName ("utcTime")
	private int utcTime;
	
	public int getLocalTime() {
		return localTime;
	}
	public void setLocalTime(int localTime) {
		this.localTime = localTime;
	}
	public int getTimeOffset() {
		return timeOffset;
	}
	public void setTimeOffset(int timeOffset) {
		this.timeOffset = timeOffset;
	}
	public int getUtcTime() {
		return utcTime;
	}
	public void setUtcTime(int utcTime) {
		this.utcTime = utcTime;
	}
	
		
}
