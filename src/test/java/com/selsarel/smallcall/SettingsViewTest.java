/*
 * Drives SettingsView on fresh preferences: its labels and splash, the switches that gate the
 * other controls, and the opacity slider. It also covers the decline-action and call-bar dialogs,
 * the debug-info mail and the application's screen count. Each test calls launch first. Dialog
 * buttons go through press, so posted work runs and window focus returns before the next
 * assertion.
 */
package com.selsarel.smallcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selsarel.smallcall.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SettingsViewTest extends AppTestBase {

    private ActivityController<SettingsView> controller;
    private SettingsView activity;

    private void launch() {
        controller = Robolectric.buildActivity(SettingsView.class).setup();
        // setup() does not report window focus, so it is sent here as a shown window would get it.
        controller.windowFocusChanged(true);
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AlertDialog openDialog(int rowId) {
        activity.findViewById(rowId).performClick();
        // The dialog returned is the latest one Robolectric saw shown, which is the one the row
        // click opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button handlers may post work, so the main looper is drained before checks read Prefs or
        // labels. Focus is then given back as it would be after the dialog closes.
        shadowOf(Looper.getMainLooper()).idle();
        controller.windowFocusChanged(true);
    }

    @Test
    public void opensWithVersionSubheadersAndSplash() {
        launch();
        // These labels reflect default preferences: the seeded default response, a bottom call bar
        // and silencing the ringer.
        assertEquals("Small Call version 1.0", text(R.id.small_call_version));
        assertEquals("Default response: Can't talk right now. I'll call you back.", text(R.id.set_custom_text_response_subheader));
        assertEquals("Call bar position: Bottom", text(R.id.call_bar_position_subheader));
        assertEquals("Decline action: Silence the ringer", text(R.id.decline_action_subheader));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
        // The splash is visible right after launch and gone once 2500 ms of main-looper time has
        // run.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
    }

    @Test
    public void enableSwitchAndItsRowTurnSmallCallOffAndOn() {
        launch();
        View controls = activity.findViewById(R.id.settings_controls);
        // Turning Small Call off disables controls inside settings_controls and dims the group to
        // alpha 0.5. Clicking the whole row below toggles it back on and restores alpha 1.
        activity.findViewById(R.id.enable_switch).performClick();
        assertFalse(Prefs.isSmallCallEnabled(activity));
        assertFalse(activity.findViewById(R.id.text_checkbox).isEnabled());
        assertFalse(activity.findViewById(R.id.opacity_slider).isEnabled());
        assertEquals(0.5f, controls.getAlpha(), 0.001f);

        activity.findViewById(R.id.enable_switch_row).performClick();
        assertTrue(Prefs.isSmallCallEnabled(activity));
        assertTrue(activity.findViewById(R.id.text_checkbox).isEnabled());
        assertTrue(activity.findViewById(R.id.opacity_slider).isEnabled());
        assertEquals(1f, controls.getAlpha(), 0.001f);
    }

    @Test
    public void incomingCallsAndTextRowsSetTheirPreferences() {
        launch();
        // Turning incoming calls off disables only the call-related controls, the decline row and
        // the opacity slider. The text row stays usable.
        activity.findViewById(R.id.incoming_calls_row).performClick();
        assertFalse(Prefs.isEnabledForIncomingCalls(activity));
        assertFalse(activity.findViewById(R.id.decline_action_row).isEnabled());
        assertFalse(activity.findViewById(R.id.opacity_slider).isEnabled());
        assertTrue(activity.findViewById(R.id.text_row).isEnabled());

        activity.findViewById(R.id.text_row).performClick();
        assertFalse(Prefs.isEnabledForText(activity));
    }

    @Test
    public void opacityIsSavedWhenTheTouchEnds() {
        launch();
        SeekBar slider = (SeekBar) activity.findViewById(R.id.opacity_slider);
        long now = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        // Down at the right edge, then a move to a quarter of the width, lowers progress below 50.
        // The stored opacity stays at its default of 100 until the touch ends.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, slider.getWidth() / 4f, y, 0));
        assertTrue(slider.getProgress() < 50);
        assertEquals(100, Prefs.getOpacity(activity));

        // ACTION_UP is what stores the progress reached during the drag.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slider.getWidth() / 4f, y, 0));
        assertEquals(slider.getProgress(), Prefs.getOpacity(activity));
    }

    @Test
    public void declineActionAndCallBarDialogsStoreTheChoiceOnOk() {
        launch();
        AlertDialog dialog = openDialog(R.id.decline_action_row);
        assertEquals(3, shadowOf(dialog).getItems().length);
        // Items are clicked by Prefs constant, so those constants double as positions in the
        // three-item list.
        shadowOf(dialog).clickOnItem(Prefs.DECLINE_HANGUP);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Prefs.DECLINE_HANGUP, Prefs.getDeclineAction(activity));
        assertEquals("Decline action: Hang up", text(R.id.decline_action_subheader));

        dialog = openDialog(R.id.decline_action_row);
        shadowOf(dialog).clickOnItem(Prefs.DECLINE_VOICEMAIL);
        // Cancel discards the pick just made, and the earlier Hang up choice remains.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Prefs.DECLINE_HANGUP, Prefs.getDeclineAction(activity));

        dialog = openDialog(R.id.call_bar_position_row);
        // Item 0, "Top of the screen", stores position 0, and the subheader then reads Top.
        assertEquals("Top of the screen", shadowOf(dialog).getItems()[0]);
        shadowOf(dialog).clickOnItem(0);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Prefs.getCallBarPosition(activity));
        assertEquals("Call bar position: Top", text(R.id.call_bar_position_subheader));
    }

    @Test
    public void sendDebugInfoShowsTheNoticeOrEmailsTheSavedLog() {
        launch();
        AlertDialog dialog = openDialog(R.id.send_debug_info);
        // With no saved task log, the dialog shows the no-debug-info notice.
        assertEquals(activity.getString(R.string.no_debug_info_msg), shadowOf(dialog).getMessage());
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // Once a log is saved, OK starts a chooser wrapping an ACTION_SEND intent whose text is
        // exactly that log.
        Prefs.setBTFInformation(activity, "found task at: 2");
        press(openDialog(R.id.send_debug_info), DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("found task at: 2", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void screenCountRisesOnResumeAndFallsASecondAfterPause() {
        launch();
        SmallCallApplication application = (SmallCallApplication) activity.getApplication();
        // Resume counts one screen. After pause, the count stays at 1 through 999 ms and drops to
        // 0 at 1000 ms.
        assertEquals(1, application.getScreenCount());
        controller.pause();
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(1, application.getScreenCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(0, application.getScreenCount());
    }
}
