// Stand-in for Kakao AdFit's ReportManager: builds crash reports and keeps those to send. The
// crash-report server is not rebuilt: nothing goes over the network; getReports shows what was kept.
package com.kakao.adfit.common.report.crash;

import android.content.Context;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;

public final class ReportManager {
    private static ReportManager instance;

    private CrashReportBuilder crashReportBuilder;
    private final List<ReportData> reports = new ArrayList<ReportData>();
    private boolean started = false;

    private ReportManager() {
    }

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /** Makes the report builder, with now as the app's start time. */
    public synchronized void initialize(Context context) {
        Time startTime = new Time();
        startTime.setToNow();
        crashReportBuilder = new CrashReportBuilder(context, startTime);
    }

    public synchronized CrashReportBuilder getCrashReportBuilder() {
        return crashReportBuilder;
    }

    /**
     * Reports uncaught exceptions (those whose trace passes through the SDK) before handing them on to
     * the handler that was there before. Installed once.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    ReportData data = getCrashReportBuilder().createCrashReport(throwable);
                    if (data != null) {
                        sendReport(data);
                    }
                } catch (Throwable ignored) {
                    // the crash itself is passed on below
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * Keeps the report to send; null sends the pending ones, which with no server keeps them as they are.
     */
    public synchronized void sendReport(ReportData data) {
        if (data != null) {
            reports.add(data);
        }
    }

    /** The reports kept to send, oldest first. */
    public synchronized List<ReportData> getReports() {
        return new ArrayList<ReportData>(reports);
    }
}
