/*
 * Builds a fixed set of sample footprint entries in memory and shows them in a sticky-header list;
 * nothing is loaded from outside and no listeners are set.
 */
package com.mirero.smilewall.activity.personal;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.adapter.FootPrintAdapter;
import com.mirero.smilewall.bean.mode.entity.FootPrintSimple;
import com.mirero.smilewall.util.common.CommunityUtils;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * 类描述：我的足迹页面
 */
public class FootprintActivity extends BaseActivity
{
    private ExpandableStickyListHeadersListView listView;
    private FootPrintAdapter adapter;
    private ArrayList<FootPrintSimple> list;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
       
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_my_footprint;
    }

    @Override
    protected void initView()
    {
        initNavigationBar("我的足迹");
        listView = (ExpandableStickyListHeadersListView) findViewById(R.id.eslhlv_foot);
        adapter = new FootPrintAdapter(activity);
        listView.setAdapter(adapter);
        // An empty ColorDrawable with zero height means no divider is drawn between rows.
        listView.setDivider(new ColorDrawable());
        listView.setDividerHeight(0);
        View footer = new View(activity);
        // A blank footer 30 dp tall, converted to pixels for this screen, adds space after the
        // last row.
        footer.setLayoutParams(new AbsListView.LayoutParams(1, CommunityUtils.dip2px(activity, 30)));
        listView.addFooterView(footer);
    }

    @Override
    protected void initData()
    {
        // 模拟数据
        list = new ArrayList<FootPrintSimple>();
        // Five years of thirteen entries each gives 65 entries, with year running from "2010" to
        // "2014".
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 13; j++) {
                FootPrintSimple fps = new FootPrintSimple();
                fps.year = "201" + i;
                // The j == 0 entry of each year carries only the year, with no date or text.
                if (j > 0) {
                    fps.date = j + "月15日";
                    fps.des = "涨工资" + j + "00元";
                }
                // One entry per year gets the longer text instead: j is 12 for "2010", falling to
                // 8 for "2014".
                if (j == 12 - i) {
                    fps.des = "由于业务需要和你在示例公司的表现良好，特此提升你一个级别！！恭贺！！";
                }
                list.add(fps);
            }

        }

        adapter.addItem(list,false);

    }

    @Override
    protected void setListener()
    {
    }

}
