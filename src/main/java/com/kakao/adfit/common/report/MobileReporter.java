package com.kakao.adfit.common.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kakao.adfit.ads.AdConfig;
import com.kakao.adfit.common.report.crash.AppInfo;
import com.kakao.adfit.common.report.crash.CrashReportBuilder;
import com.kakao.adfit.common.report.crash.ReportData;
import com.kakao.adfit.common.report.crash.ReportKey;
import com.kakao.adfit.common.report.crash.ReportLog;
import com.kakao.adfit.common.report.crash.ReportManager;

import java.util.Map;

/**
 * Handles custom log data and crash reports.
 */
public final class MobileReporter {
    
	
	/**
	 * volatile makes the double-checked lock in getInstance hand out a fully constructed object to
	 * other threads.
	 */
	private static volatile MobileReporter instance = null;
	private boolean initialized = false;
	
	private MobileReporter() {
		// Singleton
	}
	
	/**
	 * 
	 * @return {@link MobileReporter}
	 */
	public static MobileReporter getInstance() {
		if (instance == null) {
			synchronized (MobileReporter.class) {
				if (instance == null) {
					instance = new MobileReporter();
				}
			}
		}

		return instance;
	}
	
	/**
	 * Initializes the library.
	 * 
	 * @param ctx the application
	 * @param serviceName the service name for reporting
	 */
	public void initialize(final Context ctx, final String serviceName) {
	    // Checked before the arguments, so with reporting disabled even a null context is accepted
	    // silently.
	    if (AdConfig.reportDisabled) {
	        return;
	    }
	    
	    // Runs once: a second call with another service name changes nothing.
	    if (initialized) {
	        return;
	    }
	    
		
		// check parameters
		if (ctx == null) {
			throw new IllegalArgumentException("Application is required");
		}
		
		if (TextUtils.isEmpty(serviceName)) {
			throw new IllegalArgumentException("The service name for reporting is required");
		}
		
		// A missing permission returns quietly without throwing, leaving the reporter
		// uninitialized.
		if (false == AppInfo.hasPermission(ctx, android.Manifest.permission.INTERNET)) {
			// app lacks the network access permission in its manifest
			return;
		}
		
		if (false == AppInfo.hasPermission(ctx, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
			// app lacks the network state access permission in its manifest
			return;
		}
		
		try {
		    ReportManager.getInstance().initialize(ctx);
		    
			ReportManager mgr = ReportManager.getInstance();
			mgr.getCrashReportBuilder().setServiceName(serviceName);
			
			mgr.start();
			
			ReportLog.initialize();

			// Set only after every step above succeeds; if any of them throws, this stays false,
			// every other method stays a no-op, and a later call retries.
			initialized = true;
		} catch (Throwable t) {
			Log.e("MobileReportLib", "[initializeLibrary] " + t.getLocalizedMessage());
	    }
	}
	
	/**
     * Sets the current webview url.
     * 
     * @param url The webview url
     */
    public void setWebViewUrl(String url) {
        // Calls made before initialize are dropped, not queued.
        if (initialized == false) {
            return;
        }
        
        try {
            ReportManager mgr = ReportManager.getInstance();
            CrashReportBuilder bldr = mgr.getCrashReportBuilder();
            bldr.setReferer(url);
        } catch (Throwable r) {
            Log.e("MobileReportLib", "[setCurrentWebViewUrl] " + r.getLocalizedMessage());
        }
    }
	
	/**
	 * Reports an exception that has been caught.
	 * 
	 * @param e the exception
	 */
	public void reportException(Throwable e) {
		reportException(e, null);
	}
	
	/**
	 * Reports an exception that has been caught.
	 * 
	 * @param throwable the exception
	 * @param serviceName if it's null, service is app's service name
	 */
	public void reportException(Throwable throwable, String serviceName) {
	    if (initialized == false) {
	        return;
	    }
	    
	    if (throwable == null) {
	        return;
	    }
	    
	    try {
	        ReportManager mgr = ReportManager.getInstance();
	        ReportData data = mgr.getCrashReportBuilder().createCrashReport(throwable);
			// Also null when the stack trace never mentions com.kakao.adfit, so exceptions from
			// other code are dropped.
			if (data == null) { // 패키지 정보가 없을 경우 전송 중단
			    return;
			}
	        // An empty name keeps the service name given to initialize.
	        if (TextUtils.isEmpty(serviceName) == false) {
	            data.put(ReportKey.SERVICE, serviceName);
	        }
	        // Overwrites the key the builder chose from the error class.
	        data.put(ReportKey.KEY, "AND_CUSTOM_CAUGHT_EXCEPTION");
	        mgr.sendReport(data);
	    } catch (Throwable t) {
	        Log.e("MobileReportLib", "[sendCrashReport] " + t.getLocalizedMessage());
	    }
	}
	
	/**
	 * Any additional data to report
	 * 
	 * @param map
	 */
	public void setCustomData(Map<String, String> map) {
		if (initialized == false) {
			return;
		}
		
		try {
			ReportManager mgr = ReportManager.getInstance();
			CrashReportBuilder bldr = mgr.getCrashReportBuilder();
			bldr.setCustomData(map);
		} catch (Throwable t) {
			Log.e("MobileReportLib", "[setCustomData] " + t.getLocalizedMessage());
		}
	}
	
	/**
	 * library version
	 * 
	 * @return version
	 */
	public String getVersion() {
		return "2.0.7-v7a";
	}
	
	/**
     * Any custom log
     * 
     * @param message
     */
    public void addLogData(String message) {
        if (initialized == false) {
            return;
        }
        
        try {
            ReportLog.addLog(message);
        } catch (Throwable t) {
            Log.e("MobileReportLib", "[addLogData] " + t.getLocalizedMessage());
        }
    }

	public void reset() {
	}
	
	/**
	 * 
	 * @return is initialized
	 */
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Sends pending crash reports.
	 */
	public void sendPendingCrashReport() {
		if (initialized == false) {
			return;
		}

		try {
			ReportManager mgr = ReportManager.getInstance();
			// The cast picks the ReportData overload; no new report is passed.
			mgr.sendReport((ReportData) null);
		} catch (Throwable t) {
			Log.e("MobileReportLib", "[sendPendingCrashReport] " + t.getLocalizedMessage());
		}
	}
	
}
