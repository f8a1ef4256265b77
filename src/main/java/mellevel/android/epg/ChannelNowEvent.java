/*
 * Pairs a channel with one event item; both start as null and the setters store the references as
 * given.
 */
package mellevel.android.epg;

public class ChannelNowEvent {

    private Ch channel;
    private EventItem event;

    public Ch getChannel() {
	return channel;
    }

    public void setChannel(Ch channel) 
    {
	this.channel = channel;
    }

    public EventItem getEvent() {
	return event;
    }

    public void setEvent(EventItem event)
    {
	this.event = event;
    }
}
