/*
 * Activity that lists saved TVs as buttons, finds TVs on the Wi-Fi network by UDP broadcast or
 * takes a typed IP address, and connects to the chosen TV before opening MainMenuActivity. Saved
 * TVs live in a local database read through mDbHelper; addNewDevice turns each into a DeviceButton
 * and rebuilds the phone list or the two-column tablet grid. Discovery runs as a pair:
 * ShowDetectedDevices sets isSearchingTvSets and starts updateTvListTimer, DiscoverTVSets listens
 * on a background thread and SendDiscoveryMessage broadcasts; when the timer fires, updateTvList
 * stops the search and shows conn_tv_list. StartConnection does its network work on a worker
 * thread and posts UI changes through mHandler, while connectionTimer runs CheckConnectionStatus
 * as a timeout. The canceled and exited flags decide whether late results still change the screen
 * or show dialogs.
 */
package mellevel.android.grundig.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import mellevel.android.comm.ConnectedTV;
import mellevel.android.comm.TVConnection;
import mellevel.android.comm.TvProxy;
import mellevel.android.db.ManualTvDbAdapter;
import mellevel.android.db.UserAppSettings;
import mellevel.android.grundig.remote.base.DeviceButton;
import mellevel.android.grundig.remote.base.TVItem;
import mellevel.android.utility.ConnectionManager;
import mellevel.android.utility.Debug;
import mellevel.android.utility.DeviceManager;
import mellevel.android.utility.ExecAnimation;
import mellevel.android.utility.UITimer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirstScreenActivity extends Activity implements OnClickListener
{
    // Debugging
    private static String TAG = "FirstScreen";

    /**
     * Written by the connection thread and read by CheckConnectionStatus. It becomes true only
     * after StartConnection has passed every check, so a timeout that fires earlier reports a
     * failure.
     */
    private boolean accessGranted = false;

    /**
     * Number of rows in the saved-TV table as of the last query. ShowManualDevices,
     * StartConnection, saveIntoDeviceList and deleteDevice each reload it.
     */
    static int n_manualDevices = 0;

    /**
     * Vertical button list used on phones; onCreate hides it on tablets, and addNewDevice rebuilds
     * it with addDevicePhone as its first child.
     */
    private LinearLayout deviceList;

    // Add device buttons
    private View addDeviceTablet;
    /**
     * Both add-device views are put back as the first child whenever addNewDevice or deleteDevice
     * rebuilds a device list.
     */
    private View addDevicePhone;

    private Button button_demoMode;
    /**
     * Buttons in display order. addNewDevice inserts the button of the most recent TV at index 0
     * and appends the rest. The discovery thread also reads this list to skip TVs that are already
     * saved.
     */
    private Vector<DeviceButton> devices = new Vector<DeviceButton>();

    /**
     * Created cancelable in onCreate; the connection thread hides it once the TV answers the
     * reachability check.
     */
    private ProgressDialog Dialog_Connecting;
    private AlertDialog.Builder PopUp_ConnectionFail;

    /**
     * true between onPause and the next onResume. While set, error popups are not shown.
     */
    boolean exited = false;

    /**
     * Used to open the keyboard for the first IP field and to close it when the add-device popup
     * closes.
     */
    private InputMethodManager imm;

    /**
     * Static and shared by every method that touches the saved-TV table. Each user opens it,
     * queries, and closes it again before returning.
     */
    static ManualTvDbAdapter mDbHelper;

    /**
     * Overlay that holds both the discovery list and the manual IP form; the back key hides it and
     * stops any running search.
     */
    RelativeLayout PopUp_add_ip;
    private AlertDialog.Builder PopUp_WifiError;

    private EditText text_IP1;
    private EditText text_IP2;
    private EditText text_IP3;
    private EditText text_IP4;
    private TextView tvNameText;
    private TextView searchText;

    private Button btn_addManual_OK;

    /**
     * Saved TVs as last read from the database, in row order. saveIntoDeviceList appends to it.
     */
    static ArrayList<ConnectedTV> man_tv_list;

    /**
     * Created anew by the connection thread for each attempt. If nothing stops it first, it runs
     * CheckConnectionStatus after TVConnection.TIME_CAN_ACCESS.
     */
    private UITimer connectionTimer;
    /**
     * Holds one TVItem per discovered TV; updateTvList clears and refills it.
     */
    private LinearLayout foundDevices;

    // SEARCHING TVs
    static CopyOnWriteArrayList<ConnectedTV> conn_tv_list;

    /**
     * Shared by DiscoverTVSets, which listens on it, and stopSearching and StartConnection, which
     * close it to free DATA_LISTEN_PORT.
     */
    private static DatagramSocket dataListen_sock;
    /**
     * Broadcast socket of a single discovery send; SendDiscoveryMessage opens a new one each time
     * and closes it in its finally block.
     */
    private static DatagramSocket dataReply_sock;
    /**
     * Set in onCreate. showError and updateTvList build their dialogs and views on the activity
     * returned by getInstance.
     */
    private static FirstScreenActivity instance;
    /**
     * True while a discovery run is active. It is the loop condition of DiscoverTVSets, and it
     * keeps ShowDetectedDevices from starting a second run on top of a live one.
     */
    static boolean isSearchingTvSets;

    /**
     * Fires updateTvList on the UI thread TVConnection.TIME_DISCOVER_TV after ShowDetectedDevices
     * restarts it.
     */
    private UITimer updateTvListTimer;

    /**
     * Created during field initialisation on the thread that builds the activity, which is the
     * main thread, so Runnables posted from worker threads run where views may be changed.
     */
    private Handler mHandler = new Handler();
    /**
     * Set by onBackPressed while the connecting bar is visible and cleared when StartConnection
     * begins. The worker thread checks it between its slow steps and stops there, and
     * CheckConnectionStatus does nothing while it is set.
     */
    private boolean canceled = false;

    /**
     * Returns the activity stored by the most recent onCreate, or null before the first one.
     */
    public static FirstScreenActivity getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Uses a 32-bit window surface so the layout's graphics are not drawn with reduced colour
        // depth.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.first_screen);

        // Stored before DeviceManager.initialize so that any code reaching the activity through
        // getInstance already finds it.
        instance = this;

        DeviceManager.initialize(instance);

        addDeviceTablet = findViewById(R.id.firstScreenSetupDeviceTablet);
        addDevicePhone = findViewById(R.id.firstScreenSetupDevice);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        deviceList = (LinearLayout) findViewById(R.id.firstScreenDevices);

        // Only one of the two device containers stays visible, and addNewDevice fills the one that
        // matches DeviceManager.isTablet.
        if (DeviceManager.isTablet())
        {
            deviceList.setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.firstScreenDeviceContainerTablet).setVisibility(View.GONE);
        }

        // Connecting progress dialog
        Dialog_Connecting = new ProgressDialog(this);
        // Cancelable, so the user can dismiss the progress dialog with the back key.
        Dialog_Connecting.setCancelable(true);

        Display display = getWindowManager().getDefaultDisplay();

        // On displays under 350 pixels tall the title image loses its padding to leave room for
        // the device list.
        if (display.getHeight() < 350)
        {
            findViewById(R.id.imageViewTitle).setPadding(0, 0, 0, 0);
        }

        button_demoMode = (Button) findViewById(R.id.button_demoMode);

        // Setup device and demo button callbacks
        findViewById(R.id.firstScreenSetupDeviceTabletButton).setOnClickListener(this);
        findViewById(R.id.firstScreenSetupDeviceButton).setOnClickListener(this);
        button_demoMode.setOnClickListener(this);

        ConnectionManager.CheckWifiConnection(this);

        // Database helper
        mDbHelper = new ManualTvDbAdapter(this);

        tvNameText = (TextView) findViewById(R.id.EditTextName);
        searchText = (TextView) findViewById(R.id.textViewTitleSearchPopUp);

        // add IP popup
        PopUp_add_ip = (RelativeLayout) findViewById(R.id.relativeLayoutAddDevice);
        text_IP1 = (EditText) findViewById(R.id.EditText1);
        text_IP2 = (EditText) findViewById(R.id.EditText2);
        text_IP3 = (EditText) findViewById(R.id.EditText3);
        text_IP4 = (EditText) findViewById(R.id.EditText4);
        foundDevices = (LinearLayout) findViewById(R.id.foundDeviceList);

        // Edit IP Address Fields
        editIPentries(text_IP1, text_IP2, text_IP3, text_IP4);

        btn_addManual_OK = (Button) findViewById(R.id.buttonManOk);

        // Confirm_Add_Manual_IP is a field initializer, so it already exists when onCreate runs.
        btn_addManual_OK.setOnClickListener(Confirm_Add_Manual_IP);

        // Must run after mDbHelper and the device containers are set up. It also sets the recent
        // TV from the row flagged last, which the auto-connect block further down reads.
        ShowManualDevices();

        // The timer and conn_tv_list are both created here, before any click can start a search;
        // DiscoverTVSets and updateTvList use both.
        updateTvListTimer = new UITimer(mHandler, updateTvList, TVConnection.TIME_DISCOVER_TV, true);

        // Copy-on-write, so the discovery thread can add entries while updateTvList iterates on
        // the UI thread.
        conn_tv_list = new CopyOnWriteArrayList<ConnectedTV>();

        // Refresh first stops the current search, so that the isSearchingTvSets check in
        // ShowDetectedDevices passes and a fresh scan starts. It then puts the popup back into its
        // spinner state.
        findViewById(R.id.refreshDevices).setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    stopSearching();

                    findViewById(R.id.scrollViewFoundTVs).setVisibility(View.GONE);
                    findViewById(R.id.progressBarSearching).setVisibility(View.VISIBLE);
                    findViewById(R.id.relativeLayoutButtons).setVisibility(View.GONE);

                    String str = getString(R.string.wait_scan_devices);
                    // The placeholder "[network]" in the string resource is replaced by the
                    // current Wi-Fi name.
                    str = str.replace("[network]", ConnectionManager.Get_wifiName());
                    searchText.setText(str);

                    FirstScreenActivity.this.ShowDetectedDevices();
                }
            });

        // Shared by the close buttons of the search view and of the manual form. It stops
        // discovery, hides all three overlays and empties the four address fields, so the next
        // opening starts blank.
        OnClickListener close = new OnClickListener()
        {
            public void onClick(View v)
            {
                stopSearching();

                findViewById(R.id.relativeLayoutAddDevice).setVisibility(View.GONE);
                findViewById(R.id.relativeLayoutDetectedDevicesContainer).setVisibility(View.GONE);
                findViewById(R.id.relativeLayoutAddIPOuter).setVisibility(View.GONE);
                text_IP1.setText("");
                text_IP2.setText("");
                text_IP3.setText("");
                text_IP4.setText("");

                // Close the keyboard window
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
                // hideSoftInputFromWindow returns true when it closed the keyboard, so the chain
                // stops at the first field that succeeds. The name field is tried only when none
                // of the four address fields closed it.
                if (!imm.hideSoftInputFromWindow(text_IP1.getWindowToken(), 0)
                    && !imm.hideSoftInputFromWindow(text_IP2.getWindowToken(), 0)
                    && !imm.hideSoftInputFromWindow(text_IP3.getWindowToken(), 0)
                    && !imm.hideSoftInputFromWindow(text_IP4.getWindowToken(), 0))
                {
                    imm.hideSoftInputFromWindow(tvNameText.getWindowToken(), 0);
                }
            }
        };

        findViewById(R.id.searchCloseButton).setOnClickListener(close);
        findViewById(R.id.manualCloseButton).setOnClickListener(close);

        // Switches the popup from the discovery list to the manual IP form. The name defaults to
        // the interactive_device string, and the keyboard is forced up on the first octet field.
        findViewById(R.id.addManual).setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    stopSearching();

                    findViewById(R.id.scrollViewFoundTVs).setVisibility(View.GONE);
                    findViewById(R.id.progressBarSearching).setVisibility(View.VISIBLE);
                    findViewById(R.id.relativeLayoutButtons).setVisibility(View.GONE);

                    String str = getString(R.string.wait_scan_devices);
                    str = str.replace("[network]", ConnectionManager.Get_wifiName());
                    searchText.setText(str);

                    findViewById(R.id.relativeLayoutDetectedDevicesContainer).setVisibility(View.GONE);
                    findViewById(R.id.relativeLayoutAddIPOuter).setVisibility(View.VISIBLE);

                    // Default name stored with the TV when the user does not type one.
                    tvNameText.setText(R.string.interactive_device);

                    text_IP1.requestFocus();
                    imm.showSoftInput(text_IP1, InputMethodManager.SHOW_FORCED);
                }
            });

        // On tablets both popup panels get a fixed width of 520 pixels rather than the layout's
        // own width.
        if (DeviceManager.isTablet())
        {
            RelativeLayout.LayoutParams params;

            params = (RelativeLayout.LayoutParams) findViewById(R.id.relativeLayoutDetectedDevicesContainer)
                .getLayoutParams();
            params.width = 520;
            findViewById(R.id.relativeLayoutDetectedDevicesContainer).setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) findViewById(R.id.relativeLayoutAddIPOuter).getLayoutParams();
            params.width = 520;
            findViewById(R.id.relativeLayoutAddIPOuter).setLayoutParams(params);
        }

        // Auto connect if last tv is available
        UserAppSettings settings = new UserAppSettings(this);
        // Auto-connect works only when the setting is enabled and TVConnection already knows a
        // recent TV, for example the row that ShowManualDevices found flagged last.
        if (settings.isEnabled(UserAppSettings.UserSettingParam.USER_SETT_AUTOCONNECT))
        {
            Debug.Logger("----> AutoConnect can start...");

            final ConnectedTV recentTV = TVConnection.getRecentConnectedTV();

            if (recentTV != null)
            {
                // The connection starts 500 ms later through the handler, after onCreate has
                // returned and the screen is laid out.
                mHandler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            StartConnection(recentTV);
                        }
                    }, 500);

                Toast.makeText(this, getString(R.string.auto_connecting), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void showError()
    {
        // Posted to the handler so the connection thread can call it; every call builds a new
        // dialog.
        mHandler.post(new Runnable()
            {
                @SuppressWarnings("deprecation")
                public void run()
                {
                    Debug.Logger(TAG, "Show unable to connect Popups");

                    // The message joins the general failure text with three numbered hints.
                    // Confirm only closes the dialog, and Help opens HelpPageActivity with the
                    // zoom transition.
                    AlertDialog.Builder failpop = new AlertDialog.Builder(FirstScreenActivity.getInstance());
                    failpop.setMessage(getString(R.string.connection_failure) + "\n\n 1- "
                            + getString(R.string.warning_1_unable_connect) + "\n 2- "
                            + getString(R.string.warning_2_unable_connect) + "\n 3- "
                            + getString(R.string.warning_3_unable_connect));
                    failpop.setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        });
                    failpop.setPositiveButton(R.string.help, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent intent_lastMode = new Intent(FirstScreenActivity.this, HelpPageActivity.class);
                                startActivity(intent_lastMode);
                                ExecAnimation.overridePendingTransition(FirstScreenActivity.this,
                                                                        R.anim.zoom_enter,
                                                                        R.anim.zoom_exit);
                            }
                        });
                    failpop.show();
                }
            });
    }

    public void onBackPressed()
    {
        // The back key works in three steps. While the connecting bar is visible it cancels the
        // attempt. Otherwise it closes an open add-device popup. Only when neither is showing does
        // the activity handle the key as usual.
        if (findViewById(R.id.relativeLayoutBar).getVisibility() == View.VISIBLE)
        {
            // The worker thread is not interrupted. It stops at its next canceled check, and
            // CheckConnectionStatus then ignores the attempt.
            canceled = true;

            // The timer is made by the connection thread, which may not have reached it yet.
            if (connectionTimer != null)
            {
                connectionTimer.stop();
            }
            findViewById(R.id.relativeLayoutBar).setVisibility(View.INVISIBLE);
        }
        else if (PopUp_add_ip.getVisibility() == View.VISIBLE)
        {
            PopUp_add_ip.setVisibility(View.GONE);
            stopSearching();
        }
        else
        {
            // With no overlay or connection in progress, the default handling closes the activity.
            super.onBackPressed();
        }
    }

    /**
     * Must be called on the UI thread, because it changes the bar before the worker starts. The
     * worker thread handles one attempt from start to finish: Wi-Fi check, listen-port release,
     * opening the connection, version and platform detection, and the reachability test. On
     * success it records the TV in the database and opens MainMenuActivity.
     */
    public void StartConnection(final ConnectedTV device)
    {
        // The visible bar is also what onBackPressed checks to decide that a connection can be
        // cancelled.
        findViewById(R.id.relativeLayoutBar).setVisibility(View.VISIBLE);
        canceled = false;

        (new Thread(new Runnable()
            {
                public void run()
                {
                    // Clears the proxy error flag left by an earlier attempt.
                    TvProxy.error = false;

                    // Discovery has to end before connecting, because its socket holds the listen
                    // port.
                    stopSearching();

                    Debug.Logger(TAG, device.getTv_name() + " " + device.getTv_ip_addr().getHostAddress());

                    // The TV becomes current before the connection opens, even if the attempt
                    // later fails.
                    TVConnection.setCurrentTV(device);

                    // Without Wi-Fi the attempt stops here: the popup and hiding the bar are
                    // posted to the UI thread, and no timer is started.
                    if (!ConnectionManager.Get_wifiStatus())
                    {
                        mHandler.post(new Runnable()
                            {
                                public void run()
                                {
                                    OpenWifiError_PopUp();
                                    findViewById(R.id.relativeLayoutBar).setVisibility(View.GONE);
                                }
                            });

                        accessGranted = false;
                    }
                    else
                    {
                        String tvVersion;

                        try
                        {
                            // If the bind succeeds, the fresh socket is closed right away. If it
                            // throws, the field keeps whatever socket it held before, and that
                            // socket is closed instead.
                            dataListen_sock = new DatagramSocket(TVConnection.DATA_LISTEN_PORT);
                        }
                        catch (final SocketException e1)
                        {
                            e1.printStackTrace();
                        }

                        if (dataListen_sock != null
                            && (dataListen_sock.isBound() || dataListen_sock.isConnected()))
                        {
                            Debug.Logger(TAG, "CLOSE DATALISTEN SOCKET");
                            dataListen_sock.close();
                        }

                        // A cancel that arrived during the socket step skips the whole connection.
                        if (!canceled)
                        {
                            // Acts as a timeout: unless a later step stops it,
                            // CheckConnectionStatus runs on the UI thread after TIME_CAN_ACCESS
                            // and reports the failure.
                            connectionTimer = new UITimer(mHandler, CheckConnectionStatus,
                                TVConnection.TIME_CAN_ACCESS, true);
                            connectionTimer.start();

                            // When the connection cannot be opened, the status check is called
                            // directly on this worker thread. It stops the timer, so the timeout
                            // does not report a second time.
                            if (!TVConnection.OpenSmartRcConnection(device))
                            {
                                Log.i(TAG, "Can not OPEN Connection..");

                                accessGranted = false;
                                // accessGranted is false here, so the check shows the failure
                                // popup unless the attempt was cancelled or the activity is
                                // paused.
                                CheckConnectionStatus.run();
                            }
                            else
                            {
                                tvVersion = device.getTv_version();

                                // An empty version marks a TV added by IP address, since
                                // Confirm_Add_Manual_IP creates it with "". Its version is queried
                                // once and stored on the object and, further down, in the
                                // database.
                                if ("".equals(tvVersion))
                                {
                                    Debug.Logger(TAG, "Manual Device start to connect...");

                                    // A TV whose version is not known yet is asked over plain
                                    // HTTP, not with the previous KP/G7 TV's HTTPS setting.
                                    DeviceManager.setIsSupportHttps(false);
                                    try
                                    {
                                        // Asks the TV for its version under the "VER" key over the
                                        // connection just opened.
                                        tvVersion = TvProxy.getConnectedTvInfo(device.getTv_ip_addr(), "VER");
                                        Log.i(TAG, " Try:  This is " + tvVersion);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        Log.i(TAG, " Connection Exception: This is TP ");
                                        // If the query fails, a fixed TP version string is used,
                                        // so the rest of the code treats the TV as that platform.
                                        tvVersion = "TPGRMR.-.-.-.-.V04.000.00";
                                    }
                                    device.setTv_version(tvVersion);
                                }

                                // Platform detection uses the version string, whether it was
                                // queried just now or stored earlier.
                                DeviceManager.setPlatformType(tvVersion);

                                Debug.Logger(TAG, "Connected TV info is: " + tvVersion);

                                // The version query can be slow, so cancellation is checked again
                                // before WebRC is chosen.
                                if (!canceled)
                                {
                                    // WebRC is chosen only for JSON-capable TVs: J5 with software
                                    // newer than J5_SW_VERSION_WEBRCSUPPORT, or KY. If JSON is not
                                    // supported, the flag keeps the value set by an earlier
                                    // connection.
                                    if (DeviceManager.isJSONSupported())
                                    {
                                        if (DeviceManager.requestPlatformType(tvVersion) == DeviceManager.PlatformType.SMARTTV_J5
                                            && DeviceManager.isPlatformBiggerThanVersion(tvVersion,
                                                                                         DeviceManager.J5_SW_VERSION_WEBRCSUPPORT))
                                        {
                                            DeviceManager.setIsSupportWebRC(true);
                                        }
                                        else if (DeviceManager.requestPlatformType(tvVersion) == DeviceManager.PlatformType.SMARTTV_KY)
                                        {
                                            DeviceManager.setIsSupportWebRC(true);
                                        }
                                        else
                                        {
                                            // Any other JSON-capable platform, or a J5 at or below
                                            // that software version, uses the socket path.
                                            DeviceManager.setIsSupportWebRC(false);
                                        }
                                    }

                                    // Without WebRC, the connection socket must exist and its
                                    // address must answer within TIME_FOR_SOCKET_REACHABLE.
                                    // Otherwise the attempt ends here with accessGranted false, and
                                    // the status check stops the timer and shows the error popup.
                                    if (!DeviceManager.getIsSupportWebRC())
                                    {
                                        try
                                        {
                                            if (TVConnection.Get_TvConnectionSocket() == null
                                                || !TVConnection.Get_TvConnectionSocket().getInetAddress().isReachable(TVConnection.TIME_FOR_SOCKET_REACHABLE))
                                            {
                                                Log.i(TAG, "TV is not reachable");

                                                accessGranted = false;

                                                CheckConnectionStatus.run();

                                                return;
                                            }

                                            Log.i(TAG, "TV is reachable");
                                        }
                                        catch (IOException e)
                                        {
                                            Log.i(TAG, "TV is not reachable IOEXception");
                                            e.printStackTrace();

                                            accessGranted = false;

                                            CheckConnectionStatus.run();

                                            return;
                                        }

                                        // A cancel that arrives during the reachability wait stops
                                        // the attempt before any success state is set.
                                        if (canceled) return;

                                        // Each UI step is posted separately. The posts run in
                                        // order, after this thread has moved on.
                                        mHandler.post(new Runnable()
                                            {
                                                public void run()
                                                {
                                                    stopSearching();
                                                }
                                            });

                                        mHandler.post(new Runnable()
                                            {

                                                public void run()
                                                {
                                                    Log.i(TAG, "show dialog connection progress");
                                                    Dialog_Connecting.hide();
                                                }
                                            });

                                        // Stopped so the timeout does not run
                                        // CheckConnectionStatus. On the WebRC path the timer keeps
                                        // running, and when it fires the check finds accessGranted
                                        // true and only logs.
                                        connectionTimer.stop();
                                    }

                                    Log.i(TAG,
                                          "Connection established with WebRC: "
                                              + DeviceManager.getIsSupportWebRC());

                                    // Stored before accessGranted becomes true; the UI update
                                    // posted below sets it again.
                                    TVConnection.setRecentConnectedTV(device);

                                    // From here on, a pending timeout tick counts the attempt as a
                                    // success.
                                    accessGranted = true;
                                    TVConnection.Set_statusConnected(true);

                                    // Overwrite TV Version
                                    mDbHelper.open();
                                    Cursor tvListCursor = mDbHelper.fetchAllNotes();
                                    // The detected version is stored under the TV's host address,
                                    // so the next ShowManualDevices loads it and later connections
                                    // skip the VER query.
                                    mDbHelper.setVersion(device.getTv_ip_addr().getHostAddress(), tvVersion);
                                    tvListCursor.deactivate();
                                    tvListCursor.close();
                                    mDbHelper.close();

                                    // Open main menu
                                    Intent intent_lastMode = new Intent(FirstScreenActivity.this,
                                        MainMenuActivity.class);
                                    // Opened straight from the worker thread; the bar and list
                                    // updates below are posted to the UI thread.
                                    startActivity(intent_lastMode);
                                    ExecAnimation.overridePendingTransition(FirstScreenActivity.this,
                                                                            R.anim.zoom_enter,
                                                                            R.anim.zoom_exit);

                                    // Runs 500 ms later on the UI thread. It clears the
                                    // last-device mark on every button, then rebuilds the button
                                    // of this TV through addNewDevice so it moves to index 0 with
                                    // the mark set.
                                    mHandler.postDelayed(new Runnable()
                                        {
                                            public void run()
                                            {
                                                int i;

                                                for (i = 0; i < devices.size(); i++)
                                                {
                                                    devices.get(i).setLastDevice(false);
                                                }

                                                // Set again here because addNewDevice compares each
                                                // new button with the recent TV by address and name.
                                                TVConnection.setRecentConnectedTV(device);

                                                for (i = 0; i < devices.size(); i++)
                                                {
                                                    // Reference comparison, so only a button built from
                                                    // this same ConnectedTV object is moved.
                                                    if (devices.get(i).getDevice() == device)
                                                    {
                                                        devices.remove(i);
                                                        addNewDevice(device);
                                                    }
                                                }
                                            }
                                        }, 500);

                                    // Posted after the delayed reorder but with no delay, so it
                                    // runs first and the bar disappears before the list changes.
                                    mHandler.post(new Runnable()
                                        {
                                            public void run()
                                            {
                                                findViewById(R.id.relativeLayoutBar).setVisibility(View.GONE);
                                            }
                                        });

                                    // Count of saved rows after this connection's version update.
                                    mDbHelper.open();
                                    tvListCursor = mDbHelper.fetchAllNotes();
                                    n_manualDevices = tvListCursor.getCount();

                                    // The manual list is replaced with a new empty list here.
                                    man_tv_list = new ArrayList<ConnectedTV>();
                                    man_tv_list.clear();

                                    // Mark only the connected device as the last one
                                    for (int i = 0; i < devices.size(); i++)
                                    {
                                        mDbHelper.setLast(devices.get(i).getDevice().getTv_ip_addr().getHostAddress(),
                                                          "false");
                                    }

                                    // After every shown device is set to "false", only this
                                    // address keeps "true", so ShowManualDevices picks it as the
                                    // recent TV next time.
                                    mDbHelper.setLast(device.getTv_ip_addr().getHostAddress(), "true");

                                    tvListCursor.deactivate();
                                    tvListCursor.close();
                                    mDbHelper.close();
                                }
                            }
                        }
                    }
                }
            })).start();
    }

    public Runnable CheckConnectionStatus = new Runnable()
        {
            // Two callers can run it: the timer on the UI thread, or the connection thread on a
            // failure. The view change is therefore posted, and showError posts its own dialog.
            public void run()
            {
                // A cancelled attempt is ignored completely, so no popup appears after the user
                // pressed back.
                if (!canceled)
                {
                    Log.i(TAG, "Check Connection Timer.. " + accessGranted);

                    // Stopping the timer here keeps a direct failure call and the later timeout
                    // from both reporting the same attempt.
                    if (connectionTimer.isEnabled())
                    {
                        connectionTimer.stop();
                    }

                    if (!accessGranted)
                    {
                        // exited is true between onPause and the next onResume. The failure popup
                        // is then skipped so that no dialog is built for an activity that is not
                        // in the foreground.
                        if (exited)
                        {
                            Debug.Logger("CheckConnectionStatus exited");
                        }
                        else
                        {
                            // Hides the connecting bar on the UI thread before the failure dialog
                            // appears.
                            mHandler.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        findViewById(R.id.relativeLayoutBar).setVisibility(View.GONE);
                                    }
                                });

                            // Example: no reply within TIME_CAN_ACCESS leaves accessGranted false,
                            // so the bar is hidden and the three-hint dialog appears.
                            FirstScreenActivity.this.showError();
                        }
                    }
                    else
                    {
                        Log.i(TAG, "AccesGranted to connection!");
                    }
                }
            }
        };

    /**
     * Builds an AlertDialog, so it has to run on the UI thread; worker-thread callers post it
     * through mHandler.
     */
    public void OpenWifiError_PopUp()
    {
        Log.i(TAG, "Check Wifi Connection..");

        // Skipped while the activity is paused, since no dialog should be built for an activity in
        // the background.
        if (!exited)
        {
            PopUp_WifiError = new AlertDialog.Builder(this);
            PopUp_WifiError.setMessage(R.string.wifi_error);
            // Settings opens the wireless settings screen. If no activity handles that, the
            // general settings screen opens, and if that is missing too, nothing happens.
            PopUp_WifiError.setPositiveButton(R.string.wifi_settings, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        boolean error = false;

                        try
                        {
                            // Show WiFi settings
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

                            FirstScreenActivity.this.startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            error = true;
                        }

                        // Reached only when the first startActivity threw
                        // ActivityNotFoundException.
                        if (error)
                        {
                            try
                            {
                                // Show settings if WiFi is not available
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);

                                FirstScreenActivity.this.startActivity(intent);
                            }
                            catch (ActivityNotFoundException e)
                            {
                            }
                        }
                    }
                });
            // Cancel has no action; pressing the button dismisses the dialog.
            PopUp_WifiError.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Do nothing, but close the dialog
                    }
                });
            PopUp_WifiError.show();
        }
    }

    /**
     * Builds a dotted address from the four fields and saves a new TV unless a shown button
     * already has that host address. The popup is always hidden and the fields cleared afterwards,
     * whether saving worked or not.
     */
    private View.OnClickListener Confirm_Add_Manual_IP = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String tvAddr;
                String tvName;

                tvAddr = text_IP1.getText().toString() + "." + text_IP2.getText().toString() + "."
                    + text_IP3.getText().toString() + "." + text_IP4.getText().toString();

                tvName = tvNameText.getText().toString();

                if (tvAddr.equals("000.000.000.000") || tvAddr.equals("..."))
                {
                    Log.i(TAG, "Null IP");

                    tvAddr = "0.0.0.0";
                }
                else
                {
                    // setText here fires the field's TextWatcher, so focus can move to the next
                    // field as a side effect.
                    if (text_IP1.getText().toString().equals(""))
                    {
                        text_IP1.setText("0");
                    }

                    if (text_IP2.getText().toString().equals(""))
                    {
                        text_IP2.setText("0");
                    }

                    if (text_IP3.getText().toString().equals(""))
                    {
                        text_IP3.setText("0");
                    }

                    if (text_IP4.getText().toString().equals(""))
                    {
                        text_IP4.setText("0");
                    }

                    tvAddr = text_IP1.getText().toString() + "." + text_IP2.getText().toString() + "."
                        + text_IP3.getText().toString() + "." + text_IP4.getText().toString();
                }

                // Stops at the first field whose window closed the keyboard; the result is only
                // logged.
                if (imm.hideSoftInputFromWindow(text_IP1.getWindowToken(), 0)
                    || imm.hideSoftInputFromWindow(text_IP2.getWindowToken(), 0)
                    || imm.hideSoftInputFromWindow(text_IP3.getWindowToken(), 0)
                    || imm.hideSoftInputFromWindow(text_IP4.getWindowToken(), 0)
                    || imm.hideSoftInputFromWindow(tvNameText.getWindowToken(), 0))
                {
                    Log.i(TAG, "Close keyboard here");
                }

                try
                {
                    // A dotted numeric string is parsed as a literal address without a DNS lookup.
                    // Any failure is logged by the catch blocks, and nothing is saved.
                    InetAddress serverAddr = InetAddress.getByName(tvAddr);
                    Log.i(TAG, "Added TV IP Address is: " + serverAddr.getHostAddress());

                    boolean isDeviceExisting = false;
                    DeviceButton deviceButton;
                    ConnectedTV tvdev;

                    for (int i = 0; i < devices.size(); i++)
                    {
                        deviceButton = devices.get(i);
                        tvdev = deviceButton.getDevice();
                        Debug.Logger(TAG, "Devices in LIST" + tvdev.getTv_ip_addr().getHostAddress().toString());

                        // Duplicates are found by comparing host-address strings, so the same
                        // address under a different name still counts as existing.
                        if (serverAddr.getHostAddress().compareTo(tvdev.getTv_ip_addr().getHostAddress().toString()) == 0)
                        {
                            Debug.Logger(TAG,
                                    " New added device " + serverAddr.getHostAddress() + " is in list ");

                            isDeviceExisting = true;
                        }
                    }

                    // A new TV is stored with an empty version, and StartConnection queries the
                    // real one on first connect.
                    if (!isDeviceExisting)
                    {
                        saveIntoDeviceList(new ConnectedTV(tvName, "", "", serverAddr));
                    }
                }
                catch (UnknownHostException e)
                {
                    Log.i(TAG, "Error: UnknownHostException");
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    Log.i(TAG, "Error: manual add Exception");
                    e.printStackTrace();
                }

                // Runs after both success and failure.
                PopUp_add_ip.setVisibility(View.GONE);

                text_IP1.setText("");
                text_IP2.setText("");
                text_IP3.setText("");
                text_IP4.setText("");
            }
        };

    /**
     * Handles the demo button and the phone and tablet add-device buttons; the refresh, close and
     * manual-add buttons have their own listeners set in onCreate.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Demo mode sets the demo status and opens the main menu without any TV connection.
            case R.id.button_demoMode: // Demo mode button
                TVConnection.Set_statusDemo(true);
                Intent intent_lastMode = new Intent(v.getContext(), MainMenuActivity.class);
                startActivity(intent_lastMode);
                ExecAnimation.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
                break;

            case R.id.firstScreenSetupDeviceButton:
            case R.id.firstScreenSetupDeviceTabletButton:

                {
                    // Without Wi-Fi, only the Wi-Fi popup is shown and the add-device overlay
                    // stays closed.
                    if (!ConnectionManager.Get_wifiStatus())
                    {
                        mHandler.post(new Runnable()
                            {
                                public void run()
                                {
                                    OpenWifiError_PopUp();
                                }
                            });
                    }
                    else
                    {
                        findViewById(R.id.progressBarSearching).setVisibility(View.VISIBLE);
                        findViewById(R.id.scrollViewFoundTVs).setVisibility(View.GONE);
                        String str = getString(R.string.wait_scan_devices);
                        String currentWifiName = ConnectionManager.Get_wifiName();

                        try
                        {
                            // A null Wi-Fi name is replaced by a single space before the
                            // placeholder is substituted.
                            if (currentWifiName == null)
                            {
                                currentWifiName = " ";
                            }

                            str = str.replace("[network]", currentWifiName);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        searchText.setText(str);
                        findViewById(R.id.relativeLayoutButtons).setVisibility(View.GONE);
                        // Opens the overlay on the discovery list, with the manual form hidden.
                        findViewById(R.id.relativeLayoutAddDevice).setVisibility(View.VISIBLE);
                        findViewById(R.id.relativeLayoutDetectedDevicesContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.relativeLayoutAddIPOuter).setVisibility(View.GONE);

                        // Starts a scan only if none is running; the results appear when
                        // updateTvListTimer fires.
                        ShowDetectedDevices();
                    }

                    break;
                }
        }
    }

    public void onStart()
    {
        super.onStart();

        Log.i(TAG, "-->onStart Method");
    }

    /**
     * exited is cleared again when the activity returns to the foreground, so popups may show
     * again.
     */
    public void onResume()
    {
        super.onResume();
        exited = false;
    }

    /**
     * While exited is set, OpenWifiError_PopUp and CheckConnectionStatus skip their dialogs.
     */
    public void onPause()
    {
        super.onPause();
        exited = true;

        Log.i(TAG, "-->onPause Method");
    }

    /**
     * Closes the smart remote connection when this activity is destroyed while TVConnection
     * reports it connected.
     */
    public void onDestroy()
    {
        super.onDestroy();

        // Close SmartRemoteSocket
        if (TVConnection.Get_statusConnected())
        {
            // A failed close is only logged.
            if (!TVConnection.CloseSmartRcConnection())
            {
                Log.i(TAG, "Can not close Connection..");
            }
        }

        Log.i(TAG, "-->onDestroy Method");
    }

    public void onStop()
    {
        super.onStop();

        Log.i(TAG, "-->onStop Method");
    }

    // Read KeyCodes & don't allow any other key than
    // NUMERIC
    private String setAsNumberIfNot(EditText textEdit, CharSequence sChar, int start, int count)
    {
        // The text is read before any reset, so the caller gets the field's content as it was when
        // the character arrived.
        String input = textEdit.getText().toString();

        // count is the number of characters just inserted; when it is zero (a deletion), the text
        // is not checked.
        if ((count > 0))
        {
            // The last inserted character; codes 48 to 57 are the digits '0' to '9'.
            int lastIn = sChar.charAt(start + count - 1);

            // Example: typing "1a" resets the field to "0", but the returned "1a" still goes to
            // the caller. There it is parsed only once the field holds three characters, which the
            // reset to "0" prevents.
            if (!((lastIn >= 48) && (lastIn <= 57)))
            {
                textEdit.setText("0");
            }
        }

        // Because setText("0") fires the watcher again with the digit '0', the nested call does
        // not reset the field a second time.
        return input;
    }

    // IP Address Entry code
    private void editIPentries(final EditText text_1, final EditText text_2, final EditText text_3, final EditText text_4)
    {
        // All four fields get the same watcher, except that the fourth has no field to move focus
        // to. Digits are checked, values of three digits above 255 are capped, and after three
        // characters or a lone "0" focus moves on. Example: typing "300" becomes "255" and moves
        // to the next field; "192" stays and moves on.
        text_1.addTextChangedListener(new TextWatcher()
            {
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    Log.i(TAG, "onTextChanged");
                    String input = setAsNumberIfNot(text_1, s, start, count);

                    // The value is checked only once the field holds three characters, since
                    // shorter numbers cannot exceed 255.
                    if (text_1.getText().length() >= 3)
                    {
                        try
                        {
                            // setText("255") fires this watcher again; 255 passes the check, so
                            // the nested call only moves focus.
                            if (Integer.parseInt(input) > 255)
                            {
                                text_1.setText("255");
                            }
                        }
                        catch (NumberFormatException e)
                        {
                            // Reached when the old text was not a number, for example when it held
                            // a non-digit; the field is then reset to "0".
                            Log.i(TAG, " Number format exception : " + input);
                            text_1.setText("0");
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            Log.i(TAG, "Out of bounds : " + s.length() + " count " + count);
                        }

                        // Focus moves on after the third character, even when the value was capped
                        // or reset.
                        text_2.requestFocus();
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                public void afterTextChanged(Editable s)
                {
                    // A single "0" cannot start a longer octet here, so focus moves on at once;
                    // the same happens when setAsNumberIfNot resets the field.
                    if (s.toString().equals("0"))
                    {
                        text_2.requestFocus();
                    }
                }
            });

        text_2.addTextChangedListener(new TextWatcher()
            {
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    String input = setAsNumberIfNot(text_2, s, start, count);

                    if (text_2.getText().length() >= 3)
                    {
                        try
                        {
                            if (Integer.parseInt(input) > 255)
                            {
                                text_2.setText("255");
                            }
                        }
                        catch (NumberFormatException e)
                        {
                            Log.i(TAG, " Number format exception : " + input);
                            text_2.setText("0");
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            Log.i(TAG, "Out of bounds : " + s.length() + " count " + count);
                        }

                        text_3.requestFocus();
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                public void afterTextChanged(Editable s)
                {
                    if (s.toString().equals("0"))
                    {
                        text_3.requestFocus();
                    }
                }
            });

        text_3.addTextChangedListener(new TextWatcher()
            {
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    String input = setAsNumberIfNot(text_3, s, start, count);

                    if (text_3.getText().length() >= 3)
                    {
                        try
                        {
                            if (Integer.parseInt(input) > 255)
                            {
                                text_3.setText("255");
                            }
                        }
                        catch (NumberFormatException e)
                        {
                            Log.i(TAG, " Number format exception : " + input);
                            text_3.setText("0");
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            Log.i(TAG, "Out of bounds : " + s.length() + " count " + count);
                        }

                        text_4.requestFocus();
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                public void afterTextChanged(Editable s)
                {
                    if (s.toString().equals("0"))
                    {
                        text_4.requestFocus();
                    }
                }
            });

        text_4.addTextChangedListener(new TextWatcher()
            {
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    String input = setAsNumberIfNot(text_4, s, start, count);

                    if (text_4.getText().length() >= 3)
                    {
                        try
                        {
                            if (Integer.parseInt(input) > 255)
                            {
                                text_4.setText("255");
                            }
                        }
                        catch (NumberFormatException e)
                        {
                            Log.i(TAG, " Number format exception : " + input);
                            text_4.setText("0");
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            Log.i(TAG, "Out of bounds : " + s.length() + " count " + count);
                        }
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                public void afterTextChanged(Editable s)
                {
                    // The last field has no next field to focus, so this branch does nothing.
                    if (s.toString().equals("0"))
                    {
                    }
                }
            });
    }

    // Read manual devices from DB
    private void ShowManualDevices()
    {
        // Get Devices from DB
        mDbHelper.open();
        // Reads the columns name, address, ver and last of every saved row.
        Cursor tvListCursor = mDbHelper.fetchAllNotes();
        n_manualDevices = tvListCursor.getCount();

        man_tv_list = new ArrayList<ConnectedTV>();
        man_tv_list.clear();

        // With no saved rows, nothing is added and the device lists stay as the layout built them.
        if (tvListCursor.getCount() >= 1)
        {
            String deviceAdress;
            String deviceName;
            String deviceVer;
            String isLast;

            for (int i = 0; i < tvListCursor.getCount(); i++)
            {
                tvListCursor.moveToPosition(i);

                deviceName = tvListCursor.getString(tvListCursor.getColumnIndex("name"));
                deviceAdress = tvListCursor.getString(tvListCursor.getColumnIndex("address"));
                deviceVer = tvListCursor.getString(tvListCursor.getColumnIndex("ver"));
                isLast = tvListCursor.getString(tvListCursor.getColumnIndex("last"));

                try
                {
                    ConnectedTV newTV;
                    // A row whose address cannot be resolved, or whose last column is null, throws
                    // inside this try and is skipped without a message.
                    InetAddress serverAddr = InetAddress.getByName(deviceAdress);

                    newTV = new ConnectedTV(deviceName, deviceVer, null, serverAddr);

                    // The row stored as "true" becomes the recent TV before any button is built,
                    // so addNewDevice can put it first.
                    if (isLast.compareTo("true") == 0)
                    {
                        TVConnection.setRecentConnectedTV(newTV);
                    }

                    man_tv_list.add(newTV);
                }
                catch (Exception e)
                {
                }
            }

            Log.i(TAG, "Show Manual Devices, total: " + man_tv_list.size());

            // Buttons are built only after all rows are read; building them inside the row loop
            // would compare earlier rows against a recent TV that is not known yet.
            for (ConnectedTV manual_tv : man_tv_list)
            {
                addNewDevice(manual_tv);
            }
        }

        // The cursor and the database are closed on both paths, even when the table is empty.
        tvListCursor.deactivate();
        tvListCursor.close();
        mDbHelper.close();
    }

    /**
     * Runs on the UI thread when updateTvListTimer fires. It ends the search first, so the list
     * shows what arrived within TIME_DISCOVER_TV.
     */
    public Runnable updateTvList = new Runnable()
        {
            public void run()
            {
                Log.i(TAG, "updateTvList " + conn_tv_list.size() + " : " + conn_tv_list.isEmpty());
                // Closes the listen socket, which ends the receive loop in DiscoverTVSets.
                stopSearching();

                if (!conn_tv_list.isEmpty())
                {
                    // The found list is rebuilt from scratch each time, one TVItem per entry in
                    // conn_tv_list.
                    foundDevices.removeAllViews();

                    TVItem newDevice = null;

                    for (ConnectedTV tv : conn_tv_list)
                    {
                        newDevice = new TVItem(FirstScreenActivity.getInstance());
                        foundDevices.addView(newDevice);

                        newDevice.setTV(tv);

                        findViewById(R.id.progressBarSearching).setVisibility(View.GONE);
                        findViewById(R.id.scrollViewFoundTVs).setVisibility(View.VISIBLE);
                        findViewById(R.id.relativeLayoutButtons).setVisibility(View.VISIBLE);

                        searchText.setText(R.string.detected_devices);
                    }

                    // Only the last item loses its divider line; the list is not empty here, so
                    // newDevice is set.
                    newDevice.findViewById(R.id.line).setVisibility(View.GONE);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.scrollViewFoundTVs)
                        .getLayoutParams();

                    // Under five results the scroll view wraps its content; from five on it is
                    // capped at 300 pixels. Example: 3 TVs → wrap_content, 7 TVs → 300.
                    if (conn_tv_list.size() < 5)
                    {
                        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    }
                    else
                    {
                        params.height = 300;
                    }

                    findViewById(R.id.scrollViewFoundTVs).setLayoutParams(params);
                }
                else
                {
                    // No replies: the spinner is replaced by the no-device message and the buttons
                    // return, so the user can refresh or add a TV by address.
                    findViewById(R.id.progressBarSearching).setVisibility(View.GONE);
                    findViewById(R.id.scrollViewFoundTVs).setVisibility(View.GONE);
                    findViewById(R.id.relativeLayoutButtons).setVisibility(View.VISIBLE);

                    searchText.setText(getString(R.string.no_device) + "\n\n" + getString(R.string.no_device_warning));
                }
            }
        };

    /**
     * Clearing the flag and closing the listen socket end the receive loop in DiscoverTVSets and
     * free its port, and stopping the timer keeps updateTvList from running. Nothing happens when
     * no search is active.
     */
    private void stopSearching()
    {
        if (isSearchingTvSets)
        {
            Log.i(TAG, "....stop searching....");

            isSearchingTvSets = false;
            updateTvListTimer.stop();

            if (dataListen_sock != null)
            {
                dataListen_sock.close();
            }
        }
    }

    // Search net and show discovered TVs
    private void ShowDetectedDevices()
    {
        // Wi-Fi is checked again at every scan, since it can drop while the activity is open.
        ConnectionManager.CheckWifiConnection(this);

        if (ConnectionManager.Get_wifiStatus())
        {
            // If a scan is already running, nothing happens; refresh therefore calls stopSearching
            // before this.
            if (!isSearchingTvSets)
            {
                // Stopping the timer before starting it restarts the full TIME_DISCOVER_TV
                // countdown for this scan.
                updateTvListTimer.stop();
                updateTvListTimer.start();

                // Set before the thread starts, because the receive loop tests it right away.
                isSearchingTvSets = true;
                DiscoverTVSets();
            }
        }
        else
        {
            findViewById(R.id.relativeLayoutAddDevice).setVisibility(View.GONE);
            findViewById(R.id.relativeLayoutDetectedDevicesContainer).setVisibility(View.GONE);
            findViewById(R.id.relativeLayoutAddIPOuter).setVisibility(View.GONE);

            // Without Wi-Fi, the add-device overlay is closed and the Wi-Fi popup is shown instead
            // of scanning.
            OpenWifiError_PopUp();
        }
    }

    /**
     * Sends the discovery request from its own thread, because Android does not allow network I/O
     * on the main thread.
     */
    private void SendDiscoveryMessage()
    {
        (new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    DatagramPacket packet;
                    // The request payload is the string TVConnection.dataComingfromTV.
                    String data = TVConnection.dataComingfromTV;

                    try
                    {
                        dataReply_sock = new DatagramSocket();
                        // Broadcast must be enabled for a datagram addressed to the subnet
                        // broadcast address.
                        dataReply_sock.setBroadcast(true);

                        // One datagram to the broadcast address from getBroadcastAddress, on
                        // TVConnection.DATA_REPLY_PORT.
                        packet = new DatagramPacket(data.getBytes(), data.length(), getBroadcastAddress(),
                            TVConnection.DATA_REPLY_PORT);
                        dataReply_sock.send(packet);
                    }
                    catch (IllegalArgumentException e)
                    {
                        Log.i(TAG, "SendDiscoveryMessage IllegalArgumentException");
                    }
                    catch (SocketException e)
                    {
                        Log.i(TAG, "SendDiscoveryMessage SocketException");
                    }
                    catch (IOException e)
                    {
                        Log.i(TAG, "SendDiscoveryMessage IOException");
                        e.printStackTrace();
                    }
                    finally
                    {
                        // The socket is closed in every case, including the exception paths.
                        if (dataReply_sock != null)
                        {
                            dataReply_sock.close();
                        }
                    }

                }
            })).start();
    }

    /**
     * Each scan runs on a new thread. Replies are received until isSearchingTvSets is cleared or
     * the socket is closed, and each new sender is added to conn_tv_list.
     */
    private void DiscoverTVSets()
    {
        (new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    byte[] buf;
                    DatagramPacket packet;
                    String tmp;
                    String[] tvInfo;

                    try
                    {
                        // A scan starts with an empty result list, so results from an earlier scan
                        // are dropped.
                        if (!conn_tv_list.isEmpty())
                        {
                            Log.i(TAG, "Clear ConnTVlist ");
                            conn_tv_list.clear();
                        }

                        Log.i(TAG, "Discover TV Sets again... " + conn_tv_list.size());

                        // The broadcast goes out once the listener is bound (or its port is
                        // still held by an earlier scan), so a quick reply is not lost.
                        try
                        {
                            dataListen_sock = new DatagramSocket(TVConnection.DATA_LISTEN_PORT);
                        }
                        finally
                        {
                            // If the bind throws, the broadcast still goes out, but the exception
                            // then leaves through the outer catch, and this scan receives nothing.
                            SendDiscoveryMessage();
                        }

                        // receive blocks. When stopSearching closes the socket, the blocked
                        // receive throws SocketException, and the thread ends through the catch
                        // below.
                        while (isSearchingTvSets)
                        {
                            buf = new byte[1024];
                            packet = new DatagramPacket(buf, buf.length);

                            // Replies longer than the 1024-byte buffer are truncated to it.
                            dataListen_sock.receive(packet);

                            // Decoded with the platform's default charset, only up to the received
                            // length.
                            tmp = new String(packet.getData(), 0, packet.getLength());
                            Log.i(TAG, "PacketStr: " + tmp);

                            // A reply must hold at least three '|'-separated fields: name, version
                            // and a third value. For example "a|b|c" gives name "a", version "b"
                            // and third field "c".
                            tvInfo = tmp.split("\\|");

                            if (tvInfo.length < 3)
                            {
                                Debug.Logger(TAG, "DiscoverTVSets: unexpected packet format");
                                continue;
                            }

                            // A TV counts as already listed when its sender address matches an
                            // entry found in this scan or a saved button.
                            Boolean isTvInList = false;

                            Log.i(TAG, "ConnTVList size. " + conn_tv_list.size());

                            try
                            {
                                // Iterating the copy-on-write list is not disturbed by adds from
                                // this same loop.
                                for (ConnectedTV tv : conn_tv_list)
                                {
                                    Log.i(TAG, "tvAddr: " + tv.getTv_ip_addr().getHostAddress() + " packetAddr: "
                                        + packet.getAddress().getHostAddress());

                                    if (tv.getTv_ip_addr().getHostAddress().compareTo(packet.getAddress().getHostAddress().toString()) == 0)
                                    {
                                        Log.i(TAG, "++++TV IS IN LIST");
                                        isTvInList = true;
                                    }
                                }

                                DeviceButton deviceButton;
                                ConnectedTV tv1;

                                // Saved TVs are left out of the discovery results, so the list
                                // offers only TVs that can still be added.
                                for (int i = 0; i < devices.size(); i++)
                                {
                                    deviceButton = devices.get(i);

                                    tv1 = deviceButton.getDevice();

                                    Log.i(TAG, "tvAddr: " + tv1.getTv_ip_addr().getHostAddress() + " packetAddr: "
                                        + packet.getAddress().getHostAddress());

                                    if (tv1.getTv_ip_addr().getHostAddress().compareTo(packet.getAddress().getHostAddress().toString()) == 0)
                                    {
                                        Log.i(TAG, "++++TV IS IN LIST");
                                        isTvInList = true;
                                    }
                                }

                            }
                            catch (NullPointerException e)
                            {
                                // A null anywhere during the comparison is logged. isTvInList
                                // keeps the value it had reached, so the reply may still be added
                                // below.
                                Debug.Logger(TAG, "DiscoverTVSets:NullPointer : " + e.getMessage());
                            }

                            if (!isTvInList)
                            {
                                // When set-top boxes are not supported, a reply whose version
                                // starts with "BKGRMR" (mapped to STB in addNewDevice) is skipped.
                                if (!TVConnection.isSTBSupported())
                                {
                                    if (tvInfo[1].startsWith("BKGRMR"))
                                    {
                                        Debug.Logger(TAG, "DiscoverTVSets: STB is not supported yet..");
                                        continue;
                                    }
                                }

                                // The TV is stored with the packet's source address, not any
                                // address carried in the payload.
                                conn_tv_list.add(new ConnectedTV(tvInfo[0], tvInfo[1], tvInfo[2], packet.getAddress()));
                            }
                        }

                        Log.i(TAG, "---> Close dataListen_sock");
                        // Reached only when the flag is cleared between two receives while the
                        // socket is still open.
                        dataListen_sock.close();
                    }
                    catch (SocketException e)
                    {
                        Log.i(TAG, "Log: DiscoverTVSets-SocketException : " + e.getMessage());
                    }
                    catch (IOException e)
                    {
                        Log.i(TAG, "Log: DiscoverTVSets-IOException : " + e.getMessage());
                    }
                }
            })).start();
    }

    /**
     * Inserts the TV with its last flag set to "false", then shows its button; on a failed insert
     * neither the list nor the screen changes.
     */
    private void saveIntoDeviceList(ConnectedTV device)
    {
        mDbHelper.open();

        // The row is keyed by the host address text and keeps the version the ConnectedTV carries,
        // which is empty for TVs added by IP address.
        long id = mDbHelper.createNote(device.getTv_name(),
                                       device.getTv_ip_addr().getHostAddress(),
                                       device.getTv_version(),
                                       "false");
        Log.i(TAG, "Added new device DB id : " + id);

        // createNote reports a failed insert as -1.
        if (id != -1)
        {
            addNewDevice(device);
            Cursor tvListCursor = mDbHelper.fetchAllNotes();
            n_manualDevices = tvListCursor.getCount();
            man_tv_list.add(device);

            tvListCursor.deactivate();
            tvListCursor.close();
        }

        mDbHelper.close();
    }

    /**
     * Builds the button for one TV, inserts it into devices, and rebuilds the whole visible list
     * from devices. The type depends on the version prefix, and the position depends on whether
     * the TV is the recent one.
     */
    void addNewDevice(ConnectedTV device)
    {
        DeviceButton newDevice = new DeviceButton(this);

        String str = device.getTv_version();
        String model = "";
        boolean isSTB = false;

        // A null version, as can come from a database row, leaves model empty, and the button
        // falls through to the J5 type.
        if (str != null)
        {
            if (str.startsWith("J5GRMR"))
            {
                model = "J5";
            }
            else if (str.startsWith("TPGRMR"))
            {
                model = "TP";
            }
            else if (str.startsWith("KYGRMR"))
            {
                model = "KY";
            }
            else if (str.startsWith("BKGRMR"))
            {
                model = "STB";
                isSTB = true;
            }
        }

        // Only BKGRMR and KYGRMR get their own type; J5GRMR, TPGRMR and any unknown prefix all get
        // SMARTTV_J5.
        if (isSTB)
        {
            newDevice.setDeviceType(DeviceManager.PlatformType.SMARTSTB_K2);
        }
        else if (model == "KY")
        {
            newDevice.setDeviceType(DeviceManager.PlatformType.SMARTTV_KY);
        }
        else
        {
            newDevice.setDeviceType(DeviceManager.PlatformType.SMARTTV_J5);
        }

        // The label shows the brand string, not the model found above.
        model = getResources().getString(R.string.brand);

        newDevice.setContent(model, device.getTv_name(), device.getTv_ip_addr().getHostAddress());

        newDevice.setDevice(device);

        // The recent TV decides the order: its button goes to index 0 with the last-device mark,
        // and every other button is appended.
        ConnectedTV recentTV = TVConnection.getRecentConnectedTV();

        if (recentTV != null)
        {
            if (newDevice.getDevice().getTv_ip_addr().getHostAddress().compareTo(recentTV.getTv_ip_addr().getHostAddress()) == 0
                && newDevice.getDevice().getTv_name().compareTo(recentTV.getTv_name()) == 0)
            {
                newDevice.setLastDevice(true);
                devices.add(0, newDevice);
            }
            else
            {
                newDevice.setLastDevice(false);
                devices.add(newDevice);
            }
        }
        else
        {
            newDevice.setLastDevice(false);
            devices.add(newDevice);
        }

        // Both branches rebuild the container from scratch with the add-device view first, so the
        // order on screen always follows devices.
        if (DeviceManager.isTablet())
        {
            LinearLayout deviceListTablet = (LinearLayout) findViewById(R.id.firstScreenDeviceListTablet);
            deviceListTablet.removeAllViews();
            deviceListTablet.addView(addDeviceTablet);

            LinearLayout ll = null;
            RelativeLayout rl2 = null;

            for (int i = 0; i < devices.size(); i++)
            {
                // A view can have only one parent, so each button is detached from its old row
                // before it goes into a new one.
                if (devices.get(i).getParent() != null)
                {
                    ((ViewGroup) devices.get(i).getParent()).removeView(devices.get(i));
                }

                // Buttons are placed two per horizontal row; an odd last button sits alone,
                // centred. Example: five buttons give rows [0,1], [2,3] and [4] alone; four give
                // [0,1] and [2,3].
                if (i == devices.size() - 1 && (i % 2 == 0))
                {
                    rl2 = new RelativeLayout(this);
                    rl2.addView(devices.get(i));
                    rl2.setGravity(Gravity.CENTER);

                    deviceListTablet.addView(rl2);
                }
                else
                {
                    if (i % 2 == 0)
                    {
                        ll = new LinearLayout(this);
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        ll.setGravity(Gravity.CENTER);

                        deviceListTablet.addView(ll);
                    }

                    ll.addView(devices.get(i));
                }
            }

            addDeviceTablet.requestFocus();
        }
        else
        {
            // On phones the buttons are simply stacked below the add-device view in devices order.
            deviceList.removeAllViews();
            deviceList.addView(addDevicePhone);

            for (int i = 0; i < devices.size(); i++)
            {
                deviceList.addView(devices.get(i));
            }

            addDevicePhone.requestFocus();
        }
    }

    InetAddress getBroadcastAddress() throws IOException
    {
        WifiManager wifi = (WifiManager) getSystemService(android.content.Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();

        // (ip & mask) keeps the network part, and OR-ing with ~mask sets every host bit. With a
        // zero mask, the result is 255.255.255.255.
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];

        // DhcpInfo stores the first octet in the lowest byte, so shift k*8 for k = 0..3 gives the
        // octets in address order.
        for (int k = 0; k < 4; k++)
        {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }

        Log.i(TAG, " BroadcastAddress: " + InetAddress.getByAddress(quads).getHostAddress());

        return InetAddress.getByAddress(quads);
    }

    /**
     * Finds the saved row whose resolved address equals ip and whose name equals name, removes the
     * given button from devices and from the screen, deletes that row by its _id, and stops at the
     * first match.
     */
    public void deleteDevice(String model, String name, String ip, DeviceButton deviceButton)
    {
        mDbHelper.open();

        // The whole table is scanned, because rows are matched by address and name, not by an id
        // held by the button.
        Cursor tvListCursor = mDbHelper.fetchAllNotes();

        if (tvListCursor.getCount() >= 1)
        {
            for (int i = 0; i < tvListCursor.getCount(); i++)
            {
                tvListCursor.moveToPosition(i);
                InetAddress serverAddr;

                String deviceAddress = tvListCursor.getString(tvListCursor.getColumnIndex("address"));

                try
                {
                    serverAddr = InetAddress.getByName(deviceAddress);

                    String deviceName = tvListCursor.getString(tvListCursor.getColumnIndex("name"));

                    // Both address and name must match, so two saved TVs with the same address but
                    // different names are kept apart.
                    if (serverAddr.getHostAddress().compareTo(ip) == 0
                        && name.compareTo(deviceName) == 0)
                    {
                        // The button object passed in is removed, whichever position it had in
                        // devices.
                        devices.remove(deviceButton);

                        if (DeviceManager.isTablet())
                        {
                            LinearLayout deviceListTablet = (LinearLayout) findViewById(R.id.firstScreenDeviceListTablet);
                            deviceListTablet.removeAllViews();
                            deviceListTablet.addView(addDeviceTablet);

                            LinearLayout ll = null;
                            RelativeLayout rl2 = null;

                            for (int k = 0; k < devices.size(); k++)
                            {
                                if (devices.get(k).getParent() != null)
                                {
                                    ((ViewGroup) devices.get(k).getParent()).removeView(devices.get(k));
                                }

                                // Same two-per-row grid as addNewDevice, except that an odd last
                                // button is centred only horizontally.
                                if (k == devices.size() - 1 && (k % 2 == 0))
                                {
                                    rl2 = new RelativeLayout(this);
                                    rl2.addView(devices.get(k));
                                    rl2.setGravity(Gravity.CENTER_HORIZONTAL);

                                    deviceListTablet.addView(rl2);
                                }
                                else
                                {
                                    if (k % 2 == 0)
                                    {
                                        ll = new LinearLayout(this);
                                        ll.setOrientation(LinearLayout.HORIZONTAL);
                                        ll.setGravity(Gravity.CENTER);

                                        deviceListTablet.addView(ll);
                                    }

                                    ll.addView(devices.get(k));
                                }
                            }
                        }
                        else
                        {
                            // On phones removing the single view is enough, because the list holds
                            // the buttons directly.
                            deviceList.removeView(deviceButton);
                        }

                        // Deleted by the row's _id column, parsed from its string value.
                        mDbHelper.deleteNote(Integer.parseInt(tvListCursor.getString(tvListCursor.getColumnIndex("_id"))));
                        break;
                    }
                }
                catch (Exception e)
                {
                }
            }
        }

        n_manualDevices = tvListCursor.getCount();
        tvListCursor.deactivate();
        tvListCursor.close();
        mDbHelper.close();
    }

    /**
     * Saves a TV picked from the discovery results and closes the add-device popup. There is no
     * duplicate check here; DiscoverTVSets already leaves out replies whose address matches a
     * saved button.
     */
    public void addFoundDevice(ConnectedTV tv)
    {
        text_IP1.setText("");
        text_IP2.setText("");
        text_IP3.setText("");
        text_IP4.setText("");

        // Close the keyboard window
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);

        if (!imm.hideSoftInputFromWindow(text_IP1.getWindowToken(), 0)
            && !imm.hideSoftInputFromWindow(text_IP2.getWindowToken(), 0)
            && !imm.hideSoftInputFromWindow(text_IP3.getWindowToken(), 0)
            && !imm.hideSoftInputFromWindow(text_IP4.getWindowToken(), 0))
        {
            imm.hideSoftInputFromWindow(tvNameText.getWindowToken(), 0);
        }

        // The popup is hidden before the save, so the new button appears on the main list.
        PopUp_add_ip.setVisibility(View.GONE);
        saveIntoDeviceList(tv);

        // Focus goes to the last button in devices, which is the one just added unless it matched
        // the recent TV and went to index 0.
        if (devices.size() > 0)
        {
            devices.lastElement().requestFocus();
        }
    }
}
