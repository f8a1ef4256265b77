/*
 * Shows a bundled HTML help page in a WebView, picking the Turkish or German asset by device
 * language and English otherwise; the back image closes the screen.
 */
package mellevel.android.grundig.remote;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Locale;

public class HelpPageActivity extends Activity {

	private String TAG = "HelpPage";
 	private Button btn_webpage;

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    getWindow().setFormat(PixelFormat.RGBA_8888);
	    setContentView(R.layout.help_page);
	    ((ImageView) findViewById(R.id.helpBack)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    WebView wv = (WebView) findViewById(R.id.webViewHelp);
	    Log.i("hi","<<"+Locale.getDefault().getLanguage());
	    // Only the bare language code is compared, so "de" loads help_ge and any other language,
	    // e.g. "fr", gets the English page.
	    if(Locale.getDefault().getLanguage().equals("tr") )
	    	 wv.loadUrl("file:///android_asset/help/help_tr.html");
	    else if(Locale.getDefault().getLanguage().equals("de"))
	    wv.loadUrl("file:///android_asset/help/help_ge.html");
	    else wv.loadUrl("file:///android_asset/help/help_en.html");
	  }
}
