/*
 * Checks under Robolectric that the app's launch intent opens the login activity, that the
 * application object is the generated subclass, and that the activity sits in the application's
 * activity list while alive and is gone from it once destroyed.
 */
package com.dratezo;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherIsTheLoginScreenInTheApp() {
        // getLaunchIntentForPackage resolves the manifest's launcher entry, so the assertion after
        // it tests the manifest rather than any code path.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dratezo");
        assertEquals(LoginAct_.class.getName(), launch.getComponent().getClassName());
        assertEquals(DrateZoApp_.class, RuntimeEnvironment.getApplication().getClass());
        ActivityController<LoginAct_> controller = Robolectric.buildActivity(LoginAct_.class, launch).setup();
        LoginAct act = controller.get();
        assertSame(act, LoginAct.instance);
        assertNotNull((EditText) act.findViewById(R.id.login_ed_mobile));
        assertNotNull((EditText) act.findViewById(R.id.login_ed_pwd));

        assertSame(RuntimeEnvironment.getApplication(), DrateZoApp.getInstance());
        assertTrue(DrateZoApp.getInstance().activitys.contains(act));
        // Runs the rest of the lifecycle, and the removal checked next must have happened
        // somewhere along pause, stop or destroy.
        controller.pause().stop().destroy();
        assertFalse(DrateZoApp.getInstance().activitys.contains(act));
    }
}
