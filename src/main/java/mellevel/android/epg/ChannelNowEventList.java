/*
 * Wraps a vector of channel and event pairs that starts empty; the getter returns the live vector,
 * so callers can add to it directly.
 */
package mellevel.android.epg;

import java.util.Vector;

public class ChannelNowEventList {

    private Vector<ChannelNowEvent> eventList;

    public ChannelNowEventList()
    {
	this.eventList = new Vector<ChannelNowEvent>();
    }
    public Vector<ChannelNowEvent> getNowEventList() 
    {
	return this.eventList;
    }

    /**
     * Replaces the vector reference, so later changes through the caller's vector are visible
     * here.
     */
    public void setNowEventList(Vector<ChannelNowEvent> _nowEventList) 
    {
	this.eventList = _nowEventList;
    }
}
