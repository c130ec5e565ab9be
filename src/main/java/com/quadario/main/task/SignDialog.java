/*
 * Shows the sign-in dialog: a header with the signed count over the cycle length, a grid of
 * per-day rewards, and a confirm button that requests today's sign-in through the activity-scoped
 * SignViewModel. onCreate builds the views, binds the SignInfoModel passed in, and then subscribes
 * signObserver to the view model's signReward data. A successful result opens a GetAwardDialog and
 * closes this one; a failed result shows its message as a toast. The context is cast to
 * FragmentActivity for the adapter and the view model, so it must be one.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.main.R;
import com.quadario.main.task.viewmodel.SignViewModel;

public class SignDialog extends Dialog {

    private RecyclerView recyclerView;
    private TextView instructionText;
    private ImageView closeButton;
    private Button confirmButton;
    private SignAdapter adapter;
    private SignViewModel viewModel;
    private SignInfoModel signInfo;
    // Set once this dialog sends a sign-in request; results delivered before that are earlier ones.
    private boolean signRequested;

    public SignDialog(Context context, SignInfoModel signInfo) {
        super(context, R.style.commenDialogStyle);
        this.context = context;
        this.signInfo = signInfo;
    }

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogContentView = inflater.inflate(R.layout.pl_libmain_sign_dialog, null);
        setContentView(dialogContentView);
        setCanceledOnTouchOutside(false);
        setupWindow();
        initViews(dialogContentView);
        setListeners();
        bindData();
        // This runs last and is the only place viewModel is assigned. The confirm click, hide and
        // dismiss all rely on it being set.
        observeViewModel();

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
        instructionText = findViewById(R.id.signDialogTextIns2);
        closeButton = findViewById(R.id.signDialogImgClose);
        closeButton.setVisibility(View.VISIBLE);
        confirmButton = findViewById(R.id.signDialogBtn);

        recyclerView = dialogContentView.findViewById(R.id.signDialogRecyclerView);
        // The grid has 12 spans. With the lookup below, items 0 to 3 take 3 spans each, giving
        // four per row, and later items take 4, giving three per row. For example, seven items
        // give a row of 4 and then a row of 3.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 12);
        adapter = new SignAdapter((FragmentActivity) context, R.layout.pl_libmain_sign_adapter, null);
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //前4项每项占3格，之后每项占4格
                if (position > 3) {
                    return 4;
                } else {
                    return 3;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new SpaceItemDecoration(5));
    }

    private void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when the sign info passed in had errCode 0. The flag is
                // set before the call, so the observer treats the next value it receives as the
                // answer to this click.
                if (signInfo != null && signInfo.errCode == 0) {
                    signRequested = true;
                    viewModel.loadSignReward();
                }

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindData() {
        // Example: signnum 3 and cycle 7 give "3/7" here and a remaining count of "4" below.
        String finishNum = signInfo.data.signnum + "/" + signInfo.data.cycle;
        String instruction1 = context.getResources().getString(R.string.sign_ins_top_start, finishNum) + ",";
        String nextGoal = "" + (signInfo.data.cycle - signInfo.data.signnum);
        String instruction2 = context.getResources().getString(R.string.sign_ins_top_end, nextGoal);
        String inst = instruction1 + instruction2;
        // The highlighted range is the three characters just before the comma appended above. For
        // example, if instruction1 has length 20, characters 16 to 18 are coloured.
        instructionText.setText(DisplayUtils.highlight(inst, instruction1.length() - 4, instruction1.length() - 1, context.getResources().getColor(R.color.c_sign_dialog_ins_top_yellow)));

        // When todaysign is 1, the button is disabled and given the pressed background. Any other
        // value enables it with the normal background.
        if (1 == signInfo.data.todaysign) {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.sign_dialog_button_bg_pressed);
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.sign_dialog_button_bg);

        }


        // Progress is set before setNewData, which supplies the rows the grid draws.
        adapter.setSignProgress(signInfo.data.signnum, signInfo.data.todaysign);
        adapter.setNewData(signInfo.data.reward);
    }

    private void observeViewModel() {
        // The view model is scoped to the host activity, so signReward can already hold a value
        // from an earlier request. LiveData hands that current value to a newly added observer,
        // which is why signRequested gates the observer.
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(SignViewModel.class);
        viewModel.signReward.observe((FragmentActivity) context, signObserver);
    }

    Observer<SignInfoModel> signObserver = new Observer() {
        @Override
        public void onChanged(Object data) {
            if (!signRequested) {
                return;
            }
            handleSignResult((SignInfoModel) data);
        }

        public void handleSignResult(SignInfoModel data) {
            if (data.errCode == 0) {
                // The reward shown comes from the dialog's original signInfo, at index signnum,
                // which is the count before this request. For example, signnum 3 shows the fourth
                // reward entry. Of the returned data, only errCode is checked.
                new GetAwardDialog(context, signInfo.data.reward.get(signInfo.data.signnum).reward).show();
                dismiss();
            } else {
                ToastUtils.show(context, data.errMsg);
            }
        }
    };

    @Override
    public void hide() {
        super.hide();
        // The observer is detached on hide as well as on dismiss. onCreate does not run again on a
        // later show, so a hidden dialog stops reacting to sign results.
        removeObserver();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        removeObserver();
    }

    private void removeObserver() {
        viewModel.signReward.removeObserver(signObserver);
    }
}
