/*
 * Polls a server for push messages and shows each one as a status bar notification. Other code
 * talks to it only through the static action* methods, which send intents that onStartCommand
 * dispatches by action. start() reads the user id and token from private preferences, registers a
 * connectivity receiver, fetches once and arms a one-shot alarm. That alarm delivers
 * ACTION_AUTO_LOAD_DATA, which fetches again and re-arms, so polling runs as a chain of alarms
 * whose period the server can change through the stored interval. stop() undoes all of this. A
 * persisted started flag lets onCreate resume polling in a recreated process.
 */
package com.mirero.smilewall.service.push;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.personal.MessageActivty;
import com.mirero.smilewall.bean.mode.res.PushResponse;
import com.mirero.smilewall.exception.CommunityException;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.RequestManager;
import com.mirero.smilewall.net.WandaRequest;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.util.common.LogUtil;

import com.android.volley.VolleyError;

/**
 * android push 实现类
 */
public class PushService extends Service {

    // constants
    public static final String TAG = "PushService";
    /**
     * This is the first back-off step for retries, 10 seconds. It is also the value loadPushMsg()
     * passes on.
     */
    private static final long DEFAULT_RETRY_INTERVAL = 10 * 1000;
    /**
     * Default in minutes used only when reading the stored interval for comparison in
     * resetKeepAliveInterval.
     */
    private static final int KEEP_ALIVE_DEFAULT_MINUTES = 1;
    /**
     * Caps the doubled retry interval in scheduleRetry at 3 minutes.
     */
    private static final long MAXIMUM_RETRY_INTERVAL = 3 * 60 * 1000;
    private static final long ONE_MINUTE = 60 * 1000;
    /**
     * Preference key for the server-supplied polling interval in minutes. Its only writer is
     * reached with values above 1.
     */
    private static final String KEY_KEEP_ALIVE_INTERVAL_MINUTE = "interval";

    /**
     * Values of the RETRY_EXTRA_TYPE extra that retry() switches on.
     */
    public static final int TYPE_LOAD = 0;
    public static final int TYPE_UPDATE_STATE = 1;

    /**
     * 统一客户端标识 通常为客户端包名（包含Debug）
     */
    public static String CLIENT_ID = "com.mirero.oa.wandapush";
    /**================================= 服务相关ACTION=============================================*/
    /**
     * Service start action
     */
    private static final String ACTION_START = CLIENT_ID + ".START";
    /**
     * Service stop action
     */
    private static final String ACTION_STOP = CLIENT_ID + ".STOP";
    /**
     * Service handle Message action
     */
    private static final String ACTION_LOAD_DATA = CLIENT_ID + ".LOAD_DATA";
    /**
     * Service handle Message Action from schema
     */
    private static final String ACTION_AUTO_LOAD_DATA = CLIENT_ID + ".AUTO_LOAD_DATA";
    /**
     * Service retry
     */
    private static final String ACTION_RETRY = CLIENT_ID + ".RETRY";
    /**
     * Service handle restart
     */
    private static final String ACTION_RESTART = CLIENT_ID + ".RESTART";
    /**================================= 服务相关ACTION=============================================*/

    /**================================= 服务中使用的参数=============================================*/
    //通知栏通知的标题
    public static final String NOTIFY_TITLE = "WanOa";
    //启动服务的类型 START_TYPE_PUBLIC:使用公共账号启动 START_TYPE_CLIENT:使用系统客户端账号登录
    public static final int START_TYPE_PUBLIC = 0;
    public static final int START_TYPE_CLIENT = 1;
    /**================================= 服务中使用的参数=============================================*/

    /**================================= 服务中使用的Prefence Key=============================================*/
    public static final String PREF_KEY_START_TYPE = "startType";
    /**
     * Set true only at the end of a start() that found credentials and false in stop().
     * handleCrashed() reads it to resume after the process is recreated.
     */
    public static final String PREF_KEY_STARTED = "isStarted";
    public static final String PREF_KEY_TOKEN = "token";
    public static final String PREF_KEY_USER_ID = "user_id";
    /**
     * Used only as an intent extra key carrying the start type. The persisted copy goes under
     * PREF_KEY_START_TYPE.
     */
    public static final String PREF_KEY_LAUCH_MODE = "lauch_mode";
    /**================================= 服务中使用的Prefence Key=============================================*/

    /**================================= 服务启动Intent参数=============================================*/
    public static final String INTENT_KEY_DISPATCH_MESSAGE = "dispatchMessage";
    public static final String INTENT_KEY_IS_LAUCHED_BY_NOTIFYCATION = "isLauchedByNotification";
    /**================================= 服务启动Intent参数=============================================*/
    // restart
    public static final String RETRY_EXTRA_TYPE = "retry_type";
    public static final String RETRY_EXTRA_ARGUMENTS = "retry_arguments";
    public static final String RETRY_EXTRA_INTERVAL = "retry_interval";

    /**
     * Source of both notification ids and activity PendingIntent request codes. It is static, so
     * it restarts at 0 in a new process.
     */
    private static int currentId = 0;

    /**
     * 启动上下文
     */
    public Context ctx;
    /**
     * Comes from the last ACTION_START intent, or is restored from preferences by handleCrashed().
     */
    private int startType;

    /**
     * Credentials sent with every push request. start() fills them from preferences each time it
     * runs.
     */
    private String uid;
    private String token;
    private String vid;

    /**
     * Created in initAttrs(), which onCreate runs before anything else reads preferences.
     */
    private SharedPreferences prefs;
    private NotificationManager notifyMgr;

    /**
     * Registered by start() and removed by stop(). On reconnect it cancels and re-arms the wake-up
     * alarm, so the next fetch is one interval from now. On loss it cancels both the wake-up and
     * the retry alarms, so neither fires while offline.
     */
    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean hasConnectivity = CommunityUtils.isNetworkConnected();
            log("== connectivity state changed === >>> connected ? " + hasConnectivity);
            if (hasConnectivity) {
                cancelAutoWakeUp();
                schemaAutoWakeUp();
            } else {
                cancelAutoWakeUp();
                cancelRetry();
            }
        }
    };

    /************************************************************************
     ******************************Public Api*******************************
     ***********************************************************************/
    /**
     * pushSerivce 入口
     *
     * @param ctx
     * @param vid
     * @param token
     */
    public static void actionStart(Context ctx, int startType, String vid,
                                   String token) {
        // Delegates with outer set to false, so no extra intent flag is added.
        actionStart(ctx, startType, vid, token, false);
    }

    /**
     * PushService入口
     *
     * @param startType push启动方式 : 公共账户 or 系统客户端登陆
     * @param vid       用户ID
     * @param token     对应用户的TOKEN
     * @param outer     是否为非本项目调用
     */
    public static void actionStart(Context ctx, int startType, String vid, String token, boolean outer) {
        Intent i = new Intent(ctx, PushService.class);
        // Credentials travel as extras. Only the ACTION_START branch of onStartCommand copies them
        // into preferences.
        i.putExtra(PREF_KEY_USER_ID, vid);
        i.putExtra(PREF_KEY_TOKEN, token);
        i.putExtra(PREF_KEY_LAUCH_MODE, startType);
        i.setAction(ACTION_START);
        if (outer) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startService(i);
    }

    /**
     * 关闭服务
     *
     * @param ctx
     */
    public static void actionStop(Context ctx) {
        Intent i = new Intent(ctx, PushService.class);
        i.setAction(ACTION_STOP);
        // Stopping also goes through startService, so the running instance gets ACTION_STOP in
        // onStartCommand and tears down before calling stopSelf().
        ctx.startService(i);
    }

    /**
     * 主动加载消息
     *
     * @param ctx
     */
    public static void actionLoad(Context ctx) {
        Intent i = new Intent(ctx, PushService.class);
        // This triggers a single fetch and leaves the alarm chain untouched.
        i.setAction(ACTION_LOAD_DATA);
        ctx.startService(i);
    }

    /**
     * 重新登陆
     *
     * @param ctx
     * @param args
     */
    public static void actionRestart(Context ctx, int startType, String... args) {
        Intent i = new Intent(ctx, PushService.class);
        i.putExtra(PREF_KEY_LAUCH_MODE, startType);
        if (null != args) {
            // Credentials are taken only when exactly two args are given, user id first and token
            // second. Any other count keeps the stored ones. For example, actionRestart(ctx, type)
            // restarts polling for the previous user.
            if (args.length == 2) {
                i.putExtra(PREF_KEY_USER_ID, args[0]);
                i.putExtra(PREF_KEY_TOKEN, args[1]);
            }
        }
        i.setAction(ACTION_RESTART);
        ctx.startService(i);
    }
    /************************************************************************
     ******************************Public Api*******************************
     ***********************************************************************/

    /************************************************************************
     ******************************Android Api******************************
     ***********************************************************************/
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "== service onCreate ==");
        //初始化信息
        initAttrs();

        // retry
        handleCrashed();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("== server onStartCommand == >> is intent null ? " + (null == intent));
        //当由于服务重启 intent可以为null
        if (null == intent) {
            // A sticky restart delivers a null intent, so there is nothing to dispatch. Recovery
            // was already handled by handleCrashed() in onCreate.
            return super.onStartCommand(intent, flags, startId);
        }
        // Actions are compared exactly. Any other action falls through and only START_STICKY is
        // returned.
        if (intent.getAction().equals(ACTION_STOP)) {
            stop();
            // stop() clears the started flag first, so onDestroy, which checks that flag, does not
            // run stop() a second time.
            this.stopSelf();
        } else if (intent.getAction().equals(ACTION_START)) {
            String uid = intent.getStringExtra(PREF_KEY_USER_ID);
            String token = intent.getStringExtra(PREF_KEY_TOKEN);
            this.startType = intent.getIntExtra(PREF_KEY_LAUCH_MODE, START_TYPE_PUBLIC);
            // Stored before start(), which reads these values, and read again by crash
            // recovery in a new process.
            prefs.edit().putInt(PREF_KEY_START_TYPE, startType).putString(PREF_KEY_USER_ID, uid).
                    putString(PREF_KEY_TOKEN, token).commit();
            start();
        } else if (intent.getAction().equals(ACTION_LOAD_DATA)) {
            loadPushMsg();
        } else if (intent.getAction().equals(ACTION_AUTO_LOAD_DATA)) {
            // The wake-up alarms are one-shot, so this is the only place that keeps the chain
            // going. ACTION_LOAD_DATA deliberately does not re-arm.
            loadPushMsg();
            //主动拉取消息后必须再次调用定时器执行任务
            schemaAutoWakeUp();
        } else if (intent.getAction().equals(ACTION_RETRY)) {
            // check connection before retry
            if (CommunityUtils.isNetworkConnected()) {
                // While offline the retry is dropped, and no new retry is scheduled here.
                retry(intent);
            }
        } else if (intent.getAction().equals(ACTION_RESTART)) {
            //停止PushService
            stop();
            // New credentials, when given, are stored for start() to read.
            if (intent.hasExtra(PREF_KEY_USER_ID)) {
                // Only the user id extra is checked. If the token extra is missing, the token is
                // stored as null, and start() then logs an error and returns without polling.
                prefs.edit().putString(PREF_KEY_USER_ID, intent.getStringExtra(PREF_KEY_USER_ID)).
                        putString(PREF_KEY_TOKEN, intent.getStringExtra(PREF_KEY_TOKEN)).commit();
            }
            //启动PushService
            start();
        }
        //确保永远运行
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "== service onDestroy ==");
        // Teardown happens only while the service is marked started. Because stop() clears the
        // flag, a later process will not resume.
        if (isServiceStarted()) {
            stop();
        }
    }
    /************************************************************************
     ******************************Android Api******************************
     ***********************************************************************/

    /************************************************************************
     ***************************Private Method******************************
     **********************************************************************/
    /**
     * 崩溃后 解析服务配置参数 恢复服务
     */
    private void handleCrashed() {
        // stop() runs before start() to clear any alarms left by the previous process and reset
        // the flag. start() sets the flag again only if stored credentials exist.
        if (isServiceStarted()) {
            log("... handleCrashedService ...");
            // This restores the start type that the ACTION_START branch saved before the process
            // ended.
            this.startType = prefs.getInt(PREF_KEY_START_TYPE, START_TYPE_PUBLIC);
            stop();
            start();
        }
    }

    /**
     * 服务是否已经启动
     */
    private boolean isServiceStarted() {
        // The default is false, so with no stored flag onCreate does not resume.
        return prefs.getBoolean(PREF_KEY_STARTED, false);
    }

    /**
     * 保存服务启动$停止状态
     *
     * @param started
     */
    private void saveServiceStatus(boolean started) {
        // commit() writes synchronously, so the flag is stored before the method returns.
        prefs.edit().putBoolean(PREF_KEY_STARTED, started).commit();
    }

    private void retry(Intent intent) {
        // A missing type yields -1, which matches neither branch, so nothing runs.
        int what = intent.getIntExtra(RETRY_EXTRA_TYPE, -1);
        log("retry start");
        // Interval carried by the retry alarm, or 10 seconds when the extra is absent.
        long interval = intent.getLongExtra(RETRY_EXTRA_INTERVAL, DEFAULT_RETRY_INTERVAL);
        if (what == TYPE_LOAD) {
            loadPushMsg(interval);
        } else if (what == TYPE_UPDATE_STATE) {
            intent.getStringExtra(RETRY_EXTRA_ARGUMENTS);
        }
    }

    private void initAttrs() {
        ctx = this;
        // One private preferences file named after TAG holds the credentials, start type, started
        // flag and polling interval.
        prefs = this.getSharedPreferences(TAG, MODE_PRIVATE);
        notifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private static void log(String message) {
        LogUtil.i(TAG, message);
    }

    /**
     * The uid and token fields are loaded from prefs on every start, so a start or restart with
     * new credentials polls for the new user.
     */
    private void start() {
        log("start service...");

        // load uid and token from perference
        uid = prefs.getString(PREF_KEY_USER_ID, null);
        token = prefs.getString(PREF_KEY_TOKEN, null);

        // Without both values nothing is registered or scheduled and the started flag is not set.
        // For example, a restart with no stored token leaves polling off.
        if (uid == null || token == null) {
            LogUtil.e(TAG, "error uid or token is null!!!");
            return;
        }
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver can fire right after
        // registering. That cancels and re-arms the same wake-up alarm.
        registerReceiver(mConnectivityChanged, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        loadPushMsg();

        schemaAutoWakeUp();

        // Set last, so the flag is true only after a complete start.
        saveServiceStatus(true);

    }

    private void stop() {
        log("stop service...");
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example after a start() that returned early. That case is swallowed
            // here.
            unregisterReceiver(mConnectivityChanged);
        } catch (Exception e) {
        }

        cancelRetry();

        cancelAutoWakeUp();

        // Cleared so that the next onCreate does not resume polling.
        saveServiceStatus(false);
    }

    private void loadPushMsg() {
        loadPushMsg(DEFAULT_RETRY_INTERVAL);
    }

    private long lastLoadTime = 0;

    /**
     * The request is built with the current uid and token and queued on RequestManager tagged with
     * this service. The result arrives later in the listener, so this method returns before any
     * notification is shown.
     */
    private void loadPushMsg(long retryInterval) {

        log("loading message...");
        WandaRequest req = RequestApi.getPushRequest(uid, token,
                new AbsTypedRequestListener<PushResponse>(PushResponse.class) {
                    @Override
                    public void onSuccess(PushResponse response) {
                        if (null != response) {
                            if (response.isOk()) {
                                // Only responses that report ok reach here. showNotification
                                // ignores null data.
                                showNotification(response.data);
                                if (response.interval != null) {
                                    try {
                                        // The server sends minutes as text. For example, "5"
                                        // becomes 5 and is stored, so the next schemaAutoWakeUp
                                        // waits 300000 ms. "1" or "0" keep the stored value, and
                                        // "abc" throws and is only logged.
                                        int interval = Integer.parseInt(response.interval);
                                        if (interval > 1) {
                                            resetKeepAliveInterval(interval);
                                        }
                                    } catch (Throwable e) {
                                        LogUtil.e("interval error " + e.getMessage());
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Failures are only logged. The alarm chain still fires the next fetch.
                        LogUtil.e("response error!" + (null == error ? "" : error.getMessage()));
                    }

                });
        RequestManager.addRequest(req, this);

    }

    /**
     * 更新消息状态
     *
     * @param retryInterval
     */
    @Deprecated
    private void updatePushMsgFlag(long retryInterval, String msgId) throws CommunityException {
        throw new CommunityException();
    }

    /**
     * 客户端定时收取消息
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void schemaAutoWakeUp() {
        // The delay is the stored minutes times ONE_MINUTE when above 1, else one minute. For
        // example, stored 3 gives 180000 ms, and nothing stored gives 60000 ms.
        long interval = ONE_MINUTE;
        int intervalI = prefs.getInt(KEY_KEEP_ALIVE_INTERVAL_MINUTE, 0);
        if (intervalI > 1) {
            interval = intervalI * ONE_MINUTE;
            LogUtil.i(TAG, "push interval change >>> " + interval);
        }
        log("schemaAutoWakeUp... >>> inverval: " + interval);
        Intent it = new Intent();
        it.setClass(this, PushService.class);
        it.setAction(ACTION_AUTO_LOAD_DATA);
        // Same class, action and request code 0 as in cancelAutoWakeUp. The call returns the
        // existing PendingIntent, and setting an alarm with it replaces the earlier alarm instead
        // of adding a second one.
        PendingIntent pi = PendingIntent.getService(this, 0, it, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // From KitKat on, set() may be deferred and batched, so setExact is used to keep the
        // polling period.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pi);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pi);
        }
    }

    private void resetKeepAliveInterval(int intervalMintues) {
        // The store is written only when the value differs from the current one (default 1), so
        // repeated equal responses cause no disk write.
        int recIntervalMintues = prefs.getInt(KEY_KEEP_ALIVE_INTERVAL_MINUTE, KEEP_ALIVE_DEFAULT_MINUTES);
        if (intervalMintues != recIntervalMintues) {
            prefs.edit().putInt(KEY_KEEP_ALIVE_INTERVAL_MINUTE, intervalMintues).commit();
        }
    }

    private void cancelAutoWakeUp() {
        // check alarm
        Intent it = new Intent();
        it.setClass(this, PushService.class);
        it.setAction(ACTION_AUTO_LOAD_DATA);
        // Must equal the PendingIntent built in schemaAutoWakeUp. Matching uses class, action and
        // request code, not extras.
        PendingIntent pi = PendingIntent.getService(this, 0, it, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);
        log("finish load message schema");
    }


    // retry

    /**
     * 出现错误后再次启用定时拉取消息任务
     *
     * @param currentInterval
     */
    private void scheduleRetry(long currentInterval, int what, String arguments) {
        // Doubles the previous interval up to the cap. For example, 10000 becomes 20000 ms, 120000
        // becomes 180000, and 180000 stays 180000.
        long interval = Math.min(currentInterval * 2, MAXIMUM_RETRY_INTERVAL);
        long now = System.currentTimeMillis();

        log("schedule reconnect, interval " + interval);

        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(ACTION_RETRY);
        i.putExtra(RETRY_EXTRA_TYPE, what);
        i.putExtra(RETRY_EXTRA_INTERVAL, interval);
        if (arguments != null)
            i.putExtra(RETRY_EXTRA_ARGUMENTS, arguments);

        // This shares request code 0 with the wake-up alarm but uses a different action, so the
        // two alarms do not replace or cancel each other.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);

    }

    /**
     * 取消重新获取任务
     */
    private void cancelRetry() {
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(ACTION_RETRY);
        // Built from the same class and action as scheduleRetry. Extras play no part in matching,
        // so this cancels whichever retry is pending.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }

    /**
     * 在手机通知栏显示消息
     *
     * @param msg 待显示的消息实体类
     */
    private void showNotification(PushResponse.PushMessage msg) {
        // Null data, such as an ok response with no message, shows nothing.
        if (null != msg) {
            log("show notifycation ");
            Notification n = new Notification();
            n.flags |= Notification.FLAG_SHOW_LIGHTS;
            //点击后自动消失
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            n.defaults = Notification.DEFAULT_LIGHTS;
            n.icon = R.drawable.ic_launcher;
            try {
                // The message time is read as epoch milliseconds. A null or non-numeric value
                // throws and falls back to the current time.
                n.when = Long.parseLong(msg.time);
            } catch (Throwable e) {
                n.when = System.currentTimeMillis();
            }
            // The post-increment gives each message its own id, so new notifications stack instead
            // of replacing each other.
            final int notificationId = currentId++;

            Intent it = new Intent(this, MessageActivty.class);
            it.putExtra("start_from_push", true);
            it.putExtra("uid", uid);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Using the id as request code gives each notification its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes the extras, such as uid, if a code is reused after the
            // counter restarts.
            PendingIntent pending = PendingIntent.getActivity(this, notificationId, it, PendingIntent.FLAG_UPDATE_CURRENT);
            n.setLatestEventInfo(this, getString(R.string.app_name), msg.title, pending);
            notifyMgr.notify(notificationId, n);
        }

    }

    /**
     * Parcelable holder for a message id, url and text, rebuilt through CREATOR.
     */
    public static class PushMessageItemBean implements Parcelable {

        private String message;
        private String url;
        private int messageId;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getMessageId() {
            return messageId;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match readFromParcel: id, then url, then message. Changing one
            // side alone would put values into the wrong fields.
            dest.writeInt(messageId);
            dest.writeString(url);
            dest.writeString(message);
        }

        public void readFromParcel(Parcel src, int flags) {
            messageId = src.readInt();
            url = src.readString();
            message = src.readString();
        }

        public static final Creator<PushMessageItemBean> CREATOR = new Creator<PushMessageItemBean>() {
            @Override
            public PushMessageItemBean createFromParcel(Parcel source) {
                PushMessageItemBean msg = new PushMessageItemBean();
                // readFromParcel does not look at its flags argument, so -1 has no effect.
                msg.readFromParcel(source, -1);
                return msg;
            }

            @Override
            public PushMessageItemBean[] newArray(int size) {
                return new PushMessageItemBean[size];
            }
        };
    }

    /**
     * Plain holder for an int interval with a getter and setter.
     */
    public static class PushMessageBean {
        private int interval;

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }
    }

}
