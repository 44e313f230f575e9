/*
 * Checks the server for a newer app version, shows an upgrade prompt, downloads the package on a
 * worker thread and hands it to the system installer. On the first resume after creation, when
 * cancelable is false, checkVersion runs a network request whose result goes to the subclass's
 * afterCheckVersion. That method can persist it with saveNewVersionInfo and prompt with
 * showUpdateDialog. Other resumes rebuild the prompt from the saved JSON through
 * isNeedShowUpdateDialog. Accepting the prompt starts downNewVersion, whose Downloader posts
 * length, progress, completion and failure messages to handler, which updates the dialog and
 * launches the installer.
 */
package com.mirero.smilewall.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.entity.CheckVersionEntity;
import com.mirero.smilewall.bean.mode.res.CheckVersionResult;
import com.mirero.smilewall.dialog.CustomAlertDialog;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.util.net.Downloader;

import java.io.File;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public abstract class BaseVersionActivity extends BaseActivity {
	
	/**
	 * When true, the first resume skips the network check and, like every later resume, only
	 * re-prompts from saved must-update info.
	 */
	protected boolean cancelable  = false;

	/**
	 * Message codes handed to Downloader.setHandler and matched in handler.handleMessage.
	 */
	private static final int WHAT_FILE_LENGTH = 0x00;
	private static final int WHAT_UPDATE_PROGRESS = 0x01;
	private static final int WHAT_COMPLETE = 0x02;
	private static final int WHAT_FAIL = 0x03;

	/**
	 * Set by the WHAT_FILE_LENGTH message and used as the divisor for every progress percentage.
	 */
	private long fileLength;
	private int progress;
	private Downloader loader;
	private CustomAlertDialog updateDialog;

	private boolean cancelDown = false;

	/**
	 * Reset in onCreate, so the network check runs at most once per activity instance.
	 */
	private int resumeTimes = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resumeTimes = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!cancelable && resumeTimes == 0){
			checkVersion();
		}else{
			String versionNameMustUpdate = getSaveStringData("sp_new_version_name_must_update", "");
			isNeedShowUpdateDialog(versionNameMustUpdate);
		}
		resumeTimes ++;
	}
	
	/**
	 * Returns true only if the name is non-empty, newer than the installed version and saved info
	 * JSON exists. An empty must-update name therefore never prompts.
	 */
	protected boolean isNeedShowUpdateDialog(String newVersionName){
		String curVersionName = CommunityUtils.getVersionName();
		if(!TextUtils.isEmpty(newVersionName) && isNewVersion(newVersionName, curVersionName) ){
			String updateInfoStr = getSaveStringData("sp_new_version_info", "");
			if(!TextUtils.isEmpty(updateInfoStr)){
				CheckVersionEntity result = new Gson().fromJson(updateInfoStr, CheckVersionEntity.class);
				showUpdateDialog(result);
				return true;
			}
		}
		return false;
	}

	protected final void checkVersion() {
		// 检测网络
		accreditConnect(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showLoadingDialog();
				requestData();
			}
		}, null);
	}

	private void requestData() {
		Request<?> request = RequestApi.getCheckVersion(new AbsTypedRequestListener<CheckVersionResult>(CheckVersionResult.class) {

			@Override
			public void onSuccess(CheckVersionResult response) {
				dismissLoadingDialog();
				// A null or not-ok response is reported through the failure dialog, with a null
				// response passed as is.
				if (response != null && response.isOk()) {
					afterCheckVersion(response.data);
				} else {
					dealFailMsgByDialog( "版本检测", response, false );
				}
			}

			@Override
			public void onError(VolleyError error) {
				dismissLoadingDialog();
				dealErrorMsgByDialog("版本检测", error, false );
			}
			
		});
		executeRequest(request);
	}
	
	/**
	 * 子类可对结果有个性化处理
	 * 
	 * @param result
	 */
	protected abstract void afterCheckVersion(final CheckVersionEntity result);
	
	/**
	 * 保存新版本升级信息
	 * @param result
	 */
	protected final void saveNewVersionInfo(final CheckVersionEntity result) {
		saveData("sp_new_version_info", new Gson().toJson(result));
		saveData("sp_new_version_name", result.version);
		// An upgrade value of "1" records the version as must-update so later resumes re-prompt.
		// Any other value clears that record.
		if(result.upgrade.equals("1")){
			saveData("sp_new_version_name_must_update", result.version);
		}else {
			saveData("sp_new_version_name_must_update", "");
		}
	}

	/**
	 * 显示升级提示框
	 * 
	 * @param result
	 */
	protected final void showUpdateDialog(final CheckVersionEntity result) {
		// Keeps repeated checks or resumes from stacking a second prompt over a visible one.
		if(updateDialog != null && updateDialog.isShowing()){
			return;
		}
		updateDialog = showAlertDialog("最新版本" + "\t" + result.version, 
				!TextUtils.isEmpty(result.describe) && !TextUtils.isEmpty(result.describe.trim()) ? result.describe.trim()
				: "是否更新至最新版本？", 
				result.upgrade.equals("1") ? new String[]{"更新", "重新检测"} : new String[]{"更新", "下次", "重新检测"},
						new CustomAlertDialog.DialogButtonClickListener() {

					@Override
					public void positiveButtonClick() {
						downNewVersion(result);
					}

					@Override
					public void neutralButtonClick() {
						// The "1" case has no "下次" choice, and only there does the neutral button
						// re-run the check.
						if(result.upgrade.equals("1")){
							checkVersion();
						}
					}

					@Override
					public void negativeButtonClick() {
						checkVersion();
					}

				});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_FILE_LENGTH:
				fileLength = (Long) msg.obj;
				break;
			case WHAT_UPDATE_PROGRESS:
				// Progress is the running sum of each message's arg1, divided in float so it isn't
				// truncated. With fileLength 2,000,000 and progress 500,000 the text reads
				// "25.00%".
				progress += msg.arg1;
				float value = progress;
				updateDialog
						.updateMessage("\t" + "已下载：" + String.format("%.2f", (value / fileLength) * 100) + "%");
				break;
			case WHAT_COMPLETE:
				// After the user cancels, a late completion neither dismisses anything nor opens
				// the file.
				if (!cancelDown) {
					if (updateDialog != null && !isFinishing() && updateDialog.isShowing()) {
						updateDialog.dismiss();
					}
					openFile();
				}
				break;
			case WHAT_FAIL:
				if (updateDialog != null && !isFinishing() && updateDialog.isShowing()) {
					updateDialog.dismiss();
				}
				showConfirmDialog("下载失败！");
				break;
			}
		};
	};
	
	/**
	 * 更新最新
	 * 
	 * @param result
	 */
	private void downNewVersion(final CheckVersionEntity result) {
		loader = new Downloader();
		cancelDown = false;
		// Only a non-"1" upgrade gets a wait dialog with a cancel action.
		if(result.upgrade.equals("1")){
			updateDialog = showWaitDialog("\t" + "已下载：0%");
		}else{
			updateDialog = showWaitDialog("\t" + "已下载：0%", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loader.cancel();
					cancelDown = true;
					showConfirmDialog("下载已取消！");
				}
			});
		}
		new Thread() {
			@Override
			public void run() {
				try {
					loader.setHandler(handler, WHAT_FILE_LENGTH, WHAT_UPDATE_PROGRESS, WHAT_COMPLETE, WHAT_FAIL);
					progress = 0;
					String fileName = getString(R.string.app_name) 
							+ "_"+ result.version + ".apk";
					// A version containing a path separator makes the built name differ from its
					// last path element, so the file can't land outside APP_DIR. Any exception
					// here or in download posts WHAT_FAIL.
					if (!new File(fileName).getName().equals(fileName)) {
						throw new IllegalArgumentException("invalid version: " + result.version);
					}
					String filePath = AppContext.APP_DIR + fileName;
					// Read later by openFile when WHAT_COMPLETE arrives.
					apkPath = filePath;
					String downUrl = CommunityUtils.encodeChineseUrl(result.downurl);
					loader.download(filePath, downUrl);
				} catch (Exception e) {
					handler.sendEmptyMessage(WHAT_FAIL);
				}
			}
		}.start();
	}
	
	private String apkPath;
	private void openFile() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file:///" + apkPath), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * Compares dot-separated numeric parts left to right, with missing current parts counted as 0.
	 * "1.2.10" against "1.2.9" gives true at the third part. "1.2" against "1.2.1" gives false,
	 * because the loop stops after newVersion's parts. A non-numeric part throws
	 * NumberFormatException.
	 */
	protected boolean isNewVersion(String newVersion, String curVersion) {
		boolean isNew = false;
		String[] newVersionArr = TextUtils.split(newVersion, "[\\.]");
		String[] curVersionArr = TextUtils.split(curVersion, "[\\.]");

		for (int i = 0, len = newVersionArr.length; i < len; i++) {
			int nV = Integer.valueOf(newVersionArr[i]);
			int cV = i < curVersionArr.length ? Integer.valueOf(curVersionArr[i]) : 0;
			if (nV > cV) {
				isNew = true;
				break;
			} else if (nV < cV) {
				break;
			}
		}
		return isNew;
	}

}
