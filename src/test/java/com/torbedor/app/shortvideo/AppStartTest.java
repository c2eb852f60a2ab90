/*
 * Checks under Robolectric that the process's Application is EvaApplication and that the launcher
 * activity, MainActivity, gets through its startup callbacks and ends up resumed.
 */
package com.torbedor.app.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;

import com.torbedor.app.shortvideo.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsThroughEvaApplicationAndTheLauncherOpens() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EvaApplication);
        // setup() runs create, start, postCreate, resume and visible in order. The lifecycle
        // therefore reads RESUMED only if none of these callbacks threw.
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Lifecycle.State.RESUMED, launcher.get().getLifecycle().getCurrentState());
    }
}
