/*
 * Through Gson, binds the JSON key "tvDate" to a TvDate object.
 */
package mellevel.android.epg;

import com.google.gson.annotations.SerializedName;

public class TVTime {
	@SerializedName ("tvDate")
	private TvDate tvDate;
	
	public TvDate getTvDate() {
		return tvDate;
	}

	public void setTvDate(TvDate tvDate) {
		this.tvDate = tvDate;
	}

		
	 
}
