package com.dratezo;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherIsTheLoginScreenInTheApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dratezo");
        assertEquals(LoginAct_.class.getName(), launch.getComponent().getClassName());
        assertEquals(DrateZoApp_.class, RuntimeEnvironment.getApplication().getClass());
        LoginAct act = Robolectric.buildActivity(LoginAct_.class, launch).setup().get();
        assertSame(act, LoginAct.instance);
        assertNotNull((EditText) act.findViewById(R.id.login_ed_mobile));
        assertNotNull((EditText) act.findViewById(R.id.login_ed_pwd));
    }
}
