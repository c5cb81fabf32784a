/*
 * Presents the app's settings and keeps each control in step with Prefs. Toggles save at once
 * through onCheckedChanged, and tapping a row only flips its control so that the same handler
 * saves it. The decline-action and call-bar-position choices are made in single-choice dialogs
 * that write only on OK, and their subheaders are refreshed whenever the window regains focus,
 * including on return from the custom text response screen. Turning off the main switch or the
 * incoming-calls option dims and disables the controls under it, and a debug button emails the
 * trace BringRecentTaskToFront stored.
 */
package com.selsarel.smallcall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.WazaBe.HoloEverywhere.app.AlertDialog;
import com.WazaBe.HoloEverywhere.widget.Switch;
import com.selsarel.smallcall.model.CustomTextResponse;
import com.selsarel.smallcall.utils.Flurry;
import com.selsarel.smallcall.utils.Log;
import com.selsarel.smallcall.utils.Prefs;
import com.selsarel.smallcall.utils.Utils;

public class SettingsView extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Switch enableSwitch;
	private SeekBar opacitySlider;
	private CheckBox incomingCallsCheckbox, textCheckbox;
	private RelativeLayout opacityControls;
	private LinearLayout settingsControls, incomingCallsOptionsControls;
	private RelativeLayout declineActionRow, setCustomTextResponseRow;
	private TextView setCustomTextResponseSubheader, declineActionSubheader, callBarPositionSubheader;
	/**
	 * Short labels for the call bar position subheader, indexed by the stored position; the dialog
	 * lists the full callbarposition_options array with the same indices.
	 */
	private String[] callBarPositionOptions = null;
	/**
	 * Labels for the decline action subheader, indexed by the stored decline action.
	 */
	private String[] declineActionOptions = null;
	/**
	 * Pending choice in the decline action dialog; it is reloaded from Prefs each time the dialog
	 * opens and saved only by OK, so cancelling keeps the stored value.
	 */
	private int selectedDeclineAction = 0;
	/**
	 * Pending choice in the call bar position dialog, handled the same way as the decline action.
	 */
	private int selectedCallBarPosition = 0;
	/**
	 * Chooses how setViewAlpha applies transparency.
	 */
	private boolean HONEYCOMB_OR_LATER = false;
	/**
	 * Static, so the splash appears only on the first creation in this process; later creations,
	 * including recreations, hide it at once.
	 */
	private static boolean runOnce = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);    
		
		setContentView(R.layout.settings_view);
		
		callBarPositionOptions = getResources().getStringArray(R.array.callbarposition_options_short);
		declineActionOptions = getResources().getStringArray(R.array.declineaction_options);

		final ImageView splash = (ImageView) findViewById(R.id.splash);
		if (!runOnce) {
			// Tapping the splash hides it early through onClick; otherwise the delayed runnable
			// hides it after 2.5 s.
			splash.setOnClickListener(this);
		    
			final Handler handler = new Handler();
		    handler.postDelayed(new Runnable() {
		      public void run() {
		        splash.setVisibility(View.GONE);
		      }
		    }, 2500);
		    runOnce = true;
		} else {
			splash.setVisibility(View.GONE);
		}
		
		// Loaded before the first focus change, which reads the default custom text response into
		// its subheader.
		CustomTextResponse.loadCustomTextResponses(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			HONEYCOMB_OR_LATER = true;
		}
		
		opacityControls = (RelativeLayout) findViewById(R.id.opacity_controls);
		settingsControls = (LinearLayout) findViewById(R.id.settings_controls);
		incomingCallsOptionsControls = (LinearLayout) findViewById(R.id.incoming_calls_options_controls);
		
		incomingCallsCheckbox = (CheckBox) findViewById(R.id.incoming_calls_checkbox);
		textCheckbox = (CheckBox) findViewById(R.id.text_checkbox);
		
		declineActionRow = (RelativeLayout) findViewById(R.id.decline_action_row);
		setCustomTextResponseRow = (RelativeLayout) findViewById(R.id.set_custom_text_response_row);
		
		setCustomTextResponseSubheader = (TextView) findViewById(R.id.set_custom_text_response_subheader);
		declineActionSubheader = (TextView) findViewById(R.id.decline_action_subheader);
		callBarPositionSubheader = (TextView) findViewById(R.id.call_bar_position_subheader);
		
		declineActionRow.setOnClickListener(this);
		setCustomTextResponseRow.setOnClickListener(this);
		
		incomingCallsCheckbox.setOnCheckedChangeListener(this);
		textCheckbox.setOnCheckedChangeListener(this);
		
		findViewById(R.id.enable_switch_row).setOnClickListener(this);
		findViewById(R.id.incoming_calls_row).setOnClickListener(this);
		findViewById(R.id.text_row).setOnClickListener(this);
		findViewById(R.id.call_bar_position_row).setOnClickListener(this);
		findViewById(R.id.send_debug_info).setOnClickListener(this);
		
		enableSwitch = (Switch) findViewById(R.id.enable_switch);
		enableSwitch.setOnCheckedChangeListener(this);
		// The switch's own click also reaches onClick, which has no case for it; the toggle itself
		// is handled in onCheckedChanged.
		enableSwitch.setOnClickListener(this);
		
		opacitySlider = (SeekBar) findViewById(R.id.opacity_slider);
		opacitySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.i("setting opacity to " + seekBar.getProgress());
				Prefs.setOpacity(SettingsView.this, seekBar.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				setViewAlpha(opacityControls, progress);
			}
		});
		
		// Runs after every listener is attached. A stored value that differs from a control's
		// current state fires its listener, which writes the value back and applies the dimming; a
		// value equal to the layout's initial state fires nothing.
		setDefaultStateFromPrefs();
		
		// A NameNotFoundException only leaves the version text as the layout provides it.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			
			TextView smallCallVersion = (TextView) findViewById(R.id.small_call_version);
			smallCallVersion.setText(String.format(getResources().getString(R.string.small_call_version), versionName));
			
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Version name not found", e);
		}
	}
	
	@Override
	protected void onResume() {
		// The screen count rises here and falls in onPause, covering the time this screen is
		// resumed.
		super.onResume();
		((SmallCallApplication)SettingsView.this.getApplication()).increaseScreens();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		((SmallCallApplication)SettingsView.this.getApplication()).decreaseScreens();
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs each time focus returns, for example after a dialog closes, so the subheaders show
		// the values just saved. The stored indexes are used directly into the label arrays, so
		// they must lie within those arrays.
		if (hasFocus) {
			Resources r = getResources();
			setCustomTextResponseSubheader.setText(r.getString(R.string.set_custom_text_response_subheader, CustomTextResponse.getDefaultCustomTextResponse()));
			if (callBarPositionOptions != null) {
				int callBarPosition = Prefs.getCallBarPosition(this);
				callBarPositionSubheader.setText(r.getString(R.string.call_bar_position_subheader, callBarPositionOptions[callBarPosition]));
			}
			if (declineActionOptions != null) {
				int declineActionSelected = Prefs.getDeclineAction(this);
				declineActionSubheader.setText(r.getString(R.string.decline_action_subheader, declineActionOptions[declineActionSelected]));
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session spans onStart to onStop.
		Flurry.onStartSession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Flurry.onEndSession(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enable_switch_row:
			// Row taps flip the control, and the checked-change handler then saves the new state.
			enableSwitch.setChecked((!enableSwitch.isChecked()) ? true : false);
			break;
			
		case R.id.incoming_calls_row:
			incomingCallsCheckbox.setChecked((!incomingCallsCheckbox.isChecked()) ? true : false);
			break;
			
		case R.id.decline_action_row:
			displayDeclineActionDialog();
			break;
			
		case R.id.set_custom_text_response_row:
			Intent customTextSettingsWindow = new Intent(this, SettingsViewTextResponse.class);
			startActivity(customTextSettingsWindow);
			break;
			
		case R.id.text_row:
			textCheckbox.setChecked((!textCheckbox.isChecked()) ? true : false);
			break;
			
		case R.id.call_bar_position_row:
			displayCallBarPositionDialog();
			break;
			
		case R.id.send_debug_info:
			// Final so that the email listener can capture it.
			final String emailMessage = Prefs.getBTFInformation(this);
			
			// With no stored trace, an informational dialog appears instead of the email offer.
			if (TextUtils.isEmpty(emailMessage)) {
				new AlertDialog.Builder(this)
				.setMessage(R.string.no_debug_info_msg)
			    .setTitle(R.string.no_debug_info_title)
			    .setPositiveButton(R.string.dialog_ok, null)
			    .show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.send_debug_info_message);
				builder.setTitle(R.string.send_debug_info_title)
				   .setPositiveButton(R.string.dialog_sendemail, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   Log.v("debug message: " + emailMessage);
			        	   Intent i = new Intent(Intent.ACTION_SEND);
			        	   // The message/rfc822 type limits the chooser to apps that handle email.
			        	   i.setType("message/rfc822");
			        	   i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"debug@app.example"});
			        	   i.putExtra(Intent.EXTRA_SUBJECT, "Small Call Debug Information");
			        	   i.putExtra(Intent.EXTRA_TEXT   , emailMessage);
			        	   startActivity(Intent.createChooser(i, getResources().getString(R.string.send_debug_info_email_title)));
			           }
			       })
			       .setNegativeButton(R.string.dialog_cancel, null);
				builder.show();
			}
			
			break;
			
		// This is the last case, so no break is needed.
		case R.id.splash:
			findViewById(R.id.splash).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set controls to state of user's preferences
	 */
	protected void setDefaultStateFromPrefs() {
		enableSwitch.setChecked(Prefs.isSmallCallEnabled(this));
		opacitySlider.setProgress(Prefs.getOpacity(this));
		incomingCallsCheckbox.setChecked(Prefs.isEnabledForIncomingCalls(this));
		textCheckbox.setChecked(Prefs.isEnabledForText(this));
	}
	
	protected void displayDeclineActionDialog() {
		// Reset from Prefs so that an earlier cancelled choice does not carry over.
		selectedDeclineAction = Prefs.getDeclineAction(this);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.declineaction_title);
		alert.setSingleChoiceItems(R.array.declineaction_options, Prefs.getDeclineAction(this), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	selectedDeclineAction = which;
		    }
		});
		alert.setPositiveButton(R.string.declineaction_ok, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		Prefs.setDeclineAction(SettingsView.this, selectedDeclineAction);
	    		dialog.dismiss();
	    	}
	    });
		
		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.cancel();
	        }
	    });
		
		// The buttons are recolored after show(), once the dialog has created them.
		AlertDialog dialog = alert.show();

        int okButtonColor = SettingsView.this.getResources().getColor(R.color.ok_button);
        int cancelButtonColor = SettingsView.this.getResources().getColor(R.color.cancel_button);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(okButtonColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelButtonColor);
	}
	
	protected void displayCallBarPositionDialog() {
		// Works like the decline action dialog, but for the call bar position preference.
		selectedCallBarPosition = Prefs.getCallBarPosition(this);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.callbarposition_title);
		alert.setSingleChoiceItems(R.array.callbarposition_options, Prefs.getCallBarPosition(this), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	selectedCallBarPosition = which;
		    }
		});
		alert.setPositiveButton(R.string.declineaction_ok, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		Prefs.setCallBarPosition(SettingsView.this, selectedCallBarPosition);
	    		dialog.dismiss();
	    	}
	    });
		
		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int whichButton) {
	            dialog.cancel();
	        }
	    });
		
		AlertDialog dialog = alert.show();

        int okButtonColor = SettingsView.this.getResources().getColor(R.color.ok_button);
        int cancelButtonColor = SettingsView.this.getResources().getColor(R.color.cancel_button);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(okButtonColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelButtonColor);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.enable_switch:
			Prefs.setSmallCallEnabled(this, isChecked);
			// Turning the switch off dims the remaining settings to 50 percent and disables them;
			// turning it on restores full opacity and enables them.
			setViewAlpha(settingsControls, (!isChecked) ? 50 : 100);
			Utils.enableDisableViewGroup(settingsControls, isChecked);
			break;
			
		case R.id.incoming_calls_checkbox:
			Prefs.setEnabledForIncomingCalls(this, isChecked);
			Utils.enableDisableViewGroup(incomingCallsOptionsControls, isChecked);
			setViewAlpha(incomingCallsOptionsControls, (!isChecked) ? 50 : 100);
			break;
			
		case R.id.text_checkbox:
			// Text has no dependent controls, so only the preference changes.
			Prefs.setEnabledForText(this, isChecked);
			break;
		}
	}
	
	/**
	 * The percentage runs from 0 to 100. From Honeycomb on, View.setAlpha takes 0.0 to 1.0;
	 * earlier releases get 0 to 255 through Utils.setAlphaRecursive, so 50 becomes 0.5 or
	 * (int)127.5 = 127.
	 */
	@SuppressLint("NewApi")
	protected void setViewAlpha(View view, int percentage) {
		if (HONEYCOMB_OR_LATER) {
			view.setAlpha((float) (percentage/100.0));
		} else {
			Utils.setAlphaRecursive((int) (255 * (percentage/100.0)), view);
		}
	}
	
}
