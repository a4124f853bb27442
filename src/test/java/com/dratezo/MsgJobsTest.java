/*
 * Tests the unread-message dot on the My tab, the message list screen, and how requests behave
 * when connectivity drops, against Session.server() set up before each test. userWithAMessage
 * creates a user and submits a certificate request whose success leaves one unread message.
 * unreadOnTheStandIn asks the server for that user's unread count. connectivity sets the shadow
 * connectivity manager's active network and broadcasts the change. Net.sNetworkOk is static and
 * shared with the code under test, so the offline test restores it in a finally block.
 */
package com.dratezo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dratezo.bean.Msg;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.CertificateReq;
import com.dratezo.cloud.UnReadMsgCountReq;
import com.dratezo.cloud.UnReadMsgCountResp;
import com.dratezo.fragment.MyFragment_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgJobsTest {

    @Before
    public void server() {
        Session.server();
    }

    /** A fresh user whose real-name check the stand-in approves at once, leaving one unread message. */
    private static String userWithAMessage() {
        String phone = Session.newUser().mobile;
        CertificateReq cert = new CertificateReq(RuntimeEnvironment.getApplication());
        cert.name = "王小明";
        // The ID number is a fixed prefix followed by the phone's digits after the third, so each
        // new user gets its own value; the phone must be at least three characters long.
        cert.idcard = "3301061990" + phone.substring(3);
        // Anything other than 200 fails here, before the message it should produce is looked for.
        assertEquals(200, Session.send(cert).getResultProto());
        return phone;
    }

    private static int unreadOnTheStandIn() {
        UnReadMsgCountReq req = new UnReadMsgCountReq(RuntimeEnvironment.getApplication());
        return ((UnReadMsgCountResp) Session.send(req)).getCount();
    }

    private static void connectivity(NetworkInfo.State state) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only CONNECTED maps to a connected detailed state; every other State is reported as
        // DISCONNECTED.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
        // The broadcast tells registered receivers that the active network changed. Idling the
        // main looper delivers it before this method returns, so Net.sNetworkOk is already updated
        // for the caller.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unreadDotShowsUntilTheMessagesAreRead() {
        userWithAMessage();
        // The counter is static on BaseAct, so a value left by an earlier test could otherwise
        // show the dot before this test expects it.
        BaseAct.unReadMsgCount = 0;
        MainAct main = AccountJobsTest.openMyTab();
        View my = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment_) {
                my = f.getView();
            }
        }
        final View dot = my.findViewById(R.id.iv_msg);
        assertEquals(View.INVISIBLE, dot.getVisibility());
        // Advances the main looper's clock by ten seconds so work posted with a delay runs; the
        // dot is expected to turn visible only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return dot.getVisibility() == View.VISIBLE;
            }
        });

        my.findViewById(R.id.btn_right).performClick();
        // The click on btn_right starts MsgAct, and the captured intent is used to build it, so
        // the extras it was started with reach the screen.
        MsgAct msg = Robolectric.buildActivity(MsgAct_.class, AccountJobsTest.nextStarted(main)).setup().get();
        final ListView list = (ListView) msg.findViewById(R.id.msg_lv);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // Both must hold together: the single message is listed, and the dot has been
                // cleared by opening the list.
                return list.getAdapter().getCount() == 1 && dot.getVisibility() == View.INVISIBLE;
            }
        });
        assertEquals("实名认证通过", ((Msg) list.getAdapter().getItem(0)).title);
        // The server-side count reaching zero shows that opening the list also marked the message
        // read remotely.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return unreadOnTheStandIn() == 0;
            }
        });
    }

    @Test
    public void offlineRequestsFailAtOnceUntilTheConnectionReturns() {
        userWithAMessage();
        try {
            connectivity(NetworkInfo.State.DISCONNECTED);
            assertFalse(Net.sNetworkOk);
            final boolean[] failed = new boolean[1];
            UnReadMsgCountReq req = new UnReadMsgCountReq(RuntimeEnvironment.getApplication());
            req.setListener(new BaseRequest.ResponseListener() {
                public void onResponse(BaseRequest request) {
                }

                public void onResponseError(BaseRequest request) {
                    failed[0] = true;
                }
            });
            // With the network marked down, the error listener runs inside doRequest itself, so
            // failed[0] is checked right after without waiting.
            req.doRequest();
            assertTrue(failed[0]);

            MsgAct offline = Robolectric.buildActivity(MsgAct_.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // An offline MsgAct shows the empty view and no rows rather than waiting for data.
            assertEquals(View.VISIBLE, offline.findViewById(R.id.tv_no_data).getVisibility());
            assertEquals(0, ((ListView) offline.findViewById(R.id.msg_lv)).getAdapter().getCount());

            connectivity(NetworkInfo.State.CONNECTED);
            assertTrue(Net.sNetworkOk);
            MsgAct online = Robolectric.buildActivity(MsgAct_.class).setup().get();
            final ListView list = (ListView) online.findViewById(R.id.msg_lv);
            Wait.until(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getCount() == 1;
                }
            });
        } finally {
            // Reset even when an assertion fails, since other tests run with the same static flag.
            Net.sNetworkOk = true;
        }
    }
}
