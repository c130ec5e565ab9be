/*
 * Cycles formatted prize-announcement lines through an animated TextSwitcher, sliding each new
 * line in from the bottom and the old one out at the top. A caller supplies records with
 * setPrizeRecords and starts rotation with setTextStillTime. A java.util.Timer fires on its own
 * thread and posts a message to a Handler, which advances currentIndex and sets the text on the
 * view's thread. cancelTimer stops the rotation.
 */
package com.quadario.chatlive.slot.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.quadario.chatlive.biz2.model.slot.SlotPublicPrizeRecordModel;
import com.quadario.chatlive.data.core.AppCore;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.UidUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TextSwitchView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;
    /**
     * The value -1 means nothing has been shown yet, so the first tick advances to index 0.
     */
    private int currentIndex = -1;
    private List<String> texts = new ArrayList<>();
    private Timer timer;

    /**
     * Created without an explicit Looper, this Handler binds to the constructing thread's looper.
     * Timer ticks are relayed through it so the view is never touched from the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    currentIndex = nextIndex();
                    showCurrentText();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public TextSwitchView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        if (timer == null) {
            timer = new Timer();
        }
        setFactory(this);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.top_out));
    }

    public void setPrizeRecords(List<SlotPublicPrizeRecordModel.Item> list, AppCore appCore) {
        List<String> listStr = new ArrayList<>();
        currentIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            String gift_name = "";
            // The gift name stays empty when there is no AppCore, no gift id, or an unknown gift,
            // so the line still formats.
            if (appCore != null && !TextUtils.isEmpty(list.get(i).gift_id) && appCore.getGift(list.get(i).gift_id) != null) {
                gift_name = appCore.getGift(list.get(i).gift_id).name;
            }
            try {
                // times selects the template. -1 and values above 1 each use their own template
                // with gift and quantity, -2 uses a nick-only template, and anything else, for
                // example 1, uses the default template.
                listStr.add(UidUtil.toInt(list.get(i).times) == -1 ?
                        context.getResources().getString(R.string.slot_trumpt_0, list.get(i).nick, gift_name, list.get(i).quantity) :
                        UidUtil.toInt(list.get(i).times) > 1 ?
                                context.getResources().getString(R.string.slot_trumpt_10, list.get(i).nick, gift_name, list.get(i).quantity) :
                                UidUtil.toInt(list.get(i).times) == -2 ?
                                        context.getResources().getString(R.string.slot_trumpt_00, list.get(i).nick) :
                                        context.getResources().getString(R.string.slot_trumpt, list.get(i).nick, gift_name, list.get(i).quantity));
            } catch (Exception e) {
                // Records that cannot be formatted are skipped
            }
        }
        texts = listStr;
    }

    public void setTextStillTime(long time) {
        if (timer == null) {
            timer = new Timer();
        }
        // Each call schedules another SwitchTask with a 1 ms initial delay and a period of time
        // ms. A new Timer is created after cancelTimer because a cancelled Timer cannot accept
        // tasks.
        timer.scheduleAtFixedRate(new SwitchTask(), 1, time);
    }

    private int nextIndex() {
        int nextIndex = currentIndex + 1;
        // Wraps to the start: with three texts and currentIndex 2, next is 3, which exceeds 2, so
        // the result is 0.
        return nextIndex > texts.size() - 1 ? nextIndex - texts.size() : nextIndex;
    }

    private void showCurrentText() {
        if (texts.isEmpty()) return;
        setText(texts.get(currentIndex));
        // Lucky value notices are shown only once
        if (texts.get(currentIndex).contains("幸运值已累计至")) texts.remove(currentIndex--);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#7558b3"));
        textView.setSingleLine(true);
        textView.setTextSize(13);
        return textView;
    }

    private class SwitchTask extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * The Timer thread keeps running until cancelled, so callers should invoke this when the view
     * is no longer shown.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
