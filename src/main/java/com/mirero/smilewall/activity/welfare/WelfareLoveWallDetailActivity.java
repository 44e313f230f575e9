/*
 * Shows one love wall entry. It reads the image id from the loveimgid extra and requests its
 * detail. The reply fills the title with name and number, the location line with the site, and the
 * photo from the image URL. A failure closes the loading dialog and shows a long toast, and the
 * back button finishes the screen.
 */
package com.mirero.smilewall.activity.welfare;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.res.WelfareLoveWallDetailResp;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.WandaRequest;

import com.android.volley.VolleyError;

public class WelfareLoveWallDetailActivity extends BaseActivity {
    public static final String EXTRA_IMAGE_ID = "loveimgid";
    private ImageButton back;
    private TextView title;
    private ImageView photo;
    private TextView location;
    private String loveImgId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welfare_love_wall_detail;
    }


    @Override
    protected void initView() {
        back = (ImageButton) findViewById(R.id.ib_back);
        title = (TextView) findViewById(R.id.tv_title);
        photo = (ImageView) findViewById(R.id.iv_photo);
        location = (TextView) findViewById(R.id.tv_location);
    }

    @Override
    protected void initData() {
        loveImgId = getIntent().getStringExtra(EXTRA_IMAGE_ID);
        // Placeholder title, shown until the detail reply replaces it with name and number.
        title.setText("查看人物详情");
        requestImageDetail();
    }

    private void requestImageDetail() {
        showLoadingDialog();
        WandaRequest request = RequestApi.getLoveWallDetail(loveImgId, new AbsTypedRequestListener<WelfareLoveWallDetailResp>(WelfareLoveWallDetailResp.class) {
            @Override
            public void onSuccess(WelfareLoveWallDetailResp response) {
                dismissLoadingDialog();
                // Needs both an OK response and a data object. Otherwise the same toast as a
                // network error appears and the views keep their layout defaults.
                if (null != response && response.isOk()
                        && response.data != null) {
                    title.setText(response.data.username + ", " + response.data.number);
                    location.setText(response.data.site);
                    app.imageLoader.displayImage(response.data.imgurl, photo,
                            app.imageLoaderLargeOptions);
                } else {
                    showToast("未能成功获取爱心墙数据",
                            Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                showToast("未能成功获取爱心墙数据", Toast.LENGTH_LONG);
            }
        });
        executeRequest(request);
    }

    @Override
    protected void setListener() {
        // Only the back button is wired, and onClick finishes the screen on its id.
        back.setOnClickListener(this);
    }

    @Override
    protected void onClick(int vId) {
        switch (vId) {
            case R.id.ib_back:
                finish();
                break;
            default:
                break;
        }
    }
}
