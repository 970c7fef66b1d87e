/*
 * Sends the app's two file-server requests, each on a new thread named after the method. One
 * shared instance, made by getInstance, owns a Handler on the main looper. getFileVersion and
 * UploadFile each open an HttpURLConnection with 10 s connect and 30 s read timeouts and hand it
 * to deliver, which checks the status, reads the body through copy and reports through postSuccess
 * or postFailure. An IOException anywhere in a request ends in postFailure with the method name as
 * prefix, and the finally block disconnects any connection that was opened.
 */
package com.jaltatix.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain HTTP requests to the file server (update description and file upload). The server's base
 * URL is the shared preference FileServerUrl, read at each request. Each request runs on its own
 * thread; the listener is called on the main thread, onSuccess with the response body of an
 * HTTP 200 answer, onFailure with the reason otherwise.
 */
public class AppAction
{
    private static final String TAG = AppAction.class.getSimpleName();
    /** Shared preference key of the file server base URL, without a trailing "/". */
    private static final String FileServerUrl = "FileServerUrl";
    /**
     * Used when the FileServerUrl preference has never been written.
     */
    private static final String DEFAULT_FILE_SERVER_URL = "http://127.0.0.1:8080";
    /**
     * Timeouts are in milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static AppAction instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AppAction(Context context)
    {
        // The application context is kept so the long-lived singleton holds no Activity or
        // Service.
        this.context = context.getApplicationContext();
    }

    public static synchronized AppAction getInstance(Context context)
    {
        // Only the first caller's context is used; the context passed on later calls is ignored.
        if (instance == null) instance = new AppAction(context);
        return instance;
    }

    private String getServerUrl()
    {
        // Read on every request, so a changed preference takes effect on the next call without
        // rebuilding the instance.
        return AndroidUtil.loadSharedPreferences(context, FileServerUrl, DEFAULT_FILE_SERVER_URL);
    }

    /**
     * GET {FileServerUrl}/FileVersion.xml; the body is the XML description VersionParser reads.
     */
    public void getFileVersion(final ActionCallbackListener<String> listener)
    {
        // The URL is built on the calling thread, before the worker thread starts.
        final String url = getServerUrl() + "/FileVersion.xml";
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                HttpURLConnection conn = null;
                try
                {
                    Log.i(TAG, "getFileVersion:" + url);
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    deliver(conn, listener);
                }
                catch (IOException e)
                {
                    // A malformed base URL also ends here, since MalformedURLException is an
                    // IOException; a null exception message yields "getFileVersion:null".
                    postFailure(listener, "getFileVersion:" + e.getMessage());
                }
                finally
                {
                    if (conn != null) conn.disconnect();
                }
            }
        }, "getFileVersion").start();
    }

    /**
     * POST {FileServerUrl}/UploadFile?userId=&fileName=&fileType=&sqlId= with the file's bytes as
     * the body (application/octet-stream). The body of the server's answer is passed to onSuccess.
     */
    public void UploadFile(final long userId, final String fileName, final int fileType, final File file,
                           final long sqlId, final ActionCallbackListener<String> listener)
    {
        final String serverUrl = getServerUrl();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                HttpURLConnection conn = null;
                try
                {
                    // The file name is URL-encoded as UTF-8 so characters such as spaces and '&'
                    // cannot break the query, e.g. "a b&c" becomes "a+b%26c"; the three numbers
                    // are written as they are.
                    String url = serverUrl + "/UploadFile?userId=" + userId
                            + "&fileName=" + URLEncoder.encode(fileName, "UTF-8")
                            + "&fileType=" + fileType + "&sqlId=" + sqlId;
                    Log.i(TAG, "UploadFile:" + url + ",length:" + file.length());
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.setReadTimeout(READ_TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    // The body is streamed with its length declared up front instead of being
                    // buffered in memory, so the bytes copied must match file.length().
                    conn.setFixedLengthStreamingMode(file.length());
                    // Try-with-resources closes both streams, finishing the request body before
                    // deliver asks for the response.
                    try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file))
                    {
                        copy(in, out);
                    }
                    deliver(conn, listener);
                }
                catch (IOException e)
                {
                    postFailure(listener, "UploadFile:" + e.getMessage());
                }
                finally
                {
                    if (conn != null) conn.disconnect();
                }
            }
        }, "UploadFile").start();
    }

    private void deliver(HttpURLConnection conn, ActionCallbackListener<String> listener) throws IOException
    {
        int code = conn.getResponseCode();
        // Any status other than 200, including other 2xx codes, fails with e.g. "HTTP 404", and
        // the body is not read.
        if (code != HttpURLConnection.HTTP_OK)
        {
            postFailure(listener, "HTTP " + code);
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream())
        {
            copy(in, body);
        }
        // The whole body is collected in memory and decoded as UTF-8.
        postSuccess(listener, body.toString("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at end of stream; only the n bytes just read are written, since a read
        // may fill the buffer only partly.
        while ((n = in.read(buf)) != -1)
        {
            out.write(buf, 0, n);
        }
    }

    private void postSuccess(final ActionCallbackListener<String> listener, final String data)
    {
        // Posting to the main-looper handler makes the listener run on the main thread, whichever
        // worker thread called this.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onSuccess(data);
            }
        });
    }

    private void postFailure(final ActionCallbackListener<String> listener, final String reason)
    {
        // Logged on the worker thread before the callback is queued.
        Log.e(TAG, reason);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onFailure(reason);
            }
        });
    }
}
