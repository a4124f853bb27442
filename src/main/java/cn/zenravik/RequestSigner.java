package cn.zenravik;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in request signer. Returns an AppConfig whose requestSignature is sent as header s1 and
 * requestAppId as header s2.
 */
public class RequestSigner {

    public RequestSigner(Context context) {
    }

    // s1 = lowercase hex HMAC-SHA256, key appHash (UTF-8), over pkgName|channel|time|uid|command (null as "null"); s2 = appId.
    public AppConfig sign(String pkgName, String channel, String time, String uid, String command)
            throws GeneralSecurityException {
        AppConfig config = new AppConfig();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(config.appHash.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String data = pkgName + "|" + channel + "|" + time + "|" + uid + "|" + command;
        byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        config.requestSignature = hex.toString();
        config.requestAppId = config.appId;
        return config;
    }
}
