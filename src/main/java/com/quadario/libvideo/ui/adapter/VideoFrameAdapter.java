/*
 * Shows a list of Bitmaps as plain ImageViews. Each view is created with the current frameWidth,
 * matches its parent's height and is center-cropped. Frames can be appended one at a time with a
 * single-item insert notification, or the whole list can be cleared or replaced.
 */
package com.quadario.libvideo.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VideoFrameAdapter extends RecyclerView.Adapter {
    private List<Bitmap> frames = new ArrayList<>();
    /**
     * Read only when a holder is created, so setFrameWidth affects views created afterwards, not
     * ones already built.
     */
    private int frameWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createFrameViewHolder.
        bindFrame((VideoFrameViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFrameViewHolder(parent, viewType);
    }

    public void addFrame(Bitmap frame) {
        frames.add(frame);
        // Notifies only the new last position rather than refreshing the whole list.
        notifyItemInserted(frames.size() - 1);
    }

    public void clearFrames() {
        frames.clear();
        notifyDataSetChanged();
    }

    public void setFrames(List<Bitmap> frames) {
        this.frames.clear();
        // Copies the elements into the adapter's own list, so the caller's list object is not
        // kept.
        this.frames.addAll(frames);
        notifyDataSetChanged();
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    @NonNull
    public VideoFrameViewHolder createFrameViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // A freshly constructed ImageView has no parent yet, so this normally takes the null
        // branch.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(frameWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp.width = frameWidth;
        }
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new VideoFrameViewHolder(imageView);
    }

    public void bindFrame(@NonNull VideoFrameViewHolder holder, int position) {
        Bitmap frame = frames.get(position);
        holder.imageView.setImageBitmap(frame);
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    public class VideoFrameViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public VideoFrameViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }
}
