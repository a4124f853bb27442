package com.dratezo;

import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;

import com.dratezo.bean.User;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.LoginReq;
import com.dratezo.cloud.LoginResp;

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

    private Session() {
    }

    public static void server() {
        ShopServer.start();
    }

    public static User login(String phone, String password) {
        server();
        final LoginReq req = new LoginReq(RuntimeEnvironment.getApplication());
        req.phone = phone;
        req.pwd = password;
        req.type = "1";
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
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return done.get();
            }
        });
        ((LoginResp) req.getResponse()).getUser().updateUser();
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), GetUserService.class));
        runServices();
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
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> clazz = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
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
