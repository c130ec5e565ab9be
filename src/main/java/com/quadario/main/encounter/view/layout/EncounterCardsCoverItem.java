package com.quadario.main.encounter.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel;
import com.quadario.chatlive.util.GenderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of an encounter card: its covers (or the avatar when it has none), one at a time.
 * A tap on the left half shows the previous picture, on the right half the next one; the bars on
 * top tell which picture shows.
 */
public class EncounterCardsCoverItem extends FrameLayout {

    private EncounterViewPager viewPager;
    private EncounterIndicator indicator;
    private final List<String> pictures = new ArrayList<>();
    private RequestOptions options = new RequestOptions().centerCrop();

    public EncounterCardsCoverItem(Context context) {
        this(context, null);
    }

    public EncounterCardsCoverItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EncounterCardsCoverItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        viewPager = new EncounterViewPager(context);
        viewPager.setNoScroll(true);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new EncounterIndicator(context);
        int margin = dp(8);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3), Gravity.TOP);
        indicatorParams.setMargins(margin, margin, margin, 0);
        addView(indicator, indicatorParams);

        viewPager.setOnAreaClickListener(new EncounterViewPager.AreaClickListener() {
            @Override
            public void onLeftAreaClick() {
                int current = viewPager.getCurrentItem();
                if (current > 0) {
                    viewPager.setCurrentItem(current - 1);
                }
            }

            @Override
            public void onRightAreaClick() {
                int current = viewPager.getCurrentItem();
                if (current < pictures.size() - 1) {
                    viewPager.setCurrentItem(current + 1);
                }
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shows the card's pictures, loaded at the size of coverView (the card stack) once it is laid
     * out.
     */
    public void bindCover(EncounterModel.EncounterBean data, View coverView) {
        pictures.clear();
        if (data.coverlist != null) {
            pictures.addAll(data.coverlist);
        }
        if (pictures.isEmpty()) {
            pictures.add(data.avatar);
        }
        int placeholder = GenderUtils.getAvatarPlaceholder(data.gender);
        options = new RequestOptions().centerCrop().placeholder(placeholder).error(placeholder);
        if (coverView != null && coverView.getWidth() > 0 && coverView.getHeight() > 0) {
            options = options.override(coverView.getWidth(), coverView.getHeight());
        }
        viewPager.setAdapter(new CoverAdapter());
        viewPager.setCurrentItem(0);
        indicator.setup(viewPager, pictures.size());
    }

    private class CoverAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(imageView).load(pictures.get(position)).apply(options).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
