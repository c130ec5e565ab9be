/*
 * Shows a centred, full-width dialog that lists reward items in a vertical list, with a close
 * button. The constructor only stores the context and the reward list. onCreate then inflates the
 * layout, sizes the window, finds the views, wires the button and hands the stored list to a
 * SignGetAwardAdapter, in that order, because each step uses views or fields set by the one before
 * it. Touches outside the dialog are ignored, so the button is the only control that closes it.
 */
package com.quadario.main.task;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.main.R;

import java.util.ArrayList;
import java.util.List;

public class GetAwardDialog extends Dialog {


    /**
     * The given list replaces the field's empty default list. The context is kept because the
     * inflater, layout manager and adapter are all built later in onCreate, not here.
     */
    public GetAwardDialog(Context context, List<SignInfoModel.RewardItemInfo> rewardItemInfos) {
        super(context, R.style.commenDialogStyle);
        this.context = context;
        this.rewards = rewardItemInfos;
    }


    private RecyclerView recyclerView;
    private Button closeButton;
    private List<SignInfoModel.RewardItemInfo> rewards = new ArrayList<>();
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogContentView = inflater.inflate(R.layout.pl_libmain_sign_get_award_dialog, null);
        setContentView(dialogContentView);
        setCanceledOnTouchOutside(false);
        // The window is adjusted after setContentView. Zeroing the decor padding together with the
        // MATCH_PARENT width lets the layout reach both screen edges.
        setupWindow();
        // initViews must run after setContentView, because the dialog's own findViewById used for
        // the button only finds views once content is set.
        initViews(dialogContentView);
        setListeners();
        bindData();

    }

    private void setupWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }


    private void initViews(View dialogContentView) {
        closeButton = findViewById(R.id.signAwardDialogBtn);


        recyclerView = dialogContentView.findViewById(R.id.signAwardDialogRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
    }

    private void setListeners() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The adapter receives the same list object passed to the constructor.
     */
    private void bindData() {

        SignGetAwardAdapter adapter = new SignGetAwardAdapter(context, R.layout.pl_libmain_sign_get_award_adapter, rewards);
        recyclerView.setAdapter(adapter);

    }


}
