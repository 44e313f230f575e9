/*
 * Logging front end: text messages go to LogUtil's info output, while exceptions are both appended
 * as timestamped text to a file named "log" under AppContext.APP_DIR and sent to LogUtil.e. Null
 * or empty messages are dropped before reaching LogUtil. writeLog(String, String) is public, so
 * callers can also append plain records to the same file.
 */
package com.mirero.smilewall.util.common;

import android.text.TextUtils;

import com.mirero.smilewall.AppContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Log
{

    /**
     * *************************************************
     * 功能描述：
     * 参数说明：  @param cls
     * 参数说明：  @param msg
     */
    public static void log(Class<?> cls, String msg)
    {
        if (!TextUtils.isEmpty(msg))
        {
            // Uses the class's simple name as the tag.
            String tag = cls.getSimpleName();
            LogUtil.i(tag, msg);
        }
    }

    /**
     * *************************************************
     * 功能描述：
     * 参数说明：  @param tag
     * 参数说明：  @param msg
     */
    public static void log(String tag, String msg)
    {
        if (!TextUtils.isEmpty(msg))
        {
            LogUtil.i(tag, msg);
        }
    }

    /**
     * *************************************************
     * 功能描述：
     * 参数说明：  @param tag
     * 参数说明：  @param e
     */
    public static void log(String tag, Exception e)
    {
    	// The file record is written first, then the exception goes to logcat through LogUtil.e.
    	writeLog(tag, e);
        LogUtil.e(tag, e);
    }

    private static void writeLog(String tag, Exception e)
    {
        StackTraceElement[] errors = e.getStackTrace();
        // The record begins with the exception message, or a fixed placeholder when the message is
        // null or empty, followed by one stack frame per tab-indented line.
        StringBuilder sb = new StringBuilder(TextUtils.isEmpty(e.getMessage()) ? "未知错误！" : e.getMessage() + "\n\t");

        for (StackTraceElement error : errors)
        {
            sb.append(error.toString());
            sb.append("\n\t");
        }
        writeLog(tag, sb.toString());
    }

    public static void writeLog(String tag, String content)
    {
        File dir = new File(AppContext.APP_DIR);
        if (!(dir.exists() && dir.isDirectory()))
        {
            // mkdir creates only the last directory level, so the parent of APP_DIR must already
            // exist.
            dir.mkdir();
        }
        File logFile = new File(AppContext.APP_DIR + "log");
        boolean append = true;
        long len = logFile.length();
        FileOutputStream logFOS = null;
        try
        {
            // Works as a rough size cap: once the file exceeds 10 * 1024 = 10240 bytes, the next
            // record truncates it and starts over; a missing file has length 0 and is appended to.
            if (len > 1024 * 10)
            {
                append = false;
            }
            logFOS = new FileOutputStream(AppContext.APP_DIR + "log", append);

            // Each record is a newline, the timestamp from getCurDateTimeStr, the tag, and then
            // the content on a new tab-indented line.
            String logbuf = "\n" + CommunityUtils.getCurDateTimeStr() + "\t:" + tag + "\t:" + "\n\t" + content;
            ByteArrayInputStream bais = new ByteArrayInputStream(logbuf.getBytes());
            byte[] buf = new byte[1024];

            int n;

            while ((n = bais.read(buf)) != -1)
            {
                logFOS.write(buf, 0, n);
            }

            logFOS.flush();
            logFOS.close();
            bais.close();
        }
        catch (Exception e)
        {
            // Write failures are only printed; the caller receives no indication.
            e.printStackTrace();
        }
        finally
        {
            // Closing again here releases the stream even when an exception skips the close inside
            // the try.
            if (logFOS != null)
            {
                try
                {
                    logFOS.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

}
