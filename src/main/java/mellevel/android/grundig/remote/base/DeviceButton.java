/*
 * Shows one saved TV or set-top box on the first screen: its model, name and IP address, with
 * artwork chosen by platform type. Callers fill it through setContent, setDeviceType and
 * setDevice. Taps are routed by view id to FirstScreenActivity, either to connect to the stored
 * ConnectedTV or to delete the entry.
 */
package mellevel.android.grundig.remote.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mellevel.android.comm.ConnectedTV;
import mellevel.android.grundig.remote.FirstScreenActivity;
import mellevel.android.grundig.remote.R;
import mellevel.android.utility.DeviceManager;

public class DeviceButton extends RelativeLayout implements View.OnClickListener{
	private ConnectedTV device;
	private TextView deviceModel;
	private TextView deviceName; 
	private TextView deviceIP;
	private ImageView deviceType;
	private Button deleteDevice;
	public DeviceButton(Context context) {
		super(context);
		setupView(context);
	}
	public DeviceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}
	
	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.device_button, this);
		deviceType = (ImageView)findViewById(R.id.deviceBG);
		deviceModel = (TextView)findViewById(R.id.deviceModel);
		deviceName = (TextView)findViewById(R.id.deviceName);
		deviceIP = (TextView)findViewById(R.id.deviceIP);
		// Only the delete button and the background image listen for clicks, and onClick tells
		// them apart by id.
		findViewById(R.id.deviceDelete).setOnClickListener(this);
		findViewById(R.id.deviceBG).setOnClickListener(this);
	}
	/**
	 * The set-top box type gets its own artwork and black model text; every other type uses the
	 * default artwork with white text.
	 */
	public void setDeviceType(DeviceManager.PlatformType type){
		if(type == DeviceManager.PlatformType.SMARTSTB_K2){
			deviceType.setImageResource(R.drawable.stb_firstscreenbuttons);
			deviceModel.setTextColor(getResources().getColor(R.color.black));
		}else{
			deviceType.setImageResource(R.drawable.firstscreenbuttons);		
			deviceModel.setTextColor(getResources().getColor(R.color.white));
			}
	}
	public void setContent(String model, String name, String ip){
		deviceModel.setText(model);
		deviceName.setText(name);
		deviceIP.setText(ip);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
				case R.id.deviceBG:
						// Connects to whatever setDevice last stored, which is null if it was
						// never called.
						FirstScreenActivity.getInstance().StartConnection(
								getDevice());
						break;
				case R.id.deviceDelete:
						// The entry to delete is identified by the three strings now shown, read
						// back from the text views, plus this button itself.
						FirstScreenActivity.getInstance().deleteDevice(deviceModel.getText().toString(), deviceName.getText().toString(), deviceIP.getText().toString(), this);
						break;
		}
	}
	/**
	 * Shows the last-device marker only on the entry flagged as last.
	 */
	public void setLastDevice(boolean isLast){
	    if(isLast) findViewById(R.id.lastDevice).setVisibility(View.VISIBLE);
	    else findViewById(R.id.lastDevice).setVisibility(View.GONE);
	}
	public ConnectedTV getDevice() {
		return device;
	}
	public void setDevice(ConnectedTV device) {
		this.device = device;
	}
}
