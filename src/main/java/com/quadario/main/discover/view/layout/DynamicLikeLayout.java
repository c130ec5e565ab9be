/*
 * Shows the users who liked a post as a row of nicknames. Names are joined with "、", the first
 * entry has a like icon, and the last entry can carry the total like count. bindLikedList rebuilds
 * the row from a list. addLiked puts a new entry at the front and rebinds.
 */
package com.quadario.main.discover.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quadario.chatlive.biz2.model.discover.DynamicLikedListModel;
import com.quadario.chatlive.util.SpanBuilder;
import com.quadario.main.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicLikeLayout extends LinearLayout {
    private MyLinearLayout likedUserContainer;
    /**
     * After bindLikedList, this holds the caller's list, or a 15-element subList view of it.
     * addLiked then inserts into that backing list.
     */
    private List<DynamicLikedListModel.DataBean.LikedBean> likedList = new ArrayList<>(16);

    public DynamicLikeLayout(Context context) {
        super(context);
        initViews();
    }

    public DynamicLikeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicLikeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicLikeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        View.inflate(getContext(), R.layout.zj_libmain_layout_dynamic_liked, this);
        likedUserContainer = findViewById(R.id.ll_dynamic_liked_user);
    }

    /**
     * nums is the total like count supplied by the caller. It is used only for the count text on
     * the last shown name.
     */
    public void addLiked(DynamicLikedListModel.DataBean.LikedBean liked, int nums) {
        likedList.add(0, liked);
        bindLikedList(likedList, nums);
    }

    public void bindLikedList(List<DynamicLikedListModel.DataBean.LikedBean> likedList, int nums) {
        this.likedList = likedList;
        // A null or empty list hides the whole layout and leaves the old name views in place.
        if (this.likedList == null || this.likedList.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        boolean showName = false;
        // Lists longer than 15 are cut to their first 15 entries, and the count text is turned on.
        // For example, 20 likes with nums 20 show 15 names, and the 15th name is followed by the
        // count description.
        if (this.likedList.size() > 15) {
            showName = true;
            this.likedList = this.likedList.subList(0, 15);
        }
        // Every bind clears and inflates all item views again.
        likedUserContainer.removeAllViews();
        setVisibility(VISIBLE);
        int size = this.likedList.size();
        for (int i = 0; i < size; i++) {
            View view = View.inflate(getContext(), R.layout.zj_libmain_layout_item_dynamic_liked, null);
            ImageView likedIcon = view.findViewById(R.id.iv_liked);
            TextView nameText = view.findViewById(R.id.tv_liked_name);
            // Every entry except the last gets "、" appended. For example, A, B, C show as "A、",
            // "B、", "C".
            if (i == this.likedList.size() - 1) {
                String name = this.likedList.get(i).nick;
                if (showName && nums > 15) {
                    // The name and the count text are styled separately, each with its own dimen
                    // and color resource.
                    CharSequence nameAndNum = SpanBuilder.create(getContext())
                            .append(name, R.dimen.dp_13, R.color.c_363c5a, false)
                            .append(getContext().getString(R.string.dynamic_like_num_desc, nums),
                                    R.dimen.sp_13, R.color.text_nick_name, false)
                            .build();
                    nameText.setText(nameAndNum);
                } else {
                    nameText.setText(name);
                }
            } else {
                nameText.setText(this.likedList.get(i).nick.concat("、"));
            }
            // Only the first entry shows the like icon.
            likedIcon.setVisibility(i == 0 ? VISIBLE : GONE);
            likedUserContainer.addView(view);
        }
    }
}
