/*
 * Runs an APK download on its own thread and streams the URL into update.apk in the app's files
 * folder. Progress, success and failure are posted to the listener on the main thread. On success
 * it opens the file with the package installer through a FileProvider Uri. Each call to download
 * starts a new thread and writes the same file.
 */
package com.dradeno.yygk.app.driver.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK on a worker thread, reports progress on the UI thread, then hands the file
 * to the system installer.
 */
public class DownloadUtil {

    public interface DownloadListner {
        void setDownloadProgress(int progress);

        void download_ok();

        void download_error();
    }

    private Context context;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whichever thread
     * posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public DownloadUtil(Context context) {
        this.context = context;
    }

    public void download(final String apkUrl, final DownloadListner listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File apk = new File(context.getFilesDir(), "update.apk");
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    // This is -1 when the server sends no length; then no progress is reported,
                    // only the final ok or error.
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // done is a long, so done * 100 cannot overflow on large files; for
                            // example, 4096 of 16384 bytes gives 25.
                            final int progress = (int) (done * 100 / total);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.setDownloadProgress(progress);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    // Success is posted only after the file is fully written and closed, and
                    // download_ok runs before the installer is started.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.download_ok();
                            install(apk);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.download_error();
                        }
                    });
                }
            }
        }).start();
    }

    private void install(File apk) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer, and the read grant
        // lets the installer open the content Uri.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(it);
    }
}
