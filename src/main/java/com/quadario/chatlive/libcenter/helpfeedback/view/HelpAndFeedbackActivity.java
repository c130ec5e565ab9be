/*
 * Lists the six help categories, each with an icon and a name, and opens HelpActivity for the
 * category tapped, passing the row index as the "position" extra. loadCategories builds
 * IndexedLabel items from two parallel arrays into the list the adapter shows. The feedback view
 * starts FeedbackActivity.
 */
package com.quadario.chatlive.libcenter.helpfeedback.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.helpfeedback.model.IndexedLabel;
import com.quadario.chatlive.libcenter.helpfeedback.view.adapter.HelpFeedbackAdapter;
import com.quadario.libuikit.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**帮助与反馈界面
 * */
public class HelpAndFeedbackActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recyclerView;

    private HelpFeedbackAdapter adapter;
    private List<IndexedLabel> items = new ArrayList<>();

    /**
     * icons and titles are parallel, and their order must match the cases of
     * HelpActivity.loadCategory: row 0 is account, 1 charge, 2 live, 3 cash, 4 closure and 5 more.
     * The loop runs over icons, so titles must be at least as long.
     */
    private int[] icons = new int[]{R.drawable.help_account, R.drawable.help_charge, R.drawable.help_live,
            R.drawable.help_cash, R.drawable.help_closure, R.drawable.help_more};
    private int[] titles = new int[]{R.string.help_account, R.string.help_charge, R.string.help_live,
            R.string.help_cash, R.string.help_closure, R.string.help_more};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_help_feedback);

        setTitleText(getResources().getString(R.string.center_help));

        recyclerView = findViewById(R.id.lv_help_feed);

        findViewById(R.id.tv_help_query_closure).setOnClickListener(this);
        findViewById(R.id.tv_help_feedback).setOnClickListener(this);

        adapter = new HelpFeedbackAdapter(R.layout.pl_libcenter_help_feed_item, items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(HelpAndFeedbackActivity.this, HelpActivity.class);
                // The row index is the category index. For example, tapping the fourth row sends
                // 3, and HelpActivity then shows the withdrawal questions.
                intent.putExtra("position", i);
                startActivity(intent);
            }
        });

        // Fills the list the adapter already holds, during onCreate and with no notify call.
        loadCategories();
    }

    private void loadCategories() {
        for (int i = 0; i < icons.length; i++) {
            items.add(new IndexedLabel(icons[i], getResources().getString(titles[i])));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Same rule as the other help screens: only the feedback view id starts FeedbackActivity.
        if (id != R.id.tv_help_query_closure && id == R.id.tv_help_feedback) {//意见反馈
            startActivity(new Intent(HelpAndFeedbackActivity.this, FeedbackActivity.class));
        }
    }
}
