/*
 * Keeps the app's programme-guide state in static fields: the channel list, the list of scheduled
 * records and reminders, the TV's current time and two loaded flags. init must run first; it
 * resets the lists and flags, sets up the TV proxy (or a demo one) and reads the TV time. The two
 * reply methods refill their lists on background threads while holding a lock on the
 * FirstScreenActivity instance. Each then sets its loaded flag and posts a doUI refresh to its
 * activity's handler when that activity exists. The collision, add and delete methods read or
 * change the record list on the calling thread.
 */
package mellevel.android.epg;

import mellevel.android.comm.TVConnection;
import mellevel.android.comm.TvProxy;
import mellevel.android.grundig.remote.ChannelListActivity;
import mellevel.android.grundig.remote.FirstScreenActivity;
import mellevel.android.grundig.remote.ScheduleListActivity;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

public class EPGData {

	/**
	 * Scheduled records and reminders. init replaces this list, getRecordListReply refills it,
	 * addEvent appends to it and deleteEvent removes from it.
	 */
	private static Vector<RecordInfo> allRecordInfo = new Vector<RecordInfo>();
	/**
	 * One ChannelInfo per entry of the TV's now-event list, in the same order.
	 */
	private static Vector<ChannelInfo> channelInfos = new Vector<ChannelInfo>();
	/**
	 * Set by init and cleared by deinit, which init and both reply threads call when TvProxy.error
	 * is set.
	 */
	static boolean inited = false;

	/**
	 * init first sets this to the device clock and then getTime overwrites it with the value
	 * TvProxy.getCurrentTime returns.
	 */
	private static long currentTime;
	private static boolean channelListLoaded;
	private static boolean recordListLoaded;
	
	/**
	 * A GMT calendar that init moves to 00:00:01 of the current day.
	 */
	static Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	static Random random = new Random();
	static String[] lorem = "Lorem Ipsum Dolor Sit Amet Consectetur Adipiscing Elit Pellentesque Ornare Aliquet Urna Vel Tempor Sed Fermentum Augue At Arcu Scelerisque Tincidunt Sed Eget Ligula Sit Amet Ante Convallis Cursus In Condimentum Mi Donec Malesuada Fringilla Turpis Nec Pellentesque Nam Mollis Velit Vitae Mattis Condimentum Nunc Sapien Fringilla Erat Euismod Tincidunt Sapien Nisi Sit Amet Turpis Curabitur Pulvinar Enim Eu Commodo Dapibus Nisl Odio Luctus Sapien Imperdiet Fermentum Risus Dolor Ut Eros Proin Scelerisque Dictum Magna Id Tincidunt Nullam Pretium Scelerisque Feugiat In Ultricies Augue Eu Interdum Ullamcorper Mauris Lacus Viverra Risus Ac Viverra Erat Felis Euismod Augue Morbi Neque Tellus Porta Ut Sodales Ut Gravida Et Tortor Cras Auctor Elit Vitae Lacus Blandit Faucibus Nulla Ultricies Orci Non Facilisis Adipiscing Turpis Lectus Sodales Erat Pretium Tristique Dui Mauris At Sem".
	 		split(" ");

	/**
	 * Returns true only when TvProxy.error is still clear after the time request; otherwise deinit
	 * runs and false is returned.
	 */
	public static boolean init()
	{
		boolean retVal;
		
		inited = true;
		setRecordListLoaded(false);
		setChannelListLoaded(false);
		
		setAllRecordInfo(new Vector<RecordInfo>());
		setChannelInfos(new Vector<ChannelInfo>());
		
		setCurrentTime(System.currentTimeMillis());
		calendar.setTimeInMillis(EPGData.getCurrentTime());
		// Keeps the year, month and day but sets the time to 00:00:01 GMT, so a device time of
		// 14:35 becomes 00:00:01 on that same date.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 1);

		// Outside demo mode the proxy is created for the current TV's IP address. In demo mode a
		// TvProxy is built directly with fixed arguments.
		if (TVConnection.Get_statusDemo() == false) {
			InetAddress ia = TVConnection.getCurrentTV().getTv_ip_addr();
			TVConnection.createTvProxy(ia);
		}
		else
			new TvProxy("", "televizyon", false);
		
		// The flag is cleared right before getTime, so only a failure of that call decides the
		// result.
		TvProxy.error = false;
		getTime();
		
		if (TvProxy.error){
			deinit();
			retVal = false;
		}
		else
			retVal = true;
		
		return retVal;
	}
	
	public static void deinit()
	{
		inited = false;
	}
	
	/**
	 * A null list makes the worker thread request the list from the TV itself.
	 */
	public static void getChannelListReply()
	{
		getChannelListReply(null);
	}
	
	/**
	 * Returns at once; a new thread rebuilds channelInfos from inputCnel, or from the TV when
	 * inputCnel is null. channelListLoaded stays false until that thread finishes.
	 */
	public static void getChannelListReply(final ChannelNowEventList inputCnel)
	{
		setChannelListLoaded(false);
		// A new empty vector is in place before the thread starts, so getChannelInfos returns an
		// empty list while loading.
		setChannelInfos(new Vector<ChannelInfo>());
		
		channelInfos.clear();
		new Thread(new Runnable() {

			@Override
			public void run() {
				ChannelNowEventList cnel;
				TvProxy tv;
				if (inputCnel == null)
				{
					tv = new TvProxy();			
					cnel = tv.getChannelAndNowList(TVConnection.Get_statusDemo());
				}
				else
					cnel = inputCnel;
				
				// The error check also runs when a list was passed in. On error the list stays
				// empty, the flag stays false and no refresh is posted.
				if (TvProxy.error)
				{
					EPGData.deinit();
					return;
				}
				int numberOfChannels = cnel.getNowEventList().size();
				// This is the same lock that getRecordListReply uses when it fills the record
				// list.
				synchronized (FirstScreenActivity.getInstance()) {
					EPGData.getChannelInfos().clear();
					for(int i = 0; i < numberOfChannels; i++)
					{
						ChannelInfo newChannel = new ChannelInfo();
						// The channel ID is the position in the now-event list, so the first entry
						// gets 0.
						newChannel.setChannelID(i);
						
						newChannel.setChannelName(cnel.getNowEventList().elementAt(i).getChannel().getName());
						newChannel.setServiceType(cnel.getNowEventList().elementAt(i).getChannel().getServiceType());
						newChannel.setChannelNum(cnel.getNowEventList().elementAt(i).getChannel().getChannelNumber());
						newChannel.setSource(cnel.getNowEventList().elementAt(i).getChannel().getSource());
						
						newChannel.setProgramDescSmall(cnel.getNowEventList().elementAt(i).getEvent().getDescription());

						// program details only when the channel has a current event
						if(cnel.getNowEventList().elementAt(i).getEvent().getName().length() != 0)
						{
							// Start and duration are multiplied by 1000, so channel entries hold
							// milliseconds while RecordInfo keeps seconds; a 5,400 s event becomes
							// 5,400,000.
							newChannel.setProgramBegin(cnel.getNowEventList().elementAt(i).getEvent().getLocalStartTime() * 1000);
							newChannel.setProgramDuration(cnel.getNowEventList().elementAt(i).getEvent().getDurationTime() * 1000);
							newChannel.setGenre(cnel.getNowEventList().elementAt(i).getEvent().getGenre());
							newChannel.setProgramName(cnel.getNowEventList().elementAt(i).getEvent().getName());

						}
						EPGData.getChannelInfos().add(newChannel);
					}
					
			        // The flag is set and the refresh posted inside the lock; doUI runs later on
			        // the activity handler's thread.
			        setChannelListLoaded(true);
			        if (ChannelListActivity.instance != null)
				        ChannelListActivity.instance.getmHandler().post(new Runnable() {
							
							@Override
							public void run() {
								ChannelListActivity.instance.doUI();
								
							}
						});
				}
			}
		}).start();
	}
	
	/**
	 * Refills allRecordInfo on a new thread. In demo mode nothing is fetched and the cleared list
	 * is left as it is, but the flag is still set and the refresh still posted.
	 */
	public static void getRecordListReply()
	{
		setRecordListLoaded(false);

		allRecordInfo.clear();
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!TVConnection.Get_statusDemo()) {
					TvProxy tv = new TvProxy();			
					ChannelNowEventList cnl = tv.getRecordList(false);
					// A failed request returns before the flag is set, so isRecordListLoaded stays
					// false.
					if (TvProxy.error)
					{
						EPGData.deinit();
						return;
					}
			
					synchronized (FirstScreenActivity.getInstance()) {
						EPGData.getAllRecordInfo().clear();
						
						// A null reply is treated as an empty list.
						for (int i = 0; cnl != null && i < cnl.getNowEventList().size(); i++)
						{
							RecordInfo newRecord = new RecordInfo();
							
							ChannelNowEvent event = cnl.getNowEventList().get(i);
							newRecord.setChannelName(event.getChannel().getName());
							newRecord.setChannelNum(event.getChannel().getChannelNumber());
							
							newRecord.setProgramName(event.getEvent().getName());
							newRecord.setProgramDescSmall(event.getEvent().getDescription());
							// Duration and start are copied unscaled, in seconds, unlike the
							// millisecond values stored for channel entries.
							newRecord.setProgramDuration(event.getEvent().getDurationTime());
							newRecord.setProgramBegin(event.getEvent().getLocalStartTime());
							newRecord.setProgramBeginUTC(event.getEvent().getUtcStartTime());
							newRecord.setServiceType(event.getChannel().getServiceType());
							newRecord.setSource(event.getChannel().getSource());
							newRecord.setRepeat(event.getEvent().getRepeatMode());
							newRecord.setId(event.getEvent().getId());
							
							// An entry is RECORD when the recorder flag is set and REMIND
							// otherwise; reminderIsSet is not read.
							if (event.getEvent().isRecorderIsSet())
								newRecord.setRecordRemind(RecordInfo.RECORD);
							else
								newRecord.setRecordRemind(RecordInfo.REMIND);
							getAllRecordInfo().add(newRecord);
						}
					}

				}
				
				synchronized (FirstScreenActivity.getInstance()){
					EPGData.setRecordListLoaded(true);
					if (ScheduleListActivity.instance != null)
						ScheduleListActivity.instance.getmHandler().post(new Runnable() {
							
							@Override
							public void run() {
								ScheduleListActivity.instance.doUI();
								
							}
						});
				}
			}
		}).start();
	}
	
	// begin and duration are compared in minutes
	public static RecordInfo checkCollisions(RecordInfo rec)
	{
		// Seconds are truncated to whole minutes: a begin of 1,800 s with a duration of 5,400 s
		// gives 30 to 120. Durations under a minute give an empty interval. Returns the first
		// colliding entry, or null.
		int begin1 = (int) (rec.getProgramBegin()/60);
		// begin and end of current record / remind
		int end1 = begin1 +  rec.getProgramDuration()/60;
		
		for( int i = 0; i < EPGData.getAllRecordInfo().size(); i++)
		{
			// begin and end time of already recorded events
			int begin2 = (int) (EPGData.getAllRecordInfo().get(i).getProgramBegin()/60);
			int end2 = begin2 + EPGData.getAllRecordInfo().get(i).getProgramDuration()/60;
			
			if (checkTime(begin1, begin2, end1, end2))
				return EPGData.getAllRecordInfo().get(i);
		}
		return null;
	}
	
	/**
	 * Uses the same minute test as checkCollisions, but lists every colliding entry, each on its
	 * own line as "number- channel - program (month year)". Returns an empty string when none
	 * collide. The arguments are in milliseconds, as the EPG item holds them.
	 */
	public static String findCollisionsStr(long programBegin, int programDuration)
	{
		// The millisecond arguments are divided by 60,000, so 1,800,000 ms begins at minute 30.
		int begin1 = (int) (programBegin/(60*1000));
		// begin and end of current record / remind
		int end1 = begin1 +  programDuration/(60*1000);
		
		Calendar cal;
		SimpleDateFormat sdf;
		String ret = "";
	
		for( int i = 0; i < EPGData.getAllRecordInfo().size(); i++)
		{
			// begin and end time of already recorded events
			int begin2 = (int) (EPGData.getAllRecordInfo().get(i).getProgramBegin()/60);
			int end2 = begin2 + EPGData.getAllRecordInfo().get(i).getProgramDuration()/60;
			
			if (checkTime(begin1, begin2, end1, end2))
			{
				cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				// Stored seconds are scaled to milliseconds for the GMT calendar.
				cal.setTimeInMillis(EPGData.getAllRecordInfo().get(i).getProgramBegin() * 1000L);
				
				// Only the month and year are printed, using the default locale's month names.
				sdf = new SimpleDateFormat("MMMM yyyy");
				// A newline comes before each match, so any non-empty result starts with one.
				ret += "\n";
				ret += EPGData.getAllRecordInfo().get(i).getChannelNum() + "- " + EPGData.getAllRecordInfo().get(i).getChannelName() + " - " + EPGData.getAllRecordInfo().get(i).getProgramName() + " ("
				+ sdf.format(cal.getTime()) + ")";

			}
		}

		return ret;
	}

	/**
	 * The arguments come as both begins first, then both ends.
	 */
	static boolean checkTime(int begin1, int begin2, int end1, int end2)
	{
		// overlapping events count as a collision, unless the first starts earlier and does not end before the second
		if (!(begin1 < end2 && end1 > begin2))
			return false;
		
		// From here on the intervals overlap. Against a second entry of 60–90, a first of 70–100
		// or 30–80 returns true and one of 30–120 returns false. A first of 30–60 has already
		// returned false, since touching ends do not overlap.
		if (begin1 >= begin2)
			return true;
		
		else{
			if (end1 < end2)
				return true;
		} 
		return false;
	}
	
	/**
	 * Builds a RecordInfo from the EPG item and appends it to allRecordInfo on the calling thread;
	 * it returns true on every path.
	 */
	public static boolean addEvent(boolean isRecord, String parameterName, int parameterNum, EPGItem epgItem)
	{
		// parameterName : Seçilen kanalin ismi no ?
		// parameterNum : Seçilen kanalin numarasi
		// epgItem: EPG den gelen nesne
		
		RecordInfo newRecord = new RecordInfo();
		
		// The EPG item's times are in milliseconds; the list keeps seconds, as the TV sends them.
		newRecord.setProgramBegin(epgItem.getTime() / 1000);
		newRecord.setProgramBeginUTC(epgItem.getUtcStartTime());
		
		// A reminder gets duration 0, so its minute interval is a single point. As the entry being
		// checked, it collides only with entries that start before that minute and end after it.
		if (isRecord)
		{
			newRecord.setRecordRemind(RecordInfo.RECORD);
			newRecord.setProgramDuration(epgItem.getDur() / 1000);
		}
		else
		{
			newRecord.setRecordRemind(RecordInfo.REMIND);
			newRecord.setProgramDuration(0);
		}
		
		newRecord.setProgramName(epgItem.getName());
		newRecord.setChannelName(parameterName);
		newRecord.setChannelNum(parameterNum);
		newRecord.setGenre(epgItem.getGenre());
		// Only addEvent sets this; entries from getRecordListReply keep false.
		newRecord.setEPGAvailable(true);
		newRecord.setId(epgItem.getEventID());
		
		EPGData.checkCollisions(newRecord);
		TVConnection.Get_statusDemo();
		EPGData.getAllRecordInfo().add(newRecord);
		
		return true;
	}
	
	/**
	 * Removes the first entry on channel parameterNum whose start matches the item's time and
	 * whose name is a prefix of the item's name. A stored "News" matches "News at Ten", and an
	 * empty stored name matches any item. parameterName is not read, and false means nothing
	 * matched.
	 */
	public static boolean deleteEvent(String parameterName, int parameterNum, EPGItem epgItem)
	{
		for (int i = 0 ; i < EPGData.getAllRecordInfo().size() ; i++)
		{
			RecordInfo ri = EPGData.getAllRecordInfo().get(i);
			// the record begin is converted to milliseconds before comparing it with the EPG item's time
			if (ri.getChannelNum() == parameterNum && ri.getProgramBegin() * 1000 == epgItem.getTime() && epgItem.getName().startsWith(ri.getProgramName()))
			{
				// bu tarihte, bu kanalda kaydı var ve ismi EPG dekinin başladığı için bu kayıt EPG elemanına aittir.
				EPGData.getAllRecordInfo().remove(i);
				// Returning right after the removal means the loop never continues over the
				// shifted indices.
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The reading comes from a fresh proxy, in demo mode or not; init checks TvProxy.error after
	 * this call.
	 */
	public static long getTime()
	{
		TvProxy tv = new TvProxy();
		setCurrentTime(tv.getCurrentTime(TVConnection.Get_statusDemo()));
		return getCurrentTime();
	}
	
	/**
	 * A new TvProxy is queried on each call; nothing is cached.
	 */
	public static CurrentChannelInfo getCurrentChannel()
	{
		TvProxy tv = new TvProxy();
		return tv.getCurrentChannel(TVConnection.Get_statusDemo());
	}

	/**
	 * Returns the shared vector itself, which the reply thread clears and refills under the
	 * FirstScreenActivity lock.
	 */
	public static Vector<ChannelInfo> getChannelInfos() {
		return channelInfos;
	}

	public static void setChannelInfos(Vector<ChannelInfo> channelInfos) {
		EPGData.channelInfos = channelInfos;
	}

	public static long getCurrentTime() {
		return currentTime;
	}

	public static void setCurrentTime(long currentTime) {
		EPGData.currentTime = currentTime;
	}

	public static boolean isChannelListLoaded() {
		return channelListLoaded;
	}

	public static void setChannelListLoaded(boolean channelListLoaded) {
		EPGData.channelListLoaded = channelListLoaded;
	}

	public static Vector<RecordInfo> getAllRecordInfo() {
		return allRecordInfo;
	}

	public static void setAllRecordInfo(Vector<RecordInfo> allRecordInfo) {
		EPGData.allRecordInfo = allRecordInfo;
	}

	public static boolean isRecordListLoaded() {
		return recordListLoaded;
	}

	public static void setRecordListLoaded(boolean recordListLoaded) {
		EPGData.recordListLoaded = recordListLoaded;
	}
}
