/*
 * Shows one TV channel's programme guide as a scrolling list split into up to eight days, with
 * genre and name filters. doUI resets state, shows the progress animation and starts
 * getEPGListReply. Its background thread fetches the event list through TvProxy, turns each event
 * into an EPGItem, sorts the list items into day buckets counted from firstDay and marks scheduled
 * recordings or reminders, then posts refreshList to the main thread. refreshList rebuilds the
 * visible rows from the buckets, the genre filter and nameFilter. The loaded flag blocks the
 * channel arrows, filter buttons and text filter while a load runs, and the static parameter
 * fields name the channel to show.
 */
package mellevel.android.grundig.remote;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import mellevel.android.comm.TVConnection;
import mellevel.android.comm.TvProxy;
import mellevel.android.epg.ChannelInfo;
import mellevel.android.epg.EPGData;
import mellevel.android.epg.EPGItem;
import mellevel.android.epg.EventList;
import mellevel.android.epg.LinearLayoutScroll;
import mellevel.android.epg.RecordInfo;
import mellevel.android.grundig.remote.base.EPGDateItem;
import mellevel.android.grundig.remote.base.EPGListItem;
import mellevel.android.grundig.remote.base.FilterItem;
import mellevel.android.grundig.remote.base.RemoteBaseActivity;
import mellevel.android.utility.DeviceManager;
import mellevel.android.utility.ExecAnimation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Activity for the channel guide list; it is itself the listener for clicks on the channel arrows
 * and genre buttons, for text changes in the filter box and for the keyboard action that submits
 * it.
 */
@SuppressLint({"NewApi", "NewApi", "NewApi"})
@TargetApi(9)
public class EPGListActivity extends RemoteBaseActivity implements OnClickListener, TextWatcher, OnEditorActionListener  {
	
	// Set by doUI and cleared in onDestroy; refreshList draws only while it is non-null, so a
	// refresh posted after destruction does nothing.
	public static EPGListActivity EPGListInstance = null;
	
	public static EPGListActivity getInstance(){
		return EPGListInstance;
	}

	// Genre codes, compared with the genre of each event and also used as the index into
	// little_icons, so their values must stay 0 to 11 in the same order as the icons.
	public static final int ALL = 0; 
	public static final int MOVIE = 1;
	public static final int NEWS = 2;
	public static final int SHOW = 3;
	public static final int SPORT = 4;
	public static final int YOUTH = 5;
	public static final int MUSIC = 6;
	public static final int CULTURE = 7;
	public static final int SOCIAL = 8;
	public static final int SCIENCE = 9;
	public static final int LEISURE = 10;
	public static final int LIVE = 11;
	
	// Eight per-day buckets of list items: bucket 0 holds the day of the first event and bucket d
	// the d-th day after it. Each bucket is created once in onCreate and only cleared afterwards.
	Vector<EPGListItem> chEPGData8Days[] = new Vector[8]; 
	// Midnight (UTC) of bucket 0's day, set by the loader; the day labels and the header count from it.
	long firstDay;
	// Date separators built by refreshList; entry 0 is never added to the list, and scrollChanged
	// reads the bottoms of entries 1 to 7.
	EPGDateItem dayLabels[] = new EPGDateItem[8]; 
	// Current genre code, ALL when no genre filter is active.
	private int filter = 0;
	// False from the start of doUI until the loader thread has built the buckets; the click and
	// text handlers ignore input while it is false.
	private boolean loaded;
	private Handler mHandler = null;
	// Lowercased search text; it is either empty or at least three characters long, because
	// shorter input clears it.
	private String nameFilter = "";
	// Events of the current channel in the order the server returned them; each item's event ID is
	// its index here, which eventClicked relies on.
	Vector<EPGItem> chEPGData = new Vector<EPGItem>();
	// Index of the shown channel in ChannelListActivity.instance.visibleInfos; the arrow buttons
	// move it with wraparound.
	public static int channelID = 0;
	Vector<EPGListItem> allEPGDataItems = new Vector<EPGListItem>();
	public static String parameterName;
	// Channel number used for the request and for matching scheduled recordings; the arrow handler
	// sets parameterName, parameterType and parameterSource together with it.
	public static int parameterNum = 0;
	public static String parameterType; 
	public static String parameterSource;
	int selectedEvent = 0;
	
	String lorem[] = "Lorem Ipsum Dolor Sit Amet Consectetur Adipiscing Elit Pellentesque Ornare Aliquet Urna Vel Tempor Sed Fermentum Augue At Arcu Scelerisque Tincidunt Sed Eget Ligula Sit Amet Ante Convallis Cursus In Condimentum Mi Donec Malesuada Fringilla Turpis Nec Pellentesque Nam Mollis Velit Vitae Mattis Condimentum Nunc Sapien Fringilla Erat Euismod Tincidunt Sapien Nisi Sit Amet Turpis Curabitur Pulvinar Enim Eu Commodo Dapibus Nisl Odio Luctus Sapien Imperdiet Fermentum Risus Dolor Ut Eros Proin Scelerisque Dictum Magna Id Tincidunt Nullam Pretium Scelerisque Feugiat In Ultricies Augue Eu Interdum Ullamcorper Mauris Lacus Viverra Risus Ac Viverra Erat Felis Euismod Augue Morbi Neque Tellus Porta Ut Sodales Ut Gravida Et Tortor Cras Auctor Elit Vitae Lacus Blandit Faucibus Nulla Ultricies Orci Non Facilisis Adipiscing Turpis Lectus Sodales Erat Pretium Tristique Dui Mauris At Sem"
			.split(" ");
	
	//icons for filters
	int little_icons[] = 
	{
			R.drawable.phone_filter_thrash,
			R.drawable.little_movie ,
			R.drawable.little_news  ,
			R.drawable.little_show  ,
			R.drawable.little_sport ,
			R.drawable.little_youth ,
			R.drawable.little_music ,
			R.drawable.little_culture ,
			R.drawable.little_social ,
			R.drawable.little_science ,
			R.drawable.little_leisure ,
			R.drawable.little_live  ,
	};
		
	
	// Empties the event list, the flat item list, every day bucket and the displayed rows. The
	// buckets must already exist, so onCreate creates them before its first doUI.
	void doClean()
	{
		chEPGData.clear();
		allEPGDataItems.clear();
		for (int i=0;i<chEPGData8Days.length;i++)
		{
			chEPGData8Days[i].clear();
		}
		
		epgList.removeAllViews();
		
	}
	
	// Clearing EPGListInstance before cleaning makes any refreshList still queued by the loader
	// skip its work.
	@Override
	/**
	 * cleans all events in EPG
	 */
	public void onDestroy()
	{
		super.onDestroy();
		EPGListInstance = null;
		doClean();
	}
	
	/**
	 * in case of device cannot connect to server, tv stopped etc.
	 */
	private void killError()
	    {
	    	// Posted to the main thread because the loader thread also calls this. It closes this
	    	// screen and whichever of the channel list, tab control and main menu screens exist,
	    	// then asks the first screen to show its error.
	    	mHandler.post(new Runnable(){
				@Override
				public void run() {
					finish();
					if (ChannelListActivity.getInstance() != null)
						ChannelListActivity.getInstance().finish();
					if (EPGTabControlActivity.getInstance() != null)
						EPGTabControlActivity.getInstance().finish();
					if (MainMenuActivity.getInstance() != null)
						MainMenuActivity.getInstance().finish();
					if (FirstScreenActivity.getInstance() != null)
						FirstScreenActivity.getInstance().showError();
					
				}});
	    }
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_epg_list);
		
		findViewById(R.id.relativeLayoutPhone).setVisibility(View.VISIBLE);	
		
		// Rows are added to this vertical layout, which sits inside a LinearLayoutScroll placed in
		// the phone scroll container.
		epgList = new LinearLayout(this);
		epgList.setOrientation(LinearLayout.VERTICAL);
		ScrollView sv = new LinearLayoutScroll(this); 

		((RelativeLayout)findViewById(R.id.EPGListPhoneScrollContainer)).addView(sv);
		sv.addView(epgList);

		// On a tablet with JSON support the back arrow switches the tab host to the Guide tab;
		// otherwise it finishes the activity.
		findViewById(R.id.EPGListBack).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if (DeviceManager.isTablet() && DeviceManager.isJSONSupported())
				{
					EPGTabControlActivity.getInstance().openTab(EPGTabControlActivity.TAB_GUIDE);
				}
				else finish();
			}});
		// The magnifier opens the filter panel and shows the hint only while no valid name filter
		// of three or more characters is set.
		findViewById(R.id.EPGListPhoneFilterMagnifier).setOnClickListener(new OnClickListener(){
			public void onClick(View v) 
			{
				if (loaded)
				{
					findViewById(R.id.EPGListphoneFilterContainer).setVisibility(View.VISIBLE);
					if (nameFilter.length() < 3)
					{
						findViewById(R.id.PhoneFilterHelp).setVisibility(View.VISIBLE);
					}
					else
					{
						findViewById(R.id.PhoneFilterHelp).setVisibility(View.INVISIBLE);
					}
				}
		}});
		
		// Created on the main thread, so runnables posted from the loader thread run there.
		mHandler = new Handler();
		findViewById(R.id.EPGListPhoneCHLeft).setOnClickListener(this);
		findViewById(R.id.EPGListPhoneCHRight).setOnClickListener(this);
		findViewById(R.id.FilterAll).setOnClickListener(this);
		findViewById(R.id.FilterCulture).setOnClickListener(this);
		findViewById(R.id.FilterLeisure).setOnClickListener(this);
		findViewById(R.id.FilterMovie).setOnClickListener(this);
		findViewById(R.id.FilterMusic).setOnClickListener(this);
		findViewById(R.id.FilterLive).setOnClickListener(this);
		findViewById(R.id.FilterNews).setOnClickListener(this);
		findViewById(R.id.FilterScience).setOnClickListener(this);
		findViewById(R.id.FilterShow).setOnClickListener(this);
		findViewById(R.id.FilterSocial).setOnClickListener(this);
		findViewById(R.id.FilterSport).setOnClickListener(this);
		findViewById(R.id.FilterYouth).setOnClickListener(this);
		((FilterItem)findViewById(R.id.FilterAll)).setGenre(ALL);
		((FilterItem)findViewById(R.id.FilterCulture)).setGenre(CULTURE);
		((FilterItem)findViewById(R.id.FilterLeisure)).setGenre(LEISURE);
		((FilterItem)findViewById(R.id.FilterMovie)).setGenre(MOVIE);
		((FilterItem)findViewById(R.id.FilterMusic)).setGenre(MUSIC);
		((FilterItem)findViewById(R.id.FilterLive)).setGenre(LIVE);
		((FilterItem)findViewById(R.id.FilterNews)).setGenre(NEWS);
		((FilterItem)findViewById(R.id.FilterScience)).setGenre(SCIENCE);
		((FilterItem)findViewById(R.id.FilterShow)).setGenre(SHOW);
		((FilterItem)findViewById(R.id.FilterSocial)).setGenre(SOCIAL);
		((FilterItem)findViewById(R.id.FilterSport)).setGenre(SPORT);
		((FilterItem)findViewById(R.id.FilterYouth)).setGenre(YOUTH);

        ((EditText)findViewById(R.id.PhoneFilterTextInput)).addTextChangedListener(this);
        ((EditText)findViewById(R.id.PhoneFilterTextInput)).setOnEditorActionListener(this);

		
		// Must run before doUI below, since doClean clears each bucket and needs every entry to
		// exist.
		for (int i=0;i<8;i++)
		{
			chEPGData8Days[i] = new Vector<EPGListItem>();
		}
		// All starts selected so getChannelFilter always has a button to deselect.
		oldFilterButton = ((FilterItem)findViewById(R.id.FilterAll));
		oldFilterButton.select();
		// Shared by the filter label and its icon. With a genre filter active a tap only opens the
		// panel. With ALL, the label can only be showing a name filter, so a tap clears the text
		// and the filter and redraws the full list.
		OnClickListener OCL = new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (loaded)
				{
					findViewById(R.id.EPGListphoneFilterContainer).setVisibility(View.VISIBLE);
					if (filter != ALL)
					{
						if (nameFilter.length() < 3)
						{
							findViewById(R.id.PhoneFilterHelp).setVisibility(View.VISIBLE);
						}
						else
						{
							findViewById(R.id.PhoneFilterHelp).setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						findViewById(R.id.PhoneFilterHelp).setVisibility(View.INVISIBLE);
						nameFilter = "";
						((EditText)findViewById(R.id.PhoneFilterTextInput)).setText("");
						refreshList();
					}
				}
			}
			};
		findViewById(R.id.EPGListPhoneFilterText).setOnClickListener(OCL);
		findViewById(R.id.EPGListPhoneFilterThrash).setOnClickListener(OCL);
		
		
		findViewById(R.id.refresh).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Ignored while a load runs, as the other handlers do, so two loaders never fill
				// the same lists.
				if (loaded)
				{
					findViewById(R.id.EPGListProgressAnimation).setVisibility(View.VISIBLE);
					doUI();
				}
			}});
		
		
		// Starts the first load for the channel given in the static parameters.
		doUI();
		
	}
	
	 @Override
	    public void onBackPressed() {
	    	// Back first closes an open filter panel; only a second press leaves the screen.
	    	if (findViewById(R.id.EPGListphoneFilterContainer).getVisibility() == View.VISIBLE)
	    	{
	    		findViewById(R.id.EPGListphoneFilterContainer).setVisibility(View.GONE);
	    	}
	    	else
	    	{
	        	// On tablets with JSON support this screen lives inside a tab host, so back
	        	// switches to the Guide tab rather than finishing.
	        	if (DeviceManager.isTablet() && DeviceManager.isJSONSupported())
	        	{
					EPGTabControlActivity.getInstance().openTab(EPGTabControlActivity.TAB_GUIDE);
	        	}
	        	else
	        	{
	        		super.onBackPressed();
	        	}
	    	}
	    }
	/**
	 * sets channel filter 
	 */
	public void getChannelFilter()
	{
		// Moves the selection to the button for the current genre, so a reload keeps the chosen
		// filter highlighted. The header for the ALL case is left to refreshList.
		oldFilterButton.deselect();
		if (filter == ALL)
		{
			oldFilterButton = (FilterItem)findViewById(R.id.FilterAll);
		}
		else if (filter == CULTURE)
		{
			oldFilterButton = (FilterItem)findViewById(R.id.FilterCulture);
		}
		else if (filter == LEISURE)
		{
			oldFilterButton = (FilterItem)findViewById(R.id.FilterLeisure);
		}
		else if (filter == LIVE)
		{
			oldFilterButton = (FilterItem)findViewById(R.id.FilterLive);
		}
		else if (filter == MOVIE)
		{
			oldFilterButton = (FilterItem)findViewById(R.id.FilterMovie);
		}
		else if (filter == MUSIC)
		{
			oldFilterButton = (FilterItem)findViewById(R.id.FilterMusic);
		}
		else if (filter == NEWS)
		{
			oldFilterButton = (FilterItem)findViewById(R.id.FilterNews);
		}
		else if (filter == SCIENCE)
		{
			oldFilterButton = (FilterItem)findViewById(R.id.FilterScience);
		}
		else if (filter == SHOW)
		{
			oldFilterButton = (FilterItem)findViewById(R.id.FilterShow);
		}
		else if (filter == SOCIAL)
		{
			oldFilterButton = (FilterItem)findViewById(R.id.FilterSocial);
		}
		else if (filter == SPORT)
		{
			oldFilterButton = (FilterItem)findViewById(R.id.FilterSport);
		}
		else if (filter == YOUTH)
		{
			oldFilterButton = (FilterItem)findViewById(R.id.FilterYouth);
		}
		oldFilterButton.select();
	
		
		// For a genre filter the magnifier is replaced by the genre's icon, found by using the
		// genre code as the index into little_icons, and the label joins the filter string with
		// the button title.
		if (filter != ALL)
		{
			((ImageView)findViewById(R.id.EPGListPhoneFilterThrash)).setImageDrawable(this.getResources().getDrawable(little_icons[filter]));
			findViewById(R.id.EPGListPhoneFilterThrash).setVisibility(View.VISIBLE);
			findViewById(R.id.EPGListPhoneFilterMagnifier).setVisibility(View.GONE);

			String str = getResources().getString(R.string.filter) + ": " + oldFilterButton.getTitle();
			((TextView)findViewById(R.id.EPGListPhoneFilterText)).setText(str);
			((TextView)findViewById(R.id.EPGListPhoneFilterText)).setVisibility(View.VISIBLE);

		}
	}
	

	/**
	 * Display all UI 
	 */
	public void doUI()
	{
		// While a connection error is pending, the screen closes at once instead of loading.
		if (TvProxy.error == false)
		{
			// Resets the lists and re-selects the filter button before loading; the genre filter
			// and the name filter survive a reload or a channel change.
			doClean();
			getChannelFilter();
			findViewById(R.id.textViewNoData).setVisibility(View.GONE);
			findViewById(R.id.EPGListProgressAnimation).setVisibility(View.VISIBLE);
			// Registers this instance so refreshList will run, and blocks input until the loader
			// sets loaded again.
			EPGListInstance = this;
			loaded = false;
			
			((TextView)findViewById(R.id.EPGListPhoneChannelName)).setText(parameterNum + ". " + parameterName);
			
			// Until the loader finishes, the header shows today's date, taken from the GMT
			// calendar set to 00:00:01; the loader then replaces it with the date of firstDay.
			Calendar rightNow = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
			long currentTime = rightNow.getTimeInMillis();

			rightNow = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT")); 
			rightNow.setTimeInMillis(currentTime);
			rightNow.set(rightNow.get(Calendar.YEAR),rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DAY_OF_MONTH), 0, 0, 1);

			if (currentTime != 0)
			{
				SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
				sdf2 = new SimpleDateFormat("dd");
				((TextView)findViewById(R.id.EPGListPhoneDay)).setText(sdf2.format(rightNow.getTime()));
				sdf2 = new SimpleDateFormat("MMM");
				((TextView)findViewById(R.id.EPGListPhoneMonth)).setText(sdf2.format(rightNow.getTime()));
				sdf2 = new SimpleDateFormat("dd MMM yyyy, EEEE");
				((TextView)findViewById(R.id.EPGListPhoneCurrentDateFull)).setText(sdf2.format(rightNow.getTime()));
			}
			
			//clear all events 
			for (int i=0;i<8;i++)
			{
				chEPGData8Days[i].clear();
			}


			// The close icon and the panel background both hide the filter panel and the soft
			// keyboard without changing any filter.
			OnClickListener OCL = new OnClickListener(){
				@Override
				public void onClick(View v) {
					findViewById(R.id.EPGListphoneFilterContainer).setVisibility(View.GONE);
		    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				};
			findViewById(R.id.imageViewCloseFilter).setOnClickListener(OCL);
			findViewById(R.id.phoneFilterBG).setOnClickListener(OCL);
			
			// getEPGListReply returns at once; the list appears only when its thread posts
			// refreshList.
			sendEPGListRequestMessage();
			getEPGListReply();
		}
		else
		{
			killError();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	public void sendEPGListRequestMessage()
	{

	}


	/**
	 * loads the events of the channel in the background and displays them
	 */
	public void getEPGListReply()
	{	
    	//clear the list before loading
		epgList.removeAllViews();
		// Network work runs on a separate thread; the list and header updates at the end are
		// posted back through mHandler.
		new Thread(new Runnable(){
			@Override
			public void run() {

				loaded = false;
				Runtime rt = Runtime.getRuntime();
				rt.gc();

				// Only the service type and the channel number are set on the request channel.
				TvProxy tv = new TvProxy();
				ChannelInfo ch2 = new ChannelInfo();
				ch2.setServiceType(parameterType);
				ch2.setChannelNum(parameterNum);
				chEPGData.clear();
				allEPGDataItems.clear();
				for (int i=0;i<8;i++)
				{
					chEPGData8Days[i].clear();
				}
								
				// The second argument comes from TVConnection.Get_statusDemo(). Failure is read
				// from TvProxy.error after the call, not from the returned list.
				EventList el = tv.getEventList(ch2, TVConnection.Get_statusDemo());
				if (TvProxy.error)
		    	{
		    		killError();
		    	}
				else
				{
				
					Calendar rightNow = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
					long currentTime = rightNow.getTimeInMillis();

					if (el.getEventlist() != null)
					{
						for (int i=0;i<el.getEventlist().size();i++)
						{
	
							EPGItem epgit = new EPGItem();
							// The event ID is the loop index, which equals the item's position in
							// chEPGData because items are added in the same order.
							epgit.setEventID(i);
	
							//sets some field of events
							if(el.getEventlist()!=null)
							{
								epgit.setName(el.getEventlist().elementAt(i).getName());
							}
							else
							{
								break;
							}
							// Start times arrive in seconds and are stored in milliseconds; for
							// example 1,000,000,000 s becomes 1,000,000,000,000 ms, beyond int
							// range, hence the long multiplier.
							epgit.setTime(el.getEventlist().elementAt(i).getLocalStartTime()*1000L);
							epgit.setDur(el.getEventlist().elementAt(i).getDurationTime()*1000);
							epgit.setGenre(el.getEventlist().elementAt(i).getGenre());
							epgit.setParentalRating(el.getEventlist().elementAt(i).getParentalRating());
							epgit.setId(el.getEventlist().elementAt(i).getId());
							epgit.setUtcStartTime((int)el.getEventlist().elementAt(i).getUtcStartTime());
							epgit.setRecord(el.getEventlist().elementAt(i).isRecorderIsSet());
							epgit.setRemind(el.getEventlist().elementAt(i).isReminderIsSet());
							epgit.setShortDesc(el.getEventlist().elementAt(i).getDescription());
							chEPGData.add(epgit);
						}
						
						long timeEnd;
						// With events, bucket 0 starts on the day of the first event; with an
						// empty list it starts on today, so the header and the labels still get a
						// date.
						if (el.getEventlist()!=null && !el.getEventlist().isEmpty())
						{
							timeEnd = el.getEventlist().elementAt(0).getLocalStartTime()*1000L;
						}
						else
						{
							timeEnd = rightNow.getTimeInMillis();
							
						}
						int day = 0;
						// After the zone is switched to UTC the fields are read in UTC. Example: a
						// first event at 05:30 UTC gives firstDay at 00:00 UTC the same day and
						// endtime 24 hours later.
						rightNow = Calendar.getInstance();
						rightNow.setTimeInMillis(timeEnd);
						rightNow.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));	
						rightNow.set(rightNow.get(Calendar.YEAR),rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DATE), 0, 0, 0);
						firstDay = rightNow.getTimeInMillis();
						
						long endtime = rightNow.getTimeInMillis() + 24*60*60*1000;
	
						for (int i=0;i<chEPGData.size();i++)
						{
							// Events are taken as sorted by time. An event at or after endtime
							// moves on one bucket, and endtime one day, for each day it lies beyond,
							// so a day without events keeps its empty bucket. Reaching day 8 stops
							// the loop, so later events are never listed, though they stay in
							// chEPGData.
							while (chEPGData.get(i).getTime() >= endtime)
							{
								// Example: with endtime at firstDay + 24 h, an event at firstDay +
								// 30 h raises day to 1 and endtime to firstDay + 48 h; a following
								// event at firstDay + 75 h moves on to day 3, leaving bucket 2
								// empty.
								day++;
								endtime += 24*60*60*1000;
							}
							if (day >= 8 )
							{
								break;
							}
							// Each list item is created here and stored both in its day bucket and
							// in allEPGDataItems.
							EPGListItem ei = new EPGListItem(EPGListActivity.this);
							ei.setEPGInfo(chEPGData.get(i));
							int count = 0;
							chEPGData8Days[day].add(ei);
							allEPGDataItems.add(ei);
							//sets record or remind state to EPG item
							while (count < EPGData.getAllRecordInfo().size())
							{
								// A scheduled entry matches when the channel number, the start
								// time (its seconds times 1000 against the item's milliseconds)
								// and the name all agree. The first match sets the state and ends
								// the search: RECORD gives SCHED_RECORD and any other kind gives
								// SCHED_REMIND.
								RecordInfo ri = EPGData.getAllRecordInfo().get(count);
								if (ri.getChannelNum() == parameterNum && ri.getProgramBegin() * 1000L == ei.getInfo().getTime() && ri.getProgramName().compareTo(ei.getInfo().getName()) == 0)
								{
									if (ri.getRecordRemind() == RecordInfo.RECORD)
									{
										ei.setRecordState(EPGListItem.SCHED_RECORD);
									}
									else
									{
										ei.setRecordState(EPGListItem.SCHED_REMIND);
									}
									break;
								}
								else
								{
									count++;
								}
							}
							//hide last event border
							if (!chEPGData8Days[day].isEmpty())
								chEPGData8Days[day].get(chEPGData8Days[day].size()-1).hideLine();
						}
					}
					// refreshList and the header update run on the main thread through mHandler.
					mHandler.post(new Runnable(){
						@Override
						public void run() {
							refreshList();
							// The header shows the first day of the list, the day of bucket 0.
							((TextView)findViewById(R.id.EPGListPhoneDay)).setText(new SimpleDateFormat("dd").format(firstDay));
							((TextView)findViewById(R.id.EPGListPhoneMonth)).setText(new SimpleDateFormat("MMM").format(firstDay));
							((TextView)findViewById(R.id.EPGListPhoneCurrentDateFull)).setText(new SimpleDateFormat("dd MMM yyyy, EEEE").format(firstDay));
						}});
	
					// Input is accepted again from here; this is set right after posting, while
					// the posted refresh may still be queued.
					loaded = true;						
				}
		}}).start();

	}	
	
	// The genre button currently shown as selected; each change deselects it, replaces it and
	// selects the new one.
	FilterItem oldFilterButton;
	
	@Override
	/**
	 * handles clicks
	 */
	public void onClick(View v) {
		// Any click while TvProxy.error is set closes the screen instead.
		if (TvProxy.error)
    	{
    		killError();
    	}
    	else
    	{
	    	if (loaded)
	    	{
				if (v.getId() == R.id.EPGListPhoneCHRight|
					v.getId() == R.id.EPGListPhoneCHLeft){

						// The arrows step through visibleInfos with wraparound: with 5 channels,
						// left from index 0 goes to 4 and right from 4 goes to 0. The new
						// channel's fields replace the static parameters and doUI reloads.
						if (v.getId() == R.id.EPGListPhoneCHLeft)
						{
							if (channelID > 0)
								channelID--;
							else channelID = ChannelListActivity.instance.visibleInfos.size()-1;
						}
					   	if (v.getId() == R.id.EPGListPhoneCHRight)
					   	{
					   		if (channelID < ChannelListActivity.instance.visibleInfos.size()-1)
					   			channelID++;
					   		else channelID = 0;
					   	}
					   	
					   	parameterName = ChannelListActivity.instance.visibleInfos.get(channelID).getChannelName();
					   	parameterNum = ChannelListActivity.instance.visibleInfos.get(channelID).getChannelNum();
					   	parameterType  = ChannelListActivity.instance.visibleInfos.get(channelID).getServiceType();
					   	parameterSource = ChannelListActivity.instance.visibleInfos.get(channelID).getSource();
				    	doUI();
					}
				else if (v.getId() == R.id.FilterAll | v.getId() == R.id.FilterCulture | v.getId() == R.id.FilterLeisure | 	
					v.getId() == R.id.FilterMovie | v.getId() == R.id.FilterMusic | v.getId() == R.id.FilterSocial| v.getId() == R.id.FilterSport|
					v.getId() == R.id.FilterShow | v.getId() == R.id.FilterLive | v.getId() == R.id.FilterNews | v.getId() == R.id.FilterYouth| v.getId() == R.id.FilterScience){
						
						
						// The genre code comes from the button itself, set with setGenre in
						// onCreate; the name filter is kept, so both filters apply together.
						filter = ((FilterItem)v).getGenre();
			
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						findViewById(R.id.EPGListphoneFilterContainer).setVisibility(View.GONE);
					oldFilterButton.deselect();
					oldFilterButton = ((FilterItem)v);
					oldFilterButton.select();
					refreshList();
					}
	    	}
    	}
	}
	
	/**
	 * display all events depend of filter and phone keyboard text
	 */
    void refreshList()
    {
    	// Header: a genre filter shows its icon and title; otherwise a name filter shows the
    	// phone_filter_thrash icon and the quoted text; otherwise only the magnifier shows. The
    	// genre label takes precedence even when a name filter is also set.
    	if (EPGListActivity.getInstance() != null)
    	{
			if (filter != ALL)
			{
			   	findViewById(R.id.EPGListPhoneFilterThrash).setVisibility(View.VISIBLE);
				findViewById(R.id.EPGListPhoneFilterMagnifier).setVisibility(View.GONE);

				((ImageView)findViewById(R.id.EPGListPhoneFilterThrash)).setImageDrawable(this.getResources().getDrawable(little_icons[filter]));

				String str = getResources().getString(R.string.filter) + ": " + oldFilterButton.getTitle();
				((TextView)findViewById(R.id.EPGListPhoneFilterText)).setText(str);
				((TextView)findViewById(R.id.EPGListPhoneFilterText)).setVisibility(View.VISIBLE);

			}
			else if (nameFilter.length() > 0)
			{
			   	findViewById(R.id.EPGListPhoneFilterThrash).setVisibility(View.VISIBLE);
				findViewById(R.id.EPGListPhoneFilterMagnifier).setVisibility(View.GONE);

				((ImageView)findViewById(R.id.EPGListPhoneFilterThrash)).setImageDrawable(this.getResources().getDrawable(R.drawable.phone_filter_thrash));

				String str = getResources().getString(R.string.filter) + ": \"" + nameFilter +"\"";
				((TextView)findViewById(R.id.EPGListPhoneFilterText)).setText(str);
				((TextView)findViewById(R.id.EPGListPhoneFilterText)).setVisibility(View.VISIBLE);
			}
			else
			{
				((TextView)findViewById(R.id.EPGListPhoneFilterText)).setVisibility(View.GONE);
				findViewById(R.id.EPGListPhoneFilterThrash).setVisibility(View.GONE);
				findViewById(R.id.EPGListPhoneFilterMagnifier).setVisibility(View.VISIBLE);
			}
			
			
			
			
			
			// Rows are rebuilt from the buckets each time, so a filter change needs no reload.
			epgList.removeAllViews();
			int count = 0;
			// Row backgrounds alternate across the whole list, not per day, and only rows that
			// pass the filters count.
			boolean light = true;
			
			SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy, EEEE");

			// An empty chEPGData shows the no-data text and adds no day labels at all.
			if (chEPGData.isEmpty())
			{
				findViewById(R.id.textViewNoData).setVisibility(View.VISIBLE);
				
			}
			else
			{
				findViewById(R.id.textViewNoData).setVisibility(View.GONE);
				for (int d=0; d < 8;d++)
				{
					// Day labels are dated from the midnight of bucket 0 plus d days, so each
					// names the day of its bucket. The offset is int arithmetic: at d = 7 it is
					// 604,800,000 ms, within int range.
					dayLabels[d] = new EPGDateItem(EPGListActivity.this.getInstance());
					Calendar rightNow = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
	
					long daytime = firstDay;
					daytime += d * 60*60*24*1000;
	
					rightNow.setTimeInMillis(daytime);
	
					rightNow.set(rightNow.get(Calendar.YEAR),rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DAY_OF_MONTH), 0, 0, 1);
					
					dayLabels[d].setText(sdf2.format(rightNow.getTime()));
	
					boolean addLabel = false;
					// Day 0 gets no label row, since the header already names it; every later day
					// gets one even when it has no events.
					if (d > 0) epgList.addView(dayLabels[d]);
	
	        		for (int i=0; i < chEPGData8Days[d].size();i++)
	        		{
	            		// A row is shown when nameFilter is empty or occurs in the lowercased name
	            		// or short description, and its genre equals the filter or the filter is
	            		// ALL. Example: with nameFilter "news" and filter SPORT, an event named
	            		// "Sport News" of genre SPORT is shown; one of genre NEWS is not.
	            		if(nameFilter.length() <= 0 | (nameFilter.length() > 0 && (chEPGData8Days[d].get(i).getInfo().getName().toLowerCase().contains(nameFilter) || chEPGData8Days[d].get(i).getInfo().getShortDesc().toLowerCase().contains(nameFilter) )))
	        		    	if(filter == ALL | filter == chEPGData8Days[d].get(i).getInfo().getGenre())
							{
								epgList.addView(chEPGData8Days[d].get(i));
								chEPGData8Days[d].get(i).setBG(light,false);
								if(light) light = false; 
									else light = true;
								addLabel = true;
								count++;
							}
	        		}
	
	        		// A day left with no rows after filtering gets a grey no-event line, so a day
	        		// label is never followed directly by the next label.
	        		if(!addLabel)
	        		{
	        			TextView tvNoEvent = new TextView(EPGListActivity.this);
	        			tvNoEvent.setText(getResources().getString(R.string.no_event));
	        			tvNoEvent.setTextColor(EPGListActivity.this.getResources().getColor(R.color.grey_light));

	        			tvNoEvent.setPadding(5, 2, 0, 0);
	        	        epgList.addView(tvNoEvent);
	        		}
	            }
	    	}
			 // The progress animation is hidden after every redraw, including the no-data case.
			 findViewById(R.id.EPGListProgressAnimation).setVisibility(View.INVISIBLE);
		}
    }

    LinearLayout epgList;
	@Override
	public void afterTextChanged(Editable s) {
		// The hint shows whenever the box is empty, whether or not a load is running.
		if (s.toString().length() == 0)
			findViewById(R.id.PhoneFilterHelp).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.PhoneFilterHelp).setVisibility(View.INVISIBLE);
    	if (loaded)
    	{
    		// Requiring focus keeps text set by code, such as onEditorAction clearing the box
    		// after clearFocus, from changing nameFilter here.
    		if (findViewById(R.id.PhoneFilterTextInput).isFocused())
    		{
	    		// Fewer than three characters clear an active name filter; three or more set it in
	    		// lowercase. Only tablets redraw at once; on a phone the list changes when the
	    		// keyboard action runs onEditorAction.
	    		if (s.length() < 3)
	    		{
	    			if (nameFilter.length() > 0)
	    			{
	    				nameFilter = "";
	    				if (DeviceManager.isTablet())
	    				{
		    				refreshList();
	    				}
	    			}
	    		}
	    		else
	    		{
	    			nameFilter = s.toString().toLowerCase();
					if (DeviceManager.isTablet())
					{
	    				refreshList();
					}
	    		}
    		}
    	}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{

	}

	/**
	 * event clicked handle
	 * @param eventID id of the clicked event
	 */
	public void eventClicked(int eventID)
	{
		// The event ID is the index into chEPGData set by the loader, and channelID selects the
		// channel; both are handed to EventDetailActivity through its static fields before it
		// starts.
		selectedEvent = eventID;
		EventDetailActivity.chinfo = ChannelListActivity.instance.visibleInfos.get(channelID);
		EventDetailActivity.info = chEPGData.get(eventID);
        Intent intent_lastMode = new Intent(EPGListActivity.this, EventDetailActivity.class);
       	startActivity(intent_lastMode);		 
       	ExecAnimation.overridePendingTransition(EPGListActivity.this,R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * changes label of date depend on scroll position
	 * @param t scroll top y value
	 * @param oldt scoll old y value
	 */
	public void scrollChanged(int t, int oldt) 
	{
		
		// Compares the old and new scroll top with the bottom of each day label from day 1 on, so
		// it relies on labels 1 to 7 built by refreshList. Passing a label upwards shows the
		// previous day and passing it downwards shows that day; the first label crossed decides.
		// Example: label 1 bottom at 400, label 2 bottom at 900, oldt 850 and t 950 give d = 2.
		// With no label crossed d stays -1 and the header is unchanged.
		int d = -1;
		int y = 0;
		for (int i=1;i<8;i++)
		{
			y = dayLabels[i].getBottom();
			
			if(oldt >= y && t <= y && i > 0)
			{
				d = i-1;
				break;
			}
			else if (oldt <= y && t >= y)
			{
				d = i;
				break;
			}

		}

		if(d != -1)
		{
			// The header date is firstDay plus d days, formatted the same way as the day labels.
			Calendar rightNow = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
			rightNow.setTimeInMillis(firstDay+ 24*60*60*1000 * d);
			rightNow.set(rightNow.get(Calendar.YEAR),rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DAY_OF_MONTH), 0, 0, 1);

			SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
			((TextView)findViewById(R.id.EPGListPhoneDay)).setText(sdf2.format(rightNow.getTime()));
			sdf2 = new SimpleDateFormat("MMM");
			((TextView)findViewById(R.id.EPGListPhoneMonth)).setText(sdf2.format(rightNow.getTime()));
			sdf2 = new SimpleDateFormat("dd MMM yyyy, EEEE");
			((TextView)findViewById(R.id.EPGListPhoneCurrentDateFull)).setText(sdf2.format(rightNow.getTime()));
		}
	}
	
	@Override
	public boolean onEditorAction(TextView tv, int actionId, KeyEvent event)
	{
		// Submitting from the keyboard applies the typed text: under three characters clears the
		// box and the name filter, otherwise the text becomes the lowercased filter. The genre
		// filter is reset to ALL, so a name search submitted here covers every genre.
		EditText eT = (EditText) findViewById(R.id.PhoneFilterTextInput);
		eT.clearFocus();
		String s = eT.getText().toString();

    	if (s.length() < 3)
    	{
        	findViewById(R.id.PhoneFilterHelp).setVisibility(View.VISIBLE);
        	eT.setText("");
        	nameFilter = "";
    	}
    	else
    	{
    		findViewById(R.id.PhoneFilterHelp).setVisibility(View.INVISIBLE);
    		nameFilter = s.toString().toLowerCase();
    	}
       	filter = ALL;
 		oldFilterButton.deselect(); 
		oldFilterButton = ((FilterItem)findViewById(R.id.FilterAll));
 		oldFilterButton.select();
		refreshList();
		// Hides the panel and the keyboard; returning false leaves the action unconsumed.
		findViewById(R.id.EPGListphoneFilterContainer).setVisibility(View.INVISIBLE);
		
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(eT.getWindowToken(), 0);
		return false;
	}

}
