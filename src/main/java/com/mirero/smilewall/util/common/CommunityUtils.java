/*
 * Static helpers for the app: MD5 hex digests, URL path encoding, date strings and day
 * differences, dp/px conversion and screen sizes, the first non-loopback IPv4 address, device and
 * version names, starting or re-arming services, a cache directory path, and connectivity checks.
 * The methods do not call each other, apart from getIP delegating to getLocalIpAddress and the
 * network checks sharing getActiveNetworkInfo. The only shared state is the static
 * AppContext.context read by getVersionName and the network checks, so that context must be set
 * before they run. Several methods catch failures, pass them to Log.log (which also appends them
 * to a file) or drop them, and return a default such as "", 0 or "1.0" instead of throwing.
 */
package com.mirero.smilewall.util.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.mirero.smilewall.AppContext;
import com.sollenia.sdk.utils.DateUtils;
import com.mirero.smilewall.service.NoticeService;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Enumeration;

public class CommunityUtils
{

    /**
     * *************************************************
     * 功能描述： MD5 加密
     * 参数说明：  @param inStr
     * 参数说明：  @return
     */
    @SuppressLint("DefaultLocale")
    public static String encryptByMD5(String inStr)
    {
        MessageDigest md = null;
        StringBuffer buf = new StringBuffer("");
        try
        {
            md = MessageDigest.getInstance("MD5");
            md.update(inStr.getBytes("UTF-8"));
            byte[] b = md.digest();
            int i;
            for (int offset = 0; offset < b.length; offset++)
            {
                // Each digest byte is widened to 0..255 by adding 256 to negative Java bytes, then
                // written as two hex digits with a zero pad below 16; e.g. byte -1 becomes 255 →
                // "ff" and byte 10 → "0a", so the 16-byte digest yields 32 characters.
                i = b[offset];
                if (i < 0)
                {
                    i += 256;
                }
                if (i < 16)
                {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
        }
        catch (Exception e)
        {
            // Failures happen before the hex loop (including a null input, which throws inside the
            // try), so the buffer stays empty and "" is returned; otherwise the result is
            // upper-cased.
            Log.log("Utils-encryptByMD5", e);
        }
        return buf.toString().toUpperCase();
    }

    /**
     * 功能描述：转码带中文文件的URL
     * 参数说明：  @param url
     * 参数说明：  @return
     */
    public static String encodeChineseUrl(String url)
    {

        // Only URLs containing at least one CJK ideograph in U+4E00..U+9FA5 are rebuilt; any other
        // URL is returned unchanged.
        if (url.matches("^.*[\u4E00-\u9FA5]+.*$"))
        {
            StringBuilder sb = new StringBuilder();
            // Splitting on "/" and prefixing every segment with "/" before dropping the first
            // character keeps the separators in place, including the empty segment of "//", while
            // only the segments holding an ideograph are URL-encoded.
            for (String s : url.split("/"))
            {
                if (!TextUtils.isEmpty(s) && s.matches("^.*[\u4E00-\u9FA5]+.*$"))
                {
                    s = URLEncoder.encode(s);
                }
                sb.append("/").append(s);
            }
            return sb.substring(1);
        }
        return url;
    }

    /**
     * *************************************************
     * 功能描述：将DD/MM/YYYY格式的时间转换为YYYY-MM-DD格式
     * 参数说明：  @param date
     * 参数说明：  @return
     */
    public static String convertDateString(String date)
    {
        // Input is expected as "DD/MM/YYYY", optionally followed by a space and a time, and
        // becomes "YYYY-MM-DD" plus that time; strings without "/" pass through untouched.
        if (date.contains("/"))
        {
            StringBuilder sb = new StringBuilder();
            String[] parts = date.split(" ");
            // Only the text before the first space is reordered, and it must split into at least
            // three slash parts, or indexing throws ArrayIndexOutOfBoundsException.
            String[] partsSub = parts[0].split("/");
            sb.append(partsSub[2]).append("-").append(partsSub[1]).append("-").append(partsSub[0]);
            if (parts.length > 1)
            {
                sb.append(" ").append(parts[1]);
            }
            date = sb.toString();
        }
        return date;
    }

    /**
     * *************************************************
     * 功能描述：得到当前日期及时间
     * 参数说明：  @return
     */
    public static String getCurDateTimeStr()
    {
        Calendar curTime = Calendar.getInstance();
        String curDate = "";
        try
        {
            // Formatting errors are swallowed, so "" is returned in that case.
            curDate = DateUtils.FORMAT_ALL_DATE_TIME.format(curTime.getTime());
        }
        catch (Exception e)
        {
        }
        return curDate;
    }

    /**
     * *************************************************
     * 功能描述：得到当前日期
     * 参数说明：  @return
     */
    public static String getCurDateStr()
    {
        Calendar curTime = Calendar.getInstance();
        String curDate = "";
        try
        {
            curDate = DateUtils.FORMAT_DISPLAY_DATE.format(curTime.getTime());
        }
        catch (Exception e)
        {
        }
        return curDate;
    }

    public static Calendar getCurDate()
    {
        Calendar curTime = Calendar.getInstance();
        try
        {
            String curDate = DateUtils.FORMAT_DISPLAY_DATE.format(curTime.getTime());
            // Formatting with FORMAT_DISPLAY_DATE and parsing back drops every field that pattern
            // does not carry; on any failure the Calendar keeps the full current time.
            curTime.setTime(DateUtils.FORMAT_DISPLAY_DATE.parse(curDate));
        }
        catch (Exception e)
        {
        }
        return curTime;
    }

    /**
     * *************************************************
     * 功能描述：计算date1与date2相差天数
     * 参数说明：  @param date1
     * 参数说明：  @param date2
     * 参数说明：  @return
     */
    public static int cutStrDate(String date1, String date2)
    {
        long result = 0;
        try
        {
            long m1 = DateUtils.FORMAT_DISPLAY_DATE.parse(date1).getTime();
            long m2 = DateUtils.FORMAT_DISPLAY_DATE.parse(date2).getTime();
            // date2 minus date1, so the result is negative when date2 is earlier; a parse failure
            // leaves result at 0.
            result = m2 - m1;
        }
        catch (ParseException e)
        {
        }
        // Milliseconds are divided down to whole days and truncated toward zero; e.g. a gap of 36
        // hours gives 1 and of -36 hours gives -1.
        return (int) (result / 24 / 60 / 60 / 1000);
    }

    /**
     * *************************************************
     * 功能描述：  根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * 参数说明：  @param context
     * 参数说明：  @param dipValue
     * 参数说明：  @return
     */
    public static int dip2px(Context context, float dipValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest; e.g. 11dp at density
        // 1.5 gives 16.5 + 0.5 = 17px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * *************************************************
     * 功能描述：根据手机的分辨率从 px(像素) 的单位 转成为 dp
     * 参数说明：  @param context
     * 参数说明：  @param pxValue
     * 参数说明：  @return
     */
    public static int px2dip(Context context, float pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse; e.g. 25px at density 2 gives 12.5 + 0.5 = 13dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * *************************************************
     * 功能描述：  获取屏幕宽(dp)
     * 参数说明：  @return
     */
    public static int getScreenWidthDip(Activity act)
    {
        float scale = act.getResources().getDisplayMetrics().density;
        int widthPx = act.getWindowManager().getDefaultDisplay().getWidth();
        // The default display's pixel width is converted to dp with the same rounding as px2dip.
        return (int) (widthPx / scale + 0.5f);
    }

    // 手机屏幕密度
    public static final float getDensity(Context context)
    {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * *************************************************
     * 功能描述：  获取屏幕宽(px)
     * 参数说明：  @return
     */
    public static int getScreenWidthPX(Activity act)
    {
        return act.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * *************************************************
     * 功能描述：  获取屏幕高(px)
     * 参数说明：  @return
     */
    public static int getScreenHeightPX(Activity act)
    {
        return act.getWindowManager().getDefaultDisplay().getHeight();
    }

    public static String getIP()
    {
    	return getLocalIpAddress();
    }
    
    private static String getLocalIpAddress() {
    	 try {
    	  Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
    	  while (en.hasMoreElements()) {
    	   NetworkInterface intf = en.nextElement();
    	   Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
    	   while (enumIpAddr.hasMoreElements()) {
    	    InetAddress inetAddress = enumIpAddr.nextElement();
    	            // Returns the first address, in interface enumeration order, that is IPv4 and
    	            // not loopback; IPv6 addresses are skipped. With none found, or after a logged
    	            // SocketException, "" is returned.
    	            if (!inetAddress.isLoopbackAddress()&&(inetAddress instanceof Inet4Address)) {
    	     return inetAddress.getHostAddress();
    	   }
    	  }
    	 }
    	 } catch (SocketException ex) {
    		 Log.log("IpAddress", ex);
    	 }
    	 return "";
    	}

    public static @SuppressLint("DefaultLocale") String getDevice()
    {
        String device = Build.MODEL;
        String brand = Build.BRAND;
        // Compares the brand's first three characters (all of a shorter brand). For example, brand
        // "Acme" with model "X1" gives "Acme X1", while model "ACME-X1" is kept as is.
        if (!device.toUpperCase().startsWith(brand.substring(0, Math.min(3, brand.length())).toUpperCase()))
        {
            device = brand + " " + device;
        }
        return device;
    }

    public static String getVersionName()
    {
        // Reads the installed versionName through the static AppContext.context; "1.0" remains
        // only when the package lookup throws NameNotFoundException.
        Context cxt = AppContext.context;
        PackageManager pm = cxt.getPackageManager();
        String version = "1.0";
        try
        {
            PackageInfo info = pm.getPackageInfo(cxt.getPackageName(), 0);
            version = info.versionName;
        }
        catch (NameNotFoundException e)
        {
            Log.log("getVersion", e);
        }
        return version;
    }

    public static void startNoticeService(Context context)
    {
        Intent service = new Intent(context, NoticeService.class);
        service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(service);
    }

    public static void startAlarm4Service(Service service, long timeInMillis, int pendingReqId)
    {
        // The intent targets the calling service's own class, so the alarm restarts that same
        // service.
        Intent intent = new Intent(service, service.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT with the caller's request id reuses a matching PendingIntent, and
        // AlarmManager.set with an equal PendingIntent replaces the alarm scheduled earlier.
        PendingIntent pi = PendingIntent.getService(service, pendingReqId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        // timeInMillis is a delay added to the current wall-clock time; RTC_WAKEUP wakes the
        // device when it fires. The log shows the delay in seconds, e.g. 90000 → 90.
        am.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + timeInMillis, pi);
        Log.log(service.getClass(), "startAlarm-->" + (timeInMillis / 1000) + "秒后重启服务");
    }
    
    public static String getCurrentTime()
    {
        String aa=String.valueOf(System.currentTimeMillis());
        // Inserts a dot before the last three digits of the epoch milliseconds, giving seconds
        // with a millisecond fraction, e.g. "12345" → "12.345".
        return aa.substring(0, aa.length()-3)+"."+ aa.substring(aa.length()-3, aa.length());
    }
    
    
    /**
     * 功能描述：获取缓存目录
     * 参数说明：  @param ctx
     * 参数说明：  @return
     */
    public static String getCacheDirPath(Context ctx)
    {
        String path;

        // App-specific external storage is used when it is mounted or not removable, otherwise the
        // internal files directory; getExternalFilesDir may return null, which sends the path to
        // the fallback below.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) //
            || !Environment.isExternalStorageRemovable())
        {
            File dir = ctx.getExternalFilesDir("");
            path = dir == null ? null : dir.getPath();
        }
        else
        {
            path = ctx.getFilesDir().getPath();
        }

        if (isEmpty(path))
        {
            // A fixed relative path built from the package name is used when no directory path was
            // obtained or it is blank.
            path = "sdcard/android/data/" + ctx.getPackageName() + "files";
        }

         // The trailing "/" lets callers append file names directly.
         return path + "/";

    }
    
    
    /**
     * 功能描述：判断字符串的是否为空
     * 参数说明：  @param str
     * 参数说明：  @return
     */
    private static boolean isEmpty(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return true;
        }
        // null, "" and strings made only of spaces, tabs, CR or LF count as empty; the first other
        // character, e.g. the "a" in " a", returns false at once.
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            if (' ' == c || '\t' == c || '\r' == c || '\n' == c)
            {
            }
            else
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Check if there is any connectivity
     * @return
     */
    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // With no active network the result is false; otherwise isAvailable decides.
        return (info != null) ? info.isAvailable() : false;
    }
    
    /**
     * getActiveNetworkInfo
     * 
     * @return
     */
    public static NetworkInfo getActiveNetworkInfo() {
        // Uses the static AppContext.context, so that context must be set before any network
        // check.
        ConnectivityManager connMgr = (ConnectivityManager) AppContext.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connMgr.getActiveNetworkInfo();
    }
    
    
    /**
     * isMobileConnected
     * 
     * @return
     */
    public static boolean isMobileConnected() {
        NetworkInfo activeNetInfo = getActiveNetworkInfo();
        // True only when the active network is of mobile type; Wi-Fi or no network gives false.
        return activeNetInfo != null && activeNetInfo.getType() ==
                ConnectivityManager.TYPE_MOBILE;
    }

}
