package com.jaltatix.manager;

import com.jaltatix.MyApplication;
import com.jaltatix.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default handler for uncaught exceptions: logs the thread and the full stack trace, then hands
 * the exception to the handler that was installed before, so the process still ends as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private static final String TAG = CrashHandler.class.getSimpleName();
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler defaultHandler)
    {
        this.defaultHandler = defaultHandler;
    }

    public static void init(MyApplication application)
    {
        Log.i(TAG, "init");
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        Log.e(TAG, "uncaughtException in " + thread.getName() + ":\n" + stackTrace);
        if (defaultHandler != null)
        {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
