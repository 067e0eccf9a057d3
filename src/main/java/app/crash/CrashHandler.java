/*
 * Replaces the process-wide handler for uncaught exceptions. The new handler collects the stack
 * traces of the exception and each of its causes, opens CrashActivity with that text and then ends
 * the process. install must run before any crash so that the application context is set.
 */
package app.crash;

import android.content.Context;
import android.content.Intent;

import com.wellato.madokadiary.ui.activities.CrashActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局错误处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance;
    public Context mContext;

    public void install(Context context) {
        // The previous default handler is not kept or called, so only this handler reports
        // uncaught exceptions after install.
        Thread.setDefaultUncaughtExceptionHandler(this);
        mContext = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Intent intent = new Intent(mContext, CrashActivity.class);
        StringWriter info = new StringWriter();
        PrintWriter printer = new PrintWriter(info);
        Throwable cur = ex;
        do {
            cur.printStackTrace(printer);
            cur = cur.getCause();
        } while (cur != null);
        printer.close();
        intent.putExtra("message", info.toString());
        // NEW_TASK is required because the activity is started from an application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        System.exit(0);
    }
}
