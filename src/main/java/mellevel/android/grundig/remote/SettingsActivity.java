/*
 * Lets the user toggle three stored preferences: haptic feedback, auto-connect and background
 * channel update. It also shows which TV is connected and opens the supported-models, help and
 * about screens. Each checkbox listener writes to UserAppSettings only outside demo mode, and is
 * attached before its checkbox is set from the stored value. The select-device row closes this
 * screen and calls the main menu's onBackPressed.
 */
package mellevel.android.grundig.remote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import mellevel.android.comm.TVConnection;
import mellevel.android.db.UserAppSettings;
import mellevel.android.utility.DeviceManager;

public class SettingsActivity extends Activity {

	private static String TAG = "SettingsPage";
	private View btn_about;
	private View btn_supported;
	private TextView currentTV_name;
	private TextView selectDeviceItem;
	private View btn_help;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		// Tablets get 100 px of padding on the left and right of the settings.
		if (DeviceManager.isTablet())
			findViewById(R.id.settingsContainer).setPadding(100, 0, 100, 0);

		// Read the settings from preferences
		final UserAppSettings settings = new UserAppSettings(this);

		final CheckBox btn_vibration = (CheckBox) findViewById(R.id.checkBoxHapticFeedback);
		// In demo mode a toggle changes only the checkbox; nothing is saved.
		btn_vibration.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (TVConnection.Get_statusDemo()) {

				} else {
					settings.setValue(UserAppSettings.UserSettingParam.USER_SETT_VIBRATION, isChecked);
				}
			}
		});

		// The listener is already attached, so setChecked(true) on an unchecked box fires it and
		// writes true back. setChecked(false) on a box that is already unchecked fires nothing.
		if (settings.isEnabled(UserAppSettings.UserSettingParam.USER_SETT_VIBRATION)) {
			btn_vibration.setChecked(true);
		} else {
			btn_vibration.setChecked(false);
		}

		final CheckBox btn_autoConnect = (CheckBox) findViewById(R.id.checkBoxAutoConnect);
		btn_autoConnect.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (TVConnection.Get_statusDemo()) {

				} else {
					settings.setValue(UserAppSettings.UserSettingParam.USER_SETT_AUTOCONNECT, isChecked);
				}
			}
		});
		if (settings.isEnabled(UserAppSettings.UserSettingParam.USER_SETT_AUTOCONNECT)) {
			btn_autoConnect.setChecked(true);
		} else {
			btn_autoConnect.setChecked(false);
		}

		final CheckBox btn_autochupdate = (CheckBox) findViewById(R.id.CheckBoxAutoChannelUpdate);
		btn_autochupdate.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (TVConnection.Get_statusDemo()) {

				} else {
					settings.setValue(UserAppSettings.UserSettingParam.USER_SETT_BACKGROUNDCHANNELUPDATE, isChecked);
				}
			}
		});
		if (settings.isEnabled(UserAppSettings.UserSettingParam.USER_SETT_BACKGROUNDCHANNELUPDATE)) {
			btn_autochupdate.setChecked(true);
		} else {
			btn_autochupdate.setChecked(false);
		}

		/* Supported model */
		btn_supported = findViewById(R.id.btnSettSupported);
		// Each of the supported-models, help and about rows just starts its screen, leaving this
		// one on the back stack.
		btn_supported.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_lastMode = new Intent(SettingsActivity.this, SupportedModelsActivity.class);
				startActivity(intent_lastMode);
			}
		});
		/* Help Screen */
		btn_help = findViewById(R.id.btnSettHelp);
		btn_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_lastMode = new Intent(SettingsActivity.this, HelpPageActivity.class);
				startActivity(intent_lastMode);
			}
		});
		/* About screen */
		btn_about = findViewById(R.id.btnSettAbout);
		btn_about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_lastMode = new Intent(SettingsActivity.this, AboutPageActivity.class);
				startActivity(intent_lastMode);
			}
		});

		((ImageView) findViewById(R.id.settingsBack)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		selectDeviceItem = (TextView) findViewById(R.id.selectDeviceItem);
		// When connected, the row offers to change the device rather than select one.
		if (TVConnection.Get_statusConnected())
			selectDeviceItem.setText(getResources().getString(R.string.change_device));

		currentTV_name = (TextView) findViewById(R.id.currentDeviceText);
		// In demo mode the device text keeps its layout value. Otherwise it shows the recently
		// connected TV's name with the current TV's IP address, or the no-device message.
		if (TVConnection.Get_statusDemo()) {

		} else {
			if (TVConnection.Get_statusConnected()) {

				currentTV_name.setText(TVConnection.getRecentConnectedTV().getTv_name() + " - "
						+ TVConnection.getCurrentTV().getTv_ip_addr().getHostAddress());
			} else {
				currentTV_name.setText(getResources().getString(R.string.no_device_connected));
			}
		}

		// The auto channel update row is hidden when DeviceManager reports no JSON support.
		if (!DeviceManager.isJSONSupported()) {
			findViewById(R.id.btnSettAutoChannelUpdate).setVisibility(View.GONE);
		}

		// Closes this screen and, if a main menu instance exists, calls its onBackPressed.
		findViewById(R.id.btnSettSelectDevice).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				if (MainMenuActivity.getInstance() != null) {
					MainMenuActivity.getInstance().onBackPressed();
				}
			}
		});

	}
}
