package com.selsarel.smallcall;

import android.content.Context;

import com.selsarel.smallcall.model.CustomTextResponse;
import com.selsarel.smallcall.utils.Prefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Robolectric keeps the app's static fields between tests, so each test starts as a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Context context;

    @Before
    public void freshProcess() {
        context = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(CustomTextResponse.class, "customTextResponses", null);
        ReflectionHelpers.setStaticField(CustomTextResponse.class, "defaultResponseIndex", 0);
        ReflectionHelpers.setStaticField(SettingsView.class, "runOnce", false);
    }

    /** Stores responses as an earlier run would have, and loads them. */
    protected void storeResponses(int defaultIndex, String... responses) {
        Prefs.saveCustomTextResponseArray(new ArrayList<String>(Arrays.asList(responses)), context);
        Prefs.setDefaultCustomTextResponse(context, defaultIndex);
        CustomTextResponse.loadCustomTextResponses(context);
    }
}
