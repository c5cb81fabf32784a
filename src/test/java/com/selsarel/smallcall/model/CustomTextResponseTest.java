/*
 * Checks CustomTextResponse's rules against what it stores in Prefs. These cover seeding on first
 * load, the limits of one to ten responses, keeping the default on the same text across removals,
 * and refusing out-of-range positions. Each test starts from reset static state via AppTestBase.
 */
package com.selsarel.smallcall.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selsarel.smallcall.AppTestBase;
import com.selsarel.smallcall.R;
import com.selsarel.smallcall.utils.Prefs;

import org.junit.Test;

import java.util.Arrays;

public class CustomTextResponseTest extends AppTestBase {

    @Test
    public void firstLoadSeedsTheDefaultResponse() {
        // With nothing stored, loading seeds the built-in default response as the only entry and
        // makes it the default.
        CustomTextResponse.loadCustomTextResponses(context);
        assertEquals(Arrays.asList(context.getString(R.string.default_custom_text_response)), Prefs.getCustomTextResponseArray(context));
        assertEquals(0, Prefs.getDefaultCustomTextResponseIndex(context));
    }

    @Test
    public void holdsAtMostTenAndNeverRemovesTheLast() {
        // Removing the last response fails. Nine adds reach ten, and the eleventh is refused.
        storeResponses(0, "A");
        assertFalse(CustomTextResponse.removeCustomTextResponse(context, 0));
        for (int i = 1; i < 10; i++) {
            assertTrue(CustomTextResponse.addCustomTextResponse(context, "R" + i));
        }
        assertFalse(CustomTextResponse.addCustomTextResponse(context, "R10"));
        assertEquals(10, Prefs.getCustomTextResponseCount(context));
    }

    @Test
    public void theDefaultStaysWithItsResponseAcrossRemovals() {
        storeResponses(2, "A", "B", "C");
        // Default is "C" at index 2. Removing "A" moves it to index 1. Removing "C" itself then
        // makes "B", now index 0, the default.
        assertTrue(CustomTextResponse.removeCustomTextResponse(context, 0));
        assertEquals("C", CustomTextResponse.getDefaultCustomTextResponse());
        assertEquals(1, Prefs.getDefaultCustomTextResponseIndex(context));

        assertTrue(CustomTextResponse.removeCustomTextResponse(context, 1));
        assertEquals("B", CustomTextResponse.getDefaultCustomTextResponse());
        assertEquals(0, Prefs.getDefaultCustomTextResponseIndex(context));
    }

    @Test
    public void editAndMakeDefaultRefuseABadPosition() {
        storeResponses(0, "A", "B");
        // With two entries, 2 and -1 are both out of range and must change neither the list nor
        // the default.
        assertFalse(CustomTextResponse.editCustomTextResponse(context, 2, "X"));
        assertFalse(CustomTextResponse.editCustomTextResponse(context, -1, "X"));
        assertFalse(CustomTextResponse.setDefaultCustomTextResponseIndex(context, 2));
        assertFalse(CustomTextResponse.setDefaultCustomTextResponseIndex(context, -1));
        assertEquals(Arrays.asList("A", "B"), Prefs.getCustomTextResponseArray(context));
        assertEquals(0, CustomTextResponse.getDefaultCustomTextResponseIndex());
    }
}
