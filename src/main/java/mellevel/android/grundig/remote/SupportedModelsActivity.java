/*
 * Shows the TV models supported on each platform in four tabs: TP, J5, STB and KY, each backed by
 * an XML resource. onCreate wires the tabs to onClick, then calls onClick once for the tab that
 * matches DeviceManager's platform type, falling back to TP. onClick colours the chosen tab's
 * label orange and the rest white. It then fills the models text with every text node of that
 * tab's XML, as read by getSupportedModelsFromAnXML.
 */
package mellevel.android.grundig.remote;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mellevel.android.comm.TVConnection;
import mellevel.android.utility.DeviceManager;
import mellevel.android.utility.DeviceManager.PlatformType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SupportedModelsActivity extends Activity implements OnClickListener{
	private String TAG = "SupportedModelsPage";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.models_page);
		
		// The STB tab is hidden when TVConnection reports no STB support, but it still gets a
		// click listener below.
		if(!TVConnection.isSTBSupported())
			findViewById(R.id.tab_stb).setVisibility(View.GONE);
		
		
		findViewById(R.id.tab_tp).setOnClickListener(this);
		findViewById(R.id.tab_j5).setOnClickListener(this);
		findViewById(R.id.tab_stb).setOnClickListener(this);
		findViewById(R.id.tab_ky).setOnClickListener(this);
		
		((ImageView)findViewById(R.id.modelsBack)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// onClick is called directly here. It reads only the view's id, so the preselected tab
		// gets the same highlight and list as a tap would give.
		if(DeviceManager.getPlatformType() == PlatformType.SMARTTV_TP){
			onClick(findViewById(R.id.tab_tp));
		}
		else if(DeviceManager.getPlatformType() == PlatformType.SMARTTV_J5){
			onClick(findViewById(R.id.tab_j5));
		}
		else if(DeviceManager.getPlatformType() == PlatformType.SMARTTV_KY){
			onClick(findViewById(R.id.tab_ky));
		}
		else if(DeviceManager.getPlatformType() == PlatformType.SMARTSTB_K2){
			onClick(findViewById(R.id.tab_stb));
		}
		else
			onClick(findViewById(R.id.tab_tp));
		
		// On tablets the tab bar is fixed at 440 px wide and the tab labels use size 18.
		if (DeviceManager.isTablet()) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.tabContainer)
					.getLayoutParams();
			params.width = 440;
			findViewById(R.id.tabContainer).setLayoutParams(params);
						
			((TextView) findViewById(R.id.textViewtp)).setTextSize(18);
			((TextView) findViewById(R.id.textViewj5)).setTextSize(18);
			((TextView) findViewById(R.id.textViewstb)).setTextSize(18);
			((TextView) findViewById(R.id.textViewky)).setTextSize(18);
		}
	}
	
	/**
	 * Returns every text node of the given XML resource, each indented by two spaces and ending in
	 * a newline, plus one final blank line. For <models><m>A</m><m>B</m></models> the result is "
	 * A\n  B\n\n". Parse and read errors propagate to the caller.
	 */
	private String getSupportedModelsFromAnXML(int xml) throws XmlPullParserException, IOException {
		StringBuffer stringBuffer = new StringBuffer();
		// retrieve a reference to the resources
		Resources res = getResources();

		// Initializing the XML content from a resources
		XmlResourceParser xpp = res.getXml(xml);

		try {
			// Iterate through the XML fields and collect every text value

			// Initializing the parser
			xpp.next();
			// Retrieve the current event from parser.
			int eventType = xpp.getEventType();

			// Once the event is END_DOCUMENT, exit from the loop
			while (eventType != XmlPullParser.END_DOCUMENT) {

				// All XML field values are interpreted as string
				switch (eventType) {
				// The first next() has already moved past START_DOCUMENT, so this case does
				// nothing.
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.TEXT:
					// Each text value is listed as a model
					stringBuffer.append("  " + xpp.getText() + "\n");

					break;
				}
				// Read the next XML fields
				eventType = xpp.next();
			}
			stringBuffer.append("\n");
			return stringBuffer.toString();
		} finally {
			// The parser is closed whether the loop finishes or throws.
			xpp.close();
		}
	}

	@Override
	public void onClick(View v) {
		TextView modelList = (TextView) findViewById(R.id.textViewModels);
		// TP is the default resource; an id that matches no tab keeps it and changes no label
		// colours.
		int id_res = R.xml.supported_models_tp;
		if(v.getId() == R.id.tab_tp){
			((TextView) findViewById(R.id.textViewtp)).setTextColor(getResources().getColor(R.color.orange));
			((TextView) findViewById(R.id.textViewj5)).setTextColor(getResources().getColor(R.color.white));
			((TextView) findViewById(R.id.textViewstb)).setTextColor(getResources().getColor(R.color.white));
			((TextView) findViewById(R.id.textViewky)).setTextColor(getResources().getColor(R.color.white));
			id_res = R.xml.supported_models_tp;
		}else if(v.getId() == R.id.tab_j5){
			((TextView) findViewById(R.id.textViewtp)).setTextColor(getResources().getColor(R.color.white));
			((TextView) findViewById(R.id.textViewj5)).setTextColor(getResources().getColor(R.color.orange));
			((TextView) findViewById(R.id.textViewstb)).setTextColor(getResources().getColor(R.color.white));
			((TextView) findViewById(R.id.textViewky)).setTextColor(getResources().getColor(R.color.white));
			id_res = R.xml.supported_models_j5;
		}else if(v.getId() == R.id.tab_stb){
			((TextView) findViewById(R.id.textViewtp)).setTextColor(getResources().getColor(R.color.white));
			((TextView) findViewById(R.id.textViewj5)).setTextColor(getResources().getColor(R.color.white));
			((TextView) findViewById(R.id.textViewstb)).setTextColor(getResources().getColor(R.color.orange));
			((TextView) findViewById(R.id.textViewky)).setTextColor(getResources().getColor(R.color.white));
			id_res = R.xml.supported_models_stb;
		}else if(v.getId() == R.id.tab_ky){
			((TextView) findViewById(R.id.textViewtp)).setTextColor(getResources().getColor(R.color.white));
			((TextView) findViewById(R.id.textViewj5)).setTextColor(getResources().getColor(R.color.white));
			((TextView) findViewById(R.id.textViewstb)).setTextColor(getResources().getColor(R.color.white));
			((TextView) findViewById(R.id.textViewky)).setTextColor(getResources().getColor(R.color.orange));
			id_res = R.xml.supported_models_ky;
		}
		
		// On a parse or read error the stack trace is printed, and the models text keeps its
		// previous content.
		try {
			String listOfModels = getSupportedModelsFromAnXML(id_res);
			modelList.setText(listOfModels);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
