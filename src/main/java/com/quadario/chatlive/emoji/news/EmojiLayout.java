/*
 * Hosts a tabbed pager of emoji categories built from session data. Construction clears the shared
 * items list, adds the session's emoji map entry, then adds one EmojiItemBean per emoji-list entry
 * whose id also appears in the package info, and inflates the layout. The pager and tab strip are
 * wired only when refresh or reload runs setupViews. The listener set through
 * setonOperationListener is handed to each new category adapter and is read at click time by the
 * buy button. reload rebuilds items in the same order and then refreshes the pages and tabs.
 */
package com.quadario.chatlive.emoji.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.biz2.model.emoji.EmojiBean;
import com.quadario.chatlive.biz2.model.emoji.EmojiItemBean;
import com.quadario.chatlive.biz2.model.emoji.EmojiListModel;
import com.quadario.chatlive.biz2.model.emoji.EmojiMapBean;
import com.quadario.chatlive.biz2.model.emoji.EmojiPackageInfo;
import com.quadario.chatlive.biz2.model.emoji.PackageInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.core.AppCore;
import com.quadario.chatlive.emoji.R;
import com.quadario.chatlive.emoji.news.adapter.FaceCategroyAdapter;

import java.util.ArrayList;
import java.util.List;

public class EmojiLayout extends RelativeLayout {
    private PagerSlidingTabStrip tabStrip;
    /**
     * Category entries in page order: the emoji map entry, when present, comes first, then the
     * package emoji. Subclasses share this list, and setupViews hands it to the category adapter.
     */
    List<EmojiItemBean> items=new ArrayList<>();

    FaceCategroyAdapter categoryAdapter;
    ViewPager viewPager;

    public EmojiLayout(Context context) {
        this(context,null);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EmojiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs before any subclass constructor body, so an override of initViews cannot rely on
        // subclass fields assigned in those bodies.
        initViews();
    }

    protected void initViews() {
        items.clear();
        // Order matters: the map entry goes in before the package entries, so it becomes the first
        // category.
        loadEmojiMap();
        loadItems();
        // Only inflates the layout; views are looked up later in setupViews, so callers must call
        // refresh before the pager is used.
        inflate(getContext(), R.layout.pl_libemoji_emoji_new_layout, this);
    }

    /**
     * Must run after construction to wire the pager, tabs and buy button; each call builds a new
     * category adapter.
     */
    public void refresh(){
        setupViews();
        bindBuyButton();
    }

    private void bindBuyButton(){
        findViewById(R.id.buyface).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so setting it after refresh still
                // reaches this button.
                if (operationListener != null) operationListener.onBuyClick();
            }
        });
    }

    protected void loadItems() {
        AppCore session = UserSessionManager.getInstance().getSessionInitializer();
        MutableLiveData<EmojiPackageInfo> packageLive = UserSessionManager.getInstance().getEmojiPackageLive();
        // If either source is missing there are no package categories, and items keeps whatever
        // loadEmojiMap added.
        if(session==null || packageLive==null)return ;
        EmojiListModel emojis = session.getEmojiListModel();
        EmojiPackageInfo packageInfo = packageLive.getValue();
        if (emojis == null || emojis.data == null || emojis.data.getItems() == null || emojis.data.getItems().size() <= 0
                || packageInfo == null || packageInfo.data == null || packageInfo.data.items == null || packageInfo.data.items.size() <= 0)
            return;
        List<EmojiBean> list = emojis.data.getItems();
        List<PackageInfo> infos = packageInfo.data.items;
        // An emoji is kept only if some package entry has the same non-null id. For example, emoji
        // ids 1, 2 and 3 checked against package ids 2 and 3 add two items, in emoji-list order.
        for (EmojiBean e : list) {
            for (PackageInfo f : infos) {
                if (null != e.getId() && f.getId() != null && e.getId().equals(f.getId())) {
                    // An entry with a blank icon, code or image count ends the whole scan, so
                    // later matches are skipped while items already added stay.
                    if (TextUtils.isEmpty(e.getIcon()) || TextUtils.isEmpty(e.getCode()) || TextUtils.isEmpty(e.getImgnum()))
                        return;
                    items.add(new EmojiItemBean(UserSessionManager.getInstance().getSessionInitializer().getConfig().emojiBashUrl, e.getId(), e.getIcon(), e.getCode(), e.getImgnum()));
                }
            }
        }
    }

    protected void loadEmojiMap() {
        EmojiMapBean data = UserSessionManager.getInstance().getEmojiMapLive().getValue();
        if (data != null) {
            items.add(data);
        }
    }

    protected void setupViews(){
        viewPager = findViewById(R.id.faceCategroyViewPager);
        // Keeps every category page alive, so switching tabs never recreates a page.
        viewPager.setOffscreenPageLimit(Integer.MAX_VALUE);
        tabStrip = findViewById(R.id.pager_sliding);
        categoryAdapter=new FaceCategroyAdapter(getContext());
        // The adapter receives the listener only if it was set before this call.
        if(operationListener !=null) categoryAdapter.setOperationListener(operationListener);
        // With no items the pager gets no adapter, and reload checks for that to decide whether to
        // run setup again.
        if(items !=null && items.size()>0) {
            categoryAdapter.setItems(items);
            viewPager.setAdapter(categoryAdapter);
            tabStrip.setViewPager(viewPager);
        }
    }

    /**
     * Uses viewPager, categoryAdapter and tabStrip from an earlier setupViews, so refresh must
     * have run first.
     */
    public void reload(){
        items.clear();
        loadEmojiMap();
        loadItems();
        if (viewPager.getAdapter() == null) {
            setupViews();
        }
        categoryAdapter.refreshPages();
        tabStrip.notifyDataSetChanged();
    }


    /**
     * Set through setonOperationListener; while it is null, clicks are ignored.
     */
    EmojiListener operationListener;
    public void setonOperationListener(EmojiListener listener){
        operationListener=listener;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show(){
        setVisibility(View.VISIBLE);
    }

    public boolean isShowing(){
        return getVisibility()==VISIBLE;
    }
}
