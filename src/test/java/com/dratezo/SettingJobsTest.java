/*
 * Robolectric tests of the settings screen. They cover the shown version, the update check with
 * its dialog and APK download, a check answered while the screen is stopped, the up-to-date toast,
 * and clearing the disk cache. Every test logs in first. openSettings reaches the screen the way a
 * user does, through MainAct's My tab. Version results come from ShopServer's answer compared with
 * the product meta held in Settings.
 */
package com.dratezo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.dratezo.cache.DiskLruCacheHelper;
import com.dratezo.util.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static com.dratezo.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /**
     * Robolectric gives each test a fresh application, so the login has to be repeated before
     * every test.
     */
    @Before
    public void login() {
        Session.login();
    }

    /**
     * Clicks the setting row on MainAct and builds SettingAct_ from the intent MainAct started.
     * Idling the looper afterwards runs the posted work that fills the screen's views.
     */
    private static SettingAct openSettings() {
        MainAct main = AccountJobsTest.openMyTab();
        main.findViewById(R.id.rl_setting).performClick();
        SettingAct act = Robolectric.buildActivity(SettingAct_.class, AccountJobsTest.nextStarted(main)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    @Test
    public void settingsShowsTheVersionAndDownloadsTheNewerOne() {
        final SettingAct act = openSettings();
        assertEquals("V1.4.0", text(act, R.id.tv_version_name));

        act.findViewById(R.id.rl_check_version).performClick();
        // The check is answered asynchronously, so the test waits for the dialog fragment before
        // reading it.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return act.getSupportFragmentManager().findFragmentByTag("upVersionDialog") != null;
            }
        });
        DialogFragment dialog = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("upVersionDialog");
        assertEquals("1.5.0", ((TextView) dialog.getView().findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("1. 优化购物车\n2. 修复已知问题", ((TextView) dialog.getView().findViewById(R.id.tv_up_content)).getText().toString());
        // Accepting starts the download service, which only runs when runServices is called.
        dialog.getView().findViewById(R.id.tv_yes).performClick();
        Session.runServices();
        // The file is named after the offered version. The wait also compares the content, so a
        // partly written file does not pass.
        final File apk = new File(Settings.getInstance().getCachePath(), "app-5.apk");
        Wait.until(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return apk.exists() && "shopstub apk /apk/app-5.apk".equals(
                        new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
            }
        });

        // The about row opens a VIEW intent on the market page of the app's package.
        act.findViewById(R.id.tv_about).performClick();
        Intent market = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.dratezo", market.getDataString());
    }

    @Test
    public void aVersionAnswerForStoppedSettingsShowsWhenTheyComeBack() {
        // The check is started and the screen is stopped before the answer arrives. After restart,
        // start and resume, the dialog must be showing.
        ActivityController<SettingAct_> controller = Robolectric.buildActivity(SettingAct_.class).setup();
        controller.get().findViewById(R.id.rl_check_version).performClick();
        controller.pause().stop();
        DialogFragment dialog = MainActTest.versionDialog(controller.get());
        controller.restart().start().resume();
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void checkSaysUpToDateWhenNoNewerVersionIsHeld() {
        Settings.Product p = Settings.getInstance().getProductMeta();
        // Saves version code 5 and name 1.5.0, the same version the check offers in the first
        // test, so the check finds nothing newer and adds no dialog.
        Settings.getInstance().saveProductMeta(p.pkgName, p.apiLevel, "5", "1.5.0", p.channel);
        SettingAct act = openSettings();
        act.findViewById(R.id.rl_check_version).performClick();
        AccountJobsTest.toastIs("当前为最新版本");
        assertNull(act.getSupportFragmentManager().findFragmentByTag("upVersionDialog"));
    }

    @Test
    public void clearingTheCacheEmptiesTheDiskCacheAndTheShownSize() throws Exception {
        StringBuilder big = new StringBuilder();
        // 4096 characters make the cached size large enough that the shown size is not 0KB.
        for (int i = 0; i < 4096; i++) {
            big.append('x');
        }
        // A second helper instance writes to the same disk cache that the screen measures and
        // clears.
        final DiskLruCacheHelper cache = new DiskLruCacheHelper(RuntimeEnvironment.getApplication());
        cache.put("KEY_SETTING_TEST", big.toString());

        final SettingAct act = openSettings();
        assertNotEquals("0KB", text(act, R.id.tv_cache));
        act.findViewById(R.id.rl_clean).performClick();
        DialogFragment choice = ProfileJobsTest.dialog(act, "choiceDialog");
        assertEquals("确定要清除缓存吗？", ((TextView) choice.getView().findViewById(R.id.tv_dialog_title)).getText().toString());
        choice.getView().findViewById(R.id.tv_yes).performClick();
        AccountJobsTest.toastIs("已清除");
        // Both the label and the cache entry itself must be emptied.
        assertEquals("0KB", text(act, R.id.tv_cache));
        assertNull(cache.getAsString("KEY_SETTING_TEST"));
    }
}
