/*
 * Shows a paged grid of donor avatars for the activity id passed in the intent, and opens a
 * donor's donation path when a cell is tapped. initAttrs reads the id and builds the adapter,
 * initView attaches it, and initData loads the first page behind a loading dialog. Pull-down
 * reloads page 1 and pull-up appends the next page. Every load goes through load and
 * getNewDonorsIcon, which share the page counter and close whichever indicator the load opened. No
 * request is made when the intent carries no id.
 */
package com.mirero.smilewall.activity.welfare;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshGridView;
import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.req.WelfareAllDonorsReq;
import com.mirero.smilewall.bean.mode.res.PublicWelfareAllDonorsResp;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.view.RectImageView;

import java.util.ArrayList;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * @des 所有参加活动的人
 */
public class WelfareAllDonorsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {

  private PullToRefreshGridView mDonorsGv;
  private DonorsAdapter adapter;
  /**
   * Next page to request, starting at 1. It is reset by a non-appending load and advanced only
   * after a successful, non-empty response, so a failed or empty page is requested again on the
   * next pull-up.
   */
  private int page; // 当前页
  private String actId = null;
  /**
   * Page size sent as the count parameter with every request.
   */
  private int COUNT = 60; // 每页请求数

  @Override
  protected void initAttrs()
  {
    super.initAttrs();
    if (getIntent() != null) {
      actId = getIntent().getStringExtra("extra_act_id");

    }
    adapter = new DonorsAdapter(ctx);
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.ib_back:
      finish();
      break;
    }

  }

  /**
   * showLoading picks the indicator: a modal dialog for the first load, the pull-to-refresh
   * spinner otherwise. append decides whether results extend or replace the grid. Both callbacks
   * close the same indicator that was opened here.
   */
  private void getNewDonorsIcon(String actid, final boolean showLoading, final boolean append)
  {
    if (showLoading) {
      showLoadingDialog();
    } else {
      mDonorsGv.setRefreshing();
    }
    // A fresh load restarts at page 1, while appending keeps the page left by the last successful
    // response. For example, after the first load succeeds page is 2, so a pull-up asks for page 2
    // and moves to 3 on success.
    if (!append) {
      page = 1;
    }
    WelfareAllDonorsReq reqData = new WelfareAllDonorsReq();
    reqData.actid = actid;
    reqData.page = String.valueOf(page);
    reqData.count = String.valueOf(COUNT);

    Request<?> req = RequestApi.getAllDonorsRequest(reqData, new AbsTypedRequestListener<PublicWelfareAllDonorsResp>(PublicWelfareAllDonorsResp.class) {

      @Override
      public void onSuccess(PublicWelfareAllDonorsResp response)
      {
        if (showLoading) {
          dismissLoadingDialog();
        } else {
          mDonorsGv.onRefreshComplete();
        }
        if (response != null) {
          if (response.isOk()) {
            // An empty page leaves the list and the page counter untouched and only tells the user
            // there are no more donors.
            if (response.data != null && response.data.size() > 0) {
              adapter.update(response.data, append);
              page++;
            } else {
              showMsgByToast("没有更多捐款人了", false);
            }
          } else {
            showMsgByToast(response.msg, false);
          }
        } else {
          showMsgByToast("未能成功获得捐款人信息", false);
        }

      }

      @Override
      public void onError(VolleyError error)
      {
        if (showLoading) {
          dismissLoadingDialog();
        } else {
          mDonorsGv.onRefreshComplete();
        }
        dealErrorMsgByToast("", error, false);
      }
    });
    executeRequest(req);
  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_welfare_new_donors;
  }

  @Override
  protected void initView()
  {
    mDonorsGv = (PullToRefreshGridView)findViewById(R.id.gv_donors);
    mDonorsGv.setAdapter(adapter);
    mDonorsGv.setOnItemClickListener(this);
    initNavigationBar("所有参加活动的人");
  }

  @Override
  protected void initData()
  {
    load(true, false);
  }

  /**
   * Shared entry point for the initial load and both pull gestures; without an activity id nothing
   * is requested and no indicator is shown.
   */
  private void load(boolean showLoading, boolean append)
  {
    if (actId != null) {
      getNewDonorsIcon(actId, showLoading, append);
    }
  }

  @Override
  protected void setListener()
  {
    mDonorsGv.setOnRefreshListener(this);
    mDonorsGv.setOnItemClickListener(this);
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
  {
    // 下拉
    load(false, false);

  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
  {
    // 上拉
    load(false, true);
  }

  static class DonorsAdapter extends BaseAdapter {

    private ArrayList<PublicWelfareAllDonorsResp.Donor> donorList = new ArrayList<PublicWelfareAllDonorsResp.Donor>();
    private Context ctx = null;
    private AppContext app;
    private int padding;

    public DonorsAdapter(Context ctx) {
      super();
      this.ctx = ctx;
      this.app = (AppContext)ctx.getApplicationContext();
      this.padding = CommunityUtils.dip2px(ctx, 2);
    }

    public void update(ArrayList<PublicWelfareAllDonorsResp.Donor> donorList, boolean append)
    {
      // Appending a null list keeps the existing items. Any non-append call replaces the backing
      // list, and a null replacement makes getCount report zero.
      if (append && donorList != null) {
        this.donorList.addAll(donorList);
        notifyDataSetChanged();
      } else {
        this.donorList = donorList;
        notifyDataSetInvalidated();
      }
    }

    public ArrayList<PublicWelfareAllDonorsResp.Donor> getDonorList()
    {
      return donorList;
    }

    @Override
    public int getCount()
    {
      return donorList == null ? 0 : donorList.size();
    }

    @Override
    public Object getItem(int position)
    {
      return null;
    }

    @Override
    public long getItemId(int position)
    {
      return 0L;
    }

    /**
     * Each cell is a RectImageView, reused when the grid recycles one, and the donor's image is
     * loaded into it through the application's shared image loader.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      RectImageView view = null;
      if (convertView == null) {
        view = new RectImageView(ctx);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setPadding(0, 0, 0, 0);
      } else {
        view = (RectImageView)convertView;
      }
      app.imageLoader.displayImage(donorList.get(position).image, view, app.imageLoaderDefaultOptions);
      return view;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The tapped position indexes the adapter's current list directly. The chosen donor's uid and
    // the activity id are passed to the donation path screen.
    if (adapter.getDonorList() != null) {
      PublicWelfareAllDonorsResp.Donor act = adapter.getDonorList().get(position);
      Intent it = new Intent(ctx, WelfareDonationPathActivity.class);
      it.putExtra("extra_act_id", actId);
      it.putExtra("extra_uid", String.valueOf(act.uid));
      startActivity(it);
    }
  }

}
