package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URI;

import stubs.RechargeServer;

// starts the stand-in server on the port of the app's base URL, and runs the app's requests to their end
public abstract class AppTestBase {
    private static PausedExecutorService executor;
    HttpServer server;
    Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = RechargeServer.start(URI.create(ApiUrls.getBaseUrl(context)).getPort());
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopServer() {
        server.stop(0);
        executor.shutdownNow();
    }

    // runs the requests and the main thread's work, also those that a worker thread starts, until all is quiet
    static void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 10; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (executor.runAll() > 0) {
                quiet = 0;
            } else {
                quiet++;
                Thread.sleep(20);
            }
        }
    }
}
