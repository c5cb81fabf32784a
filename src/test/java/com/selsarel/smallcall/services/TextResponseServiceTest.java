/*
 * Runs TextResponseService with a caller name and number and inspects the single overlay view it
 * adds to the window manager. The tests cover the caller label and starting page, opacity and bar
 * position, and closing by the X button. They also cover sending the shown response by SMS on long
 * press, with the sent result reported through NotificationView. Stored responses and preferences
 * must be set before start, since the overlay is built during the start command.
 */
package com.selsarel.smallcall.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsarel.smallcall.AppTestBase;
import com.selsarel.smallcall.NotificationView;
import com.selsarel.smallcall.R;
import com.selsarel.smallcall.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

public class TextResponseServiceTest extends AppTestBase {

    private ServiceController<TextResponseService> controller;
    private View overlay;

    private void start(String callerNumber) {
        Intent intent = new Intent(context, TextResponseService.class)
                .putExtra(TextResponseService.CALLER, "Alice")
                .putExtra(TextResponseService.CALLER_NUMBER, callerNumber);
        // The start command carries flags 0 and start id 1. Exactly one window view is expected,
        // and it is kept as the overlay.
        controller = Robolectric.buildService(TextResponseService.class, intent).create().startCommand(0, 1);
        List<View> views = windowViews();
        assertEquals(1, views.size());
        overlay = views.get(0);
    }

    private List<View> windowViews() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        // Robolectric's window manager shadow lists the views currently added, which is how
        // removal on destroy is checked.
        return windowManager.getViews();
    }

    private void longPressShownPage() {
        ViewPager pager = (ViewPager) overlay.findViewById(R.id.custom_text_response_pager);
        // Each pager page is expected to carry its position as a tag, so the page on screen is
        // found by the current item.
        pager.findViewWithTag(pager.getCurrentItem()).performLongClick();
    }

    private ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    private Intent sendResult(int resultCode) throws Exception {
        // Firing the sent PendingIntent with a result code stands in for the radio's report. The
        // looper is drained so the receiver runs before reading the started activity.
        lastSms().getSentIntent().send(resultCode);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((Application) context).getNextStartedActivity();
    }

    @Test
    public void showsTheCallerAtTheDefaultResponseAndCloses() {
        storeResponses(1, "A", "B", "C");
        // Opacity 50 gives the X button an image alpha of 127, half of 255 rounded down.
        Prefs.setOpacity(context, 50);
        start("5551234");
        assertEquals("Alice", ((TextView) overlay.findViewById(R.id.text_response_name)).getText().toString());
        // The pager opens on the stored default, index 1 ("B"), and the default bar position puts
        // the window at the bottom.
        assertEquals(1, ((ViewPager) overlay.findViewById(R.id.custom_text_response_pager)).getCurrentItem());
        assertEquals(127, ((ImageView) overlay.findViewById(R.id.x_button)).getImageAlpha());
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) overlay.getLayoutParams()).gravity);

        overlay.findViewById(R.id.x_button).performClick();
        // The X button makes the service stop itself, and destroying it removes the overlay
        // window.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void longPressSendsTheResponseAndReportsTheResult() throws Exception {
        storeResponses(1, "A", "B", "C");
        start("5551234");
        longPressShownPage();
        assertEquals("5551234", lastSms().getDestinationAddress());
        assertEquals("B", lastSms().getText());

        // An OK result opens NotificationView with MESSAGE_SENT, stops the service and leaves no
        // receiver for SMS_SENT.
        Intent sent = sendResult(Activity.RESULT_OK);
        assertEquals(NotificationView.class.getName(), sent.getComponent().getClassName());
        assertEquals(NotificationView.MESSAGE_SENT, sent.getIntExtra(NotificationView.NOTIFICATION, -1));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(shadowOf((Application) context).getReceiversForIntent(new Intent("SMS_SENT")).isEmpty());

        // The same service instance sends again. A no-service error then opens NotificationView
        // with MESSAGE_FAILED.
        longPressShownPage();
        Intent failed = sendResult(SmsManager.RESULT_ERROR_NO_SERVICE);
        assertEquals(NotificationView.MESSAGE_FAILED, failed.getIntExtra(NotificationView.NOTIFICATION, -1));
    }

    @Test
    public void invalidNumberShowsTheToastAndRemovesTheReceiver() {
        storeResponses(0, "A");
        // An empty number must give the invalid-number toast and leave no SMS_SENT receiver
        // registered.
        start("");
        longPressShownPage();
        assertEquals(context.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf((Application) context).getReceiversForIntent(new Intent("SMS_SENT")).isEmpty());
    }

    @Test
    public void barAtTheTopMovesTheContentMarginAndTheXButton() {
        storeResponses(0, "A", "B");
        Prefs.setCallBarPosition(context, 0);
        start("5551234");
        RelativeLayout.LayoutParams content = (RelativeLayout.LayoutParams) overlay.findViewById(R.id.text_response_content).getLayoutParams();
        assertEquals(0, content.topMargin);
        // With the bar on top, the content loses its top margin and gets a 20 dp bottom margin,
        // converted to whole pixels by truncation.
        assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()), content.bottomMargin);
        RelativeLayout.LayoutParams x = (RelativeLayout.LayoutParams) overlay.findViewById(R.id.x_button).getLayoutParams();
        // The X button moves to the parent's bottom, and the window gravity becomes top.
        assertEquals(RelativeLayout.TRUE, x.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(Gravity.TOP, ((WindowManager.LayoutParams) overlay.getLayoutParams()).gravity);
    }
}
