package com.mirero.smilewall.util.common;

import android.util.Log;

/**
 * 日志处理工具类, 在开发中只要导入该工具类, 就能拥有便捷打印的方法.
 * 
 * Usage: 此类中, 错误信息参数排列在最后. 若需打印错误信息, 则第二个参数位置应传入null, 此处最好使用预留出TAG常量.
 * 若无需打印错误信息, 则第二个参数位置应传入信息格式化模板, 以便调用String.format()函数格式化第三个和之后的参数.
 * 
 * 譬如需要打印一个错误:
 * LogUtil.e(null, e);
 * 又或者:
 * MyApp.TAG代指一个常量标签值.
 * LogUtil.e(MyApp.TAG, e);
 * 
 * 又譬如需要打印信息:
 * 
 * LogUtil.d(MyApp.TAG, "Hello, %s", "World!");
 * LogUtil.i("Hello, %s, Applcation is here!", "World");
 * 
 * 另外, 默认只打印错误日志.
 * 对于需要打印全部Log的版本, 请使用:
 * LogUtil.debugMode();
 * 控制.
 * 
 * @hide
 */

public final class LogUtil
{

    /**
     * 禁止实例化
     */
    private LogUtil()
    {
    }

    /**
     * 默认标签名称, 当无法指定标签的时候, 使用该常量.
     */
    public static final String TAG = "APP_LOG";

    /**
     * 错误信息+堆栈回溯兼容模板.
     */
    private static final String LOG_FORMAT = "%1$s\n%2$s";

    /**
     * 是否禁用. 默认为禁用.
     * (禁用时只打印错误信息.)
     */
    private static volatile boolean DISABLED = true;

    /**
     * 将“禁用”状态改为“开启”状态.
     */
    public static void debugMode()
    {
        // volatile, so a switch made on one thread is seen by later calls on any thread. Nothing
        // switches it back.
        DISABLED = false;
    }

    // 以下为实际的打印日志工具方法============================================
    /**
     * Send a DEBUG log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param message
     *            A format string describe log message contents.
     * @param args
     *            The format string arguments.
     */
    public static void d(final String tag, final String message, final Object... args)
    {
        // Prints only after debugMode(); ERROR is the only level printed otherwise.
        log(tag, Log.DEBUG, null, message, args);
    }

    /**
     * Send an INFO log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param message
     *            A format string describe log message contents.
     * @param args
     *            The format string arguments.
     */
    public static void i(final String tag, final String message, final Object... args)
    {
        log(tag, Log.INFO, null, message, args);
    }

    /**
     * Send an WARN log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param message
     *            A format string describe log message contents.
     * @param args
     *            The format string arguments.
     */
    public static void w(final String tag, final String message, final Object... args)
    {
        log(tag, Log.WARN, null, message, args);
    }

    /**
     * Send an ERROR log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param ex
     *            An exception to log
     */
    public static void e(final String tag, final Throwable ex)
    {
        // No message and an empty args array, so no formatting happens and the exception's own
        // message heads the output.
        log(tag, Log.ERROR, ex, null);
    }

    /**
     * Send an ERROR log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param message
     *            A format string describe log message contents.
     * @param args
     *            The format string arguments.
     */
    public static void e(final String tag, final String message, final Object... args)
    {
        log(tag, Log.ERROR, null, message, args);
    }

    /**
     * Send an ERROR log message.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param ex
     *            An exception to log
     * @param message
     *            A format string describe log message contents.
     * @param args
     *            The format string arguments.
     */
    public static void e(final String tag, final Throwable ex, final String message, final Object... args)
    {
        log(tag, Log.ERROR, ex, message, args);
    }

    // 以下为无标签便捷方法具体实现============================================
    /**
     * Send a DEBUG log message.
     * 
     * @param message
     *            A format string describe log message contents.
     * @param args
     *            The format string arguments.
     */
    public static void d(final String message, final Object... args)
    {
        log(TAG, Log.DEBUG, null, message, args);
    }

    /**
     * Send an INFO log message.
     * 
     * @param message
     *            A format string describe log message contents.
     * @param args
     *            The format string arguments.
     */
    public static void i(final String message, final Object... args)
    {
        // A call with two String arguments binds to i(tag, message, args), not here. This overload
        // needs no second argument or a non-String one.
        log(TAG, Log.INFO, null, message, args);
    }

    /**
     * Send an WARN log message.
     * 
     * @param message
     *            A format string describe log message contents.
     * @param args
     *            The format string arguments.
     */
    public static void w(final String message, final Object... args)
    {
        log(TAG, Log.WARN, null, message, args);
    }

    /**
     * Send an ERROR log message.
     * 
     * @param ex
     *            An exception to log
     */
    public static void e(final Throwable ex)
    {
        log(TAG, Log.ERROR, ex, null);
    }

    /**
     * Send an ERROR log message.
     * 
     * @param message
     *            A format string describe log message contents.
     * @param args
     *            The format string arguments.
     */
    public static void e(final String message, final Object... args)
    {
        log(TAG, Log.ERROR, null, message, args);
    }

    /**
     * Send an ERROR log message.
     * 
     * @param ex
     *            An exception to log
     * @param message
     *            A format string describe log message contents.
     * @param args
     *            The format string arguments.
     */
    public static void e(final Throwable ex, final String message, final Object... args)
    {
        log(TAG, Log.ERROR, ex, message, args);
    }


    /**
     * 具体实现打印方法, 对Log方法进行封装, 加入参数处理功能, 异常可打印.
     * 
     * @param tag
     *            Logcat标记
     * @param priority
     *            Log等级
     * @param ex
     *            打印异常对象
     * @param message
     *            格式化模板 / 错误信息
     * @param args
     *            格式化对象
     */
    private static void log(final String tag, final int priority,
            final Throwable ex, final String message, final Object... args)
    {
        // 若未禁用, 或者日志级别为ERROR, 执行打印.
        if (!DISABLED || priority == Log.ERROR)
        {
            // 若指定了参数, 那么打印模板为第一个参数
            String trueMessage = message;
            // Formats only when args are given. Without args a "%" is printed literally; with
            // args, a bad template throws IllegalFormatException.
            if (args.length > 0 && message != null)
            {
                trueMessage = String.format(message, args);
            }
            String trueLog;
            // With an exception, the output is the message, or the exception's message if none,
            // then a newline and the stack trace.
            if (ex == null)
            {
                trueLog = trueMessage;
            }
            else
            {
                // 记录异常来源
                String logMessage = trueMessage == null ? ex.getMessage() : trueMessage;
                // 记录堆栈
                String logBody = Log.getStackTraceString(ex);
                // 拼接返回字符串
                trueLog = String.format(LOG_FORMAT, logMessage, logBody);
            }
            // 打印
            Log.println(priority, tag, trueLog);
        }
    }
}
