/*
 * Builds the emoji list for the purchase screen. It copies the session's emoji list, marks each
 * emoji that appears in the package info as owned, and drops deleted emojis that are not owned.
 * The view model observes the session's package LiveData for its whole life, so every package
 * update reruns refreshEmojiList and publishes an EVENT_LOAD_INIT_OR_RETRY list. loadData only
 * starts a package fetch for init or retry, and that result comes back through the same observer.
 * onCleared detaches the observer.
 */
package com.quadario.main.message.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.emoji.EmojiBean;
import com.quadario.chatlive.biz2.model.emoji.EmojiListModel;
import com.quadario.chatlive.biz2.model.emoji.EmojiPackageInfo;
import com.quadario.chatlive.biz2.model.emoji.PackageInfo;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BuyEmojiFragmentViewModel extends BaseListFragmentViewModel<EmojiListModel> {

    /**
     * This LiveData is shared through the session manager. Because it is observed with
     * observeForever, packageObserver stays attached until onCleared removes it.
     */
    MutableLiveData<EmojiPackageInfo> packageInfoLiveData= UserSessionManager.getInstance().getEmojiPackageLive();

    Observer<EmojiPackageInfo> packageObserver=new Observer<EmojiPackageInfo>() {
        @Override
        public void onChanged(@Nullable EmojiPackageInfo emojiPackageInfo) {
            refreshEmojiList(emojiPackageInfo);
        }
    };
    public BuyEmojiFragmentViewModel(@NonNull Application application) {
        super(application);
        packageInfoLiveData.observeForever(packageObserver);
    }


    @Override
    public void loadData(int requestId, LoadEvent event) {
        // Init or retry publishes nothing directly, because the fetched package reaches the list
        // through packageObserver. Any other event publishes an empty model that carries only the
        // event.
        if(LoadEvent.EVENT_LOAD_INIT_OR_RETRY==event){
            UserSessionManager.getInstance().fetchEmojiPackage();
        }else{
            EmojiListModel model=new EmojiListModel();
            model.event=event;
            getListLiveData().setValue(model);
        }

    }

    @Override
    protected void onCleared() {
        if(packageInfoLiveData!=null && packageObserver!=null){
            packageInfoLiveData.removeObserver(packageObserver);
        }
        super.onCleared();
    }

    private void refreshEmojiList(EmojiPackageInfo packageInfo){
        EmojiListModel sessionList=UserSessionManager.getInstance().getSessionInitializer().getEmojiList();
        EmojiListModel allEmoji = new EmojiListModel();
        allEmoji.data.setTotal(sessionList.data.getTotal());
        List<EmojiBean> items = sessionList.data.getItems();
        // The new ArrayList holds the same EmojiBean objects as the session list, not copies of
        // them. Removing entries from it below leaves the session's own items list intact.
        ArrayList<EmojiBean> arrayList = new ArrayList<>();
        arrayList.addAll(items);
        allEmoji.data.setItems(arrayList);
        if(null!=sessionList && packageInfo!=null){
            // This is a nested scan over emojis and packages. An emoji is marked owned (has = 1)
            // when any package id equals its id, and blank ids on either side never match.
            for(EmojiBean emoji:allEmoji.getListData()){
                for(PackageInfo bean:packageInfo.getListData()){
                    if(!TextUtils.isEmpty(emoji.getId())&&!TextUtils.isEmpty(bean.getId())&&emoji.getId().equals(bean.getId())){
                        emoji.setHas(1);
                    }
                }
            }

        }
        // A deleted emoji (isdel "1") is kept only if it is owned. For example, isdel "1" with has
        // 1 stays, isdel "1" with has 0 is removed, and any other isdel value stays.
        Iterator<EmojiBean> iterator=allEmoji.getListData().iterator();
        while(iterator.hasNext()){
            EmojiBean emojiBean=iterator.next();
            if("1".equals(emojiBean.getIsdel())&&emojiBean.getHas()!=1){
                iterator.remove();
            }
        }
        // Tagging the result as init or retry makes observers treat it as a full replacement of
        // the list.
        allEmoji.event=LoadEvent.EVENT_LOAD_INIT_OR_RETRY;
        getListLiveData().setValue(allEmoji);
    }
}
