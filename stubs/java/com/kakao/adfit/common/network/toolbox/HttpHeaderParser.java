// Stand-in for Kakao AdFit's HttpHeaderParser: reads the caching headers of a reply; the SDK's network
// stack is not rebuilt.
package com.kakao.adfit.common.network.toolbox;

import com.kakao.adfit.common.network.Cache;
import com.kakao.adfit.common.network.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHeaderParser {
    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");

    /**
     * Null when Cache-Control forbids keeping the reply (no-cache, no-store); otherwise an entry fresh
     * for max-age seconds (not fresh without one).
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        String cacheControl = response.headers.get("Cache-Control");
        long maxAgeSeconds = 0;
        if (cacheControl != null) {
            if (cacheControl.contains("no-cache") || cacheControl.contains("no-store")) {
                return null;
            }
            Matcher m = MAX_AGE.matcher(cacheControl);
            if (m.find()) {
                maxAgeSeconds = Long.parseLong(m.group(1));
            }
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = response.headers.get("ETag");
        entry.serverDate = parseDate(response.headers.get("Date"));
        entry.ttl = (maxAgeSeconds > 0) ? System.currentTimeMillis() + maxAgeSeconds * 1000 : 0;
        return entry;
    }

    /** An HTTP date (RFC 1123) in epoch ms; 0 if absent or unreadable. */
    private static long parseDate(String value) {
        if (value == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
