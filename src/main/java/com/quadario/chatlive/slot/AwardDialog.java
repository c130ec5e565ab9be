/*
 * Shows a prize result dialog: the title reports the award value with that value highlighted, a
 * grid lists each prize, and a button offers another play. onCreate inflates the layout and binds
 * the views and adapter, then builds the title, then wires the buttons. That order matters because
 * the title and the button text use views found by the earlier step. Both the close icon and the
 * play-again button dismiss the dialog, but only the play-again button notifies the listener. That
 * listener is typed as GameCoinsLackDialog's confirm callback and is read at click time.
 */
package com.quadario.chatlive.slot;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.slot.SlotDoPrizeModel;
import com.quadario.chatlive.slot.adapter.SlotGetAwardDialogAdapter;
import com.quadario.chatlive.slot.widget.SpaceItemDecoration;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ClickUtils;
import com.quadario.chatlive.util.DisplayUtils;

import java.util.List;

/**
 * 奖励提示
 */
public class AwardDialog extends Dialog {

    private Context context;
    private TextView titleView;
    private RecyclerView recyclerView;
    private Button againButton;
    private SlotGetAwardDialogAdapter adapter;

    /**
     * Prizes passed in by the caller; they set the grid's column count and the play-again label,
     * which reads the first item.
     */
    private List<SlotDoPrizeModel.Item> prizes;
    private String awardValue;

    /**
     * Receives onConfirm only after the play-again click; while it is null, that click just closes
     * the dialog.
     */
    private GameCoinsLackDialog.CoinsLackListener listener;//dismiss监听

    public AwardDialog(Context context, List<SlotDoPrizeModel.Item> prizes, String awardValue) {
        super(context, R.style.commenDialogStyle);
        this.context = context;
        this.prizes = prizes;
        this.awardValue = awardValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_slot_dialog_get_award, null);
        setContentView(view);
        bindViews(view);
        setTitleText();
        bindButtons(view);
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.slotGetAwardDialogTitle);
        GridLayoutManager layoutManager;
        recyclerView = view.findViewById(R.id.slotGetAwardDialogRecyclerView);
        // The column count follows the prize count: one prize gives one column, two give two, and
        // a null list, an empty list or three or more prizes give three.
        if (prizes != null && prizes.size() == 1) {
            layoutManager = new GridLayoutManager(context, 1);
        } else if (prizes != null && prizes.size() == 2) {
            layoutManager = new GridLayoutManager(context, 2);
        } else {
            layoutManager = new GridLayoutManager(context, 3);
        }
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(20));
        adapter = new SlotGetAwardDialogAdapter(context, R.layout.pl_stream_slot_get_award_item, prizes);
        recyclerView.setAdapter(adapter);
    }

    private void bindButtons(View view) {
        ImageView close = view.findViewById(R.id.slotGetAwardDialogImgClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        againButton = view.findViewById(R.id.slotGetAwardDialogBtn);
        // Requires prizes to hold at least one item, since the first prize's times value fills the
        // placeholder in the play-again label.
        againButton.setText(context.getResources().getString(R.string.slot_award_get_again, prizes.get(0).times));
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every click; the callback also depends on
                // ClickUtils.canClick(), so it can be held back while closing still happens.
                dismiss();
                if (listener != null && ClickUtils.canClick()) {
                    listener.onConfirm();
                }
            }
        });
    }

    private void setTitleText() {
        String t1 = context.getResources().getString(R.string.slot_award_get_title_1);
        String t2 = context.getResources().getString(R.string.slot_award_get_title_2, awardValue);
        String t3 = context.getResources().getString(R.string.slot_award_get_title_3);
        String text = t1 + t2 + t3;
        // The colour span starts where t1 ends and stops where t3 starts, so exactly the formatted
        // award part is coloured. For example, with a 4-character t1, a 6-character t2 and a
        // 1-character t3, the text has 11 characters and the span runs from 4 to 10.
        SpannableString spannableString = DisplayUtils.colorSpan(text, t1.length(), text.length() - t3.length(), context.getResources().getColor(R.color.c_fbcb4c));
        titleView.setText(spannableString);
    }

    //设置window属性
    private void setWindowStyle() {
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //设置高度
        lp.gravity = Gravity.BOTTOM; //底部
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
    }

    public void setListener(GameCoinsLackDialog.CoinsLackListener listener) {
        this.listener = listener;
    }

    public interface AwardAgainListener {
        void onAgain();
    }
}
