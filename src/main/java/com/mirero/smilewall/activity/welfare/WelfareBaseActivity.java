/*
 * Drives an auto-advancing image carousel for subclasses. The pager, status-dot row and container
 * are found in initView or in a header view passed to setCommonViewsFromChild, sized in initData,
 * and wired to touch and page listeners in setListener. Subclasses then feed images through
 * updateImageView or updateImageViewByResource, which rebuild the dots, set the adapter and start
 * a self-repeating handler message that moves the pager one page every four seconds. A touch
 * pauses one tick, a page change moves the solid dot and the title, and a click on a page runs the
 * matching MarqueeAction. When the three carousel views are not all present, sizing, listeners and
 * the carousel start are skipped.
 */
package com.mirero.smilewall.activity.welfare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.WebViewActivity;
import com.mirero.smilewall.adapter.PublicWelfareActivityImageAdapter;
import com.mirero.smilewall.util.common.CommunityUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @des 爱心网基础的页面，封装了有轮播广告的页面需要用的常量及逻辑
 */
public abstract class WelfareBaseActivity extends BaseActivity {
  private final static String TAG = "WelfareBaseActivity";
  private RelativeLayout rlytImageContainner;
  private ViewPager vpGallery;
  private LinearLayout lyteStatusImageContainer; // 状态容器
  private LinearLayout llytMsgPane;
  private TextView tvTitle; // 图单标题

  /**
   * Cached pixel sizes: 10dp for the status dots, the screen width, and the carousel height
   * derived from that width.
   */
  private int dip10px, scW, ivH;

  private ArrayList<ImageView> ivStatusList; // 储存状态的图片控件
  private ImageView ivCurrentStatus; // 当前状态的图片
  private ArrayList<String> strCloudImageUrlList; // 存储要显示图片的list
  private ArrayList<Integer> iLocalImageIdList;
  private ArrayList<MarqueeAction> actionList;
  private ArrayList<String> strTitleList;// 链接标题

  private static final int WHAT_START_IMAGE_PAGE = 0x3E9;

  /**
   * Cleared by any touch on the pager. The next handler tick then skips advancing once and sets it
   * back, so the page the user chose is not replaced at once.
   */
  private boolean canMove = true;
  private int totalCount = 0;

  /**
   * Subclasses set these before initData and setListener run. hasScrollView makes pager touches
   * stop an enclosing ScrollView from taking the swipe, and showMsgPane shows the message pane.
   */
  protected boolean hasScrollView = true;
  protected boolean showMsgPane=false;
  /**
   * True only when the container, pager and dot row were all found. Every carousel step checks it,
   * since subclasses without an advert header leave those views null.
   */
  private boolean descendantsHasAdvertViews = false;

  private ScrollView sclvImageParent;
  /**
   * Each WHAT_START_IMAGE_PAGE message either advances the pager one page with animation or just
   * clears the touch pause. It then posts itself again four seconds later, so one message keeps
   * the carousel running until onDestroy removes it.
   */
  @SuppressLint("HandlerLeak")
  private Handler pagerHandler = new Handler() {
    @Override
    public void handleMessage(Message msg)
    {
      if (msg.what == WHAT_START_IMAGE_PAGE) {
        if (canMove) {
          int index = vpGallery.getCurrentItem();
          vpGallery.setCurrentItem(++index, true);
        } else {
          canMove = true;
        }
        pagerHandler.sendEmptyMessageDelayed(msg.what, 4000); // 延迟四秒后再循环
      }
    };
  };

  @Override
  protected void initView()
  {
    rlytImageContainner = (RelativeLayout)findViewById(R.id.rlyt_marquee_containner);
    vpGallery = (ViewPager)findViewById(R.id.vp_pics);
    lyteStatusImageContainer = (LinearLayout)findViewById(R.id.llyt_pic_status);
    llytMsgPane=(LinearLayout)findViewById(R.id.llyt_msg_pane);
    tvTitle=(TextView)findViewById(R.id.tv_message_title);
    if(rlytImageContainner!=null && vpGallery!=null && lyteStatusImageContainer!=null){
      descendantsHasAdvertViews = true;
    }else{
      descendantsHasAdvertViews = false;
    }

  }

  @Override
  protected void initData()
  {
    if(descendantsHasAdvertViews){
      scW = CommunityUtils.getScreenWidthPX(activity);
      // Keeps a 1080:678 ratio to screen width: a 1080 px wide screen gives 678 px, and a 720 px
      // wide screen gives 452 px.
      ivH = (int)(scW / 1080f * 678f); // 凑比例
      dip10px = CommunityUtils.dip2px(activity, 10f);
      ViewGroup.LayoutParams params = rlytImageContainner.getLayoutParams();
      params.height = ivH;
      params.width = scW;
      rlytImageContainner.setLayoutParams(params);
      if(llytMsgPane!=null){
        if(showMsgPane){
          llytMsgPane.setVisibility(View.VISIBLE);
        }else{
          llytMsgPane.setVisibility(View.GONE);
        }

      }
    }
  }

  @Override
  protected void setListener()
  {
    if(descendantsHasAdvertViews){
      vpGallery.setOnTouchListener(new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
          if (hasScrollView) {
            abortParentTouch(vpGallery);
          }
          // Returning false lets the pager still handle the touch as a swipe.
          canMove = false;
          return false;
        }
      });
      vpGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position)
        {
          if (ivCurrentStatus != null && ivStatusList != null) {
            ivCurrentStatus.setImageResource(R.drawable.shape_welfare_marquee_iv_status_white_circle); // 设置前一个为非选中状态
            // Pages map onto dots by modulo, so positions past the dot count wrap around: with 3
            // dots, page 4 lights dot 1. With a single image no dots exist and ivCurrentStatus
            // stays null, so this whole block is skipped.
            ivCurrentStatus = ivStatusList.get(position % ivStatusList.size()); // 设为选中
            if (ivCurrentStatus == null) {
              ivCurrentStatus = ivStatusList.get(0);
            }
            ivCurrentStatus.setImageResource(R.drawable.shape_welfare_marquee_iv_status_white_solid_circle);
            if(strTitleList!=null && !strTitleList.isEmpty()){//图片轮播标题的修改绑定
              // Titles are read at the same wrapped index as the dots, so title i goes with image
              // i.
              tvTitle.setText(strTitleList.get(position % ivStatusList.size()));
            }
          }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {}

        @Override
        public void onPageScrollStateChanged(int state)
        {}

      });
    }
  }

  @Override
  protected void onDestroy()
  {
    // Without removing the pending message, the handler would keep reposting itself every four
    // seconds after the activity is gone.
    pagerHandler.removeMessages(WHAT_START_IMAGE_PAGE); // 停止轮播
    super.onDestroy();
  }

  /**
   * Description:常用view的初始化(子类雷同时用来初始化常见view)
   */
  protected void setCommonViewsFromChild(View rootContainerView)
  {
    // A subclass header replaces the container, pager and dot row found in initView, but the title
    // and message pane still come from initView. The flag is then recomputed from whichever views
    // are set.
    if(rootContainerView!=null){ //子类指定的整个头部view容器
      rlytImageContainner = (RelativeLayout)rootContainerView;
      vpGallery = (ViewPager)rootContainerView.findViewById(R.id.vp_pics);
      lyteStatusImageContainer = (LinearLayout)rootContainerView.findViewById(R.id.llyt_pic_status);
    }
    if(rlytImageContainner!=null && vpGallery!=null && lyteStatusImageContainer!=null){
      descendantsHasAdvertViews = true;
    }else{
      descendantsHasAdvertViews = false;
    }
  }

  /**
   * Description:云端图片更新
   */
  protected void updateImageView(ArrayList<String> strCloudImageUrlList, ArrayList<MarqueeAction> actionList,ArrayList<String> titleList)
  {
    // Null or empty input returns early and leaves the current carousel running unchanged.
    if (strCloudImageUrlList == null || strCloudImageUrlList.isEmpty()) {
      return;
    }
    // Clearing the resource list makes notifyViewPagerStart take the URL branch.
    iLocalImageIdList = null;
    this.strCloudImageUrlList = strCloudImageUrlList;
    this.actionList = actionList;
    this.strTitleList=titleList;
    if(descendantsHasAdvertViews){
      notifyViewPagerStart();
    }

  }

  /**
   * Description:云端图片更新
   */
  protected void updateImageView(ArrayList<String> strCloudImageUrlList)
  {
    updateImageView(strCloudImageUrlList, null,null);
  }

  /**
   * @paran iLocalImageIdList 请确保资源里有对应id的图片
   */
  protected void updateImageViewByResource(ArrayList<Integer> iLocalImageIdList)
  {
    updateImageViewByResource(iLocalImageIdList, null);
  }

  /**
   * @paran iLocalImageIdList 请确保资源里有对应id的图片
   */
  protected void updateImageViewByResource(ArrayList<Integer> iLocalImageIdList,
      ArrayList<MarqueeAction> actionList)
  {
    if (iLocalImageIdList == null || iLocalImageIdList.isEmpty()) {
      return;
    }
    // Clearing the URL list makes notifyViewPagerStart take the resource branch; the title list is
    // left as it was.
    strCloudImageUrlList = null;
    this.iLocalImageIdList = iLocalImageIdList;
    this.actionList = actionList;
    if(descendantsHasAdvertViews){
      notifyViewPagerStart();
    }
  }

  /**
   * Description:轮播图启动
   */
  private void notifyViewPagerStart()
  {
    // Old dots are removed from both the layout and the list, and ivCurrentStatus is reset so the
    // page listener never touches a removed dot.
    lyteStatusImageContainer.removeAllViews();
    if (ivStatusList == null) {
      ivStatusList = new ArrayList<ImageView>();
    } else {
      ivStatusList.clear();
    }
    ivCurrentStatus = null; // 旧的状态点已移除
    PublicWelfareActivityImageAdapter adapter = null;
    int len = 0;
    if (strCloudImageUrlList != null) {
      len = strCloudImageUrlList.size();
    }
    for (int i = 0; i < len; i++) {
      // One dot per image is added only when there are at least two images; a single image gets
      // none.
      if (strCloudImageUrlList.size() > 1) // 只有两张以上才需要显示状态图标
      {
        addStatusImageView();
      }
    }
    if (strCloudImageUrlList != null) {
      adapter = new PublicWelfareActivityImageAdapter(this, strCloudImageUrlList, marqueeClickListener);
      totalCount = strCloudImageUrlList.size();
    } else if (iLocalImageIdList != null) {
      len = iLocalImageIdList.size();
      for (int i = 0; i < len; i++) {
        if (iLocalImageIdList.size() > 1) {
          addStatusImageView();
        }
      }
      adapter = new PublicWelfareActivityImageAdapter(this, iLocalImageIdList, marqueeClickListener, false);
      totalCount = iLocalImageIdList.size();
    }
    // The first dot starts solid to match page 0.
    if (ivStatusList != null && ivStatusList.size() > 0) {
      ivCurrentStatus = ivStatusList.get(0);
      ivCurrentStatus.setImageResource(R.drawable.shape_welfare_marquee_iv_status_white_solid_circle);
    }
    vpGallery.setAdapter(adapter);
    // Any pending tick is removed first, so repeated updates do not stack several advancing loops.
    pagerHandler.removeMessages(WHAT_START_IMAGE_PAGE);
    pagerHandler.sendEmptyMessageDelayed(WHAT_START_IMAGE_PAGE, 4000L);
  }

  private void addStatusImageView()
  {
    ImageView iv = getStatusImageView();
    lyteStatusImageContainer.addView(iv);
    ivStatusList.add(iv);
  }

  private void abortParentTouch(View v)
  {
    if (sclvImageParent == null) {
      // Walks up the parents to the first ScrollView. The result is cached, so later touches skip
      // the walk; with no ScrollView above the pager there is nothing to stop.
      while (true) {
        ViewParent vp = v.getParent();
        if (vp instanceof ScrollView) {
          sclvImageParent = (ScrollView)vp;
          break;
        } else if (vp instanceof View) {
          v = (View)vp;
        } else {
          return; // 没有ScrollView，无需拦截
        }
      }
    }
    sclvImageParent.requestDisallowInterceptTouchEvent(true);
  }

  private ImageView getStatusImageView()
  {
    ImageView iv = new ImageView(activity);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip10px, dip10px);
    // Each dot is 10dp square with margins of one fifth of that, 2dp, on both sides.
    params.rightMargin=params.leftMargin=dip10px/5;
    iv.setLayoutParams(params);
    iv.setImageResource(R.drawable.shape_welfare_marquee_iv_status_white_circle);
    return iv;
  }

  /**
   * @Description:仍未使用
   */
  private ImageView getImageView(int w, int h)
  {
    ImageView iv = new ImageView(activity);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w, h);
    iv.setLayoutParams(params);
    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    return iv;
  }

  private View.OnClickListener marqueeClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v)
    {
      // The current pager item maps onto actions by modulo, like the dots. TYPE_WAP opens
      // WebViewActivity with the action's url and a carousel marker, TYPE_NATIVE only logs, and a
      // null list or null entry does nothing.
      if (actionList != null) {
        int index = vpGallery.getCurrentItem();
        if (index % actionList.size() < actionList.size()) {
          MarqueeAction action = actionList.get(index % actionList.size());// 如果比list长就归0
          if (action != null) {
            if(action.type==MarqueeAction.TYPE_NATIVE){
              System.out.println("url  为空，无操作");
            }else if (action.type == MarqueeAction.TYPE_WAP) {
              Intent it=new Intent(ctx,WebViewActivity.class);
              Log.d("action.url", "action.url="+action.url);
              it.putExtra("url", action.url);
              it.putExtra("otherType", "carouselType");
              startActivity(it);
            }
          }
        }
      }
    }
  };

  /**
   * Describes what tapping a carousel page does: type selects between a web link held in url and a
   * native jump held in nativeArgs. Instances are built through the static factories.
   */
  public static class MarqueeAction {
    public static final int TYPE_WAP = 0;
    public static final int TYPE_NATIVE = 1;
    protected String url;
    protected HashMap<String, Object> nativeArgs;
    protected int type;

    protected MarqueeAction() {

    }

    public static MarqueeAction getEmptyAction()
    {
      return new MarqueeAction();
    }

    /***
     * 获得网络链接类型的Action，type参数参见MarqueeAction.TYPE_*
     */
    public static MarqueeAction getAction(String url, int type)
    {
      // The url overload leaves nativeArgs null, and the map overload below leaves url null.
      MarqueeAction action = getEmptyAction();
      action.type = type;
      action.url = url;
      return action;
    }

    /***
     * 获得本地跳转类型的Action，type参数参见MarqueeAction.TYPE_*
     */
    public static MarqueeAction getAction(HashMap<String, Object> args, int type)
    {
      MarqueeAction action = getEmptyAction();
      action.type = type;
      action.nativeArgs = args;
      return action;
    }
  }

}
