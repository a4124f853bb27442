package com.dratezo.util.upversion;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dratezo.config.Const;
import com.dratezo.util.MyLog;
import com.dratezo.util.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file at the "url" extra into the cache directory under the URL's file name, then
 * stops itself.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra(Const.APK_DOWNLOAD_URL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
                stopSelf();
            }
        }, TAG).start();
        return START_NOT_STICKY;
    }

    private void download(String url) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        File file = new File(Settings.getInstance().getCachePath(), name);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KiB chunks until read() returns -1 at end of stream, so any file size
            // passes without being held whole in memory.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
            MyLog.d(TAG, "download ok: " + file.getAbsolutePath());
        } catch (Exception e) {
            MyLog.d(TAG, "download failed: " + e.toString());
        } finally {
            // Runs on both paths so the connection is released even when opening the stream or
            // writing throws.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
