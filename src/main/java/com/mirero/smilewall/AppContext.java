/*
 * Extends the Android Application to set up process-wide services once at startup and hold state
 * shared across screens. onCreate stores the static context and redirects APP_DIR. It then
 * configures the global ImageLoader, initialises the networking helpers and installs CrashHandler.
 * Last, it restores the user from KVUtil and loads WeChat pay keys from a private
 * SharedPreferences file into welfareData.wechatKeys. Activities register themselves in two lists
 * so that exit or closeActivity can finish them in bulk. CrashHandler reports each uncaught
 * exception to MobclickAgent and appends its stack trace to a size-rotated log file on external
 * storage.
 */
package com.mirero.smilewall;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.mirero.smilewall.bean.entity.UserBean;
import com.mirero.smilewall.bean.mode.entity.DonationCountInfo;
import com.mirero.smilewall.bean.mode.entity.PublicWelfareActivityIntroduce;
import com.mirero.smilewall.net.RequestManager;
import com.mirero.smilewall.pay.wechatpay.WechatPayArguments;
import com.mirero.smilewall.util.AESCrypt;
import com.mirero.smilewall.util.KVUtil;
import com.mirero.smilewall.util.SDCardUtil;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.view.CircleDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class AppContext extends Application {

	/** 用户对象 */
	public UserBean user;

	/** 微信标记Key */
	public static final String SP_WECHAT_FLAG = "wechat";
	/** 微信Key集合配置 */
	public static final String SP_PAY_WECHAT_APP_KEY = "wechatapp_key";
	public static final String SP_PAY_WECHAT_APP_SECRET = "wechatapp_secret";
	public static final String SP_PAY_WECHAT_PARTNER_ID = "wechatpartner_id";
	public static final String SP_PAY_WECHAT_PARTNER_KEY = "wechatpartner_key";

	/** Key SharedPreference文件名 */
	public static final String SP_PAY_KEYS_FILE = "pay_keys";

	public static final String TAG_USER = "user";

	public static final String TAG_PHOTO_PATH = "photo_path";
	/** 本地存储目录 */
	public static String APP_DIR = SDCardUtil.getSDCardRootDirPath() + "/Android/data/" + "com.mirero.smilewall" + "/";
	/** 拍照存储的本地图片名称 */
	public static final String TEMP_PHOTO = APP_DIR + "temp_photo.png";

	/** 抽奖分享用到的图片 */
	public static String LOTTERY_SHARE = SDCardUtil.getSDCardRootDirPath() + "file:///android_asset.lottery_share.jpg";

	public static boolean logOutFlag = false;

	/**
	 * Filled only through addActivity and finished by exit; userCenterActivityList below works the
	 * same way with addUserCenterActivity and closeActivity.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private List<Activity> userCenterActivityList = new LinkedList<Activity>();
	/**
	 * Stays null until onCreate runs, so static callers must not read it earlier.
	 */
	public static Context context;

	/** 用户认证状态 */
	public int user_pic_status = 0;

	public boolean IS_NO_EDITTEXT = false;

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first so that the later startup steps can use the static context.
		context = AppContext.this;
		// TEMP_PHOTO was already built from the SD-card form of APP_DIR when the class loaded, so
		// it keeps that path after this reassignment.
		APP_DIR = CommunityUtils.getCacheDirPath(context);
		// 初始化图片加载器
		initImageLoader(getApplicationContext());

		// 添加联网库实例化对象
		SolleNiaVolley.init(this);
		RequestManager.init(this);

		// Installed after the loader and network setup, so an exception thrown in those earlier
		// steps is not handled by this CrashHandler.
		CrashHandler errorLog = CrashHandler.getInstance();
		errorLog.init(getApplicationContext());

		KVUtil kvUtil = KVUtil.getInstance(AppContext.this);

		// 初始化用户对象
		String uid = kvUtil.getUid();
		// Rebuilds the logged-in user from the uid saved by KVUtil.
		this.user = kvUtil.getUser(uid);

		// welfareData is an instance field initializer, which runs during construction before
		// onCreate, so it is already non-null here.
		loadPayKeys();
	}

	/**
	 * Replaces wechatKeys with a fresh object; any key that was never saved reads back as null.
	 */
	private void loadPayKeys() {
		welfareData.wechatKeys = new WeChatKeys();

		final SharedPreferences prefs = getSharedPreferences(SP_PAY_KEYS_FILE, MODE_PRIVATE);
		welfareData.wechatKeys.APP_KEY = prefs.getString(SP_PAY_WECHAT_APP_KEY, null);
		welfareData.wechatKeys.APP_SECRET = prefs.getString(SP_PAY_WECHAT_APP_SECRET, null);
		welfareData.wechatKeys.PARTNER_ID = prefs.getString(SP_PAY_WECHAT_PARTNER_ID, null);
		welfareData.wechatKeys.PARTNER_KEY = prefs.getString(SP_PAY_WECHAT_PARTNER_KEY, null);
	}

	/**
	 * Updates the saved file and the in-memory keys together, so later loadPayKeys calls and
	 * current readers see the same values; a null argument changes nothing.
	 */
	public void updatePayKeys(WechatPayArguments pay) {
		if (pay != null) {
			final SharedPreferences prefs = getSharedPreferences(SP_PAY_KEYS_FILE, MODE_PRIVATE);
			final SharedPreferences.Editor editor = prefs.edit();

			editor.putString(SP_PAY_WECHAT_APP_KEY, pay.appkey);
			editor.putString(SP_PAY_WECHAT_APP_SECRET, pay.appsecret);
			editor.putString(SP_PAY_WECHAT_PARTNER_ID, pay.parinerid);
			editor.putString(SP_PAY_WECHAT_PARTNER_KEY, pay.partinerkey);
			// commit writes synchronously, so the file is on disk before the in-memory copy
			// changes.
			editor.commit();

			welfareData.wechatKeys.update(pay);
		}
	}

	/** 初始化图片加载器 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);

		// Workers run below normal priority, and LIFO ordering serves the newest request first.
		// Only one size of each image is kept in a 2 MB LRU memory cache, and disk files are named
		// by the MD5 of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				// 线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5加密
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 设置图片下载和显示的工作队列排序
				.writeDebugLogs() // Not necessary in common
				.memoryCache(new LruMemoryCache(2*1024*1024))
				.memoryCacheSize(2*1024*1024)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheSize(50*1024*1024)
				.discCacheFileCount(10000)
				.build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

	}

	/** 图片加载器 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/** 图片默认选项 */
	public DisplayImageOptions imageLoaderDefaultOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.def_img_100) // 设置图片下载期间显示的图片
			.showImageOnFail(R.drawable.def_img_100) // 设置图片Uri为空或是错误的时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.build();

	/** 图片大的加载器--不慎重提醒--从SD卡读取uri中可以加入“file:///”+path路径 */
	public DisplayImageOptions imageLoaderLargeOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.shape_default_white_img) // 设置图片下载期间显示的图片
			.showImageOnFail(R.drawable.shape_default_white_img) // 设置图片Uri为空或是错误的时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.build();

	/** 图片加载器--圆形 */
	public DisplayImageOptions imageLoaderRoundOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_round_avatar) // 设置图片下载期间显示的图片
			.showImageOnFail(R.drawable.default_round_avatar) // 设置图片Uri为空或是错误的时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.displayer(new BitmapDisplayer() { // 设置成圆形图片
				protected final int margin = 0;

				@Override
				public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
					// The displayer only works on ImageView targets; any other ImageAware fails
					// with an exception instead of showing a plain bitmap.
					if (!(imageAware instanceof ImageViewAware)) {
						throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
					}
					imageAware.setImageDrawable(new CircleDrawable(bitmap, 0));
				}
			})
			.build();

	/**
	 * Holds the result of one donation payment, one project per order, so that a later screen can
	 * read it through welfareData.
	 */
	public static class DonationMsg {
		/** 确认过,每次只捐一个项目,订单号、金额、豆数、商品编号 */
		public String payid, money, dates, goodsnum, actid;
		/** 支付结果 */
		public boolean isPaySuccess;
	}

	/** 存储与福利相关的各类数据对象 */
	public static class WelfareData {
		public PublicWelfareActivityIntroduce actInfo;
		public WeChatKeys wechatKeys;
		public String payId = null;
		public ArrayList<String> imageList;
		/** 捐赠消息(成功、失败) */
		public DonationMsg donationMsg = null;
		/** 可获捐赠豆数量消息 */
		public DonationCountInfo donationCountInfo = null;

		public boolean isInviteOk = false;
	}

	/**
	 * APP_ID is a fixed constant shared by every instance; the other four keys come from
	 * SharedPreferences at startup or from server payment arguments through update.
	 */
	public static class WeChatKeys {
		public static final String APP_ID = "YOUR_WECHAT_APP_ID";
		public String APP_SECRET = null;
		public String APP_KEY = null;
		public String PARTNER_ID = null;
		public String PARTNER_KEY = null;

		/**
		 * Copies the four payment fields, keeping the server's own field names (parinerid,
		 * partinerkey); a null argument leaves the current keys untouched.
		 */
		public void update(WechatPayArguments pay) {
			if (pay != null) {
				APP_SECRET = pay.appsecret;
				APP_KEY = pay.appkey;
				PARTNER_ID = pay.parinerid;
				PARTNER_KEY = pay.partinerkey;
			}
		}
	}

	/** 新增一些页面不方便使用接口传参的数据对象 */
	public WelfareData welfareData = new WelfareData();

	/** 存储是否正在跳转更新个人中心View(避免不停点击进行重复跳转)--true: 正在跳转中 */
	public boolean isNeedPersionUpdateView = false;

	/** 新增加解密 加密的算法类对象 */
	public AESCrypt aesCrypt = null;

	/**
	 * Returns the input unchanged when it is null or empty, when AESCrypt cannot be built, or when
	 * encryption throws, so callers cannot tell plaintext from ciphertext by the return alone.
	 */
	public String encrypt(String code) {
		String result = code;

		// AESCrypt is created on the first call; if construction throws, the field stays null and
		// the next call tries again.
		if (aesCrypt == null) {
			try {
				aesCrypt = new AESCrypt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (aesCrypt != null && !TextUtils.isEmpty(code)) {
			try {
				result = aesCrypt.encrypt(code);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Mirrors encrypt: decrypt("") or a failed decryption returns the argument as given.
	 */
	public String decrypt(String code) {
		String result = code;

		if (aesCrypt == null) {
			try {
				aesCrypt = new AESCrypt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (aesCrypt != null && !TextUtils.isEmpty(code)) {
			try {
				result = aesCrypt.decrypt(code);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 添加Activity到容器中
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	/**
	 * 遍历所有Activity并finish
	 */
	public void exit() {
		// Skips activities that are already finishing; entries stay in the list after being
		// finished.
		if (activityList != null && activityList.size() > 0) {

			for (Activity activity : activityList) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
		}
		// The process is killed right after finish is requested, so activity teardown callbacks
		// may not get to run.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * 添加Activity到容器中
	 */
	public void addUserCenterActivity(Activity activity) {
		userCenterActivityList.add(activity);
	}

	public List<Activity> getUserCenterActivityList() {
		return userCenterActivityList;
	}

	/**
	 * 遍历所有Activity并finish
	 */
	public void closeActivity() {
		// Finishes the tracked user-center screens but keeps them in the list, so a later call
		// walks the same entries and skips those already finishing.
		if (userCenterActivityList != null && userCenterActivityList.size() > 0) {

			for (Activity activity : userCenterActivityList) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
		} else {
			return;
		}

	}

	/**
	 * Singleton that wraps the previous default handler: it logs the crash, then passes it on so
	 * the platform still ends the process.
	 */
	public static class CrashHandler implements Thread.UncaughtExceptionHandler {

		/** 系统默认的UncaughtException处理类 */
		private Thread.UncaughtExceptionHandler defaultExceptionHandler;
		/** 该文件用于存储手机的错误日志 */
		private File errorLogFile;
		private static CrashHandler crashHandler;
		private Context mContext;

		private CrashHandler() {
		}

		/**
		 * Lazily creates one shared instance with no locking, so it is meant to be called from the
		 * main thread during startup.
		 */
		public static CrashHandler getInstance() {
			if (crashHandler == null) {
				crashHandler = new CrashHandler();
			}
			return crashHandler;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// Reporting happens even when no previous handler was captured.
			MobclickAgent.reportError(mContext, ex);
			// The file write and the hand-off both happen only if init captured an earlier default
			// handler.
			if (defaultExceptionHandler != null) {
				// 记录日志后交给系统默认的异常处理器来处理
				writeToSdCard(thread, ex);
				defaultExceptionHandler.uncaughtException(thread, ex);
			}
		}

		/**
		 * 记录错误日志到SD卡中的错误日志文件
		 *
		 * @param ex
		 */
		private void writeToSdCard(Thread thread, Throwable ex) {
			// errorLogFile is null until init has run createErrorLogFile, and in that case nothing
			// is written.
			if (errorLogFile != null) {

				// 记录错误信息
				FileOutputStream fos = null;
				PrintWriter pw = null;
				try {
					if (ex != null) {
						try {
							// Opened in append mode, so each crash adds a separator line with a
							// timestamp and the trace after earlier entries.
							fos = new FileOutputStream(errorLogFile, true);
							pw = new PrintWriter(fos);
							pw.print("====================");
							pw.print(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
							pw.println("====================");
							ex.printStackTrace(pw);
							pw.close();
						} finally {
							if (pw != null)
								pw.close();
							if (fos != null)
								fos.close();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 初始化,需要在Applicaiton的onCreate中调用
		 *
		 * @param ctx
		 */
		public void init(Context ctx) {
			// Order matters: mContext must be set before createErrorLogFile reads
			// SharedPreferences, and the old default handler must be read before this one replaces
			// it. Call init once per process, since a second call would capture this handler as
			// its own default.
			mContext = ctx;
			// 创建错误日志文件
			createErrorLogFile();
			// 获取系统默认的UncaughtException处理器
			defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
			// 设置该CrashHandler为系统默认的
			Thread.setDefaultUncaughtExceptionHandler(this);
		}

		/**
		 * 创建错误日志文件 <br>
		 * 1,如果没有上一个日志文件则新建日志文件 <br>
		 * 2,如果已经含有了上一个日志文件,则判断日志文件的大小是否超过了50K <br>
		 * 3,如果超过了50k则创建新日志文件 , 否则还是使用上一个日志文件
		 */
		private void createErrorLogFile() {
			// 错误日志文件目录
			String errorLogDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
					+ "wanda_smilewall" + File.separator + "ErrorLog";

			// 获取上一次错误日志的文件名
			final SharedPreferences prefs = mContext.getSharedPreferences("errorLog", Context.MODE_PRIVATE);
			// The current log's name is kept under "errorData"; a null value means no log has been
			// created yet.
			String lastErroLogName = prefs.getString("errorData", null);
			File dir = null;
			// 如果已经存在了上一次的错误日志
			if (lastErroLogName != null) {
				// 获取上一次错误日志文件
				dir = new File(errorLogDirPath + File.separator + lastErroLogName);
				// The threshold is 50 * 1024 = 51200 bytes. A 60000-byte log starts a new file
				// named by the current milliseconds, and that name is saved; a 30000-byte log
				// keeps being appended to.
				if (getFileSize(dir) >= 50 * 1024) {
					// 获取当前时间的毫秒数
					lastErroLogName = System.currentTimeMillis() + "";
					// 记录上一次的错误日志的文件名字为现在的毫秒数
					prefs.edit().putString("errorData", lastErroLogName).commit();
					// 创建新文件
					dir = new File(errorLogDirPath + File.separator + lastErroLogName);
				} else {
					// 获取上一次错误日志文件 ==> 沿用旧文件
					dir = new File(errorLogDirPath + File.separator + lastErroLogName);
				}
			} else {
				// 获取当前时间的毫秒数
				lastErroLogName = System.currentTimeMillis() + "";
				// 记录上一次的错误日志的文件名字为现在的毫秒数
				prefs.edit().putString("errorData", lastErroLogName).commit();
				// 获取上一次错误日志文件 ==> 创建新文件
				dir = new File(errorLogDirPath + File.separator + lastErroLogName);
			}

			errorLogFile = dir;

			// Creates the ErrorLog directory tree first, because createNewFile fails when the
			// parent is missing.
			if (!dir.exists()) {
				dir.getParentFile().mkdirs();
				try {
					errorLogFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 获取文件的大小
		 *
		 * @param dir
		 * @return
		 */
		private long getFileSize(File dir) {
			// Returns 0 for null, a missing path or a directory, and also when opening or reading
			// fails.
			long size = 0;
			// 如果文件存在并且是一个文件
			if (dir != null && dir.exists() && dir.isFile()) {
				FileInputStream inputStream = null;
				try {
					inputStream = new FileInputStream(dir);
					// For a freshly opened FileInputStream, available() gives the remaining byte
					// count, which here is the whole file length.
					size = inputStream.available();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			return size;
		}

	}
}
