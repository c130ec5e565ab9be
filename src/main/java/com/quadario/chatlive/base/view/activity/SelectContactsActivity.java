/*
 * Lets the user pick contacts to send a private message to, with a live search and a strip of
 * chosen avatars. On start it loads recent chats, and their arrival triggers paged friend loading;
 * both feed one list, contacts, which search filters by nick. The right title label holds the
 * mode: while it shows the choice text, tapping a row sends to that single contact, and once it is
 * tapped rows become checkable, up to ten at a time. Each pick is mirrored in selectedUids,
 * selectedItems and an avatar view. Sending checks the signed-in user's svip and vip, then opens a
 * dialog whose send pushes the message over the socket and closes the screen.
 */
package com.quadario.chatlive.base.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.base.view.adapter.SelectContactsAdapter;
import com.quadario.chatlive.base.view.dialog.SendPrivateMsgDialog;
import com.quadario.chatlive.base.viewmodel.SelectContactsViewModel;
import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.pk.PkViewFactory;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.KeyboardUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.libsocket.client.SocketClient;
import com.quadario.libuikit.LanguageActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reached through this router path; callers pass anchorId and imageUrl extras, which are only
 * forwarded to the send dialog and the socket message.
 */
@Route(path = "/both_live_chatlive/select_contacts")
public class SelectContactsActivity extends LanguageActivity implements View.OnClickListener {
    /**
     * Page of friends last requested, starting at 1; load-more increments it before the request,
     * refresh resets it, and handleContacts compares it with 1 to decide which indicator to
     * finish.
     */
    private int pageNumber = 1;

    private SelectContactsViewModel viewModel;
    private SelectContactsAdapter adapter;
    /**
     * Every row loaded so far, recent chats then friend pages in arrival order; search filters
     * this list, and clearing the search shows it again.
     */
    private List<SelectContactsModel.Item> contacts = new ArrayList<>();
    /**
     * Parallel to selectedUids and to the children of avatarLayout: addSelectedAvatar appends to
     * all three in one step, so index i in each refers to the same pick, which deselectUid relies
     * on.
     */
    private List<SelectContactsModel.Item> selectedItems = new ArrayList<>();
    private List<String> selectedUids = new ArrayList<>(); //被选中用户列表

    private ImageView backButton;
    private TextView titleText;
    private TextView rightTitleText;
    private EditText searchEdit;
    private ImageView searchClearButton;
    private HorizontalScrollView avatarScrollView;
    private LinearLayout avatarLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText;

    /**
     * Read from the launching intent; both go to the send dialog, and anchorId also goes with each
     * socket message.
     */
    private String anchorId;
    private String imageUrl;
    /**
     * Width of avatarLayout captured when the second avatar is added, then used by
     * updateAvatarScroll as one avatar's width to size a five-avatar window.
     */
    private int avatarWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libstream_select_contacts_activity);

        anchorId = getIntent().getStringExtra("anchorId");
        imageUrl = getIntent().getStringExtra("imageUrl");

        // Views are found first, then listeners are wired to them; the view model is only assigned
        // in observeViewModel, so refresh, load-more and search callbacks depend on that call,
        // which finishes before any user input can arrive.
        initViews();
        initListeners();
        observeViewModel();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_top_back);
        titleText = findViewById(R.id.tv_top_title);
        rightTitleText = findViewById(R.id.tv_top_righttitle);
        // The screen opens in browse mode: the right label shows the choice text, which onClick
        // and the row-click listener test to tell the modes apart.
        titleText.setText(R.string.select_contacts_subtitle);
        backButton.setImageResource(R.drawable.select_contacts_closed);
        rightTitleText.setText(R.string.select_contacts_choice);

        searchEdit = findViewById(R.id.selectContactsEditSearch);
        searchClearButton = findViewById(R.id.selectContactsEditSearchClear);
        avatarScrollView = findViewById(R.id.selectContactsAvatarScroll);
        avatarLayout = findViewById(R.id.selectContactsAvatarLayout);
        refreshLayout = findViewById(R.id.selectContactsRefreshLayout);
        recyclerView = findViewById(R.id.selectContactsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        noDataLayout = findViewById(R.id.selectContactsNoDataLayout);
        noDataImage = findViewById(R.id.selectContactsNoDataImg);
        noDataText = findViewById(R.id.selectContactsNoDataTxt);
    }

    private void initListeners() {
        adapter = new SelectContactsAdapter(R.layout.pl_libstream_select_contacts_item);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(this);
        rightTitleText.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);

        //刷新加载监听
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request, so handleContacts sees a page above 1 and
                // finishes load-more rather than refresh.
                pageNumber++;
                viewModel.loadContacts(String.valueOf(pageNumber));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resets paging, the loaded contacts and the whole selection, then reloads recent chats. The chat-list
                // observer then chains into loadContacts for page 1. In browse mode the label keeps the choice text,
                // which row taps rest on.
                pageNumber = 1;
                contacts.clear();
                selectedUids.clear();
                selectedItems = new ArrayList<>();
                avatarLayout.removeAllViews();
                // In check mode the label drops its count and shows the plain send text, since the
                // selection was just cleared.
                if (!rightTitleText.getText().toString().contains(getResources().getString(R.string.select_contacts_choice))) {
                    rightTitleText.setText(R.string.select_contacts_send);
                }
                titleText.setText(R.string.select_contacts_subtitle);
                viewModel.loadRecentChats();
            }
        });

        //item选中监听
        adapter.setOnCheckListener(new SelectContactsAdapter.OnCheckListener() {
            @Override
            public void onCheckChanged(int position, SelectContactsModel.Item item, boolean isChecked) {
                if (isChecked) {
                    // Limit of ten picks: with ten already chosen, an eleventh check is undone in
                    // the adapter and a toast names the limit.
                    if (selectedUids.size() < 10) {
                        addSelectedAvatar(position, item);
                    } else {
                        adapter.setItemChecked(item.uid, false);
                        ToastUtils.show(SelectContactsActivity.this, getResources().getString(R.string.select_contacts_send_limit, "10"));
                    }
                } else {
                    // Unchecking a row removes its uid from the selection, its avatar and its
                    // share of the count in the label.
                    deselectUid(item.uid);
                }
            }
        });

        //item点击监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The label doubles as the mode flag: only in browse mode does a tap send straight
                // to the one tapped contact; in check mode taps are left to the check listener.
                String buttonTxt = rightTitleText.getText().toString();
                List<SelectContactsModel.Item> items = new ArrayList<>();
                items.add((SelectContactsModel.Item) adapter.getData().get(position));
                if (buttonTxt.contains(getResources().getString(R.string.select_contacts_choice))) {
                    sendToSelected(items);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search and enter only close the keyboard and consume the event; filtering
                // already happens on every text change below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    KeyboardUtils.hideKeyboardForActivity(SelectContactsActivity.this);
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchStr = s.toString();
                // Empty text restores the full list and hides the clear button; otherwise rows
                // whose nick matches are shown, or the search-specific empty view when none do.
                if (TextUtils.isEmpty(searchStr)) {
                    searchClearButton.setVisibility(View.GONE);
                    showContacts(contacts);
                } else {
                    searchClearButton.setVisibility(View.VISIBLE);
                    List<SelectContactsModel.Item> filterDatas = filterContacts(searchStr);
                    if (filterDatas != null && filterDatas.size() > 0) {
                        showContacts(filterDatas);
                    } else {
                        showEmptyState(2);
                    }
                }
            }
        });
    }

    private void observeViewModel() {
        // Recent chats are requested first; their observer then asks for the current friend page,
        // so friends always load after the recent rows.
        viewModel = ViewModelHelper.getViewModel(this, SelectContactsViewModel.class);

        viewModel.loadRecentChats();
        viewModel.chatListLiveData.observe(this, new Observer() {

            @Override
            public void onChanged(Object o) {
                handleChatList((ChatListModel) o);
            }

            public void handleChatList(ChatListModel model) {
                if (model != null) {
                    List<SelectContactsModel.Item> recentList = viewModel.buildRecentItems(model, SelectContactsActivity.this);
                    // A chat list replaces whatever the adapter held and is appended to contacts,
                    // which refresh clears beforehand.
                    adapter.replaceData((Collection) recentList);
                    contacts.addAll(recentList);
                    adapter.initSelectMap(recentList);
                }

                // Called whether or not the model is null, so a missing chat list still leads to
                // the friend list loading.
                viewModel.loadContacts(String.valueOf(pageNumber));
            }
        });

        //联系人
        viewModel.contactsLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleContacts((SelectContactsModel) o);
            }

            public void handleContacts(SelectContactsModel model) {
                // pageNumber tells which gesture is pending: 1 for the first load or a
                // pull-to-refresh, higher for load-more.
                if (1 == pageNumber) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // An empty later page only shows a toast; rows already shown stay as they are.
                if (pageNumber > 1 && model != null && model.data.items != null && model.data.items.size() == 0) {
                    ToastUtils.show(SelectContactsActivity.this, R.string.no_datas);
                    return;
                }
                List<SelectContactsModel.Item> datas = new ArrayList<>();
                for (SelectContactsModel.Item contacts : model.data.items) {
                    // Each friend row gets its type from a localized string and a fixed flag value
                    // before it is kept.
                    contacts.type = getResources().getString(R.string.select_contacts_friend);
                    contacts.flag = "好友";
                    datas.add(contacts);
                }

                contacts.addAll(datas);
                // Checks the whole list, not just this page: with three recent chats and an empty
                // first friend page, contacts holds three rows and the list stays; only when both
                // are empty does the no-follow empty view appear.
                if (contacts.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Friend pages are appended after the rows already shown, unlike the chat
                    // list, which replaces them.
                    adapter.addData((Collection) datas);
                    adapter.initSelectMap(datas);
                } else {
                    showEmptyState(1);
                }
            }
        });
    }

    /**
     * 联系人列表
     */
    private void showContacts(List<SelectContactsModel.Item> datas) {
        noDataLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        // Replaces the rows shown without touching contacts, so search results and the full list
        // share one adapter.
        adapter.replaceData((Collection) datas);
    }

    /** * 无数据显示
     */
    private void showEmptyState(int flag) {
        noDataLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        // Flag 1 is the no-contacts case and any other value the no-search-result case; they
        // differ only in image, the text is the same.
        if (1 == flag) {
            noDataImage.setImageResource(R.drawable.no_follow);
            noDataText.setText(R.string.select_contacts_no_data);
        } else {
            noDataImage.setImageResource(R.drawable.select_contacts_search_no_data);
            noDataText.setText(R.string.select_contacts_no_data);
        }
    }

    /**
     * 搜索过滤
     */
    private List<SelectContactsModel.Item> filterContacts(String str) {
        List<SelectContactsModel.Item> filterDatas = new ArrayList<>();
        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                // Matching is left to the view model; matches keep their order in contacts.
                if (viewModel.matchesPattern(contacts.get(i).nick, str)) {
                    filterDatas.add(contacts.get(i));
                }
            }
        }
        return filterDatas;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_top_back) {
            KeyboardUtils.hideKeyboardForActivity(this);
            finish();
        } else if (id == R.id.tv_top_righttitle) { //选择按钮
            String buttonTxt = rightTitleText.getText().toString();
            // Three outcomes: from browse mode it enters check mode and shows the send label with
            // the current count; in check mode with picks it sends them; in check mode with none
            // it returns to browse mode.
            if (buttonTxt.contains(getResources().getString(R.string.select_contacts_choice))) {
                rightTitleText.setText(getResources().getString(R.string.select_contacts_send) + "(" + selectedUids.size() + ")");
                if (adapter != null) {
                    adapter.setCheckMode(true);
                }
                titleText.setText(R.string.select_contacts_title);
            } else if (selectedUids.size() > 0) {
                sendToSelected(selectedItems);
            } else {
                titleText.setText(R.string.select_contacts_subtitle);
                rightTitleText.setText(R.string.select_contacts_choice);
                if (adapter != null) {
                    adapter.setCheckMode(false);
                }
            }
        } else if (id == R.id.selectContactsEditSearchClear) { //搜索框清空
            // Clearing the text fires afterTextChanged, which restores the full list and hides
            // this button.
            searchEdit.setText("");
        }
    }

    private void addSelectedAvatar(int index, SelectContactsModel.Item item) {
        View view = LayoutInflater.from(this).inflate(R.layout.pl_libstream_select_contacts_avatar, null);
        LinearLayout layout = view.findViewById(R.id.selectContactsImgLayout);
        ImageView imageView = view.findViewById(R.id.selectContactsImgAvatar);
        Glide.with(this).load(item.avatar)
                .apply(new RequestOptions().error(GenderUtils.getDefaultAvatar(item.gender))
                        .placeholder(GenderUtils.getDefaultAvatar(item.gender))
                        .dontAnimate())
                .into(imageView);

        // The uid is stored as the tag so an avatar click can find which pick to undo.
        layout.setTag(item.uid);
        avatarLayout.addView(view);
        selectedUids.add(item.uid);
        selectedItems.add(item);
        // Read right after the second addView, before a new layout pass, so the width still
        // reflects the layout with one avatar; updateAvatarScroll multiplies it by five.
        if (selectedUids.size() == 2) {
            avatarWidth = avatarLayout.getWidth();
        }

        // Marks the row checked in the adapter too, keeping the list in step with the selection.
        adapter.setItemChecked(item.uid, true);
        String sendText = getResources().getString(R.string.select_contacts_send)
                + "(" + selectedUids.size() + ")";
        rightTitleText.setText(sendText);

        updateAvatarScroll();

        // Every add rewires all avatar children; a click reads the uid tag, removes that pick and
        // unchecks its row.
        for (int i = 0; i < avatarLayout.getChildCount(); i++) {
            avatarLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uid = (String) ((LinearLayout) v).getTag();
                    deselectUid(uid);
                    adapter.setItemChecked(uid, false);
                }
            });
        }
    }

    /**
     * 更新头像滚动
     * -> 选的头像数 > 5 时，滚动到最后
     */
    private void updateAvatarScroll() {
        // Above five avatars the strip is fixed to five avatar widths, e.g. six picks with a 60 px
        // avatar give a 300 px window, and a delayed scroll to the right shows the newest pick; at
        // five or fewer it wraps its content.
        if (avatarLayout.getChildCount() > 5) {
            avatarScrollView.getLayoutParams().width = avatarWidth * 5;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer runs on its own thread; the view scrolls on the main one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            avatarScrollView.fullScroll(View.FOCUS_RIGHT);
                        }
                    });
                }
            }, 100);
        } else {
            avatarScrollView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * 取消已选择
     */
    private void deselectUid(String uid) {
        // Uids not in the selection are ignored, so repeated deselects of the same uid change
        // nothing.
        if (selectedUids.contains(uid)) {
            if (selectedUids.size() == 0) return;
            adapter.setItemChecked(uid, false);
            //取消一个
            if (selectedUids.size() == 1) {
                selectedUids.clear();
                selectedItems = new ArrayList<>();
                avatarLayout.removeAllViews();
                rightTitleText.setText(R.string.select_contacts_send);
                return;
            }

            // Because the three lists share indexes, the position found in selectedUids is also
            // the avatar child and the selectedItems entry to remove.
            for (int i = 0; i < selectedUids.size(); i++) {
                if (uid.equals(selectedUids.get(i))) {
                    avatarLayout.removeViewAt(i);
                    selectedUids.remove(selectedUids.get(i));
                    selectedItems.remove(selectedItems.get(i));
                }
            }
            String sendText = getResources().getString(R.string.select_contacts_send)
                    + "(" + selectedUids.size() + ")";
            rightTitleText.setText(sendText);

            updateAvatarScroll();
        }
    }

    /**
     * 发送给所选联系人
     */
    private void sendToSelected(List<SelectContactsModel.Item> items) {
        // A null current user makes sending do nothing.
        UserInfo model = UserSessionManager.getInstance().getUserInfoLive().getValue();
        if (model != null) {
            // Unless either svip or vip passes its check, AppRouter.openVipUpgrade(1) is called
            // instead of showing the dialog.
            if (!UserResUtils.isMaleString(model.svip) && !UserResUtils.isMaleCode(model.vip)) {
                AppRouter.openVipUpgrade(1);
            } else {
                SendPrivateMsgDialog sendPrivateMsgDialog = PkViewFactory.createSendPrivateMsgDialog(this, anchorId, imageUrl, items);
                sendPrivateMsgDialog.setListener(new SendPrivateMsgDialog.OnSendListener() {
                    @Override
                    public void onSend(String text, List<SelectContactsModel.Item> items) {
                        // Sends the items the dialog hands back, converted to UserInfo, together
                        // with anchorId and the typed text, then closes the picker.
                        SocketClient.getInstance().sendPrivateMessage(toUserInfoList(items), anchorId, text);
                        finish();
                    }
                });

                sendPrivateMsgDialog.show();
            }
        }
    }

    /**
     * Copies only uid, avatar, gender and nick into each new UserInfo; other fields keep their
     * defaults, and order follows the input list.
     */
    private List<UserInfo> toUserInfoList(List<SelectContactsModel.Item> items) {
        List<UserInfo> userInfoList = new ArrayList<>();
        for (SelectContactsModel.Item i : items) {
            UserInfo userInfo = new UserInfo();
            userInfo.uid = i.uid;
            userInfo.avatar = i.avatar;
            userInfo.gender = i.gender;
            userInfo.nick = i.nick;
            userInfoList.add(userInfo);
        }
        return userInfoList;
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard first, as the top back button does, before the default back handling.
        KeyboardUtils.hideKeyboardForActivity(this);
        super.onBackPressed();
    }

}
