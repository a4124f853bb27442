/*
 * Drives MainAct through Robolectric after a login before each test. It covers tab switching in
 * the fragment container, the start-up work that writes a once-per-day cache entry and shows an
 * update dialog, that dialog surviving a stop, and the first back press. Helpers find the single
 * visible container fragment, check which tab icon is selected, and wait until the dialog tagged
 * "upVersionDialog" has been added to any BaseAct.
 */
package com.dratezo;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dratezo.cache.DiskLruCacheHelper;
import com.dratezo.fragment.HomeFragment;
import com.dratezo.fragment.MyFragment_;
import com.dratezo.fragment.TreeFragment_;
import com.dratezo.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    @Before
    public void login() {
        Session.login();
    }

    private static Fragment shown(MainAct main) {
        android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        // Transactions queued by a tab click are applied here first; without this the fragment
        // list could still reflect the previous tab.
        fm.executePendingTransactions();
        Fragment visible = null;
        for (Fragment f : fm.getFragments()) {
            // Fragments outside the container, or hidden ones, are skipped. The assertion inside
            // fails if two container fragments are visible at once, and null is returned when none
            // is.
            if (f.getId() == R.id.mainact_framelayout_container && f.isVisible()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }

    private static void tabSelected(MainAct main, int selected) {
        int[] tabs = {R.id.main_iv_tab1, R.id.main_iv_tab2, R.id.main_iv_tab3};
        for (int i = 0; i < tabs.length; i++) {
            // Tabs are numbered from one: with selected 2, only the second icon may be selected
            // and the first and third must not be.
            assertEquals(i + 1 == selected, main.findViewById(tabs[i]).isSelected());
        }
    }

    static DialogFragment versionDialog(final BaseAct act) {
        // The dialog is added asynchronously, so the tag lookup is repeated until it finds the
        // fragment, which is then cast and returned.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return act.getSupportFragmentManager().findFragmentByTag("upVersionDialog") != null;
            }
        });
        return (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("upVersionDialog");
    }

    @Test
    public void opensOnTheHomeTabAndSwitchesTabs() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        Fragment home = shown(main);
        assertTrue(home instanceof HomeFragment);
        tabSelected(main, 1);

        main.findViewById(R.id.main_ll_tab2).performClick();
        assertTrue(shown(main) instanceof TreeFragment_);
        tabSelected(main, 2);
        main.findViewById(R.id.main_ll_tab3).performClick();
        assertTrue(shown(main) instanceof MyFragment_);
        tabSelected(main, 3);
        main.findViewById(R.id.main_ll_tab1).performClick();
        // Returning to the first tab must show the same HomeFragment object, not a new one.
        assertEquals(home, shown(main));
        tabSelected(main, 1);
    }

    @Test
    public void startActivatesOnceADayAndOffersTheNewerVersion() throws Exception {
        // The cache key is today's date string, and it must be absent before start so that this
        // first launch is the one that writes it.
        final String today = Util.getCurrenTimeStringYYYYMMDD();
        final DiskLruCacheHelper cache = new DiskLruCacheHelper(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(null, cache.getAsString(today));
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        DialogFragment dialog = versionDialog(main);
        assertEquals("1.5.0", ((TextView) dialog.getView().findViewById(R.id.tv_version_name)).getText().toString());
        assertTrue(((TextView) dialog.getView().findViewById(R.id.tv_up_content)).getText().toString().contains("优化购物车"));
        // After start, the key holds its own date string as its value.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return today.equals(cache.getAsString(today));
            }
        });

        // With the key already written, a second start must still offer the version dialog but
        // leave the stored value untouched.
        cache.put(today, "sent");
        versionDialog(Robolectric.buildActivity(MainAct.class).setup().get());
        assertEquals("sent", cache.getAsString(today));
    }

    @Test
    public void aVersionAnswerForAStoppedMainShowsWhenItComesBack() {
        // The activity is stopped before the dialog is looked up, so the dialog fragment is added
        // while the screen is not visible; it must then be showing once the activity resumes.
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).create().start().stop();
        DialogFragment dialog = versionDialog(controller.get());
        controller.restart().start().resume();
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void firstBackPressOnlyAsksForASecond() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // The back key is consumed and answered with a toast, and the activity keeps running.
        assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次，退出应用。", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
