/*
 * Pages through a user's cover images, one full-size Fresco drawee per cover. A tap on any page
 * opens the avatar browser with the whole cover list and the tapped position.
 */
package com.quadario.main.user.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.chatlive.image.FrescoImageLoader;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.main.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalPicsAdapter extends PagerAdapter {
    private String routeTag;

    /**
     * The list is held by reference, so getCount follows later changes to it and the caller must
     * notify the adapter after changing it.
     */
    private List<PersonalCenterInfo.DataBean.CoverBean> covers;
    private Context context;

    public PersonalPicsAdapter(Context context, List<PersonalCenterInfo.DataBean.CoverBean> covers, String routeTag) {
        this.covers = covers;
        this.context = context;
        this.routeTag = routeTag;
    }

    @Override
    public int getCount() {
        return covers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself, so identity comparison is enough.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        SimpleDraweeView view = new SimpleDraweeView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The same default drawable is shown while loading and on failure.
        FrescoImageLoader.getInstance().loadImage(view, covers.get(position).cover, R.drawable.icon_default_dynamic, R.drawable.icon_default_dynamic, 0, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw cast requires covers to be an ArrayList at runtime; any other List type
                // throws ClassCastException here.
                AppRouter.openAvatarBrowser(routeTag, (ArrayList) covers, position, 2);
            }
        });
        // The page must be added to the container before it is returned, as PagerAdapter expects.
        container.addView(view);
        return view;
    }
}
