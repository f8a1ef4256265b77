/*
 * Shows the TV's channel list as a scrollable list filtered by genre and by name, and keeps it in
 * step with the TV. Channel data lives in EPGData's shared channel vector; refreshList copies the
 * entries that pass both filters into visibleInfos, which the adapter draws. A timer runs getTime,
 * which reads the TV clock and tuned channel on a worker thread and then calls refreshSmooth to
 * fetch now-playing events and either patch the vector in place or reload it. Worker threads post
 * all view work through mHandler. A TvProxy error found at the checks leads to killError, which
 * acts only once and closes this and related screens.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import mellevel.android.comm.TVConnection;
import mellevel.android.comm.TvProxy;
import mellevel.android.db.UserAppSettings;
import mellevel.android.epg.ChannelInfo;
import mellevel.android.epg.ChannelNowEvent;
import mellevel.android.epg.ChannelNowEventList;
import mellevel.android.epg.CurrentChannelInfo;
import mellevel.android.epg.EPGData;
import mellevel.android.grundig.remote.base.ChannelListItem;
import mellevel.android.grundig.remote.base.FilterItem;
import mellevel.android.grundig.remote.base.RemoteBaseActivity;
import mellevel.android.utility.DeviceManager;
import mellevel.android.utility.ExecAnimation;
import mellevel.android.utility.UITimer;

import java.util.Vector;

@SuppressLint({ "NewApi", "NewApi", "NewApi" })
@TargetApi(9)
public class ChannelListActivity extends RemoteBaseActivity implements
		OnClickListener, TextWatcher, OnEditorActionListener {
	private String TAG = "ChannelListActivity";
	// Created in onCreate on the UI thread, so runnables that worker threads post here run on the
	// UI thread; all view updates from background work go through it.
	private Handler mHandler = null;
	// The currently highlighted genre button; every switch deselects it before selecting the new
	// one, so exactly one button stays selected.
	private FilterItem oldFilterButton;
	// Genre code of the active genre filter; EPGListActivity.ALL means no genre filtering. When it
	// is not ALL it also indexes little_icons.
	int filter = EPGListActivity.ALL;
	// False until the refresh that doUI posts has finished; filter taps, the search box and both
	// pollers ignore input while it is false. doUI and doClean reset it.
	private boolean loaded = false;
	ListView list;
	// Set while refreshList rebuilds visibleInfos; the refreshSmooth worker skips its poll when it
	// sees this set.
	boolean refreshing = false;
	// Lower-cased search text, or empty for no name filter; text shorter than three characters is
	// never stored here.
	String nameFilter = "";
	BaseAdapter adapter;
	// TV clock value that getView hands to every row; getTime updates it when the TV reports a new
	// value, and in demo mode onCreate sets it once.
	public static long currentTime;
	long lastTime = -1;
	// Index of the tuned channel in EPGData.getChannelInfos(), or -1 when unknown. getView
	// compares it with each row's channel ID, so the two numberings must agree.
	private int tunedChannelID = -1;
	// Channel count recorded in doUI; refreshSmooth patches entries in place only while the TV's
	// now-event list has this many entries, and reloads the whole list otherwise.
	int chnum;
	// Makes killError act at most once, however many threads run into an error.
	boolean killed = false;
	// Guards visibleInfos and loaded across refreshList, doClean and the doUI worker.
	Object lock = new Object();
	// Filtered subset of EPGData.getChannelInfos(), in the same order; adapter positions are
	// indexes into this vector.
	Vector<ChannelInfo> visibleInfos = new Vector<ChannelInfo>();
	// Runs getTime; onResume starts it, onPause stops it, and resetTimer stops it for a while
	// after tuning.
	UITimer timeGet;
	// True between onResume and onPause, so resetTimer only restarts the poll on a shown screen.
	volatile boolean resumed = false;
	// refreshSmooth reads the background channel update switch from here.
	UserAppSettings settings;
	// Set in onCreate and cleared in onDestroy; refreshList does nothing while it is null, and new
	// rows use it as their context.
	public static ChannelListActivity instance;
	// Allows one getTime worker at a time: it is cleared when a worker starts and set again on
	// every way out of that worker.
	boolean getTimeReady = true;

	// Posts the teardown to the UI thread because many callers are worker threads. The teardown
	// finishes this screen, finishes the EPG tab and main menu screens if they exist, and then
	// asks the first screen to show its error.
	private void killError() {

		if (!killed) {
			killed = true;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					finish();
					if (EPGTabControlActivity.getInstance() != null)
						EPGTabControlActivity.getInstance().finish();

					if (MainMenuActivity.getInstance() != null)
						MainMenuActivity.getInstance().finish();

					if (FirstScreenActivity.getInstance() != null)
						FirstScreenActivity.getInstance().showError();
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_channel_list);
		settings = new UserAppSettings(this);
		setmHandler(new Handler());
		loaded = false;
		// Every genre button routes to onClick, which reads that button's genre code from its
		// FilterItem.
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

		// The genre codes set below are also indexes into little_icons, so the two must stay in
		// step.
		findViewById(R.id.FilterYouth).setOnClickListener(this);

		((FilterItem) findViewById(R.id.FilterAll)).setGenre(EPGListActivity.ALL);
		((FilterItem) findViewById(R.id.FilterCulture)).setGenre(EPGListActivity.CULTURE);
		((FilterItem) findViewById(R.id.FilterLeisure)).setGenre(EPGListActivity.LEISURE);
		((FilterItem) findViewById(R.id.FilterMovie)).setGenre(EPGListActivity.MOVIE);
		((FilterItem) findViewById(R.id.FilterMusic)).setGenre(EPGListActivity.MUSIC);
		((FilterItem) findViewById(R.id.FilterLive)).setGenre(EPGListActivity.LIVE);
		((FilterItem) findViewById(R.id.FilterNews)).setGenre(EPGListActivity.NEWS);
		((FilterItem) findViewById(R.id.FilterScience)).setGenre(EPGListActivity.SCIENCE);
		((FilterItem) findViewById(R.id.FilterShow)).setGenre(EPGListActivity.SHOW);
		((FilterItem) findViewById(R.id.FilterSocial)).setGenre(EPGListActivity.SOCIAL);
		((FilterItem) findViewById(R.id.FilterSport)).setGenre(EPGListActivity.SPORT);
		((FilterItem) findViewById(R.id.FilterYouth)).setGenre(EPGListActivity.YOUTH);

		findViewById(R.id.relativeLayoutPhone).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.channelListBack))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		((ImageView) findViewById(R.id.ChannelListPhoneFilterMagnifier))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The search panel opens only once the list has loaded. The help line
						// shows while the stored name filter is shorter than three characters,
						// which is the case whenever no name filter is in force.
						if (loaded) {
							findViewById(R.id.ChannelListphoneFilterContainer)
									.setVisibility(View.VISIBLE);

							if (nameFilter.length() < 3) {
								findViewById(R.id.PhoneFilterHelp)
										.setVisibility(View.VISIBLE);
							} else
								findViewById(R.id.PhoneFilterHelp)
										.setVisibility(View.GONE);
						}
					}
				});

		// FilterAll starts selected, which matches the initial ALL value of filter.
		oldFilterButton = (FilterItem) findViewById(R.id.FilterAll);
		oldFilterButton.select();
		// Shared by the filter caption and its trash icon. When a genre filter is active this
		// reopens the search panel and clears nothing. When there is only a name filter, it
		// empties the box and nameFilter and redraws the full list.
		OnClickListener clearFilter = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loaded) {
					if (filter != EPGListActivity.ALL) {
						findViewById(R.id.ChannelListphoneFilterContainer)
								.setVisibility(View.VISIBLE);

						if (nameFilter.length() < 3) {
							findViewById(R.id.PhoneFilterHelp).setVisibility(
									View.VISIBLE);
						} else
							findViewById(R.id.PhoneFilterHelp).setVisibility(
									View.GONE);
					} else {
						findViewById(R.id.PhoneFilterHelp).setVisibility(
								View.INVISIBLE);
						((EditText) findViewById(R.id.PhoneFilterTextInput))
								.setText("");
						nameFilter = "";
						refreshList();
					}
				}
			}
		};

		// refreshSmooth(true) skips the counter and setting checks that apply to the timer path.
		// The spinner shown here is hidden by the runnable that refreshSmooth posts.
		findViewById(R.id.refresh).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.progressingAnimation).setVisibility(
						View.VISIBLE);
				findViewById(R.id.textNoChannelFound)
						.setVisibility(View.GONE);
				new Thread(new Runnable() {

					@Override
					public void run() {
						refreshSmooth(true);
					}
				}).start();

			}
		});

		// Used by the close icon and the panel background; it hides the panel and the keyboard but
		// leaves nameFilter as it is.
		OnClickListener closeFilter = new OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.ChannelListphoneFilterContainer)
						.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			}
		};

		findViewById(R.id.imageViewCloseFilter).setOnClickListener(closeFilter);
		findViewById(R.id.phoneFilterBG).setOnClickListener(closeFilter);
		((EditText) findViewById(R.id.PhoneFilterTextInput))
				.addTextChangedListener(this);
		((EditText) findViewById(R.id.PhoneFilterTextInput))
				.setOnEditorActionListener(this);

		findViewById(R.id.ChannelListPhoneFilterText).setOnClickListener(
				clearFilter);
		findViewById(R.id.ChannelListPhoneFilterThrash).setOnClickListener(
				clearFilter);
		instance = this;
		// Besides this timer, getTime also runs once from the loader thread below and once after
		// each resetTimer delay.
		timeGet = new UITimer(getmHandler(), getTime, 5000, false);

		// Calls EPGData.getChannelListReply off the UI thread, waits 2 s, then runs one poll on
		// the UI thread. That poll does nothing until loaded is true.
		new Thread(new Runnable() {

			@Override
			public void run() {
				EPGData.getChannelListReply();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				getmHandler().post(getTime);
			}
		}).start();

		list = (ListView) findViewById(R.id.channelListPhoneCHList);
		// The adapter's own data arguments are null, so getCount and getView are overridden to
		// read visibleInfos. Every change to visibleInfos must be followed by
		// notifyDataSetChanged.
		adapter = new SimpleAdapter(this, null, 0, null, null) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when one is passed in; the cast holds because this adapter
				// creates every row as a ChannelListItem.
				ChannelListItem vi = (ChannelListItem) convertView;
				if (vi == null) {
					vi = new ChannelListItem(instance);
				}
				vi.setChannelInfo(visibleInfos.get(position));
				vi.currentTimeChanged(currentTime);

				if (tunedChannelID == visibleInfos.get(position).getChannelID())
					vi.setTuned(true);
				else
					vi.setTuned(false);

				// Alternates row backgrounds by position: rows 0, 2 and 4 get one shade, rows 1, 3
				// and 5 the other.
				vi.setBG(position % 2 == 0);
				return vi;
			}

			@Override
			public int getCount() {
				return visibleInfos.size();
			}
		};

		list.setAdapter(adapter);

		// getTime never polls in demo mode, so the clock is read once here.
		if (TVConnection.Get_statusDemo()) {
			currentTime = EPGData.getTime();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		timeGet.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		timeGet.stop();
	}

	// Takes the lock, so any refreshList that is running finishes before the vector is emptied.
	void doClean() {
		synchronized (lock) {
			loaded = false;
			visibleInfos.clear();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		instance = null;

		doClean();

	}

	// Back first closes an open search panel; only the next press leaves the screen.
	@Override
	public void onBackPressed() {
		if (findViewById(R.id.ChannelListphoneFilterContainer)
				.getVisibility() == View.VISIBLE)
			findViewById(R.id.ChannelListphoneFilterContainer).setVisibility(
					View.GONE);
		else
			super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public void onClick(View v) {
		// Genre taps are ignored until the list has loaded; the ids checked here are the twelve
		// buttons wired in onCreate.
		if (loaded
				&& (v.getId() == R.id.FilterAll
						|| v.getId() == R.id.FilterCulture
						|| v.getId() == R.id.FilterLeisure
						|| v.getId() == R.id.FilterMovie
						|| v.getId() == R.id.FilterMusic
						|| v.getId() == R.id.FilterSocial
						|| v.getId() == R.id.FilterSport
						|| v.getId() == R.id.FilterShow
						|| v.getId() == R.id.FilterLive
						|| v.getId() == R.id.FilterNews
						|| v.getId() == R.id.FilterYouth || v.getId() == R.id.FilterScience)) {

			// nameFilter is kept, so after this refresh both filters apply together.
			filter = ((FilterItem) v).getGenre();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			findViewById(R.id.ChannelListphoneFilterContainer).setVisibility(
					View.GONE);
			oldFilterButton.deselect();
			oldFilterButton = (FilterItem) v;
			oldFilterButton.select();

			// Refresh list
			refreshList();
		}
	}

	// Touches views, so it must run on the UI thread; worker threads post it instead. A channel is
	// shown only if its lower-cased name contains nameFilter (when that is set) and its genre
	// equals filter (when that is not ALL). For example, nameFilter "one" with filter ALL keeps
	// every channel whose name contains "one" in any letter case.
	private void refreshList() {
		synchronized (lock) {
			if (instance != null) {
				if (!TvProxy.error) {
					refreshing = true;
					// The caption shows the genre filter whenever one is set, even if a name
					// filter is active too; little_icons[filter] supplies its icon.
					if (filter != EPGListActivity.ALL) {
						findViewById(R.id.ChannelListPhoneFilterThrash)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.ChannelListPhoneFilterMagnifier)
								.setVisibility(View.GONE);

						((ImageView) findViewById(R.id.ChannelListPhoneFilterThrash))
								.setImageDrawable(getResources().getDrawable(
										little_icons[filter]));

						String str = getResources().getString(R.string.filter)
								+ ": " + oldFilterButton.getTitle();
						((TextView) findViewById(R.id.ChannelListPhoneFilterText))
								.setText(str);
						((TextView) findViewById(R.id.ChannelListPhoneFilterText))
								.setVisibility(View.VISIBLE);
					} else if (nameFilter.length() > 0) {
						findViewById(R.id.ChannelListPhoneFilterThrash)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.ChannelListPhoneFilterMagnifier)
								.setVisibility(View.GONE);

						((ImageView) findViewById(R.id.ChannelListPhoneFilterThrash))
								.setImageDrawable(getResources().getDrawable(
										R.drawable.phone_filter_thrash));

						String str = getResources().getString(R.string.filter)
								+ ": \"" + nameFilter + "\"";
						((TextView) findViewById(R.id.ChannelListPhoneFilterText))
								.setText(str);
						((TextView) findViewById(R.id.ChannelListPhoneFilterText))
								.setVisibility(View.VISIBLE);
					} else {
						((TextView) findViewById(R.id.ChannelListPhoneFilterText))
								.setVisibility(View.GONE);
						findViewById(R.id.ChannelListPhoneFilterThrash)
								.setVisibility(View.GONE);
						findViewById(R.id.ChannelListPhoneFilterMagnifier)
								.setVisibility(View.VISIBLE);
					}
					visibleInfos.clear();
					for (int i = 0; i < EPGData.getChannelInfos().size(); i++) {
						// nameFilter is already lower-case, so lower-casing the channel name makes
						// the match ignore case.
						if (nameFilter.length() > 0
								&& !EPGData.getChannelInfos().get(i)
										.getChannelName().toLowerCase()
										.contains(nameFilter))
							continue;
						if (filter != EPGListActivity.ALL
								&& (filter != EPGData.getChannelInfos().get(i)
										.getGenre()))
							continue;
						visibleInfos.add(EPGData.getChannelInfos().get(i));
					}

					if (visibleInfos.size() == 0)
						findViewById(R.id.textNoChannelFound).setVisibility(
								View.VISIBLE);
					else
						findViewById(R.id.textNoChannelFound).setVisibility(
								View.GONE);
					findViewById(R.id.progressingAnimation).setVisibility(
							View.GONE);
					// Hides the first-load views; the list then stays visible until the reload
					// path in refreshSmooth hides it again.
					findViewById(R.id.textChannelLoading).setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
					refreshing = false;
					list.invalidate();
					adapter.notifyDataSetChanged();
					return;
				}
				// Reached only when the activity is live and TvProxy.error is set.
				killError();
			}
		}
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	};

	// Runs on every keystroke, but changes the filter only after loading and while the box has
	// focus. Text shorter than three characters clears an active name filter, and three or more
	// characters set it. Only tablets redraw here; phones apply the filter when onEditorAction
	// calls refreshList. Example: typing "sp" leaves nameFilter empty, and adding "o" stores
	// "spo".
	public void afterTextChanged(Editable s) {

		if (s.toString().length() == 0)
			findViewById(R.id.PhoneFilterHelp).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.PhoneFilterHelp).setVisibility(View.INVISIBLE);

		if (loaded && findViewById(R.id.PhoneFilterTextInput).isFocused()) {

			if (s.length() < 3) {
				if (nameFilter.length() > 0) {
					nameFilter = "";
					if (DeviceManager.isTablet()) // Refresh only when tablet
						refreshList();

				}

			} else {
				nameFilter = s.toString().toLowerCase();
				if (DeviceManager.isTablet())
					refreshList();
			}
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	// Rebuilds the visible list from EPGData. loaded is cleared first so taps and polls wait. The
	// worker records the channel count as chnum under the lock, then posts the refresh, which
	// scrolls to the tuned channel and sets loaded again.
	public void doUI() {
		if (TvProxy.error) {

			killError();
		} else {
			loaded = false;

			new Thread() {
				@Override
				public void run() {
					synchronized (ChannelListActivity.this.lock) {
						chnum = EPGData.getChannelInfos().size();
						getmHandler().post(new Runnable() {

							@Override
							public void run() {
								refreshList();
								if (tunedChannelID != -1) {
									// Scrolls the tuned row to about four rows below the top:
									// tuned 10 selects position 6, and tuned 2 gives -2, which is
									// clamped to 0.
									int id = tunedChannelID - 4;
									if (id < 0)
										id = 0;
									list.setSelection(id);
								}
								loaded = true;
							}
						});
					}

				}
			}.start();
			// Runs the poll on the calling thread; getTime returns at once if loaded is still
			// false at that moment.
			getTime.run();

		}

	}

	// Hands the channel to the EPG screen through static fields. channelID is the channel's
	// position in visibleInfos, or -1 if it is not shown. Tablets with JSON support switch tabs;
	// other devices start EPGListActivity with a slide animation.
	public void runEPG(ChannelInfo info) {
		EPGListActivity.parameterName = info.getChannelName();
		EPGListActivity.parameterNum = info.getChannelNum();
		EPGListActivity.parameterType = info.getServiceType();
		EPGListActivity.channelID = visibleInfos.indexOf(info);

		if (DeviceManager.isTablet() && DeviceManager.isJSONSupported())
			EPGTabControlActivity.tabControlActivity.openTab(EPGTabControlActivity.TAB_EPGLIST);
		else {
			Intent intent_lastMode = new Intent(this, EPGListActivity.class);
			startActivity(intent_lastMode);
			ExecAnimation.overridePendingTransition(this, R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	// setChannel runs on a worker, which checks for an error after the call returns; demo mode
	// does nothing. resetTimer then holds off the next poll.
	public void tuneChannel(final ChannelInfo info) {
		if (TvProxy.error)
			killError();
		else if (!TVConnection.Get_statusDemo()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					TvProxy tv = new TvProxy();
					tv.setChannel(info);
					if (TvProxy.error)
						killError();
				}
			}).start();
			resetTimer();

		}
	}

	// Timer path: goes ahead only when the counter and the background-update setting allow it.
	protected void refreshSmooth() {
		refreshSmooth(false);

	}

	// getTime increments this just before calling refreshSmooth(), which decrements it. Starting
	// from 0 it goes to 1 and back to 0, so the check passes; no other code changes it.
	int refreshCnt = 0;

	protected void refreshSmooth(final boolean force) {

		if (TvProxy.error)
			killError();
		else {
			if (!force) {
				refreshCnt--;
				if (!(refreshCnt == 0
				&& settings
						.isEnabled(UserAppSettings.UserSettingParam.USER_SETT_BACKGROUNDCHANNELUPDATE)))
					return;
			}
			// The worker skips its poll while the first load is pending, while refreshList runs,
			// or while a channel list load is in progress.
			new Thread() {
				@Override
				public void run() {
					if (loaded && !refreshing) {
						TvProxy tv = new TvProxy();
						if (!TvProxy.isChannelListBeingLoaded()) {
							ChannelNowEventList cnel = tv.getChannelAndNowList(
									false);

							Vector<ChannelInfo> channelInfos = EPGData
									.getChannelInfos();
							if (TvProxy.error)
								killError();
							else {
								resetTimer();
								// This local force is separate from the method parameter. It is
								// set when the first channel's source in the TV reply differs from
								// that of the stored list, and it sends the code down the full
								// reload path.
								boolean force = false;
								if (cnel.getNowEventList().size() > 0
										&& channelInfos.size() > 0
										&& cnel.getNowEventList().get(0)
												.getChannel().getSource()
												.compareTo(
														channelInfos.get(0)
																.getSource()) != 0) {
									force = true;
								}

								// Patches in place only when the source matches and the TV still
								// reports chnum channels; otherwise the else branch reloads the
								// whole list.
								if (!(force || chnum != cnel
										.getNowEventList().size())) {

									boolean changed = false;
									// Channels are compared position by position
									for (int i = 0; i < channelInfos.size(); i++) {

										ChannelNowEvent element = cnel
												.getNowEventList().elementAt(
														i);
										// An entry counts as changed if its name or number
										// differs, if having a non-empty event name disagrees with
										// isEPGAvailable, or if EPG is available and the stored
										// begin differs from the UTC start in ms. cnel is read at
										// channelInfos' indexes, so channelInfos must still hold
										// the chnum entries recorded in doUI.
										if (element.getChannel().getName()
												.compareTo(
														channelInfos.get(i)
																.getChannelName()) != 0
												|| element.getChannel()
														.getChannelNumber() != channelInfos
														.get(i).getChannelNum()
												|| ((element.getEvent()
														.getName().length() != 0) != channelInfos
														.get(i).isEPGAvailable())
												|| (channelInfos.get(i)
														.isEPGAvailable() && (channelInfos
														.get(i)
														.getProgramBegin() != element
														.getEvent()
														.getUtcStartTime() * 1000l))) {

											// Setting the ID to the index keeps getView's tuned
											// check in step with getTime's index lookups.
											channelInfos.get(i).setChannelID(i);
											channelInfos.get(i).setChannelName(
													element.getChannel()
															.getName());
											channelInfos.get(i)
													.setServiceType(
															element.getChannel()
																	.getServiceType());

											channelInfos.get(i).setChannelNum(
													element.getChannel()
															.getChannelNumber());

											channelInfos.get(i).setSource(
													element.getChannel()
															.getSource());

											channelInfos.get(i)
													.setProgramDescSmall(
															element.getEvent()
																	.getDescription());

											// Event fields are overwritten only when the event has
											// a name; otherwise the previous program values stay.
											if (element.getEvent().getName()
													.length() != 0) {
												channelInfos
														.get(i)
														.setProgramBegin(
																element
																		.getEvent()
																		.getLocalStartTime() * 1000l);
												// Seconds to milliseconds, widened to long before
												// the multiply and then narrowed to int: 5,400 s
												// becomes 5,400,000 ms.
												channelInfos
														.get(i)
														.setProgramDuration(
																(int) (((long) element
																		.getEvent()
																		.getDurationTime()) * 1000));
												channelInfos
														.get(i)
														.setGenre(
																element.getEvent()
																		.getGenre());
												channelInfos
														.get(i)
														.setProgramName(
																element.getEvent()
																		.getName());
											}
											changed = true;
										}
									}

									if (changed) {
										getmHandler().post(new Runnable() {
											@Override
											public void run() {
												list.postInvalidate();
												adapter.notifyDataSetChanged();
											}
										});

									}
									// Posted even when nothing changed, so a spinner shown by the
									// refresh button is cleared.
									getmHandler().post(new Runnable() {
										@Override
										public void run() {
											findViewById(
													R.id.progressingAnimation)
													.setVisibility(View.GONE);
											if (visibleInfos.size() == 0)
												findViewById(
														R.id.textNoChannelFound)
														.setVisibility(
																View.VISIBLE);
											else
												findViewById(
														R.id.textNoChannelFound)
														.setVisibility(
																View.GONE);
										}
									});
									return;
								} else {

									// Reload path: clears the tuned index, because entries may
									// move during the reload, and hides the list behind the
									// spinner.
									getmHandler().post(new Runnable() {
										@Override
										public void run() {
										tunedChannelID = -1;
										findViewById(R.id.progressingAnimation)
												.setVisibility(View.VISIBLE);
										findViewById(R.id.textNoChannelFound)
												.setVisibility(View.GONE);
										list.setVisibility(View.INVISIBLE);
										new Thread(new Runnable() {

											@Override
											public void run() {
												// Waits in 100 ms steps for any running channel list
												// load to end before handing cnel to
												// EPGData.getChannelListReply.
												while (TvProxy
														.isChannelListBeingLoaded()) {
													try {
														Thread.currentThread();
														Thread.sleep(100);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
												getmHandler().post(
														new Runnable() {
															@Override
															public void run() {
																list.postInvalidate();
																adapter.notifyDataSetChanged();
															}
														});
												EPGData.getChannelListReply(cnel);

											}
										}).start();

										}

									});
								}
							}
						}

					}
				}
			}.start();
		}
	}

	// Marks the given row's channel as tuned at once and redraws, then holds off polling through
	// resetTimer.
	public void setTunedChannelItem(ChannelListItem tunedChannelItem) {

		tunedChannelID = tunedChannelItem.getInfo().getChannelID();
		list.invalidate();
		adapter.notifyDataSetChanged();

		resetTimer();
	}

	// Stops the periodic poll, runs one poll 6 s later, then restarts the timer if the screen is
	// still resumed (onResume restarts it otherwise). This gives the TV time to settle after tuning.
	void resetTimer() {
		// This function is used to reset scheduled list refresh after we tune a
		// channel
		timeGet.stop();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (resumed) {
					getmHandler().post(getTime);
					timeGet.start();
				}
			}

		}).start();
	}

	// Polls the TV time and the tuned channel, then triggers a background list refresh
	final Runnable getTime = new Runnable() {
		// Each accepted poll starts one worker and also calls refreshSmooth() right away, so the
		// channel list refresh runs alongside the clock and tuned-channel check, not after it.
		public void run() {
			if (getTimeReady && loaded && !TvProxy.error
					&& !TVConnection.Get_statusDemo()) {
				getTimeReady = false;
				new Thread(new Runnable() {

					@Override
					public void run() {
						int test = 0;
						while (true) {
							if (TvProxy.isChannelListBeingLoaded()) {
								// Gives up on the fifth check that finds a load in progress: at
								// most four one-second sleeps, about 4 s, before the poll is
								// dropped.
								if (++test == 5) {
									getTimeReady = true;
									return;
								}
								try {
									Thread.currentThread();
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else
								break;
						}
						// Every TV call is followed by an error check, and each early return sets
						// getTimeReady again so later polls can run.
						long newTime = EPGData.getTime();
						if (TvProxy.error) {
							killError();
							getTimeReady = true;
							return;
						}
						// Rows read currentTime in getView, so a new value needs a repaint.
						if (currentTime != newTime) {
							currentTime = newTime;
							getmHandler().post(new Runnable() {

								@Override
								public void run() {
									list.invalidate();
									adapter.notifyDataSetChanged();
								}
							});
						}

						CurrentChannelInfo info = EPGData.getCurrentChannel();
						if (TvProxy.error) {
							killError();
							getTimeReady = true;
							return;
						}
						boolean changed = false;
						boolean force = false;
						// An empty source from the TV does not count as a change. A different
						// non-empty source reloads the channel list on the UI thread and ends this
						// poll.
						if (EPGData.getChannelInfos().size() > 0
								&& info.getChannel().getSource().length() > 0
								&& EPGData.getChannelInfos().get(0).getSource()
										.compareTo(
												info.getChannel().getSource()) != 0) {
							force = true;
						}
						if (force) {
							getmHandler().post(new Runnable() {
								@Override
								public void run() {

													tunedChannelID = -1;

													EPGData.getChannelListReply();
													list.invalidate();
													adapter.notifyDataSetChanged();
													findViewById(R.id.progressingAnimation)
															.setVisibility(
																	View.VISIBLE);
													list.setVisibility(View.INVISIBLE);

												}
											});
							getTimeReady = true;
							return;
						}

						// oldTune records whether the tuned channel was known before this poll;
						// the list scrolls only when the channel is first found.
						int oldTune = tunedChannelID;
						// A known index is dropped when the entry at that index no longer has the
						// TV's channel number and service type.
						if (tunedChannelID != -1) {
							if (EPGData
									.getChannelInfos()
									.get(tunedChannelID)
									.getChannelNum() != info.getChannel()
									.getChannelNumber()
									|| EPGData.getChannelInfos()
											.get(tunedChannelID)
											.getServiceType()
											.compareTo(
													info.getChannel()
															.getServiceType()) != 0) {
								changed = true;
								tunedChannelID = -1;
							}
						}

						// Linear search by number and service type; the loop has no break, so the
						// last matching entry wins.
						if (tunedChannelID == -1) {
							for (int i = 0; i < EPGData.getChannelInfos()
									.size(); i++)
								if (EPGData.getChannelInfos().get(i)
										.getChannelNum() == info.getChannel()
										.getChannelNumber()
										&& EPGData.getChannelInfos().get(i)
												.getServiceType()
												.compareTo(
														info.getChannel()
																.getServiceType()) == 0) {
									tunedChannelID = i;
									changed = true;
								}
						}

						if (changed) {
							getmHandler().post(new Runnable() {

								@Override
								public void run() {

									list.invalidate();
									adapter.notifyDataSetChanged();
									if (oldTune == -1) {
										int id = tunedChannelID - 4;
										if (id < 0)
											id = 0;
										list.setSelection(id);
									}
								}
							});
						}

						getTimeReady = true;
					}

				}).start();
				refreshCnt++;
				refreshSmooth();
			}
		}
	};

	// Indexed by genre code; refreshList reads it only when filter is not ALL.
	int[] little_icons = new int[] { R.drawable.phone_filter_thrash,
			R.drawable.little_movie, R.drawable.little_news,
			R.drawable.little_show, R.drawable.little_sport,
			R.drawable.little_youth, R.drawable.little_music,
			R.drawable.little_culture, R.drawable.little_social,
			R.drawable.little_science, R.drawable.little_leisure,
			R.drawable.little_live };

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public static ChannelListActivity getInstance() {
		return instance;
	}

	// Commits the search box on the keyboard action. Fewer than three characters clear the box and
	// the name filter; otherwise the text is stored lower-cased. The genre filter goes back to ALL
	// so the name filter applies alone. Returning false leaves the action unconsumed for the
	// system.
	@Override
	public boolean onEditorAction(TextView textView, int actionId,
			KeyEvent event) {
		EditText v = (EditText) findViewById(R.id.PhoneFilterTextInput);
		v.clearFocus();
		String s = v.getText().toString();
		
		if (s.length() < 3) {
			findViewById(R.id.PhoneFilterHelp).setVisibility(View.VISIBLE);
			((EditText) findViewById(R.id.PhoneFilterTextInput)).setText("");
			nameFilter = "";
		}
		else
		{
			findViewById(R.id.PhoneFilterHelp).setVisibility(View.INVISIBLE);
			nameFilter = s.toString().toLowerCase();
		}
		
		filter = EPGListActivity.ALL;
		oldFilterButton.deselect();
		oldFilterButton = (FilterItem) findViewById(R.id.FilterAll);
		oldFilterButton.select();
		
		refreshList();
		findViewById(R.id.ChannelListphoneFilterContainer).setVisibility(
				View.INVISIBLE);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		return false;
	}

}
