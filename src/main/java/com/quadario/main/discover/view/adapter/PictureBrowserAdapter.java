/*
 * Pages through a list of image URI strings in a ViewPager, building one view per page that shows
 * a placeholder until a BigImageView finishes loading. The adapter holds its own list, filled by
 * the constructor, setImages or replaceImages, and each change calls notifyDataSetChanged.
 * getItemPosition then makes the pager rebuild every page. Taps on an image go to an optional
 * OnPhotoClickListener, which can be set before or after pages exist because each click reads the
 * field at tap time.
 */
package com.quadario.main.discover.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.quadario.chatlive.image.factory.PhotoImageViewFactory;
import com.quadario.main.R;

import java.io.File;
import java.util.ArrayList;

public class PictureBrowserAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> images;
    private OnPhotoClickListener listener;

    public PictureBrowserAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        // Copies the given list, so later changes to the caller's list do not alter the pages.
        this.images = new ArrayList<>();
        this.images.addAll(images);
    }

    public void setImages(ArrayList<String> images) {
        // Keeps the given list itself rather than a copy, so a later replaceImages clears and
        // refills the caller's list.
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View inflate = View.inflate(context, R.layout.zj_libmain_layout_item_picture_browser, null);
        final ImageView placeholderView = inflate.findViewById(R.id.placeholder_view);
        final BigImageView photoView = inflate.findViewById(R.id.iv_photo_view);
        photoView.setImageViewFactory(new PhotoImageViewFactory());
        photoView.setImageLoaderCallback(new ImageLoader.Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish() {
                // Both onFinish and onSuccess hide the placeholder; on failure it stays visible.
                placeholderView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(File image) {
                placeholderView.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Exception error) {

            }

            @Override
            public void onCacheHit(int imageType, File image) {

            }

            @Override
            public void onCacheMiss(int imageType, File image) {

            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhotoClick();
                }
            }
        });
        Uri imageUri = Uri.parse(images.get(position));
        photoView.showImage(imageUri);
        // The inflated root is added to the container and returned as the page key, which
        // isViewFromObject compares by identity and destroyItem removes.
        container.addView(inflate);
        return inflate;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void replaceImages(ArrayList<String> images) {
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoClickListener{
        void onPhotoClick();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that no existing page is still valid, so after
        // notifyDataSetChanged every page is destroyed and re-created from the current list.
        return POSITION_NONE;
    }
}
