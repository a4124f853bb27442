/*
 * Checks the JSON envelope that BaseRequest builds when Net.sNetworkOk is false. In that state
 * doRequest reports an error at once, on the calling thread, and sends nothing. The envelope holds
 * a header under "a", filled from the stored user and the app's product data, and the request's
 * fields under "d". Because the flag is static, @After sets it back so that later tests can send.
 */
package com.dratezo.cloud;

import com.dratezo.Net;
import com.dratezo.bean.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    @After
    public void networkBack() {
        Net.sNetworkOk = true;
    }

    @Test
    public void offlineRequestBuildsEnvelopeAndFailsWithoutSending() throws Exception {
        // The stored user supplies the header's a2 and a3.
        User user = new User();
        user.uid = 1001;
        user.identity = "id-1";
        user.updateUser();
        Net.sNetworkOk = false;
        LoginReq req = new LoginReq(RuntimeEnvironment.getApplication());
        req.phone = "13800138000";
        req.pwd = "123456";
        req.type = "1";
        final boolean[] error = {false};
        req.setListener(new BaseRequest.ResponseListener() {
            public void onResponse(BaseRequest request) {
            }

            public void onResponseError(BaseRequest request) {
                error[0] = true;
            }
        });
        req.doRequest();

        // No wait is needed, because the error listener has already run by the time doRequest
        // returns.
        assertTrue("told at once, on the calling thread", error[0]);
        JSONObject header = req.getRequestProto().getJSONObject("a");
        assertEquals("c2", header.getString("a1"));
        assertEquals(1001, header.getInt("a2"));
        assertEquals("id-1", header.getString("a3"));
        assertEquals("com.dratezo", header.getString("a5"));
        assertEquals("baidu", header.getString("a6"));
        assertEquals("4", header.getString("a7"));
        // a9 is the request's own time string.
        assertEquals(req.getTime(), header.getString("a9"));
        JSONObject data = req.getRequestProto().getJSONObject("d");
        assertEquals("13800138000", data.getString("d1"));
        assertEquals("123456", data.getString("d2"));
        assertEquals("1", data.getString("d3"));
    }

    @Test
    public void unsetFieldsAndDatalessCommandsLeaveTheirKeysOut() throws Exception {
        Net.sNetworkOk = false;
        LoginReq login = new LoginReq(RuntimeEnvironment.getApplication());
        login.phone = "13800138000";
        login.doRequest();
        JSONObject data = login.getRequestProto().getJSONObject("d");
        // A field that is not set leaves its key out instead of writing an empty value.
        assertFalse(data.has("d2"));
        ToActiveReq active = new ToActiveReq(RuntimeEnvironment.getApplication());
        active.doRequest();
        // A request with no data fields has no "d" object at all.
        assertFalse(active.getRequestProto().has("d"));
    }
}
