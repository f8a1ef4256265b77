/*
 * A list row that shows one date label from an inflated layout, set through setText.
 */
package mellevel.android.grundig.remote.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mellevel.android.grundig.remote.R;

public class EPGDateItem extends RelativeLayout {
	TextView datetext;
	public EPGDateItem(Context context) {
		super(context);
		setupView(context);
		// Looked up only after setupView has inflated the layout, because before that the text
		// view does not exist.
		datetext = (TextView)findViewById(R.id.EPGListDateItemFull);
	}
	public void setText(String str){
	    datetext.setText(str);
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.epg_list_date_item, this);
	}
}
