// Stand-in for Kakao AdFit's ActionLog: one day's counts by ad unit and action, kept in the context's
// SharedPreferences so they survive a restart; the SDK is not rebuilt.
package com.kakao.adfit.common.tracker;

import android.content.Context;
import android.content.SharedPreferences;

import com.kakao.adfit.common.util.Clock;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActionLog {
    private static final String PREFS_NAME = "com.kakao.adfit.action_log";
    private static final String KEY_DATE = "date";
    private static final String KEY_COUNTS = "counts";

    private final SharedPreferences prefs;
    private final Clock clock;

    public ActionLog(Context context, Clock clock) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.clock = clock;
    }

    /**
     * The kept log. With none kept yet it is today's (by the clock), with no counts.
     */
    public synchronized LogData load() {
        String date = prefs.getString(KEY_DATE, null);
        if (date == null) {
            date = today();
        }
        return new LogData(date, LogData.parseCounts(prefs.getString(KEY_COUNTS, "{}")));
    }

    public synchronized void track(String adUnitId, String actionId) {
        LogData log = load();
        Map<String, Integer> actions = log.counts.get(adUnitId);
        if (actions == null) {
            actions = new HashMap<String, Integer>();
            log.counts.put(adUnitId, actions);
        }
        actions.put(actionId, log.getCount(adUnitId, actionId) + 1);
        prefs.edit().putString(KEY_DATE, log.date).putString(KEY_COUNTS, log.countsToJson()).apply();
    }

    public synchronized int getCount(String adUnitId, String actionId) {
        return load().getCount(adUnitId, actionId);
    }

    /**
     * Drops every count and starts a new log dated today by the clock.
     */
    public synchronized void flush() {
        prefs.edit().putString(KEY_DATE, today()).remove(KEY_COUNTS).apply();
    }

    private String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(clock.currentTimeMillis()));
    }

    /**
     * One day's log: its date (yyyy-MM-dd) and its counts by ad unit, then action.
     */
    public static final class LogData {
        public final String date;
        public final Map<String, Map<String, Integer>> counts;

        public LogData(String date, Map<String, Map<String, Integer>> counts) {
            this.date = date;
            this.counts = counts;
        }

        public int getCount(String adUnitId, String actionId) {
            Map<String, Integer> actions = counts.get(adUnitId);
            Integer count = (actions == null) ? null : actions.get(actionId);
            return (count == null) ? 0 : count;
        }

        String countsToJson() {
            JSONObject json = new JSONObject();
            try {
                for (Map.Entry<String, Map<String, Integer>> unit : counts.entrySet()) {
                    json.put(unit.getKey(), new JSONObject(unit.getValue()));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json.toString();
        }

        static Map<String, Map<String, Integer>> parseCounts(String text) {
            Map<String, Map<String, Integer>> counts = new HashMap<String, Map<String, Integer>>();
            try {
                JSONObject json = new JSONObject(text);
                for (Iterator<String> units = json.keys(); units.hasNext(); ) {
                    String unit = units.next();
                    JSONObject actionsJson = json.getJSONObject(unit);
                    Map<String, Integer> actions = new HashMap<String, Integer>();
                    for (Iterator<String> ids = actionsJson.keys(); ids.hasNext(); ) {
                        String id = ids.next();
                        actions.put(id, actionsJson.getInt(id));
                    }
                    counts.put(unit, actions);
                }
            } catch (JSONException e) {
                throw new IllegalStateException("Unreadable action log: " + text, e);
            }
            return counts;
        }
    }
}
