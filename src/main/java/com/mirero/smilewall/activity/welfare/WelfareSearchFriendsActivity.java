/*
 * Hosts the recipient-search fragment and relays to it. onCreate requires an int position count in
 * the intent, passes it to a new WelfareSearchFriendSearchFragment as an argument and swaps that
 * fragment into the container. Clicks on the back button and the select label are not handled here
 * but forwarded to the fragment's onClick. The public dialog and loading methods wrap the base
 * activity's helpers so code holding this activity can show messages, choice dialogs and progress.
 */
package com.mirero.smilewall.activity.welfare;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.dialog.CustomAlertDialog;
import com.mirero.smilewall.fragment.welfare.WelfareSearchFriendSearchFragment;

/**
 * 选择受助人class
 */
public class WelfareSearchFriendsActivity extends BaseActivity implements
		View.OnClickListener {
	public static final String EXTRA_POSITION_COUNT = "positionCount";
	public static final String EXTRA_FRIEDN_COUNT = "friednCount";
	public static final String EXTRA_RESULT = "result";
	
	private ImageButton back;
	private TextView select;
	
	private WelfareSearchFriendSearchFragment mSearchFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welfare_search_firends);
		// -1 is the default when the extra is absent, so a missing count closes the screen before
		// any view is wired up; a caller that passes -1 itself is treated the same way.
		int positionCount = getIntent().getIntExtra(EXTRA_POSITION_COUNT, -1);
		if (positionCount == -1) {
			finish();
			return;
		}
		
        back = (ImageButton) findViewById(R.id.ibtn_back);
        select = (TextView) findViewById(R.id.tv_select);
		

		back.setOnClickListener(this);
		select.setOnClickListener(this);
		
		Bundle bun = new Bundle();
		// The fragment receives the count under the same EXTRA_POSITION_COUNT key the intent used.
		bun.putInt(EXTRA_POSITION_COUNT, positionCount);
		mSearchFragment = new WelfareSearchFriendSearchFragment();
		mSearchFragment.setArguments(bun);
		// replace() removes whatever fragment is already in the container, so after onCreate only
		// this new search fragment is there.
		getSupportFragmentManager().beginTransaction().replace(R.id.flyt_containner, mSearchFragment).commit();
	}

	@Override
	protected int getLayoutId() {
		// The layout is set directly in onCreate with setContentView, so this returns 0.
		return 0;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until onCreate has assigned the fragment field.
		if (mSearchFragment != null) {
			mSearchFragment.onClick(v);
		}
	}
	/**
	 * 提示信息
	 * @param msg
	 */
	public void showDialogMsg(String msg){
		showSimpleDailogMsg(msg);
	}
	/**
	 * 控制模式的dialog
	 * @param title
	 * @param message
	 * @param buttonNames
	 * @param buttonListener
	 */
	public void showControlDialog(String title, String message, String[] buttonNames, final CustomAlertDialog.DialogButtonClickListener buttonListener){
		super.showAlertDialog(title, message, buttonNames, buttonListener);
	}
	/**
	 * 显示loading的dialog
	 */
	public void showLoading(){
		showLoadingDialog();
	}
	/**
	 * 取消dialog
	 */
	public void dismissLoading(){
		dismissLoadingDialog();
	}
}
