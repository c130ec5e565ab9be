/*
 * Shows one dynamic with its comments, likes and comment translations, and lets the user like it,
 * comment on it, reply to comments and delete their own comments. onCreate copies the rcid
 * argument into the static dynamicRcid and builds the view models. onViewCreated asks for the
 * detail, and the first good detail result builds the dynamic as the adapter's header before the
 * comment list and the liked list start loading. Later results for sent, deleted and translated
 * comments arrive through LiveData observers, which change the adapter's data in place. Likes call
 * DynamicListApi directly and broadcast the new count on LiveEventBus.
 */
package com.quadario.main.discover.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.constants.UrlConstants;
import com.quadario.chatlive.biz2.discover.DynamicListApi;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicCommnetDeleteResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicDetailModel;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedListModel;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.discover.event.DeleteDynamicEvent;
import com.quadario.chatlive.biz2.model.discover.event.LikeDynamicEvent;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.translate.TranslateResponse;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.chatlive.libcenter.newsnotice.dialog.CommentInputDialog;
import com.quadario.chatlive.libcenter.widget.DynamicContentLayout;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ClickUtils;
import com.quadario.chatlive.util.KeyboardUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.Analytics;
import com.quadario.libres.UserResUtils;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.dialog.VIPNormalDialog;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.discover.view.activity.DynamicLikeListActivity;
import com.quadario.main.discover.view.adapter.DynamicCommentListAdapter;
import com.quadario.main.discover.view.layout.BaseDynamicColumnLayout;
import com.quadario.main.discover.view.layout.DynamicFooterLayout;
import com.quadario.main.discover.view.layout.DynamicHeaderLayout;
import com.quadario.main.discover.view.layout.DynamicLikeLayout;
import com.quadario.main.discover.view.layout.PopupList;
import com.quadario.main.discover.viewmodel.DynamicCommentListViewModel;
import com.quadario.main.discover.viewmodel.DynamicCommentViewModel;
import com.quadario.main.discover.viewmodel.DynamicDetailViewModel;
import com.quadario.main.discover.viewmodel.DynamicLikedListViewModel;
import com.quadario.main.discover.viewmodel.TranslateViewModel;
import com.quadario.main.discover.viewmodel.factory.DynamicCommentListViewModelFactory;
import com.quadario.main.discover.viewmodel.factory.DynamicLikedListViewModelFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's rows are comment models, and the dynamic itself is one header view. Once
 * bindDynamic has added it, a comment at list index i sits at adapter position i +
 * adapter.getHeaderLayoutCount().
 */
public class DynamicCommentListFragment extends BaseRefreshListFragment implements View.OnClickListener {
    /**
     * Held per instance of this fragment; the most recent bindDynamic or detail result of this
     * instance replaces it.
     */
    private DynamicListModel.DataBean.DynamicModel dynamicModel;

    /**
     * This list type and the one below are passed to the list view model factories; likedListType
     * is also handed to DynamicLikeListActivity in onClick.
     */
    private static String commentListType = UrlConstants.commentListUrl;
    private static String likedListType = UrlConstants.likeUserListUrl;
    /**
     * Static, unlike dynamicModel. The static obtain*ViewModel factories read it, so it must be set
     * before any of them run.
     */
    private static String dynamicRcid;
    /** This instance's rcid, kept when a later instance replaces the static one. */
    private String rcid;
    /**
     * All four view models are scoped to this fragment through the static obtain* helpers, which
     * onCreate calls.
     */
    private DynamicDetailViewModel detailViewModel;
    private DynamicCommentViewModel commentViewModel;
    private DynamicLikedListViewModel likedListViewModel;
    private TranslateViewModel translateViewModel;
    private View contentView;
    /**
     * likeLayout, footerLayout and contentLayout are found inside the header view in bindDynamic
     * and stay null until a detail has been bound; refreshContent and the likes observer
     * dereference them.
     */
    private DynamicLikeLayout likeLayout;
    private DynamicFooterLayout footerLayout;
    private DynamicContentLayout contentLayout;
    /**
     * Kept so onDestroy can pass the same listener back to KeyboardUtils.removeKeyboardListener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    private StatusView statusView;

    private String currentUserId;

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String argDynamicRcid = "arg_dynamic_rcid";

    /**
     * List results from the base class arrive here and are cast to DynamicCommentListModel, which
     * assumes the comment list view model only ever delivers that type; onListLoaded then hands
     * the model back to super.handleModel.
     */
    @Override
    public void handleModel(BaseListModel model) {
        onListLoaded((DynamicCommentListModel) model);
    }

    /**
     * Goes through obtainListViewModel, so the list view model is built with commentListType and
     * the static dynamicRcid.
     */
    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return obtainListViewModel();
    }

    /**
     * Stores rcid in the arguments so that onCreate, including after the fragment is re-created,
     * can read it back.
     */
    public static DynamicCommentListFragment newInstance(String rcid) {
        DynamicCommentListFragment fragment = new DynamicCommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(argDynamicRcid, rcid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // With no arguments, dynamicRcid keeps whatever an earlier instance last stored in the
        // static field.
        if(getArguments() != null) {
            dynamicRcid = getArguments().getString(argDynamicRcid,"");
        }
        // Snapshot kept per instance, because the static field is overwritten by any later
        // instance.
        rcid = dynamicRcid;
        // The view models are obtained after dynamicRcid is set, because the list factories read
        // that static field.
        detailViewModel = obtainDetailViewModel(this);
        commentViewModel = obtainCommentViewModel(this);
        likedListViewModel = obtainLikedListViewModel(this);
        translateViewModel = obtainTranslateViewModel(this);
        currentUserId = UserSessionManager.getInstance().getUserId();
        super.onCreate(savedInstanceState);
    }

    /**
     * Adds this fragment's four observers to the base ones; each is bound to this fragment's
     * lifecycle.
     */
    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        observeDetail();
        observeComments();
        observeLikes();
        observeTranslate();
    }

    /**
     * Only the detail is requested here; the comment list and the liked list start from the detail
     * observer once the header exists.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        detailViewModel.loadDetail(rcid);
    }

    /**
     * By this time the header is usually present, so the detail result only re-binds the footer
     * and content, and the liked list reloads from its first page.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        detailViewModel.loadDetail(rcid);
        likedListViewModel.load(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    /**
     * The observer runs in two modes, chosen by whether the header has been added. Before the
     * header exists, a bad result shows the error state. After that, a bad result is ignored.
     */
    private void observeDetail() {
        detailViewModel.detail.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {

                a((DynamicDetailModel)o);
            }
            public void a(@Nullable DynamicDetailModel model) {
                // Header already added: only refresh the shown dynamic
                if (adapter.getHeaderLayoutCount() != 0) {
                    // A failed or empty refresh keeps the dynamic already on screen instead of
                    // blanking it.
                    if (model == null || model.errCode != 0 || model.data == null || model.data.getDynamicModel() == null) {
                        return;
                    }
                    dynamicModel = model.data.getDynamicModel();
                    refreshContent();
                } else {
                    // On the first good result the header is built before loadInitialData and the
                    // likes load, so the list rows always come after the header and the likes
                    // observer finds likeLayout set.
                    if (model != null && model.errCode == 0 && model.data != null && model.data.getDynamicModel() != null) {
                        statusView.showContent();
                        bindDynamic(model.data.getDynamicModel());
                        loadInitialData();
                        likedListViewModel.load(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
                    } else {
                        // The error view's click handler, set in initView, shows loading and asks
                        // for the detail again.
                        statusView.showError();
                    }
                }
            }
        });
    }

    /**
     * Translation results come from translate(text, id, language) in the long-click popup. The
     * response's reqId is matched against the comment ids in the adapter.
     */
    private void observeTranslate() {
        translateViewModel.getTranslateResult().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                a((TranslateResponse)o);
            }

            public void a(@Nullable TranslateResponse translateResponse) {
                // A null response and a non-zero errCode both end in the same error toast.
                if (translateResponse != null && translateResponse.errCode == 0) {

                    List<DynamicCommentListModel.DataBean.DynamicCommentModel> commentModels = adapter.getData();
                    int size = commentModels.size();
                    for (int i = 0; i < size; i++) {
                        if (commentModels.get(i).id.equals(translateResponse.data.reqId)) {
                            // The translation and its flag are stored on the model before the row
                            // is notified, so the rebind sees them.
                            commentModels.get(i).translatetext = translateResponse.data.trans;
                            commentModels.get(i).translate = true;
                            // The list index is shifted by adapter.getHeaderLayoutCount() to get the adapter
                            // position. For example, if adapter.getHeaderLayoutCount() is 1, the comment at index 2
                            // is notified at position 3. Only the first comment with that id is
                            // updated.
                            adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                            return;
                        }
                    }

                } else {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.tran_error));
                }
            }
        });
    }

    /**
     * Handles the results of sendComment calls made from showReplyInput and of deleteComment calls
     * made from the long-click popup.
     */
    private void observeComments() {
        commentViewModel.commentResult.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                a((DynamicCommentResponse)o);
            }

            public void a(@Nullable DynamicCommentResponse response) {
                if (response != null && response.errCode == 0) {
                    // The comment count is raised locally and re-bound through refreshContent
                    // instead of reloading the detail.
                    dynamicModel.comnum++;
                    refreshContent();
                    // The new comment is always appended at the end, whether it replies to the
                    // dynamic or to another comment.
                    adapter.addData(response.model);
                } else {
                    // The server's errMsg is shown when present; for a null response or a blank
                    // message the generic no_net string is shown.
                    ToastUtils.show(getActivity(), (response == null || TextUtils.isEmpty(response.errMsg)) ? getString(R.string.no_net) : response.errMsg);
                }
            }
        });

        commentViewModel.deleteResult.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                a((DynamicCommnetDeleteResponse)o);
            }
            public void a(@Nullable DynamicCommnetDeleteResponse response) {
                if (response != null && response.errCode == 0) {
                    // getData returns the adapter's own list, so removing from it and then
                    // notifying keeps the data and the views in step. For example, with one
                    // header, deleting the comment at index 0 notifies position 1.
                    List<DynamicCommentListModel.DataBean.DynamicCommentModel> commentModels = adapter.getData();
                    int size = commentModels.size();
                    for (int i = 0; i < size; i++) {
                        if (commentModels.get(i).id.equals(response.id)) {
                            // Only the first comment with the deleted id is removed; the loop
                            // returns right after it.
                            commentModels.remove(i);
                            adapter.notifyItemRemoved(i + adapter.getHeaderLayoutCount());
                            return;
                        }
                    }
                } else {
                    ToastUtils.show(getActivity(), (response == null || TextUtils.isEmpty(response.errMsg)) ? getString(R.string.no_net) : response.errMsg);
                }
            }
        });
    }

    /**
     * Liked users come from the liked list view model, which is loaded after the header is bound
     * and again on refresh.
     */
    private void observeLikes() {
        likedListViewModel.getListLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                a((DynamicLikedListModel)o);
            }

            public void a(@Nullable DynamicLikedListModel model) {
                // A null or empty page is ignored, so the like layout keeps whatever it showed
                // before.
                if (model == null || model.getListData() == null || model.getListData().size() <= 0) {
                    return;
                }
                // The shown users come from this page, while the total count comes from the
                // dynamic's likenum.
                likeLayout.bindLikedList(model.getListData(), dynamicModel.likenum);
            }
        });
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        // Pull-to-refresh is turned off.
        refreshLayout.setEnableRefresh(false);
        statusView = root.findViewById(R.id.view_status);
        statusView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusView.showLoading();
                detailViewModel.loadDetail(rcid);
            }
        });
        // The keyboard listener is registered once the views exist, so it can pad recyclerView.
        registerKeyboardListener();
    }

    /**
     * Builds the header from the dynamic and wires its callbacks and the comment row listeners.
     * Item types 1 and 2 share the single-column layout, 3 and 4 use two and three columns, and 5
     * uses the video layout. Any other type leaves contentView null and skips the wiring block.
     */
    private void bindDynamic(DynamicListModel.DataBean.DynamicModel model) {
        dynamicModel = model;
        if (dynamicModel != null) {
            ((DynamicCommentListAdapter)adapter).setReplyId(dynamicModel.uid);
            int type = dynamicModel.getItemType();
            // Cleared so that an unknown item type cannot reuse an earlier header view.
            contentView = null;
            switch (type) {
                case 1:
                case 2:
                    contentView = View.inflate(getContext(), R.layout.zj_libmain_layout_item_dynamic_single_column, null);
                    break;
                case 3:
                    contentView = View.inflate(getContext(), R.layout.zj_libmain_layout_item_dynamic_two_column, null);
                    break;
                case 4:
                    contentView = View.inflate(getContext(), R.layout.zj_libmain_layout_item_dynamic_three_column, null);
                    break;
                case 5:
                    contentView = View.inflate(getContext(), R.layout.zj_libmain_layout_item_dynamic_video_column, null);
                    break;
            }

            if (contentView != null) {
                BaseDynamicColumnLayout columnLayout = contentView.findViewById(R.id.column_layout);
                DynamicHeaderLayout headerLayout = contentView.findViewById(R.id.layout_header);
                footerLayout = contentView.findViewById(R.id.layout_footer);
                contentLayout = contentView.findViewById(R.id.layout_content);
                // After a successful delete of the dynamic, a DeleteDynamicEvent is posted on the
                // delete_dynamic channel for other screens, and then the hosting activity is
                // finished unless it is already finishing.
                headerLayout.setDynamicDeleteListener(new DynamicHeaderLayout.OnDynamicDeleteListener() {
                    @Override
                    public void onDeleteResult(String dynamicRcid, boolean result) {
                        if(result) {
                            LiveEventBus.getInstance()
                                    .getChannel("delete_dynamic", DeleteDynamicEvent.class)
                                    .setValue(new DeleteDynamicEvent(dynamicRcid));

                        }
                        if(result && getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    }
                });

                // The chosen translation is stored on dynamicModel, not only in the view. Later
                // refreshContent calls, after a like or a new comment, therefore re-bind the
                // translated text instead of dropping it.
                contentLayout.setTranslateContentListener(new DynamicContentLayout.OnTranslateContentListener() {
                    @Override
                    public void onTranslate(String translateContent, String transLanguageTo, String transLanguage, boolean isTrans) {
                        if(isTrans){
                            dynamicModel.isSelectLaunage  = true;
                            dynamicModel.transLanguage = transLanguage;
                            dynamicModel.translateContent =  translateContent;
                            refreshContent();
                        }
                    }
                });

                footerLayout.setOnPerformNextActionListener(new DynamicFooterLayout.OnPerformNextActionListener() {
                    @Override
                    public void onPraise() {
                        likeDynamic(footerLayout, dynamicModel);
                    }

                    @Override
                    public void onComment() {
                        // Replying from the footer addresses the dynamic's author: a UnifoBean is
                        // built from the author's uid, nick and avatar and passed with position 0.
                        DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean unifoBean = new DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean();
                        unifoBean.uid = dynamicModel.uid;
                        unifoBean.nick = dynamicModel.uinfo.nick;
                        unifoBean.avatar = dynamicModel.uinfo.avatar;
                        showReplyInput(footerLayout, 0, adapter, unifoBean);
                    }
                });

                contentLayout.bindData(dynamicModel);
                headerLayout.bindData(dynamicModel);
                // The column layout is bound only when the dynamic has at least one image.
                if(dynamicModel.img != null && dynamicModel.img.size() > 0) {
                    columnLayout.bind(dynamicModel);
                }
                footerLayout.bindData(dynamicModel);

                // Clicking the liked area is handled in onClick, which opens the full liked list.
                likeLayout = contentView.findViewById(R.id.layout_liked);
                likeLayout.setOnClickListener(this);

            }

            // From here on getHeaderLayoutCount is non-zero whenever contentView was inflated,
            // which switches the detail observer into refresh mode.
            adapter.addHeaderView(contentView);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // position here is the index in the comment list. The row view is looked up at
                    // adapter.getHeaderLayoutCount() + position instead.
                    DynamicCommentListModel.DataBean.DynamicCommentModel model = ((DynamicCommentListModel.DataBean.DynamicCommentModel) adapter.getData().get(position));
                    int viewId = view.getId();
                    // The avatar opens the commenter's personal center. The reply icon opens the
                    // input anchored at the row's rl_item_view and addressed to that comment's
                    // unifo.
                    if (viewId == R.id.iv_comment_user_icon) {
                        AppRouter.openPersonalCenter(model.uid);
                    } else if (viewId == R.id.iv_comment_replay) {
                        showReplyInput(adapter.getViewByPosition(adapter.getHeaderLayoutCount() + position, R.id.rl_item_view), position, adapter, model.unifo);
                    }
                }
            });
            adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter quickAdapter, View v, int index) {
                    int viewId = v.getId();
                    final DynamicCommentListModel.DataBean.DynamicCommentModel commentModel = ((DynamicCommentListModel.DataBean.DynamicCommentModel) quickAdapter.getData().get(index));
                    final UserInfo userInfo = (UserInfo) UserSessionManager.getInstance().getUserInfoLive().getValue();

                    if (viewId == R.id.tv_comment_content) {
                        List<PopupList.Item> list = new ArrayList<>();
                        list.add(new PopupList.Item(getActivity().getString(R.string.tran), getActivity().getResources().getColor(R.color.c_translate_text_color)));
                        // Only the comment's author may delete it
                        if (commentModel.unifo.uid.equals(userInfo.uid)){
                            list.add(new PopupList.Item(getActivity().getString(R.string.delete), getActivity().getResources().getColor(R.color.white)));
                        }
                        if (list.size() == 0) return false;
                        PopupList popuplist = new PopupList(getActivity());
                        popuplist.setItemHeight(38.0F);
                        popuplist.setPressedColor(getActivity().getResources().getColor(R.color.popuplist_bg));
                        popuplist.setNormalColor(getActivity().getResources().getColor(R.color.popuplist_bg));
                        popuplist.show(v, list, new PopupList.OnPopupListListener() {
                            @Override
                            public void onPopupListClick(View view, int contextPosition, int position) {
                                switch (position) {
                                    case 0:
                                        // Translation is for VIP / SVIP members only
                                        final UserInfo userInfo = (UserInfo) UserSessionManager.getInstance().getUserInfoLive().getValue();
                                        // Users with neither SVIP nor VIP get an analytics event
                                        // and the VIP dialog instead of a translation.
                                        if (!UserResUtils.isSvip(userInfo.svip) && !UserResUtils.isVip(userInfo.vip)) {
                                            Analytics.getInstance().setSource("4");
                                            Analytics.getInstance().trackEvent(getActivity(), "vipMemberCardClick",null);
                                            android.app.AlertDialog dia = new VIPNormalDialog.Builder(getContext()).create();
                                            dia.show();
                                        } else {
                                            // The comment id is sent along with the text and the
                                            // user's language; the observer uses the returned
                                            // reqId to find the row.
                                            translateViewModel.translate(commentModel.text, commentModel.id, (String) UserSessionManager.getInstance().getRepository().getLanguage().getValue());
                                        }
                                        break;
                                    case 1:
                                        commentViewModel.deleteComment(commentModel.id);
                                        break;
                                }


                            }

                            @Override
                            public boolean showPopupList(View v1, View contextView, int contextPosition) {
                              return true;
                            }
                        });
                    }
                    // Returns false on every path, including after showing the popup.
                    return false;
                }
            });
        }
    }

    /**
     * While the keyboard is shown, recyclerView gets bottom padding equal to the keyboard height,
     * so the last rows can scroll above it. For example, a height of 600 gives a 600 px bottom
     * pad, and hiding the keyboard resets the pad to 0.
     */
    private void registerKeyboardListener() {
        keyboardListener = KeyboardUtils.addKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                recyclerView.setPadding(0,0,0, height);
            }

            @Override
            public void onKeyboardHidden(int height) {
                recyclerView.setPadding(0,0,0,0 );
            }
        });
    }

    /**
     * Hands the comment page to the base list handling unchanged.
     */
    public void onListLoaded(DynamicCommentListModel dynamicCommentListModel) {
        super.handleModel(dynamicCommentListModel);
    }

    /**
     * Opens the comment input for the user in unifoBean; position is the comment index, or 0 from
     * the footer. The send result returns through the commentResult observer.
     */
    private void showReplyInput(View view, final int position, final BaseQuickAdapter adapter, final DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean unifoBean) {
        final CommentInputDialog.Builder builder = new CommentInputDialog.Builder(getActivity());
        builder.setScrollListener(new CommentInputDialog.Builder.ScrollListener() {
            @Override
            public void onHeightChanged(int heightDifference) {
                // When the reply targets the last comment, the whole adapter is refreshed before
                // scrolling. For example, with 3 comments this happens for position 2; with a
                // single comment it also happens for the footer's position 0.
                if(position == adapter.getData().size() - 1) {
                    adapter.notifyDataSetChanged();
                }
                // Scrolls by the input's height change so the anchored row stays visible above the
                // dialog.
                recyclerView.smoothScrollBy(0, heightDifference);
            }
        });
        builder.setSendListener(new CommentInputDialog.Builder.SendListener() {
            @Override
            public void onSend(CommentInputDialog dialog, int position, String content) {
                builder.clearInput();
                // The input is cleared before sending. Every reply is sent against this dynamic's
                // id, with the addressed user's uid and bean.
                commentViewModel.sendComment(dynamicModel.id, content, unifoBean.uid,unifoBean);
            }
        });

        builder.showCommentInput(view, position, unifoBean.nick).show();
    }

    /**
     * Empty, because loading is driven by onViewCreated and the detail observer instead.
     */
    @Override
    protected void initData() {

    }

    /**
     * No base status layout is created; this fragment uses the view_status StatusView it finds in
     * initView.
     */
    @Override
    protected StatusView createStatusLayout() {
        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new DynamicCommentListAdapter(R.layout.zj_libmain_layout_item_dynamic_comment);
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return (RecyclerView) rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Hook used by createViewModel to obtain the comment list view model.
     */
    protected DynamicCommentListViewModel obtainListViewModel() {
        return obtainCommentListViewModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_dynamic_comment_list;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    /**
     * The detail, comment and translate view models use the default factory. ViewModelProviders
     * returns the same instance for a given fragment and class, so repeated calls share state.
     */
    public static DynamicDetailViewModel obtainDetailViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(DynamicDetailViewModel.class);
    }

    /**
     * The custom factory receives the Application, the list type and the static dynamicRcid.
     * Because the provider caches per fragment, these arguments only take effect when the view
     * model is first created.
     */
    public static DynamicCommentListViewModel obtainCommentListViewModel(Fragment fragment) {
        return ViewModelProviders.of(
                fragment,
                new DynamicCommentListViewModelFactory(
                        fragment.getActivity().getApplication(),
                        commentListType,
                        dynamicRcid))
                .get(DynamicCommentListViewModel.class);
    }

    public static DynamicLikedListViewModel obtainLikedListViewModel(Fragment fragment) {
        return ViewModelProviders.of(
                fragment,
                new DynamicLikedListViewModelFactory(
                        fragment.getActivity().getApplication(),
                        likedListType,
                        dynamicRcid))
                .get(DynamicLikedListViewModel.class);
    }

    public static DynamicCommentViewModel obtainCommentViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(DynamicCommentViewModel.class);
    }

    public static TranslateViewModel obtainTranslateViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(TranslateViewModel.class);
    }



    /**
     * Repeated taps are dropped by ClickUtils.isValidClick. The request is sent 500 ms later
     * through view.postDelayed and goes straight to DynamicListApi, not through a view model.
     */
    private void likeDynamic(View view, final DynamicListModel.DataBean.DynamicModel model) {
        if (!ClickUtils.isValidClick())
            return;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                DynamicListApi.getInstance().likeDynamic(null, model.id, new ResultListener<DynamicLikedResponse>() {
                    @Override
                    public void onSuccess(String tag, DynamicLikedResponse dynamicLikedResponse) {
                        // The new count is broadcast on like_dynamic with the dynamic id so other
                        // screens can update. Locally the dynamic is marked liked, likenum takes
                        // the server's count, and the current user is added to the like layout
                        // when it exists.
                        LiveEventBus.getInstance()
                                .getChannel("like_dynamic", LikeDynamicEvent.class)
                                .setValue(new LikeDynamicEvent(model.id, dynamicLikedResponse.data));
                        dynamicModel.like = 1;
                        dynamicModel.likenum = dynamicLikedResponse.data;
                        refreshContent();

                        DynamicLikedListModel.DataBean.LikedBean likedBean = new DynamicLikedListModel.DataBean.LikedBean();
                        UserInfo info = (UserInfo) UserSessionManager.getInstance().getUserInfoLive().getValue();
                        likedBean.nick = info.nick;
                        likedBean.avatar = info.avatar;
                        likedBean.uid = info.uid;
                        if (likeLayout != null) {
                            likeLayout.addLiked(likedBean, dynamicModel.likenum);
                        }

                    }

                    @Override
                    public void onError(String tag, String retCode, String errMsg) {
                        // On error the footer and content are re-bound from the unchanged model.
                        refreshContent();
                    }
                });
            }
        }, 500);
    }

    /**
     * Re-binds both parts from dynamicModel; it needs bindDynamic to have set footerLayout and
     * contentLayout first.
     */
    private void refreshContent(){
        footerLayout.bindData(dynamicModel);
        contentLayout.bindData(dynamicModel);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_liked) {
            if(getActivity() != null && !getActivity().isFinishing()) {
                // The liked list opens with this instance's rcid rather than the static one.
                DynamicLikeListActivity.start(getActivity(), likedListType, rcid);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard listener is removed only while the activity exists and is not finishing.
        if(getActivity() != null && !getActivity().isFinishing()) {
            KeyboardUtils.removeKeyboardListener(getActivity(), keyboardListener);
        }
    }

}
