/*
 * Holds a vector of EventItem that stays null until it is set.
 */
package mellevel.android.epg;

import java.util.Vector;

public class EventList {
		private Vector<EventItem> eventlist;
		
		public Vector<EventItem> getEventlist() {
			return eventlist;
		}
		public void setEventlist(Vector<EventItem> eventlist) {
			this.eventlist = eventlist;
		}
		
		
}
