/*
 * Hosts the welfare home fragment in a single container. On each resume it requests the message
 * count and refreshes the fragment when the shared payment-success or invite-success flag is set
 * in app.welfareData, then clears that flag. initView creates the fragment, setListener registers
 * this activity as the fragment's callback, and initData commits the fragment. The fragment's
 * onCommonViewPrepared callback binds the shared views and runs the base data setup again.
 */
package com.mirero.smilewall.activity.welfare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.personal.MessageActivty;
import com.mirero.smilewall.bean.mode.res.MessageCountResp;
import com.mirero.smilewall.fragment.welfare.WelfareHomeActivityFragmentNew;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;

import java.util.ArrayList;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * <br> 类描述:万达爱心主页面
 */
public class WelfareHomeActivity extends WelfareBaseActivity
		implements WelfareHomeActivityFragmentNew.OnCommonViewPrepareCallback
{
	private int currentMode = MODE_ACTIVITY;

	/** 爱心活动的主页面 */
	private WelfareHomeActivityFragmentNew activityFragment;
	/** Fragment管理器 */
	private FragmentManager mMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		requestMsgCount();

		// The fragment is null until initView has run, so no refresh can happen before that.
		if (activityFragment != null)
		{
			if (app.welfareData != null && app.welfareData.donationMsg != null && app.welfareData.donationMsg.isPaySuccess == true)
			{
				// 如果是支付成功进入页面，则返回刷新当前信息，并将标志设置为否
				activityFragment.requestActivityInfo();
				// The flag is cleared so that later resumes do not refresh again; if both flags
				// are set, requestActivityInfo runs twice.
				app.welfareData.donationMsg.isPaySuccess = false;
			}

			if (app.welfareData != null && app.welfareData.isInviteOk)
			{
				// 如果是邀请成功进入页面，则返回刷新当前信息，并将标志设置为否
				activityFragment.requestActivityInfo();
				app.welfareData.isInviteOk = false;
			}
		}
	}
	
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_public_welfare_activity;
	}

	@Override
	protected void initView()
	{
		super.initView();
		mMgr = getSupportFragmentManager();

		// Created here so that setListener and initData, which run later, can both use the same
		// instance.
		activityFragment = new WelfareHomeActivityFragmentNew();

		initNavigationBar("万达义工");
	}
	
	
	@Override
	protected void initData()
	{
		// Base data setup runs before the fragment is committed and again in onCommonViewPrepared
		// once the fragment's views exist.
		super.initData();
		// 显示首页
		mMgr.beginTransaction().replace(R.id.flyt_containner, activityFragment).commit();
	}

	/**
	 * 功能描述: 获取消息条数<br>
	 */
	private void requestMsgCount()
	{
		Request<?> request = RequestApi.getMessageCountRequest(app.user.uid,
				new AbsTypedRequestListener<MessageCountResp>(MessageCountResp.class)
				{

					@Override
					public void onSuccess(MessageCountResp response)
					{
						if (response != null)
						{
							response.isOk();
						}
					}

					@Override
					public void onError(VolleyError error)
					{
					}
				});

		executeRequest(request);
	}

	@Override
	protected void setListener()
	{
		super.setListener();
		activityFragment.setOnCommonViewPrepareCallback(this);
	}

	@Override
	protected void onClick(int vId)
	{
		switch (vId)
		{
			case R.id.iv_messages:
				Intent target = new Intent(WelfareHomeActivity.this, MessageActivty.class);
				// Passes the current user under the "userBean" key for the message screen.
				target.putExtra("userBean", app.user);
				startActivity(target);
				break;

			case R.id.iv_fresh:
				// 主界面的刷新按钮
				if (activityFragment != null)
					activityFragment.requestActivityInfo();

				break;

			default:
				break;
		}
	}

	public void updateImageList(ArrayList<String> imageList)
	{
		updateImageView(imageList);
	}
	
	public void updateImageListByResource(ArrayList<Integer> imageList)
	{
		updateImageViewByResource(imageList);
	}

	private static final int MODE_ACTIVITY = 0;

	private static final int MODE_LOVE_WALL = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 5253 and the fragment's invite-friend code are handled, and only
		// RESULT_OK triggers a refresh. Other results are dropped without calling super.
		if (requestCode == 5253 || requestCode == WelfareHomeActivityFragmentNew.REQUEST_CODE_INVITE_FRIEND)
		{
			switch (resultCode)
			{
				case RESULT_OK:
					// 返回是OK
					if (activityFragment != null)
					{
						activityFragment.requestActivityInfo();
					}
					break;
			}
		}
	}

	@Override
	public void onCommonViewPrepared(View rootView)
	{
		// The fragment's root view supplies the shared views to the base class before its data
		// setup runs.
		setCommonViewsFromChild(rootView);
		// 初始化数据
		super.initData();
	}
	
}
