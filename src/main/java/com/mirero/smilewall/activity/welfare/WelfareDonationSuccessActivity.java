/*
 * Shows a donation certificate screen. In normal mode it fills the name and counts from the
 * welfare data cached on app. In read-only mode initData requests the certificate from the server
 * instead and fills the same text views when the response arrives. initView sizes the certificate
 * panel to the screen width before any data is shown. The share button renders the scroll view
 * into a bitmap, writes it to a file and passes both to a share dialog, while back always returns
 * RESULT_OK and finishes.
 */
package com.mirero.smilewall.activity.welfare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.res.DonationSubmitRes;
import com.mirero.smilewall.dialog.ShareDialog;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.WandaRequest;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.util.ui.ImageUtils;

import com.android.volley.VolleyError;

/**
 * <br> 功能简述:爱心证书界面，包括我的爱心证书和捐赠成功
 * <br> 注意:当{@link #EXTRA_KEY_IS_READ_ONLY}为true时，不需要判断是否成功，不提示页面状态，只用于展示
 */
public class WelfareDonationSuccessActivity extends BaseActivity
{
	private TextView	tv_name;
	private TextView	tv_good_number;
	private TextView	tv_person_count_all;
	private TextView	tv_package_count_all;
	private TextView	tv_donation_number;
	private ScrollView	sv_content;
	private LinearLayout	ll_share_certificate;

	/**
	 * 参数key，是否为只读模式
	 */
	public static final String	EXTRA_KEY_IS_READ_ONLY	= "mode";
	/** 是否为只读模式，默认为false */
	private boolean				isReadOnly				= false;

	/**
	 * 分享图片的路径
	 */
	public static String		path;
	private View				converyView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initData (run by super.onCreate) reads the mode
		isReadOnly = getIntent() != null && getIntent().getBooleanExtra(EXTRA_KEY_IS_READ_ONLY, false);
		super.onCreate(savedInstanceState);

		// The condition reads the flag again and assigns it to isReadOnly; if there is no intent,
		// the false value set above stays. Only in normal mode can this open the invite-friends
		// screen on top of the certificate.
		if (getIntent() == null || (isReadOnly = getIntent().getBooleanExtra(EXTRA_KEY_IS_READ_ONLY, false)) == false)
		{
			// Missing welfare data, missing activity info or a non-zero inv_status skips the
			// invite screen, and the certificate stays open either way.
			if (app.welfareData == null || app.welfareData.actInfo == null || app.welfareData.actInfo.inv_status != 0)
			{
				return;
			}
			Intent it = new Intent(this, WelfareInviteFriendsActivity.class);
			startActivity(it);
		}
	}

	/**
	 * 功能描述: 发送我的证书请求<br>
	 */
	private void requestMyCertificate()
	{
		showLoadingDialog();
		// The cover view stays visible until a successful response sets it to GONE, so on failure
		// the empty certificate remains covered.
		converyView.setVisibility(View.VISIBLE);

		WandaRequest request = RequestApi.getMyCertificateRequest(app.user.uid, app.user.actid,
				new AbsTypedRequestListener<DonationSubmitRes>(DonationSubmitRes.class)
				{
					@Override
					public void onSuccess(final DonationSubmitRes response)
					{
						dismissLoadingDialog();

						// The response counts as usable only if it is non-null, isOk() holds and
						// data is present; otherwise the failure dialog gets the response, which
						// may be null.
						if (response != null && response.isOk() && response.data != null)
						{
							// 显示证书
							converyView.setVisibility(View.GONE);
							tv_name.setText(getLoginUser().realname);
							// Html.fromHtml parses the markup, so pergood shows in bold before the
							// unit text.
							tv_good_number.setText(Html.fromHtml("<b>" + response.data.pergood + "</b> 个爱心书包"));
							tv_person_count_all.setText(response.data.peoplenum);
							tv_package_count_all.setText(response.data.goodsnum);
							tv_donation_number.setText(response.data.donornum);
						}
						else
						{
							dealFailMsgByDialog("读取爱心证书", response, true);
						}
					}

					@Override
					public void onError(final VolleyError error)
					{
						dismissLoadingDialog();
						dealErrorMsgByDialog("读取爱心证书", error, true);
					}
				});

		executeRequest(request);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_public_welfare_activity_donation_success;
	}

	@Override
	protected void initView()
	{
		initNavigationBar("爱心证书");

		sv_content = (ScrollView) findViewById(R.id.sv_content);
		ll_share_certificate = (LinearLayout) findViewById(R.id.ll_share_certificate);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_good_number = (TextView) findViewById(R.id.tv_good_number);
		tv_person_count_all = (TextView) findViewById(R.id.tv_person_count_all);
		tv_package_count_all = (TextView) findViewById(R.id.tv_package_count_all);
		tv_donation_number = (TextView) findViewById(R.id.tv_donation_number);
		converyView = findViewById(R.id.v_covery);

		// 按屏幕宽度和图片比例调整证书尺寸
		int iWidthPx = CommunityUtils.getScreenWidthPX(activity) - CommunityUtils.dip2px(activity, 20.0F);
		// Keeps the panel at a 584:535 width to height ratio, and multiplying before dividing
		// keeps integer precision. For example, a 1080px screen where 20dp is 60px gives a width
		// of 1020 and a height of 1020*535/584 = 934.
		int iHeightPx = iWidthPx * 535 / 584;
		// The cast requires the panel's parent to be a LinearLayout; any other parent throws
		// ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_share_certificate.getLayoutParams();
		lp.width = iWidthPx;
		lp.height = iHeightPx;
		ll_share_certificate.setLayoutParams(lp);
	}

	@Override
	protected void initData()
	{
		// Normal mode requires app.user and app.welfareData to be non-null; only donationCountInfo
		// is null-checked.
		if (isReadOnly == false)
		{
			tv_name.setText(app.user.realname);

			if (app.welfareData.donationCountInfo != null)
			{
				tv_good_number.setText(Html.fromHtml("<b>" + app.welfareData.donationCountInfo.pergood + "</b> 个爱心书包"));
				tv_person_count_all.setText(app.welfareData.donationCountInfo.peoplenum);
				tv_package_count_all.setText(app.welfareData.donationCountInfo.goodsnum);
				tv_donation_number.setText(app.welfareData.donationCountInfo.donornum);
			}
			else
			{
				// On this path the text views keep their layout defaults, and the user is told to
				// go back and retry.
				showToast("爱心证书读取失败,请返回并重新尝试");
			}
		}
		else
		{
			requestMyCertificate();
		}
	}

	@Override
	protected void setListener()
	{
	}

	@Override
	public void onClick(int vId)
	{
		switch (vId)
		{
			case R.id.bt_right:
				Bitmap bitmap = getBitmapByView(sv_content);

				// 分享显示的文本
				String text = "万达义工，全国联动";
				String imageUrl = "";
				String title = "关爱打工子弟，我送爱心书包";
				String content = text + "——" + title;

				// Uses a fixed file name, so each share overwrites the previous image.
				String wandaPicPath = AppContext.APP_DIR + "wandashare.jpg";
				try
				{
					ImageUtils.copyImage(bitmap, wandaPicPath);
				}
				catch (Exception e)
				{
					// A failed copy is only printed, and the dialog still opens with the in-memory
					// bitmap and the same path.
					e.printStackTrace();
				}

				new ShareDialog(this, text, bitmap, imageUrl, title, wandaPicPath, content).show();
				break;

			case R.id.btn_back:
				// A null event is enough because onKeyDown reads the event only for keys other
				// than back.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Callers get RESULT_OK on every back press, whether or not the certificate loaded.
			setResult(RESULT_OK);
			finish();
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 根据scrollView截取屏幕长图
	 * 
	 * @param scrollView 需要截屏的scrollView
	 * @return 返回ARGB_8888格式的图片
	 */
	public Bitmap getBitmapByView(ScrollView scrollView)
	{
		Bitmap bitmap = null;
		// 获取scrollView实际高度
		int h = scrollView.getChildAt(0).getHeight();
		// 获取scrollView的截屏并画布
		scrollView.setDrawingCacheEnabled(true);
		scrollView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		// Uses the height of the first child, not the visible height, so the bitmap covers content
		// scrolled off screen. The view must already be laid out, because createBitmap throws on a
		// zero width or height. At ARGB_8888 each pixel takes 4 bytes, so 1080x3000 is about 13
		// MB.
		bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);
		return bitmap;
	}

	/**
	 * 去掉小数点后面无用的0
	 * 使用说明：通过递归拿到一个去掉无用尾部0的字符串
	 */
	private String dealResult(String result)
	{
		// Trims one trailing character per call. For example, "12.500" becomes "12.50" and then
		// "12.5", and "3.00" becomes "3.0", then "3.", then "3". Strings without a dot, such as
		// "100", are returned unchanged.
		if (result.length() > 1 && result.contains("."))
		{
			String str = String.valueOf(result.charAt(result.length() - 1));
			if (str.equals("0") || str.equals("."))
			{
				result = dealResult(result.substring(0, result.length() - 1));
			}
		}
		return result;
	}
}
