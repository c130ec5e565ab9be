/*
 * Runs the host side of a PK battle by reacting to events from the PK, PK-home and stream view
 * models. It swaps the single stream container for a split board with a local and a remote video
 * surface, then swaps it back. init must be called first, because it fetches the view models,
 * binds the views and registers every observer. A start event's channel flows through titleText
 * into setupRendererViews, which joins the channel and creates both surfaces. Join success
 * attaches the local surface, and a remote join attaches the remote one. The offline, error,
 * finish and subtitle paths stop the battle and restore the normal layout.
 */
package com.quadario.chatlive.pk.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.agoralive.engine.AgoraEngineHolder;
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.im.pk.PkFinishModel;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.pk.PkStateManager;
import com.quadario.chatlive.pk.viewmodel.PKViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.activity.StreamActivity;
import com.quadario.chatlive.stream.view.pk.viewmodel.PKHomeViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;

import io.agora.rtc.RtcEngine;

public class PkController {
    private FragmentActivity activity;
    private PKViewModel pkViewModel;
    private PKHomeViewModel homeViewModel;

    private StreamViewModel streamViewModel;

    private PkStateManager pkHelper;
    private FrameLayout streamContainer;
    private FrameLayout pkLocalContainer;
    private FrameLayout pkRemoteContainer;
    private LinearLayout pkBoard;

    private View pkContainer;

    /**
     * Created once in setupRendererViews and reused for every later battle. Both fields stay null
     * until then, which is why the layout methods check them before touching visibility.
     */
    private  SurfaceView localSurface;
    private  SurfaceView remoteSurface;
    /**
     * Bound to the main looper so the delayed stream restart runs on the UI thread; onDestroy
     * clears every callback it holds.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public PkController(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The order matters: view models first, then views, then observers, because several observers
     * read both the views and the view models when they fire.
     */
    public void init(Bundle savedInstanceState) {
        // The activity must be a BaseLiveStreamActivity, or this cast throws ClassCastException.
        this.pkHelper=((BaseLiveStreamActivity)activity).getConfig().pkManager;
        pkViewModel = ViewModelHelper.getViewModel(activity, PKViewModel.class);
        homeViewModel = ViewModelHelper.getViewModel(activity, PKHomeViewModel.class);
        streamViewModel = ViewModelHelper.getViewModel(activity,StreamViewModel.class);

        bindViews();

        bindObservers();

        // If the shared holder still has an engine, the RtcEngine singleton is destroyed and the
        // holder cleared, so no engine from before this controller is kept.
        if (AgoraEngineHolder.engine != null) {
            RtcEngine.destroy();
            AgoraEngineHolder.engine = null;
        }
    }

    /**
     * The finish observer was registered with observeEventForever, which has no lifecycle owner,
     * so it has to be removed by hand here or it outlives the activity.
     */
    public void onDestroy() {
        homeViewModel.getPkInfo().finishLiveData.removeEventObserver(pkFinishObserver);
        // Cancels a pending restoreRunnable so the stream is not restarted after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        if (pkViewModel.isJoined()) {
            AppLogger.log("pk", "onDestroy");
            // Passes state 0, the same value the subtitle path uses; the finish and error paths
            // pass 1.
            stopPk(0);
        }
    }

    /**
     * The return type is inferred from the assignment target, so a view of the wrong class fails
     * with ClassCastException at the caller, and an id missing from the layout yields null.
     */
    public <T extends View> T findView(@IdRes int resId) {
        return activity.findViewById(resId);
    }


    void bindViews() {
        streamContainer = findView(R.id.stream_container);
        pkLocalContainer = findView(R.id.stream_container_pk_local);
        pkRemoteContainer = findView(R.id.stream_container_pk_remote);
        pkBoard=findView(R.id.fl_pk_board);
        pkContainer=findView(R.id.pk_container);
    }

    void bindObservers() {
        // The PK layout is shown before the local surface is attached, so the surface is added to
        // a container that is already visible; transcoding, publishing and the heartbeat start
        // only after that.
        pkViewModel.joinSuccessEvent.observeEvent(activity, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                showPkLayout();
                attachLocalView(pkViewModel.getLocalUid());
                pkViewModel.updateTranscoding();
                pkViewModel.addPublishUrl(streamViewModel.getUserId());
                pkViewModel.startHeartbeat();
            }
        });

        pkViewModel.userJoinedEvent.observeEvent(activity, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                pkViewModel.updateTranscoding();
                attachRemoteView(pkViewModel.getRemoteUid());

            }
        });

        // The first remote frame is reported through notifyPkError with the value 1.
        pkViewModel.firstFrameEvent.observeEvent(activity, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                homeViewModel.notifyPkError(1);
            }
        });

        // Stops the view model and ends the battle with state 1 through direct calls rather than
        // through stopPk, and updates transcoding first.
        pkViewModel.userOfflineEvent.observeEvent(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer aUid) {
                AppLogger.logFormat("pk", "onUserOffline", new Object[0]);
                pkViewModel.updateTranscoding();
                pkViewModel.stopPk();
                homeViewModel.endPk(1);
                showNormalLayout();
            }
        });

        // Errors are ignored unless the channel is joined, so an error outside a battle leaves the
        // layout as it is.
        pkViewModel.errorEvent.observeEvent(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer errorCode) {
                if (pkViewModel.isJoined()) {
                    AppLogger.logFormat("pk", "onError", new Object[0]);
                    stopPk(1);
                    showNormalLayout();
                }
            }
        });

        streamViewModel.startSuccessEvent.observeState(activity, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
            }
        });

        // Each battle's start gives the title its channel, which the host joins below.
        homeViewModel.getPkInfo().startLiveData.observeEvent(activity, start -> homeViewModel.titleText.emit(start.channelid));

        // A null or empty channel is skipped, so no join is attempted without a channel name.
        homeViewModel.titleText.observeState(activity, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (TextUtils.isEmpty(s)) return;
                setupRendererViews(s);
            }
        });

        // The value itself is never read: any emitted subtitle stops the battle with state 0 and
        // restores the normal layout.
        homeViewModel.subtitleText.observeState(activity, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                stopPk(0);
                showNormalLayout();
            }
        });

        homeViewModel.getPkInfo().finishLiveData.observeEventForever(pkFinishObserver);
    }

    /**
     * The join is requested before the surfaces are made. attachLocalView and attachRemoteView
     * dereference these surfaces, so this method must run before either join event is handled.
     */
    public void setupRendererViews(String channel) {
        pkViewModel.joinPkChannel(channel);
        if(localSurface==null){
            localSurface=RtcEngine.CreateRendererView(activity);
        }
        if(remoteSurface==null){
            remoteSurface=RtcEngine.CreateRendererView(activity);
        }
    }

    /**
     * pkState is passed straight to endPk: 0 comes from onDestroy and the subtitle path, 1 from
     * the finish and error paths.
     */
    public void stopPk(int pkState) {
        pkViewModel.stopPk();
        homeViewModel.endPk(pkState);
    }

    /**
     * Kept in a field so that onDestroy can unregister the same instance that bindObservers
     * registered forever.
     */
    Observer<PkFinishModel> pkFinishObserver = new Observer<PkFinishModel>() {
        @Override
        public void onChanged(@Nullable PkFinishModel pkFinishModel) {
            AppLogger.log("pk", "pkFinish");
            stopPk(1);
            showNormalLayout();
        }
    };

    /**
     * Casts the activity to StreamActivity when it runs, so this controller only works inside that
     * activity.
     */
    Runnable restoreRunnable=new Runnable() {
        @Override
        public void run() {
            ((StreamActivity)activity).restartStream();
        }
    };

    /**
     * The surfaces are hidden rather than detached, so the next battle can reuse them; the black
     * background covers the container until the restart.
     */
    public void showNormalLayout(){
        pkBoard.setVisibility(View.INVISIBLE);
        streamContainer.setVisibility(View.VISIBLE);
        if(localSurface!=null)localSurface.setVisibility(View.INVISIBLE);
        if(remoteSurface!=null)remoteSurface.setVisibility(View.INVISIBLE);
        streamContainer.setBackgroundColor(Color.BLACK);
        // The stream restarts 1000 ms after the layout switch.
        handler.postDelayed(restoreRunnable,1000);
    }

    /**
     * Positions the PK board below the chat-id view, then resets the stream so the battle feeds
     * replace it.
     */
    public void showPkLayout() {
        streamContainer.setVisibility(View.INVISIBLE);
        pkBoard.setVisibility(View.VISIBLE);
        pkRemoteContainer.setVisibility(View.VISIBLE);
        pkLocalContainer.setVisibility(View.VISIBLE);

        if(localSurface!=null)localSurface.setVisibility(View.VISIBLE);
        if(remoteSurface!=null)remoteSurface.setVisibility(View.VISIBLE);
        
        View center = findView(R.id.tv_master_room_chat_id);
        int[] location = new int[2];
        center.getLocationInWindow(location);
        // Window coordinates include the status bar, so its height is subtracted and 80 px are
        // added; for example, y = 300, height 40 and a 60 px status bar give a top margin of 300 +
        // 40 − 60 + 80 = 360.
        int top = (int) location[1] + center.getHeight() - getStatusBarHeight() + 80;
        setTopMargin(pkContainer, top);

        View spaceView = findView(R.id.space_view);
        // The space view becomes 1 px wide and as tall as the offset, reserving the same vertical
        // space in its own parent.
        applyLayout(spaceView, 1, top, 0);

        ((StreamActivity)activity).resetStream();
    }

    /**
     * The view's layout params must be MarginLayoutParams, or the cast throws; setLayoutParams is
     * called again so the new size and margin trigger a relayout.
     */
    private void applyLayout(View v, int width, int height, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        params.topMargin = margin;
        params.width = width;
        params.height = height;
        v.setLayoutParams(params);
    }

    private void setTopMargin(View v, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        params.topMargin = margin;
        v.setLayoutParams(params);
    }

    /**
     * Looks up the platform status_bar_height dimension and returns 0 when the resource is not
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The surface is bound to the uid before it is reparented. The target container is emptied
     * first, so it only ever holds this one surface.
     */
    public void attachLocalView(int uid) {
        pkViewModel.setupLocalView(localSurface,uid);

        if (pkLocalContainer.getChildCount() > 0) {
            pkLocalContainer.removeAllViews();
        }

        // A view can have only one parent and addView throws IllegalStateException otherwise, so
        // the surface's old parent is cleared completely.
        if (localSurface.getParent() != null) {
            ((ViewGroup)localSurface.getParent()).removeAllViews();
        }
        // Both z-order flags are set before addView, while the surface is detached, so they take
        // effect when it is attached.
        localSurface.setZOrderOnTop(true);
        localSurface.setZOrderMediaOverlay(true);
        pkLocalContainer.addView(localSurface);
    }

    /**
     * Unlike the local path, the remote surface gets its layout params and z-order before it is
     * bound to the uid.
     */
    public void attachRemoteView(int uid) {
        if (pkRemoteContainer.getChildCount() > 0) {
            pkRemoteContainer.removeAllViews();
        }

        if (remoteSurface.getParent() != null) {
            ((ViewGroup)remoteSurface.getParent()).removeAllViews();
        }
        // MATCH_PARENT on both axes makes the remote surface fill the remote container.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        remoteSurface.setZOrderOnTop(true);
        remoteSurface.setZOrderMediaOverlay(true);
        remoteSurface.setLayoutParams(params);
        pkViewModel.setupRemoteView(remoteSurface,uid);
        pkRemoteContainer.addView(remoteSurface);
    }
}
