/*
 * Shows the TV's scheduled recordings as RecordListItem rows sorted by start time, and lets a
 * row's schedule be deleted. onCreate clears the layout, shows the progress animation and calls
 * EPGData.getRecordListReply(). doUI then sorts EPGData's record infos in place, rebuilds
 * allRecordList from them and posts refreshList to mHandler, which adds the rows and hides the
 * animation. deleteSchedule looks the recording up again on a worker thread, deletes it through
 * TvProxy and starts the same reload. The refresh button repeats the reload, and on a TvProxy
 * error killError closes the screens instead.
 */
package mellevel.android.grundig.remote;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mellevel.android.comm.TVConnection;
import mellevel.android.comm.TvProxy;
import mellevel.android.epg.ChannelInfo;
import mellevel.android.epg.ChannelNowEvent;
import mellevel.android.epg.ChannelNowEventList;
import mellevel.android.epg.EPGData;
import mellevel.android.epg.EPGItem;
import mellevel.android.epg.RecordInfo;
import mellevel.android.grundig.remote.base.RecordListItem;
import mellevel.android.grundig.remote.base.RemoteBaseActivity;

import java.util.List;
import java.util.Vector;

@SuppressLint({ "NewApi", "NewApi", "NewApi" })
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ScheduleListActivity extends RemoteBaseActivity implements OnClickListener {
	private Handler mHandler = null;
	private int filter = 0;
	private List<RecordListItem> allRecordList = new Vector<RecordListItem>();
	private LinearLayout recordList;
	private boolean loaded;
	String nameFilter = "";
	int currentDay = 0;

	// Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no such
	// screen is alive.
	public static ScheduleListActivity instance;

	// Public and static, reset to System.currentTimeMillis() on every onCreate.
	public static long currentTime;

	public static ScheduleListActivity getInstance() {
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public List<RecordListItem> getRecordlist() {
		return getAllRecordList();
	}

	public void setRecordlist(Vector<RecordListItem> allRecordList) {
		setAllRecordList(allRecordList);
	}

	// Posted to mHandler because deleteSchedule calls this from its worker thread. The runnable
	// finishes this screen, then the EPG tab and main menu screens where they exist, and then has
	// the first screen show its error.
	private void killError() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				finish();
				if (EPGTabControlActivity.getInstance() != null)
					EPGTabControlActivity.getInstance().finish();
				if (MainMenuActivity.getInstance() != null)
					MainMenuActivity.getInstance().finish();
				if (FirstScreenActivity.getInstance() != null) {
					FirstScreenActivity.getInstance().showError();
				}
			}

		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_list);

		findViewById(R.id.relativeLayoutPhone).setVisibility(View.VISIBLE);
		setRecordList((LinearLayout) findViewById(R.id.recordListPhoneCHList));
		((ImageView) findViewById(R.id.recordListBack)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// mHandler must exist before the first request below, since doUI, killError and
		// deleteSchedule all post to it.
		setmHandler(new Handler());
		loaded = false;
		currentDay = 0;

		currentTime = System.currentTimeMillis();

		instance = this;
		getRecordList().removeAllViews();
		findViewById(R.id.progressingAnimation).setVisibility(View.VISIBLE);
		EPGData.getRecordListReply();

		findViewById(R.id.refresh).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getRecordList().removeAllViews();
				findViewById(R.id.progressingAnimation).setVisibility(View.VISIBLE);
				EPGData.getRecordListReply();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		if (!loaded) {
			return;
		}
	}

	// Row backgrounds alternate: index 0 gets false, 1 gets true, 2 gets false, and so on. Every
	// row's divider is shown, then the last row's is hidden, so dividers appear only between
	// items.
	private void refreshList() {
		getRecordList().removeAllViews();
		boolean bg = false;
		List<RecordListItem> list = getAllRecordList();
		for (int i = 0; i < list.size(); ++i) {
			list.get(i).setBG(bg, false);
			if (bg)
				bg = false;
			else
				bg = true;
			getRecordList().addView(list.get(i));
			list.get(i).findViewById(R.id.line).setVisibility(View.VISIBLE);
		}
		if (list.size() > 0)
			list.get(list.size() - 1).findViewById(R.id.line).setVisibility(View.GONE);
		// A blank size-24 TextView after the rows leaves empty space below the last item.
		TextView tt = new TextView(this);
		tt.setText(" ");
		tt.setTextSize(24);
		getRecordList().addView(tt);
		findViewById(R.id.progressingAnimation).setVisibility(View.GONE);
	}

	// On a TvProxy error nothing is rebuilt, and the screens are closed instead.
	public void doUI() {
		if (TvProxy.error) {
			killError();
			return;
		}

		// EPGData's reply thread clears and refills its list under this lock, so a second reply
		// waits until the list is sorted and copied.
		synchronized (FirstScreenActivity.getInstance()) {
			// Insertion sort by getProgramBegin, ascending and stable. Begins 30, 10, 20: at i=1
			// the 30 shifts right and 10 goes first, giving 10, 30, 20. At i=2 the 30 shifts
			// right, the loop stops at 10, and 20 lands at index 1, giving 10, 20, 30.
			for (int i = 1; i < EPGData.getAllRecordInfo().size(); ++i) {
				int j = i - 1;
				RecordInfo rec = EPGData.getAllRecordInfo().get(i);
				while (j >= 0 && rec.getProgramBegin() < EPGData.getAllRecordInfo().get(j).getProgramBegin()) {
					EPGData.getAllRecordInfo().set(j + 1, EPGData.getAllRecordInfo().get(j));
					--j;
				}
				EPGData.getAllRecordInfo().set(j + 1, rec);
			}

			// Checks the sorted result and logs one line for each adjacent pair still out of
			// order; the list itself is not changed.
			for (int i = 1; i < EPGData.getAllRecordInfo().size(); ++i) {
				if (EPGData.getAllRecordInfo().get(i).getProgramBegin() < EPGData
						.getAllRecordInfo().get(i - 1).getProgramBegin())
					Log.e("err", "err");
			}

			// Fresh RecordListItem rows replace the old ones, one per record info, in sorted
			// order.
			getAllRecordList().clear();
			for (int i = 0; i < EPGData.getAllRecordInfo().size(); ++i) {
				RecordInfo rec = EPGData.getAllRecordInfo().get(i);
				RecordListItem newItem = new RecordListItem(this);
				newItem.setRecordInfo(rec);
				getAllRecordList().add(newItem);
			}
		}

		loaded = true;
		// Adding the rows to the layout is posted to mHandler rather than done here.
		getmHandler().post(new Runnable() {

			@Override
			public void run() {

				refreshList();
			}

		});

		loaded = true;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public List<RecordListItem> getAllRecordList() {
		return allRecordList;
	}

	public void setAllRecordList(List<RecordListItem> allRecordList) {
		this.allRecordList = allRecordList;
	}

	public LinearLayout getRecordList() {
		return recordList;
	}

	public void setRecordList(LinearLayout recordList) {
		this.recordList = recordList;
	}

	public void deleteSchedule(RecordInfo info) {
		// find the schedule from GetScheduleList

		// The TV requests run off the main thread; the list is redrawn back on it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Fetches the TV's current schedule, so the delete request is built from the TV's
				// own channel and event data.
				TvProxy tv = new TvProxy();
				ChannelNowEventList cnl = tv.getRecordList(false);
				if (!TvProxy.error) {

					boolean exist = false;
					ChannelNowEvent found = null;
					for (ChannelNowEvent event : cnl.getNowEventList()) {
						// The first event that matches channel number, event id and name prefix
						// wins; a stored name such as "News extra" matches an event named "News".
						if (info.getChannelNum() == event.getChannel().getChannelNumber()) {
							if (info.getId() == event.getEvent().getId()) {
								if (info.getProgramName().startsWith(event.getEvent().getName())) {
									exist = true;
									found = event;
									break;
								}
							}
						}
					}

					// With no match nothing is sent, but the list is still reloaded.
					if (exist) {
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
						// The demo flag from TVConnection is passed along with the channel and
						// event.
						proxy.deleteSchedule(chInfo, epgInfo, TVConnection.Get_statusDemo());
					}

					// The reload touches views, so it is posted back to mHandler.
					getmHandler().post(new Runnable() {

						@Override
						public void run() {
							getRecordList().removeAllViews();
							findViewById(R.id.progressingAnimation).setVisibility(View.VISIBLE);
							EPGData.getRecordListReply();
						}
					});
				} else
					killError();
			}
		}).start();
	}
}
