/*
 * Renders one programme in a channel's EPG list: its name, start time, length, short description
 * and a record or reminder icon. setEPGInfo fills every view from an EPGItem and only then stores
 * it. A tap sends that item's event id to EPGListActivity, so the row must be filled before it can
 * be clicked.
 */
package mellevel.android.grundig.remote.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mellevel.android.epg.EPGItem;
import mellevel.android.grundig.remote.EPGListActivity;
import mellevel.android.grundig.remote.R;
import mellevel.android.utility.Debug;
import mellevel.android.utility.DeviceManager;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class EPGListItem extends RelativeLayout implements View.OnClickListener{
	private EPGItem info;
	/**
	 * Schedule states for setRecordState; any value other than SCHED_RECORD or SCHED_REMIND hides
	 * both icons.
	 */
	public static final int
				NOSCHED = 0,
				SCHED_RECORD = 1,
				SCHED_REMIND = 2;

	public EPGListItem(Context context) {
		super(context);
		setupView(context);
	}
	
	public EPGListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(DeviceManager.isTablet()) inflater.inflate(R.layout.epg_list_item_layout_tablet, this);
		else inflater.inflate(R.layout.epg_list_item_layout, this);
		setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
	    // Reads the stored item, so setEPGInfo must have run first.
	    EPGListActivity.getInstance().eventClicked(info.getEventID());
	}
	public void setEPGInfo(EPGItem info){
		((TextView)findViewById(R.id.EPGItemProgramName)).setText(info.getName());
		SimpleDateFormat dateformatter = new SimpleDateFormat("HH:mm");
	    // GMT keeps the start time's clock value unshifted by the device's time zone.
	    dateformatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		((TextView)findViewById(R.id.EPGItemTime)).setText(dateformatter.format(info.getTime()));
		TextView progDurText 	= ((TextView)findViewById(R.id.EPGItemDur));
	    // The same minute conversion as in the channel rows: 5400000 ms gives 1h30', 7200000 gives
	    // 2h, 1200000 gives 20', and 24 hours or more leaves the text empty.
	    int progDur 			= info.getDur() / (60 * 1000);
	    if(progDur >= 60){
	    	int hour 				= progDur / 60;
	    	int min 				= progDur - (hour * 60);
	    	Debug.Logger("Channel ITEM ", "ProgDuration: " + progDur + " hour: " + hour + " min: " + min);
	    	if( hour >= 24){
	    	    progDurText.setText("");
	    	}else{
	    	    progDurText.setText(Integer.toString(hour) + "h" + ((min == 0)?"":(Integer.toString(min) + "'")));
	    	}
	    }else{
	    		progDurText.setText(Integer.toString(progDur) + "'");
	    }
		((TextView)findViewById(R.id.EPGItemProgramShortDesc)).setText(info.getShortDesc());
		// Recording wins when both flags are set; otherwise a reminder is shown, else no icon.
		if(info.isRecord()) setRecordState(SCHED_RECORD);
		else if(info.isRemind()) setRecordState(SCHED_REMIND);
		else setRecordState(NOSCHED);
		this.info = info;
	}
	public EPGItem getInfo(){
		return info;
	}
	/**
	 * Only tablets colour the background, choosing the colour from isDark alone.
	 */
	public void setBG(boolean isDark, boolean isSelected) {
		if(DeviceManager.isTablet()){
			if (isDark) findViewById(R.id.EPGItemBG).setBackgroundColor(getResources().getColor(R.color.gray_channel_dark_back));
			else  findViewById(R.id.EPGItemBG).setBackgroundColor(getResources().getColor(R.color.gray_channel_light_back));
		}
	}
	public void setRecordState(int type){
	    if(type == SCHED_RECORD){
	        findViewById(R.id.remindIcon).setVisibility(View.GONE);
	        findViewById(R.id.recordIcon).setVisibility(View.VISIBLE);
	    }else if(type == SCHED_REMIND){
            findViewById(R.id.remindIcon).setVisibility(View.VISIBLE);
            findViewById(R.id.recordIcon).setVisibility(View.GONE);
        }else{
    	    findViewById(R.id.remindIcon).setVisibility(View.GONE);
    	    findViewById(R.id.recordIcon).setVisibility(View.GONE);
        }
	}
	/**
	 * Phone layouts only: removes the divider line view from this row entirely instead of hiding
	 * it.
	 */
	public void hideLine(){
	    if(!DeviceManager.isTablet()){
	        removeView(findViewById(R.id.EPGItemLine));
	    }
	}
}
