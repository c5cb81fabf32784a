/*
 * Checks Prefs conversions: bar position to gravity, the master switch gating the incoming-call
 * and text switches, and how call and text details are saved as text lines.
 */
package com.selsarel.smallcall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.Gravity;

import com.selsarel.smallcall.AppTestBase;

import org.junit.Test;

public class PrefsTest extends AppTestBase {

    @Test
    public void barPositionMapsToGravity() {
        // Positions 0, 1 and 2 map to top, center and bottom. The fourth pass stores 7, outside
        // that range, and expects bottom.
        int[] gravities = {Gravity.TOP, Gravity.CENTER, Gravity.BOTTOM, Gravity.BOTTOM};
        for (int position = 0; position < gravities.length; position++) {
            Prefs.setCallBarPosition(context, position == 3 ? 7 : position);
            assertEquals(gravities[position], Prefs.getCallBarPositionGravity(context));
        }
    }

    @Test
    public void incomingCallsAndTextNeedBothSwitches() {
        // On fresh preferences both features report enabled. Turning the master switch off makes
        // both report disabled, as does turning each of their own switches off.
        assertTrue(Prefs.isEnabledForIncomingCalls(context));
        assertTrue(Prefs.isEnabledForText(context));
        Prefs.setSmallCallEnabled(context, false);
        assertFalse(Prefs.isEnabledForIncomingCalls(context));
        assertFalse(Prefs.isEnabledForText(context));
        Prefs.setSmallCallEnabled(context, true);
        Prefs.setEnabledForIncomingCalls(context, false);
        Prefs.setEnabledForText(context, false);
        assertFalse(Prefs.isEnabledForIncomingCalls(context));
        assertFalse(Prefs.isEnabledForText(context));
    }

    @Test
    public void savesCallAndTextInformationAsLines() {
        Bundle data = new Bundle();
        data.putString("state", "RINGING");
        // A bundle holding one key is saved as a "key:value" line.
        Prefs.saveCallInformation(context, data);
        assertEquals("state:RINGING", Prefs.getCallInformation(context));

        // The text details go on a first "Extra info" line, ahead of the bundle's lines.
        Prefs.saveTextInformation(context, data, 1, "555", "hi");
        assertEquals("Extra info: PDU Count: 1, Originating address: 555, Message: hi\nstate:RINGING", Prefs.getTextInformation(context));
    }
}
