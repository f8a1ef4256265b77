/*
 * Fills the about screen's labels with the app's own version from the package manager and the
 * connected TV's name, platform and version from TVConnection's current TV. In demo mode every
 * device label shows "N/A" instead. Where DeviceManager reports JSON support, the TV version is
 * fetched by a worker thread and appended on the UI thread later, so that label may fill after
 * onCreate returns. A back image closes the activity.
 */
package mellevel.android.grundig.remote;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mellevel.android.comm.TVConnection;
import mellevel.android.comm.TvProxy;
import mellevel.android.utility.DeviceManager;
import mellevel.android.utility.DeviceManager.PlatformType;

public class AboutPageActivity extends Activity
{
    private String TAG = "AboutPage";
    private String strVersionName;
    private String strVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.about_page);

        TextView tv = (TextView) findViewById(R.id.textAppVersionName);
        PackageInfo pinfo;
        
        try
		{
			// Flags 0 asks only for the basic package fields; the version name is appended after a
			// space, so a name "2.1" makes the label end in " 2.1".
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			strVersionCode = "Version Code: " + String.valueOf(pinfo.versionCode);
			strVersionName = pinfo.versionName;
			tv.append(" " + strVersionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			// When the package is not found, "N/A" is appended without the leading space the
			// success path adds.
			tv.append("N/A");
			strVersionName = "Cannot load Version!";
		}
        
        tv = (TextView) findViewById(R.id.textDeviceVersion);
        TextView tvName = (TextView) findViewById(R.id.textDeviceVersionName);
        TextView tvPlatform = (TextView) findViewById(R.id.textDevicePlatformName);
        if(!TVConnection.Get_statusDemo())
        {
	        String tvInfoName = TVConnection.getCurrentTV().getTv_name();
        	String tvInfoVersion = TVConnection.getCurrentTV().getTv_version();
        	PlatformType platform = PlatformType.DEVICE_UNKNOWN;
        	platform = DeviceManager.getPlatformType();
        	// On JSON-capable platforms the version is read from the TV over the network on a worker
        	// thread and replaces the stored version; the label gets it when the reply is posted back.
        	final TextView tvVersion = tv;
        	if(DeviceManager.isJSONSupported())
        		new Thread(new Runnable() {
        			public void run() {
        				String reply = "";
        				// A TV that does not answer makes the query throw; its version then shows as
        				// "N/A", as an empty one does.
        				try {
        					reply = TvProxy.getConnectedTvInfo(TVConnection.getCurrentTV().getTv_ip_addr(), "VER");
        				} catch (Exception e) {
        					e.printStackTrace();
        				}
        				final String version = reply;
        				runOnUiThread(new Runnable() {
        					public void run() {
        						// The label is changed through runOnUiThread because Android views
        						// may only be touched on the main thread; an empty reply,
        						// including the one left after an exception, shows as "N/A".
        						tvVersion.append(" " + ("".equals(version) ? "N/A" : version));
        					}
        				});
        			}
        		}).start();
        	
			if("".equals(tvInfoName))
				tvInfoName = "N/A";
			if("".equals(tvInfoVersion))
				tvInfoVersion = "N/A";
			
			String strPlatform = "N/A";
			// Only these three platform types get a name; any other, including DEVICE_UNKNOWN,
			// keeps "N/A".
			if(platform == PlatformType.SMARTTV_TP)
				strPlatform = "Inter@ctive v1.0";
			else if(platform == PlatformType.SMARTTV_J5)
				strPlatform = "Inter@ctive v2.0";
			else if(platform == PlatformType.SMARTSTB_K2)
				strPlatform = "Inter@ctive STB";
			
        	tvPlatform.append(" " + strPlatform);
			tvName.append(" " + tvInfoName);
			// On JSON platforms the stored version is skipped, so the label gets only the worker
			// thread's reply rather than both.
			if(!DeviceManager.isJSONSupported())
				tv.append(" " + tvInfoVersion);
        }
		else
		{
			TextView about_textTitle = (TextView) findViewById(R.id.textDeviceInformation);
			// Demo mode marks the section title and fills all three device labels with "N/A"
			// without reading any TV data.
			about_textTitle.append(" - (Demo)");
			tvPlatform.append("N/A");
			tv.append("N/A");
			tvName.append("N/A");
		}

        ImageView about_aboutBackButton = (ImageView) findViewById(R.id.aboutBack);

        about_aboutBackButton.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
    }
}
