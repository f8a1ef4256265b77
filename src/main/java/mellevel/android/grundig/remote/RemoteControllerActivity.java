/*
 * Turns taps, held buttons and touch-pad gestures on an Android screen into remote-control key
 * presses for a TV. For every key, the view id is passed to DirectFBKeyMap.getKey and then
 * sendKey, inherited from RemoteBaseActivity, is called. Plain clicks arrive through onClick. Held
 * volume, channel and arrow keys go through listenRepeatKey and the sendRepeatedKey timer. Swipes
 * and taps on the touch pad go through findAction, which picks an arrow or OK key and plays a
 * short animation. On phones four tabs switch the visible pane, while tablets use their own layout
 * without tabs; the timing fields downTime, the deltas and action are shared by the touch pad and
 * the repeat listener, and onPause stops every repeat timer.
 */
package mellevel.android.grundig.remote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;

import mellevel.android.DirectFB.DirectFBKeyMap;
import mellevel.android.comm.TVConnection;
import mellevel.android.grundig.remote.base.RemoteBaseActivity;
import mellevel.android.utility.Debug;
import mellevel.android.utility.DeviceManager;
import mellevel.android.utility.ExecAnimation;
import mellevel.android.utility.UITimer;

import java.util.Locale;

public class RemoteControllerActivity extends RemoteBaseActivity implements View.OnClickListener {
	
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
	 * after destruction, and otherwise the most recently created activity.
	 */
	public static RemoteControllerActivity instance=null;
	private String TAG="RemoteControllerPage";
	
	public static RemoteControllerActivity getInstance(){
		return instance;
	}
	
	public void onDestroy(){
		super.onDestroy();
		instance=null;
	}
	
	/**
	 * True from startSendRepeatKey until stopSendRepeatKey; sendRepeatedKey checks it before each
	 * send, so a tick that still fires after a stop sends nothing.
	 */
	protected boolean repeatKey = false;
	protected boolean volKeyActive=false;
	private UITimer keySenderTimer;
	private UITimer timerTrigger;
    private UITimer closeArrowTimer;
	private Handler timerHandler = new Handler();
	
	/**
	 * Tick counter for sendRepeatedKey, kept in 0..3 by its wrap and reset to 0 whenever a repeat
	 * starts.
	 */
	private int sendTick;
	
	/**
	 * Milliseconds before CloseImageArrow hides the gesture arrows and the tap marker.
	 */
	private int CLOSE_IMAGE_ANIM_TIME = 500;
	
	/**
	 * Interval of keySenderTimer, the base tick that sendRepeatedKey thins out during the first
	 * 1500 ms of a hold.
	 */
	private int REPEATED_KEY_DELAY_TIME = 100;
	/**
	 * Interval of timerKeyActionAnim, the gap between repeated swipe keys on the touch pad.
	 */
	private int TOUCH_REPEATED_KEY_DELAY_TIME = 400;
	/**
	 * A touch-pad move starts the swipe repeat only once the finger has been down longer than this
	 * many milliseconds.
	 */
	private int REPEAT_KEY_NEEDS_MIN_TIME   = 400;
	/**
	 * Interval of timerTrigger, which hands over to timerKeyActionAnim through checkElapsedTime.
	 */
	private int CHECK_REPEAT_KEY_TIME = 10;
	
	private Handler mHandler = new Handler();
	/**
	 * Set by checkElapsedTime and cleared on the touch pad's ACTION_UP; animateActionKey resends a
	 * swipe only while it is true.
	 */
	private boolean startSend= false;
	/**
	 * Time of the last ACTION_DOWN, written by both the touch pad and listenRepeatKey;
	 * sendRepeatedKey and the touch pad measure the hold length from it.
	 */
	private long downTime;
	private long upTime = 0;
	
	private UITimer timerKeyActionAnim;
	private Animation mImageAnimation = null;
	
	/**
	 * Swipe thresholds in pixels; findAction counts a direction only when the movement on that
	 * axis is strictly greater than these.
	 */
	static final int MIN_X_DISTANCE = 70;
    static final int MIN_Y_DISTANCE = 70;
    private float downX;
    private float downY, upX, upY;
    /**
     * Start position minus current position, so positive values mean the finger moved left or up.
     */
    private float delta_X, delta_Y;
    /**
     * Last gesture chosen by findAction; ShowImageArrowWithDegree reads it to pick the animation,
     * so it has to be set before a swipe handler runs.
     */
    public way action ;
    

    enum Pane {
    	PANE_TOUCH,
    	PANE_NUMPAD,
    	PANE_RECORDINGS,
    	PANE_GENERAL
    }
    
    /**
     * Set only by showPane, so it stays null on tablets, where showPane is never called.
     */
    Pane currentPane;
    
    /**
     * findAction assigns only the four straight directions, CLICK_TO_SELECT and NO_MOVE; the
     * diagonal values are never assigned in this class.
     */
    public static enum way{
    	RIGHT_DIRECTION,
    	LEFT_DIRECTION, 
    	UP_DIRECTION, 
    	DOWN_DIRECTION, 
    	UP_RIGHT_DIRECTION, 
    	UP_LEFT_DIRECTION, 
		DOWN_RIGHT_DIRECTION, 
		DOWN_LEFT_DIRECTION, 
		CLICK_TO_SELECT, 
		NO_MOVE
	}
    
    private ImageView arrowImage_r;
    private ImageView arrowImage_l;
    private ImageView arrowImage_u;
    private ImageView arrowImage_d;
    private ImageView clickImage;
    
    public RelativeLayout gestureLayout;
    
    public int keyCode;
    Thread drawerThread;
    
    /**
     * Hides every pane and resets every tab icon to unfocused before showing the chosen pane, so a
     * switch never leaves two panes visible. PANE_NUMPAD and PANE_GENERAL both show the
     * RemoteNumPad view and differ only in whether keypadtab_volch or keypadtab_nav is visible.
     */
    private void showPane(Pane newPane) {
    	currentPane = newPane;
    	
    	findViewById(R.id.RemoteTouchPad).setVisibility(View.INVISIBLE);
		findViewById(R.id.RemoteRecordings).setVisibility(View.INVISIBLE);
		findViewById(R.id.RemoteNumPad).setVisibility(View.INVISIBLE);
		
		((ImageView)findViewById(R.id.rctab_touch)).setImageResource(R.drawable.touchtab);
    	((ImageView)findViewById(R.id.rctab_keypad)).setImageResource(R.drawable.numpadtab);
		((ImageView)findViewById(R.id.rctab_recordings)).setImageResource(R.drawable.pvrtab);
		((ImageView)findViewById(R.id.rctab_general)).setImageResource(R.drawable.fullrctab);
		
		int[] keypadIds = {R.id.keypadtab_btn0, R.id.keypadtab_btn1, R.id.keypadtab_btn2, R.id.keypadtab_btn3, R.id.keypadtab_btn4, 
	    					R.id.keypadtab_btn5, R.id.keypadtab_btn6, R.id.keypadtab_btn7, R.id.keypadtab_btn8, R.id.keypadtab_btn9};
		
    	switch (currentPane) {
    	case PANE_TOUCH:
    		((ImageView)findViewById(R.id.rctab_touch)).setImageResource(R.drawable.touchtab_focus);
    		findViewById(R.id.RemoteTouchPad).setVisibility(View.VISIBLE);
    		break;
    	case PANE_NUMPAD:
    		((ImageView)findViewById(R.id.rctab_keypad)).setImageResource(R.drawable.numpadtab_focus);
			findViewById(R.id.RemoteNumPad).setVisibility(View.VISIBLE);
			findViewById(R.id.keypadtab_nav).setVisibility(View.GONE);
			findViewById(R.id.keypadtab_volch).setVisibility(View.VISIBLE);
			break;
    	case PANE_RECORDINGS:
    		((ImageView)findViewById(R.id.rctab_recordings)).setImageResource(R.drawable.pvrtab_focus);
    		findViewById(R.id.RemoteRecordings).setVisibility(View.VISIBLE);
    		break;
    	case PANE_GENERAL:
    		((ImageView)findViewById(R.id.rctab_general)).setImageResource(R.drawable.fullrctab_focus);
    		findViewById(R.id.RemoteNumPad).setVisibility(View.VISIBLE);
    		findViewById(R.id.keypadtab_nav).setVisibility(View.VISIBLE);
			findViewById(R.id.keypadtab_volch).setVisibility(View.GONE);
    		break;
    	}
    	
	}
    
	/**
	 * Builds the screen once: it picks the tablet or phone layout, routes every key view to
	 * onClick and adds listenRepeatKey to keys that repeat while held. It then adjusts buttons for
	 * the platform and screen height and creates the timers. The listeners and runnables are field
	 * initialisers, so they already exist when they are attached here.
	 */
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(DeviceManager.isTablet())
        	setContentView(R.layout.rc_layout_tablet);
        else
        	setContentView(R.layout.rc_layout);
        instance=this;
        
        // Only the phone layout gets tab listeners; on tablets the bottom 3D, info and internet
        // views go to onClick instead.
        if(!DeviceManager.isTablet()) {
	    	findViewById(R.id.rctab_touch).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showPane(Pane.PANE_TOUCH);
				}
			});
	    	
			findViewById(R.id.rctab_keypad).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showPane(Pane.PANE_NUMPAD);
				}
			});
			
			findViewById(R.id.rctab_general).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showPane(Pane.PANE_GENERAL);
				}
			});
			
			findViewById(R.id.rctab_recordings).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showPane(Pane.PANE_RECORDINGS);
				}
			});
			((ImageView)findViewById(R.id.rctab_keypad)).setImageResource(R.drawable.numpadtab);
	    	((ImageView)findViewById(R.id.rctab_recordings)).setImageResource(R.drawable.pvrtab);
			((ImageView)findViewById(R.id.rctab_general)).setImageResource(R.drawable.fullrctab);
        }
        else {
        	findViewById(R.id.tabletBottom3D).setOnClickListener(this);
        	findViewById(R.id.tabletBottomInfo).setOnClickListener(this);
        	findViewById(R.id.tabletBottomInternet).setOnClickListener(this);
        }
        
		((ScrollView)findViewById(R.id.RemoteFullRemote)).setOnTouchListener(new View.OnTouchListener() {
			
			
			// Any drag on the full remote ends a held-key repeat, and returning false leaves the
			// event to the ScrollView so it still scrolls.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_MOVE) {
					stopSendRepeatKey();
				}
				return false;
			}
		});
        
        Button button0 = (Button) findViewById(R.id.Button0);
        button0.setOnClickListener(this);
        Button button1 = (Button) findViewById(R.id.Button1);
        button1.setOnClickListener(this);
        Button button2 = (Button) findViewById(R.id.Button2);
        button2.setOnClickListener(this);
        Button button3 = (Button) findViewById(R.id.Button3);
        button3.setOnClickListener(this);
        Button button4 = (Button) findViewById(R.id.Button4);
        button4.setOnClickListener(this);
        Button button5 = (Button) findViewById(R.id.Button5);
        button5.setOnClickListener(this);
        Button button6 = (Button) findViewById(R.id.Button6);
        button6.setOnClickListener(this);
        Button button7 = (Button) findViewById(R.id.Button7);
        button7.setOnClickListener(this);
        Button button8 = (Button) findViewById(R.id.Button8);
        button8.setOnClickListener(this);
        Button button9 = (Button) findViewById(R.id.Button9);
        button9.setOnClickListener(this);
        
        Button buttonFav=(Button) findViewById(R.id.ButtonFAV);
    	buttonFav.setOnClickListener(this);
    	

    	Button buttonFavSTB = (Button) findViewById(R.id.ButtonFAVSTB);
    	buttonFavSTB.setOnClickListener(this);
    	
    	Button buttonTxt = (Button) findViewById(R.id.ButtonText);
    	buttonTxt.setOnClickListener(this);
    	
    	Button button3D = (Button) findViewById(R.id.Button3D);
    	button3D.setOnClickListener(this);
    	
    	Button buttonInfo = (Button) findViewById(R.id.ButtonInfo);
    	buttonInfo.setOnClickListener(this);
    	
    	Button buttonNet = (Button) findViewById(R.id.ButtonInternet);
    	buttonNet.setOnClickListener(this);
    	
    	Button buttonRed = (Button) findViewById(R.id.ButtonRed);
    	buttonRed.setOnClickListener(this);
   
    	Button buttonGreen = (Button) findViewById(R.id.ButtonGreen);
    	buttonGreen.setOnClickListener(this);
    	
    	Button buttonBlue = (Button) findViewById(R.id.ButtonBlue);
    	buttonBlue.setOnClickListener(this);
    	
    	Button buttonYellow = (Button) findViewById(R.id.ButtonYellow);
    	buttonYellow.setOnClickListener(this);
    	
    	Button buttonMenu = (Button) findViewById(R.id.ButtonMenu);
    	buttonMenu.setOnClickListener(this);
    	
    	Button buttonBack = (Button) findViewById(R.id.ButtonBack);
    	buttonBack.setOnClickListener(this);
    	
    	Button buttonUp = (Button) findViewById(R.id.ButtonUp);
    	buttonUp.setOnClickListener(this);
    	
    	Button buttonDown = (Button) findViewById(R.id.ButtonDown);
    	buttonDown.setOnClickListener(this);
    
    	Button buttonLeft = (Button) findViewById(R.id.ButtonLeft);
    	buttonLeft.setOnClickListener(this);
    	
    	Button buttonRight = (Button) findViewById(R.id.ButtonRight);
    	buttonRight.setOnClickListener(this);
    	
    	Button buttonOK = (Button) findViewById(R.id.ButtonOK);
    	buttonOK.setOnClickListener(this);
    	
    	Button buttonTools = (Button) findViewById(R.id.ButtonTools);
    	buttonTools.setOnClickListener(this);
    	
    	Button buttonGuide = (Button) findViewById(R.id.ButtonEPG);
    	buttonGuide.setOnClickListener(this);
 
    	Button buttonSource = (Button) findViewById(R.id.InputSource);
    	buttonSource.setOnClickListener(this);
    	
    	Button buttonMute = (Button) findViewById(R.id.Mute);
    	buttonMute.setOnClickListener(this);
 
    	Button buttonVolPlus = (Button) findViewById(R.id.VolPlus);
    	buttonVolPlus.setOnClickListener(this);
 
    	Button buttonVolMinus = (Button) findViewById(R.id.VolMinus);
    	buttonVolMinus.setOnClickListener(this);
 
    	Button buttonChPlus = (Button) findViewById(R.id.ChPlus);
    	buttonChPlus.setOnClickListener(this);
 
    	Button buttonChMinus = (Button) findViewById(R.id.ChMinus);
    	buttonChMinus.setOnClickListener(this);
    	
    	Button buttonPrev = (Button) findViewById(R.id.ButtonPrev);
    	buttonPrev.setOnClickListener(this);
  
    	Button button_next=(Button) findViewById(R.id.ButtonNext);
    	button_next.setOnClickListener(this);
    	
    	Button button_ff=(Button) findViewById(R.id.ButtonFF);
    	button_ff.setOnClickListener(this);

    	Button button_fr=(Button) findViewById(R.id.ButtonFR);
    	button_fr.setOnClickListener(this);
    	
    	Button button_Play=(Button) findViewById(R.id.ButtonPlay);
    	button_Play.setOnClickListener(this);

    	Button button_Pause=(Button) findViewById(R.id.ButtonPause);
    	button_Pause.setOnClickListener(this);

    	Button button_Stop=(Button) findViewById(R.id.ButtonStop);
    	button_Stop.setOnClickListener(this);

    	Button button_REC=(Button) findViewById(R.id.ButtonREC);
    	button_REC.setOnClickListener(this);

    	Button button_Media=(Button) findViewById(R.id.ButtonRecList);
    	button_Media.setOnClickListener(this);

    	Button button_Audio=(Button) findViewById(R.id.ButtonAudio);
    	button_Audio.setOnClickListener(this);

    	Button button_Subt=(Button) findViewById(R.id.ButtonSubt);
    	button_Subt.setOnClickListener(this);
    	
    	Button button_Power=(Button) findViewById(R.id.ButtonPower);
    	button_Power.setOnClickListener(this);
   	
		findViewById(R.id.touchkey_back).setOnClickListener(this);
		findViewById(R.id.touchkey_guide).setOnClickListener(this);
		findViewById(R.id.touchkey_tools).setOnClickListener(this);
		findViewById(R.id.touchkey_source).setOnClickListener(this);
		findViewById(R.id.touchkey_menu).setOnClickListener(this);
		findViewById(R.id.keypadtab_btn0).setOnClickListener(this);
		findViewById(R.id.keypadtab_btn1).setOnClickListener(this);
		findViewById(R.id.keypadtab_btn2).setOnClickListener(this);
		findViewById(R.id.keypadtab_btn3).setOnClickListener(this);
		findViewById(R.id.keypadtab_btn4).setOnClickListener(this);
		findViewById(R.id.keypadtab_btn5).setOnClickListener(this);
		findViewById(R.id.keypadtab_btn6).setOnClickListener(this);
		findViewById(R.id.keypadtab_btn7).setOnClickListener(this);
		findViewById(R.id.keypadtab_btn8).setOnClickListener(this);
		findViewById(R.id.keypadtab_btn9).setOnClickListener(this);
		findViewById(R.id.numpadtab_chpluskey).setOnClickListener(this);
		// Keys with both listeners send once through onClick when tapped and keep sending through
		// listenRepeatKey while held.
		findViewById(R.id.numpadtab_chpluskey).setOnTouchListener(listenRepeatKey);
		findViewById(R.id.numpadtab_chminuskey).setOnClickListener(this);
		findViewById(R.id.numpadtab_chminuskey).setOnTouchListener(listenRepeatKey);
		findViewById(R.id.numpadtab_volpluskey).setOnClickListener(this);
		findViewById(R.id.numpadtab_volpluskey).setOnTouchListener(listenRepeatKey);
		findViewById(R.id.numpadtab_volminuskey).setOnClickListener(this);
		findViewById(R.id.numpadtab_volminuskey).setOnTouchListener(listenRepeatKey);
		findViewById(R.id.numpadtab_mutekey).setOnClickListener(this);
		findViewById(R.id.rc_red).setOnClickListener(this);
		findViewById(R.id.rc_green).setOnClickListener(this);
		findViewById(R.id.rc_blue).setOnClickListener(this);
		findViewById(R.id.rc_yellow).setOnClickListener(this);
		findViewById(R.id.pvrtab_playbtn).setOnClickListener(this);
		findViewById(R.id.pvrtab_pausebtn).setOnClickListener(this);
		findViewById(R.id.pvrtab_recordbtn).setOnClickListener(this);
		findViewById(R.id.pvrtab_prevbtn).setOnClickListener(this);
		findViewById(R.id.pvrtab_nextbtn).setOnClickListener(this);
		findViewById(R.id.pvrtab_forwardbtn).setOnClickListener(this);
		findViewById(R.id.pvrtab_backwardbtn).setOnClickListener(this);
		findViewById(R.id.pvrtab_langbtn).setOnClickListener(this);
		findViewById(R.id.pvrtab_subtbtn).setOnClickListener(this);
		findViewById(R.id.pvrtab_stopbtn).setOnClickListener(this);
		
		
		// Phone-only wiring, including the nav pad arrows, which also repeat while held.
		if(!DeviceManager.isTablet()) {
			findViewById(R.id.pvrtab_3d).setOnClickListener(this);
			findViewById(R.id.pvrtab_info).setOnClickListener(this);
			findViewById(R.id.pvrtab_volm).setOnClickListener(this);
			findViewById(R.id.pvrtab_volm).setOnTouchListener(listenRepeatKey);
			findViewById(R.id.pvrtab_volp).setOnClickListener(this);
			findViewById(R.id.pvrtab_volp).setOnTouchListener(listenRepeatKey);
			findViewById(R.id.pvrtab_mutekey).setOnClickListener(this);
			findViewById(R.id.rc_nav_topleft).setOnClickListener(this);
			findViewById(R.id.rc_nav_topright).setOnClickListener(this);
			findViewById(R.id.rc_nav_bottomleft).setOnClickListener(this);
			findViewById(R.id.rc_nav_bottomright).setOnClickListener(this);
			findViewById(R.id.rc_nav_center).setOnClickListener(this);
			findViewById(R.id.rc_nav_down).setOnClickListener(this);
			findViewById(R.id.rc_nav_up).setOnClickListener(this);
			findViewById(R.id.rc_nav_left).setOnClickListener(this);
			findViewById(R.id.rc_nav_right).setOnClickListener(this);
			
			findViewById(R.id.rc_nav_down).setOnTouchListener(listenRepeatKey);
			findViewById(R.id.rc_nav_up).setOnTouchListener(listenRepeatKey);
			findViewById(R.id.rc_nav_left).setOnTouchListener(listenRepeatKey);
			findViewById(R.id.rc_nav_right).setOnTouchListener(listenRepeatKey);
		}
		
		// Exactly one of the two favourites buttons is visible, chosen by platform type.
		if (DeviceManager.getPlatformType() == DeviceManager.PlatformType.SMARTSTB_K2) {
			buttonFavSTB.setVisibility(View.VISIBLE);
			buttonFav.setVisibility(View.GONE);
		}
		else {
			buttonFavSTB.setVisibility(View.GONE);
			buttonFav.setVisibility(View.VISIBLE);
		}
		
		// On this platform several standard keys are hidden and replaced by their KY variants,
		// each wired to onClick and made visible.
		if(DeviceManager.getPlatformType() == DeviceManager.PlatformType.SMARTTV_KY) {
			button3D.setVisibility(View.GONE);
			
			Button guide = (Button)findViewById(R.id.ButtonEPGKY);
			guide.setOnClickListener(this);
			guide.setVisibility(View.VISIBLE);
			buttonNet.setVisibility(View.GONE);
			Button exit = (Button)findViewById(R.id.ButtonExit);
			exit.setOnClickListener(this);
			exit.setVisibility(View.VISIBLE);
			buttonMenu.setVisibility(View.GONE);
			Button menuKY = (Button)findViewById(R.id.ButtonMenuKY);
			menuKY.setOnClickListener(this);
			menuKY.setVisibility(View.VISIBLE);
			buttonGuide.setVisibility(View.GONE);
			Button net_ky = (Button)findViewById(R.id.ButtonInternetKY);
			net_ky.setOnClickListener(this);
			net_ky.setVisibility(View.VISIBLE);
			button_Media.setVisibility(View.GONE);
			Button button3dKY = (Button)findViewById(R.id.Button3DKY);
			button3dKY.setOnClickListener(this);
			button3dKY.setVisibility(View.VISIBLE);
			// Starts empty, so if reading the current TV throws, the "_net" check fails and the
			// extra button stays hidden.
			String remoteCont = "";
			try {
				remoteCont = TVConnection.getCurrentTV().getTv_remote_type();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The match ignores case, so a remote type containing "_NET" also shows the button.
			if (remoteCont.toLowerCase(Locale.US).indexOf("_net")!= -1) {
				Button netflix_ky = (Button)findViewById(R.id.ButtonNetflix);
				netflix_ky.setOnClickListener(this);
				netflix_ky.setVisibility(View.VISIBLE);
			}
			
			// On phones the KY variants also take the place of three corner keys on the nav pad.
			if(!DeviceManager.isTablet()) {
				Button mn = (Button)findViewById(R.id.rc_nav_topleft);
				mn.setVisibility(View.GONE);
				Button mn_ky = (Button)findViewById(R.id.rc_nav_topleftKY);
				mn_ky.setOnClickListener(this);
				mn_ky.setVisibility(View.VISIBLE);
				Button tl = (Button)findViewById(R.id.rc_nav_bottomleft);
				tl.setVisibility(View.GONE);
				Button tl_ky = (Button)findViewById(R.id.rc_nav_bottomleftKY);
				tl_ky.setOnClickListener(this);
				tl_ky.setVisibility(View.VISIBLE);
				Button inter = (Button)findViewById(R.id.rc_nav_bottomright);
				inter.setVisibility(View.GONE);
				Button inter_ky = (Button)findViewById(R.id.rc_nav_bottomrightKY);
				inter_ky.setOnClickListener(this);
				inter_ky.setVisibility(View.VISIBLE);
			}
		}
		

		
		// The full-remote volume, channel and arrow keys repeat while held, in addition to their
		// click.
		buttonVolPlus.setOnTouchListener(listenRepeatKey);
		buttonVolMinus.setOnTouchListener(listenRepeatKey);
		buttonChPlus.setOnTouchListener(listenRepeatKey);
		buttonChMinus.setOnTouchListener(listenRepeatKey);
		buttonUp.setOnTouchListener(listenRepeatKey);
		buttonDown.setOnTouchListener(listenRepeatKey);
		buttonLeft.setOnTouchListener(listenRepeatKey);
		buttonRight.setOnTouchListener(listenRepeatKey);
		
		// Scale for the phone nav pad: 1.1 normally, lowered to 0.8 when the display is under 500
		// pixels high.
		float navMult = 1.1f;
		if(!DeviceManager.isTablet()) {
			Display display = getWindowManager().getDefaultDisplay();
			Log.i(TAG, "Display Resolution: " + display.getWidth() + " " + display.getHeight());
			
			// Shrink the keypad and navigation buttons on small screens
			if (display.getHeight() < 500) {
				navMult = 0.8f;
				((Button) findViewById(R.id.rc_nav_center)).setTextSize(11.0f);
				((Button) findViewById(R.id.rc_nav_topleft)).setTextSize(11.0f);
				((Button) findViewById(R.id.rc_nav_bottomright)).setTextSize(11.0f);
				((Button) findViewById(R.id.rc_nav_bottomleft)).setTextSize(14.0f);
				
				int[] buttons = new int[] {R.id.keypadtab_btn0, R.id.keypadtab_btn1, R.id.keypadtab_btn2, R.id.keypadtab_btn3, R.id.keypadtab_btn4, 
						R.id.keypadtab_btn5, R.id.keypadtab_btn6, R.id.keypadtab_btn7, R.id.keypadtab_btn8, R.id.keypadtab_btn9};
				for (int i = 0; i < buttons.length; i++) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(buttons[i]).getLayoutParams();
					// Six keys across the width after a 50 pixel allowance; on a 320 pixel wide
					// display each key becomes (320 - 50) / 6 = 45 pixels square.
					params.width = (display.getWidth() - 50) / 6;
					params.height = params.width;
					((Button) findViewById(buttons[i])).setLayoutParams(params);
					((Button) findViewById(buttons[i])).setTextSize(18.0f);
				}
				findViewById(R.id.keypadtab_nav).setPadding(0, 2, 0, 0);
				findViewById(R.id.RelativeLayoutNumpadColor).setPadding(0, 0, 2, 0);
			}
			
			int[] buttons = new int[] {R.id.rc_nav_bottomleft, R.id.rc_nav_bottomright, R.id.rc_nav_up, R.id.rc_nav_down,
					R.id.rc_nav_left, R.id.rc_nav_right, R.id.rc_nav_topleft, R.id.rc_nav_topright, R.id.rc_nav_center,
					R.id.RelativeLayoutNumpadNav, R.id.RelativeLayoutNumpadNavInside};

			for (int i = 0; i < buttons.length; i++) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(buttons[i]).getLayoutParams();
				
				// Compound assignment truncates back to int, so a 100 pixel button becomes 110 and
				// then 111, or 80 and then 81 on a small screen.
				params.width *= navMult;
				params.height *= navMult;
				
				params.width += 1;
				params.height += 1;
				
				findViewById(buttons[i]).setLayoutParams(params);
			}
		}
		((SlidingDrawer)findViewById(R.id.drawer)).setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			
			// The full-remote background is shown only while the drawer is open.
			public void onDrawerOpened() {
				findViewById(R.id.rcfull_bg).setVisibility(View.VISIBLE);
				
			}
		});
		((SlidingDrawer)findViewById(R.id.drawer)).setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			
			public void onDrawerClosed() {
				findViewById(R.id.rcfull_bg).setVisibility(View.GONE);
				
			}
		});
		
		// keySenderTimer drives repeats of held keys, while timerTrigger and timerKeyActionAnim
		// drive held swipes on the touch pad. All are created here and started only from touch
		// events, so each exists before any listener can fire.
		keySenderTimer = new UITimer(timerHandler, sendRepeatedKey, REPEATED_KEY_DELAY_TIME, false);
		timerTrigger = new UITimer(timerHandler, checkElapsedTime, CHECK_REPEAT_KEY_TIME);
		timerKeyActionAnim = new UITimer(timerHandler, animateActionKey, TOUCH_REPEATED_KEY_DELAY_TIME, false);
			
		
		((ImageView)findViewById(R.id.rcBack)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
        // The four direction arrows and the tap marker start hidden; the gesture handlers show
        // them briefly and CloseImageArrow hides them again.
        arrowImage_r = (ImageView)findViewById(R.id.imageArrow_r);
        arrowImage_r.setVisibility(View.INVISIBLE);
        arrowImage_l = (ImageView)findViewById(R.id.imageArrow_l);
        arrowImage_l.setVisibility(View.INVISIBLE);
        arrowImage_u = (ImageView)findViewById(R.id.imageArrow_u);
        arrowImage_u.setVisibility(View.INVISIBLE);
        arrowImage_d = (ImageView)findViewById(R.id.imageArrow_d);
        arrowImage_d.setVisibility(View.INVISIBLE);
        clickImage   = (ImageView)findViewById(R.id.clickImage);
        clickImage.setVisibility(View.INVISIBLE);
        
        gestureLayout = (RelativeLayout) findViewById(R.id.padArea);
        // Touch-pad gestures: ACTION_DOWN records the press point and time, moves update the
        // deltas, and ACTION_UP hands the total movement to findAction, which sends one key.
        gestureLayout.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_DOWN claims the gesture, so this view keeps receiving
				// the later MOVE and UP events.
				boolean result = true;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    downTime = System.currentTimeMillis();
                    action = way.NO_MOVE;
                    Debug.Logger(TAG, "Down Time. " + downTime);
                    break;
                case MotionEvent.ACTION_MOVE:
                	getDeltas(event.getX(), event.getY());
                	Debug.Logger(TAG, "Total move : Y : " + delta_Y +" X : " +  delta_X);
                	// Once the finger has been down more than 400 ms, each move calls
                	// timerTrigger.start, and checkElapsedTime then begins resending the swipe.
                	if( (System.currentTimeMillis() - downTime) > REPEAT_KEY_NEEDS_MIN_TIME) {
                		timerTrigger.start();
                	} 		
                	result = false;
                	break;
                case MotionEvent.ACTION_UP:
                    // Clearing startSend and stopping both timers ends the swipe repeat before
                    // findAction sends the final key for the release.
                    startSend = false;
                	timerTrigger.stop();
                	timerKeyActionAnim.stop();
                	upTime = System.currentTimeMillis();
                	Debug.Logger(TAG, "UP Time. " + upTime +" Time diff: " + (upTime - downTime));
                    upX = event.getX();
                    upY = event.getY();
                    getDeltas(event.getX(), event.getY());
                    findAction(delta_X, delta_Y);
                    break;
                default:
                	result = false;
                	break;
                }

                return result;
            }

            // Start minus current: down at x 300 and now at x 150 gives delta_X 150, a move to the
            // left.
            private void getDeltas(float x, float y) {
                delta_X = downX - x;
                delta_Y = downY - y;
            }
        });
        
        findViewById(R.id.keyboardShortcut).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tablets with JSON support open the keyboard as EPGTabControlActivity's keyboard tab.
				// Others start KeyboardScreenActivity with a slide-in transition.
				if(DeviceManager.isTablet() && DeviceManager.isJSONSupported()) 
					EPGTabControlActivity.getInstance().openTab(EPGTabControlActivity.TAB_KEYBOARD);
				else {
					Intent intent_lastMode = new Intent(v.getContext(), mellevel.android.grundig.remote.KeyboardScreenActivity.class);
					startActivity(intent_lastMode);
					ExecAnimation.overridePendingTransition(RemoteControllerActivity.this, R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
        
        if(!DeviceManager.isTablet())
        	showPane(Pane.PANE_TOUCH);
    }
	
	/**
	 * Marks a key as held and starts keySenderTimer; sendTick is reset, so the ticks count 1, 2,
	 * 3, 0 from here.
	 */
	private void startSendRepeatKey() {
		repeatKey = true;
		keySenderTimer.start();
		sendTick=0;
	}
	/**
	 * Clearing repeatKey as well as stopping the timer makes a tick that is still pending send
	 * nothing.
	 */
	private void stopSendRepeatKey() {
		repeatKey = false;
		keySenderTimer.stop();
	}
	
	/**
	 * Every click first ends any repeat and then sends the key for the clicked view. On phones the
	 * language, subtitle and 3D buttons also switch to the touch pane.
	 */
	public void onClick(android.view.View v) {
		stopSendRepeatKey();
		
		if (!DeviceManager.isTablet() && (v.getId()==R.id.pvrtab_langbtn || v.getId()==R.id.pvrtab_subtbtn || v.getId()==R.id.pvrtab_3d))
			showPane(Pane.PANE_TOUCH);
		// getKey is called with the view id before sendKey, the same order every send path in this
		// class uses.
		DirectFBKeyMap.getKey(v.getId());
		sendKey (getWindow().getContext());
		Debug.Logger(TAG, "SentData is : " + mellevel.android.DirectFB.DirectFBKeyMap.sentData.toString());
	}

	/**
	 * Stops every repeat timer so no key keeps sending while the activity is not in the
	 * foreground.
	 */
	public void onPause() {
		super.onPause();
		stopSendRepeatKey();
		timerTrigger.stop();
		timerKeyActionAnim.stop();
	}	
	
	/**
	 * Runs on each keySenderTimer tick while a key is held, and decides from the hold time and
	 * sendTick whether this tick sends.
	 */
	private Runnable sendRepeatedKey = new Runnable() {
		public void run() {
			Debug.Logger(TAG,"send key again");
			
			// Hold length from the shared downTime, which listenRepeatKey set on ACTION_DOWN.
			long timeDiff=System.currentTimeMillis() - downTime;
			
			sendTick++;
			// Wraps sendTick into 0..3. From a reset the ticks go 1, 2, 3, 0, so below 500 ms only
			// the fourth tick sends. From 500 ms ticks 2 and 0 send, and from 1500 ms every tick
			// sends.
			if (sendTick==4) sendTick=0;
			
			// Repeat slowly at first: every 4th tick below 500 ms, every 2nd tick below 1500 ms, then every tick
			if (((timeDiff<500 && sendTick%4==0) || (timeDiff>=500 && (timeDiff>=1500 || sendTick%2==0))) && repeatKey) {
				sendKey (getWindow().getContext());
			}
		};
	};
	
	/**
	 * Touch listener for keys that repeat while held. It returns false for every event, so the
	 * view still handles the tap and onClick still fires, and that click also calls
	 * stopSendRepeatKey.
	 */
	private View.OnTouchListener listenRepeatKey = new View.OnTouchListener() {
		
		public boolean onTouch(View v, MotionEvent event) {
			// Called with this view's id on every event, ahead of the repeat that ACTION_DOWN
			// starts.
			DirectFBKeyMap.getKey(v.getId());
			
			switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	Debug.Logger(TAG,"ACTION DOWN Event");
                	downTime=System.currentTimeMillis();
                    downX = event.getX();
                    downY = event.getY();
                    startSendRepeatKey();
                    break;
                case MotionEvent.ACTION_MOVE:
                	Debug.Logger(TAG,"ACTION MOVE Event");
                	getDeltas(event.getX(), event.getY());
                	Debug.Logger(TAG, "Total move : Y : " + delta_Y +" X : " +  delta_X);
                	// A drag beyond 30 pixels on either axis falls through into ACTION_UP and
                	// stops the repeat: a 31 pixel slide ends it, a 30 pixel one does not.
                	if (Math.abs(delta_X) > 30.0f || Math.abs(delta_Y) > 30.0f) {
                		Debug.Logger(TAG,"oversize moving, fallsthrough");
                	} else
                    	break;
                case MotionEvent.ACTION_UP:
                	Debug.Logger(TAG,"ACTION UP Event");
                    upX = event.getX();
                    upY = event.getY();
                	stopSendRepeatKey();
                    break;
            }
			
			return false;
		}

		private void getDeltas(float x, float y) {
	          delta_X = downX - x;
	          delta_Y = downY - y;
	      }
	};
	
	/**
	 * Classifies a movement against the 70 pixel thresholds, stores the result in action and calls
	 * the matching handler. Deltas are start minus end, so down at y 100 and up at y 250 gives
	 * deltaY -150, a down swipe. When both axes exceed 70 the larger one wins, and equal sizes
	 * take the vertical branch. A value of exactly 70, such as deltaX 70 with deltaY 10, matches
	 * no branch and gives NO_MOVE.
	 */
	private void findAction(float deltaX, float deltaY) {
		if (Math.abs(deltaY) > MIN_Y_DISTANCE && 
                Math.abs(deltaX) < MIN_X_DISTANCE) { // swipe vertical

			if (deltaY < 0) {  
				action = way.DOWN_DIRECTION;
				onTopToBottomSwipe();
			}
            if (deltaY > 0) {
            	action = way.UP_DIRECTION;
                onBottomToTopSwipe();
            }
        } else if (Math.abs(deltaX) > MIN_X_DISTANCE
                 && Math.abs(deltaY) < MIN_Y_DISTANCE) {  // swipe horizontal
        	
        	if (deltaX < 0) {
        		action = way.RIGHT_DIRECTION;
        		onLeftToRightSwipe();
            }

            if (deltaX > 0) {
            	action = way.LEFT_DIRECTION;
                onRightToLeftSwipe();
            }

        } else if(Math.abs(deltaX) > MIN_X_DISTANCE && Math.abs(deltaY) > MIN_Y_DISTANCE) {

        	if(Math.abs(deltaX) > Math.abs(deltaY)) {
        		if (deltaX < 0) {
            		action = way.RIGHT_DIRECTION;
            		onLeftToRightSwipe();
                }
                if (deltaX > 0) {
                	action = way.LEFT_DIRECTION;
                    onRightToLeftSwipe();
                }
        	} else {
        		if (deltaY < 0) {  
    				action = way.DOWN_DIRECTION;
    				onTopToBottomSwipe();
    			}
                if (deltaY > 0) {
                	action = way.UP_DIRECTION;
                    onBottomToTopSwipe();
                }
        	}
        	
        } else if (Math.abs(deltaX) < MIN_X_DISTANCE && Math.abs(deltaY) < MIN_Y_DISTANCE) { // Center Clicked 
    		Debug.Logger(TAG, " NO MOVE, only press OK ");
    		action = way.CLICK_TO_SELECT;
            onCenterClicked();
        } else {
        	action = way.NO_MOVE;
            // No movement 
        }		
	}
	
	/**
	 * Each swipe handler selects its arrow key, sends it and shows the arrow for its direction;
	 * the degree values are mapped to images in ShowImageArrowWithDegree.
	 */
	public void onRightToLeftSwipe(){
		Debug.Logger(TAG, "RightToLeftSwipe!");
		DirectFBKeyMap.getKey(R.id.ButtonLeft);
		sendTouchKey();
		ShowImageArrowWithDegree(180);
	}
	
	public void onLeftToRightSwipe(){
		Debug.Logger(TAG, "LeftToRightSwipe!");
		DirectFBKeyMap.getKey(R.id.ButtonRight);
		sendTouchKey();
		ShowImageArrowWithDegree(0);
	}
	
	public void onTopToBottomSwipe(){
		Debug.Logger(TAG, "onTopToBottomSwipe!");
		DirectFBKeyMap.getKey(R.id.ButtonDown);
		sendTouchKey();
		ShowImageArrowWithDegree(90);
	}
	
	public void onBottomToTopSwipe(){
		Debug.Logger(TAG, "onBottomToTopSwipe!");
		DirectFBKeyMap.getKey(R.id.ButtonUp);
		sendTouchKey();
		ShowImageArrowWithDegree(270);
	}
	
	/**
	 * A tap sends OK and shows the tap marker at the release point.
	 */
	public void onCenterClicked(){
		Debug.Logger(TAG, "onCenterClicked!");
		DirectFBKeyMap.getKey(R.id.ButtonOK);
		sendTouchKey();
		ShowImageClicked();
	}
	
	private void sendTouchKey(){
		sendKey (getWindow().getContext());
	}
	
	/**
	 * Picks the right arrow for 0, the left for 180 and the down arrow for 90; any other value,
	 * including 270, shows the up arrow. Each call makes a fresh UITimer in closeArrowTimer, which
	 * hides the images after CLOSE_IMAGE_ANIM_TIME.
	 */
	private void ShowImageArrowWithDegree(int degrees){
    	ImageView arrowImage;
		
        if(degrees == 0){
        	arrowImage = arrowImage_r;
        }
        else if(degrees == 180){
        	arrowImage = arrowImage_l;
        }
        else if(degrees == 90){
        	arrowImage = arrowImage_d;
        }
        else{
        	arrowImage = arrowImage_u;
        }

        arrowImage.setDrawingCacheEnabled(false);
        arrowImage.setVisibility(View.VISIBLE);
        // The animation is chosen from the action field, not from degrees, so it matches the arrow
        // only when findAction has set action first.
        AnimateImageArrow(arrowImage, action);
        Handler timerHandler = new Handler();
        closeArrowTimer = new UITimer(timerHandler, CloseImageArrow, CLOSE_IMAGE_ANIM_TIME, true);
        closeArrowTimer.start();
	}
	
	
    /**
     * Hides all arrows and the tap marker together, whichever one was shown, and drops the last
     * animation.
     */
    private Runnable CloseImageArrow = new Runnable() {
        public void run() {
        	Debug.Logger(TAG, "CloseImageArrow ");
            arrowImage_r.setVisibility(View.INVISIBLE);
            arrowImage_l.setVisibility(View.INVISIBLE);
            arrowImage_u.setVisibility(View.INVISIBLE);
            arrowImage_d.setVisibility(View.INVISIBLE);
            clickImage.setVisibility(View.INVISIBLE);
            mImageAnimation = null;
            
        }
    };
	
    /**
     * Centres the tap marker on the release point: with upX 200 and a 60 pixel wide image the left
     * margin is 200 - 30 = 170.
     */
    private void ShowImageClicked(){
    	RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) clickImage.getLayoutParams();
    	rl.leftMargin = (int)upX - (clickImage.getWidth() /2);
    	rl.topMargin  = (int)upY - (clickImage.getHeight()/2);
    	clickImage.setLayoutParams(rl);
   	
    	clickImage.setVisibility(View.VISIBLE);
        AnimateImageArrow(clickImage, way.CLICK_TO_SELECT);
        Handler timerHandler = new Handler();
        closeArrowTimer = new UITimer(timerHandler, CloseImageArrow, CLOSE_IMAGE_ANIM_TIME, true);
        closeArrowTimer.start();
    }
    
    /**
     * Loads the animation matching the gesture and starts it on the given image; for NO_MOVE
     * nothing is started.
     */
    private void AnimateImageArrow(ImageView arrowImage, way goesto){
        if(goesto == way.DOWN_DIRECTION) {
            mImageAnimation = AnimationUtils.loadAnimation(this, R.anim.touch_down_arrow);
        }
        else if(goesto == way.LEFT_DIRECTION) {
            mImageAnimation = AnimationUtils.loadAnimation(this, R.anim.touch_left_arrow);
        }
        else if(goesto == way.UP_DIRECTION) {
            mImageAnimation = AnimationUtils.loadAnimation(this, R.anim.touch_up_arrow);
        }
        else if(goesto == way.RIGHT_DIRECTION) {
            mImageAnimation = AnimationUtils.loadAnimation(this, R.anim.touch_right_arrow);
        }
        else if(goesto == way.CLICK_TO_SELECT) {
            mImageAnimation = AnimationUtils.loadAnimation(this, R.anim.touch_select);
        }

        if(goesto != way.NO_MOVE)
        arrowImage.startAnimation(mImageAnimation);
        
    }
    
	/**
	 * Run by timerTrigger once a touch-pad hold has passed REPEAT_KEY_NEEDS_MIN_TIME with
	 * movement; it turns on startSend and starts the swipe-repeat timer.
	 */
	private Runnable checkElapsedTime = new Runnable() {
		public void run() {
			Debug.Logger(TAG,"checkElapsedTime : " + (System.currentTimeMillis() - downTime) );
			startSend = true;
			timerKeyActionAnim.start();
			
		}
	};
	
	private Runnable animateActionKey = new Runnable() {
		public void run() {
			Debug.Logger(TAG,"send key again");
			// A tap is never repeated. Only swipes are resent, using the deltas as they stand at
			// each tick; deltas under both thresholds send nothing, so a hold never sends OK.
			if(startSend && action != way.CLICK_TO_SELECT
					&& (Math.abs(delta_X) > MIN_X_DISTANCE || Math.abs(delta_Y) > MIN_Y_DISTANCE)) { 
				// findAction is posted to mHandler and reads the deltas when it runs, so each
				// resend follows the finger's latest position and replays the arrow animation.
				mHandler.post(new Runnable() {
					public void run() {
						Debug.Logger(TAG,"Send repeat Key");
						findAction(delta_X, delta_Y);
					}
				});
			} 
			
		}
	};

}
