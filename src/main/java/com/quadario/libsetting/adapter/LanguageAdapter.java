/*
 * Binds each language item to a list row: the row shows the item's name, and the selection icon is
 * visible only when the item's code equals the current language value held in the session
 * repository's live data. Each row reads that value when it is bound, so after the value changes
 * the list must be rebound to move the icon.
 */
package com.quadario.libsetting.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.language.DataRepository;
import com.quadario.libsetting.R;

import java.util.List;

public class LanguageAdapter extends BaseQuickAdapter<DataRepository.LanguageItem, BaseViewHolder> {

    private Context context;
    private List<DataRepository.LanguageItem> languages;

    public LanguageAdapter(Context context, int layoutResId, @Nullable List<DataRepository.LanguageItem> data) {
        super(layoutResId, data);
        this.context = context;
        this.languages = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataRepository.LanguageItem item) {
        helper.setText(R.id.tv_language_name, item.name);
        // The current value is read straight from the live data with getValue() and compared with
        // equals, so a language value must already be set before any row binds.
        if(UserSessionManager.getInstance().getRepository().getLanguageLive().getValue().equals(item.code)){
            helper.setVisible(R.id.iv_language_select,true);
        }else {
            helper.setVisible(R.id.iv_language_select,false);
        }

    }
}
