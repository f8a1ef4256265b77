/*
 * Holds one channel's name, number, service type and source as Gson reads them from JSON; no code
 * here sets the fields.
 */
package mellevel.android.epg;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a channel in the channel and schedule lists. The SerializedName values are the JSON keys.
 */
public class Ch {

    @SerializedName("name")
    private String name;

    /**
     * Stays 0 when the JSON has no channelNumber key.
     */
    @SerializedName("channelNumber")
    private int channelNumber;

    @SerializedName("serviceType")
    private String serviceType;

    @SerializedName("source")
    private String source;

    public String getName() {
	return name;
    }

    public int getChannelNumber() {
	return channelNumber;
    }

    public String getServiceType() {
	return serviceType;
    }

    public String getSource() {
	return source;
    }
}
