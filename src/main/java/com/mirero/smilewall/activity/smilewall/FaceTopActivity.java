/*
 * Shows two paged lists of smile-wall entries, a newest list and a most-popular list, inside a
 * ViewFlipper whose visible child is chosen by the title-bar radio buttons. Both lists are filled
 * by RequestApi.getMostReq, and the only difference is its third argument: 1 for the new list and
 * 0 for the hot list. Each list keeps its own page counter. A pull down restarts at page 1 and
 * hands the batch to the adapter with true, while a pull up asks for the current page and passes
 * false. Tapping an entry opens SinglePicActivity, and in mode 1 a RESULT_OK from it is passed on
 * to this activity's caller before this activity finishes.
 */
package com.mirero.smilewall.activity.smilewall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.adapter.FaceTopAdapter;
import com.mirero.smilewall.bean.entity.SmileWallResponse;
import com.mirero.smilewall.net.AbsRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.WandaRequest;

import com.android.volley.VolleyError;

public class FaceTopActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView pullRefreshListView_new;
    private PullToRefreshListView  pullRefreshListView_hot;
    private ListView listView_new;
    private ViewFlipper viewFlipper;
    private FaceTopAdapter adapter_new, adapter_hot;
    private ListView listView_hot;
    /**
     * Next page to request for each list. Refreshes reset it to 1, and every successful response
     * moves it on by one, so after a refresh it is 2 and the first pull up asks for page 2. A
     * failed request leaves it unchanged, so the same page is asked for again.
     */
    private int page_hot = 1, page_new = 1;
    private final int PAGE_SIZE = 30;
    /**
     * Read from the extra_smile_mode extra, or 2 when the extra is absent; only the value 1
     * changes how taps open SinglePicActivity.
     */
    private int mode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_top;
    }

    @Override
    protected void initAttrs() {
        super.initAttrs();
        // Both adapters must exist before initView, which binds them to the two lists.
        adapter_new = new FaceTopAdapter(this);
        adapter_hot = new FaceTopAdapter(this);
        mode = getIntent().getIntExtra("extra_smile_mode", 2);
    }

    @Override
    protected void initView() {
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        viewFlipper.setDisplayedChild(0);
        pullRefreshListView_hot = (PullToRefreshListView) findViewById(R.id.listView_hot);
        pullRefreshListView_new = (PullToRefreshListView) findViewById(R.id.listView_new);
        listView_new = pullRefreshListView_new.getRefreshableView();
        listView_hot = pullRefreshListView_hot.getRefreshableView();

        listView_new.setAdapter(adapter_new);
        listView_hot.setAdapter(adapter_hot);
    }

    @Override
    protected void initData() {
        // The new list shows its pull indicator while loading, and the hot list shows the loading
        // dialog instead. Both requests go out together, each with its own page counter.
        refreshNew();
        refreshHot(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try
        {
            // Only the adapter of the visible child is notified; the hidden list's adapter is not.
            // Any exception thrown in this block is ignored.
            if (viewFlipper.getDisplayedChild() == 0)
            {
                adapter_new.notifyDataSetChanged();
            }
            else
            {
                adapter_hot.notifyDataSetChanged();
            }
        }catch (Exception e){}
    }

    @Override
    protected void setListener() {
        findViewById(R.id.imageButton_back).setOnClickListener(this);
        findViewById(R.id.imageButton_info).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.radioGroup_titleBar)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs only flips the view and sends no request, so each list keeps
                // whatever it last loaded.
                switch (checkedId) {
                    case R.id.radioButton_new:
                        viewFlipper.setDisplayedChild(0);

                        break;
                    case R.id.radioButton_hot:
                        viewFlipper.setDisplayedChild(1);
                        break;

                    default:
                        break;
                }
            }
        });

        listView_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FaceTopActivity.this, SinglePicActivity.class);
                // Only the hot list's tap sets FLAG_ACTIVITY_SINGLE_TOP; the new list's tap opens
                // SinglePicActivity without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The adapter index is the row position minus one, so the row at position 1 opens
                // adapter item 0.
                intent.putExtra("user", adapter_hot.getItem(position - 1));
                // In mode 1 the detail screen is started for request code 153 so that its result
                // comes back to onActivityResult; otherwise it is started without a result.
                if (mode == 1) {
                    intent.putExtra("extra_smile_mode", 1);
                    activity.startActivityForResult(intent, 153);
                }else {
                    activity.startActivity(intent);
                }
            }
        });

        listView_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FaceTopActivity.this, SinglePicActivity.class);

                intent.putExtra("user", adapter_new.getItem(position - 1));
                if (mode == 1) {
                    intent.putExtra("extra_smile_mode", 1);
                    activity.startActivityForResult(intent, 153);
                }else {
                    activity.startActivity(intent);
                }
            }
        });

        pullRefreshListView_hot.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshHot(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadHot();
            }
        });

        pullRefreshListView_new.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshNew();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNew();
            }
        });
    }

    private void refreshHot(final boolean showDialog) {
        if (showDialog)
        {
            showLoadingDialog();
        }
        page_hot = 1;
        // Third argument 0 selects the hot list; loadHot sends the same 0 with the advanced page.
        WandaRequest request = RequestApi.getMostReq(page_hot, PAGE_SIZE,0 , new AbsRequestListener() {

            @Override
            public void onSuccess(String response) {
                SmileWallResponse bean = new Gson().fromJson(response, SmileWallResponse.class);
                // A null or empty batch leaves the adapter untouched, so a refresh that finds
                // nothing keeps the previous rows on screen, yet the page still advances to 2.
                if (bean.data != null && bean.data.size() > 0)
                {
                    adapter_hot.addItem(bean.data, true);
                }

                page_hot++;
                // The indicator is stopped on both success and error so the list can be pulled
                // again. The dialog is dismissed only when this call showed it.
                pullRefreshListView_hot.onRefreshComplete();
                if (showDialog)
                {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onError(VolleyError error) {
                pullRefreshListView_hot.onRefreshComplete();
                if (showDialog)
                {
                    dismissLoadingDialog();
                }
            }
        });
        executeRequest(request);
    }

    private void loadHot()
    {
        // Uses page_hot as the last success left it: 2 after a refresh, then 3 after this load,
        // and so on.
        WandaRequest request = RequestApi.getMostReq(page_hot, PAGE_SIZE,0 , new AbsRequestListener() {

            @Override
            public void onSuccess(String response) {
                SmileWallResponse bean = new Gson().fromJson(response, SmileWallResponse.class);
                if (bean.data != null && bean.data.size() > 0)
                {
                    adapter_hot.addItem(bean.data, false);
                }
                page_hot++;
                pullRefreshListView_hot.onRefreshComplete();
            }

            @Override
            public void onError(VolleyError error) {
                pullRefreshListView_hot.onRefreshComplete();
            }
        });
        executeRequest(request);
    }

    private void refreshNew() {
        // Shows the pull indicator itself because initData calls this without a user pull;
        // onRefreshComplete in both callbacks hides it again.
        pullRefreshListView_new.setRefreshing(true);
        page_new = 1;
        // Third argument 1 selects the new list.
        WandaRequest request = RequestApi.getMostReq(page_new, PAGE_SIZE, 1, new AbsRequestListener() {

            @Override
            public void onSuccess(String response) {
                SmileWallResponse bean = new Gson().fromJson(response, SmileWallResponse.class);
                if (bean.data != null && bean.data.size() > 0)
                {
                    adapter_new.addItem(bean.data, true);
                }

                page_new++;
                pullRefreshListView_new.onRefreshComplete();
            }

            @Override
            public void onError(VolleyError error) {
                pullRefreshListView_new.onRefreshComplete();
            }
        });
        executeRequest(request);
    }

    private void loadNew()
    {
        WandaRequest request = RequestApi.getMostReq(page_new, PAGE_SIZE,1 , new AbsRequestListener() {

            @Override
            public void onSuccess(String response) {
                SmileWallResponse bean = new Gson().fromJson(response, SmileWallResponse.class);
                if (bean.data != null && bean.data.size() > 0)
                {
                    adapter_new.addItem(bean.data, false);
                }
                page_new++;
                pullRefreshListView_new.onRefreshComplete();
            }

            @Override
            public void onError(VolleyError error) {
                pullRefreshListView_new.onRefreshComplete();
            }
        });
        executeRequest(request);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {

        case R.id.imageButton_back:
            finish();
            break;
        case R.id.imageButton_info:
            intent = new Intent(this, FaceRuleActivity.class);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request 153, which only mode 1 taps start, is relayed. It becomes
        // this activity's result with the same data and the activity finishes, so the choice
        // reaches the screen that opened this one. Other results are ignored.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case 153:
                    setResult(resultCode, data);
                    activity.finish();
                    break;

                default:
                    break;
            }
        }
    }



}
