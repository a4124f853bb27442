/*
 * Robolectric tests for the bank-card list and add-card screens. Each test starts from
 * Session.newUser(), then sets up real-name certification and bound cards by direct requests
 * (certify, bind) before building the screens. fromTreeTab reaches a screen through the main
 * activity's second tab, and the list helpers wait for rows that the server's replies fill in. The
 * checks cover the card ordering, a tapped card moving to the top, and the distinct toasts for a
 * missing certification, a failed bank list and a refused card.
 */
package com.dratezo;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratezo.bean.User;
import com.dratezo.cloud.BundBankCardReq;
import com.dratezo.cloud.CertificateReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.dratezo.OrderJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankCardJobsTest {

    /**
     * The Robolectric application context that every request here is built with.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The logged-in user's real-name check, as CertificateAct sends it; returns the ID number. */
    static String certify() {
        CertificateReq req = new CertificateReq(app());
        req.name = "李四";
        // The ID number is a fixed prefix plus the mobile number after its first three characters,
        // so each new user gets its own; an 11-digit mobile gives 10 + 8 = 18 characters.
        req.idcard = "1101011990" + User.getUserInfo().mobile.substring(3);
        req.imageurl = "";
        assertEquals(200, Session.send(req).getResultProto());
        // The number is returned so the add-card form can be filled with the same one that was
        // certified.
        return req.idcard;
    }

    /**
     * Opens the main activity on its second tab and returns the intent started by clicking viewId.
     */
    static Intent fromTreeTab(int viewId) {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.main_ll_tab2).performClick();
        // Idling the main looper lets the tab switch finish, so viewId exists when it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(viewId).performClick();
        return AccountJobsTest.nextStarted(main);
    }

    /**
     * row waits until the list has laid out the position, then this reads its tail-number text.
     */
    private static String tail(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.item_tv_tail_num)).getText().toString();
    }

    /**
     * Waits for an exact count, so a list that never reaches count keeps the wait running.
     */
    private static void waitForRows(final ListView list, final int count) {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
    }

    /**
     * Binds a card by request alone, with the same fields the add-card form sends, so tests can
     * start with cards already on the account.
     */
    private static void bind(String account) {
        BundBankCardReq req = new BundBankCardReq(app());
        req.id = "1";
        req.branchName = "北京分行";
        req.account = account;
        req.name = "李四";
        req.idCard = "";
        assertEquals(200, Session.send(req).getResultProto());
    }

    @Test
    public void aCardIsAddedFromTheBankList() {
        Session.newUser();
        String idcard = certify();
        Intent toCards = fromTreeTab(R.id.fragmeng_tree_ll_bankcard);
        BankCardAct cards = Robolectric.buildActivity(BankCardAct_.class, toCards).setup().get();

        cards.findViewById(R.id.bankcard_tv_add).performClick();
        Intent toAdd = AccountJobsTest.nextStarted(cards);
        AddBankAct add = Robolectric.buildActivity(AddBankAct_.class, toAdd).setup().get();
        final Spinner banks = (Spinner) add.findViewById(R.id.addbank_sp_bank_name);
        // Four entries means the bank list reply has arrived; with no certification only one
        // placeholder entry exists (see the next-to-last test).
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return banks.getAdapter().getCount() == 4;
            }
        });
        // Position 0 is the placeholder, so 1 is the first real bank.
        banks.setSelection(1);
        // Idling lets the spinner's selection callback run, which sets the bank name label checked
        // next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("中国建设银行", ((TextView) add.findViewById(R.id.addbank_tv_bank_name)).getText().toString());
        ((EditText) add.findViewById(R.id.addbank_ed_bankcard)).setText("6217000010001234");
        ((EditText) add.findViewById(R.id.addbank_ed_bank_branches)).setText("北京分行");
        ((EditText) add.findViewById(R.id.addbank_ed_idcard)).setText(idcard);
        ((EditText) add.findViewById(R.id.raddbank_ed_name)).setText("李四");
        add.findViewById(R.id.addbank_btn_submit).performClick();
        AccountJobsTest.toastIs("添加成功");
        assertTrue(add.isFinishing());

        // Delivers RESULT_OK with no data to the card list, as the finishing add screen would, so
        // the list reloads.
        shadowOf(cards).receiveResult(toAdd, android.app.Activity.RESULT_OK, null);
        ListView list = (ListView) cards.findViewById(R.id.bankcard_lv);
        waitForRows(list, 1);
        // The row shows the last four digits of the card entered above.
        assertEquals("尾号：1234", tail(list, 0));
        assertEquals(View.GONE, cards.findViewById(R.id.tv_no_card).getVisibility());
    }

    @Test
    public void theDefaultCardComesFirstAndATappedCardBecomesDefault() {
        Session.newUser();
        certify();
        bind("6222000011110001");
        bind("6222000011110002");
        BankCardAct cards = Robolectric.buildActivity(BankCardAct_.class).setup().get();
        final ListView list = (ListView) cards.findViewById(R.id.bankcard_lv);
        waitForRows(list, 2);
        // The card bound later is listed first, as the default.
        assertEquals("尾号：0002", tail(list, 0));
        assertEquals("尾号：0001", tail(list, 1));
        assertEquals(View.GONE, cards.findViewById(R.id.tv_no_card).getVisibility());

        // Tapping the second row makes that card the default, so it moves to the top once the
        // reply comes back.
        row(list, 1).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return tail(list, 0).equals("尾号：0001");
            }
        });
        // A freshly built screen shows the same order, so the new default was stored by the server
        // and not only on this screen.
        BankCardAct again = Robolectric.buildActivity(BankCardAct_.class).setup().get();
        ListView reloaded = (ListView) again.findViewById(R.id.bankcard_lv);
        waitForRows(reloaded, 2);
        assertEquals("尾号：0001", tail(reloaded, 0));
        assertEquals("尾号：0002", tail(reloaded, 1));
    }

    @Test
    public void withoutRealNameTheBankListAsksForItAndShowsThePlaceholder() {
        Session.newUser();
        AddBankAct add = Robolectric.buildActivity(AddBankAct_.class).setup().get();
        // Without certification the screen toasts at once and does not fill the bank list.
        AccountJobsTest.toastIs("请先实名认证");
        Spinner banks = (Spinner) add.findViewById(R.id.addbank_sp_bank_name);
        assertEquals(1, banks.getAdapter().getCount());
        TextView placeholder = (TextView) banks.getAdapter().getView(0, null, banks).findViewById(R.id.item_tv_name);
        assertEquals("选择银行", placeholder.getText().toString());
    }

    @Test
    public void aFailedBankListAndARefusedCardAreToldApart() {
        Session.newUser();
        certify();
        AddBankAct add = Robolectric.buildActivity(AddBankAct_.class).setup().get();
        final Spinner banks = (Spinner) add.findViewById(R.id.addbank_sp_bank_name);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return banks.getAdapter().getCount() == 4;
            }
        });
        // Submitting the empty form after the list has loaded gets the add-failed toast, and the
        // screen stays open.
        add.findViewById(R.id.addbank_btn_submit).performClick();
        AccountJobsTest.toastIs("添加失败");
        assertFalse(add.isFinishing());

        // With the local login cleared, opening the screen fails earlier, at the bank list, with
        // its own toast.
        User.clearUserLocal();
        Robolectric.buildActivity(AddBankAct_.class).setup();
        AccountJobsTest.toastIs("获取银行列表失败");
    }
}
