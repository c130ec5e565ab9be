/*
 * Renders the footer of one feed post: praise and comment counts, tap handling and a share entry.
 * The constructors inflate the footer layout and fetch a DynamicShareViewModel scoped to the
 * hosting FragmentActivity, so every footer in that activity shares one view model. bindData fills
 * the counts and installs the click handlers. Praise and comment taps go to the
 * OnPerformNextActionListener. A share tap opens BottomShareDialog, and the platform the user
 * picks is passed to the view model. Results posted on the view model's shareResult are forwarded
 * to a Facebook CallbackManager. The context must be both a FragmentActivity and a LifecycleOwner.
 */
package com.quadario.main.discover.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.CallbackManager;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.libshare.view.share.BottomShareDialog;
import com.quadario.main.R;
import com.quadario.main.discover.result.DiscoverResult;
import com.quadario.main.discover.viewmodel.DynamicShareViewModel;

public class DynamicFooterLayout extends RelativeLayout {
    private LottieAnimationView praiseAnimation;
    private TextView praiseNumText;
    private TextView commentNumText;
    private RelativeLayout praiseLayout;
    private ImageView praiseIcon;
    private ImageView shareIcon;
    private ImageView commentIcon;
    private LinearLayout commentLayout;
    /**
     * Also set through setOnPerformNextActionListener. While it is null, praise and comment taps
     * do nothing beyond the praise animation.
     */
    public OnPerformNextActionListener listener;
    private DynamicShareViewModel shareViewModel;
    /**
     * Replaced on every bindData. The share click handler and the observer both read this field
     * when they run, not when they are created, so they always use the newest instance.
     */
    private CallbackManager callbackManager;
    /**
     * Registered at most once per view instance. The null check in bindData keeps rebinding from
     * stacking extra observers on the shared LiveData.
     */
    private Observer shareObserver;

    public interface OnPerformNextActionListener {
        void onPraise();

        void onComment();
    }

    public DynamicFooterLayout(Context context) {
        super(context);
        initViews();
    }

    public DynamicFooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicFooterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.zj_libmain_layout_dynamic_footer, this);
        // The cast throws ClassCastException when the view is inflated with a context that is not
        // a FragmentActivity.
        shareViewModel = ViewModelProviders.of(((FragmentActivity) getContext())).get(DynamicShareViewModel.class);
        praiseAnimation = findViewById(R.id.lottie_dynamic_praise);
        praiseNumText = findViewById(R.id.tv_dynamic_praise_num);
        commentNumText = findViewById(R.id.tv_dynamic_comment_num);
        praiseLayout = findViewById(R.id.rl_dynamic_praise);
        praiseIcon = findViewById(R.id.iv_dynamic_praise);
        shareIcon = findViewById(R.id.iv_dynamic_share);
        commentIcon = findViewById(R.id.iv_dynamic_comment);
        commentLayout = findViewById(R.id.ll_dynamic_comment);
        // The share icon appears only when AppUtils.isBothLive() returns true. Otherwise it is
        // GONE, so it takes no space and receives no taps.
        if (AppUtils.isBothLive()) {
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            shareIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Binds counts and click handlers for one dynamic. A null model leaves earlier bindings in
     * place, but the callback manager below is still set up on every call and the observer on the first.
     */
    public void bindData(final DynamicListModel.DataBean.DynamicModel model) {
        if (model != null) {
            // Hides any praise animation left over from an earlier tap and shows the static icon,
            // so each bind starts from the resting state.
            praiseAnimation.setVisibility(GONE);
            praiseIcon.setVisibility(VISIBLE);
            int resId = model.isLike() ? R.drawable.icon_dynamic_praised : R.drawable.icon_dynamic_praise;
            praiseIcon.setImageResource(resId);
            // Counts of zero or less show empty text instead of a number. For example, comnum 0
            // shows "" and comnum 3 shows "3". The praise count below follows the same rule.
            if (model.comnum > 0) {
                commentNumText.setText(String.valueOf(model.comnum));
            } else {
                commentNumText.setText("");
            }
            if (model.likenum > 0) {
                praiseNumText.setText(String.valueOf(model.likenum));
            } else {
                praiseNumText.setText("");
            }
            // Each bind replaces the earlier click listeners, and the new ones capture this model.
            shareIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomShareDialog dialog = new BottomShareDialog.Builder(getContext())
                            .setListener(new BottomShareDialog.Builder.OnShareListener() {
                                @Override
                                public void onShared(String platformName) {
                                    shareViewModel.shareDynamic(platformName,model.id);
                                }

                                @Override
                                public void onShareFinished() {

                                }
                            })
                            .showBasic(model.img == null||model.img.size() == 0?"":model.img.get(0).simg, model.text, model.share_url, "", callbackManager);
                    dialog.show();
                }
            });
            commentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onComment();
                    }
                }
            });
            praiseLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //未点赞时
                    if (!model.isLike()) {
                        // INVISIBLE rather than GONE keeps the icon's space, so the layout does
                        // not shift while the animation plays. model.isLike() is not changed here,
                        // so the liked state shown only changes on the next bindData.
                        praiseIcon.setVisibility(INVISIBLE);
                        praiseAnimation.setVisibility(View.VISIBLE);
                        praiseAnimation.playAnimation();
                        if (listener != null) {
                            listener.onPraise();
                        }
                    } else {
                        // A post that is already liked only hides the animation. The listener is
                        // not called.
                        praiseAnimation.setVisibility(GONE);
                    }
                }
            });
        }
        callbackManager = CallbackManager.Factory.create();
        if (shareObserver == null) {
            shareObserver = new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    // The LiveData is raw-typed, so each value is cast to DiscoverResult before it
                    // is handled.
                    handleResult((DiscoverResult) o);
                }
                public void handleResult(@Nullable DiscoverResult result){
                    // Results with any other request code are ignored by this observer.
                    if(10010 == result.requestCode){
                        //分享到facebook回调
                        callbackManager.onActivityResult(result.requestCode,result.resultCode, result.data);
                    }
                }
            };
            // The hosting activity is the lifecycle owner, so the observer stays registered for
            // the activity's lifetime, not for the time this view is attached.
            shareViewModel.shareResult.observe((LifecycleOwner) getContext(), shareObserver);
        }
    }

    public void setOnPerformNextActionListener(OnPerformNextActionListener listener) {
        this.listener = listener;
    }


}
