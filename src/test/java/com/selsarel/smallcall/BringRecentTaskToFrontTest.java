/*
 * Checks which recent task BringRecentTaskToFront reports moving for each task extra, against a
 * faked recent-task list. Each run builds the activity with one extra and reads back the debug
 * text the activity saved with Prefs.setBTFInformation. The assertions use that text, not the
 * shadow's task order.
 */
package com.selsarel.smallcall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.selsarel.smallcall.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class BringRecentTaskToFrontTest extends AppTestBase {

    /**
     * Task ids equal their argument position, and each base intent names the package, so the order
     * of the arguments is the order of the recent-task list.
     */
    private void recentTasks(String... packages) {
        List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<ActivityManager.RecentTaskInfo>();
        for (int i = 0; i < packages.length; i++) {
            ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
            task.id = i;
            task.baseIntent = new Intent().setComponent(new ComponentName(packages[i], packages[i] + ".Main"));
            tasks.add(task);
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(tasks);
    }

    private String run(int task) {
        Intent intent = new Intent(context, BringRecentTaskToFront.class).putExtra(BringRecentTaskToFront.TASK, task);
        // Only create() is run, so the activity must call finish during onCreate for this to pass.
        assertTrue(Robolectric.buildActivity(BringRecentTaskToFront.class, intent).create().get().isFinishing());
        return Prefs.getBTFInformation(context);
    }

    @Test
    public void eachTaskExtraMovesItsTask() {
        recentTasks("com.selsarel.smallcall", "com.android.phone", "com.example.mail");
        // With smallcall at 0, phone at 1 and mail at 2, RECENT_TASK is expected to report the
        // mail task at index 2. PHONE is expected to log the phone's index before the task it
        // finds.
        assertTrue(run(BringRecentTaskToFront.RECENT_TASK).contains("found task at: 2: com.example.mail"));
        assertTrue(run(BringRecentTaskToFront.PHONE).contains("moving phone - phone was at index 1\nfound task at: 1: com.android.phone"));
        assertTrue(run(BringRecentTaskToFront.SMALL_CALL).contains("found task at: 0: com.selsarel.smallcall"));
    }

    @Test
    public void nothingMovesWhenThePhoneIsNotFound() {
        // There is no com.android.phone entry here, so the run must stop with the "couldn't find
        // phone task" line and report no task.
        recentTasks("com.selsarel.smallcall", "com.example.mail", "com.example.maps");
        String log = run(BringRecentTaskToFront.RECENT_TASK);
        assertTrue(log.endsWith("couldn't find phone task"));
        assertFalse(log.contains("found task at"));
    }
}
