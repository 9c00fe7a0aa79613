// Stand-in for Kakao AdFit's ActionLogWriter: keeps each finished day's log in the context's
// SharedPreferences, by date (no stats server is rebuilt; nothing is sent).
package com.kakao.adfit.common.tracker;

import android.content.Context;
import android.content.SharedPreferences;

public class ActionLogWriter {
    private static final String PREFS_NAME = "com.kakao.adfit.action_log_history";

    private final SharedPreferences prefs;

    public ActionLogWriter(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void write(ActionLog.LogData log) {
        prefs.edit().putString(log.date, log.countsToJson()).apply();
    }

    /**
     * The log written for that date, or null if none was.
     */
    public ActionLog.LogData read(String date) {
        String counts = prefs.getString(date, null);
        return (counts == null) ? null : new ActionLog.LogData(date, ActionLog.LogData.parseCounts(counts));
    }
}
