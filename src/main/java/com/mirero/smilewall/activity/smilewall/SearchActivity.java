/*
 * Searches smile-wall entries by name or department and shows the results in two pull-to-refresh
 * lists inside a ViewFlipper, child 0 for name and child 1 for department. The search box keeps
 * one keyword per tab and restores it when the tab changes. Enter or the search button calls
 * reSearch, which sends RequestApi.getSearchReq and, once a response arrives, commits the query
 * and type. Refresh and load then reuse that committed search, not the box or the visible tab. One
 * page counter serves both lists. Tapping a result opens SinglePicActivity, and in mode 1 its
 * RESULT_OK is passed on to this activity's caller.
 */
package com.mirero.smilewall.activity.smilewall;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.adapter.SearchResultAdapter;
import com.mirero.smilewall.bean.entity.SmileWallResponse;
import com.mirero.smilewall.net.AbsRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.WandaRequest;

import com.android.volley.VolleyError;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView pullRefreshListView_name;
    private PullToRefreshListView pullRefreshListView_department;
    private ListView mListView_name;
    private ListView mListView_department;

    private ViewFlipper viewFlipper;
    /**
     * Query of the last search that got a response. It stays empty until then, and while it is
     * empty refresh and load only stop the indicators.
     */
    private String searchStr = "";

    private SearchResultAdapter adapter_name;
    private SearchResultAdapter  adapter_department;
    /**
     * Stays 0 until the first response, so the first reSearch never matches it and is never
     * skipped as a repeat, even with an empty box.
     */
    private int type = 0; // 搜索类型：1 姓名，2 部门
    /**
     * Shared by both lists and tied to the committed search. reSearch and refresh set it to 1
     * before sending and it reaches 2 on a status-0 response; each status-0 load then adds one.
     */
    private int page = 1; // 当前页码
    private final int PAGE_SIZE = 30;
    private EditText editText_search;
    private RadioGroup radioGroup;
    /**
     * Read from extra_smile_mode, or 2 when absent; only 1 makes taps start SinglePicActivity for
     * a result.
     */
    private int mode;

    /**
     * Text typed under each tab, kept by the TextWatcher so that switching tabs restores what was
     * typed there.
     */
    private String keyWordName = "", keyWordDepartment = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initAttrs() {
        super.initAttrs();
        mode = getIntent().getIntExtra("extra_smile_mode", 2);
        adapter_name = new SearchResultAdapter(this);
        adapter_department = new SearchResultAdapter(this);
    }

    @Override
    protected void initView() {
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        viewFlipper.setDisplayedChild(0);
        pullRefreshListView_name = (PullToRefreshListView) findViewById(R.id.listView_name);
        pullRefreshListView_department = (PullToRefreshListView) findViewById(R.id.listView_department);
        editText_search = (EditText) findViewById(R.id.editText_search);
        radioGroup = ((RadioGroup) findViewById(R.id.radioGroup_titleBar));

        mListView_name = pullRefreshListView_name.getRefreshableView();
        mListView_department = pullRefreshListView_department.getRefreshableView();
        mListView_name.setAdapter(adapter_name);
        mListView_department.setAdapter(adapter_department);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.imageButton_search).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.radioGroup_titleBar)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton_name:
                        editText_search.setHint(R.string.string_seach_hint_name);
                        viewFlipper.setDisplayedChild(0);
                        // setText fires the TextWatcher, but the checked button is already the new
                        // tab, so the watcher only writes this same keyword back into keyWordName.
                        // setSelection then puts the cursor after it.
                        editText_search.setText(keyWordName);
                        setSelection();
                        break;
                    case R.id.radioButton_department:
                        editText_search.setHint(R.string.string_seach_hint_department);
                        viewFlipper.setDisplayedChild(1);
                        editText_search.setText(keyWordDepartment);
                        setSelection();
                        break;

                    default:
                        break;
                }
            }
        });

        editText_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any checked id other than the name button, including no selection, counts as
                // department.
                int tempType = radioGroup.getCheckedRadioButtonId() == R.id.radioButton_name ? 1 : 2;
                switch (tempType) {
                    case 1:
                        keyWordName = s.toString();
                        break;
                    case 2:
                        keyWordDepartment = s.toString();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mListView_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, SinglePicActivity.class);
                // The row position minus one is the adapter index, so position 1 opens item 0.
                intent.putExtra("user", adapter_name.getItem(position - 1));
                // In mode 1 the tap starts SinglePicActivity for request 153 so that
                // onActivityResult can relay its result.
                if (mode == 1) {
                    intent.putExtra("extra_smile_mode", 1);
                    activity.startActivityForResult(intent, 153);
                }else {
                    activity.startActivity(intent);
                }
            }
        });

        pullRefreshListView_name.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                load();
            }
        });

        mListView_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(activity, SinglePicActivity.class);
                intent.putExtra("user", adapter_department.getItem(position - 1));
                if (mode == 1) {
                    intent.putExtra("extra_smile_mode", 1);
                    activity.startActivityForResult(intent, 153);
                }else {
                    activity.startActivity(intent);
                }

            }
        });

        pullRefreshListView_department.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                load();
            }
        });

        editText_search.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                switch (keyCode) {
                    // Returning true consumes Enter, so the key only starts a search, once
                    // per press (on key down, not again on key up).
                    case KeyEvent.KEYCODE_ENTER:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            hideSoftInput();
                            reSearch();
                        }
                        flag = true;
                        break;
                    default:
                        break;
                }
                return flag;
            }
        });
    }

    private void hideSoftInput() {

        // The hide call runs only when isActive reports true, and it closes the keyboard through
        // the search box's window token before the request starts.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(editText_search.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so returning from SinglePicActivity reloads
        // page 1 of the committed search. Before any search this only stops the indicators.
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Places the cursor after any text; an empty box is left alone.
        setSelection();
    }

    private void setSelection() {
        Editable editable = editText_search.getText();
        if (editable.length() > 0)
        {
            Selection.setSelection(editable, editable.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.imageButton_search:
                hideSoftInput();
                reSearch();
                break;
            default:
                break;
        }
    }

    private void reSearch() {
        final String tempStr = editText_search.getText().toString();
        final int tempType = radioGroup.getCheckedRadioButtonId() == R.id.radioButton_name ? 1 : 2;

        // A repeat of the committed text and tab sends nothing. The committed values change only
        // in onSuccess, so after a network error the same search can be tried again, while after a
        // non-zero status it counts as already done.
        if (tempStr.equals(searchStr) && tempType == type) return;
        // Reset before the response arrives, so page reads 1 even if this request fails, and a
        // later load then asks for page 1 of the older committed search.
        page = 1;
        showLoadingDialog();
        WandaRequest request = RequestApi.getSearchReq(tempStr, page, PAGE_SIZE, tempType, new AbsRequestListener() {

            @Override
            public void onSuccess(String response) {
                // Query and type are committed before the status is checked, so both branches
                // below act on the tab the request was sent for, even if the user has since
                // switched tabs.
                searchStr = tempStr;
                type = tempType;
                SmileWallResponse bean = new Gson().fromJson(response, SmileWallResponse.class);

                // Status 0 replaces that tab's rows with the batch when one is present and
                // advances page to 2. Any other status calls removeItem on that tab's adapter and
                // shows the server message if there is one.
                if (bean.status == 0) {
                    if (bean.data != null) {
                        if (type == 1)
                            adapter_name.addItem(bean.data, true);
                        else
                            adapter_department.addItem(bean.data, true);
                    }
                    page++;
                } else {
                    if (type == 1)
                        adapter_name.removeItem();
                    else
                        adapter_department.removeItem();

                    if (!TextUtils.isEmpty(bean.msg)) {
                        showToast(bean.msg);
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
            }
        });
        executeRequest(request);
    }

    /**
     * Uses the committed type, not the visible tab. Both lists' pull listeners call this method,
     * so a pull on either list reloads the list of the last search; both lists' indicators stop.
     */
    private void refresh() {
        if (!TextUtils.isEmpty(searchStr)) {
            page = 1;
            WandaRequest request = RequestApi.getSearchReq(searchStr, page, PAGE_SIZE, type, new AbsRequestListener() {

                @Override
                public void onSuccess(String response) {
                    SmileWallResponse bean = new Gson().fromJson(response, SmileWallResponse.class);

                    if (bean.status == 0) {
                        // Unlike load, a non-null but empty batch is still handed to the adapter
                        // with true.
                        if (bean.data != null) {
                            if (type == 1)
                                adapter_name.addItem(bean.data, true);
                            else
                                adapter_department.addItem(bean.data, true);
                        }
                        // Set to 2 rather than incremented because a refresh always fetches page
                        // 1. An error or a non-zero status leaves page at 1, so the next pull up
                        // asks for page 1 again.
                        page = 2;
                    } else {
                        if (!TextUtils.isEmpty(bean.msg)) {
                            showToast(bean.msg);
                        }
                    }

                    pullRefreshListView_name.onRefreshComplete();
                    pullRefreshListView_department.onRefreshComplete();

                }

                @Override
                public void onError(VolleyError error) {
                    pullRefreshListView_name.onRefreshComplete();
                    pullRefreshListView_department.onRefreshComplete();
                }
            });
            executeRequest(request);
        } else {
            // Before the first search either list may have been pulled, so both indicators stop.
            pullRefreshListView_name.onRefreshComplete();
            pullRefreshListView_department.onRefreshComplete();
        }
    }

    private void load() {
        // Sends the committed search with the current page, which is 2 on the first pull up after
        // a successful search or refresh.
        if (!TextUtils.isEmpty(searchStr)) {

            WandaRequest request = RequestApi.getSearchReq(searchStr, page, PAGE_SIZE, type, new AbsRequestListener() {

                @Override
                public void onSuccess(String response) {
                    SmileWallResponse bean = new Gson().fromJson(response, SmileWallResponse.class);

                    if (bean.status == 0) {
                        // An empty batch appends nothing, but status 0 still advances page, so the
                        // next pull up asks for the page after it.
                        if (bean.data != null && bean.data.size() > 0) {
                            if (type == 1)
                                adapter_name.addItem(bean.data, false);
                            else
                                adapter_department.addItem(bean.data, false);
                        }
                        page++;
                    } else {
                        if (!TextUtils.isEmpty(bean.msg)) {
                            showToast(bean.msg);
                        }
                    }

                    // Both indicators stop on every outcome because the pull-up listeners of both
                    // lists call this method.
                    pullRefreshListView_name.onRefreshComplete();
                    pullRefreshListView_department.onRefreshComplete();
                }

                @Override
                public void onError(VolleyError error) {
                    pullRefreshListView_name.onRefreshComplete();
                    pullRefreshListView_department.onRefreshComplete();
                }
            });
            executeRequest(request);
        } else {
            // With no committed search there is nothing to page through, so both indicators stop
            // at once.
            pullRefreshListView_name.onRefreshComplete();
            pullRefreshListView_department.onRefreshComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request 153 becomes this activity's result and closes it, passing the
        // mode 1 choice upward; anything else is ignored.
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
