/*
 * Helpers that start the local ShopServer and drive the app's own request classes to completion
 * from a test thread. Call server() before any request. send is the core step: it attaches a
 * listener that raises a flag on either outcome, starts the request, then pumps the main looper
 * through Wait.until until the flag is set. newUser and login build on send, and login also runs
 * GetUserService through runServices so that User.getUserInfo() is filled before it returns.
 */
package com.dratezo;

import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;

import com.dratezo.bean.User;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetVCodeReq;
import com.dratezo.cloud.LoginReq;
import com.dratezo.cloud.LoginResp;
import com.dratezo.cloud.RegistReq;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import shopstub.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server and logs a user in through the app's LoginReq, as LoginAct does. */
public final class Session {

    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";
    public static final String PAY_PASSWORD = "654321";

    /**
     * Counter for newUser's phone suffixes. It is incremented before use, so the first phone is
     * 13615150001, and it keeps growing across calls while the class stays loaded. Past 9999 the
     * %04d suffix widens to five digits.
     */
    private static int users;

    private Session() {
    }

    public static void server() {
        ShopServer.start();
    }

    /** Sends one of the app's requests as the app does and waits for its answer. */
    public static BaseResponse send(BaseRequest req) {
        // The flag is set inside the listener and read in the wait loop; being atomic, a set made
        // on any thread is seen.
        final AtomicBoolean done = new AtomicBoolean();
        req.setListener(new BaseRequest.ResponseListener() {
            public void onResponse(BaseRequest request) {
                done.set(true);
            }

            public void onResponseError(BaseRequest request) {
                done.set(true);
            }
        });
        req.doRequest();
        // The answer is delivered through the main looper, which Wait.until idles, so without this
        // wait the listener would never run; the wait fails the test after 15 seconds.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return done.get();
            }
        });
        // Returned on error as well as on success, so callers check getResultProto themselves.
        return req.getResponse();
    }

    /** Registers a phone no one has yet (a code, then RegistReq with PASSWORD) and logs it in. */
    public static User newUser() {
        server();
        // Tries successive phones until registration answers 200; any other result, such as a
        // phone already held, moves on to the next number.
        while (true) {
            String phone = String.format("1361515%04d", ++users);
            GetVCodeReq code = new GetVCodeReq(RuntimeEnvironment.getApplication());
            code.phone = phone;
            send(code);
            RegistReq reg = new RegistReq(RuntimeEnvironment.getApplication());
            reg.phone = phone;
            // The verification code is read back from ShopServer for this phone rather than
            // received by the app.
            reg.vcode = ShopServer.lastCode(phone);
            reg.pwd = PASSWORD;
            if (send(reg).getResultProto() == 200) {
                return login(phone, PASSWORD);
            }
        }
    }

    public static User login(String phone, String password) {
        server();
        LoginReq req = new LoginReq(RuntimeEnvironment.getApplication());
        req.phone = phone;
        req.pwd = password;
        req.type = "1";
        ((LoginResp) send(req)).getUser().updateUser();
        // Robolectric only records started services, so runServices has to run this one for the
        // user info to be fetched.
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), GetUserService.class));
        runServices();
        // login returns only once the stored user info has a mobile, which shows that the
        // service's answer has been saved.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return !TextUtils.isEmpty(User.getUserInfo().mobile);
            }
        });
        return User.getUserInfo();
    }

    /** Runs the services the app started, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        Intent intent;
        // Each call removes one recorded intent, so the loop ends when the queue is empty;
        // services started while others run are picked up too.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> clazz = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Each service is created and given one start command with flags 0 and start id 1;
                // it is never destroyed.
                Robolectric.buildService(clazz, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static User login() {
        return login(PHONE, PASSWORD);
    }
}
