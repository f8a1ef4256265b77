/*
 * Shows one EPG event and lets the user schedule a recording or reminder for it, or delete an
 * existing schedule. The event comes from the static fields info and chinfo, which must be set
 * before the activity starts. onCreate fills the header views and searches EPGData's record list
 * to decide whether Record and Remind or Delete is shown; getEventDetail then builds the long
 * description on a worker thread and hands it to the WebView through mHandler. onClick sends
 * schedule and delete requests to the TV on worker threads and updates the matching
 * EPGListActivity item and the views back on the main thread. Whenever TvProxy.error is found set,
 * killError closes this screen and the main menu and asks the first screen to show its error.
 */
package mellevel.android.grundig.remote;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import mellevel.android.comm.TVConnection;
import mellevel.android.comm.TvProxy;
import mellevel.android.epg.ChannelInfo;
import mellevel.android.epg.ChannelNowEvent;
import mellevel.android.epg.ChannelNowEventList;
import mellevel.android.epg.EPGData;
import mellevel.android.epg.EPGItem;
import mellevel.android.epg.EventItem;
import mellevel.android.epg.EventList;
import mellevel.android.epg.RecordInfo;
import mellevel.android.grundig.remote.base.EPGListItem;
import mellevel.android.grundig.remote.base.RemoteBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.TimeZone;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class EventDetailActivity extends RemoteBaseActivity implements View.OnClickListener {

	/**
	 * Event shown by this screen, read in onCreate, getEventDetail and onClick, so it must be
	 * non-null before the activity is created; scheduling also changes its record and remind
	 * flags.
	 */
	public static EPGItem info = null;
	/**
	 * Start time in milliseconds, as taken by SimpleDateFormat.format, and shown in GMT.
	 */
	long start;
	EventList eventDetail = null;
	/**
	 * Channel of the event: its number is matched against the record list and its source is copied
	 * into schedule requests.
	 */
	public static ChannelInfo chinfo = null;
	/**
	 * Created on the main thread in onCreate, so the runnables that worker threads post to it run
	 * where views may be changed.
	 */
	public Handler mHandler;
	/**
	 * Word array split from lorem each time demo text is built.
	 */
	String []lorems;
	String lorem = "Lorem Ipsum Dolor Sit Amet Consectetur Adipiscing Elit Nam Sit Amet Rhoncus Sem Nulla Sem Enim Consectetur At Viverra Vitae Fermentum Vulputate Metus Duis Interdum Justo Ipsum Consectetur Consequat Cras Sodales Orci Id Erat Feugiat Vitae Mollis Dolor Semper Aliquam Varius Consequat Placerat Nulla Facilisi Vestibulum Tincidunt Vestibulum Luctus\n\n" + 
	"donec Tincidunt Scelerisque Varius Praesent Dictum Ultricies Augue Nec Aliquet Augue Sollicitudin Suspendisse In Felis Quam Donec Lorem Dolor Faucibus Eget Congue Posuere Ipsum Nulla Tempus Nunc Quisque Porttitor Magna Sagittis Tempus Facilisis Lacus Felis Aliquet Odio At Venenatis Mauris Metus A Tellus Suspendisse Potenti Nulla Facilisi Donec Semper Magna Sed Facilisis Adipiscing Elit Felis Mollis Metus Sit Amet Ornare Felis Diam Scelerisque Sapien Quisque Convallis Adipiscing Mollis Nunc A Ornare Risus\n\n"+
	"integer Semper Pellentesque Ante Elementum Dignissim Nisl Varius Cum Sociis Natoque Penatibus Magnis Dis Parturient Montes Nascetur Ridiculus Mus Sed Luctus Nulla Vel Justo Consequat Luctus Est Bibendum Aenean A Lectus Id Magna Fringilla Scelerisque In Vitae Arcu Vel Felis Vehicula Gravida Sodales Sit Amet Libero Vestibulum Posuere Dapibus Augue Quis Mollis Aliquam Erat Volutpat Vestibulum Sed Metus Elit Vivamus Eget Elementum Neque Duis At Nulla Lorem Nullam Pretium Blandit Ligula Vel Facilisis Donec Sed Nisl Sit Amet Sem Gravida Volutpat Maecenas Vel Nibh Id Leo Tempus Pellentesque Viverra Eu Mi\n\n"+
	"sed Sagittis Aliquet Viverra Duis Tortor Elit Tempus Fermentum Morbi Felis Libero Donec Est Vitae Metus Ullamcorper Porttitor At Sit Amet Felis Duis Eu Eros Quis Risus Pretium Ultrices In Congue Metus Ut Tortor Semper Laoreet Etiam In Ultricies Augue Curabitur Ultrices Dapibus Mauris Eget Condimentum Urna Sollicitudin Proin Volutpat Viverra Ultrices Pellentesque Habitant Morbi Tristique Senectus Netus Malesuada Fames Turpis Egestas Pellentesque Sagittis Est Lacus Nulla Enim Enim Pellentesque Non Mollis Nec Tristique Vel Ipsum"
;
	


	/**
	 * Called from worker threads, so the work is posted to the main thread; the null checks cover
	 * a main menu or first screen that is not running.
	 */
	private void killError() {
		mHandler.post(new Runnable(){public void run() {
			finish();
			if(MainMenuActivity.getInstance()!=null)
				MainMenuActivity.getInstance().finish();
			if(FirstScreenActivity.getInstance()!=null)
				FirstScreenActivity.getInstance().showError();
		}});
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A TV reply that comes after the screen is gone changes no views and shows no dialog.
		if(mHandler != null) mHandler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState); 
		Runtime.getRuntime().gc();
		
		setContentView(R.layout.activity_event_detail);  
    	
		findViewById(R.id.EPGDetailCloseButton).setOnClickListener(
				new View.OnClickListener() { 
					@Override
					public void onClick(View v) { 
						finish(); 
					} 
				}
				);
		
		
		
		
		
		TextView eventname= (TextView) findViewById(R.id.EPGDetailEventName);


		TextView eventShortDetail= (TextView) findViewById(R.id.EPGDetailEventShortDetail);
		// The end time is start plus duration, e.g. start 72000000 and duration 5400000 show as
		// 20:00 - 21:30.
		start = info.getTime();
		long end = info.getTime() + info.getDur();
		eventname.setText(info.getName());
		eventShortDetail.setText(info.getShortDesc());
		
		TextView genreText = (TextView) findViewById(R.id.EPGDetailGenre);
		int  genre = info.getGenre();
		
		
		// Genre codes above 11 fall back to index 0 of GENRE_STRINGS, so genre 15 shows the same
		// text as genre 0.
		if(genre >11)
			genre = 0;
		genreText.setText(getResources().getString(EPGItem.GENRE_STRINGS[genre]));
		
    	getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView dateText= (TextView)findViewById(R.id.EPGDetailDate);
		TextView timeText= (TextView)findViewById(R.id.EPGDetailTime);
		//format date values
		SimpleDateFormat formatter=new SimpleDateFormat("dd MMM, EEEE");
		SimpleDateFormat formatter2=new SimpleDateFormat("HH:mm");
		  // In the delete path the item time is set from a local start time, so formatting in GMT
		  // keeps the device zone from shifting it a second time.
		  formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		  formatter2.setTimeZone(TimeZone.getTimeZone("GMT"));

		  
		dateText.setText(formatter.format(start));
		timeText.setText(formatter2.format(start)+" - "+formatter2.format(end));
		
		findViewById(R.id.EPGDetailRecordButton).setOnClickListener(this);
		findViewById(R.id.EPGDetailRemindButton).setOnClickListener(this);
		findViewById(R.id.EPGDetailDeleteButton).setOnClickListener(this);
			// Must exist before getEventDetail starts the thread that posts to it.
			mHandler = new Handler();
		
		boolean hasSched = false;
		
		// Looks for a record-list entry on the same channel with the same event id, whose program
		// name is a prefix of the event name, e.g. "News" for "News at Ten"; the first match wins.
		for(int j=0;j<EPGData.getAllRecordInfo().size();j++){
			RecordInfo ri =  EPGData.getAllRecordInfo().get(j);
			if(ri.getChannelNum() == chinfo.getChannelNum() 
					&& ri.getId()  == info.getId()
					&& info.getName().startsWith(ri.getProgramName())
					)
			{
			
				// A recording (RECORD) is shown as SCHED_RECORD. Any other value is a reminder,
				// SCHED_REMIND; NOSCHED means unscheduled.
				if(ri.getRecordRemind()==RecordInfo.RECORD)
				{
					// Marks the list entry keyed by event ID so the EPG list shows the same
					// schedule state.
					EPGListActivity.getInstance().allEPGDataItems.get(info.getEventID()).setRecordState(EPGListItem.SCHED_RECORD);
					((ImageView)findViewById(R.id.schedIcon)).setImageDrawable(getResources().getDrawable(R.drawable.record_title_icon_white));
					
				}
				else 
				{
					EPGListActivity.getInstance().allEPGDataItems.get(info.getEventID()).setRecordState(EPGListItem.SCHED_REMIND);
					((ImageView)findViewById(R.id.schedIcon)).setImageDrawable(getResources().getDrawable(R.drawable.reminder_titleicon_white));
				}
				
		// Scheduled event: show the icon and Delete, hide Record and Remind.
		findViewById(R.id.schedIcon).setVisibility(ImageView.VISIBLE);
		
		findViewById(R.id.EPGDetailBGBottomLine).setVisibility(View.INVISIBLE);  
		
		findViewById(R.id.EPGDetailRecordButton).setVisibility(View.INVISIBLE);
		findViewById(R.id.EPGDetailRemindButton).setVisibility(View.INVISIBLE);
		findViewById(R.id.EPGDetailDeleteButton).setVisibility(View.VISIBLE);
		hasSched = true;
				
				
				
				break;
				
			}
			
		}
		
		// No matching entry, so Record and Remind are offered and Delete is hidden.
		if(!hasSched)//no schedule for this event
		{
			findViewById(R.id.EPGDetailBGBottomLine).setVisibility(View.VISIBLE);  
			
			findViewById(R.id.EPGDetailRecordButton).setVisibility(View.VISIBLE);
			findViewById(R.id.EPGDetailRemindButton).setVisibility(View.VISIBLE);
			findViewById(R.id.EPGDetailDeleteButton).setVisibility(View.INVISIBLE);	
		}
		
		// Started last, after the views and the handler are ready.
		getEventDetail(info.getEventID());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Builds the description as HTML on a new thread and posts it to the WebView. In demo mode the
	 * text is random; otherwise the TV is asked for the event at the item's UTC start time.
	 */
	public void getEventDetail(final int eventID)
	{
		
		new Thread(new Runnable() {
			EventList eventDetail;
			String detail = "";
			 
			@Override
			public void run() {
				TvProxy tv = new TvProxy();
				 
				// The channel comes from EPGListActivity's static parameters, not from chinfo.
				ChannelInfo ch = new ChannelInfo();
				ch.setChannelNum(EPGListActivity.parameterNum);
				ch.setChannelName(EPGListActivity.parameterName);
				ch.setServiceType(EPGListActivity.parameterType);
			
				if(TVConnection.Get_statusDemo())
				{
					// demo mode: build random paragraphs of placeholder text
					lorems = lorem.split(" ");
					Random r = new Random();	

					// 3 to 8 paragraphs, each of 3 to 8 sentences; a sentence is one word as
					// written, then 4 to 13 lowercased words, the last without a trailing space,
					// then ". ".
					int sz = r.nextInt(6)+3;
					
				
					
						
					StringBuilder br = new StringBuilder();
					   
					
					while(sz-->0)
					{
					
						int sz2 = r.nextInt(6)+3;
						br.append("<p>");
						while(sz2-->0)
						{
							int sz3 = r.nextInt(10)+4;
							br.append(lorems[r.nextInt(lorems.length)]+" ");
							while(sz3-->0)
							br.append(lorems[r.nextInt(lorems.length)].toLowerCase()+(sz3>0?" ":""));
							
							br.append(". ");
						}
						br.append("</p>");
						
					}
					detail = br.toString();
					
					
				}	 
				else
				{
					eventDetail = tv.getEventDetail(ch, info.getUtcStartTime(), TVConnection.Get_statusDemo());
					// On a TV error the screens are closed and no text is posted.
					if(TvProxy.error )
					{	
						killError();
					
								return;
					
					}
					
					// Only the first event of the reply is used. Each description line becomes a
					// paragraph, e.g. lines "A" and "B" give "<p>A</p><p>B</p>". A line equal to
					// the short description is skipped because that text is already shown above.
					// With no events, detail stays empty and only the body wrapper is shown.
					if(eventDetail.getEventlist()!=null&&eventDetail.getEventlist().size()>0)
					{
						//one paragraph per description line, skipping the short description
						String [] lines = eventDetail.getEventlist().elementAt(0).getDescription().split("\n");
						StringBuilder br = new StringBuilder();
						br.append("<p>");
						for(int i=0;i<lines.length;i++)
						{
							if(lines[i].compareTo(info.getShortDesc())==0)
								continue;
							br.append(lines[i]);
							if(i!=lines.length-1)
								br.append("</p>" + "<p>");
						}
						br.append("</p>" );
						detail = br.toString();
						
						
					}
										
					
				
					
				}
				// Justifies the text and ends it with an empty paragraph.
				detail = "<body style='text-align:justify;'>"+detail+
				"<p> </p></body>";
				mHandler.post(new Runnable(){public void run() {
					
					WebView detailText= (WebView)findViewById(R.id.EPGDetailText);
					detailText.getSettings().setDefaultTextEncodingName("UTF-8");
					
		        	// The text is passed as it is, in UTF-8, so a '%' or '#' in the description is
		        	// not read as URL encoding.
		        	detailText.loadDataWithBaseURL(null, detail, "text/html", "UTF-8", null);
		        	detailText.setVisibility(View.VISIBLE);

		        	// The spinner is hidden once the text is in place.
		        	findViewById(R.id.EPGDetailProgressAnimation).setVisibility(View.INVISIBLE);
		        	if(!TVConnection.Get_statusDemo())
		        	{
		        		if(eventDetail.getEventlist()!=null&&eventDetail.getEventlist().size()>0)
		        	   {
		        		TextView parentalRatingText = (TextView) findViewById(R.id.EPGDetailParentalRating);
		        		int parentalRating =  eventDetail.getEventlist().elementAt(0).getParentalRating();
		        		
		        		// Ratings outside 3 to 21 show "-": 0 shows "-", 12 shows "PG 12".
		        		if(parentalRating<3||parentalRating>21)
		        			parentalRatingText.setText("-");
		        		else parentalRatingText.setText("PG "+Integer.toString(parentalRating));

		        	   }
		        		
		        	}
		        	
				
		        	}});
				
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// After a TV error any button click only closes the screens.
		if(TvProxy.error)killError();
		else if(v.getId()==R.id.EPGDetailDeleteButton)
		{
			// Demo mode changes only local state and makes no TV call.
			if(TVConnection.Get_statusDemo())
			{
				findViewById(R.id.EPGDetailBGBottomLine).setVisibility(View.VISIBLE);  
				findViewById(R.id.EPGDetailRecordButton).setVisibility(View.VISIBLE);
				findViewById(R.id.EPGDetailRemindButton).setVisibility(View.VISIBLE);
				findViewById(R.id.EPGDetailDeleteButton).setVisibility(View.INVISIBLE);
				EPGListActivity.getInstance().allEPGDataItems.get(EPGListActivity.getInstance().selectedEvent).setRecordState(EPGListItem.NOSCHED);
				findViewById(R.id.schedIcon).setVisibility(ImageView.GONE);
				}
			else
			{
				ChannelInfo ch = new ChannelInfo();
				ch.setChannelNum(EPGListActivity.parameterNum);
				ch.setChannelName(EPGListActivity.parameterName);
				ch.setServiceType(EPGListActivity.parameterType);
				ch.setSource(chinfo.getSource());
				// The views and the list state are reset before the TV confirms the delete.
				info.setRemind (false);
				
				
				findViewById(R.id.EPGDetailBGBottomLine).setVisibility(View.VISIBLE);  
				findViewById(R.id.EPGDetailRecordButton).setVisibility(View.VISIBLE);
				findViewById(R.id.EPGDetailRemindButton).setVisibility(View.VISIBLE);
				findViewById(R.id.EPGDetailDeleteButton).setVisibility(View.INVISIBLE);
				EPGListActivity.getInstance().allEPGDataItems.get(EPGListActivity.getInstance().selectedEvent).setRecordState(EPGListItem.NOSCHED);

				
				// The TV requests run off the main thread; the views are changed back on it.
				new Thread(new Runnable(){public void run() {
				// The TV's own record list is searched with the same channel, id and name-prefix
				// match as onCreate. The delete request is then built from the found entry's
				// channel and event fields.
				ChannelNowEventList cnl = new TvProxy().getRecordList(false);
				if(TvProxy.error){killError(); return; }
				boolean exist = false;

				ChannelNowEvent found = null;
				for(ChannelNowEvent event:cnl.getNowEventList())
				{
					if(EPGListActivity.parameterNum==event.getChannel().getChannelNumber() &&
							event.getEvent().getId() == info.getId()
							&& info.getName().startsWith(event.getEvent().getName()) 
							) 
					{
						exist = true;
						found = event;
						break;
					}	
				}
					if(exist) 
					{
						Log.i("hi","exist");
						TvProxy proxy = new TvProxy();
						ChannelInfo chInfo = new ChannelInfo();
						EPGItem epgInfo = new EPGItem();
						
						
						chInfo.setChannelNum(found.getChannel().getChannelNumber());
						chInfo.setServiceType(found.getChannel().getServiceType());
						chInfo.setSource(found.getChannel().getSource());
						epgInfo.setUtcStartTime(found.getEvent().getUtcStartTime());
						epgInfo.setTime(found.getEvent().getLocalStartTime());
						epgInfo.setDur(found.getEvent().getDurationTime());
						epgInfo.setName(found.getEvent().getName());
						epgInfo.setId(found.getEvent().getId());
						
						proxy.deleteSchedule(chInfo,epgInfo, TVConnection.Get_statusDemo());
						
					}
					else Log.i("hi","does not exist");
				// Back on the main thread the error flag is checked again after
				// EPGData.getRecordListReply, and the icon is hidden only if no error was set.
				mHandler.post(new Runnable(){public void run() {
				EPGData.getRecordListReply();
				if(TvProxy.error){killError(); return; }
				findViewById(R.id.schedIcon).setVisibility(ImageView.GONE);
				}});
				}}).start();
				
				
				
			}
		}

		else
		{
			// The TV requests run off the main thread; the views and dialogs are changed back on it.
			new Thread(new Runnable(){public void run() {
			TvProxy tv = new TvProxy();
			// Record-list size before scheduling, compared with the size afterwards.
			int initSize = tv.getRecordList(TVConnection.Get_statusDemo()).getNowEventList().size();
			
			// True for the Record button and false for Remind. A false result leads to the
			// collision dialog below.
			if(EPGData.addEvent(v.getId()==R.id.EPGDetailRecordButton,EPGListActivity.parameterName, EPGListActivity.parameterNum, info))
			{
				
				//update schedule item
				boolean error= false;
				
				ChannelInfo ch = new ChannelInfo();
				ch.setChannelNum(EPGListActivity.parameterNum);
				ch.setChannelName(EPGListActivity.parameterName);
				ch.setServiceType(EPGListActivity.parameterType);
				ch.setSource(chinfo.getSource());
				// Both flags are cleared and then exactly one is set, so info never carries both.
				info.setRemind (false);
				info.setRecord(false);
				if(v.getId()==R.id.EPGDetailRecordButton)
				info.setRecord (true);
				else info.setRemind (true); 
				
				// In demo mode nothing is sent and error stays false, so the success path runs.
				if(!TVConnection.Get_statusDemo()){
					tv.setSchedule(ch,info);
				
				if(TvProxy.error){killError(); return; }
				ChannelNowEventList cnl = tv.getRecordList(TVConnection.Get_statusDemo());
				//the schedule was accepted only if the record list grew by one
			
				if(initSize != cnl.getNowEventList().size()-1) error = true;
				
				}
				// Copied to a final local so the posted runnable can read it.
				final boolean failed = error;
				mHandler.post(new Runnable(){public void run() {
				if(!failed)
				{
				if(v.getId()==R.id.EPGDetailRecordButton)
				{
				EPGListActivity.getInstance().allEPGDataItems.get(info.getEventID()).setRecordState(EPGListItem.SCHED_RECORD);
				((ImageView)findViewById(R.id.schedIcon)).setImageDrawable(getResources().getDrawable(R.drawable.record_title_icon_white));
				 
				}
				else{
					EPGListActivity.getInstance().allEPGDataItems.get(info.getEventID()).setRecordState(EPGListItem.SCHED_REMIND);
					((ImageView)findViewById(R.id.schedIcon)).setImageDrawable(getResources().getDrawable(R.drawable.reminder_titleicon_white));
				}

			
				findViewById(R.id.EPGDetailBGBottomLine).setVisibility(View.INVISIBLE);  
				findViewById(R.id.EPGDetailRecordButton).setVisibility(View.INVISIBLE);
				findViewById(R.id.EPGDetailRemindButton).setVisibility(View.INVISIBLE);
				findViewById(R.id.EPGDetailDeleteButton).setVisibility(View.VISIBLE);
				findViewById(R.id.schedIcon).setVisibility(ImageView.VISIBLE);
								
				}
				else
				{
					// On failure the flags set above are cleared again and an error dialog is
					// shown.
					info.setRemind(false);info.setRecord(false);
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EventDetailActivity.this);
	 
						alertDialogBuilder.setTitle( R.string.error );
						// set dialog message
	 
						alertDialogBuilder.setMessage( R.string.tv_error ) ;
	 
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
				}
				// Runs after both success and failure.
				EPGData.getRecordListReply();
				}});
				
			}
			else//schedule collision
			{
				// The dialog lists the schedules that clash with the event's start time and
				// duration.
				mHandler.post(new Runnable(){public void run() {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EventDetailActivity.this);
	 
					alertDialogBuilder.setTitle( R.string.error );
					// set dialog message
 
					alertDialogBuilder.setMessage( getResources().getString(R.string.conflictError) +"\n"+
							EPGData.findCollisionsStr(info.getTime(), info.getDur()) ) ;
 
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}});
			}
			}}).start();
			
			
		}
		
		
	}


	
}
