/*
 * Opens NotificationView with each notification code and checks its message, its icon resource and
 * when it closes itself.
 */
package com.selsarel.smallcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class NotificationViewTest extends AppTestBase {

    private NotificationView show(int notification) {
        Intent intent = new Intent(context, NotificationView.class).putExtra(NotificationView.NOTIFICATION, notification);
        // setup() runs create, start and resume, so views are laid out and any delayed close is
        // already posted.
        return Robolectric.buildActivity(NotificationView.class, intent).setup().get();
    }

    private void assertShows(NotificationView activity, String message, int icon) {
        assertEquals(message, ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertEquals(icon, shadowOf(((ImageView) activity.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsSentOrFailedAndClosesAfterTwoAndAHalfSeconds() {
        assertShows(show(NotificationView.MESSAGE_FAILED), "Sending Failed!", R.drawable.x);
        NotificationView sent = show(NotificationView.MESSAGE_SENT);
        assertShows(sent, "Message Sent!", R.drawable.text);

        // Nothing has closed the activity after 2000 ms, but it has after 500 more. The close
        // delay must therefore be over 2000 ms and no more than 2500 ms.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertFalse(sent.isFinishing());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(sent.isFinishing());
    }
}
