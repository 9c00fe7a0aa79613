// Stand-in for Kakao AdFit's ReportLog: the custom log lines a crash report carries; the crash-report
// server is not rebuilt.
package com.kakao.adfit.common.report.crash;

public final class ReportLog {
    private static final StringBuilder log = new StringBuilder();

    private ReportLog() {
    }

    /** Starts an empty log. */
    public static synchronized void initialize() {
        log.setLength(0);
    }

    public static synchronized void addLog(String message) {
        log.append(message).append('\n');
    }

    /** Every line added since initialize, one per line. */
    public static synchronized String getLogData() {
        return log.toString();
    }
}
