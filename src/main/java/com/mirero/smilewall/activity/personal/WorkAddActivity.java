/*
 * Form for adding a volunteer activity with a required image, title and location, a date and an
 * optional remark. Picking an image goes through PhotoDialog and returns in onActivityResult,
 * where dealImage shows a thumbnail and starts a background thread that Base64-encodes the image
 * while isRunning is set. Submitting runs validate, which builds req, then submitWork starts a
 * thread that polls isRunning and posts WHAT_SUBMIT. The handler then attaches the encoded image
 * on the main thread and sends the request. A successful response closes the screen, and the date
 * can be replaced by a result from CalendarActivity.
 */
package com.mirero.smilewall.activity.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.CalendarActivity;
import com.mirero.smilewall.bean.mode.req.WorkAddReq;
import com.mirero.smilewall.bean.mode.res.WorkAddRes;
import com.mirero.smilewall.dialog.PhotoDialog;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.util.common.Log;
import com.mirero.smilewall.util.ui.ImageUtils;

import java.io.File;

import com.android.volley.VolleyError;

public class WorkAddActivity extends BaseActivity {

    private final String TAG = "WorkAddActivity";

    /**
     * Distinguishes the calendar result from request codes 1 (camera) and 2 (gallery) in
     * onActivityResult.
     */
    private final int REQUEST_CODE_CALENDAR = 100;//CalendarActivity

    private TextView tv_select_time;
    private LinearLayout ll_time;
    private EditText et_title;
    private EditText et_location;
    private EditText et_remind;
    private ImageView iv_image;

    /**
     * Created in validate only once the title passes, and read later by the handler when the
     * request is sent.
     */
    private WorkAddReq req;
    private String date;
    /**
     * Set only after a thumbnail was produced; validate refuses to submit while it is null.
     */
    private Uri imageUri;
    /**
     * Written by the background encoding thread; if encoding throws, it keeps its previous value.
     */
    private String imageBase64Code;

    /**
     * Thumbnail target size in pixels, computed once in initData from 65 dp and 60 dp.
     */
    private int pxOf65Dip;
    private int pxOf60Dip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /* 选择好图片后，开启线程压缩图片并转换为字节流过程中，延迟执行提交动作 */
    private static final int WHAT_SUBMIT = 0X01;

    /**
     * True while image2Base64 runs; submitWork's thread waits for it to turn false before posting
     * the submit message.
     */
    private boolean isRunning = false;

    /**
     * Created as a field of the activity, so it handles messages on the main thread, where
     * dialogs, toasts and finish() may be called.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SUBMIT:
                    // The image is attached here rather than in validate because encoding may
                    // still have been in progress at validation time.
                    req.image = imageBase64Code;
                    showLoadingDialog();
                    executeRequest(RequestApi.getWorkAddRequest(req,
                            new AbsTypedRequestListener<WorkAddRes>(WorkAddRes.class) {
                                @Override
                                public void onSuccess(WorkAddRes response) {
                                    dismissLoadingDialog();
                                    // Success closes the screen; a non-OK response shows a failure
                                    // dialog and keeps the form for another try.
                                    if (response.isOk()) {
                                        showToast("添加成功");
                                        finish();
                                    } else {
                                        dealFailMsgByDialog("添加失败", response, false);
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    dismissLoadingDialog();
                                    dealErrorMsgByDialog("添加失败", error, false);
                                }
                            }));
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_worker_add;
    }

    @Override
    protected void initView() {
        initNavigationBar("添加义工活动");
        tv_select_time = (TextView) findViewById(R.id.tv_select_time);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        et_title = (EditText) findViewById(R.id.et_title);
        et_location = (EditText) findViewById(R.id.et_location);
        et_remind = (EditText) findViewById(R.id.et_remind);
        iv_image = (ImageView) findViewById(R.id.iv_image);
    }

    @Override
    protected void initData() {
        pxOf65Dip = CommunityUtils.dip2px(activity, 65);
        pxOf60Dip = CommunityUtils.dip2px(activity, 60);
        // Defaults to today's date until a date is picked from the calendar.
        date = CommunityUtils.getCurDateStr();
        tv_select_time.setText(date);
    }

    @Override
    protected void setListener() {
        iv_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no image yet, a long press behaves like a tap and opens the picker; once an
                // image exists it shows a list of actions instead.
                if (imageUri == null) {
                    onClick(v);
                } else {
                    showListDialog("操作", new String[]
                            {"查看", "移除", "取消"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Indices follow the item array: 0 is view, 1 is remove, 2 is
                                // cancel.
                                case 0:/** 查看 **/
                                    dialog.dismiss();
                                    break;
                                case 1:/** 移除 **/

                                    dialog.dismiss();
                                    break;
                                case 2:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
                }
                return false;
            }
        });
    }

    @Override
    protected void onClick(int vId) {
        super.onClick(vId);
        switch (vId) {
            case R.id.iv_image:
                PhotoDialog dialog = new PhotoDialog(activity);
                dialog.show();
                break;
            case R.id.bt_submit:
                /** 判断输入是否合法，且取出来 ；若合法才提交；**/
                if (validate()) {
                    submitWork();
                }
                break;
            case R.id.ll_time:
                Intent intent = new Intent(this, CalendarActivity.class);
                // The chosen date comes back in onActivityResult under REQUEST_CODE_CALENDAR.
                startActivityForResult(intent, REQUEST_CODE_CALENDAR);
                break;
        }
    }

    /**
     * Checks image, then title, then location, stopping at the first missing one with a message
     * and focus on that field; returns true only when all three are present.
     */
    private boolean validate() {
        boolean isOk = false;/** 校验是否合法结果 **/
        /***** 判断是否选择照片 ****/
        if (imageUri == null) {
            showConfirmDialog("请添加图片");
        } else {
            String title = et_title.getText().toString().trim();
            /** 输入义工主题合法 **/
            if (TextUtils.isEmpty(title)) {
                showConfirmDialog("请填写义工主题");
                et_title.requestFocus();
            } else {
                req = new WorkAddReq();
                req.title = title;
                String location = et_location.getText().toString().trim();
                /** 输入义工地点合法 **/
                if (TextUtils.isEmpty(location)) {
                    showConfirmDialog("请填写义工地点");
                    et_location.requestFocus();
                } else {
                    req.site = location;
                    req.dates = date;
                    req.uid = getLoginUser().uid;
                    // The remark is optional and, unlike title and location, is not trimmed.
                    req.speech = et_remind.getText().toString();
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    /** 点击提交按钮 **/
    private void submitWork() {
        // Waiting happens off the UI thread so the screen stays responsive; it polls every 500 ms
        // until encoding finishes.
        new Thread() {
            @Override
            public void run() {
                /**
                 * 等待图片转换完成并释放CPU运行时间
                 */
                while (isRunning) {
                    SystemClock.sleep(500);
                }
                // Hands control back to the main thread, where the handler builds and sends the
                // request.
                handler.sendEmptyMessage(WHAT_SUBMIT);
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the current image and date unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:{/** 摄像 **/
                    // The camera result is read from the fixed AppContext.TEMP_PHOTO path, not
                    // from the returned Intent.
                    Uri uriPhoto = Uri.fromFile(new File(AppContext.TEMP_PHOTO));
                    dealImage(uriPhoto);
                    break;
                }
                case 2:{/** 图片 **/
                    Uri uriPic = data.getData();
                    dealImage(uriPic);
                    break;
                }
                case REQUEST_CODE_CALENDAR:{
                    String value = data.getStringExtra("extra_calendar_date");
                    // Updates both the stored date used by validate and the displayed text.
                    tv_select_time.setText(date = value);
                    break;
                }
            }
        }
    }

    /**
     * 描述：压缩图片
     *
     * @param uri
     */
    private void dealImage(final Uri uri) {
        if (uri != null) {
            try {/** 生成指定大小的缩略图 ****/
                // If thumbnail creation returns null or throws, the image state stays as it was
                // and no encoding starts.
                final Bitmap bitmap = ImageUtils.compressImage(activity, uri, pxOf65Dip, pxOf60Dip);
                if (bitmap != null) {
                    Log.log(TAG, "图片生成成功！");
                    new Thread(){
                        @Override
                        public void run() {
                            /**** 将选中的图片转换成字节码 ****/
                            image2Base64(uri);
                        }
                    }.start();
                    // Recorded only after a successful thumbnail, so validate accepts the form
                    // from this point on.
                    imageUri = uri;/**** 记录选中的图片 ****/
                    iv_image.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                Log.log(TAG, e);
            }
        }
    }

    /**
     * @param uri
     * @描述：选中的图片转换成字节码
     */
    private void image2Base64(final Uri uri) {
        isRunning = true;
        try {/**** 将选中的图片转换成字节码 ****/
            imageBase64Code = ImageUtils.compressImage2Base64(activity, uri, 480);
            Log.log(TAG, "图片转换字节码成功！");
        } catch (Exception e) {
            Log.log(TAG, e);
        }
        // Cleared even when encoding failed, so a waiting submit still proceeds, using whatever
        // imageBase64Code holds.
        isRunning = false;
    }

}
