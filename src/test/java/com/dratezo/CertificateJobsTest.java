/*
 * Drives the real-name certification screen under Robolectric by filling its photo, name and ID
 * fields through the views and checking toasts, titles and which controls stay usable. The
 * takePhoto and submit helpers replay the camera round trip: they catch the capture intent the
 * photo tap starts and feed a bitmap back as its result, so every submission carries a photo.
 * External storage is marked mounted before each test because the screen checks it before starting
 * the camera. The certified and under-review states come from the saved User record, which a later
 * CertificateAct reads when it is built.
 */
package com.dratezo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dratezo.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

import static com.dratezo.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CertificateJobsTest {

    @Before
    public void storage() {
        // Without a mounted state the photo tap refuses with a toast instead of starting the
        // camera, and takePhoto's capture intent would be null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Taps the photo, and answers the camera as a camera app does: a small bitmap under "data". */
    private static void takePhoto(CertificateAct act) {
        act.findViewById(R.id.certificate_iv).performClick();
        // getNextStartedActivity takes the intent the tap queued, so the assert proves the tap
        // asked for an image capture and not some other screen.
        Intent camera = shadowOf(act).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The bitmap goes under the "data" extra, the thumbnail form of a camera result, so no
        // image file has to exist on storage.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // Delivers the result to the activity's onActivityResult with RESULT_OK, as if the camera
        // app had returned.
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, result);
    }

    private static void submit(CertificateAct act, String name, String idcard) {
        // The photo is taken before the fields are filled, so each submit sends an image along
        // with the name and ID.
        takePhoto(act);
        ((EditText) act.findViewById(R.id.certificate_ed_realname)).setText(name);
        ((EditText) act.findViewById(R.id.certificate_ed_idcard)).setText(idcard);
        act.findViewById(R.id.certificate_btn_summit).performClick();
    }

    @Test
    public void thePhotoIsUploadedAndTheIdIsCertified() {
        User user = Session.newUser();
        // Opens the screen with the same intent the tree tab's certificate row builds, rather than
        // a bare intent.
        Intent toCert = BankCardJobsTest.fromTreeTab(R.id.fragmeng_tree_ll_certificate);
        CertificateAct act = Robolectric.buildActivity(CertificateAct_.class, toCert).setup().get();
        assertEquals("实名认证", text(act, R.id.tv_title));
        // The ID is a fixed prefix plus the mobile number from index 3, so each new user gets a
        // different ID; a mobile of 13800138000 would give 1101011990 followed by 00138000, 18
        // characters in all.
        String idcard = "1101011990" + user.mobile.substring(3);
        submit(act, "王五", idcard);
        // An accepted upload shows its toast and then finishes the activity.
        AccountJobsTest.toastIs("上传成功");
        assertTrue(act.isFinishing());

        // The local record only learns the new status when GetUserService fetches the user again;
        // runServices runs it, and Wait.until polls because the fetch completes off the test
        // thread.
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), GetUserService.class));
        Session.runServices();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return User.getUserInfo().vStatus == User.TYPE_VERIFY_STATUS_YES;
            }
        });
        // A fresh activity built after the refresh shows the certified state: marked title and
        // button, the saved name and ID, and an ID field that cannot be edited.
        CertificateAct again = Robolectric.buildActivity(CertificateAct_.class).setup().get();
        assertEquals("实名认证－已认证", text(again, R.id.tv_title));
        assertEquals("已认证", ((Button) again.findViewById(R.id.certificate_btn_summit)).getText().toString());
        assertEquals("王五", text(again, R.id.certificate_ed_realname));
        assertEquals(idcard, text(again, R.id.certificate_ed_idcard));
        assertFalse(again.findViewById(R.id.certificate_ed_idcard).isEnabled());
    }

    @Test
    public void anIdTakenByAnotherOrABlankNameIsRefused() {
        Session.newUser();
        CertificateAct act = Robolectric.buildActivity(CertificateAct_.class).setup().get();
        // This fixed ID is one the server already holds for another user, so the upload is refused
        // with that toast.
        submit(act, "王五", "110101199003071234");
        AccountJobsTest.toastIs("身份证已被别人认证过");
        // A name made only of a space is rejected as empty, so the screen checks the name after
        // trimming it.
        submit(act, " ", "110101199003071234");
        AccountJobsTest.toastIs("姓名或身份证号不能为空");
        // After both refusals the progress view is still hidden and the activity stays open for
        // another try.
        assertEquals(View.GONE, act.findViewById(R.id.certificate_ll_process).getVisibility());
        assertFalse(act.isFinishing());
    }

    @Test
    public void underReviewTheFormIsLocked() {
        User user = User.getUserInfo();
        // The review status is written straight into the saved user record, with no server
        // involved, and the activity reads it on creation.
        user.vStatus = User.TYPE_VERIFY_STATUS_REVIEW;
        user.saveUserInfo();
        CertificateAct act = Robolectric.buildActivity(CertificateAct_.class).setup().get();
        assertEquals("实名认证－审核中", text(act, R.id.tv_title));
        assertEquals("审核中", text(act, R.id.certificate_tv));
        assertFalse(act.findViewById(R.id.certificate_ed_realname).isEnabled());
        assertFalse(act.findViewById(R.id.certificate_btn_summit).isClickable());
    }

    @Test
    public void withoutStorageOrCameraATakeIsToldNotStarted() {
        CertificateAct act = Robolectric.buildActivity(CertificateAct_.class).setup().get();
        // Storage is unmounted only after setup, so the refusal comes from the tap's own check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        act.findViewById(R.id.certificate_iv).performClick();
        AccountJobsTest.toastIs("不能访问存储卡");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With checkActivities on, starting an intent that no installed activity resolves fails,
        // so the screen reports that the camera could not start and nothing is recorded as
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        act.findViewById(R.id.certificate_iv).performClick();
        AccountJobsTest.toastIs("不能启动照相机");
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
