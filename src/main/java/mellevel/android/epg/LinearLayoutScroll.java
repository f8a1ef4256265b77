/*
 * Fills its parent and passes each vertical scroll change to the running EPGListActivity, if there
 * is one, so the guide can follow the visible day.
 */
package mellevel.android.epg;

import mellevel.android.grundig.remote.EPGListActivity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * The guide's scroll view: hands every scroll change to EPGListActivity, which moves the header date.
 * The list only scrolls once it holds the day labels that scrollChanged reads.
 */
public class LinearLayoutScroll extends ScrollView {

	public LinearLayoutScroll(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// A null instance means no guide is open to update, so the change is dropped.
		EPGListActivity epg = EPGListActivity.getInstance();
		if (epg != null)
			epg.scrollChanged(t, oldt);
	}
}
