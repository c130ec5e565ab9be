/*
 * Backs the emoji panel's ViewPager and also serves as the tab strip's IconTabProvider. Pages are
 * created lazily in instantiateItem from the current items and cached by position, so a page
 * swiped away and back keeps its FacePageView. setItems and refreshPages clear that cache and
 * notify the pager. Because getItemPosition answers POSITION_NONE, the pager then drops every page
 * and asks for each one again, which builds them anew from the items.
 */
package com.quadario.chatlive.emoji.news.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.quadario.chatlive.biz2.model.emoji.EmojiItemBean;
import com.quadario.chatlive.biz2.model.emoji.EmoticonBean;
import com.quadario.chatlive.emoji.news.EmojiListener;
import com.quadario.chatlive.emoji.news.FacePageView;
import com.quadario.chatlive.emoji.news.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel's categories: one page per pack (the built-in emojis first), each a
 * FacePageView of its emojis, and the pack's icon as its tab.
 */
public class FaceCategroyAdapter extends PagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

    private final Context context;
    private List<EmojiItemBean> items = new ArrayList<>();
    private EmojiListener operationListener;
    /**
     * Built pages by position; cleared only by refreshPages and kept through destroyItem.
     */
    private final SparseArray<FacePageView> pages = new SparseArray<>();

    public FaceCategroyAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept, not copied: refreshPages shows what it holds by then.
     */
    public void setItems(List<EmojiItemBean> items) {
        this.items = items != null ? items : new ArrayList<EmojiItemBean>();
        refreshPages();
    }

    public void setOperationListener(EmojiListener operationListener) {
        this.operationListener = operationListener;
        // Pages already built get the new listener here and pages built later get it in
        // instantiateItem, so this may be called before or after setItems.
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).setOnOperationListener(operationListener);
        }
    }

    /**
     * Rebuilds every page from the items.
     */
    public void refreshPages() {
        pages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FacePageView page = pages.get(position);
        if (page == null) {
            EmojiItemBean item = items.get(position);
            // A pack without emoticons gets an empty page instead of failing on null.
            List<EmoticonBean> emoticons = item.emoticons != null ? item.emoticons : new ArrayList<EmoticonBean>();
            page = new FacePageView(context, emoticons, item.type);
            page.setOnOperationListener(operationListener);
            pages.put(position, page);
        }
        // A cached page may still sit in a container, and a view can have only one parent, so
        // addView would throw without this step.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; the page stays cached for when the pager asks for this position
        // again.
        container.removeView((View) object);
    }

    @Override
    public void bindTabIcon(int position, ImageView tab) {
        EmojiItemBean item = items.get(position);
        // A nonzero iconRes takes precedence; otherwise Glide loads item.icon into the tab.
        if (item.iconRes != 0) {
            tab.setImageResource(item.iconRes);
        } else {
            Glide.with(tab).load(item.icon).into(tab);
        }
    }
}
