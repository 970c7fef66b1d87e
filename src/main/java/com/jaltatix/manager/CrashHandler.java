package com.jaltatix.manager;

import com.jaltatix.MyApplication;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;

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
        Log.e(TAG, "uncaughtException in " + thread.getName() + ":\n" + CommonUtil.getStackTrace(throwable));
        if (defaultHandler != null)
        {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
