/*
 * Process-wide uncaught-exception handler. Once init has installed it, a crash gathers package,
 * build and storage facts into a Properties table and renders the throwable with its causes as
 * text. It logs that text, writes both to the file from AcraInitializer.getReportFile, and ends
 * the process. init must run before any crash, because uncaughtException reads the context that
 * init stores. restoreDefaultHandler reinstalls whatever handler init replaced.
 */
package cn.welleren.customer.err;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	private final Properties reportProperties = new Properties();

	private String stackTraceText;

	public final void restoreDefaultHandler() {
		// Puts back what init found, none included (a plain JVM has no default handler).
		Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
	}


	public final void init(Context c) {
		// Captured before the swap; if init runs twice, the second call captures this handler
		// itself, and restoreDefaultHandler would then leave CrashHandler installed.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		context = c;
	}

	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		try {
			AcraInitializer.getInstance().disableReporting();
			// A null throwable still produces a report, labelled as developer-requested, so the
			// stack trace loop below always has something to print.
			if (e == null) {
				e = new Exception("Report requested by developer");
			}
			try {

				// All metadata gathering shares one try block: the first failure, such as a
				// missing package or a failing StatFs, skips the remaining keys, but the custom
				// data, trace and file are still produced.
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				if (pi != null) {
					String versionName = pi.versionName == null ? "not set"
							: pi.versionName;
					reportProperties.put("VersionName", versionName);
					reportProperties.put("VersionCode", Integer
							.toString(pi.versionCode));
				} else {
					reportProperties.put("PackageName",
							"Package info unavailable");
				}

				// Written after the branch, so the real package name replaces the placeholder
				// stored when PackageInfo is null.
				reportProperties.put("PackageName", context
						.getPackageName());
				reportProperties.put("PhoneModel", android.os.Build.MODEL);
				reportProperties.put("AndroidVersion", android.os.Build.VERSION.RELEASE);
				reportProperties.put("SDKVersion", android.os.Build.VERSION.SDK);
				reportProperties.put("Board", android.os.Build.BOARD);
				reportProperties.put("Brand", android.os.Build.BRAND);
				reportProperties.put("Device", android.os.Build.DEVICE);
				reportProperties.put("Display", android.os.Build.DISPLAY);
				reportProperties.put("FingerPrint", android.os.Build.FINGERPRINT);
				reportProperties.put("Host", android.os.Build.HOST);
				reportProperties.put("Id", android.os.Build.ID);
				reportProperties.put("Model", android.os.Build.MODEL);
				reportProperties.put("Product", android.os.Build.PRODUCT);
				reportProperties.put("Tags", android.os.Build.TAGS);
				reportProperties.put("Time", new Date(android.os.Build.TIME).toGMTString());
				reportProperties.put("Type", android.os.Build.TYPE);
				reportProperties.put("User", android.os.Build.USER);
				reportProperties.put("Local", Locale.getDefault().toString());
				java.io.File path = Environment.getDataDirectory();
				
				StatFs stat = new StatFs(path.getPath());
				// Total size is block count times block size; for example, 1,000,000 blocks of
				// 4096 bytes give 4,096,000,000 bytes, which formatFileSize turns into a readable
				// size.
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				reportProperties.put("TotalMem", Formatter.formatFileSize(context, totalBlocks * blockSize));
				
				// A fresh StatFs for the same data directory; available blocks, the ones usable by
				// apps, times the block size give the free space reported.
				path = Environment.getDataDirectory();
				stat = new StatFs(path.getPath());
				blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				
				reportProperties.put("AvailableMem", Formatter.formatFileSize(context, availableBlocks * blockSize));
				
				
			} catch (Exception e2) {
				Log.e("ErrorReporter", "Error while retrieving crash data",
						e2);
			}
			reportProperties.put("CustomData", buildCustomData());
			StringWriter result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			// Prints the throwable and then each cause in turn; printStackTrace already includes
			// the "Caused by" sections, so each nested cause's trace appears again in the text.
			do {
				e.printStackTrace(printWriter);
				e = e.getCause();
			} while (e != null);
			stackTraceText = result.toString();
			// Stored empty on purpose of layout: the trace text itself is appended after the
			// properties by saveReport.
			reportProperties.put("StackTrace","");
			printWriter.close();
			Log.e("AndroidRuntime", stackTraceText);
			saveReport();
			System.exit(-1);
		} catch (Throwable t2) {
			t2.printStackTrace();
			return;
		} finally {
			// Reached when the catch returns, so a failure anywhere while reporting still ends the
			// process.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}


	/**
	 * Saves the crash report to a file.
	 * 
	 * @return the path of the report file, or null if it could not be written
	 */
	private String saveReport() {
		String s;
		Log.d("ErrorReporter", "Writing crash report file.");
		s = null;
		try {
			// A null file from getReportFile skips writing and leaves the returned path null.
			File reportFile = AcraInitializer.getReportFile();
			if (reportFile != null) {
				FileOutputStream trace = new FileOutputStream(reportFile);
				// Properties go first in key=value form, followed by the raw stack trace bytes and
				// a blank line, all in one file.
				reportProperties.store(trace, "");
				trace.write(stackTraceText.getBytes());
				trace.write("\n\n".getBytes());
				trace.flush();
				trace.close();
				s = reportFile.getPath();
			}
		} catch (Exception e1) {
			Log.e("ErrorReporter", "An error occured while writing the report file...", e1);
		}
		return s;
	}

	/**
	 * Joins each customData entry as "key = value" on its own line, in HashMap's unspecified
	 * order; an empty map gives "". Entries are cast to String, so a non-String key or value
	 * throws, and uncaughtException's outer catch handles it.
	 */
	private String buildCustomData() {
		String result = "";
		for (Iterator<?> it = customData.keySet().iterator(); it.hasNext();) {
			String keys = (String) it.next();
			String value = (String) customData.get(keys);
			result += keys + " = " + value + "\n";
		}
		return result;
	}

	/**
	 * Package-private extra report data; it is read only when a crash report is built.
	 */
	Map customData = new HashMap<>();
}
