/*
 * Shows the media picked for a new post as thumbnails with an overlay driven by
 * PublishInfo.status. The overlay is the upload percentage while LOADING, an error strip on FAIL,
 * and nothing on SUCCESS or other states. Videos still in NONE state also show an edit button.
 * Delete, error-strip and video-edit taps are passed to the caller as child clicks.
 */
package com.quadario.main.discover.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.PublishInfo;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.main.R;

import java.text.DecimalFormat;
import java.util.List;

public class DynamicPublishAdapter extends BaseQuickAdapter<PublishInfo, BaseViewHolder> {

    /**
     * This field shadows the base class's mContext, so code here uses the context given to the
     * constructor.
     */
    private Context mContext;
    private final DecimalFormat decimalFormat;

    public DynamicPublishAdapter(Context context, int layoutResId, List<PublishInfo> data) {
        super(layoutResId, data);
        this.mContext = context;

        // The "0.00" pattern keeps two decimals and a leading zero, so a fraction of 0.4567 shows
        // as "45.67%".
        decimalFormat = new DecimalFormat("0.00");
    }


    @Override
    protected void convert(BaseViewHolder helper, PublishInfo item) {
        SimpleDraweeView iv_image = helper.getView(R.id.iv_image);
        ImageView iv_delete = helper.getView(R.id.iv_delete);
        LinearLayout ll_error = helper.getView(R.id.ll_error);
        TextView tv_cover = helper.getView(R.id.tv_cover);
        ImageView iv_video = helper.getView(R.id.iv_edit_video);
        ImageLoader.getInstance().loadThumbnail(iv_image, R.dimen.dp_92, R.dimen.dp_92, item.url);
        helper.addOnClickListener(R.id.iv_delete);
        if (item.isVideoType()) {
            // The edit button appears only for a video still in NONE state. Once the video is
            // uploading, done or failed, the button is hidden.
            if (item.status == PublishInfo.NONE) {
                iv_video.setVisibility(View.VISIBLE);
            } else {
                iv_video.setVisibility(View.GONE);
            }
        } else {
            iv_video.setVisibility(View.GONE);
        }

        if (item.status == PublishInfo.LOADING) {
            tv_cover.setVisibility(View.VISIBLE);
            ll_error.setVisibility(View.GONE);
            tv_cover.setText(decimalFormat.format(item.fraction * 100) + "%");
        } else if (item.status == PublishInfo.SUCCESS) {
            tv_cover.setVisibility(View.GONE);
            ll_error.setVisibility(View.GONE);
        } else if (item.status == PublishInfo.FAIL) {
            tv_cover.setVisibility(View.GONE);
            ll_error.setVisibility(View.VISIBLE);
        } else {
            // Any other status, NONE included, hides both overlays. "0%" is set so the hidden text
            // holds no earlier percentage.
            tv_cover.setVisibility(View.GONE);
            ll_error.setVisibility(View.GONE);
            tv_cover.setText("0%");
        }

        helper.addOnClickListener(R.id.iv_delete);
        // This lets the caller react to taps on the error strip of a failed item.
        helper.addOnClickListener(R.id.ll_error);
        helper.addOnClickListener(R.id.iv_edit_video);
    }

}
