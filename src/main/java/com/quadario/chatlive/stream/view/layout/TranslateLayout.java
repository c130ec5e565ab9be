/*
 * Shows a translation banner that starts hidden and is driven entirely by the translateResult
 * stream of the activity's ControllerViewModel. The constructor inflates the layout, binds the two
 * text views, looks up the view model and then subscribes. Each result either shows the banner in
 * a "translating" state with the original text, or fills in the outcome. After an outcome,
 * hideRunnable is scheduled on the shared handler to hide the banner again.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.biz2.model.translate.RoomTranslateResponse;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.libdd.Analytics;
import com.quadario.libuikit.dialog.VIPNormalDialog;

public class TranslateLayout extends LinearLayout {

    private TextView targetText;
    private TextView resultText;
    protected BaseControllerViewModel viewModel;
    /**
     * The message handler is empty, so this handler only serves to run hideRunnable and to cancel
     * it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public TranslateLayout(Context context) {
        this(context, null);
    }

    public TranslateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        inflate(context, R.layout.pl_stream_layout_translate, this);

        // The banner stays hidden until the first translation-start event arrives.
        this.setVisibility(GONE);

        bindViews(context);

        // The view model must be looked up before observeTranslation subscribes, because that
        // method reads viewModel.translateResult directly.
        initViewModel(context);
        observeTranslation(context);
    }

    private void observeTranslation(Context context) {
        // The context is cast to LifecycleOwner here and to FragmentActivity in initViewModel, so
        // this view works only inside an activity that is both.
        viewModel.translateResult.observeValue((LifecycleOwner) context, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResponse((RoomTranslateResponse) o);
            }

            public void handleResponse(@Nullable RoomTranslateResponse roomTranslateResponse) {
                // Any event other than 1 is treated as a finished result, and errCode then decides
                // which outcome is shown.
                if (roomTranslateResponse.data.event == 1) {//翻译开始
                    resultText.setTextColor(getContext().getResources().getColor(R.color.c_ffe868));
                    resultText.setText(getContext().getString(R.string.translating));
                    targetText.setText(roomTranslateResponse.data.original);

                    setVisibility(View.VISIBLE);
                    // Cancels any hide still pending from an earlier result. For example, if a
                    // result at 0 s scheduled a hide for 4 s and a new translation starts at 2 s,
                    // the new banner stays up.
                    handler.removeCallbacks(hideRunnable);

                } else {
                    if (roomTranslateResponse.errCode == 0) {//翻译完成
                        resultText.setTextColor(getContext().getResources().getColor(R.color.c_68e8ff));
                        resultText.setText(roomTranslateResponse.data.trans);
                        // A successful translation stays visible for 4 seconds.
                        handler.postDelayed(hideRunnable, 4000);
                    }else if(1001001  == roomTranslateResponse.errCode){
                        Analytics.getInstance().setSource("5");
                        Analytics.getInstance().trackEvent(context, "vipMemberCardClick",null);
                        new VIPNormalDialog.Builder(context).create().show();
                        // 翻译失败
                        resultText.setTextColor(getContext().getResources().getColor(R.color.c_fc3862));
                        resultText.setText(roomTranslateResponse.errMsg);
                        // post with no delay hides the banner on the next pass of the message
                        // loop, since the dialog is now in front.
                        handler.post(hideRunnable);
                    }else{
                        // 翻译失败
                        resultText.setTextColor(getContext().getResources().getColor(R.color.c_fc3862));
                        resultText.setText(roomTranslateResponse.errMsg);
                        // Any other error stays visible for 2 seconds before hiding.
                        handler.postDelayed(hideRunnable, 2000);
                    }

                }
            }
        });
    }

    private void bindViews(Context context) {
        targetText = findViewById(R.id.tv_target_text);
        resultText = findViewById(R.id.tv_tran_result);


    }

    protected void initViewModel(Context context) {
        viewModel = ViewModelHelper.getViewModel((FragmentActivity) context, ControllerViewModel.class);

    }

    /**
     * hideRunnable is a field initializer, so it already exists when the constructor body
     * subscribes and schedules it.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };
}
