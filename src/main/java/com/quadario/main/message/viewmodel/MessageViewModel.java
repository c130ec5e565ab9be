/*
 * Drives one chat conversation. openChat records the target uid, subscribes to the socket message
 * and reload streams and to the session emoji map, and loads stored messages from the local
 * database into the list LiveData. Socket callbacks then insert messages at index 0 or update them
 * in place, send item-level notifications and save changes through the database manager, while
 * loadMessages appends server pages at the end. Sends, translation, follow, blacklist, user card
 * and greeting requests go to repositories and report through single-shot EventLiveData2 fields.
 * unbindChat, which onCleared also runs, clears the target and detaches the observers.
 */
package com.quadario.main.message.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.arch.EventLiveData2;
import com.quadario.chatlive.biz2.config.ConfigRepository;
import com.quadario.chatlive.biz2.db.manager.ChatDbManager;
import com.quadario.chatlive.biz2.follow.CheckFollowManager;
import com.quadario.chatlive.biz2.im.ImRepository;
import com.quadario.chatlive.biz2.model.chat.SayHelloModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.db.ChatMessageModel;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.im.MsgListModel;
import com.quadario.chatlive.biz2.model.im.TransModel;
import com.quadario.chatlive.biz2.model.im.UserMessage;
import com.quadario.chatlive.biz2.model.im._Message;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.UserCardModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.biz2.personalcenter.blacklist.BlacklistManager;
import com.quadario.chatlive.biz2.personalcenter.follows.FollowsManager;
import com.quadario.chatlive.biz2.usercard.UserCardApi;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.UidUtil;
import com.quadario.liboss.OssUploader;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.storage.AccountPreferences;

import java.util.ArrayList;
import java.util.List;

public class MessageViewModel extends BaseListFragmentViewModel<ChatMessageModel> {

    /**
     * Fired once for each loadMessages response, whether it succeeded or failed.
     */
    public EventLiveData2<Void> loadMoreDone= new EventLiveData2<>();
    public EventLiveData2<String> toastMessage = new EventLiveData2<>();
    public EventLiveData2<Void> reloadEvent = new EventLiveData2<>();
    /**
     * Carries the gift id of a gift message whose session gift entry has supergift "1".
     */
    public EventLiveData2<String> superGiftEvent = new EventLiveData2<>();
    public EventLiveData2<UserCardModel> userCardLiveData= new EventLiveData2<>();

    public MutableLiveData<String> translateLanguage= new MutableLiveData<>();

    /**
     * Unlike the EventLiveData2 fields, this is a plain MutableLiveData, which replays its latest
     * value to new observers. After an error it holds a response with only errCode and errMsg set.
     */
    public MutableLiveData<CheckFollowResponse> followCheckResult = new MutableLiveData<>();
    public EventLiveData2<FollowCommonModel> followCommonResult = new EventLiveData2<>();

    public EventLiveData2<SayHelloModel> sayHelloResult = new EventLiveData2<>();
    public EventLiveData2<DeleteBlacklistModel> blacklistAddResult = new EventLiveData2<>();
    public EventLiveData2<DeleteBlacklistModel> blacklistCheckResult = new EventLiveData2<>();

    /**
     * frequencyLimitEvent fires for a status 4 or 5 failure with errCode "1001001", and
     * blockedEvent fires for one with "1001004".
     */
    public EventLiveData2<Void> frequencyLimitEvent=new EventLiveData2<>();
    public EventLiveData2<Void> blockedEvent=new EventLiveData2<>();
    /** The session's sticker packs changed, so the face panel reloads. */
    public EventLiveData2<Void> faceRefreshEvent=new EventLiveData2<>();

    /**
     * Local message store, bound to the user id that was signed in when this view model was built.
     */
    private ChatDbManager messageDao;

    public MessageViewModel(@NonNull Application application) {
        super(application);
        messageDao = ChatDbManager.getInstance(application, UserSessionManager.getInstance().getUserId());
        // Starts with no language; its value is sent with text messages and resends as the
        // language to translate them into.
        translateLanguage.setValue("");
        // Seeding an empty model gives getMessageList and the socket observer a model to work on
        // before openChat's database load returns.
        getListLiveData().setValue(new ChatMessageModel());
    }

    private List<Message> getMessageList(){
        // Returns the list held inside the current model. Callers change it in place and then send
        // item notifications instead of setting a new value.
        ChatMessageModel model= listLiveData.getValue();
        return model.getListData();
    }

    private void setMessageList(List<Message> messages){
        ChatMessageModel old= listLiveData.getValue();
        if(null==old){
            old=new ChatMessageModel();
        }
        // Replaces the whole list and tags it init-or-retry, so observers redraw everything. The
        // existing model object is reused when there is one.
        old.event=LoadEvent.EVENT_LOAD_INIT_OR_RETRY;
        old.data=messages;
        getListLiveData().setValue(old);
    }

    private void postCurrentMessages(){
        // Sets the same model object again so that observers run once more without any change to
        // the data.
        getListLiveData().setValue(listLiveData.getValue());
    }



    private void handleGiftMessage(Message msg){
        // Only gift messages raise superGiftEvent, and only when findGift returns an entry whose
        // supergift is "1". Unknown gift ids are skipped.
        if(msg.getType().equals("gift")){
            GiftListModel.DataBean bean = UserSessionManager.getInstance().getSessionInitializer().findGift(msg.getGiftid());
            if(bean!=null&&bean.supergift.equals("1")){
                superGiftEvent.postEvent(msg.getGiftid());
            }
        }
    }

    public void openChat(String targetUid){
        // The target uid is kept as the chat target. Every socket callback below drops messages whose
        // uid differs from it, ignoring case. unbindChat clears it and detaches both observers.
        UserSessionManager.getInstance().setChatTargetUid(targetUid);
        SocketClient.getInstance().events.messages.observe(messageObserver);
        SocketClient.getInstance().events.reloads.observe(reloadObserver);
        // The emoji map is observed with observeForever, so this observer stays attached until
        // unbindChat removes it.
        UserSessionManager.getInstance().getEmojiMapLive().observeForever(emojiObserver);
        // The database load is asynchronous, and its result replaces the whole list in a single
        // setValue through setMessageList.
        messageDao.loadMessages(targetUid, new ChatDbManager.MessageLoadCallback() {
            @Override
            public void onMessagesLoaded(List<Message> messages) {
                setMessageList(messages);
            }
        });
    }

    public boolean hasPopFollow(String uid){
        // The flag is stored per signed-in account under the key uid + "HASPOPFOLLOW", so uid
        // "abc" uses "abcHASPOPFOLLOW". A missing key reads as 0, and only the value 1 returns
        // true.
        int hasPopFollow = AccountPreferences
                .getInstance(getApplication(), UserSessionManager.getInstance().getUserId())
                .getInt(uid + "HASPOPFOLLOW", 0);
        return hasPopFollow == 1;
    }

    public void setPopFollow(String userId,int status){
        // Writes the same per-account key that hasPopFollow reads, so storing 1 makes hasPopFollow
        // return true for that user.
        AccountPreferences
                .getInstance(getApplication(),UserSessionManager.getInstance().getUserId())
                .putInt(userId+"HASPOPFOLLOW",status);
    }

    public void updateMessage(Message msg){
        // indexOf relies on Message.equals, so only a message that matches one in the current list
        // is redrawn and saved. Anything else is ignored.
        int index=getMessageList().indexOf(msg);
        if(index!=-1){
            notifyItemChanged(index);
            messageDao.updateMessage(msg);
        }
    }

    private Message findMessageById(String msgId){
        List<Message> messages= getMessageList();
        for(Message msg:messages){
            // Ids are compared ignoring case. The first match in list order wins, and null is
            // returned when nothing matches.
            if(msg.getMsgid().equalsIgnoreCase(msgId)){
                return msg;
            }
        }
        return null;
    }

    private Message findMessageByExtraId(int extraId){
        List<Message> messages= getMessageList();
        for(Message msg:messages){
            // extraId is how socket callbacks find a local message, by casting msg.extra to int.
            // The first match in list order wins.
            if(msg.getExtraId()==extraId){
                return msg;
            }
        }
        return null;
    }

    /**
     * Any change to the session emoji map fires faceRefreshEvent, and the map value itself is
     * ignored.
     */
    private Observer<Object> emojiObserver=new Observer<Object>() {
        @Override
        public void onChanged(@Nullable Object emojiMap) {
            faceRefreshEvent.call();
        }
    };

    /**
     * Each reload push becomes a reloadEvent, and the string payload is dropped.
     */
    private Observer<String> reloadObserver=new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            onReload(s);
        }

        public void onReload(@Nullable String result){
            reloadEvent.call();
        }
    };

    private Observer<UserMessage> messageObserver=new Observer<UserMessage>() {
        @Override
        public void onChanged(@Nullable UserMessage msg) {
            onMessage(msg);
        }

        // Dispatches on msg.status, and statuses other than 1, 2, 4, 5, 6 and 7 are ignored. Every
        // handled branch returns early when the message it acts on does not belong to the current
        // chat target uid, compared ignoring case. Statuses 1, 6 (when no message with that
        // extraId exists) and 7 insert at index 0; the others update an existing message.
        public void onMessage(@Nullable UserMessage msg){
            if(null==msg){
                return;
            }
            if(msg.status==1){
                Message sendMsg = msg.getSendMsg();
                if(sendMsg==null||!sendMsg.getUid().equalsIgnoreCase(UserSessionManager.getInstance().getChatTargetUid())){      //判断message是否属于当前聊天界面
                    return;
                }
                // For status 1, gift messages are not inserted. Gifts enter the list through
                // status 6 or status 7.
                if(!sendMsg.getType().equals("gift")){         //判断消息是否是gift   1、gift直接跳出    2、text/image/file
                    getMessageList().add(0, sendMsg);
                    notifyItemInserted(0);
                }
            }else if(msg.status==2){
                // Status 2 only changes the status field of a message already in the list and
                // redraws it. It does not write to the database.
                Message updated = findMessageByExtraId((int) msg.extra);
                if(updated==null||!updated.getUid().equalsIgnoreCase(UserSessionManager.getInstance().getChatTargetUid())){      //判断message是否属于当前聊天界面
                    return;
                }
                updated.setStatus(msg.status);
                notifyItemChanged(getMessageList().indexOf(updated));
            }else if(msg.status==6){
                Message updated = findMessageByExtraId((int) msg.extra);
                if(updated==null){                                                               //拿到的消息status==6,并且通过extraId没找到,需要判断uid新增
                    Message retMsg = msg.getMessage();
                    if(retMsg == null || (! retMsg.getUid().equalsIgnoreCase(UserSessionManager.getInstance().getChatTargetUid()))){
                        return;
                    }
                    // Both branches insert the message at index 0. Gifts also go through
                    // handleGiftMessage for the supergift check.
                    if(retMsg.getType().equals("gift")){
                        getMessageList().add(0,retMsg);
                        notifyItemInserted(0);
                        handleGiftMessage(retMsg);
                    }else{
                        getMessageList().add(0,retMsg);
                        notifyItemInserted(0);
                    }
                }else{     //发的消息返回成功处理
                    if(!updated.getUid().equalsIgnoreCase(UserSessionManager.getInstance().getChatTargetUid())){      //判断message是否属于当前聊天界面
                        return;
                    }
                    // The message returned by msg.updateMsg(updated) is the one redrawn and saved,
                    // and its index is found again with indexOf.
                    Message updateMsg = msg.updateMsg(updated);
                    notifyItemChanged(getMessageList().indexOf(updateMsg));
                    messageDao.updateMessage(updateMsg);
                }

            }else if(msg.status==4 ||msg.status==5 ){
                Message updated = findMessageByExtraId((int) msg.extra);
                if(updated==null){
                    return;
                }
                if(!updated.getUid().equalsIgnoreCase(UserSessionManager.getInstance().getChatTargetUid())){      //判断message是否属于当前聊天界面
                    return;
                }
                // Only text messages keep the error code on the message, but every message type
                // takes the new status.
                if(updated.getType().equals("text")){
                    updated.setErrorCode(msg.errCode);
                }
                updated.setStatus(msg.status);
                notifyItemChanged(getMessageList().indexOf(updated));
                // Errors are routed in order and the first match wins. "1001001" fires
                // frequencyLimitEvent and "1001004" fires blockedEvent. Other text-message
                // failures toast errMsg when errCode is non-empty and is neither "1005001" nor
                // "1005002". Other types toast any non-empty errMsg. For example, a text failure
                // with "1005001" changes the status but shows no toast.
                if(!TextUtils.isEmpty(msg.errCode)&&msg.errCode.equals("1001001")){
                    frequencyLimitEvent.call();
                }else if(!TextUtils.isEmpty(msg.errCode)&&msg.errCode.equals("1001004")){
                    blockedEvent.call();
                }else if(updated.getType().equals("text")){
                    if(!TextUtils.isEmpty(msg.errCode) && !msg.errCode.equals("1005001") && !msg.errCode.equals("1005002")){
                        toastMessage.postEvent(msg.errMsg);
                    }
                }else if(!TextUtils.isEmpty(msg.errMsg)){
                    toastMessage.postEvent(msg.errMsg);

                }
            }else if(msg.status==7){
                Message retMsg = msg.getMessage();
                if(retMsg == null || (! retMsg.getUid().equalsIgnoreCase(UserSessionManager.getInstance().getChatTargetUid()))){
                    return;
                }
                List<Message> cacheList= getMessageList();
                // UidUtil.parse compares message ids as numbers. The message is inserted only when
                // its id is greater than the one getOldestMsgId returns, but it is written to the
                // database in every case.
                if(UidUtil.parse(retMsg.getMsgid())>UidUtil.parse(getOldestMsgId())){
                    cacheList.add(0,retMsg);
                    notifyItemInserted(0);
                    handleGiftMessage(retMsg);
                }
               messageDao.updateMessage(retMsg);
            }
        }
    };

    /**
     * Only failure is reported through this callback. On success the translated text is written
     * into the list and the database.
     */
    public interface TranslateCallback{
        void onTranslateError(final String requestId, final String errCode, final String errMsg);
    }

    public void translateMessage(final String mid, String uid, String language, final TranslateCallback callback){
        Message msg=findMessageById(mid);
        // Only messages already in the list can be translated. An unknown mid returns at once,
        // without a request and without calling the callback.
        if(msg==null){
            return;
        }
        ImRepository.getInstance().translateMessage(null, mid, uid, language, new ResultListener<TransModel>() {
            @Override
            public void onSuccess(String requestId, TransModel result) {
                // The reply is matched by the id it carries, not by mid. That message then gets
                // its transtext set, is redrawn and is saved.
                Message retMsg = findMessageById(result.data.id);
                retMsg.setTranstext(result.data.trans);
                notifyItemChanged(getMessageList().indexOf(retMsg));
                messageDao.updateMessage(retMsg);
            }

            @Override
            public void onError(String requestId, String errCode, String errMsg) {
                if(callback !=null){
                    callback.onTranslateError(requestId, errCode, errMsg);
                }
            }
        });
    }

    public void sendTextMessage(UserInfo to, String content, String exInfo){
        SocketClient.getInstance().sendTextMessage(
                UserSessionManager.getInstance().getUserId(),
                to,
                content,
                translateLanguage.getValue(),
                exInfo);
    }

    public void sendPlainMessage(UserInfo to, String content){
        SocketClient.getInstance().sendPlainMessage(
                UserSessionManager.getInstance().getUserId(),
                to,
                content);
    }

    public void sendImageMessages(UserInfo to, List<String> images){
        // Each image is sent as its own message, in list order. A null or empty list sends
        // nothing.
        if(images==null||images.isEmpty()){
            return;
        }
        for(String img:images){
            sendImage(to,img);
        }
    }

    public void sendFileMessages(UserInfo to, List<String> filePaths) {
        if (null == filePaths || filePaths.isEmpty()) {
            return;
        }
        for (String path : filePaths) {
            // Files are routed by suffix, ignoring case: jpg, jpeg and png go as images, a path
            // with no suffix also goes as an image, and anything else goes as a file. For example,
            // "a.PNG" goes to sendImage and "a.pdf" goes to sendOtherFile.
            String fileSuffix = OssUploader.getFileSuffix(path);
            if (TextUtils.isEmpty(fileSuffix)) {
                sendImage(to, path);
                continue;
            }
            if ("jpg".equalsIgnoreCase(fileSuffix) || "jpeg".equalsIgnoreCase(fileSuffix) || "png".equalsIgnoreCase(fileSuffix)) {
                sendImage(to, path);
            } else {
                sendOtherFile(to, path);
            }
        }
    }

    public void sendOtherFile(UserInfo to, String filePath){
        SocketClient.getInstance().sendOtherFile(
                UserSessionManager.getInstance().getUserId(),
                to,
                filePath);
    }

    public void sendImage(UserInfo to, String imgPath){
        SocketClient.getInstance().sendImage(
                UserSessionManager.getInstance().getUserId(),
                to,
                imgPath);
    }

    public void resendMessageWithTag(UserInfo to, Message msg, String exInfo){
        SocketClient.getInstance().resendMessage(to, msg,translateLanguage.getValue(),exInfo );
    }

    public void resendMessage(UserInfo to, Message msg){
        // Same as resendMessageWithTag, but with exInfo fixed to "0".
        SocketClient.getInstance().resendMessage(to, msg,translateLanguage.getValue() ,"0");
    }

    @Override
    protected void onCleared() {
        unbindChat();
    }

    public void unbindChat(){
        // Undoes openChat: the target uid goes back to "" and the three observers that openChat
        // added are removed.
        UserSessionManager.getInstance().setChatTargetUid("");
        SocketClient.getInstance().events.messages.removeObserver(messageObserver);
        SocketClient.getInstance().events.reloads.removeObserver(reloadObserver);
        UserSessionManager.getInstance().getEmojiMapLive().removeObserver(emojiObserver);
    }

    public void checkUserStatus(String targetUid){
        // Calls ImRepository.cleanUnread for targetUid, and both the success and error results are
        // ignored.
        ImRepository.getInstance().cleanUnread(null, targetUid, new ResultListener<BaseResponse>() {
            @Override
            public void onSuccess(String requestId, BaseResponse result) {

            }

            @Override
            public void onError(String requestId, String errCode, String errMsg) {
            }
        });
    }

    private void fillGiftInfo(Message msg){
        // Null and non-gift messages are left unchanged. A gift whose id has no session entry
        // keeps its current imgurl and text.
        if(msg==null||!msg.getType().equals("gift")){
            return;
        }
        GiftListModel.DataBean bean = UserSessionManager.getInstance().getSessionInitializer().findGift(msg.getGiftid());
        if(bean!=null){
            msg.setImgurl(bean.icon);
            msg.setText(UserSessionManager.getInstance().getSessionInitializer().buildGiftInfo(bean).text);
        }
    }

    private List<Message> convertMsgList(MsgListModel source,String uid){
        List<Message> ret = new ArrayList<>();
        // Server items are converted in order. Each gets status 6 if isSendMsg is true and 7
        // otherwise, which is what lets getOldestMsgId count them.
        if(!source.data.items.isEmpty()){
            for(_Message msg: source.data.items){
                Message retMsg = msg.getMessage(uid);
                fillGiftInfo(retMsg);
                retMsg.setStatus(retMsg.isSendMsg()? 6: 7);
                ret.add(retMsg);
            }
        }
        return ret;
    }

    public void loadMessages(final String uid, String start, int order,int count){
        ImRepository.getInstance().getMsgList(null, uid, start, order, count, new ResultListener<MsgListModel>() {
            @Override
            public void onSuccess(String requestId, MsgListModel result) {
                List<Message> data = convertMsgList(result,uid);
                if(!data.isEmpty()){
                    ChatMessageModel old= listLiveData.getValue();
                    // The server page is appended at the end, and only the new range is notified.
                    // For example, with 20 messages and 10 new ones, the list grows to 30 and
                    // notifyItemRangeChanged(20, 10) runs before the batch is saved.
                    old.data.addAll(data);
                    notifyItemRangeChanged(old.data.size() - data.size(), data.size());
                    messageDao.saveMessages(data);
                }
                // loadMoreDone fires whether or not the page contained any messages.
                loadMoreDone.call();
            }
            @Override
            public void onError(String requestId, String errCode, String errMsg) {
                loadMoreDone.call();
            }
        });
    }

    // msgid of the last message in the list whose status is 6 or 7, "" if none
    public String getOldestMsgId(){
        List<Message> messages = getMessageList();
        // Returns the last message in the list with status 6 or 7, scanning from the end; other
        // statuses are skipped.
        if(!messages.isEmpty()){
            for(int i=messages.size()-1;i>=0;i--){
                Message msg = messages.get(i);
                String msgId = msg.getMsgid();
                int status = msg.getStatus();
                if(status == 7||status == 6){
                    return msgId;
                }
            }
        }
        return "";
    }

    public void checkFollow(String uid){
        CheckFollowManager.getInstance().checkFollow(null, uid, "", new ResultListener<CheckFollowResponse>() {
            @Override
            public void onSuccess(String requestId, CheckFollowResponse result) {
                followCheckResult.setValue(result);
            }

            @Override
            public void onError(String requestId, String errCode, String errMsg) {
                // On error a new response carries errCode parsed with Integer.valueOf, plus
                // errMsg, so observers see failures on the same LiveData as successes.
                CheckFollowResponse response = new CheckFollowResponse();
                response.errCode =Integer.valueOf(errCode);
                response.errMsg =errMsg;
                followCheckResult.setValue(response);
            }
        });
    }

    public void loadFollowCommon(String userId){
        // Sends FollowsManager.follow for userId. The result goes to followCommonResult, and on
        // error errMsg is sent to toastMessage through setEvent.
        FollowsManager.getInstance().follow(null, userId, new ResultListener<FollowCommonModel>() {
            @Override
            public void onSuccess(String requestId, FollowCommonModel result) {
                followCommonResult.postEvent(result);
            }

            @Override
            public void onError(String requestId, String errCode, String errMsg) {
                toastMessage.setEvent(errMsg);
            }
        });
    }

    public void loadUserCard(String fetchUid){
        // Fetches the user card for fetchUid, and errors produce no event.
        UserCardApi.getInstance().fetchUserCard(null, fetchUid, "", "", new ResultListener<UserCardModel>() {
            @Override
            public void onSuccess(String requestId, UserCardModel result) {
                userCardLiveData.postEvent(result);
            }

            @Override
            public void onError(String requestId, String errCode, String errMsg) {

            }
        });
    }

    public void sayHello() {
        ConfigRepository.getInstance().loadSayHello(null, new ResultListener<SayHelloModel>() {
            @Override
            public void onSuccess(String requestId, SayHelloModel result) {
                sayHelloResult.postEvent(result);
            }

            @Override
            public void onError(String requestId, String errCode, String errMsg) {
                // Integer.valueOf throws NumberFormatException for a non-numeric errCode. In that
                // case the exception is printed and nothing is posted.
                try {
                    SayHelloModel model = new SayHelloModel();
                    model.errCode = Integer.valueOf(errCode);
                    model.errMsg = errMsg;
                    sayHelloResult.postEvent(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
    删除拉黑
     */
    public void deleteBlacklist(String userId) {
        // Sends BlacklistManager.addToBlacklist for userId and posts the result to
        // blacklistAddResult.
        BlacklistManager.getInstance().addToBlacklist(null, userId, new ResultListener<DeleteBlacklistModel>() {
            @Override
            public void onSuccess(String requestId, DeleteBlacklistModel result) {
                blacklistAddResult.postEvent(result);
            }

            @Override
            public void onError(String requestId, String errCode, String errMsg) {
                //错误回调也走成功
                DeleteBlacklistModel blacklistModel = new DeleteBlacklistModel();
                try {
                    // Like sayHello, an error is posted as a model holding the parsed errCode and
                    // errMsg, unless errCode is not an integer, in which case nothing is posted.
                    blacklistModel.errCode = Integer.parseInt(errCode);
                    blacklistModel.errMsg = errMsg;
                    blacklistAddResult.postEvent(blacklistModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
    查询拉黑
     */
    public void checkBlacklist(String userId) {
        BlacklistManager.getInstance().checkBlacklist(null, userId, new ResultListener<DeleteBlacklistModel>() {
            @Override
            public void onSuccess(String requestId, DeleteBlacklistModel result) {
                blacklistCheckResult.postEvent(result);
            }

            @Override
            public void onError(String requestId, String errCode, String errMsg) {
                //错误回调也走成功
                DeleteBlacklistModel blacklistModel = new DeleteBlacklistModel();
                try {
                    // Same error handling as deleteBlacklist, but results go to
                    // blacklistCheckResult.
                    blacklistModel.errCode = Integer.parseInt(errCode);
                    blacklistModel.errMsg = errMsg;
                    blacklistCheckResult.postEvent(blacklistModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * List content comes only from openChat, the socket callbacks and loadMessages, so base-class
     * load requests do nothing here.
     */
    @Override
    public void loadData(int currentRequestId, LoadEvent event) {

    }
}
