/*
 * Binds a JSON object whose "channel" field holds channelNumber, serviceType and source, using
 * Gson SerializedName annotations to match the JSON keys to fields.
 */
package mellevel.android.epg;

import com.google.gson.annotations.SerializedName;

public class CurrentChannelInfo 
{
    @SerializedName("channel")
    private Channel channel;

    public Channel getChannel()
    {
	return channel;
    }
    
    public void setChannel(Channel _channel)
    {
    	this.channel = _channel;
    }
    
    public class Channel
    {
	/**
	 * channelNumber is a primitive int, so it stays 0 when the JSON omits the key, while the
	 * String fields stay null.
	 */
	@SerializedName("channelNumber")
	private int channelNumber;
	
	@SerializedName("serviceType")
	private String serviceType;
	
	@SerializedName("source")
	private String source;

	public int getChannelNumber()
	{
	    return channelNumber;   
	}
	
	public void setChannelNumber(int _channelNumber)
	{
		this.channelNumber = _channelNumber;
	}

	public String getServiceType()
	{
	    return serviceType;	
	}
	
	public void setServiceType(String _serviceType)
	{
		this.serviceType = _serviceType;
	}
	
	public String getSource()
	{
	    return source;	
	}

	public void setSource(String _sourceName)
	{
		this.source = _sourceName;
	}
    }
}
