/*
 * Launches the app the way a device does and records two screenshots. It resolves the manifest's
 * launcher activity and builds it, then fills its login fields with Session's seeded phone and
 * password and clicks submit. The next started intent is built as MainAct. The test then runs the
 * services that were started and waits until the home list holds rows beyond its headers. shot
 * draws each activity's decor view into a bitmap, which NATIVE graphics mode renders as real
 * pixels.
 */
package com.dratezo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.Callable;

/**
 * The app's start in its host here: resolves the manifest's launcher, starts it in Robolectric and
 * saves a screenshot to target/start.png; then logs the seeded user in through it against the
 * stand-in server (the one the README starts, or its own) and saves MainAct to target/main.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        try {
            Session.server();
        } catch (UncheckedIOException alreadyRunning) {
            System.out.println("Using the stand-in server already running");
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs create, start and resume, so the view has been laid out before the
        // screenshot.
        Activity activity = Robolectric.buildActivity(clazz, launch).setup().get();
        shot(activity, "target/start.png");
        System.out.println("Started " + clazz.getName() + " in " + RuntimeEnvironment.getApplication().getClass().getName()
                + "; screenshot: target/start.png");

        ((EditText) activity.findViewById(R.id.login_ed_mobile)).setText(Session.PHONE);
        ((EditText) activity.findViewById(R.id.login_ed_pwd)).setText(Session.PASSWORD);
        activity.findViewById(R.id.login_btn_submit).performClick();
        // Assumes the login click started MainAct; the intent is taken as it is.
        Activity main = Robolectric.buildActivity(MainAct.class, AccountJobsTest.nextStarted(activity)).setup().get();
        Session.runServices();
        final ListView home = (ListView) main.findViewById(R.id.fragment_lv);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // More items than headers means at least one home row has arrived.
                return home.getCount() > home.getHeaderViewsCount();
            }
        });
        shot(main, "target/main.png");
        System.out.println("Logged in " + Session.PHONE + "; home from the stand-in: target/main.png");
    }

    private static void shot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; Bitmap.createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its folder must already exist.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
