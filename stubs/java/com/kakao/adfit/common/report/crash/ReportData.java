// Stand-in for Kakao AdFit's ReportData: one crash report, a map of field name to value; the
// crash-report server is not rebuilt.
package com.kakao.adfit.common.report.crash;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportData {
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    /** A later value for the same key replaces the earlier one. */
    public void put(String key, String value) {
        fields.put(key, value);
    }

    public String get(String key) {
        return fields.get(key);
    }
}
