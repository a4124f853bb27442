/*
 * Robolectric tests for the address book: the list screen ReceiptAct and the editor
 * EditAddressAct, run against the stub server set up before each test. The add helper follows the
 * user's path: the list's footer button, the editor started for a result, the region picker popup
 * with its three cascading lists chosen by position, save, and the result handed back so the list
 * reloads. Server state is checked directly with GetReceiptAddressReq and compared with the
 * rendered rows. Rows are matched by position, with the newest or default address expected first
 * and the add footer always counted as one extra child.
 */
package com.dratezo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratezo.bean.ReceiptAddress;
import com.dratezo.cloud.GetReceiptAddressReq;
import com.dratezo.cloud.GetReceiptAddressResp;
import com.dratezo.cloud.SetAddressReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.dratezo.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    @Before
    public void server() {
        Session.server();
    }

    /** Opens the region picker and returns its content. */
    private static View openPicker(EditAddressAct act) {
        act.findViewById(R.id.ll_address).performClick();
        // The picker is not an activity view; it is the application's most recently shown popup
        // window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void pick(View picker, int listId, int position) {
        ListView list = (ListView) picker.findViewById(listId);
        // Builds a fresh row view for the position and passes the position as the id, which is
        // what an adapter click handler sees.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void fill(EditAddressAct act, String name, String phone, String details) {
        ((EditText) act.findViewById(R.id.edit_name)).setText(name);
        ((EditText) act.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) act.findViewById(R.id.edit_details)).setText(details);
    }

    /** Adds an address from the list's footer, as the user would, and hands the editor's result back to the list. */
    private static void add(ReceiptAct list, String name, String details, boolean isDefault, int... region) {
        ListView rows = (ListView) list.findViewById(R.id.lv_receipt);
        // The adapter's last position is the footer that holds the add button.
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.tv_save).performClick();
        ShadowActivity.IntentForResult toAdd = CartJobsTest.started(list, EditAddressAct_.class);
        EditAddressAct add = Robolectric.buildActivity(EditAddressAct_.class, toAdd.intent).setup().get();
        fill(add, name, "13612129999", details);
        View picker = openPicker(add);
        pick(picker, R.id.lv_address1, region[0]);
        pick(picker, R.id.lv_address2, region[1]);
        // A third pick is made only for regions that have a third level; two-level regions such as
        // the 0, 2 choice below take two.
        if (region.length > 2) {
            pick(picker, R.id.lv_address3, region[2]);
        }
        picker.findViewById(R.id.tv_ok).performClick();
        ((CheckBox) add.findViewById(R.id.edit_address_checkBox)).setChecked(isDefault);
        add.findViewById(R.id.btn_save).performClick();
        // Waiting for the editor to finish ensures the save reply has come back before its toast
        // is read.
        Wait.until(add::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        CartJobsTest.returnResult(list, toAdd, add);
    }

    private static ArrayList<ReceiptAddress> serverAddresses() {
        return ((GetReceiptAddressResp) Session.send(new GetReceiptAddressReq(RuntimeEnvironment.getApplication()))).getReceiptAddressList();
    }

    @Test
    public void addressesAddOneMakeAnotherTheDefaultAndDeleteIt() {
        Session.newUser();
        MainAct main = AccountJobsTest.openMyTab();
        main.findViewById(R.id.rl_address_my).performClick();
        ReceiptAct list = Robolectric.buildActivity(ReceiptAct_.class, AccountJobsTest.nextStarted(main)).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_receipt);

        add(list, "赵六", "天河路3号", false, 2, 0, 2);
        // Child count includes the footer, so more than 1 means the first address is shown.
        Wait.until(() -> rows.getChildCount() > 1 && "赵六".equals(text(rows.getChildAt(0), R.id.item_tv_name)));
        assertEquals("广东省 广州市 天河区\n天河路3号", text(rows.getChildAt(0), R.id.item_tv_address));
        // A two-level region leaves the district empty, which yields the trailing space before the
        // newline in the expected text.
        add(list, "孙七", "朝阳路4号", true, 0, 2);
        Wait.until(() -> rows.getChildCount() > 2 && "孙七".equals(text(rows.getChildAt(0), R.id.item_tv_name)));
        assertEquals("北京市 朝阳区 \n朝阳路4号", text(rows.getChildAt(0), R.id.item_tv_address));
        // The default address's name is drawn green and the others black.
        assertEquals(list.getResources().getColor(R.color.green), ((TextView) rows.getChildAt(0).findViewById(R.id.item_tv_name)).getCurrentTextColor());
        assertEquals(list.getResources().getColor(R.color.black), ((TextView) rows.getChildAt(1).findViewById(R.id.item_tv_name)).getCurrentTextColor());

        // Deletes the default row; the server then makes the remaining address the default, which
        // the is_default check confirms.
        CartJobsTest.swipeAndDelete(rows.getChildAt(0));
        AccountJobsTest.toastIs("删除成功！");
        ArrayList<ReceiptAddress> left = serverAddresses();
        assertEquals(1, left.size());
        assertEquals("赵六", left.get(0).receipt_name);
        assertEquals("1", left.get(0).is_default);
        Wait.until(() -> "赵六".equals(text(rows.getChildAt(0), R.id.item_tv_name)) && rows.getChildCount() == 2);
    }

    @Test
    public void anEditedAddressKeepsItsRegionAndTheListShowsTheEdit() {
        Session.newUser();
        // Seeds an address directly on the server so the test starts at the edit step without
        // using the add screen.
        SetAddressReq seed = new SetAddressReq(RuntimeEnvironment.getApplication());
        seed.receipt_name = "钱八";
        seed.receipt_phone = "13612128888";
        seed.receipt_province = "广东省";
        seed.receipt_city = "深圳市";
        seed.receipt_region = "南山区";
        seed.receipt_details = "科技园5号";
        seed.is_default = "1";
        assertEquals(200, Session.send(seed).getResultProto());
        ReceiptAct list = Robolectric.buildActivity(ReceiptAct_.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.lv_receipt);
        Wait.until(() -> rows.getChildCount() > 1);

        rows.getChildAt(0).findViewById(R.id.item_iv_edit).performClick();
        ShadowActivity.IntentForResult toEdit = CartJobsTest.started(list, EditAddressAct_.class);
        EditAddressAct edit = Robolectric.buildActivity(EditAddressAct_.class, toEdit.intent).setup().get();
        // The editor shows the stored region joined by commas, while the list row joins it with
        // spaces and puts the details on a new line.
        assertEquals("广东省,深圳市,南山区", text(edit.getWindow().getDecorView(), R.id.tv_location));
        ((EditText) edit.findViewById(R.id.edit_name)).setText("钱八八");
        // Only the name is changed; the region and details must come through unchanged.
        edit.findViewById(R.id.btn_save).performClick();
        AccountJobsTest.toastIs("修改成功！");
        CartJobsTest.returnResult(list, toEdit, edit);
        Wait.until(() -> "钱八八".equals(text(rows.getChildAt(0), R.id.item_tv_name)));
        assertEquals("广东省 深圳市 南山区\n科技园5号", text(rows.getChildAt(0), R.id.item_tv_address));
    }

    @Test
    public void emptyFieldsABadPhoneAndAnUnfinishedRegionAreRefused() {
        // Started without extras, so the editor is in add mode. Checks run in the order name,
        // details, region, then phone format, so an empty phone passes the earlier checks.
        EditAddressAct add = Robolectric.buildActivity(EditAddressAct_.class).setup().get();
        add.findViewById(R.id.btn_save).performClick();
        AccountJobsTest.toastIs("收件人不能为空");
        fill(add, "周九", "", "");
        add.findViewById(R.id.btn_save).performClick();
        AccountJobsTest.toastIs("详细地址不能为空");
        fill(add, "周九", "", "解放路6号");
        add.findViewById(R.id.btn_save).performClick();
        AccountJobsTest.toastIs("所在地区不能为空");

        View picker = openPicker(add);
        pick(picker, R.id.lv_address1, 2);
        picker.findViewById(R.id.tv_ok).performClick();
        // Confirming with only a province is refused.
        AccountJobsTest.toastIs("区域没有选择完整");
        pick(picker, R.id.lv_address2, 0);
        picker.findViewById(R.id.tv_ok).performClick();
        // Province 2 with just a city still leaves the location empty, since that province needs a
        // third level.
        assertEquals("", text(add.getWindow().getDecorView(), R.id.tv_location));
        pick(picker, R.id.lv_address1, 0);
        // Choosing another province resets the lower lists, and province 0 has no third level.
        assertEquals(0, ((ListView) picker.findViewById(R.id.lv_address3)).getCount());
        pick(picker, R.id.lv_address1, 2);
        pick(picker, R.id.lv_address2, 0);
        pick(picker, R.id.lv_address3, 0);
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals("广东省,广州市,越秀区", text(add.getWindow().getDecorView(), R.id.tv_location));

        // A seven-digit phone fails the format check once all other fields are valid, and the
        // editor stays open.
        fill(add, "周九", "1361212", "解放路6号");
        add.findViewById(R.id.btn_save).performClick();
        AccountJobsTest.toastIs("手机号格式不正确");
        assertFalse(add.isFinishing());
    }
}
