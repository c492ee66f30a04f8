/*
 * Runs one GET per instance. doInBackground reads the whole body on a worker thread, and
 * onPostExecute passes it to the ResponseCallback on the main thread. Any IOException turns into a
 * null result, and a null result turns into onError. This includes an HTTP error status, which
 * makes getInputStream throw.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// GETs a URL off the main thread, then hands the body to the callback on the main thread
public class HttpTask extends AsyncTask<Void, Void, String> {
    private final String url;
    private final ResponseCallback callback;

    public HttpTask(Context context, String url, ResponseCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the body in chunks of up to 4096 bytes until read returns -1 at the end
                // of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8, whatever charset the server declares.
                return body.toString("UTF-8");
            } finally {
                // Runs after the stream closes, whether reading succeeded or threw.
                connection.disconnect();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            callback.onError();
        } else {
            callback.onResponse(result);
        }
    }
}
