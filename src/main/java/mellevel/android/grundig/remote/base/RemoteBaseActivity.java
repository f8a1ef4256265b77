/*
 * Base screen for the remote-control activities: key presses mapped to TV key codes go through the
 * repeat-throttled helper, and sendKey sends the current code on a background thread. Each route
 * uses TvProxy when DeviceManager reports web-remote support, otherwise the SmartRc connection. A
 * failed send is posted to the UI-thread handler, which marks the TV disconnected and shows the
 * error popup at most once per screen.
 */
package mellevel.android.grundig.remote.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;

import mellevel.android.DirectFB.DirectFBKeyMap;
import mellevel.android.comm.TVConnection;
import mellevel.android.comm.TvProxy;
import mellevel.android.db.UserAppSettings;
import mellevel.android.grundig.remote.MainMenuActivity;
import mellevel.android.grundig.remote.R;
import mellevel.android.utility.Debug;
import mellevel.android.utility.DeviceManager;

public class RemoteBaseActivity extends Activity {
	private AlertDialog.Builder PopUp_SendkeyError;
	/**
	 * Set after the first failed SmartRc send and cleared only when reopening succeeds, so after a
	 * failed reopen later failures skip the retry.
	 */
	private boolean tried = false;
	boolean paused = false;
	/**
	 * Set when the error popup is first shown, so repeated failures never stack further popups on
	 * this screen.
	 */
	boolean killed = false;
	/**
	 * Drops calls to sendKey while a sender thread is still running.
	 */
	boolean sending = false;
	
	/**
	 * Created with the activity on the UI thread, so runnables posted from sender threads touch
	 * dialogs on that thread.
	 */
	Handler handler=new Handler();
	
	
	/** Sends pressed keys, holding back repeats until the repeat timer allows them. */
	private RequestRepeatedKey repeatedKeys= new RequestRepeatedKey(this);
	
	/** User settings, used for the vibration option */
	UserAppSettings settings = new UserAppSettings(this); 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
			// The return value is ignored; the mapped key bytes are read from the static
			// DirectFBKeyMap.sentData, and null there means the key has no mapping and gets the
			// default Activity handling.
			DirectFBKeyMap.getKey(keyCode);
			boolean ret=false;
			boolean defaultbehaviour=false;
			if (DirectFBKeyMap.sentData!=null){				
				repeatedKeys.sendKeyIfAvailable(DirectFBKeyMap.sentData);
				ret=true;
			} else {
				defaultbehaviour=true;
			}
			
			if(defaultbehaviour) return super.onKeyDown(keyCode, event);
			return ret;
		}
	
	@Override
	protected void onResume(){
		super.onResume();
		paused = false;
		Log.i("RemoteBaseActivity", "-->onResume Method");
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		paused = true;
		Log.i("RemoteBaseActivity", "-->onPause Method");
	}

	// Shows a popup for the TV error.
	public void showSendError_PopUp(Context ctx)
	{
		if(!killed && !paused){
			killed = true;
			PopUp_SendkeyError = new AlertDialog.Builder(ctx);
			PopUp_SendkeyError.setCancelable(false);
			PopUp_SendkeyError.setMessage(R.string.connection_failure);
			PopUp_SendkeyError.setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
					// After an error, close the main menu too.
					if(MainMenuActivity.getInstance() != null){
						MainMenuActivity.getInstance().finish();
					}
				}
			});
			PopUp_SendkeyError.show();
		}
	}
	
	public void sendKey(final Context ctx)
	{
		if(TVConnection.Get_statusDemo()){
			return;
		}
		if(sending){
			return;
		}
		sending = true;
		// Copies the first four bytes so a later key press that replaces the static array cannot
		// change what this thread sends; sentData must be non-null and at least four bytes long.
		final byte[] sentData = {DirectFBKeyMap.sentData[0],DirectFBKeyMap.sentData[1],DirectFBKeyMap.sentData[2],DirectFBKeyMap.sentData[3]};
		
		
		Thread send_key = new Thread()
		{
			@Override
			public void run()
			{
				
				// Vibrate on each key command.
				Vibrator v =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				if(v != null && settings.isEnabled(UserAppSettings.UserSettingParam.USER_SETT_VIBRATION)){				  
					  v.vibrate(80);
					  Debug.Logger("Vibrate button..");
					}
				else{
					  Debug.Logger("Vibrator is not OK..");
					}
				if(DeviceManager.getIsSupportWebRC()) {
					TvProxy tv = new TvProxy() ;
					tv.sendKey(sentData);
					sending = false;
					if (TvProxy.error){
						handler.post(new Runnable(){
							@Override
							public void run()
							{
								TVConnection.Set_statusConnected(false);
								Debug.Logger("RemoteBaseActivity", "Error: Show send error popup...");
								showSendError_PopUp(ctx);
							}
						});
						
					}
					return;
				}
				
				if(!TVConnection.SendSmartRcKey_TV(sentData))
				{
					if(!tried){
						tried = true;
						// One reconnect attempt to the most recently connected TV; on success the
						// flags are reset and sendKey runs again, starting a new thread that
						// resends the key.
						if(TVConnection.OpenSmartRcConnection(TVConnection.getRecentConnectedTV()))
						{
							TVConnection.Set_statusConnected(true);
							tried = false;
							sending = false;
							sendKey(ctx);
							return;
						}
					}
					
					// Shows a popup for the TV error.
					handler.post(new Runnable(){
						@Override
						public void run()
						{
							TVConnection.Set_statusConnected(false);
							Debug.Logger("RemoteBaseActivity", "Error: Show send error popup...");
							showSendError_PopUp(ctx);
						}
					});
				}
				sending = false;
			}
		};
		
		send_key.start();
	}
}
