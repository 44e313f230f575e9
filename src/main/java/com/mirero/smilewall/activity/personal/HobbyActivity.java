/*
 * Lets the user choose hobbies by moving entries between two grids: a tap in the selectable grid
 * moves the entry to the selected grid, and a tap there moves it back. initData starts two
 * requests side by side, one for the user's current hobbies and one for every hobby. Each callback
 * sets its ready flag under lock. Once both have answered, a successful second answer removes the
 * user's hobbies from the selectable list, and the loading dialog closes. OK either hands the
 * selection back to the caller or submits it, depending on the result type read in initAttrs.
 * Back, by key or button, asks before finishing.
 */
package com.mirero.smilewall.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.adapter.HobbyColumnAdapter;
import com.mirero.smilewall.adapter.HobbyDropColumnAdapter;
import com.mirero.smilewall.bean.entity.EditSubHobby;
import com.mirero.smilewall.bean.mode.entity.HobbyEntity;
import com.mirero.smilewall.bean.mode.entity.HobbyUserListResponse;
import com.mirero.smilewall.dialog.CustomAlertDialog;
import com.mirero.smilewall.net.AbsRequestListener;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.ui.DialogUtilsT;
import com.mirero.smilewall.view.HobbyGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 爱好列表Activity
 */
public class HobbyActivity extends BaseActivity
{
    public static final String EXTRA_KEY_UPLOAD_INFO_BEAN = "uploadInfo";
    public static final String EXTRA_KEY_RESULT_TYPE = "resultType";

    /**
     * 结果类型：1 表示只把所选爱好返回给上一页面，0 表示先提交再返回
     */
    public static final int RESULT_TYPE_RETURN_ONLY = 1;
    /**
     * resultType starts at this value. So a caller that passes no EXTRA_KEY_RESULT_TYPE, or passes
     * anything other than RESULT_TYPE_RETURN_ONLY, gets the submit path when OK is tapped.
     */
    public static final int ACTIVITY_RESULT_TYPE_SUBMIT_AND_RETURN = 0;

    /**
     * Both list keys hold the same string, so a caller can read the returned list with either
     * constant.
     */
    public static final String ACTIVITY_EXTRA_KEY_HOBBY_LIST = "hobbyResult";
    public static final String ACTIVITY_RESULT_EXTRA_KEY_HOBBY_LIST = "hobbyResult";
    private static final String SP_KEY_IS_FIRST_IN = "isFirstIn";

    /**
     * Read from saved data in initAttrs with a default of true. initView shows the guide when it
     * is set and then saves false, so later reads of the flag skip the guide.
     */
    private boolean isFirstUse;
    private DialogUtilsT showGuiSure;

    /** 爱好选择部分的listview */
    private HobbyGridView gvSelectablehobbies;
    /** 已选爱好部分 */
    private HobbyGridView gvSelectedHobbies;

    /** 返回按钮 */
    private ImageButton ibtnBack;
    /** 完成按钮 */
    private TextView tvOk;

    /** 适配器 */
    private HobbyColumnAdapter selectableHobbiesAdapter;
    private HobbyDropColumnAdapter selectedHobbiesAdapter;
    private EditSubHobby editSubHobby;
    private DialogUtilsT showSure;
    /**
     * Monitor for the two ready flags. It is the activity itself, so every synchronized block
     * below locks the same object.
     */
    private Object lock = this;

    private HobbyEntity hobbyBean;
    private int resultType = ACTIVITY_RESULT_TYPE_SUBMIT_AND_RETURN;

    private ArrayList<HobbyEntity> selectableHobbiesList = new ArrayList<HobbyEntity>();
    private ArrayList<HobbyEntity> selectedHobbiesList = new ArrayList<HobbyEntity>();

    private AdapterView.OnItemClickListener hobbyOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            try
            {
                // The entry is found by the number stored as the tag of its column_tv_id view, not
                // by the click position. A missing or non-numeric tag, or an index out of range,
                // is caught before either list changes, so the tap does nothing.
                int index = Integer.parseInt(view.findViewById(R.id.column_tv_id).getTag()
                        .toString());
                selectedHobbiesList.add(selectableHobbiesList.get(index));
                selectableHobbiesList.remove(index);
                selectableHobbiesAdapter.notifyDataSetChanged();
                selectedHobbiesAdapter.notifyDataSetChanged();
            } catch (Exception e)
            {
            }
        }
    };
    /**
     * Reverse of hobbyOnItemClickListener: it moves the tagged entry from the selected list back
     * to the selectable list and redraws both grids.
     */
    private AdapterView.OnItemClickListener draHobbyOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            int index = Integer.parseInt(view.findViewById(R.id.column_tv_id).getTag().toString());
            selectableHobbiesList.add(selectedHobbiesList.get(index));
            selectedHobbiesList.remove(index);
            selectableHobbiesAdapter.notifyDataSetChanged();
            selectedHobbiesAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Each flag is set once its request has answered, with success or error. The callback that
     * finds the other flag already true is the one that closes the loading dialog.
     */
    private boolean isAllHobbyReady = false;
    private boolean isUserHobbyReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initAttrs()
    {
        super.initAttrs();
        // 添加本页面到退出列表
        app.addUserCenterActivity(activity);
        resultType = getIntent().getIntExtra(EXTRA_KEY_RESULT_TYPE,
                ACTIVITY_RESULT_TYPE_SUBMIT_AND_RETURN);

        isFirstUse = getSaveBooleanData(SP_KEY_IS_FIRST_IN, true);

        // 初始化适配器
        selectableHobbiesAdapter = new HobbyColumnAdapter(this, this, selectableHobbiesList);
        selectedHobbiesAdapter = new HobbyDropColumnAdapter(this, selectedHobbiesList);
        editSubHobby = new EditSubHobby();
        // The uid is set once here. submitHobbys reuses this object, so a retry resends the same
        // uid and hobby list.
        editSubHobby.setUid(Integer.valueOf(app.user.uid));
    }

    @Override
    protected void initView()
    {
        gvSelectedHobbies = (HobbyGridView) findViewById(R.id.gv_selected_hobbies);
        ibtnBack = (ImageButton) findViewById(R.id.id_back);
        tvOk = (TextView) findViewById(R.id.id_ok);
        gvSelectablehobbies = (HobbyGridView) findViewById(R.id.gv_selectable_hobbies);

        gvSelectablehobbies.setAdapter(selectableHobbiesAdapter);
        gvSelectablehobbies.setOnItemClickListener(hobbyOnItemClickListener);

        gvSelectedHobbies.setAdapter(selectedHobbiesAdapter);
        gvSelectedHobbies.setOnItemClickListener(draHobbyOnItemClickListener);

        if (isFirstUse)
        {
            showGuiSure();
            saveData(SP_KEY_IS_FIRST_IN, false);
        }
    }

    @Override
    protected void initData()
    {
        // One dialog covers both requests. It is dismissed only when the second of them answers,
        // so both requests must be started for it to close.
        showLoadingDialog();
        requestUserHobyList();
        requestAllHobbyList();
    }

    /**
     * Inflates the guide layout into a centered dialog whose OK button only dismisses it. The
     * dialog is kept in a field so the click handler can reach it.
     */
    private void showGuiSure()
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_gui_hobby, null);
        showGuiSure = new DialogUtilsT();
        showGuiSure.displayDialogfillnone(activity, view, Gravity.CENTER);
        view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showGuiSure.dismissDialog();
            }
        });
    }

    @Override
    protected void setListener()
    {
        ibtnBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The button reuses the key handler so both paths show the same confirmation. The
                // event is passed as null, which the back branch never reads.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty selection is refused with a toast; nothing is returned or submitted.
                if (selectedHobbiesList.size() <= 0)
                {
                    showToast("至少选择一个兴趣");
                } else
                {
                    if (resultType == RESULT_TYPE_RETURN_ONLY)
                    {
                        // The intent that started this activity is reused as the result, so its
                        // original extras go back together with the selected list and the
                        // isDataUpdate flag.
                        Intent intent = getIntent();
                        intent.putExtra(ACTIVITY_EXTRA_KEY_HOBBY_LIST, selectedHobbiesList);
                        intent.putExtra("isDataUpdate", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else
                    {
                        // The list is set on the request object only when OK is tapped, so the
                        // submitted hobbies match the grid at that moment.
                        editSubHobby.setHobby(selectedHobbiesList);
                        submitHobbys();
                    }
                }
            }
        });
    }

    /** 提交用户爱好列表 */
    private void submitHobbys()
    {
        // On success the dialog closes and a confirmation appears whose button finishes the
        // activity. On error a dialog offers to submit again or leave.
        showLoadingDialog();
        Request<String> request = RequestApi.doEditUserHobbyReq(editSubHobby,
                new AbsRequestListener()
                {

                    @Override
                    public void onSuccess(String response)
                    {
                        dismissLoadingDialog();
                        showUploadSuccessDialog();
                    }

                    @Override
                    public void onError(VolleyError error)
                    {
                        error.printStackTrace();
                        dismissLoadingDialog();
                        showUploadFailedDialog();
                    }
                });
        executeRequest(request);
    }

    /** 请求用户爱好列表，并显示 */
    private void requestUserHobyList()
    {
        Request<String> request = RequestApi.getUserHobbyReq(app.user.uid,
                new AbsTypedRequestListener<HobbyUserListResponse>(HobbyUserListResponse.class)
                {

                    @Override
                    public void onSuccess(HobbyUserListResponse response)
                    {
                        // A null response leaves the selected list untouched, while a response
                        // with null data clears it.
                        if (response != null)
                        {
                            selectedHobbiesList.clear();
                            if (response.data != null)
                            {
                                selectedHobbiesList.addAll(response.data);
                            }
                        }

                        // Reached on every success, even with a null response. resetHobbys runs
                        // here only if the full list has already answered.
                        synchronized (lock)
                        {
                            isUserHobbyReady = true;
                            if (isAllHobbyReady)
                            {
                                resetHobbys();
                                dismissLoadingDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error)
                    {
                        // On error the selected list keeps whatever it held, and resetHobbys is
                        // skipped even if the full list arrived.
                        synchronized (lock)
                        {
                            isUserHobbyReady = true;
                            if (isAllHobbyReady)
                            {
                                dismissLoadingDialog();
                            }
                        }
                    }
                });
        executeRequest(request);
    }

    /** 请求所有爱好列表 */
    private void requestAllHobbyList()
    {
        // Unlike the user request, this callback receives the raw string and parses the JSON
        // itself.
        Request<String> request = RequestApi.getHobbyReq(new AbsRequestListener()
        {
            @Override
            public void onSuccess(String response)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    int reqcode = jsonObject.getInt("status");
                    // Only a status of 0 with a non-empty data array replaces the selectable
                    // entries. Any other status, or an empty array, keeps what the adapter already
                    // had.
                    if (reqcode == 0)
                    {
                        // 获取到了数据，既有可能拿到完整的数据，也有可能拿到空白的数据，只需要判断data里面使不是空的list即可 如果data为null，那么从data取不到值，那么会出错
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0)
                        {
                            selectableHobbiesAdapter.clear();
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                // hobbyBean serves only as a temporary here. Each pass creates a
                                // new entity with id and name read as strings.
                                hobbyBean = new HobbyEntity();
                                hobbyBean.id = jo.getString("id");
                                hobbyBean.name = jo.getString("name");
                                selectableHobbiesAdapter.addItems(hobbyBean);
                            }
                        }
                    }

                } catch (Exception e)
                {
                }

                // Placed after the try block, so the flag is set even when the body is not valid
                // JSON or lacks a field, and the loading dialog can still close.
                synchronized (lock)
                {
                    isAllHobbyReady = true;
                    if (isUserHobbyReady)
                    {
                        resetHobbys();
                        dismissLoadingDialog();
                    }
                }
            }

            @Override
            public void onError(VolleyError error)
            {
                synchronized (lock)
                {
                    isAllHobbyReady = true;
                    if (isUserHobbyReady)
                    {
                        dismissLoadingDialog();
                    }
                }
            }
        });
        executeRequest(request);
    }

    /**
     * Removes from the selectable list every entry whose id equals a selected id, then refreshes
     * both adapters with update. Example: the user has ids 2 and 5 and the full list holds 1, 2,
     * 3, 5; the selectable list ends as 1 and 3.
     */
    private void resetHobbys()
    {
        // 从可用爱好中去掉用户已有的爱好
        for (int i = 0; i < selectedHobbiesList.size(); i++)
        {
            for (int j = 0; j < selectableHobbiesList.size(); j++)
            {
                if (selectedHobbiesList.get(i).id.equals(selectableHobbiesList.get(j).id))
                {
                    selectableHobbiesList.remove(j);
                }
            }
        }
        selectableHobbiesAdapter.update();
        selectedHobbiesAdapter.update();
    }

    /**
     * Returns true for the back key, consuming it so the activity does not close on its own. Every
     * other key goes to the superclass handler, and its result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:// 监控/拦截/屏蔽返回键
            showAlertDialog("更新爱好", "确定放弃当前的修改吗?", new String [] {"放弃修改", "继续修改"}, new CustomAlertDialog.DialogButtonClickListener()
            {
                @Override
                public void positiveButtonClick()
                {
                    // Only positiveButtonClick finishes the activity; the other two callbacks are
                    // empty, so the edits stay in place.
                    finish();
                }
                @Override
                public void neutralButtonClick()
                {
                }
                @Override
                public void negativeButtonClick()
                {
                }
            });
            // 取消事件继续向上传递
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_hobby;
    }

    /** 提示用户提交成功 */
    private void showUploadSuccessDialog()
    {
        // The activity finishes only from this dialog's button, so the user sees the result before
        // the screen closes.
        showConfirmDialog("更新结果", "更新成功", new CustomAlertDialog.DialogButtonClickListener()
        {
            @Override
            public void positiveButtonClick()
            {
                finish();
            }
            @Override
            public void neutralButtonClick()
            {
            }
            @Override
            public void negativeButtonClick()
            {
            }
        });
    }

    /** 提示用户提交失败 */
    private void showUploadFailedDialog()
    {
        showAlertDialog("更新结果", "更新不成功,是否重新尝试", new String [] {"重新提交", "取消"},
                new CustomAlertDialog.DialogButtonClickListener()
                {
                    @Override
                    public void positiveButtonClick()
                    {
                        // A retry calls submitHobbys again, which shows the loading dialog and
                        // resends the same editSubHobby.
                        submitHobbys();
                    }
                    @Override
                    public void neutralButtonClick()
                    {
                    }
                    @Override
                    public void negativeButtonClick()
                    {
                        // Giving up finishes without a successful submit, so the selection made on
                        // this screen is not saved.
                        finish();
                    }

                });
    }
}
