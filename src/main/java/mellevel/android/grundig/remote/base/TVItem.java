/*
 * List row view that inflates the tv_item layout into itself and shows a discovered TV's name and
 * address; setTV stores the TV and fills both labels, and tapping the row hands that TV to
 * FirstScreenActivity.addFoundDevice.
 */
package mellevel.android.grundig.remote.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mellevel.android.comm.ConnectedTV;
import mellevel.android.grundig.remote.FirstScreenActivity;
import mellevel.android.grundig.remote.R;

public class TVItem extends RelativeLayout implements View.OnClickListener {

	private TextView tvName;
	private TextView tvIP;

	private ConnectedTV tv;

	public TVItem(Context context) {
		super(context);
		setupView(context);
	}

	public TVItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tv_item, this);

		setOnClickListener(this);

		tvName = (TextView) findViewById(R.id.tvName);
		tvIP = (TextView) findViewById(R.id.tvIP);
		setOnClickListener(this);
	}

	public void setTV(ConnectedTV tv) {
		this.tv = tv;
		setName(tv.getTv_name());
		// getHostAddress gives the textual form of the address without a host name.
		setIP(tv.getTv_ip_addr().getHostAddress());
	}

	public void setName(String name) {
		tvName.setText(name);
	}

	public void setIP(String ip) {
		tvIP.setText(ip);
	}

	// Bagla
	@Override
	public void onClick(View v) {
		// setTV must have run first, or null is passed; FirstScreenActivity.getInstance() must be
		// non-null when the row is tapped.
		FirstScreenActivity.getInstance().addFoundDevice(tv);
	}
}
