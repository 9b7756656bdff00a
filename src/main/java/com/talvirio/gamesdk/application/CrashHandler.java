/*
 * Installs itself as the process-wide handler for uncaught exceptions. init must run first, so
 * that the application and the previous handler are captured. On a crash it logs the stack trace,
 * writes it to a file named by timestamp under files/crash, and then hands the exception to the
 * previous handler.
 */
package com.talvirio.gamesdk.application;

import android.app.Application;

import com.talvirio.common.utils.XHHDLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃收集：未捕获的异常写入 files/crash/ 下的日志，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Application application;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public void init(Application application) {
        this.application = application;
        // The previous handler is saved before it is replaced; without this chain the platform's
        // own crash handling would be skipped.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        XHHDLogger.getInstance().e("崩溃 thread:" + thread.getName() + "\n" + trace);
        try {
            File dir = new File(application.getFilesDir(), "crash");
            if (dir.exists() || dir.mkdirs()) {
                // Locale.US keeps the digits in the file name ASCII whatever the device locale is.
                String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
                FileWriter writer = new FileWriter(new File(dir, name));
                writer.write(trace.toString());
                writer.close();
            }
        } catch (Exception e) {
            XHHDLogger.getInstance().e("崩溃日志保存失败：" + e.toString());
        }
        // Called last, so the file is written before the previous handler runs, since that handler
        // may end the process.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
