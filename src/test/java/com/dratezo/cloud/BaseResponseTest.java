/*
 * Passes hand-built OkHttp responses to BaseResponse.setHttpResponse, so nothing goes over the
 * network. Codes 200, 202 and 215 are returned to the caller, with "d" readable when it is
 * present. 400, 500, 501, 601, 602 and a non-JSON body make it throw. Code 601 also clears the
 * stored login, starts the login screen from the running activity and finishes that activity.
 */
package com.dratezo.cloud;

import com.dratezo.LoginAct_;
import com.dratezo.MainAct;
import com.dratezo.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseResponseTest {

    /**
     * Always builds an HTTP 200 response; only the JSON body varies, and the URL is never
     * contacted.
     */
    private static Response answer(String body) {
        return new Response.Builder().request(new Request.Builder().url("http://t.shop.example/api").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    @Test
    public void okAndFailureCodesReachTheCaller() throws Exception {
        BaseResponse ok = new BaseResponse();
        ok.setHttpResponse(answer("{\"a\":200,\"d\":{\"d1\":\"x\"}}"), RuntimeEnvironment.getApplication());
        assertEquals(200, ok.getResultProto());
        assertEquals("x", ok.getDataProto().getString("d1"));
        BaseResponse failed = new BaseResponse();
        // 215 comes back as a result code rather than an exception, even without a data object.
        failed.setHttpResponse(answer("{\"a\":215}"), RuntimeEnvironment.getApplication());
        assertEquals(215, failed.getResultProto());
        LoginResp refused = new LoginResp();
        // For 202, LoginResp exposes the d1 text as its tip.
        refused.setHttpResponse(answer("{\"a\":202,\"d\":{\"d1\":\"账号已冻结\"}}"), RuntimeEnvironment.getApplication());
        assertEquals("账号已冻结", refused.getTip());
    }

    @Test
    public void errorCodesAndBadBodiesThrow() {
        for (String body : new String[] {"{\"a\":400}", "{\"a\":500}", "{\"a\":501}", "{\"a\":601}", "{\"a\":602}", "<html>"}) {
            try {
                new BaseResponse().setHttpResponse(answer(body), RuntimeEnvironment.getApplication());
                // fail throws an AssertionError, which the catch below does not take, so a body
                // that does not throw fails the test. Any Exception type is accepted.
                fail(body);
            } catch (Exception expected) {
            }
        }
    }

    @Test
    public void protocolErrorLogsOutAndOpensLogin() {
        User user = new User();
        user.uid = 1001;
        user.identity = "id-1";
        user.updateUser();
        // A running MainAct gives the logout something to finish and to start the login screen
        // from.
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        try {
            new BaseResponse().setHttpResponse(answer("{\"a\":601}"), RuntimeEnvironment.getApplication());
            fail();
        } catch (Exception expected) {
        }
        assertFalse(User.getUserMeta().isValid());
        assertEquals(LoginAct_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
