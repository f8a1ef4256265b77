package mellevel.android.grundig.remote.base;

import android.os.Handler;

import mellevel.android.comm.TVConnection;
import mellevel.android.comm.TvProxy;
import mellevel.android.utility.DeviceManager;
import mellevel.android.utility.UITimer;

/**
 * Throttles key sends. After a key goes out, repeatKey blocks further keys until the timer runs
 * activateKey after REPEATED_KEY_DELAY_TIME (100).
 */
public class RequestRepeatedKey {
	private int REPEATED_KEY_DELAY_TIME = 100;
	private  boolean repeatKey = false;
	private Handler timerHandler = new Handler();
	private  byte[] sendKey =null;
	boolean sending = false;
	/** The screen whose keys these are; a failed send shows its send-error popup. */
	private RemoteBaseActivity owner;
	
	public RequestRepeatedKey(RemoteBaseActivity owner)
	{
		this.owner = owner;
		keyRepeatTimer.start();
	}
	
	
	//Activating the key for sending by making repeatKey =false
	Runnable activateKey = new Runnable() {

		@Override
		public void run() {
			repeatKey = false;//make it active.
		}
	};

	/**
	 * Field initializers run before the constructor body, so this timer and activateKey exist when
	 * the constructor starts the timer.
	 */
	private UITimer keyRepeatTimer = new UITimer(timerHandler,
			activateKey, REPEATED_KEY_DELAY_TIME);
	

	/** Called to send key if available.
	 *  The key is not send if repeatedKey functionality is used and not allowed by the timer.
	 * */
	public void sendKeyIfAvailable(byte[] sendData ){
		sendKey = sendData;
		
		if(TVConnection.Get_statusDemo()){
			return;
		}
		
		if(sending){
			return;
		}
		
		if(sendKey!=null && !repeatKey){
			sending = true;
			if(DeviceManager.getIsSupportWebRC()) {
				Thread t=new Thread(){
					public void run(){
						TvProxy tv = new TvProxy() ;
						// Sends the sendData argument, so a later press that replaces
						// DirectFBKeyMap.sentData before this thread runs cannot change it.
						tv.sendKey(sendData);
						sending = false;
						if(TvProxy.error) sendFailed();
						return;
					}
				};
				t.start();
			}
			else
			{
				Thread t=new Thread(){
					public void run(){
						if(!TVConnection.SendSmartRcKey_TV(sendData)) sendFailed();
						sending = false;
						return;
					}
				};
				t.start();
			}
			
   			keyRepeatTimer.start();	repeatKey = true;
			
		}
	}

	/** As for the screen's own keys: the connection is dropped and the send-error popup shown. */
	private void sendFailed(){
		owner.handler.post(new Runnable(){
			@Override
			public void run()
			{
				TVConnection.Set_statusConnected(false);
				owner.showSendError_PopUp(owner);
			}
		});
	}
  	
}
