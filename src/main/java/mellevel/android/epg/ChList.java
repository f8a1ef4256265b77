/*
 * Holds a vector of Ch entries; the setter stores the given vector reference without copying it.
 */
package mellevel.android.epg;

import java.util.Vector;

public class ChList {

    private Vector<Ch> channellist;

    public Vector<Ch> getChlist() {
	return channellist;
    }

    public void setChlist(Vector<Ch> _channellist) 
    {
	this.channellist = _channellist;
    }
}
