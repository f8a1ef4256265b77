/*
 * Renders one channel row: number, name, service type and, when EPG data exists, the current
 * programme's start time and length, plus a short description and progress bar on tablets.
 * setChannelInfo fills the views from a ChannelInfo, and currentTimeChanged later moves the tablet
 * progress bar. setBG and setTuned share the isDark and isSelected flags to pick the colours. A
 * tap on the row tunes the channel and marks this item as tuned, and a tap on the right-hand icon
 * opens that channel's EPG; both go through ChannelListActivity's static instance.
 */
package mellevel.android.grundig.remote.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mellevel.android.epg.ChannelInfo;
import mellevel.android.grundig.remote.ChannelListActivity;
import mellevel.android.grundig.remote.R;
import mellevel.android.utility.Debug;
import mellevel.android.utility.DeviceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class ChannelListItem extends RelativeLayout implements View.OnClickListener{
	private TextView channelNum;
	private TextView channelName;
	private TextView channelServType;
	
	private TextView programName;
	private TextView programDescSmall;
	private TextView programTime;
	private TextView programDur;
	public ProgressBar programTimeBar;

	private View bg;
	private RelativeLayout fullbg;
	/**
	 * Last colour band passed to setBG, kept so setTuned can repaint with the same band.
	 */
	boolean isDark = false;
	/**
	 * True while this row is the tuned channel; setBG reads it to choose the highlight colours.
	 */
	boolean isSelected = false;
	/**
	 * Set by setChannelInfo and may be null; the display methods check for null, but the click
	 * handlers pass it on as is.
	 */
	ChannelInfo info;
	public String getName(){
		return info.getChannelName();
	}
	
	public int getId(){
		return super.getId();
	}
	
	public ChannelListItem(Context context) {
		super(context);
		setupView(context);
	}
	
	public ChannelListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	/**
	 * Inflates the tablet or phone layout into this view before any lookup, because findViewById
	 * searches only the inflated children.
	 */
	private void setupView(Context context) {
		setOnClickListener(this);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(DeviceManager.isTablet()) inflater.inflate(R.layout.channel_list_item_layout_tablet, this);
		else inflater.inflate(R.layout.channel_list_item_layout, this);
		channelNum			= (TextView)findViewById(R.id.channelListChannelNum);
		channelName			= (TextView)findViewById(R.id.channelListChannelName);
		programName			= (TextView)findViewById(R.id.programName);
		programDescSmall	= (TextView)findViewById(R.id.programDescSmall);
		programTime			= (TextView)findViewById(R.id.programTime);
		programDur			= (TextView)findViewById(R.id.programDur);
		channelServType		= (TextView)findViewById(R.id.channelListChannelServiceType);
		programTimeBar		= (ProgressBar)findViewById(R.id.programTimeBar);
		fullbg 				= (RelativeLayout)findViewById(R.id.fullBG);
		bg					= findViewById(R.id.channelListBG);
		
		// A max of 100 matches the percentage that currentTimeChanged writes into the bar.
		if(DeviceManager.isTablet())  programTimeBar.setMax(100);
		
		ImageView rightIcon = (ImageView) findViewById(R.id.channelRight);
		// The icon has its own listener, so tapping it opens the EPG instead of tuning through the
		// row's onClick.
		rightIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChannelListActivity.instance.runEPG(info);
			}
		});
	}
	/**
	 * Replaces the shown channel; a null info is stored but leaves every view unchanged.
	 */
	public void setChannelInfo(ChannelInfo info){
		this.info = info;
		if(info != null){
			if(!DeviceManager.isTablet()){
				// Numbers above 999 get a smaller font so they fit: 14 instead of 18 on phones, 16
				// instead of 20 on tablets.
				if(info.getChannelNum() > 999)channelNum.setTextSize(14);
				else channelNum.setTextSize(18);
			}else{
				if(info.getChannelNum() > 999)channelNum.setTextSize(16);
				else channelNum.setTextSize(20);
			}
			channelNum.setText(Integer.toString(info.getChannelNum()));
			channelName.setText(info.getChannelName());
			channelServType.setText(info.getServiceType());
			// Without EPG data the programme views are hidden; the description and bar are changed
			// only on tablets, the same as in the visible branch.
			if(!info.isEPGAvailable()){
				programName.setVisibility(View.GONE);
				if(DeviceManager.isTablet()){
					programDescSmall.setVisibility(View.GONE);
					programTimeBar.setVisibility(View.GONE);
				}
				programDur.setVisibility(View.GONE);
				programTime.setVisibility(View.GONE);
			}else{
				programName.setVisibility(View.VISIBLE);
                if(DeviceManager.isTablet()){
                    programDescSmall.setVisibility(View.VISIBLE);
                    programTimeBar.setVisibility(View.VISIBLE);
                    }
				programDur.setVisibility(View.VISIBLE);
				programTime.setVisibility(View.VISIBLE);
				programName.setText(info.getProgramName());
				if(DeviceManager.isTablet()){
					programDescSmall.setText(info.getProgramDescSmall());
				}
				Calendar beginDate = Calendar.getInstance();
			    SimpleDateFormat dateformatter = new SimpleDateFormat("HH:mm");
			    // Formatting in GMT shows the begin value's time of day with no local offset, e.g.
			    // 72000000 ms prints 20:00.
			    dateformatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			    beginDate.setTimeInMillis(info.getProgramBegin());
			    programTime.setText(dateformatter.format(beginDate.getTime()));
			    // The duration arrives in milliseconds and is cut to whole minutes. Example:
			    // 5400000 ms gives 90, so hour 1, min 30 and the text 1h30'; 3600000 gives 1h with
			    // no minutes; 2700000 gives 45'; 24 hours or more shows nothing.
			    int progDur 			= info.getProgramDuration() / (60 * 1000);
			    if(progDur >= 60){
			    	int hour 				= progDur / 60;
			    	int min 				= progDur - (hour * 60);
			    	Debug.Logger("Channel ITEM ", "ProgDuration: " + progDur + " hour: " + hour + " min: " + min);
			    	if( hour >= 24){
			    		programDur.setText("");
			    	}
			    	else{
			    		programDur.setText(Integer.toString(hour) + "h" + ((min == 0)?"":(Integer.toString(min) + "'")));
			    	}
			    }else{
			    	programDur.setText(Integer.toString(progDur) + "'");
			    }	
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		// Tunes first, then records this item as the tuned one; info is whatever setChannelInfo
		// last stored.
		ChannelListActivity.instance.tuneChannel(info);
		ChannelListActivity.instance.setTunedChannelItem(this);
	}
	/**
	 * Moves the tablet progress bar to the share of the programme already elapsed. Example: begin
	 * 0, duration 3600000 and currentTime 1800000 give (1800000*100)/3600000 = 50. A zero duration
	 * is replaced by 1 to avoid dividing by zero, and the result is clamped to 0..100 for times
	 * before the start or after the end.
	 */
	public void currentTimeChanged(long currentTime){
		if(info != null && info.isEPGAvailable()){
			if(DeviceManager.isTablet()){
				int dur = info.getProgramDuration();
				if(dur == 0)dur = 1;
				int percentage = (int)(((currentTime - info.getProgramBegin()) * 100)/dur);
				if(percentage < 0)percentage=0;
				else if(percentage > 100)percentage = 100;
				programTimeBar.setProgress(percentage);
				if(!DeviceManager.isTablet())programDur.setText(Long.toString(info.getProgramDuration() - ((currentTime - info.getProgramBegin()) / (60 * 1000))) + "\'");
				}
		}
	}
	public ChannelInfo getInfo(){
		return info;
	}
	/**
	 * Untuned tablet rows alternate dark and light bands, and a tuned tablet row drops those
	 * colours for an orange full background. Phone rows ignore isDark and switch only the full
	 * background: dark grey when tuned, white otherwise.
	 */
	public void setBG(boolean isDark) {
		this.isDark = isDark;
		if(DeviceManager.isTablet()){
			if (!isSelected) {
				if (isDark) bg.setBackgroundColor(getResources().getColor(R.color.gray_channel_dark_back));
				else  bg.setBackgroundColor(getResources().getColor(R.color.gray_channel_light_back));
				channelNum.setBackgroundColor(getResources().getColor(R.color.gray_channel_dark_back));
				fullbg.setBackgroundColor(Color.WHITE);
			} else{
				channelNum.setBackgroundColor(Color.TRANSPARENT);
				bg.setBackgroundColor(Color.TRANSPARENT);
				fullbg.setBackgroundColor(getResources().getColor(R.color.orange));
				}
		}else{
			if (isSelected) fullbg.setBackgroundColor(getResources().getColor(R.color.gray_channel_dark_back));
			else fullbg.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}
	/**
	 * Repaints only when the tuned state actually changes, reusing the stored isDark band.
	 */
	public void setTuned(boolean b) {
		if(this.isSelected != b){
			this.isSelected = b;
			setBG(isDark);
		}
	}
}
