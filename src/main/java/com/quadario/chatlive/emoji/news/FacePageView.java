/*
 * Shows one emoticon category as a swipeable set of grid pages with a row of page-indicator dots.
 * The constructor stores the list and category and calls initView. initView inflates the layout,
 * has addPages split the emoticons into fixed-size pages, each a GridView with its own adapter,
 * click handler and dot, and then attaches an adapter that serves those prebuilt grids. Page
 * changes recolour the dots. Grid clicks go to the EmojiListener, which is read at click time, so
 * it can be set after construction.
 */
package com.quadario.chatlive.emoji.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.biz2.model.emoji.EmoticonBean;
import com.quadario.chatlive.emoji.R;
import com.quadario.chatlive.emoji.news.adapter.FaceGridAdapter;
import com.quadario.chatlive.emoji.news.adapter.GifGridAdapter;
import com.quadario.chatlive.util.DisplayUtils2;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class FacePageView extends LinearLayout {
    private Context context;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private EmojiListener operationListener;

    private List<EmoticonBean> emoticons;
    /**
     * Prebuilt grid pages, one per page of emoticons; the pager adapter below serves these same
     * views.
     */
    List<View> gridViews;
    /**
     * One dot per page, kept in the same order as gridViews, so a page position indexes its dot.
     */
    List<ImageView> pageIndicators;
    /**
     * The value "gif" selects the GIF grid adapter, the 9-per-page layout and onGifSelected
     * clicks; any other value takes the emoji path.
     */
    String category;

    public FacePageView(Context context, List<EmoticonBean> emoticons,String emojiCategory) {
        super(context);
        this.context = context;
        this.emoticons = emoticons;
        this.category=emojiCategory;
        this.initView();
    }

    public void scrollToFirstPage(){
        if(viewPager!=null)viewPager.setCurrentItem(0);
    }

    public void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(),R.layout.pl_libemoji_face_view,this);

        gridViews = new ArrayList<>();
        pageIndicators = new ArrayList<ImageView>();
        viewPager = findViewById(R.id.faceViewPager);
        indicatorLayout = findViewById(R.id.pagePointLayout);

        //默认列数不一样
        if(!"gif".equals(category)){
            // Ordinary emoji get 20 emoticons per page in 7 columns; GIFs below get 9 per page in
            // 5 columns.
            this.addPages(category,20,7);
        }else {
            this.addPages(category,9,5);
        }

        // With one page or none, the dots are hidden.
        if(indicatorLayout.getChildCount()>1)indicatorLayout.setVisibility(View.VISIBLE);
        else indicatorLayout.setVisibility(View.GONE);


        FacePagerAdapter adapter = new FacePagerAdapter(gridViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the dot at the selected position gets the highlighted shape; every other
                // dot goes back to the plain one.
                for (int i = 0; i < pageIndicators.size(); i++) {
                    if (position == i) {
                        pageIndicators.get(i).setBackgroundResource(R.drawable.chat_face_pager_point_shape);
                    } else {
                        pageIndicators.get(i).setBackgroundResource(R.drawable.chat_face_pager_point);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Serves the prebuilt pages: instantiateItem adds the stored view for a position and
     * destroyItem removes it. Views are therefore reused rather than recreated, and each page's
     * key object is the view itself.
     */
    public class FacePagerAdapter extends PagerAdapter {
        private List<View> pages;

        public FacePagerAdapter(List<View> pages) {
            super();
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(pages.get(position));
            return pages.get(position);
        }

    }

    private void addPages(final String category, int itemParPage, int width){
        final int pageSize = itemParPage;
        // Ceiling division: 45 emoticons at 20 per page give 45/20 = 2 with remainder 5, so 3
        // pages. An empty list gives 0 pages.
        int pageCount = emoticons.size()%pageSize == 0?emoticons.size()/pageSize:emoticons.size()/pageSize+1;
        for(int i=0;i<pageCount; i++){
            GridView view = new GridView(context);
            // The last page is clipped to the end of the list, so page 2 in the example covers
            // indexes 40 to 45. pageItems is a subList view over emoticons, while the grid adapter
            // gets a copy.
            final List<EmoticonBean> pageItems = emoticons.subList(i*pageSize, (i+1)*pageSize > emoticons.size()?emoticons.size():(i+1)*pageSize);
            BaseAdapter adapter=null;
            if("gif".equals(category)){adapter = new GifGridAdapter(context,new ArrayList<>(pageItems));}
            else { adapter = new FaceGridAdapter(context,new ArrayList<>(pageItems)); }
            view.setAdapter(adapter);
            //不同的表情不同的点击事件
            if("gif".equals(category)){
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // Ignores clicks on grid cells beyond this page's items.
                        if(position < pageItems.size()){
                            if(operationListener !=null)operationListener.onGifSelected(pageItems.get(position).content);
                        }
                    }
                });
            } else {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        if(operationListener!=null){
                            // An index equal to pageSize (20 for emoji) is reported as delete.
                            // Indexes within pageItems select that emoticon by resource id and
                            // content.
                            if(position == pageSize){
                                operationListener.onDeleteClick();
                            } else if(position < pageItems.size()){
                                operationListener.onEmojiSelected(pageItems.get(position).resId, pageItems.get(position).content);
                            }
                        }
                    }
                });
            }
            view.setNumColumns(width);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            // Cells get 6dp of side padding and 1px spacing in both directions.
            int padding=DisplayUtils2.dipToPx(context, 6);
            view.setPadding(padding, 0, padding, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            gridViews.add(view);

            ImageView imageView = new ImageView(context);
            LayoutParams lp = new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The first dot starts highlighted to match the pager's first page. Later dots get a
            // 5dp start margin, and every dot is 6dp square.
            imageView.setBackgroundResource(i == 0?R.drawable.chat_face_pager_point_shape:R.drawable.chat_face_pager_point);
            if(i > 0)lp.setMarginStart(DisplayUtils2.dipToPx(context, 5));
            lp.width = lp.height = DisplayUtils2.dipToPx(context, 6);
            indicatorLayout.addView(imageView, lp);
            pageIndicators.add(imageView);
        }
    }

    /**
     * Makes each grid rebuild its cells from its own adapter.
     */
    public void refreshAdapters(){
        for (View view : gridViews) {
            ((BaseAdapter)((GridView)view).getAdapter()).notifyDataSetInvalidated();
        }
    }

    public EmojiListener getOnOperationListener() {
        return operationListener;
    }

    public void setOnOperationListener(EmojiListener operationListener) {
        this.operationListener = operationListener;
    }
}
