/*
 * Tests the recommender screens: setting a recommender by phone, the invitation link with its QR
 * image, and the direct-recommend list with per-person totals and detail. It also checks the
 * refusals of each. fromMyTab opens the My tab, clicks one row and returns the intent started,
 * which the test builds into the target screen. Lists, images and the stored user fill in later,
 * so checks on them go through Wait.until.
 */
package com.dratezo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.dratezo.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.dratezo.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecommenderJobsTest {

    /**
     * An account in the logged-in user's direct list, whose list total of 100.0 is made of three
     * rebates.
     */
    private static final String RECOMMENDED = "13900139000";

    private static Intent fromMyTab(int viewId) {
        MainAct main = AccountJobsTest.openMyTab();
        main.findViewById(viewId).performClick();
        return AccountJobsTest.nextStarted(main);
    }

    private static void recommend(RecommenderAct act, String phone) {
        ((EditText) act.findViewById(R.id.recommender_ed_mobile)).setText(phone);
        act.findViewById(R.id.recommender_btn).performClick();
    }

    @Test
    public void aRecommenderIsSetByPhoneAndThenOnlyShown() {
        // The first new user becomes the recommender, and the second newUser call is the user who
        // names it.
        String recommender = Session.newUser().mobile;
        Session.newUser();
        Intent toRec = fromMyTab(R.id.fragmeng_my_rec);
        RecommenderAct act = Robolectric.buildActivity(RecommenderAct_.class, toRec).setup().get();
        recommend(act, recommender);
        AccountJobsTest.toastIs("设置推荐人成功");
        assertTrue(act.isFinishing());

        // GetUserService is started and Session.runServices is called, so the stored user picks up
        // the recommender before the screen is opened again.
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), GetUserService.class));
        Session.runServices();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return !TextUtils.isEmpty(User.getUserInfo().recommder);
            }
        });
        // Once a recommender is set, the screen shows it in a disabled field and hides the button.
        RecommenderAct shown = Robolectric.buildActivity(RecommenderAct_.class).setup().get();
        EditText field = (EditText) shown.findViewById(R.id.recommender_ed_mobile);
        assertEquals(recommender, field.getText().toString());
        assertFalse(field.isEnabled());
        assertEquals(View.GONE, shown.findViewById(R.id.recommender_btn).getVisibility());
    }

    @Test
    public void theInvitationLinkAndItsQrCodeAreShown() {
        Session.login();
        RecLinkAct act = Robolectric.buildActivity(RecLinkAct_.class, fromMyTab(R.id.fragmeng_my_rec_link)).setup().get();
        // The link text ends with the logged-in phone as the rec parameter.
        assertEquals("http://t.shop.example/reg?rec=" + Session.PHONE, text(act.getWindow().getDecorView(), R.id.reclink_tv_link));
        final ImageView qr = (ImageView) act.findViewById(R.id.reclink_iv_qrcode);
        // Glide shows a loaded image as a TransitionDrawable whose second layer is the
        // GlideDrawable, so this shape means the QR load finished.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                Drawable shown = qr.getDrawable();
                return shown instanceof TransitionDrawable
                        && ((TransitionDrawable) shown).getDrawable(1) instanceof GlideDrawable;
            }
        });
    }

    @Test
    public void directRecommendsListTheirRebatesAndOpenTheirDetail() {
        Session.login();
        Intent toList = BankCardJobsTest.fromTreeTab(R.id.fragmeng_tree_tv_d_recommendcount);
        RecommenderDirectAct list = Robolectric.buildActivity(RecommenderDirectAct_.class, toList).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.recommender_lv);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() > 0;
            }
        });
        // Scans every row for RECOMMENDED instead of assuming its position. If it is absent, row
        // stays null and the checks below fail.
        View row = null;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = OrderJobsTest.row(lv, i);
            if (text(r, R.id.item_tv_account).equals(RECOMMENDED)) row = r;
        }
        assertEquals("100.0", text(row, R.id.item_tv_total));
        // The heading count must equal the number of rows in the list.
        assertEquals("直推" + lv.getAdapter().getCount() + "人", text(list.getWindow().getDecorView(), R.id.recommender_tv_count));

        row.findViewById(R.id.item_tv_detail).performClick();
        RecommenderDirectDetailAct detail = Robolectric.buildActivity(RecommenderDirectDetailAct_.class,
                AccountJobsTest.nextStarted(list)).setup().get();
        final ListView entries = (ListView) detail.findViewById(R.id.recommender_detail_lv);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // The detail must hold exactly three rows, whose totals 30.0, 20.0 and 50.0 add up
                // to the 100.0 on the list row.
                return entries.getAdapter().getCount() == 3;
            }
        });
        View top = detail.getWindow().getDecorView();
        assertEquals(RECOMMENDED, text(top, R.id.recommender_detail_tv_count));
        assertEquals("普通会员", text(top, R.id.recommender_detail_tv_account));
        List<String> totals = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            View r = OrderJobsTest.row(entries, i);
            totals.add(text(r, R.id.item_tv_total));
            assertEquals("直接返利", text(r, R.id.item_tv_source));
        }
        assertEquals(Arrays.asList("30.0", "20.0", "50.0"), totals);
    }

    @Test
    public void badPhonesUnknownRecommendersAndOthersDetailsAreRefused() {
        Session.newUser();
        RecommenderAct act = Robolectric.buildActivity(RecommenderAct_.class).setup().get();
        // 1380013800 has only ten digits and is refused for its format. A well-formed phone with
        // no account fails at setting, and the screen stays open.
        recommend(act, "1380013800");
        AccountJobsTest.toastIs("手机号格式不正确");
        recommend(act, "13615159999");
        AccountJobsTest.toastIs("设置推荐人失败");
        assertFalse(act.isFinishing());

        // A new user has no direct recommends, so the empty view becomes visible.
        RecommenderDirectAct list = Robolectric.buildActivity(RecommenderDirectAct_.class).setup().get();
        final View none = list.findViewById(R.id.tv_no_data);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });
        // The detail for uid 1002, which is not among this new user's recommends, is refused.
        Robolectric.buildActivity(RecommenderDirectDetailAct_.class,
                new Intent().putExtra("uid", 1002)).setup();
        AccountJobsTest.toastIs("获取失败");
    }
}
