/*
 * Lists contacts with an avatar and nickname, an optional checkbox for multi-select, and a section
 * header on the first row of each section. Checked state lives in checkedMap, keyed by each item's
 * uid as an integer rather than by row position. In check mode convert unboxes the map value for
 * each shown uid, so the map needs an entry under Integer.parseInt(uid) for every shown item.
 * Checkbox clicks write the map and report to the listener, which must be set with
 * setOnCheckListener before any click happens.
 */
package com.quadario.chatlive.base.view.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.UidUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectContactsAdapter extends BaseQuickAdapter<SelectContactsModel.Item, BaseViewHolder> {

    /**
     * 选择模式
     */
    private boolean checkMode = false;
    /**
     * checkBox是否被选中标识map
     */
    public Map<Integer, Boolean> checkedMap = new HashMap<>();
    private OnCheckListener listener;

    /**
     * 初始化选中列表模式全部不选中
     */
    public void initSelectMap(List<SelectContactsModel.Item> contactsList) {
        for (int i = 0; i < contactsList.size(); i++) {
            // Keys here come from UidUtil.toUidKey, while convert, the click handler and
            // setItemChecked build keys with Integer.parseInt(uid).
            checkedMap.put(UidUtil.toUidKey(contactsList.get(i).uid), false);
        }
    }

    public SelectContactsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectContactsModel.Item item) {
        // 列表展示项position
        final int position = helper.getLayoutPosition();
        // 复选框对象
        final CheckBox checkBox = helper.getView(R.id.selectContactItemCheck);
        // 头像
        RoundedImageView avatar = helper.getView(R.id.selectContactItemAvatar);
        // 近期联系人文本
        TextView txtRecent = helper.getView(R.id.selectContactsiItemTxtRecent);
        // 联系人昵称
        TextView selectContactName = helper.getView(R.id.selectContactItemName);

        Glide
                .with(mContext)
                .load(item.avatar)
                .apply(new RequestOptions().error(GenderUtils.getGenderPlaceholder(item.gender))
                        .placeholder(GenderUtils.getGenderPlaceholder(item.gender)).dontAnimate())
                .into(avatar);
        selectContactName.setText(item.nick);
        if (checkMode) {
            checkBox.setVisibility(View.VISIBLE);
            // The Boolean from the map is unboxed here, so a uid with no entry cannot be shown
            // while check mode is on.
            if (checkedMap.get(Integer.parseInt(item.uid))) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }

        // A new click listener is attached on every bind and replaces the one from the row's
        // previous item, so a click reports the item and position captured in this bind.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //位置是从contactsList的0开始的
                if (checkBox.isChecked()) {
                    checkBox.setChecked(true);
                    checkedMap.put(Integer.parseInt(item.uid), true);
                    listener.onCheckChanged(position, item, true);
                } else {
                    checkBox.setChecked(false);
                    checkedMap.put(Integer.parseInt(item.uid), false);
                    listener.onCheckChanged(position, item, false);
                }
            }
        });

        // The header shows only when this row is the first in the data whose flag starts with the
        // same uppercase letter. For flags "R", "R", "C", rows 0 and 2 show their item.type and
        // row 1 hides it.
        if (position == findSectionPosition(getSectionChar(position))) {
            txtRecent.setVisibility(View.VISIBLE);
            txtRecent.setText(item.type);
        } else {
            txtRecent.setVisibility(View.GONE);
        }
    }


    /**
     * 查找分类type第一次出现的位置
     *
     * @param section 分区第一个字母的的ASCII码
     */
    public int findSectionPosition(int section) {
        // Scans from the start on every call, so each bound row costs a pass over the data;
        // returns -1 when no flag matches.
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).flag.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param position contactsList的位置
     */
    public int getSectionChar(int position) {
        // The first character is returned as is, without upper-casing; an empty flag throws here.
        return getData().get(position).flag.charAt(0);
    }

    /**
     * 选中是否被选中
     */
    public void setItemChecked(String position, boolean checked) {
        // The argument is a uid string, not a row position; a non-numeric value is caught and
        // printed, and the map and list stay unchanged.
        try {
            checkedMap.put(Integer.parseInt(position), checked);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置选中模式
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        // Rebinds all rows so every checkbox appears or hides at once.
        notifyDataSetChanged();
    }

    /**
     * 外部监听
     */
    public void setOnCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    public interface OnCheckListener {
        void onCheckChanged(int position, SelectContactsModel.Item contactsModel, boolean isSelected);
    }
}
