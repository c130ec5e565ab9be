/*
 * Polls the lucky score every 10 seconds through one shared instance. start takes
 * SlotDoPrizeViewModel from the given activity and schedules a Timer that fires at once and then
 * every 10000 ms. Each tick posts an empty message, so loadLuckyScore runs on the handler's thread
 * instead of the timer thread. Call stop before calling start again, because start replaces the
 * timer reference without cancelling the old timer.
 */
package com.quadario.chatlive.slot;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.slot.viewmodel.SlotDoPrizeViewModel;

import java.util.Timer;
import java.util.TimerTask;

public class SlotPollManager {

    private Timer timer;
    private SlotDoPrizeViewModel viewModel;

    private static SlotPollManager instance;

    public static SlotPollManager getInstance() {
        if (instance == null) {
            synchronized (SlotPollManager.class) {
                if (instance == null) {
                    instance = new SlotPollManager();
                }
            }
        }
        return instance;
    }

    public void start(Context context) {
        viewModel = ViewModelProviders.of((FragmentActivity) context).get(SlotDoPrizeViewModel.class);
        timer = new Timer();// 实例化Timer类
        timer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 10000);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();// 退出Timer
            timer = null;
        }
    }

    /**
     * 数据操作
     */
    private Handler handler = new Handler() {
        // The handler is created along with the instance, so it uses the Looper of the thread that
        // first calls getInstance.
        @Override
        public void handleMessage(Message msg) {
            viewModel.loadLuckyScore();
        }
    };
}
