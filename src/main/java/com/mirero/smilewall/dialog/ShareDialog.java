/*
 * Bottom share menu with WeChat Moments, WeChat and QQ targets plus a close button. A tap stores a
 * target code in key and calls showShare, which builds a ShareSDK OnekeyShare request from the
 * fields set by the constructor and shows it; the menu then dismisses itself. The title, text and
 * link fields put into the request depend on key.
 */
package com.mirero.smilewall.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mirero.smilewall.R;

public class ShareDialog extends AbsDialog implements View.OnClickListener {
	
	private Context mContext;
	private Bitmap bitmap;
	private String shareUrl;
	private String titleAndText;
	private String text;
	/**
	 * Image source: "2" means share the bitmap, and any other non-empty value is passed on as an
	 * image URL.
	 */
	private String path;
	private String title;
	/**
	 * 1->pengyouquan; 2->weixin; 4->qq
	 */
	private int key = 0;


	/**
	 * Short form: title stays null so showShare falls back to text, text also fills titleAndText,
	 * and path "2" selects the bitmap.
	 */
	public ShareDialog(Context context, Bitmap bitmap, String shareUrl,String text) {
		super(context, R.style.dialog_menu);
		mContext = context;
		this.bitmap = bitmap;
		this.shareUrl = shareUrl;
		this.titleAndText = text;
		this.text = text;
		this.path = "2" ;
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
		setContentView(view);
		setWidthRate(1);
	}
	
	public ShareDialog(Context context,String title, Bitmap bitmap, String shareUrl,String text, String path,String titleAndText) {
		super(context, R.style.dialog_menu);
		this.title = title ;
		mContext = context;
		this.bitmap = bitmap;
		this.shareUrl = shareUrl;
		this.text = text;
		this.path = path ;
		this.titleAndText = titleAndText ;
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
		setContentView(view);
		setWidthRate(1);
	}
	
	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.imageButton_close).setOnClickListener(this);
		findViewById(R.id.shared_pengyou).setOnClickListener(this);
		findViewById(R.id.shared_weixin).setOnClickListener(this);
		findViewById(R.id.shared_qq).setOnClickListener(this);
	}
	
    @Override
   	public void show() {
   		super.show();
   	}

    @Override
   	public void dismiss() {
   		super.dismiss();
   	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_close:
			dismiss();
			break;
		case R.id.shared_pengyou:	// 朋友圈
			key = 1;
			// key is set before showShare because showShare reads it to choose the content; the
			// menu closes right after the share request is shown.
			showShare(false,"WechatMoments",false);
			dismiss();
			break;
		case R.id.shared_weixin:	// 微信
			key = 2;
			showShare(false,"Wechat",false);
			dismiss();
			break;
		case R.id.shared_qq:
			key = 4;
			showShare(false,"QQ",false);
			dismiss();
			break;
		}
	}
	
	/**
	 * captureView is not read; silent is copied into the request for each target, and platform is
	 * set when non-null.
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_launcher, getContext().getString(R.string.app_name));
        String t = title ;
        // A null or empty title falls back to the text, so a dialog built with the short
        // constructor uses its text as the title.
        if (TextUtils.isEmpty(t)) {
        	t = text ;
		} 
        System.out.println("path >>> " + path);
        if (!TextUtils.isEmpty(path)) {
        	if (path.equals("2")) {
        		oks.setViewToShare(bitmap);
			} else {
				oks.setImageUrl(path);
			}
		}
		// A non-null bitmap is set as the view to share even when path held an image URL, so both
		// can reach the request.
		if (bitmap != null) {
			System.out.println("set bitmap");
			oks.setViewToShare(bitmap);
		} 
        System.out.println("share url>>> " + shareUrl);
        // key picks the content: Moments sends titleAndText as its text, WeChat sends text, and QQ
        // uses a title URL and adds site and site-URL fields.
        if (key == 1) {
        	if (!TextUtils.isEmpty(shareUrl)) {
				oks.setUrl(shareUrl);
				System.out.println("share ... url");
			} 
        	oks.setTitle(t);
        	oks.setText(titleAndText);
        	oks.setVenueName(mContext.getString(R.string.app_name));
        	oks.setVenueDescription("This is a beautiful place!");
        	oks.setSilent(silent);
        } else if (key == 2) {
        	oks.setTitle(t);
            oks.setText(text);
            if (!TextUtils.isEmpty(shareUrl)) {
				oks.setUrl(shareUrl);
				System.out.println("share ... url");
			} 
            oks.setVenueName(mContext.getString(R.string.app_name));
            oks.setVenueDescription("This is a beautiful place!");
            oks.setSilent(silent);
        } else if (key == 4) {
        	oks.setTitle(t);
        	if (!TextUtils.isEmpty(shareUrl)) {
				oks.setTitleUrl(shareUrl);
				System.out.println("share ... url");
			} else {
				// With no URL given, QQ gets a fixed download link; this also writes the shareUrl
				// field, so later shares from this dialog keep that link.
				shareUrl = "http://app.example/mobile/down" ;
				oks.setTitleUrl(shareUrl);
			}
        	oks.setText(text);
        	oks.setUrl(shareUrl);
			oks.setSite(mContext.getString(R.string.app_name));
			oks.setSiteUrl(shareUrl);
			oks.setVenueName(mContext.getString(R.string.app_name));
			oks.setVenueDescription("This is a beautiful place!");
			oks.setSilent(silent);
        }
        // All three callers pass a platform name, so the request is always aimed at the tapped
        // target.
        if (platform != null) {
			oks.setPlatform(platform);
		}

        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

        oks.show(getContext());
    }
}
