/*
 * Shows one scheduled recording or reminder from a RecordInfo: channel number and name, programme
 * name, a type icon and a date line whose format differs on tablets and phones. setRecordInfo
 * fills the views and then stores the info. A long press later uses that info to ask for
 * confirmation and delete the schedule through ScheduleListActivity. Name and id have their own
 * fields with accessors, and setName writes the channel name view too.
 */
package mellevel.android.grundig.remote.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mellevel.android.epg.RecordInfo;
import mellevel.android.grundig.remote.R;
import mellevel.android.grundig.remote.ScheduleListActivity;
import mellevel.android.utility.DeviceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class RecordListItem extends RelativeLayout implements
        View.OnLongClickListener {
    /**
     * iconpath is only stored and returned here; name mirrors the channel name text set through
     * setName.
     */
    private String iconpath, name;
    private int id;
    private RecordInfo info;
    private TextView channelNum;
    private TextView channelName;

    private TextView programName;
    private TextView programDate;

    public String getIconpath() {
        return iconpath;
    }

    public void setIconpath(String iconpath) {
        this.iconpath = iconpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        channelName.setText(name);
    }

    /**
     * Overrides View.getId and View.setId, so both read and write this field instead of the view's
     * own id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public RecordListItem(Context context) {
        super(context);
        setupView(context);
    }

    public RecordListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (DeviceManager.isTablet())
            inflater.inflate(R.layout.record_list_item_layout_tablet, this);
        else
            inflater.inflate(R.layout.record_list_item_layout, this);
        setOnLongClickListener(this);
        channelNum = (TextView) findViewById(R.id.recordListChannelNum);
        channelName = (TextView) findViewById(R.id.recordListChannelName);
        programName = (TextView) findViewById(R.id.recordListprogramName);
        programDate = (TextView) findViewById(R.id.recordListprogramDate);
    }

    public void setRecordInfo(RecordInfo info) {
        channelNum.setText(Integer.toString(info.getChannelNum()));
        // With no channel name, the source is shown instead: Sat, Cable and Air map to localized
        // labels, and any other source string appears as is.
        if (info.getChannelName().length() == 0) {
            if (info.getSource().compareTo("Sat") == 0)
                channelName.setText(R.string.sat);
            else if (info.getSource().compareTo("Cable") == 0)
                channelName.setText(R.string.cable);
            else if (info.getSource().compareTo("Air") == 0)
                channelName.setText(R.string.air);
            else
                channelName.setText(info.getSource());
        } else
            channelName.setText(info.getChannelName());
        programName.setText(info.getProgramName());
        // A reminder gets the reminder icon and only a start time. Any
        // other value is treated as a recording, with a start–end range.
        if (info.getRecordRemind() == RecordInfo.REMIND)
            ((ImageView) findViewById(R.id.icon))
                    .setImageDrawable(getResources().getDrawable(
                            R.drawable.reminder_titleicon));
        else
            ((ImageView) findViewById(R.id.icon))
                    .setImageDrawable(getResources().getDrawable(
                            R.drawable.record_title_icon));
        Calendar beginDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Begin and duration are in seconds, so they are scaled to milliseconds, and the end is
        // begin plus duration. Example: begin 3600 and duration 1800 give 01:00 and 01:30 in GMT.
        beginDate.setTimeInMillis(info.getProgramBegin() * 1000L);
        endDate.setTimeInMillis((info.getProgramBegin() + info
                .getProgramDuration()) * 1000L);
        // An empty programme name hides its view, leaving the channel name as the main text.
        if (info.getProgramName().length() == 0)
            programName.setVisibility(View.GONE);
        // Tablets put the date, the time (or time range) and any repeat label on separate lines.
        // Phones put them on one line with the weekday, a comma before the time and the repeat
        // label in brackets.
        if (DeviceManager.isTablet()) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM");
            dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            String str = dateFormatter.format(beginDate.getTime()) + "\n";
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
            timeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (info.getRecordRemind() == RecordInfo.REMIND)
                str += timeFormatter.format(beginDate.getTime());
            else
                str += timeFormatter.format(beginDate.getTime()) + "-"
                        + timeFormatter.format(endDate.getTime());
            // Only the exact strings weekly and everyday add a repeat label and shrink the date
            // text to 16.
            if (info.getRepeat().compareTo("weekly") == 0) {
                str += "\n" + getResources().getString(R.string.weekly);
                programDate.setTextSize(16);
            } else if (info.getRepeat().compareTo("everyday") == 0) {
                str += "\n" + getResources().getString(R.string.everyday);
                programDate.setTextSize(16);
            }

            programDate.setText(str);
        } else {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(
                    "dd MMM, EEEE");
            dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            String str = dateFormatter.format(beginDate.getTime()) + ", ";
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
            timeFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (info.getRecordRemind() == RecordInfo.REMIND)
                str += timeFormatter.format(beginDate.getTime());
            else
                str += timeFormatter.format(beginDate.getTime()) + "-"
                        + timeFormatter.format(endDate.getTime());
            if (info.getRepeat().compareTo("weekly") == 0) {
                str += " ("
                        + getResources().getString(R.string.weekly) + ")";
                programDate.setTextSize(16);
            } else if (info.getRepeat().compareTo("everyday") == 0) {
                str += " ("
                        + getResources().getString(R.string.everyday) + ")";
                programDate.setTextSize(16);
            }

            programDate.setText(str);
        }
        this.info = info;
    }

    public void onClick(View v) {
    }

    public RecordInfo getInfo() {
        return info;
    }

    public void setBG(boolean isDark, boolean isSelected) {
    }

    @Override
    public boolean onLongClick(View v) {
        // delete item
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Deletes the info stored by setRecordInfo; the negative button does
                        // nothing beyond the dialog's own dismissal.
                        ScheduleListActivity.instance.deleteSchedule(info);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                getContext());
        // Any [event] placeholder in the delete_event text is replaced with the programme name or,
        // when that is empty, the channel name from the info.
        String str = getResources()
                .getString(R.string.delete_event);
        if (info.getProgramName().length() > 0)
            str = str.replace("[event]", info.getProgramName());
        else
            str = str.replace("[event]", info.getChannelName());
        alertBuilder.setMessage(str)
                .setPositiveButton(R.string.confirm, dialogClickListener)
                .setNegativeButton(R.string.cancel, dialogClickListener).show();

        // Returning false reports the long press to the framework as not consumed.
        return false;
    }
}
