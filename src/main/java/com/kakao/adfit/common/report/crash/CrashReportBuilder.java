/*
 * Builds the key-value report sent for an error by combining state set earlier through
 * setServiceName, setCustomData and setReferer with device, memory, storage, battery, screen and
 * network readings taken at call time. createCrashReport turns the throwable into stack-trace text
 * and returns null when that text never mentions the com.kakao.adfit package. Otherwise it
 * classifies the error and fills the remaining fields in a fixed order. Any exception while
 * filling is logged and the partly filled data is still returned, so the fields after the failing
 * step are simply absent.
 */
package com.kakao.adfit.common.report.crash;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.kakao.adfit.common.report.MobileReporter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class CrashReportBuilder {
	private final Context context;
	/**
	 * App start time supplied by the caller; it is only read when formatting __APP_START_DATE and
	 * is never updated here.
	 */
	private final Time time;
	/**
	 * Current web view URL from setReferer; while it is null, errors are never classified as web
	 * view errors and no host or referer is reported.
	 */
	private String referer = null;
	private String serviceName = null;
	/**
	 * Held by reference as given; it is serialized to JSON each time a report is built, and only
	 * when it holds at least one entry.
	 */
	private Map<String, String> customData = null;

	public CrashReportBuilder(Context ctx, Time time) {
		this.context = ctx;
		this.time = time;
	}

	/**
	 * Only the top throwable's own frames are scanned, not those of its causes, and the web view
	 * check wins over the type checks, so a NullPointerException thrown from a class whose name
	 * contains "webview" becomes AND_JAVA_WEBVIEW_ERROR while a referer is set.
	 */
	private String classifyError(Throwable t) {
	    boolean wvErr = false;
	    if (referer != null) {
    		for (StackTraceElement element : t.getStackTrace()) {
    			if (element.getClassName().toLowerCase().contains("webkit") || element.getClassName().toLowerCase().contains("webview")) {
    				wvErr = true;
	            	break;
    			}
    		}
	    }
	    
	    if (wvErr) {
	    	return "AND_JAVA_WEBVIEW_ERROR";
	    } 
	    
        if (t instanceof NullPointerException) {
            return "AND_JAVA_NULL_POINTER_ACCESS";
        }
        
        if (t instanceof OutOfMemoryError) {
            return "AND_JAVA_OUT_OF_MEMORY";
        }
        
        return "AND_JAVA_GENERAL_ERROR";
    }
	
	public void setServiceName(String name) {
		serviceName = name;
	}
	
	public void setCustomData(Map<String, String> data) {
		customData = data;
	}
	
	/**
	 * Reports "mobile" only when the connected network's type name is exactly "MOBILE"; any other
	 * connected type is reported as "wifi".
	 */
	private String getNetworkType() {
	    if (context == null) {
	        return "Context was not given";
	    }
	    
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "Couldn't get the connection manager";
        }
        
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if ((activeNetwork != null) && (activeNetwork.isConnected())) {
            boolean isMobile = (activeNetwork.getTypeName().equals("MOBILE"));
            if (isMobile) {
                return "mobile"; 
            } else {
                return "wifi";
            }
        }
        
        return "No network activated";
	}
	
	/**
	 * Prints the throwable and then each of its causes in turn into one string, following getCause
	 * until it returns null.
	 */
	private static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        Throwable causedBy = e;
        while (causedBy != null) {
            causedBy.printStackTrace(pw);
            causedBy = causedBy.getCause();
        }
        pw.close();
        return sw.toString();
    }
	
	/**
	 * Returns "" when no referer is set and null when the referer is not a valid URL;
	 * createCrashReport treats both as empty and then adds neither host nor referer.
	 */
	private String getHostFromReferer() {
	    if (referer == null) {
	        return "";
	    }
	    
	    try {
            URL refURL = new URL(referer);
            return refURL.getHost();
        } catch (MalformedURLException e) {
            Log.d("MobileReportLib", "[getHost] " + e.getLocalizedMessage());
        }
	    
	    return null;
	}
	
	/**
	 * Builds a fresh ReportData on every call, and returns null only when the stack-trace checks
	 * below reject the throwable.
	 */
	public ReportData createCrashReport(Throwable throwable) {
		ReportData data = new ReportData();
		 
		try {
		    data.put(ReportKey.SERVICE, serviceName);
		    data.put(ReportKey.__REPORT_LIB_VERSION, MobileReporter.getInstance().getVersion());
		    data.put(ReportKey.__OS, "android");
		    
		    // With a null throwable the key, host, referer and stack trace are left out, and only
		    // the service, version and device fields are filled.
		    if (throwable != null) {
                String trace = stackTraceToString(throwable);
                if (trace == null) {
                	return null;
                }
                // Returning null here makes MobileReporter.reportException skip sending, so errors
                // whose trace text never names the com.kakao.adfit package are never reported.
                if (trace.indexOf("com.kakao.adfit") == -1) {
                    // 애드핏 라이브러리 에러로 분류되지 않는 오류는 전송 중단
                	return null;
                }
                
    			String errorKey = classifyError(throwable);
    			data.put(ReportKey.KEY, errorKey);
                String host = getHostFromReferer();
                if (TextUtils.isEmpty(host) == false) {
                    data.put(ReportKey.HOST, host);
                    data.put(ReportKey.REFERER, referer);
                }
    			data.put(ReportKey.__STACK_TRACE, stackTraceToString(throwable));
		    }

			if (customData != null) {
			    if (customData.size() > 0) {
    				JSONObject json = new JSONObject(customData);
    				data.put(ReportKey.__USER_CUSTOM_DATA, json.toString());
			    }
			}
		
			data.put(ReportKey.__PACKAGE_NAME, "com.kakao.adfit.ads");
			data.put(ReportKey.__APP_START_DATE, time.format3339(false));
			data.put(ReportKey.__PHONE_MODEL_ID, Build.MODEL);
			data.put(ReportKey.__BRAND, Build.BRAND);
			data.put(ReportKey.__SDK_VERSION, Build.VERSION.RELEASE);
			data.put(ReportKey.__CPU_ABI, Build.CPU_ABI);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                data.put(ReportKey.__CPU_ABI2, Build.CPU_ABI2);
			}
			data.put(ReportKey.__DISPLAY, Build.DISPLAY);

			// Any orientation other than portrait, including an undefined one, is reported as
			// Landscape.
			Configuration conf = context.getApplicationContext().getResources().getConfiguration();
			data.put(ReportKey.__UI_ORIENTATION, conf.orientation == Configuration.ORIENTATION_PORTRAIT ? "Portrait" : "Landscape");
			data.put(ReportKey.__FREE_RAM_PERCENT, String.format("%.1f%%", MemoryInfo.getFreeRamPercent(context)));
			data.put(ReportKey.__FREE_RAM_SIZE, String.format("%.1f MB", MemoryInfo.getFreeRamSize(context)));
			data.put(ReportKey.__TOTAL_RAM_SIZE, String.format("%.1f MB", MemoryInfo.getTotalRamSize()));
			data.put(ReportKey.__FREE_SPACE_PERCENT, String.format("%.1f%%", StorageInfo.getFreeSpacePercent()));
			data.put(ReportKey.__FREE_SPACE_SIZE, String.format("%.1f GB", StorageInfo.getFreeSpaceSize()));
			data.put(ReportKey.__TOTAL_SPACE_SIZE, String.format("%.1f GB", StorageInfo.getTotalSpaceSize()));
			Time nowtime = new Time();
			nowtime.setToNow();
			data.put(ReportKey.__APP_CRASH_DATE, nowtime.format3339(false));
			data.put(ReportKey.__INSTALLATION_ID, InstallationId.get(context));
			data.put(ReportKey.__DEVICE_FEATURES, DeviceFeatures.getFeatures(context));
			data.put(ReportKey.__ENVIRONMENT, EnvironmentInfo.describe(Environment.class));
			data.put(ReportKey.__APP_VERSION_NAME, "3.0.9");
			data.put(ReportKey.__NETWORK, getNetworkType());
			data.put(ReportKey.__APP_VERSION_CODE, "1");

			// Passing a null receiver returns the sticky battery broadcast without registering
			// anything; level 45 on scale 100 gives "45.0%", and a missing extra gives "N/A".
			Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			if (level == -1 || scale == -1) {
			    data.put(ReportKey.__BATTERY_STATUS, "N/A");
			} else {
			    data.put(ReportKey.__BATTERY_STATUS, String.format("%.1f%%", ((float)level / (float)scale) * 100.0f));
			}
			Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,	-1);
			// Only USB and AC count as plugged in, so any other EXTRA_PLUGGED value, or -1 when
			// the extra is absent, gives "No".
			boolean isCharging = (status == BatteryManager.BATTERY_PLUGGED_USB) || (status == BatteryManager.BATTERY_PLUGGED_AC);
			data.put(ReportKey.__PLUGGED_IN, (isCharging == true) ? "Yes" : "No");
			data.put(ReportKey.__DEBUGGER_ATTACHED, Debug.isDebuggerConnected() == true ? "Yes" : "No");
			data.put(ReportKey.__REPORT_LOCALE, context.getApplicationContext().getResources().getConfiguration().locale.getDisplayName());
			data.put(ReportKey.__TIME_ZONE, getTimeZoneName());

			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			data.put(ReportKey.__SCREEN_WIDTH, Integer.toString(metrics.widthPixels));
			data.put(ReportKey.__SCREEN_HEIGHT, Integer.toString(metrics.heightPixels));

			int currentBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
			// The brightness setting is divided by 256, so a setting of 128 is reported as
			// "50.0%".
			data.put(ReportKey.__SCREEN_BRIGHTNESS, String.format("%.1f%%", (float) (currentBrightness / 256.0 * 100.0)));
			long millis = SystemClock.elapsedRealtime();
			// Splits the time since boot into minutes, hours and days; 90,061,000 ms gives dd 1,
			// hh 1 and mm 1, so "01 days 01:01", with the seconds dropped.
			long mm = (millis / 60000) % 60;
			long hh = (millis / 3600000) % 24;
			long dd = (millis / 86400000) % 365;
			data.put(ReportKey.__UPTIME, String.format("%02d days %02d:%02d", dd, hh, mm));
			NumberFormat defaultFormat = NumberFormat.getCurrencyInstance();
			data.put(ReportKey.__CURRENCY, defaultFormat.getCurrency().getSymbol());
			SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			if (proximitySensor != null) {
				data.put(ReportKey.__PROXIMITY_SENSOR_ENABLED, "Yes");
			} else {
				data.put(ReportKey.__PROXIMITY_SENSOR_ENABLED, "No");
			}
			
	        // dump logData
	        data.put(ReportKey.__CUSTOM_LOG_DATA, ReportLog.getLogData());

	        // adfit packagename, version
			data.put(ReportKey.ADFIT_PACKAGE_NAME, context.getPackageName());
			// A null version name is stored as "not set".
			String adfitVersionName = AppInfo.getVersionName(context);
			if (adfitVersionName == null) {
			    adfitVersionName = "not set";
			}
			data.put(ReportKey.ADFIT_APP_VERSION_NAME, adfitVersionName);

		} catch (Throwable r) {
			Log.e("MobileReportLib", "[createCrashData] " + r.getMessage());
		}
		
		return data;
	}
	
	/**
	 * Drops null and empty entries and ends each kept line with '\n', so {"a", "", "b"} gives
	 * "a\nb\n"; a null array throws NullPointerException.
	 */
	public String joinLines(String[] lines) {
		StringWriter sw = new StringWriter();
		
		for (String line : lines) {
			if (TextUtils.isEmpty(line)) {
				continue;
			}
			
			sw.write(line);
			sw.append('\n');
		}
		
		return sw.toString();
	} 
	
	public String getServiceName() {
		return serviceName;
	}
	
	public String getAppVersionName() {
		return AppInfo.getVersionName(context);
	}
	
	/**
	 * Formats the integer version code from AppInfo as decimal text, so 12 becomes "12".
	 */
	public String getAppVersionCode() {
		int versionCode = AppInfo.getVersionCode(context);
		return String.format("%d", versionCode); 
	}

	public void setReferer(String webViewUrl) {
        referer = webViewUrl;
    }
	
	/**
	 * Returns the display name of the device's default time zone in the default locale.
	 */
	public String getTimeZoneName() {
		return TimeZone.getTimeZone(TimeZone.getDefault().getID()).getDisplayName();
	}

	public String getInstallationId() {
		return InstallationId.get(context);
	}
}
