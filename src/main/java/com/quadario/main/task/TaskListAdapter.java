/*
 * Binds TaskListModel.Item rows for one task type, drawing either a header style or a normal row
 * from the same layout by switching which view group is visible. For task type "1", the row at
 * layout position 0 uses the header views; every other row uses the normal views with an icon and
 * progress. Each button click goes to the ActionListener set by the owner, along with the item,
 * its status and its layout position at click time.
 */
package com.quadario.main.task;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.chatlive.biz2.model.task.TaskListModel;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.main.R;

import java.util.List;

/**
 * 任务列表
 */
public class TaskListAdapter extends BaseQuickAdapter<TaskListModel.Item, BaseViewHolder> {

    private Context context;

    /**
     * Compared with "1" in convert to decide whether position 0 is drawn as the header row.
     */
    private String taskType;
    private TaskListAdapter.ActionListener actionListener;


    public TaskListAdapter(Context context, int layoutId, final String taskType) {
        super(layoutId);
        this.context = context;
        this.taskType = taskType;
    }


    @Override
    protected void convert(final BaseViewHolder holder, final TaskListModel.Item item) {
        RelativeLayout layout = holder.getView(R.id.taskAdapterLayout);
        RelativeLayout layoutHeader = holder.getView(R.id.taskAdapterHeaderLayout);
        View line = holder.getView(R.id.taskAdapterLine);
        SimpleDraweeView imgCr = holder.getView(R.id.taskAdapterIcon);
        // Every row contains both view groups, and only their visibility differs. Each branch
        // therefore sets both, so a recycled holder does not keep the other style's visibility.
        if ("1".equals(taskType) && holder.getLayoutPosition() == 0) {
            //新手任务第一条样式特殊处理
            holder.setText(R.id.taskAdapterHeaderTxtName, item.desc + "(" + item.current + "/" + item.limit + ")");
            holder.setText(R.id.taskAdapterHeaderTxtDes, formatRewards(item.reward));
            layoutHeader.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);   //新手任务无分隔线
            Button btn = holder.getView(R.id.taskAdapterHeaderBtn);
            // Only status 1 enables the header button. Status 0 and any other value both disable
            // it with the pressed text colour; they differ only in their label.
            if (1 == item.status) {
                //可以领取
                btn.setTextColor(context.getResources().getColor(R.color.c_task_fragment_header_btn_txt));
                btn.setBackgroundResource(R.drawable.task_adapter_btn_header_bg);
                btn.setEnabled(true);
                btn.setText(R.string.task_adapter_get);//领取
            } else if (0 == item.status) {
                //未完成任务
                btn.setTextColor(context.getResources().getColor(R.color.c_task_fragment_header_btn_txt_pressed));
                btn.setBackgroundResource(R.drawable.task_adapter_btn_header_bg);
                btn.setEnabled(false);
                btn.setText(R.string.task_adapter_header_unfinish);
            } else {
                //已领取
                btn.setTextColor(context.getResources().getColor(R.color.c_task_fragment_header_btn_txt_pressed));
                btn.setBackgroundResource(R.drawable.task_adapter_btn_header_bg);
                btn.setEnabled(false);
                btn.setText(R.string.task_adapter_get_ed);
            }


            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Even when the button is enabled, the header click is forwarded only when
                    // current equals limit.
                    if (item.current == item.limit) {
                        //新手任务处理领取
                        actionListener.onAction(item, item.status, holder.getLayoutPosition());
                    }
                }
            });

        } else {
            layoutHeader.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            // The icon is loaded only for normal rows; the header branch shows none.
            ImageLoader.getInstance().display(imgCr, 0, 0, item.icon);
            holder.setText(R.id.taskAdapterTxtName, item.desc);
            holder.setText(R.id.taskAdapterTxtStatus, "(" + item.current + "/" + item.limit + ")");
            holder.setText(R.id.taskAdapterTxtAward, formatRewards(item.reward));
            Button btn = holder.getView(R.id.taskAdapterBtn);
            // Status 0 and status 1 both leave the button enabled, so both reach the listener,
            // which tells them apart by status.
            if (0 == item.status) {
                //无法领取，去完成
                btn.setText(R.string.task_adapter_goto);
                btn.setTextColor(context.getResources().getColor(R.color.c_task_adapter_btn_goto));
                btn.setBackgroundResource(R.drawable.task_adapter_btn_goto_bg);
                btn.setEnabled(true);

            } else if (1 == item.status) {
                //可领取
                btn.setText(R.string.task_adapter_get);
                btn.setTextColor(context.getResources().getColor(R.color.white));
                btn.setBackgroundResource(R.drawable.task_adapter_btn_bg);
                btn.setEnabled(true);
            } else {
                //已领取
                btn.setTextColor(context.getResources().getColor(R.color.c_task_adapter_btn_get_ed_txt));
                btn.setText(R.string.task_adapter_get_ed);
                btn.setBackgroundResource(R.drawable.task_adapter_btn_geted_bg);
                btn.setEnabled(false);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than when the row is
                    // bound, so it follows the row if items shift.
                    actionListener.onAction(item, item.status, holder.getLayoutPosition());
                }
            });
        }

    }

    /**
     * Joins each reward as name+count followed by a space; for example, coin×10 and gem×2 give
     * "coin+10 gem+2 ". A null or empty list gives an empty string.
     */
    private String formatRewards(List<SignInfoModel.RewardItemInfo> rewardItemInfos) {
        StringBuilder reward = new StringBuilder();
        if (null != rewardItemInfos && rewardItemInfos.size() > 0) {
            for (int i = 0; i < rewardItemInfos.size(); i++) {
                reward.append(rewardItemInfos.get(i).giftname + "+" + rewardItemInfos.get(i).num + " ");
            }
        }
        return reward.toString();
    }

    public void setActionListener(TaskListAdapter.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Receives the clicked item, its status read at click time, and its current layout position.
     */
    public interface ActionListener {
        void onAction(TaskListModel.Item item, int status, int position);
    }

}
