/*
 * Robolectric tests that build each SDK object against the test application and assert on what it
 * exposes afterwards: the banner model's ids and size rules, the crash reporter's filtering and
 * report fields, the per-day event counter with a controllable clock, and the stats sender's
 * queued request. MobileReporter and ReportManager are singletons that live for the whole JVM, so
 * the reporter test measures report counts relative to what was already there. The stats sender's
 * requests land in the per-application AdRequestQueues, where the test reads them back.
 */
package com.kakao.adfit;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.INTERNET;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.kakao.adfit.ads.AdRequestQueues;
import com.kakao.adfit.ads.banner.BannerAd;
import com.kakao.adfit.common.network.DefaultRetryPolicy;
import com.kakao.adfit.common.network.Request;
import com.kakao.adfit.common.report.MobileReporter;
import com.kakao.adfit.common.report.crash.ReportData;
import com.kakao.adfit.common.report.crash.ReportManager;
import com.kakao.adfit.common.tracker.ActionLogWriter;
import com.kakao.adfit.common.tracker.EventTracker;
import com.kakao.adfit.common.tracker.SalReporter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so storage never carries
     * over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Robolectric's application, used both as the context and, through shadowOf, to grant or deny
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bannerAdIdsNamesAndSizeChecks() {
        // Ids are expected to rise by one per construction, and names to be "BannerAd-" plus the
        // id: if a gets 7, b gets 8 and the name "BannerAd-8".
        BannerAd a = new BannerAd(Object.class), b = new BannerAd(Object.class);
        assertEquals(a.modelId + 1, b.modelId);
        assertEquals("BannerAd-" + b.modelId, b.modelName);
        // A fresh model has no size, so it is invalid; width 320 with height 0 stays invalid, and
        // only 320x50 passes.
        assertFalse(a.isSizeValid());
        a.width = 320;
        a.height = 0;
        assertFalse(a.isSizeValid());
        a.height = 50;
        assertTrue(a.isSizeValid());
        // A 16:9 ratio alone is not enough: wmin 0 still fails, wmin 100 passes, and a negative
        // hratio fails even with wmin set.
        a.wratio = 16;
        a.hratio = 9;
        assertFalse(a.isRatioValid());
        a.wmin = 0;
        assertFalse(a.isRatioValid());
        a.wmin = 100;
        assertTrue(a.isRatioValid());
        a.hratio = -1;
        assertFalse(a.isRatioValid());
    }

    /** A caught throwable whose trace passes through the given class only. */
    private static Throwable thrownIn(String className) {
        Throwable t = new IllegalStateException("boom");
        // One frame only, so the reporter's package check sees just the given class.
        t.setStackTrace(new StackTraceElement[] {new StackTraceElement(className, "run", "X.java", 1)});
        return t;
    }

    @Test
    public void mobileReporterKeepsReportsOfSdkErrorsOnly() throws Exception {
        Phone.boot(tmp.newFolder("storage"));
        MobileReporter reporter = MobileReporter.getInstance();
        ReportManager mgr = ReportManager.getInstance();
        // Counts are relative because the singleton manager may still hold reports from earlier
        // tests.
        int before = mgr.getReports().size();
        if (!reporter.isInitialized()) { // static: only the first test in this JVM sees it uninitialized
            // Reported before initialization, this exception is expected to be dropped.
            reporter.reportException(thrownIn("com.kakao.adfit.ads.banner.BannerAdView"));
            assertEquals(before, mgr.getReports().size());
            // With INTERNET granted but network state denied, initialize is expected to fail.
            shadowOf(app).grantPermissions(INTERNET);
            shadowOf(app).denyPermissions(ACCESS_NETWORK_STATE);
            reporter.initialize(app, "svc");
            assertFalse(reporter.isInitialized());
        } else { // point the kept builder at this test's device
            mgr.initialize(app);
            mgr.getCrashReportBuilder().setServiceName("svc");
        }
        shadowOf(app).grantPermissions(INTERNET, ACCESS_NETWORK_STATE);
        reporter.initialize(app, "svc");
        assertTrue(reporter.isInitialized());

        // Set before reporting so that each value is expected to show up in the next report.
        reporter.setCustomData(Collections.singletonMap("slot", "top"));
        reporter.setWebViewUrl("https://news.example/page?id=1");
        reporter.addLogData("banner loaded");
        reporter.reportException(thrownIn("com.kakao.adfit.ads.banner.BannerAdView"));
        // Only the exception thrown in the SDK's own package is kept, hence one new report, not
        // two.
        reporter.reportException(thrownIn("org.example.Other"));
        List<ReportData> reports = mgr.getReports();
        assertEquals(before + 1, reports.size());
        ReportData r = reports.get(before);
        assertEquals("svc", r.get("SERVICE"));
        assertEquals("AND_CUSTOM_CAUGHT_EXCEPTION", r.get("KEY"));
        assertTrue(r.get("__STACK_TRACE").contains("com.kakao.adfit.ads.banner.BannerAdView.run"));
        assertEquals("{\"slot\":\"top\"}", r.get("__USER_CUSTOM_DATA"));
        assertEquals("news.example", r.get("HOST"));
        assertEquals("https://news.example/page?id=1", r.get("REFERER"));
        assertEquals("mobile", r.get("__NETWORK"));
        assertEquals("80.0%", r.get("__BATTERY_STATUS"));
        assertEquals("Yes", r.get("__PLUGGED_IN"));
        assertTrue(r.get("__CUSTOM_LOG_DATA").contains("banner loaded\n"));
        assertEquals(app.getPackageName(), r.get("ADFIT_PACKAGE_NAME"));

        // An explicit service name replaces "svc" for this report only; it lands at index before +
        // 1.
        reporter.reportException(thrownIn("com.kakao.adfit.ads.banner.BannerAdView"), "promo");
        assertEquals("promo", mgr.getReports().get(before + 1).get("SERVICE"));
    }

    @Test
    public void eventTrackerCountsPerDayAndHandsOnTheOldDay() {
        // A one-element array lets the lambda read a clock value that the test moves forward.
        long[] now = {1_700_000_000_000L};
        EventTracker tracker = new EventTracker(app, () -> now[0]);
        // Same pattern and default time zone as the day key the tracker is expected to use.
        String day1 = new SimpleDateFormat("yyyy-MM-dd").format(now[0]);
        tracker.track("unit", "imp");
        tracker.track("unit", "imp");
        tracker.track("unit", "click");
        assertEquals(2, tracker.getCount("unit", "imp"));
        assertEquals(1, tracker.getCount("unit", "click"));
        // Nothing is written out for the day that is still current.
        assertNull(new ActionLogWriter(app).read(day1));

        // Moving ahead 86,400,000 ms starts a new day: counts restart at zero, and the old day's
        // imp count of 2 becomes readable from the log writer.
        now[0] += 24 * 60 * 60 * 1000L;
        assertEquals(0, tracker.getCount("unit", "imp"));
        tracker.track("unit", "imp");
        assertEquals(1, tracker.getCount("unit", "imp"));
        assertEquals(0, tracker.getCount("unit", "click"));
        assertEquals(2, new ActionLogWriter(app).read(day1).getCount("unit", "imp"));
    }

    @Test
    public void salReporterQueuesJsonPostAndSkipsBlankBody() {
        SalReporter sal = new SalReporter(app);
        // A whitespace-only body is expected to queue nothing.
        sal.send("  ");
        assertTrue(AdRequestQueues.getInstance(app).getRequests().isEmpty());
        // The "é" checks that the body is sent as UTF-8 bytes, two bytes for that character.
        String body = "{\"event\":\"imp\",\"title\":\"café\"}";
        sal.send(body);
        List<Request<?>> queued = AdRequestQueues.getInstance(app).getRequests();
        assertEquals(1, queued.size());
        Request<?> req = queued.get(0);
        // Per Request, 1 means POST.
        assertEquals(1, req.getMethod());
        assertEquals("application/json", req.getBodyContentType());
        assertArrayEquals(body.getBytes(StandardCharsets.UTF_8), req.getBody());
        DefaultRetryPolicy policy = (DefaultRetryPolicy) req.getRetryPolicy();
        assertEquals(2500, policy.getCurrentTimeout());
        // The base Request default allows one retry, so this 0 shows the sender sets a policy of
        // its own.
        assertEquals(0, policy.getMaxNumRetries());
    }
}
