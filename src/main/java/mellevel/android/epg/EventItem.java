/*
 * Maps one event from the TV's JSON replies through Gson, with each field bound by @SerializedName
 * to the key of the same name. EPGData reads its name, description, times, duration, genre, ID,
 * repeat mode and recorder flag when it builds channel and record entries.
 */
package mellevel.android.epg;

import com.google.gson.annotations.SerializedName;

public class EventItem {
	@SerializedName ("description")
	private String description;
	/**
	 * EPGData multiplies this by 1000 for channel entries and copies it unchanged into RecordInfo.
	 */
	@SerializedName ("durationTime")
	private int durationTime;
	@SerializedName ("genre")
	private int genre;
	@SerializedName ("id")
	private int id;
	@SerializedName ("name")
	private String name;
	/**
	 * This is scaled the same way as durationTime: by 1000 for channel entries and not at all for
	 * records.
	 */
	@SerializedName ("localStartTime")
	private long localStartTime;
	@SerializedName ("utcStartTime")
	private long utcStartTime;
	@SerializedName ("parentalRating")
	private int parentalRating;
	/**
	 * getRecordListReply marks the record RECORD when this is true and REMIND otherwise.
	 */
	@SerializedName ("recorderIsSet")
	private boolean recorderIsSet;
	@SerializedName ("reminderIsSet")
	private boolean reminderIsSet;
	/**
	 * Copied into RecordInfo.repeat, replacing that field's default of "once".
	 */
	@SerializedName ("repeatMode")
	private String repeatMode;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getDurationTime() {
		return durationTime;
	}
	public void setDurationTime(int durationTime) {
		this.durationTime = durationTime;
	}
	public int getGenre() {
		return genre;
	}
	public void setGenre(int genre) {
		this.genre = genre;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getLocalStartTime() {
		return localStartTime;
	}
	public void setLocalStartTime(long localStartTime) {
		this.localStartTime = localStartTime;
	}
	public long getUtcStartTime() {
		return utcStartTime;
	}
	public void setUtcStartTime(long utcStartTime) {
		this.utcStartTime = utcStartTime;
	}
	public int getParentalRating() {
		return parentalRating;
	}
	public void setParentalRating(int parentalRating) {
		this.parentalRating = parentalRating;
	}
	public boolean isRecorderIsSet() {
		return recorderIsSet;
	}
	public void setRecorderIsSet(boolean recorderIsSet) {
		this.recorderIsSet = recorderIsSet;
	}
	public boolean isReminderIsSet() {
		return reminderIsSet;
	}
	public void setReminderIsSet(boolean reminderIsSet) {
		this.reminderIsSet = reminderIsSet;
	}
	public String getRepeatMode() {
		return repeatMode;
	}
	public void setRepeatMode(String mode) {
		repeatMode = mode;
	}	
}
