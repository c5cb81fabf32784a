/*
 * Tests the custom text-response screen, reached by clicking the settings row and following the
 * intent it starts. Adding and editing go through the input dialog via type. Context-menu actions
 * are fed straight to onContextItemSelected through choose. Results are checked in the list
 * adapter, in Prefs and in CustomTextResponse's loaded state.
 */
package com.selsarel.smallcall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.selsarel.smallcall.model.CustomTextResponse;
import com.selsarel.smallcall.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SettingsViewTextResponseTest extends AppTestBase {

    private SettingsViewTextResponse activity;
    private ListView list;

    /** Opens the screen from the settings row, as the user does. */
    private void launch() {
        SettingsView settings = Robolectric.buildActivity(SettingsView.class).setup().get();
        settings.findViewById(R.id.set_custom_text_response_row).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        activity = Robolectric.buildActivity(SettingsViewTextResponse.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.custom_text_responses);
    }

    private EditText input() {
        // The latest dialog's own view is expected to be the EditText the response is typed into.
        return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private void type(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        input().setText(text);
        // OK is clicked, then the main looper is drained so the save and list refresh have run
        // before the next check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(int itemId, int position) {
        // Only the list position is filled in, with no target view and id 0, so the handler must
        // act on position alone.
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, 0);
        activity.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }

    @Test
    public void addEditMakeDefaultAndDelete() {
        launch();
        activity.findViewById(R.id.add_response).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, input().getInputType() & InputType.TYPE_MASK_CLASS);
        type("On my way");
        // The seeded default response plus the new one gives two entries, stored in that order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList(activity.getString(R.string.default_custom_text_response), "On my way"),
                Prefs.getCustomTextResponseArray(activity));

        choose(R.id.edit_response, 1);
        assertEquals("On my way", input().getText().toString());
        type("Running late");
        assertEquals("Running late", list.getAdapter().getItem(1));

        choose(R.id.make_response_default, 1);
        assertEquals(1, Prefs.getDefaultCustomTextResponseIndex(activity));

        // The default sits at index 1, so deleting index 0 shifts it to 0 and it is still "Running
        // late".
        choose(R.id.delete_response, 0);
        assertEquals(Arrays.asList("Running late"), Prefs.getCustomTextResponseArray(activity));
        assertEquals("Running late", CustomTextResponse.getDefaultCustomTextResponse());
        assertEquals(0, Prefs.getDefaultCustomTextResponseIndex(activity));
    }

    @Test
    public void refusalsShowTheirToasts() {
        launch();
        // A 251-character response is refused with the length toast, and the count stays at the
        // single seeded entry.
        char[] longText = new char[251];
        Arrays.fill(longText, 'a');
        activity.findViewById(R.id.add_response).performClick();
        type(new String(longText));
        assertEquals(activity.getString(R.string.max_response_length), ShadowToast.getTextOfLatestToast());
        assertEquals(1, CustomTextResponse.getCustomTextResponseCount());

        // Deleting the only remaining response is refused with its own toast.
        choose(R.id.delete_response, 0);
        assertEquals(activity.getString(R.string.delete_response_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, CustomTextResponse.getCustomTextResponseCount());

        // Nine more added directly makes ten, so the add button shows the maximum toast.
        for (int i = 1; i < 10; i++) {
            CustomTextResponse.addCustomTextResponse(activity, "response " + i);
        }
        activity.findViewById(R.id.add_response).performClick();
        assertEquals(activity.getString(R.string.maximum_text_responses), ShadowToast.getTextOfLatestToast());
    }
}
