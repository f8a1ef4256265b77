/*
 * Hosts six activities as tabs of one TabHost, tagged VR, Keyboard, Guide, Recordings, Settings
 * and EPGList, and moves between them by tag. Its own four buttons and the "tab" intent extra both
 * lead to openTab, which maps a TAB_ code to a tag and calls switchToTab. The TabHost and the live
 * activity sit in static fields so other screens can switch tabs or reach this instance; the
 * static methods work only after onCreate has set tabHost. A tab change listener re-highlights the
 * selected tab and sets the screen orientation.
 */
package mellevel.android.grundig.remote;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.TabHost;

@SuppressWarnings("deprecation")
public class EPGTabControlActivity extends TabActivity implements View.OnClickListener
{
	private String TAG = "TabActivity";
	private Display m_display;
	private int m_nScreenH;
	String channelName;
	/**
	 * Static so setTabBackground and switchToTab can run without an instance; it stays null until
	 * the first onCreate.
	 */
	static TabHost tabHost;
	/**
	 * Set at the end of onCreate and cleared in onDestroy, so getInstance returns null whenever no
	 * instance is live.
	 */
	public static EPGTabControlActivity tabControlActivity = null;
	/**
	 * Codes accepted by openTab, not TabHost indices: TAB_GUIDE is 4 while the Guide tab is the
	 * third added, index 2.
	 */
	public static final int TAB_REMOTE = 1;
	public static final int TAB_KEYBOARD = 2;
	public static final int TAB_TOUCH = 3;
	public static final int TAB_GUIDE = 4;
	public static final int TAB_RECORDINGS = 5;
	public static final int TAB_SETTINGS = 6;
	public static final int TAB_EPGLIST = 7;


	int tab=0;
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		tabControlActivity=null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.main_tab);
		// Portrait is the starting lock; the tab listener lifts it only for the Keyboard tab.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Resources res = getResources(); // Resource object to get Drawables
		tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, RemoteControllerActivity.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec("VR").setIndicator(getResources().getString(R.string.remote), res.getDrawable(R.drawable.remote_icon_behaviour)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, KeyboardScreenActivity.class);
		spec = tabHost.newTabSpec("Keyboard").setIndicator(getResources().getString(R.string.keyboard), res.getDrawable(R.drawable.keyboard_icon_behavior)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, ChannelListActivity.class);
		// The Guide tag hosts ChannelListActivity, so opening TAB_GUIDE shows the channel list.
		spec = tabHost.newTabSpec("Guide").setIndicator(getResources().getString(R.string.settings), res.getDrawable(R.drawable.settings_icon_behavior)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, ScheduleListActivity.class);
		spec = tabHost.newTabSpec("Recordings").setIndicator(getResources().getString(R.string.settings), res.getDrawable(R.drawable.settings_icon_behavior)).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, SettingsActivity.class);
		spec = tabHost.newTabSpec("Settings").setIndicator(getResources().getString(R.string.settings), res.getDrawable(R.drawable.settings_icon_behavior)).setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, EPGListActivity.class);
		spec = tabHost.newTabSpec("EPGList").setIndicator(getResources().getString(R.string.settings), res.getDrawable(R.drawable.settings_icon_behavior)).setContent(intent);
		tabHost.addTab(spec);
		
		// Highlights the tab that is current before the listener is attached; later changes go
		// through TabChangeListener.
		setTabBackground();		
		tabHost.setOnTabChangedListener(TabChangeListener);
		
		findViewById(R.id.tab_button_remote).setOnClickListener(this);
		findViewById(R.id.tab_button_guide).setOnClickListener(this);
		findViewById(R.id.tab_button_recording).setOnClickListener(this);
		findViewById(R.id.tab_button_settings).setOnClickListener(this);
		
		tabControlActivity=this;
		
		// The extra carries a main-menu button id, with -1 meaning none was given, in which case
		// the guide button's click path opens the Guide tab. For example mainMenuRecordings leads
		// to openTab(TAB_RECORDINGS) and the tag "Recordings". mainMenuBack finishes the activity
		// right after the tabs are built, and an unlisted id leaves the first tab showing.
		int buttonID = getIntent().getIntExtra("tab", -1);
		if (buttonID==-1) {
			onClick(findViewById(R.id.tab_button_guide));
		} else{
			switch (buttonID) {

			case R.id.mainMenuBack:
				finish();
				break;

			case R.id.mainMenuRemote:
				openTab(TAB_REMOTE);
				break;

			case R.id.mainMenuKeyboard:
				openTab(TAB_KEYBOARD);
				break;

			case R.id.mainMenuEPG:
				openTab(TAB_GUIDE);
				break;

			case R.id.mainMenuRecordings:
				openTab(TAB_RECORDINGS);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_button_remote:
			openTab(TAB_REMOTE);
			break;
		case R.id.tab_button_guide:
			openTab(TAB_GUIDE);
			break;
		case R.id.tab_button_recording:
			openTab(TAB_RECORDINGS);
			break;
		case R.id.tab_button_settings:
			openTab(TAB_SETTINGS);
			break;

		default:
			break;
		}
	}
	
	public void openTab(int Tab) {
		this.tab=Tab;
		switch (tab) {
		case TAB_REMOTE:
			switchToTab("VR");
			break;
		case TAB_KEYBOARD:
			switchToTab("Keyboard");
			break;
		case TAB_TOUCH:
			switchToTab("Touch");
			break;
		case TAB_GUIDE:
			switchToTab("Guide");
			break;
		case TAB_RECORDINGS:
		{
			// An existing schedule list instance is asked to redo its UI via doUI before the
			// switch; when there is none, only the switch happens.
			if (ScheduleListActivity.instance!=null) {
				ScheduleListActivity.instance.doUI();
			}
			switchToTab("Recordings");
		}
			break;

		case TAB_SETTINGS:
			switchToTab("Settings");
			break;

		case TAB_EPGLIST:
			if (EPGListActivity.EPGListInstance!=null) {
			EPGListActivity.EPGListInstance.doUI();
			}
			switchToTab("EPGList");
			break;

			
		default:
			break;
		}
		
	}

	private TabHost.OnTabChangeListener TabChangeListener = new TabHost.OnTabChangeListener()
	{
		@Override
		public void onTabChanged(String tabId)
		{
			setTabBackground();
			tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.tab_area_clicked);
			// Only the Keyboard tab may rotate with the sensor; every other tab is locked back to
			// portrait.
			if(tabHost.getCurrentTabTag().equals("Keyboard"))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	};
	
	public static void setTabBackground()
	{
		// Resets every tab indicator to the plain background, then marks the current one as
		// selected.
		for(int i=0; i < tabHost.getTabWidget().getChildCount(); i++)
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_area);
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.tab_area_clicked);
	}

	public static EPGTabControlActivity getInstance()
	{
		return tabControlActivity;
	}

	public static void switchToTab(String TabName)
	{
		// The tag must match one given to newTabSpec in onCreate.
		tabHost.setCurrentTabByTag(TabName);
	}
}
