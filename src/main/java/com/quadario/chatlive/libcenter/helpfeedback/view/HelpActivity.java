/*
 * Shows the questions of one help category as a list and opens a details screen for the question
 * the user taps. onCreate reads the category index from the launching intent's "position" extra.
 * loadCategory turns the matching pair of title and message string-resource arrays into
 * TitleContent items in the list the adapter displays. A row tap sends that item's title and
 * content text to HelpDetailsActivity, and the feedback view starts FeedbackActivity.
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
import com.quadario.chatlive.libcenter.helpfeedback.model.TitleContent;
import com.quadario.chatlive.libcenter.helpfeedback.view.adapter.HelpAdapter;
import com.quadario.libuikit.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助问题类别
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    HelpAdapter adapter;
    /**
     * Category index taken from the "position" extra; it picks one case in loadCategory.
     */
    int position;

    //上面label所命名的标题列表
    private int[] accountTitles = new int[]{R.string.help_account_title_1, R.string.help_account_title_2, R.string.help_account_title_3,
            R.string.help_account_title_4, R.string.help_account_title_5, R.string.help_account_title_6, R.string.help_account_title_7, R.string.help_account_title_8, R.string.help_account_title_9};
    //上面label所命名的标题内容列表
    private int[] accountMessages = new int[]{R.string.help_account_message_1, R.string.help_account_message_2, R.string.help_account_message_3,
            R.string.help_account_message_4, R.string.help_account_message_5, R.string.help_account_message_6, R.string.help_account_message_7, R.string.help_account_message_8, R.string.help_account_message_9};

    /**
     * Each title array is paired by index with the message array of the same category, so both
     * arrays of a pair must keep the same length and order. loadCategory loops over the title
     * array and reads the message at the same index, so a shorter message array throws
     * ArrayIndexOutOfBoundsException and extra message entries are never read.
     */
    private int[] rechargeTitles = new int[]{R.string.help_recharge_title_1, R.string.help_recharge_title_2, R.string.help_recharge_title_3};
    private int[] rechargeMessages = new int[]{R.string.help_recharge_message_1, R.string.help_recharge_message_2, R.string.help_recharge_message_3};

    /**
     * Live category, shown for position 2: seventeen title/message pairs, the largest set on this
     * screen.
     */
    private int[] liveTitles = new int[]{R.string.help_live_title_1, R.string.help_live_title_2, R.string.help_live_title_3,
            R.string.help_live_title_4, R.string.help_live_title_5, R.string.help_live_title_6, R.string.help_live_title_7, R.string.help_live_title_8,
            R.string.help_live_title_9, R.string.help_live_title_10, R.string.help_live_title_11, R.string.help_live_title_12, R.string.help_live_title_13, R.string.help_live_title_14,
            R.string.help_live_title_15, R.string.help_live_title_16, R.string.help_live_title_17};
    private int[] liveMessages = new int[]{R.string.help_live_message_1, R.string.help_live_message_2, R.string.help_live_message_3,
            R.string.help_live_message_4, R.string.help_live_message_5, R.string.help_live_message_6, R.string.help_live_message_7, R.string.help_live_message_8,
            R.string.help_live_message_9, R.string.help_live_message_10, R.string.help_live_message_11, R.string.help_live_message_12, R.string.help_live_message_13,
            R.string.help_live_message_14, R.string.help_live_message_15, R.string.help_live_message_16, R.string.help_live_message_17};

    private int[] withdrawalTitles = new int[]{R.string.help_withdrawal_title_1, R.string.help_withdrawal_title_2, R.string.help_withdrawal_title_3,
            R.string.help_withdrawal_title_4, R.string.help_withdrawal_title_5, R.string.help_withdrawal_title_6};
    private int[] withdrawalMessages = new int[]{R.string.help_withdrawal_message_1, R.string.help_withdrawal_message_2, R.string.help_withdrawal_message_3,
            R.string.help_withdrawal_message_4, R.string.help_withdrawal_message_5, R.string.help_withdrawal_message_6};

    /**
     * Closure category, shown for position 4.
     */
    private int[] closedTitles = new int[]{R.string.help_closed_title_1, R.string.help_closed_title_2, R.string.help_closed_title_3};
    private int[] closedMessages = new int[]{R.string.help_closed_message_1, R.string.help_closed_message_2, R.string.help_closed_message_3};

    /**
     * More category, shown for position 5, the last case in loadCategory.
     */
    private int[] moreTitles = new int[]{R.string.help_more_title_1, R.string.help_more_title_2, R.string.help_more_title_3,
            R.string.help_more_title_4, R.string.help_more_title_5, R.string.help_more_title_6};
    private int[] moreMessages = new int[]{R.string.help_more_message_1, R.string.help_more_message_2, R.string.help_more_message_3,
            R.string.help_more_message_4, R.string.help_more_message_5, R.string.help_more_message_6};

    /**
     * Rows shown by the adapter. loadCategory fills this list and the item-click listener reads
     * from it by row index, so both see the same order.
     */
    private List<TitleContent> items = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_help);

        recyclerView = findViewById(R.id.rv_help);
        // Both views route to onClick below, where only one of them has an action.
        findViewById(R.id.tv_help_query_closure).setOnClickListener(this);
        findViewById(R.id.tv_help_feedback).setOnClickListener(this);

        // The adapter receives the items list itself, and loadCategory fills that list later in
        // onCreate, with no notify call, before the first layout pass.
        adapter = new HelpAdapter(R.layout.pl_libcenter_help_title_item, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(HelpActivity.this, HelpDetailsActivity.class);

                // The row index i indexes items directly. For example, tapping the third row of
                // category 0 sends the strings from accountTitles[2] and accountMessages[2]. These
                // extra keys must match the ones HelpDetailsActivity reads.
                intent.putExtra("helpTitle", items.get(i).getTitle());
                intent.putExtra("helpContent", items.get(i).getContent());
                startActivity(intent);
            }
        });

        // A missing extra yields 0, so the screen falls back to the account category.
        position = getIntent().getIntExtra("position", 0);
        loadCategory(position);
    }

    private void loadCategory(int position) {
        // Clearing first keeps a repeat call from appending a second category after the first one.
        items.clear();
        // There is no default case: a position outside 0 to 5 leaves items empty and setTitleText
        // is never called. Each case sets the screen title from the same string used for that
        // category's row in HelpAndFeedbackActivity.
        switch (position) {
            case 0://账号问题
                setTitleText(getResources().getString(R.string.help_account));
                for (int i = 0; i < accountTitles.length; i++) {
                    // The strings are resolved here, so each item holds text from the current
                    // resources rather than resource ids.
                    TitleContent titleContent = new TitleContent(getResources().getString(accountTitles[i]), getResources().getString(accountMessages[i]));
                    items.add(titleContent);
                }
                break;
            case 1://充值问题
                setTitleText(getResources().getString(R.string.help_charge));
                for (int i = 0; i < rechargeTitles.length; i++) {
                    TitleContent titleContent = new TitleContent(getResources().getString(rechargeTitles[i]), getResources().getString(rechargeMessages[i]));
                    items.add(titleContent);
                }
                break;
            case 2://直播相关问题

                setTitleText(getResources().getString(R.string.help_live));
                for (int i = 0; i < liveTitles.length; i++) {
                    TitleContent titleContent = new TitleContent(getResources().getString(liveTitles[i]), getResources().getString(liveMessages[i]));
                    items.add(titleContent);
                }
                break;
            case 3://提现问题
                // Index 3 pairs the help_cash heading with the withdrawal arrays.
                setTitleText(getResources().getString(R.string.help_cash));
                for (int i = 0; i < withdrawalTitles.length; i++) {
                    TitleContent titleContent = new TitleContent(getResources().getString(withdrawalTitles[i]), getResources().getString(withdrawalMessages[i]));
                    items.add(titleContent);
                }
                break;
            case 4://账号封禁问题
                // Index 4 pairs the help_closure heading with the closed arrays.
                setTitleText(getResources().getString(R.string.help_closure));
                for (int i = 0; i < closedTitles.length; i++) {
                    TitleContent titleContent = new TitleContent(getResources().getString(closedTitles[i]), getResources().getString(closedMessages[i]));
                    items.add(titleContent);
                }
                break;
            case 5://更多问题
                setTitleText(getResources().getString(R.string.help_more));
                for (int i = 0; i < moreTitles.length; i++) {
                    TitleContent titleContent = new TitleContent(getResources().getString(moreTitles[i]), getResources().getString(moreMessages[i]));
                    items.add(titleContent);
                }
                break;
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The condition reduces to id == R.id.tv_help_feedback, so only the feedback view starts
        // FeedbackActivity. A click on tv_help_query_closure matches no branch and nothing
        // happens.
        if (id != R.id.tv_help_query_closure && id == R.id.tv_help_feedback) {//意见反馈
            startActivity(new Intent(this, FeedbackActivity.class));
        }
    }
}
