/*
 * Binds cover images in a draggable list of CoverInfo items, choosing each item's image source and
 * showing or hiding its cover flag label.
 */
package com.quadario.main.encounter.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.encounter.CoverInfo;
import com.quadario.chatlive.image.glide.ImageLoader;
import com.quadario.main.R;

public class EditorEncounterCoverAdapter extends BaseItemDraggableAdapter<CoverInfo, BaseViewHolder> {

    public EditorEncounterCoverAdapter(int layoutResId) {
        // Starts with no data list; items reach the adapter later through the base adapter.
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, CoverInfo item) {
        SimpleDraweeView imageView = holder.getView(R.id.iv_image);
        holder.getView(R.id.tv_cover_flag).setVisibility(item.showFlag ? View.VISIBLE : View.GONE);

        // When both the uploaded path and the local file path are set, the local file is shown, so
        // a cover just picked on the device is displayed without reloading it from the uploaded
        // copy.
        if (!TextUtils.isEmpty(item.ossPath) && !TextUtils.isEmpty(item.filePath)) {
            ImageLoader.getInstance().loadLocalImage(imageView, R.dimen.dp_101, R.dimen.dp_135, item.filePath);
        } else if (!TextUtils.isEmpty(item.ossPath)) {
            // Only an uploaded path: it is loaded remotely at the same 101x135 dp size, with the
            // default dynamic icon as placeholder.
            ImageLoader.getInstance().loadSizedImage(imageView, R.drawable.default_dynamic_icon,
                    R.dimen.dp_101, R.dimen.dp_135,
                    item.ossPath);
        } else {
            // Neither path is set: resource 0 clears any image a recycled holder was still
            // showing.
            imageView.setImageResource(0);
        }
    }

}
