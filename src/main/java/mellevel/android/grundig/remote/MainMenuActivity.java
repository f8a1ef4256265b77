/*
 * Main menu for the remote, routing taps to the remote, keyboard, guide, recordings and settings
 * screens. onCreate fills the device label and adapts the layout to whether the TV supports JSON.
 * For an outdated J5 TV it shows a blocking update dialog, and on JSON TVs without web remote it
 * starts a thread that sends a key every five seconds while this activity is the static instance.
 * On tablets with JSON the feature buttons open a tabbed screen instead of separate activities.
 * Leaving (confirmed unless in demo mode) marks the connection closed, and destruction finishes
 * every other remote screen still open.
 */
package mellevel.android.grundig.remote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mellevel.android.comm.TVConnection;
import mellevel.android.comm.TvProxy;
import mellevel.android.epg.EPGData;
import mellevel.android.grundig.remote.base.RemoteBaseActivity;
import mellevel.android.utility.Debug;
import mellevel.android.utility.DeviceManager;
import mellevel.android.utility.ExecAnimation;

public class MainMenuActivity extends RemoteBaseActivity implements View.OnClickListener{

	private ViewGroup.LayoutParams param;

	private int MAX_ACTIVE_ROW_NUMBER = 2;
	private Handler mHandler = new Handler();

	/**
	 * Polled by the keep-alive thread and read by other screens; set in onCreate and cleared in
	 * onDestroy.
	 */
	private static MainMenuActivity instance = null;
	private static String TAG = "MainMenuActivity";
	public static MainMenuActivity getInstance() {
		return instance;
	}

	// When main menu is destroyed also other activities must be finished
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		// Each screen is reached through its static getInstance, so only those still alive are
		// finished; the connection flag is cleared except in demo mode.
		if (KeyboardScreenActivity.getInstance()!= null) {
			KeyboardScreenActivity.getInstance().finish();
		}
		if (RemoteControllerActivity.getInstance()!=null) {
			RemoteControllerActivity.getInstance().finish();
		}
		if (EPGListActivity.getInstance()!=null) {
			EPGListActivity.getInstance().finish();
		}
		if (ChannelListActivity.getInstance()!=null) {
			ChannelListActivity.getInstance().finish();
		}
		if (EPGTabControlActivity.getInstance()!=null) {
			EPGTabControlActivity.getInstance().finish();
		}
		if(!TVConnection.Get_statusDemo()) {
			TVConnection.Set_statusConnected(false);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		getWindow().setFormat(PixelFormat.RGBA_8888);

		setContentView(R.layout.main_menu);

		TextView textDevice = (TextView) findViewById(R.id.textConnectedDeviceIP);
		// In demo mode getCurrentTV is never read and the label keeps its layout text.
		if (!TVConnection.Get_statusDemo()) {
			textDevice.setText(TVConnection.getCurrentTV().getTv_name()+" "+TVConnection.getCurrentTV().getTv_ip_addr().getHostAddress());
		}

		findViewById(R.id.mainMenuBack).setOnClickListener(this);
		findViewById(R.id.mainMenuRemote).setOnClickListener(this);
		findViewById(R.id.mainMenuEPG).setOnClickListener(this);
		findViewById(R.id.mainMenuKeyboard).setOnClickListener(this);
		findViewById(R.id.mainMenuRecordings).setOnClickListener(this);
		findViewById(R.id.SettingsShortcut).setOnClickListener(this);

		//============================
		Display d = getWindowManager().getDefaultDisplay();
		int width = d.getWidth();

		// smaller labels on narrow screens
		if (width < 300) {
			((TextView) findViewById(R.id.mainMenuRemoteText)).setTextSize(14.0f);
			((TextView) findViewById(R.id.mainMenuGuideText)).setTextSize(14.0f);
			((TextView) findViewById(R.id.mainMenuKeyboardText)).setTextSize(14.0f);
			((TextView) findViewById(R.id.mainMenuScheduleText)).setTextSize(14.0f);
		}
		// Both groups start visible; the non-JSON branch below hides J5Items.
		findViewById(R.id.BaseItems).setVisibility(View.VISIBLE) ;
		findViewById(R.id.J5Items).setVisibility(View.VISIBLE) ;


		if(!TVConnection.Get_statusDemo()) {
			String m_tvVer = TVConnection.getCurrentTV().getTv_version(); 
			// Shown only on a JSON-capable J5 TV whose software is not above the JSON support
			// version; the dialog cannot be cancelled, and its button posts finish to the handler
			// so the activity closes after the click handler returns.
			if( DeviceManager.isJSONSupported() && DeviceManager.requestPlatformType(m_tvVer) == DeviceManager.PlatformType.SMARTTV_J5 &&!DeviceManager.isPlatformBiggerThanVersion(m_tvVer, DeviceManager.J5_SW_VERSION_JSONSUPPORT)){

				Debug.Logger("Open SW Update needed popup..");
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setCancelable(false);
				dlg.setMessage(R.string.app_need_tv_update);
				dlg.setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Debug.Logger("Close Device and application..");
								finish();
							}
						});
					}
				});
				dlg.show();

			}
		}

		// If EPGData.init leaves TvProxy.error set, killError runs and onCreate returns early, so
		// neither the layout rules nor the keep-alive thread are applied.
		if(DeviceManager.isJSONSupported()) {
			EPGData.init();
			if(TvProxy.error){
				killError();
				return;

			}

			RelativeLayout.LayoutParams lp; 
			lp = (RelativeLayout.LayoutParams) findViewById(R.id.mainMenuRemote).getLayoutParams();
			// With JSON the remote and keyboard buttons are pinned to the bottom; without it the
			// J5 items are gone and the two buttons are centred vertically instead.
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			findViewById(R.id.mainMenuRemote).setLayoutParams(lp);

			lp = (RelativeLayout.LayoutParams) findViewById(R.id.mainMenuKeyboard).getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			findViewById(R.id.mainMenuKeyboard).setLayoutParams(lp);

		}

		else{
			findViewById(R.id.J5Items).setVisibility(View.GONE) ;

			RelativeLayout.LayoutParams lp; 
			lp = (RelativeLayout.LayoutParams) findViewById(R.id.mainMenuRemote).getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			findViewById(R.id.mainMenuRemote).setLayoutParams(lp);

			lp = (RelativeLayout.LayoutParams) findViewById(R.id.mainMenuKeyboard).getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			findViewById(R.id.mainMenuKeyboard).setLayoutParams(lp);

		}

		if(!TVConnection.Get_statusDemo() ) 
		{
			// Only a real TV with JSON support and no web remote gets the keep-alive thread.
			if(DeviceManager.isJSONSupported() && !DeviceManager.getIsSupportWebRC()){
				// keep-alive: send an empty key every 5 seconds while the menu exists
				new Thread(new Runnable() {
					@Override
					public void run() {
						byte[] arr={(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00};
						// The loop polls the static instance, so it ends at most about 5 seconds
						// after onDestroy sets it to null or a new menu replaces it. An interrupt
						// only logs and keeps looping.
						while(instance==MainMenuActivity.this) {
							TVConnection.SendSmartRcKey_TV(arr);
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();             
			}
		}
	}

	@Override
	public void onBackPressed() {
		Debug.Logger("onBackPressed");
		// Demo mode finishes at once, without the confirmation dialog.
		if(TVConnection.Get_statusDemo()) {
			finish();
		}
		else{

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					// Yes marks the connection closed before finishing, and onDestroy then
					// finishes the other screens; No only dismisses the dialog.
					case DialogInterface.BUTTON_POSITIVE:
						//Yes button clicked

						TVConnection.Set_statusConnected(false);
						finish();

						break;

					case DialogInterface.BUTTON_NEGATIVE:
						//No button clicked
						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String str = getResources().getString(R.string.question_close_connection);
			builder.setMessage(str).setPositiveButton(R.string.confirm, dialogClickListener)
			.setNegativeButton(R.string.cancel, dialogClickListener).show();

		}
	}

	/**
	 * Finishes first, then asks the first screen, if it is still alive, to show its error.
	 */
	private void killError() {
		finish();
		if(FirstScreenActivity.getInstance() != null) {
			FirstScreenActivity.getInstance().showError();
		}
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.mainMenuBack){
			onBackPressed();
		}else if(v.getId() == R.id.SettingsShortcut){
			Intent intent_lastMode = new Intent(v.getContext(), SettingsActivity.class);
			startActivity(intent_lastMode);
			ExecAnimation.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
		}
		else{

			// On tablets with JSON support every feature button opens the tab control screen,
			// passing the clicked view id as the "tab" extra; elsewhere each id maps to its own
			// activity and any other id does nothing.
			if(DeviceManager.isTablet() && DeviceManager.isJSONSupported()) {
				Intent intent_lastMode = new Intent(v.getContext(), EPGTabControlActivity.class);
				intent_lastMode.putExtra("tab", v.getId());
				startActivity(intent_lastMode);
				ExecAnimation.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
			}
			else
			{
				switch (v.getId()) {
				case R.id.mainMenuRemote:
				{
					Intent intent_lastMode = new Intent(v.getContext(), RemoteControllerActivity.class);
					startActivity(intent_lastMode);
					ExecAnimation.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
				case R.id.mainMenuKeyboard:
				{
					Intent intent_lastMode = new Intent(v.getContext(), KeyboardScreenActivity.class);
					startActivity(intent_lastMode);
					ExecAnimation.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
				case R.id.mainMenuEPG:
				{
					Intent intent_lastMode = new Intent(v.getContext(), ChannelListActivity.class);
					startActivity(intent_lastMode);
					ExecAnimation.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
				case R.id.mainMenuRecordings:
				{
					Intent intent_lastMode = new Intent(v.getContext(), ScheduleListActivity.class);
					startActivity(intent_lastMode);
					ExecAnimation.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
				}
				break;

				default:
					break;
				}
			}	

		}


	}


}
