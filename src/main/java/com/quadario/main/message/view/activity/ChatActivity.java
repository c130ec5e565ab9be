/*
 * Runs a one-to-one chat screen with a single friend, whose id, avatar, name, gender and ml value
 * arrive as intent extras or come back from saved state. onCreate fills those fields and a
 * UserInfo, gets the activity-scoped MessageViewModel, then wires views, click handlers and data
 * loading in that order, because the adapter and the observers need both the view model and the
 * UserInfo. The view model does the sending, loading, following and translating. The activity
 * reacts to its events by notifying the adapter, showing toasts, popups or upgrade screens, and
 * playing gift animations. The bottom controls switch between keyboard, emoji panel and media
 * pickers, and move the call buttons to match.
 */
package com.quadario.main.message.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.biz2.model.db.ChatMessageModel;
import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.live.UserCardModel;
import com.quadario.chatlive.biz2.model.login.MInfo;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.download.DownloadManager;
import com.quadario.chatlive.emoji.news.EmojiLayout;
import com.quadario.chatlive.emoji.news.EmojiListener;
import com.quadario.chatlive.emoji.news.EmojiSpanFactory;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.audio.VoiceCallManager;
import com.quadario.chatlive.util.AppUtils;
import com.quadario.chatlive.util.DisplayUtils2;
import com.quadario.chatlive.util.Pair2;
import com.quadario.chatlive.util.StringUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.Analytics;
import com.quadario.libgift.animator.CanvasTextureView;
import com.quadario.libgift.view.dialog.GiftDialog;
import com.quadario.libres.UserResUtils;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.libuikit.dialog.VIPNormalDialog;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;
import com.quadario.libuikit.popup.TranslatePopup;
import com.quadario.main.R;
import com.quadario.main.message.view.adapter.ChatRoomAdapter;
import com.quadario.main.message.view.dialog.SayHelloDialog;
import com.quadario.main.message.view.dialog.SayHelloGuidePopup;
import com.quadario.main.message.view.widget.TryLinearLayoutManager;
import com.quadario.main.message.viewmodel.MessageViewModel;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.PickHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The route path lets the router open this screen; callers pass the friend extras named by the
 * KEY_ fields below.
 */
@Route(path = "/both_live_main/chatmessage_activity")
public class ChatActivity extends BaseStatusBarFragmentActivity implements View.OnClickListener, ChatRoomAdapter.ItemActionListener {

    /**
     * Request code for the media permission request; when it comes back, onActivityResult replays
     * the stored pendingAction.
     */
    public static final int REQUEST_MATISSE_CODE = 16061;
    /**
     * Codes passed to the album picker and the camera; onActivityResult matches them to send the
     * chosen files.
     */
    public static final int REQUEST_ALBUM = 2;
    public static final int REQUEST_CAMERA = 3;

    /**
     * Reverse layout manager built in setupLayoutManager; the observers scroll it to position 0
     * after inserts and full reloads.
     */
    private TryLinearLayoutManager layoutManager;

    private RecyclerView recyclerView;

    /**
     * Peer profile handed to the adapter and to every send call. It is replaced as a whole when a
     * user card arrives, so later sends use the new object.
     */
    private UserInfo userInfo;
    private ChatRoomAdapter adapter;
    private TextView titleView;
    private EditText inputEditText;
    private ImageView sendButton;
    private ImageView titleBackButton;
    private CardView followTipCard;

    private ViewPager functionPager;

    private ImageView sayHelloIcon;
    private ImageView albumButton; // 相册
    private LinearLayout albumLayout;
    private ImageView cameraButton;// 摄像头
    private LinearLayout cameraLayout;
    private ImageView giftButton;   // 礼物
    private LinearLayout giftLayout;
    private ImageView faceButton;  // 表情
    private LinearLayout faceLayout;
    private ImageView faceButton2;
    private EmojiLayout emojiLayout;
    private ImageView translateButton; // 翻译
    private LinearLayout translateLayout;
    private SmartRefreshLayout refreshLayout;
    private Button followButton;
    private ImageView followTipClear;
    private LinearLayout chatPhoneLayout;
    private ImageView phoneVideoButton;
    private ImageView phoneVoiceButton;

    /**
     * Built lazily on the first gift tap with the friend fields of that moment, then reused for
     * later taps.
     */
    private GiftDialog giftDialog;
    private CanvasTextureView giftAnimationView;

    private MessageViewModel viewModel;

    /**
     * Created once on the first translate tap; its listener writes the chosen language
     * abbreviation into the view model.
     */
    private TranslatePopup translatePopup;


    /**
     * Output path returned by the camera helper. It is kept in saved state so the REQUEST_CAMERA
     * result can still be sent if the activity was recreated while the camera ran.
     */
    private String cameraPath;
    /**
     * Holds either 10000 (album) or 10001 (camera), so a permission round trip through
     * REQUEST_MATISSE_CODE can resume the same action.
     */
    private int pendingAction;
    private String friendId = "";
    private String friendIcon = "";
    private String friendName = "";
    private String friendGender = "";
    /**
     * Stays 0 when the extra is absent; updateCallVisibility compares it with 1 and
     * fetchUserInfoIfNeeded compares it with 0.
     */
    private int friendMl = 0;
    /**
     * Upper bound on the number of images one album pick can return.
     */
    private int maxSelectCount = 3;
    /**
     * These keys name both the incoming intent extras and the saved-state entries, so both restore
     * paths read the same names.
     */
    private String KEY_FRIEND_ID = "friendId";
    private String KEY_FRIEND_ICON = "friendIcon";
    private String KEY_FRIEND_NAME = "friendName";
    private String KEY_FRIEND_GENDER = "friendGender";
    private String KEY_FRIEND_ML = "friendML";

    /**
     * Returns the instance scoped to the given activity, so repeated calls with the same class
     * give the same object; callers cast it to the concrete type.
     */
    public static <T extends ViewModel> ViewModel getViewModel(FragmentActivity activity, Class<T> clazz) {
        return ViewModelProviders.of(activity).get(clazz);
    }

    /**
     * Main-thread handler, used only to delay the say-hello guide.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onSaveInstanceState(Bundle outState){
        // The friend fields and the camera path are stored here so onCreate can rebuild them from
        // the bundle instead of the intent.
        outState.putString(KEY_FRIEND_ID, friendId);
        outState.putString(KEY_FRIEND_ICON, friendIcon)    ;
        outState.putString(KEY_FRIEND_NAME, friendName);
        outState.putString(KEY_FRIEND_GENDER, friendGender);
        outState.putInt(KEY_FRIEND_ML, friendMl);
        outState.putString("cameraPath", cameraPath);

        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes id, icon, name and ml from getIntent(). Gender, userInfo, the title and the
        // adapter keep their earlier values.
        friendId = getIntent().getStringExtra(KEY_FRIEND_ID);
        friendIcon = getIntent().getStringExtra(KEY_FRIEND_ICON);
        friendName = getIntent().getStringExtra(KEY_FRIEND_NAME);
        friendMl = getIntent().getIntExtra(KEY_FRIEND_ML, 0);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_chat);
        // Saved state takes priority over the intent, so a recreated screen keeps the same friend
        // and the pending camera path.
        if (savedInstanceState != null){
            friendId = savedInstanceState.getString(KEY_FRIEND_ID);
            friendIcon = savedInstanceState.getString(KEY_FRIEND_ICON);
            friendName = savedInstanceState.getString(KEY_FRIEND_NAME);
            friendGender = savedInstanceState.getString(KEY_FRIEND_GENDER);
            friendMl = savedInstanceState.getInt(KEY_FRIEND_ML, 0);
            cameraPath = savedInstanceState.getString("cameraPath");
        } else {
            friendId = getIntent().getStringExtra(KEY_FRIEND_ID);
            friendIcon = getIntent().getStringExtra(KEY_FRIEND_ICON);
            friendName = getIntent().getStringExtra(KEY_FRIEND_NAME);
            friendGender = getIntent().getStringExtra(KEY_FRIEND_GENDER);
            friendMl = getIntent().getIntExtra(KEY_FRIEND_ML, 0);
        }

        // Built before bindViews because setupAdapter hands this object to the adapter.
        userInfo = new UserInfo();
        userInfo.uid = friendId;
        userInfo.avatar = friendIcon;
        userInfo.nick = friendName;
        userInfo.gender = friendGender;
        userInfo.ml = friendMl;

        // Must be assigned before bindViews, since the adapter and the list observer in
        // setupAdapter both use it.
        viewModel = (MessageViewModel) getViewModel(this, MessageViewModel.class);
        bindViews();
        setListeners();
        initData();
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rv_chat);
        refreshLayout = findViewById(R.id.chat_refresh_layout);
        inputEditText = findViewById(R.id.et_chat);
        functionPager = findViewById(R.id.functionpager);
        albumButton = findViewById(R.id.iv_chat_album);
        albumLayout = findViewById(R.id.ll_chat_album);
        cameraButton = findViewById(R.id.iv_chat_camera);
        cameraLayout = findViewById(R.id.ll_chat_camera);
        giftButton = findViewById(R.id.iv_chat_gift);
        giftLayout = findViewById(R.id.ll_chat_gift);
        faceButton = findViewById(R.id.iv_chat_face);
        faceLayout = findViewById(R.id.ll_chat_face);
        translateButton = findViewById(R.id.iv_chat_translate);
        translateLayout = findViewById(R.id.ll_chat_translate);
        faceButton2 = findViewById(R.id.facebutton2);
        emojiLayout = findViewById(R.id.emojilayout);
        sendButton = findViewById(R.id.tv_chat_send);
        titleBackButton = findViewById(R.id.iv_title_back);
        titleView = findViewById(R.id.tv_view_title);
        followButton = findViewById(R.id.bt_follow);
        followTipCard = findViewById(R.id.rl_follow_tip);
        followTipClear = findViewById(R.id.img_followtip_clear);
        chatPhoneLayout = findViewById(R.id.chatPhoneLayout);
        phoneVideoButton = findViewById(R.id.chatPhoneVideoBtn);
        phoneVoiceButton = findViewById(R.id.chatPhoneVoiceBtn);

        giftAnimationView = findViewById(R.id.animation_container);

        sayHelloIcon = findViewById(R.id.chatSayHelloIcon);

        // setupAdapter runs before setupLayoutManager because the latter attaches the adapter to
        // the RecyclerView.
        setupAdapter();
        setupLayoutManager();
        setupRefresh();
        setupEditListeners();
        setupEmojiLayout();
        setTitle();
    }

    private void setTitle() {
        titleView.setText(friendName);
    }

    private void setListeners() {
        faceLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        translateLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        titleBackButton.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        followButton.setOnClickListener(this);
        followTipClear.setOnClickListener(this);
        phoneVideoButton.setOnClickListener(this);
        phoneVoiceButton.setOnClickListener(this);
        sayHelloIcon.setOnClickListener(this);
    }

    private void initData() {
        // The chat is opened before the observers are registered. checkUserStatus is called again
        // in onDestroy.
        viewModel.openChat(friendId);
        viewModel.checkUserStatus(friendId);
        observeViewModel();

        viewModel.checkFollow(friendId);
        fetchUserInfoIfNeeded(userInfo);
        // Uses the ml value from the intent or saved state; it is checked again when a user card
        // arrives.
        updateCallVisibility(friendMl);
    }

    private void updateCallVisibility(int ml) {
        // Hides the call buttons when the app offers neither video nor voice calls. Otherwise they
        // show only if either side has ml 1, using the own value from the session's current info.
        // Example: friend ml 0 and own ml 1 shows them; both 0 hides them.
        if (!AppUtils.hasVideoCall() && !AppUtils.hasVoiceCall()) {
            chatPhoneLayout.setVisibility(View.GONE);
        } else {
            if ( 1  != ml && 1 != ((MInfo) UserSessionManager.getInstance().getMyInfoLive().getValue()).ml){
                chatPhoneLayout.setVisibility(View.GONE);
            } else {
                chatPhoneLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void fetchUserInfoIfNeeded(UserInfo userInfo) {
        // Because && binds tighter than ||, the card loads when (uid is set and avatar and nick
        // are both empty) or (friend ml and own ml are both 0). Example: a uid with an avatar but
        // no nick, friend ml 0 and own ml 0 still loads, through the second clause.
        if (!TextUtils.isEmpty(userInfo.uid) && TextUtils.isEmpty(userInfo.avatar) && TextUtils.isEmpty(userInfo.nick)
                || friendMl == 0 && ((MInfo) UserSessionManager.getInstance().getMyInfoLive().getValue()).ml == 0) {
            //查询头像昵称
            viewModel.loadUserCard(friendId);
        }
    }

    private void observeViewModel() {
        // Each observer turns a view model event into an adapter notification or a screen change,
        // tied to this activity's lifecycle.
        viewModel.reloadEvent.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                adapter.notifyDataSetChanged();
            }
        });

        viewModel.itemRefreshEvent.observeEvent(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                adapter.notifyItemChanged(integer);
            }
        });

        viewModel.itemChangedEvent.observeEvent(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                adapter.notifyItemChanged(integer);
            }
        });

        viewModel.itemInsertedEvent.observeEvent(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                adapter.notifyItemInserted(integer);
                // With reverse layout, position 0 sits at the bottom edge, so after the insert the
                // list is scrolled there.
                layoutManager.scrollToPosition(0);
            }
        });

        viewModel.itemRangeChangedEvent.observeEvent(this, new Observer<Pair2<Integer, Integer>>() {
            @Override
            public void onChanged(@Nullable Pair2<Integer, Integer> integerIntegerPair) {
                // The pair is read as start position and item count. Example: (0, 20) announces 20
                // rows inserted from position 0.
                adapter.notifyItemRangeInserted(integerIntegerPair.first, integerIntegerPair.second);
            }
        });

        viewModel.itemRemovedEvent.observeEvent(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                adapter.notifyItemRemoved(integer);
            }
        });

        viewModel.loadMoreDone.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                // Ends the pull-down spinner started by the listener in setupRefresh.
                refreshLayout.finishRefresh();
            }
        });

        viewModel.superGiftEvent.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String giftId) {
                giftAnimationView.playGift(giftId);
            }
        });

        viewModel.faceRefreshEvent.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                emojiLayout.reload();
            }
        });

        viewModel.toastMessage.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String o) {
                ToastUtils.show(ChatActivity.this, o);
            }
        });

        viewModel.followCheckResult.observe(this, new Observer<CheckFollowResponse>() {
            @Override
            public void onChanged(@Nullable CheckFollowResponse checkFollowResponse) {
                // Null and error responses are ignored, which leaves the tip hidden.
                if (checkFollowResponse == null || checkFollowResponse.errCode != 0) {
                    return;
                }

                // The map is keyed by friend id, and a missing entry gives null, which leaves the
                // tip hidden. The tip appears only for an explicit false, and only if hasPopFollow
                // is false for this friend; the tip's close button calls setPopFollow.
                Boolean follow = checkFollowResponse.data.get(friendId);
                if (follow != null && !follow) {
                    if (!viewModel.hasPopFollow(friendId)) {
                        followTipCard.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        viewModel.followCommonResult.observeEvent(this, new Observer<FollowCommonModel>() {
            @Override
            public void onChanged(@Nullable FollowCommonModel followCommonModel) {
                // After a successful follow the tip is hidden for good on this screen and a
                // confirmation toast is shown.
                followTipCard.setVisibility(View.GONE);
                Toast.makeText(ChatActivity.this, R.string.follow_success_toast, Toast.LENGTH_SHORT).show();
            }
        });

        viewModel.userCardLiveData.observeEvent(this, new Observer<UserCardModel>() {
            @Override
            public void onChanged(@Nullable UserCardModel userCardModel) {

                // Any missing level of the card skips the whole update.
                if(userCardModel == null || userCardModel.getData() == null || userCardModel.getData().getUinfo() == null) {
                    return;
                }

                // A fresh object replaces userInfo. The friendName, friendIcon and friendMl fields
                // are not changed here, so the call buttons and the gift dialog go on using the
                // values from the intent.
                userInfo = new UserInfo();
                userInfo.uid = friendId;
                userInfo.avatar = userCardModel.getData().getUinfo().getAvatar();
                userInfo.nick = userCardModel.getData().getUinfo().getNick();
                userInfo.gender = String.valueOf(userCardModel.getData().getUinfo().getGender());
                userInfo.ml = userCardModel.getData().minfo.ml;

                // The adapter, the title and the call buttons are the only views refreshed from
                // the card.
                adapter.setUser(userInfo);
                titleView.setText(userInfo.nick);
                updateCallVisibility(userInfo.ml);
            }
        });

        viewModel.frequencyLimitEvent.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                // A frequency-limit event opens the VIP upgrade screen with argument 1; a blocked
                // event below opens the SVIP upgrade screen with 0.
                AppRouter.openVipUpgrade(1);
            }
        });

        viewModel.blockedEvent.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                AppRouter.openSvipUpgrade(0);
            }
        });

        viewModel.blacklistAddResult.observeEvent(this, new Observer<DeleteBlacklistModel>() {
            @Override
            public void onChanged(DeleteBlacklistModel deleteBlacklistModel) {
                // A true result marks the adapter blocked and confirms with a toast. Otherwise the
                // adapter is unblocked and the server message is shown, or the no-network text
                // when that message is empty.
                if (deleteBlacklistModel.isData()) {
                    if (adapter != null)
                        adapter.setBlocked(true);
                    ToastUtils.show(ChatActivity.this, getString(R.string.page_more_add_black_success));
                } else {
                    if (adapter != null)
                        adapter.setBlocked(false);
                    ToastUtils.show(ChatActivity.this, TextUtils.isEmpty(deleteBlacklistModel.errMsg) ? getString(R.string.no_net) : deleteBlacklistModel.errMsg);
                }
            }
        });

        // The check is requested here; its result only sets the adapter's blocked flag and shows
        // no toast.
        viewModel.checkBlacklist(friendId);
        viewModel.blacklistCheckResult.observeData(this, new Observer<DeleteBlacklistModel>() {
            @Override
            public void onChanged(DeleteBlacklistModel deleteBlacklistModel) {
                if (deleteBlacklistModel.isData()) {
                    if (adapter != null)
                        adapter.setBlocked(true);
                } else {
                    if (adapter != null)
                        adapter.setBlocked(false);
                }
            }
        });
    }

    private void setupEmojiLayout() {
        // The listener routes panel actions: the buy screen, instant GIF sends, inserting emoji
        // into the input box, and a delete that understands bracketed emoji tokens.
        emojiLayout.setonOperationListener(new EmojiListener() {

            @Override
            public void onBuyClick() {
                // Request code 0 is matched in onActivityResult, which reloads the panel after
                // this screen returns.
                Intent intent = new Intent(ChatActivity.this, BuyFaceActivity.class);
                startActivityForResult(intent, 0);
            }

            @Override
            public void onGifSelected(String msg) {
                // GIFs are sent at once and never placed in the input box.
                viewModel.sendPlainMessage(userInfo, msg);
            }

            @Override
            public void onEmojiSelected(int emojiType, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    // The span is appended at the end of the text, not at the cursor position.
                    SpannableString spannableString = EmojiSpanFactory.create(ChatActivity.this, emojiType, msg);
                    inputEditText.append(spannableString);
                }
            }

            @Override
            public void onDeleteClick() {
                //光标所在位置
                int selectionStart = inputEditText.getSelectionStart();
                // getSelectionStart gives -1 when there is no selection; the > 0 check below skips
                // that case and a cursor at the very start.
                String substring = inputEditText.getText().toString();
                if (selectionStart > 0) {
                    // This branch runs only when the text from one before the cursor to the end is
                    // exactly "]". In that case, if the text holds a "[", the whole bracketed emoji
                    // token is deleted, from the last "[" up to the cursor. Otherwise a single
                    // character before the cursor is removed.
                    String text = substring.substring(selectionStart - 1);
                    // Example: for the text "hi[ab]" with the cursor at 6, substring(5) is "]",
                    // lastIndexOf("[") is 2, and delete(2, 6) leaves "hi".
                    if ("]".equals(text)) {
                        int start = substring.lastIndexOf("[");
                        int end = selectionStart;
                        if (start >= 0) {
                            inputEditText.getText().delete(start, end);
                            return;
                        }
                    }
                    // Single-character fallback, also used when the text holds no "[" at all.
                    inputEditText.getText().delete(selectionStart - 1, selectionStart);
                }
            }
        });

        // Loads the panel content once the listener is in place.
        emojiLayout.refresh();
    }

    private void setupEditListeners() {
        //点击文字输入框
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes the emoji panel and the function pager, resets the icons and returns the
                // call buttons to the 110 dp bottom margin. Returning false lets the EditText
                // still handle the touch and bring up the keyboard.
                emojiLayout.hide();
                functionPager.setVisibility(View.GONE);
                resetBottomIcons();
                updateCallLayoutMargins(18, 110);
                inputEditText.requestFocus();
                return false;
            }
        });

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is consumed, and returning true stops further handling.
                // The emptiness check uses the untrimmed text, the trimmed text is sent, and the
                // field is cleared whether or not anything was sent.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!StringUtils.isEmpty((CharSequence) inputEditText.getText().toString())) {
                        String content = inputEditText.getText().toString().trim();
                        viewModel.sendTextMessage(userInfo,content, "0");
                    }
                    inputEditText.setText("");
                    return true;
                }
                return false;
            }
        });
    }

    private void setupRefresh() {
        // Only pull-down is used. It asks for messages older than getOldestMsgId, and the
        // loadMoreDone event ends the spinner.
        refreshLayout.setEnableLoadMore(false);

        //构建refreshLayout
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadMessages(friendId, viewModel.getOldestMsgId(), 1, 100);
            }
        });
    }

    private void setupAdapter() {
        adapter = new ChatRoomAdapter(this, viewModel, userInfo);
        // The adapter's own load-more is off, so older pages come only from the refresh layout.
        adapter.setEnableLoadMore(false);
        adapter.setListener(this);

        viewModel.getListLiveData().observe(this, new Observer<ChatMessageModel>() {
            @Override
            public void onChanged(@Nullable ChatMessageModel messageModel) {
                // Each new model replaces the whole adapter list and scrolls to position 0, so the
                // view model is expected to post a non-null model here.
                adapter.setNewData(messageModel.data);
                layoutManager.scrollToPosition(0);
            }
        });
    }

    private void setupLayoutManager() {
        layoutManager = new TryLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setStackFromEnd(true);
        // Reverse layout places adapter position 0 at the bottom, which is why the observers
        // scroll to 0 after changes.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 30, false));

        recyclerView.setAdapter(adapter);

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each press hides the keyboard and the panels; returning false leaves scrolling
                // to the RecyclerView.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //关闭输入法
                    hideKeyboard();
                }
                return false;
            }
        });
    }

    private void resetBottomIcons() {
        // Restores each bottom button to its idle drawable; callers such as the face handler then
        // highlight one.
        albumButton.setBackgroundResource(R.drawable.chat_album);
        cameraButton.setBackgroundResource(R.drawable.chat_camera);
        giftButton.setBackgroundResource(R.drawable.chat_gift);
        faceButton.setBackgroundResource(R.drawable.chat_face);
        translateButton.setBackgroundResource(R.drawable.chat_translate);
    }

    /**
     * 关闭输入法和表情面板
     */
    public void hideKeyboard() {
        // peekDecorView returns null before the window has a decor view, and in that case only the
        // panels and icons are reset.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View localView = getWindow().peekDecorView();
        if (null != localView) {
            inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
        emojiLayout.hide();
        functionPager.setVisibility(View.GONE);
        this.resetBottomIcons();
        // 110 dp is the bottom margin used whenever the emoji panel is closed; the face handler
        // uses 330 dp while it is open.
        updateCallLayoutMargins(18, 110);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Listeners sit on the ll_ containers, so their ids are
        // matched here, not the inner icons.
        if (v.getId() == R.id.ll_chat_face) {
            resetBottomIcons();
            faceButton.setBackgroundResource(R.drawable.chat_face_press);
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Opening hides the keyboard, then shows the panel and raises the call buttons 150 ms
            // later. Closing restores the idle icon, hides the panel, toggles the keyboard and
            // lowers the buttons again.
            if (!emojiLayout.isShowing()) {
                View localView = getWindow().peekDecorView();
                if (null != localView) {
                    inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
                }
                emojiLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiLayout.show();
                        updateCallLayoutMargins(18, 330);
                    }
                }, 150);
            } else {
                faceButton.setBackgroundResource(R.drawable.chat_face);
                emojiLayout.hide();
                inputMethodManager.toggleSoftInput(0, 2);
                updateCallLayoutMargins(18, 110);
            }
        } else if (v.getId() == R.id.tv_chat_send) {
            // Same send rule as the IME action: check the raw text, send the trimmed text, then
            // always clear the field.
            if (!StringUtils.isEmpty((CharSequence) inputEditText.getText().toString())) {
                String content = inputEditText.getText().toString().trim();
                viewModel.sendTextMessage(userInfo, content, "0");
            }
            inputEditText.setText("");
        } else if (v.getId() == R.id.iv_title_back) {
            onBackPressed();
        } else if (v.getId() == R.id.ll_chat_album) {
            // 10000 and 10001 are the album and camera values tested in requestMedia.
            requestMedia(10000);
        } else if (v.getId() == R.id.ll_chat_camera) {
            requestMedia(10001);
        } else if (v.getId() == R.id.ll_chat_gift) {

            if (giftDialog == null) {
                giftDialog = new GiftDialog.GiftDialogBuilder(this, friendId, friendIcon, friendName).create();
            }

            // Taps while the dialog is already showing do nothing.
            if (!giftDialog.isShowing()) {
                giftDialog.show();
            }

        } else if (v.getId() == R.id.ll_chat_translate) {
            resetBottomIcons();
            if (translatePopup == null) {
                // The popup is anchored to the root view. Each show passes the current
                // translateLanguage value, so it reflects the latest choice.
                translatePopup = new TranslatePopup(this, findViewById(R.id.chat_activity), viewModel.translateLanguage.getValue());
                translatePopup.setOnLanguageSelectedListener(new TranslatePopup.OnLanguageSelectedListener() {
                    @Override
                    public void onLanguageSelected(View view, String checkedAbbreviation) {
                        viewModel.translateLanguage.setValue(checkedAbbreviation);
                    }
                });
            }
            translatePopup.show(findViewById(R.id.chat_activity), viewModel.translateLanguage.getValue());
            // hideKeyboard runs after the popup is shown, closing the panels and resetting the
            // icons.
            hideKeyboard();
        } else if (v.getId() == R.id.bt_follow) {
            viewModel.loadFollowCommon(friendId);
        } else if (v.getId() == R.id.img_followtip_clear) {
            // Records the dismissal for this friend through setPopFollow before hiding the card.
            viewModel.setPopFollow(friendId, 1);
            followTipCard.setVisibility(View.GONE);
        } else if (v.getId() == R.id.chatPhoneVideoBtn) {
            // 2 is passed for the video button and 1 for the voice button below; both pass the
            // friend ml converted by UserResUtils.
            VoiceCallManager.getInstance().navigateToCall(2,
                    friendId,
                    friendName,
                    friendIcon,
                    friendGender,
                    UserResUtils.convertMl(friendMl));
        } else if (v.getId() == R.id.chatPhoneVoiceBtn) {
            VoiceCallManager.getInstance().navigateToCall(1,
                    friendId,
                    friendName,
                    friendIcon,
                    friendGender,
                    UserResUtils.convertMl(friendMl));
        } else if (R.id.chatSayHelloIcon == v.getId()) {
            showSayHelloDialog();
        }
    }

    public void requestMedia(final int requestType) {
        // Stored before the permission request so onActivityResult can call back into this method
        // with the same type.
        pendingAction = requestType;
        PickHelper.requestPermissions(this, REQUEST_MATISSE_CODE, new PickHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                if (10000 == requestType) {
                    // Allows at most maxSelectCount images; the result arrives under
                    // REQUEST_ALBUM.
                    PickHelper.openChatAlbum(ChatActivity.this, maxSelectCount, REQUEST_ALBUM);
                } else if (10001 == requestType) {
                    // The helper returns the path the capture will use, and it is kept for the
                    // REQUEST_CAMERA result.
                    cameraPath = PickHelper.openCamera(ChatActivity.this, REQUEST_CAMERA);
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }

    @Override
    public void translate(Message message, MessageViewModel.TranslateCallback listener) {
        // The target language comes from the session repository, not from the translateLanguage
        // value set by the popup; the callback is passed on to the view model unchanged.
        String language = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        viewModel.translateMessage(message.getMsgid(), message.getText(), language, listener);
    }

    @Override
    public void onTranslateRetry() {
        // Nothing is shown once the screen is finishing; otherwise a click event is logged with
        // source "2" and the VIP dialog opens.
        if (isFinishing()) {
            return;
        }
        Analytics.getInstance().setSource("2");
        Analytics.getInstance().trackEvent(this, "vipMemberCardClick", null);
        new VIPNormalDialog.Builder(this).create().show();
    }

    @Override
    public void onGiftClick(Message message) {
        String type = message.getType();
        // getType must not return null here. Only "gift" messages replay their animation, by gift
        // id.
        if (type.equals("gift")) {
            giftAnimationView.playGift(message.getGiftid());
        }
    }

    private void updateCallLayoutMargins(int marginR, int marginB) {
        // The cast requires chatPhoneLayout to stay a child of a RelativeLayout. Both arguments
        // are dp values converted to pixels, and setMargins also sets left, top and right to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatPhoneLayout.getLayoutParams();
        layoutParams.setMarginEnd(DisplayUtils2.dipToPx(this, (float) marginR));
        layoutParams.setMargins(0, 0, 0, DisplayUtils2.dipToPx(this, (float) marginB));
        chatPhoneLayout.setLayoutParams(layoutParams);
    }

    private void showSayHelloDialog() {
        // Skipped while finishing. A chosen greeting is sent as text with "1" as the third
        // argument, where typed text uses "0".
        if (this.isFinishing()) {
            return;
        }

        SayHelloDialog sayHelloDialog = new SayHelloDialog(this);
        sayHelloDialog.setListener(new SayHelloDialog.OnSayHelloListener() {
            @Override
            public void onSayHelloClick(String s) {
                viewModel.sendTextMessage(userInfo, s, "1");
            }
        });
        sayHelloDialog.show();
    }

    private void showSayHelloGuide() {
        if (this.isFinishing()) {
            return;
        }
        // Runs 400 ms later on the main handler and checks isFinishing again, since the screen may
        // have closed in between. Once the preference flag is stored as true, later calls skip the
        // guide.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ChatActivity.this.isFinishing()) {
                    return;
                }
                if (!AppPreferences.getInstance().getBoolean(StorageKey.SAY_HELLO_GUIDE)) {
                    SayHelloGuidePopup sayHelloGuidePopup = new SayHelloGuidePopup(ChatActivity.this);
                    sayHelloGuidePopup.showAsDropDown(recyclerView, DisplayUtils2.dipToPx(ChatActivity.this, 16.0F), DisplayUtils2.dipToPx(ChatActivity.this, -35.0F));
                    AppPreferences.getInstance().putBoolean(StorageKey.SAY_HELLO_GUIDE, true);
                }
            }
        }, 400L);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Called on every focus gain, for example after a dialog closes; the preference flag
        // inside showSayHelloGuide stops repeats.
        if (hasFocus) {
            showSayHelloGuide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // REQUEST_MATISSE_CODE replays requestMedia whatever the resultCode, which runs the
        // permission check again.
        switch (requestCode) {
            case REQUEST_MATISSE_CODE:
                requestMedia(pendingAction);
                break;
            case REQUEST_ALBUM:
                if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
                    List<Uri> uris = Matisse.obtainResult(data);
                    List<String> pathList = Matisse.obtainPathResult(data);
                    // Sends only when the picker returned URIs and one path for each. Example: 3
                    // URIs with 2 paths sends nothing.
                    if (uris != null && uris.size() > 0) {
                        if (pathList != null && pathList.size() == uris.size()) {
                            viewModel.sendFileMessages(userInfo, pathList);
                        }
                    }
                }
                break;
            case REQUEST_CAMERA:
                if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
                    // Wraps the single saved cameraPath in a list for sendImageMessages.
                    ArrayList<String> pathList = new ArrayList<>();
                    pathList.add(cameraPath);
                    if (pathList.size() > 0) {
                        viewModel.sendImageMessages(userInfo, pathList);
                    }
                }
                break;
            case 0:
                // Case 0 is the emoji purchase screen opened from onBuyClick; the panel is
                // reloaded to show any change.
                if (emojiLayout == null) {
                    return;
                }
                //表情被修改监听
                emojiLayout.reload();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the keyboard and the panels are hidden.
        super.onBackPressed();
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The gift animation follows visibility: it resumes in onResume and stops in onStop.
        giftAnimationView.resumeAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        giftAnimationView.stopAnimation();
    }

    @Override
    protected void onDestroy() {
        // Before super, checkUserStatus runs again and the view model detaches from the chat. The
        // shared DownloadManager is then released even when the view model is null.
        if (viewModel != null) {
            viewModel.checkUserStatus(friendId);
            viewModel.unbindChat();
        }
        DownloadManager.getInstance().release();
        super.onDestroy();
    }
}
