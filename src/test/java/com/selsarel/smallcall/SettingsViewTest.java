package com.selsarel.smallcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SettingsViewTest extends AppTestBase {

    private ActivityController<SettingsView> controller;
    private SettingsView activity;

    private void launch() {
        controller = Robolectric.buildActivity(SettingsView.class).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithVersionSubheadersAndSplash() {
        launch();
        assertEquals("Small Call version 1.0", text(R.id.small_call_version));
        assertEquals("Default response: Can't talk right now. I'll call you back.", text(R.id.set_custom_text_response_subheader));
        assertEquals("Call bar position: Bottom", text(R.id.call_bar_position_subheader));
        assertEquals("Decline action: Silence the ringer", text(R.id.decline_action_subheader));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
    }
}
