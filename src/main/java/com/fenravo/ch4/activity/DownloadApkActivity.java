/*
 * Downloads an APK from the "url" intent extra and hands it to the system package installer.
 * onCreate picks the target path, which is private files on Android N and later and the public
 * Downloads folder before that, then starts a background task. The task shows a non-cancellable
 * progress dialog and streams the file while publishing percentages. Back on the UI thread, it
 * either shows a network error toast or fires an install intent, and it finishes the activity in
 * both cases.
 */
package com.fenravo.ch4.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.fenravo.ch4.R;
import com.fenravo.ch4.tool.YoliBLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadApkActivity extends Activity {
    private ProgressDialog mProgressDialog;
    private String PATH_APK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, the file goes in app-private storage and is later shared through a
            // FileProvider content URI, since a plain file URI cannot be passed to another app
            // there.
            PATH_APK = getFilesDir() + "/tvbox.apk";
        } else {
            PATH_APK = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/tvbox.apk";
        }
        String url = getIntent().getStringExtra("url");
        Log.d("@@@", "url: " + url);
        new DownloadAndInstall().execute(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YoliBLog.d("onDestroy");
        // A dialog still showing when the activity is torn down is dismissed here, for example
        // when the activity is destroyed mid-download.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private class DownloadAndInstall extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            YoliBLog.d("onPreExecute");
            mProgressDialog = new ProgressDialog(DownloadApkActivity.this);
            mProgressDialog.setTitle(getString(R.string.splash_download_title));
            mProgressDialog.setMessage(getString(R.string.splash_download_msg));
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgress(0);
            mProgressDialog.setMax(100);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                Log.d("URL", "URL = " + url[0]);
                URL downloadurl = new URL(url[0]);
                URLConnection connection = downloadurl.openConnection();
                connection.connect();

                // getContentLength returns -1 when the server sends no length; then no progress is
                // published and the bar stays at 0.
                int totals = connection.getContentLength();
                InputStream input = new BufferedInputStream(downloadurl.openStream());
                OutputStream output;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File file = new File(getFilesDir(), "tvbox.apk");
                    output = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // total is a long so total * 100 cannot overflow int on large files; e.g.
                    // 500000 bytes of a 2000000-byte file gives 500000 * 100 / 2000000 = 25
                    // percent.
                    long total = 0;
                    while ((count = input.read(buffer)) != -1) {
                        total += count;
                        if (totals > 0)
                            publishProgress("" + (int) ((total * 100) / totals));
                        output.write(buffer, 0, count);
                    }
                }
                else {
                    output = new FileOutputStream(PATH_APK);
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    long total = 0;
                    while ((count = input.read(buffer)) != -1) {
                        total += count;
                        if (totals > 0)
                            publishProgress("" + (int) ((total * 100) / totals));
                        output.write(buffer, 0, count);
                    }
                }
                output.flush();
                output.close();
                input.close();
                // On N and later the file written is getFilesDir()/tvbox.apk, the same path
                // PATH_APK holds, so both branches return the written location.
                return PATH_APK;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure, whether a bad URL or an I/O error, ends here and returns null, which
            // onPostExecute treats as a network problem.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread; the percent arrives as a string because the task's progress
            // type is String.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
            if (result == null) {
                Toast.makeText(DownloadApkActivity.this, getString(R.string.network_issue), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            YoliBLog.d("onPostExecute");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uriSharedFile;
                Log.d("@@@", "file: " + new File(PATH_APK));
                // The authority string must match the FileProvider declared in the manifest,
                // otherwise getUriForFile throws.
                uriSharedFile = FileProvider.getUriForFile(DownloadApkActivity.this, "com.fenravo.ch4.FileProvider", new File(PATH_APK));
                intent.setData(uriSharedFile);
                // Adding distinct flag bits equals OR-ing them; the read grant lets the installer
                // open the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION + Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setDataAndType replaces the data set above with the same URI and adds the APK
                // MIME type the installer matches on.
                intent.setDataAndType(uriSharedFile, "application/vnd.android.package-archive");
                startActivity(intent);
                finish();
            }
            else {
                // Before N, a file URI to the public Downloads copy is enough for the installer.
                intent.setDataAndType(Uri.fromFile(new File(PATH_APK)), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

        }
        @Override
        protected void onCancelled() {
            Toast.makeText(getApplicationContext(), "asynctack cancelled.....", Toast.LENGTH_SHORT).show();
            mProgressDialog.hide();
            super.onCancelled();
        }
    }
}
