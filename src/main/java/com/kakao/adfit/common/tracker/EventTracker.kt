/*
 * Keeps per-day action counts for ad units in an ActionLog. Before each track or read, it checks
 * whether the stored log is from an earlier day; if so, it hands that log to ActionLogWriter and
 * clears it, so counts start again each day. track reports any failure to MobileReporter and
 * clears the log, while flush swallows its own errors.
 */
package com.kakao.adfit.common.tracker

import android.content.Context
import com.kakao.adfit.common.report.MobileReporter
import com.kakao.adfit.common.util.Clock
import java.text.SimpleDateFormat

class EventTracker(val context: Context, private val clock: Clock = Clock.Default) {

    private val actionLog = ActionLog(context, clock)

    private fun isToday(date: String): Boolean {
        // Formats the clock's current time as year-month-day in the default time zone; a stored
        // date in any other form counts as a different day.
        return date == SimpleDateFormat("yyyy-MM-dd").format(clock.currentTimeMillis())
    }

    // 날짜가 바뀌었으면 이전 기록을 기록기로 넘기고 비운다
    private fun checkDayChanged() {
        val logData = actionLog.load()
        if (!isToday(logData.date)) {
            ActionLogWriter(context).write(logData)
            flush()
        }
    }

    fun flush() {
        try {
            actionLog.flush()
        } catch (th: Throwable) {
            // no op
        }
    }

    fun track(adUnitId: String, actionId: String) {
        try {
            checkDayChanged()
            actionLog.track(adUnitId, actionId)
        } catch (e: Throwable) {
            MobileReporter.getInstance().reportException(e)
            // Clears the log after any failure, so counting restarts from empty.
            flush()
        }
    }

    fun getCount(adUnitId: String, actionId: String): Int {
        // Not wrapped in try, so load or day-change errors reach the caller.
        checkDayChanged()
        return actionLog.getCount(adUnitId, actionId)
    }
}
