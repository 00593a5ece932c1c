/*
 * Static helpers for an Android app. They cover logging gated by the DEBUG flag, exiting by
 * free-memory share, notifications, network and foreground checks, extras-to-map conversion,
 * recursive file size and deletion, number and date formatting, SharedPreferences access, URL
 * query handling, a base-36 character encoding, MD5 hex and random strings. Shared state is
 * limited to Tag, DEBUG and the lookup tables fillLeft and digits. The date helpers chain:
 * longToString calls longToDate, which formats with dateToString and parses back with
 * stringToDate. Many catch blocks hand the exception to e, whose body is empty, and then return a
 * fallback such as 0, "", null or false, so callers see a failure only through that value.
 */
package com.sylelix.innocommon.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sylelix.innocommon.logger.Logger;
import com.sylelix.innocommon.logger.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class Tools {
	/**
	 * Log tag for every Log call here and the name passed to Logger.init.
	 */
	private static String Tag = "common";
	private static Toast toast = null;

	/**
	 * Public and mutable: when false, logJson, loge and logLonge return at once, while logi still
	 * writes.
	 */
	public static boolean DEBUG = true;
	/**
	 * Instance initializer, so Logger.init(Tag) runs again for each Tools object created, on top
	 * of the static block.
	 */
	private Settings loggerSettings = Logger.init(Tag);
	
	static{
		// Runs once when the class loads, so Logger is set up before any static helper is called.
		Logger.init(Tag);
	}

	/**
	 * Ignores DEBUG; concatenating with "" turns a null message into the text null instead of
	 * throwing.
	 */
	public static void logi(Object message) {
		Log.i(Tag, "" + message);
	}

	public static void logJson(Object message) {
		if (!DEBUG)
			return;
		String Message = "" + message;
		
		try {
			// Any exception from Logger.json goes to e and the message is dropped.
			Logger.json(Message);
		} catch (Exception e) {
			e(e);
		}
	}

	public static void loge(Object message) {
		if (!DEBUG)
			return;
		String Message = "" + message;
		Log.e(Tag, Message);
	}

	public static void logLonge(Object message) {
		if (!DEBUG)
			return;
		// Re-initialises Logger on every call, yet the message itself goes to Log.w at warn level.
		Logger.init(Tag);
		String Message = "" + message;
		Log.w(Tag, Message);
	}

	public Tools() {

	}

	public static void exit(Activity activity) {
		// The app finishes only this activity while free memory is above 10 percent; for example
		// 300 MB free of 3000 MB gives exactly 10, which is not above 10, so the process exits.
		if (getAvailablePercentValue(activity) > 10) {
			activity.finish();
		} else {
			// Ends the whole process, not just this activity; also reached when
			// getAvailablePercentValue falls back to 0 after an IOException.
			System.exit(0);
		}
	}

	public static void showNotification(Context context, int notificationId,
			String cnotiTitle, String cnotiContent, int nowSmallIcon,
			Intent intent) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 设置显示通知时，状态栏，标题，内容
		long when = System.currentTimeMillis();
		// 定义Notification的各种属性
		PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The PendingIntent built above uses notificationId as its request code with
		// FLAG_UPDATE_CURRENT, so a repeat call with the same id reuses it and takes the new
		// intent's extras.
		Notification.Builder notificationBuilder = new Notification.Builder(context);
		notificationBuilder.setContentTitle(cnotiTitle);
		notificationBuilder.setContentText(cnotiContent);
		notificationBuilder.setSmallIcon(nowSmallIcon);
		notificationBuilder.setContentIntent(pendingIntent);//设置通知消息
		notificationBuilder.setWhen(when);
		notificationBuilder.setTicker(cnotiContent);
		Notification notification = notificationBuilder.getNotification();
		// Auto-cancel removes the notification from the shade once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Posting again with the same notificationId replaces the earlier notification instead of
		// adding one.
		notificationManager.notify(notificationId, notification);//进行通知消息的发出功能
	}

	/**
	 * Returns available memory as a whole percent of total, both in MB with integer division.
	 */
	private static int getAvailablePercentValue(Context context) {
		long totalMemorySize = 0;
		long availableSize = 0;

		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			FileReader fileReader = new FileReader(
					"/proc/meminfo");
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 2048);
			String meminfo = bufferedReader.readLine();
			// Expects MemTotal on the first line of /proc/meminfo; the digits of that line are the
			// total in kB.
			int index = meminfo.indexOf("MemTotal:");
			String memTotalLine = meminfo.substring(index);
			bufferedReader.close();

			// 系统总内存，MemTotal以KB为单位，除以1024得到MB
			totalMemorySize = Integer.parseInt(memTotalLine.replaceAll("\\D+", ""))
					/ 1024;
			// availMem is in bytes, so two divisions give MB; e.g. MemTotal 3906512 kB gives 3814
			// MB, 1000000000 bytes gives 953 MB, and 953*100/3814 yields 24.
			availableSize = mi.availMem / 1024 / 1024;
		} catch (IOException e) {
			e(e);
			// Only IOException is caught here; returning 0 steers exit toward System.exit.
			return 0;
		}

		// 可用内存占总内存的百分比
		return (int) (availableSize * 100 / totalMemorySize);
	}

	/**
	 * 判断当前网络是否连接 或者 总有数据
	 */
	public static boolean networkTest(final Context context) {
		try {
			ConnectivityManager conn = (ConnectivityManager) context
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			if (conn == null)
				return false;

			NetworkInfo info = conn.getActiveNetworkInfo();
			// No active network counts as not connected; availability of the active one decides
			// otherwise.
			return info == null ? false : info.isAvailable();
		} catch (Exception e) {
			e(e);
		}
		// Reached only after an exception, and it reports the network as available.
		return true;
	}

	/**
	 * 获取友盟推送数据
	 */
	public static Map<String, String> getUMengData(Intent intent) {
		// Stays null when the intent has no extras, unlike getpushData, which returns an empty
		// map.
		Map<String, String> data = null;
		Bundle bundle = intent.getExtras();// 得到Bundle
		if (bundle != null) {
			data = new HashMap<String, String>();
			Set<String> keys = bundle.keySet();// 首先得到Bundle的所有keys的集合
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				// Bundle.getString yields null for values that are not Strings, so such keys map
				// to null.
				String value = bundle.getString(key);// 获得key对应的值
				data.put(key, value);
			}
		}
		return data;
	}
	
	/**
	 * 获取推送数据
	 */
	public static Map<String, Object> getpushData(Intent intent) {
		// Always returns a map, empty when there are no extras; values are read as Strings the
		// same way as in getUMengData.
		Map<String, Object> data = new HashMap<String, Object>();
		Bundle bundle = intent.getExtras();// 得到Bundle
		if (bundle != null) {
			Set<String> keys = bundle.keySet();// 首先得到Bundle的所有keys的集合
			for (String key : keys) {
				String value = bundle.getString(key);// 获得key对应的值

				data.put(key, value);
			}
		}
		return data;
	}

	/**
	 * 获取文件夹大小
	 */
	public static long getTotalSizeOfFilesInDir(final File file) {
		// A path that does not exist is not a file and lists no children, so it adds 0; unreadable
		// folders also add 0.
		if (file.isFile())
			return file.length();
		final File[] children = file.listFiles();
		long total = 0;
		if (children != null)
			for (final File child : children)
				total += getTotalSizeOfFilesInDir(child);
		return total;
	}

	/**
	 * Children are deleted before their folder because File.delete fails on a non-empty folder;
	 * delete results are ignored.
	 */
	public static void RecursionDeleteFile(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
			file.delete();
		}
	}

	/**
	 * 去掉文件名的扩展名
	 */
	public static String getFileNameNoEx(String filename) {
		// Cuts at the last dot: "a.tar.gz" becomes "a.tar", a name with no dot is unchanged, and a
		// name whose only dot is first becomes empty.
		if (filename != null && filename.length() > 0) {
			int dot = filename.lastIndexOf('.');
			if (dot > -1 && dot < filename.length()) {
				filename = filename.substring(0, dot);
			}
		}
		return filename;
	}

	/**
	 * 抓换成Float的小数点格式
	 */
	public static String float2String(final float numb) {
		// One fraction digit and at least one integer digit, in the default locale; 12.345f gives
		// "12.3".
		return new java.text.DecimalFormat("##0.0").format(numb);
	}

	/**
	 * 判断是否为数字
	 */
	public static boolean IsNumeric(final String str) {
		// Accepts an optional sign, digits with at most one decimal point, and an optional
		// exponent. A null str throws.
		final Pattern pattern = Pattern
				.compile("^[+-]?([0-9]+\\.?[0-9]+|[0-9]+\\.?[0-9]*)([eE][+-]?[0-9]+)?$");
		// For example "5." and "1e5" match, while ".5" and "" do not.
		return pattern.matcher(str).matches();
	}

	/**
	 * 给数字加逗号
	 */
	public static String NumberFormat(String str) {
		String strResult = "";
		double newNum = 0;
		try {
			// Parsing happens before commas are removed; any unparsable text returns "".
			newNum = Double.parseDouble(str);
		} catch (Exception e1) {
			return "";
		}
		// The comma-free copy is used only in the emptiness, zero and Infinity checks below.
		str = str.replaceAll(",", "");

		// Groups digits in threes and always prints two fraction digits, rounding half-even.
		DecimalFormat nf = new DecimalFormat("###,###,###,###,###,##0.00");

		strResult = nf.format(newNum);
		// Values that round to zero return "", e.g. "0.004" formats as "0.00".
		if ("0.00".equals(strResult) || "0.0".equals(strResult)
				|| "".equals(str) || "0".equals(str) || "Infinity".equals(str)) {
			return "";
		}

		// 去掉后面.0的数据
		if (".0".equals(strResult.substring(strResult.length() - 2))) {
			return strResult.substring(0, strResult.length() - 2);
		}

		// 去掉后面.00的数据
		if (".00".equals(strResult.substring(strResult.length() - 3))) {
			// Whole numbers lose their fraction: "1234" becomes "1,234.00", then "1,234".
			return strResult.substring(0, strResult.length() - 3);
		}

		// 去掉后面.x0 的数据
		String _temp = strResult.substring(strResult.length() - 3);
		// One trailing zero is dropped: "1234.5" formats as "1,234.50" and returns "1,234.5".
		switch (_temp) {
			case ".10":
			case ".20":
			case ".30":
			case ".40":
			case ".50":
			case ".60":
			case ".70":
			case ".80":
			case ".90":
				return strResult.substring(0, strResult.length() - 1);
		}

		// Two significant fraction digits stay: "1234.567" returns "1,234.57".
		return nf.format(newNum);
	}

	/**
	 * 给数字加逗号
	 */
	public static String NumberFormat(int num) {
		String strResult = "";
		// The decimal text of any int matches IsNumeric, including a leading minus.
		if (IsNumeric("" + num) == false) {
			return "";
		}
		// 去掉后面.0
		DecimalFormat nf = new DecimalFormat("#,##0.0");
		// Zero returns "" rather than "0".
		if (num == 0)
			return strResult;

		strResult = nf.format(num);
		if ("0.0".equals(strResult) || "".equals(strResult)) {
			return "";
		}

		// An int always formats ending in ".0", so it is stripped: 1234567 returns "1,234,567".
		if (".0".equals(strResult.substring(strResult.length() - 2))) {
			return strResult.substring(0, strResult.length() - 2);
		}

		return strResult;
	}

	/**
	 * 给数字加逗号
	 */
	public static String NumberFormat(double num) {
		String strResult = "";
		// 去掉后面.0
		DecimalFormat nf = new DecimalFormat("###,###,###,###,###,##0.00");

		// Same trimming as the String overload without the parse step; 2.5 returns "2.5" and 0.004
		// returns "".
		strResult = nf.format(num);

		if ("0.00".equals(strResult) || "0.0".equals(strResult)
				|| "".equals(num)) {
			return "";
		}

		// 去掉后面.0的数据
		if (".0".equals(strResult.substring(strResult.length() - 2))) {
			return strResult.substring(0, strResult.length() - 2);
		}

		// 去掉后面.00的数据
		if (".00".equals(strResult.substring(strResult.length() - 3))) {
			return strResult.substring(0, strResult.length() - 3);
		}

		// 去掉后面.x0 的数据
		String _temp = strResult.substring(strResult.length() - 3);
		switch (_temp) {
			case ".10":
			case ".20":
			case ".30":
			case ".40":
			case ".50":
			case ".60":
			case ".70":
			case ".80":
			case ".90":
				return strResult.substring(0, strResult.length() - 1);
		}

		return nf.format(num);
	}

	/**
	 * 手机震动
	 *
	 * @param activity
	 * @param milliseconds 设置震动的时间
	 */
	public static void Vibrate(Activity activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates once for the given duration.
		vib.vibrate(milliseconds);
	}

	/**
	 * 手机震动
	 *
	 * @param activity
	 * @param pattern
	 *            时长的数组 {若为偶数 震动时间，停止时间，震动时间，停止时间。。。
	 *            若为寄数：例如{100,400,100，400}意思是 先不震动100毫秒,然后震动400毫秒
	 *            ,静止100毫秒后，继续震动400毫秒）}
	 * @param isRepeat
	 *            是否反复震动，如果是true，反复震动，如果是false，只震动一次
	 */
	public static void Vibrate(final Activity activity, final long[] pattern,
			final boolean isRepeat) {
		final Vibrator vib = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		// A repeat index of 1 loops from pattern[1], so the leading delay plays only once; -1
		// plays the pattern a single time.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	// string转long
	public static long stringToLong(final String strTime) {
		// Parses in the default time zone; bad input returns 0, which cannot be told apart from
		// the epoch.
		final SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		long l = 0;
		try {
			final Date d = formatter.parse(strTime);
			l = d.getTime();
		} catch (final ParseException e) {
			e(e);
		}
		return l;
	}

	// string转long
	public static long stringToLong(final String strTime, final String type) {
		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException, which is not caught here.
		final SimpleDateFormat formatter = new SimpleDateFormat(type);
		long l = 0;
		try {
			final Date d = formatter.parse(strTime);
			l = d.getTime();
		} catch (final ParseException e) {
			e(e);
		}
		return l;
	}

	// Date转string
	public static String dateToString(final Date data, final String formatStr) {
		// yyyy MM dd HH mm ss
		final SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		return sdf.format(data);
	}

	// long转String
	// yyyy MM dd HH mm ss
	public static String longToString(final long currentTime,
			final String formatType) {
		try {

			// Formatting, parsing back and formatting again yields the instant printed in
			// formatType; any failure returns "".
			Date date = longToDate(currentTime, formatType);
			return dateToString(date, formatType);
		} catch (Exception e) {
			e(e);
		}
		return "";
	}

	// string转Date
	public static Date stringToDate(final String strTime,
			final String formatType) throws ParseException {
		final SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		return formatter.parse(strTime);
	}

	// long转Date
	public static Date longToDate(final long currentTime,
			final String formatType) throws ParseException {
		final Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
		final String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
		// The round trip keeps only fields in formatType, so "yyyy-MM-dd" yields midnight of that
		// day in the default time zone.
		return stringToDate(sDateTime, formatType);
	}

	// date转long
	public static long dateToLong(final Date date) {
		return date.getTime();
	}

	// 将时间转换为星期
	public static String dataToWeek(final String time) {
		try {
			final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			final Date datet = f.parse(time);
			// Reuses the parser; E inserts the weekday name of the default locale between date and
			// time.
			f.applyPattern("yyyy-MM-dd E HH:mm");
			return f.format(datet);
		} catch (Exception e) {
			e(e);
		}
		return "";
	}

	/**
	 * 生成一个UUID
	 */
	public static String getUUID() {
		// A random UUID, printed as 36 characters with hyphens.
		final UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	/*
	 * 得到一个固定的长度
	 */
	public static String getlengthNum(int number, int length) {
		final NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(false);
		// Pads with zeros but never truncates: (7, 3) gives "007" and (12345, 3) gives "12345";
		// grouping is off, so no commas appear.
		numberFormat.setMinimumIntegerDigits(length);// 最少整数位数，不足时左侧补0
		return numberFormat.format(number);
	}

	public static void setSharedPreferencesData(final Context context,
			final String key, final String data) {

		// The preferences file is named after the package, the same file the getters read.
		final SharedPreferences preferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE
		);
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, data);
		// apply writes to disk in the background, but the in-memory value is visible to a
		// following get at once.
		editor.apply();
	}

	public static String getSharedPreferencesData(final Context context,
			final String key) {
		// A missing key reads as "".
		return getSharedPreferencesData(context, key, "");
	}

	public static String getSharedPreferencesData(final Context context,
			final String key, final String defaultValue) {
		final SharedPreferences preferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * 将url参数转换成map
	 *
	 * @param url
	 *            带参数的url地址，如 ...?aa=11&bb=22&cc=33
	 * @return 参数map，其中"url"对应不带参数的地址
	 */
	public static Map<String, String> urlToMap(final String url) {
		// Null or empty input yields an empty map with no "url" entry.
		if (url == null || url.equals("")) {
			return new HashMap<String, String>();
		}

		final Map<String, String> map = new HashMap<String, String>();
		final Uri uri = Uri.parse(url);
		// 遍历所有参数名

		for (final String key : uri.getQueryParameterNames()) {
			// getQueryParameter returns the decoded first value when a key repeats; the URI must
			// be hierarchical for names to be listed.
			map.put(key, uri.getQueryParameter(key));
		}
		// Query and fragment are dropped from this value, and a query parameter named url is
		// overwritten by it.
		map.put(
				"url",
				uri.getScheme() + "://" + uri.getAuthority() + uri.getPath()
		);
		return map;
	}

	/**
	 * 将 把params中的key,value 拼接成url
	 *
	 * @param url
	 *            不带？的url地址
	 * @param params
	 *            参数，拼接为 aa=11&bb=22&cc=33
	 * @return
	 */
	public static String MapToUrl(String url, final Map<String, String> params) {
		// A null or empty map returns url unchanged, with no question mark.
		if (params != null && params.size() != 0) {
			final StringBuilder sb = new StringBuilder();
			sb.append(url);
			sb.append("?");
			// Keys and values are appended without encoding, in the map's iteration order.
			for (final String key : params.keySet()) {
				sb.append(key);
				sb.append("=");
				sb.append(params.get(key));
				sb.append("&");
			}

			url = sb.toString();
			// Removes the single trailing ampersand left by the loop.
			if (url.endsWith("&")) {
				url = url.substring(0, url.lastIndexOf("&"));
			}
		}

		return url;
	}

	/**
	 * 判断当前APP是否切入前台运行
	 *
	 * @param context
	 *            上下文对象
	 * @return true表示APP运行在前台，false则表示不是
	 */
	public static boolean isRunningForeground(Context context) {

		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (am == null) {
				return false;
			}

			// No task information means the app is treated as background.
			if (am.getRunningTasks(1).size() < 1) {
				return false;
			}

			// 获取转前台的界面名
			String topActivity = am.getRunningTasks(1).get(0).topActivity
					.getPackageName();
			if (!TextUtils.isEmpty(topActivity)) {
				return topActivity.equals(context.getPackageName());
			}
		} catch (Exception e) {
			e(e);
		}

		return false;
	}

	/**
	 * Separator prefixes indexed by base-36 digit count minus one: 1 digit gets "_", 2 none, 3
	 * "!", 4 ".".
	 */
	private static final String fillLeft[] = { "_", "", "!", "." };

	/**
	 * 对字符串进行简单编码
	 * 
	 * @param tm
	 * @return
	 */
	public static String encrypt(String tm) {
		int length = tm.length();
		String key;
		StringBuilder ctm = new StringBuilder();
		// Encrypt:
		for (int i = 0; i < length; i++) {
			// Even positions add 1 and odd positions add 3 before base-36 conversion; "ab" gives
			// 98 as "2Q" and 101 as "2T", so "2Q2T".
			key = encryptToString((tm.charAt(i) + (i % 2 == 1 ? 3 : 1)));
			ctm.append(fillLeft[key.length() - 1]);
			ctm.append(key);
		}
		return ctm.toString();
	}

	/**
	 * 将数字转换为36进制字符串
	 * 
	 * @param v
	 * @return
	 */
	private static String encryptToString(long v) {
		// Fills the buffer from the right; the largest input here, 65535 plus 3, needs only 4
		// base-36 digits, keeping fillLeft in range.
		char buf[] = new char[65];
		int charPos = 64;
		// 以负数进行计算
		v = -v;
		// Works on the negated value, so v must be non-negative; no sign is written.
		while (v <= -36) {
			buf[charPos--] = digits[(int) -(v % 36)];
			v /= 36;
		}
		// The last, most significant digit, left once the value is above -36.
		buf[charPos] = digits[(int) -v];

		return new String(buf, charPos, (65 - charPos));
	}

	/**
	 * Base-36 symbols: 0 to 9, then uppercase A to Z for 10 to 35.
	 */
	private final static char[] digits = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
			'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W',
			'X', 'Y', 'Z' };

	/**
	 * 对url进行编码
	 * 
	 * @param params
	 * @return
	 */
	public static String urlEncoded(String params) {
		if (params == null || params.equals("")) {
			return "";
		}

		try {
			// Round-trips through the platform charset, which is UTF-8 on Android.
			params = new String(params.getBytes(), "UTF-8");
			// Form encoding: spaces become "+" and reserved characters are percent-escaped, e.g.
			// "a b&c" becomes "a+b%26c".
			params = URLEncoder.encode(params, "UTF-8");
		} catch (Exception e) {
			e(e);
			return "";
		}

		return params;
	}

	/**
	 * 返回集合List的方差
	 *
	 * @param list
	 * @return
	 */
	public static double Variance(List<Double> list) {
		// Population variance, dividing by the count: [1, 2, 3] has mean 2, squared deviations
		// summing to 2, and result 0.667; an empty list gives 0/0, which is NaN.
		int m = list.size();
		double sum = 0;
		for (int i = 0; i < m; i++) {// 求和
			sum += list.get(i);
		}
		double dAve = sum / m;// 求平均值
		double dVar = 0;
		for (int i = 0; i < m; i++) {
			dVar += (list.get(i) - dAve) * (list.get(i) - dAve);
		}
		return dVar / m;

	}

	/**
	 * string 转换成 short[]数组
	 * 
	 */
	public static short[] string2shorts(String string) {
		short[] result = new short[string.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (short) string.charAt(i);
		}
		return result;
	}

	/**
	 * 检查是否具有指定权限
	 * 
	 */
	public static boolean checkPermission(Context context, String Permission) {
		try {
			PackageManager pm = context.getPackageManager();
			// 得到当前应用的信息
			String pkgName = getPackage(context);
			// The current process name is used as the package name; null means no matching process
			// was found.
			if (pkgName == null) {
				return false;
			}

			// 检查是否具有指定的权限
			int perm = pm.checkPermission(Permission, pkgName);

			// Any other result or an exception counts as not granted.
			return perm == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			e(e);
		}
		return false;
	}

	public static String getPackage(final Context context) {
		try {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Finds this process by pid among running processes and returns its name, or null.
			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
					.getRunningAppProcesses()) {
				if (appProcess.pid == pid) {
					return appProcess.processName;
				}
			}
			return null;
		} catch (Exception e) {
			e(e);
		}
		return null;
	}
	
	/**
	 * 生产一个随机的字符串
	 * 
	 * @param num
	 * @return 根据传入的数据（num,生产制定长度的一个随机字符串）
	 */
	public static String getRandomString(int num) {
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < num; i++) {
			// Each character is drawn uniformly from the 62-symbol alphabet; num of 0 or less
			// yields "".
			int number = random.nextInt(62);
			sb.append("ABCDEFGHIJKLNMOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
					.charAt(number));
		}
		return sb.toString();
	}
	
	/**
	 * 计算字符串的 MD5 值
	 * 
	 * @param info
	 * @return
	 */
	public static String getMD5(String info) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Hashes the bytes of info in the default charset; a null info ends in the catch and
			// returns null.
			md5.update(info.getBytes());
			byte[] encryption = md5.digest();

			String strPass = "";
			for (int i = 0; i < encryption.length; i++) {
				// Masking with 0xff stops sign extension, and single digits get a leading zero, so
				// byte -1 gives "ff" and byte 5 gives "05", 32 hex digits in all.
				String subStr = Integer.toHexString(encryption[i] & 0xff);
				if (subStr.length() == 1)
					subStr = "0" + subStr;
				strPass += subStr;
			}
			return strPass;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static boolean isApkInDebug(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			// True when the installed app carries the debuggable flag.
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Empty body, so every call made from a catch block has no effect.
	 */
	public static void e(Object ex)
	{
	}
}
