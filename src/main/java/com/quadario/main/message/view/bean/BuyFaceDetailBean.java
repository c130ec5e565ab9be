/*
 * Wraps one sticker pack in data as a list model whose items are built from the pack's fields
 * rather than stored.
 */
package com.quadario.main.message.view.bean;

import com.quadario.chatlive.biz2.model.emoji.EmojiBean;
import com.quadario.chatlive.biz2.model.emoji.EmojiItemBean;
import com.quadario.chatlive.biz2.model.emoji.EmoticonBean;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.data.UserSessionManager;

import java.io.Serializable;
import java.util.List;

public class BuyFaceDetailBean extends BaseListModel<EmoticonBean> implements Serializable {
    public EmojiBean data = new EmojiBean();

    public List<EmoticonBean> list;

    @Override
    public List<EmoticonBean> getListData() {
        // When data has an id and an image count, builds the items from the configured emoji base
        // URL and the pack's id, code and image count, and keeps them in list. Otherwise it
        // returns the base model's list.
        if (data != null && data.getId() != null && data.getId()!=null &&data.getImgnum()!=null) {
            list = EmojiItemBean.getItemList(UserSessionManager.getInstance().getSessionInitializer().getConfig().emojiBashUrl, data.getId(), data.getCode(), data.getImgnum());
            return list;
        } else {
            return super.getListData();
        }
    }
}
