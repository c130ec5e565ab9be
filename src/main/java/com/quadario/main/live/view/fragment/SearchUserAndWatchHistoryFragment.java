/*
 * Fragment that pairs a keyword user search with the current user's watch history. The
 * watch-history grid is the base class's list, and a header above it holds the saved search terms
 * and the watch-history section. Submitting a term stores it in preferences, swaps the grid for a
 * second result list and asks the search ViewModel for results. Search pages arrive through the
 * searchResult LiveData, watch-history pages through handleModel, and a clear request reports back
 * through clearResult. initViewModel must run before observeViewModel, because it is where
 * searchUserViewModel is assigned.
 */
package com.quadario.main.live.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.quadario.chatlive.biz2.model.discover.SearchUserListModel;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.chatlive.util.KeyboardUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libres.UserResUtils;
import com.quadario.libuikit.BaseListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.SearchUserAdapter;
import com.quadario.main.discover.viewmodel.SearchUserViewModel;
import com.quadario.main.live.view.adapter.WatchHistoryListAdapter;
import com.quadario.main.live.view.layout.FlowLayout;
import com.quadario.main.live.viewmodel.WatchHistoryListViewModel;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchUserAndWatchHistoryFragment extends BaseListFragment implements View.OnClickListener {

    private LinearLayout searchHistoryLayout;
    private TextView clearHistoryButton;
    private FlowLayout historyFlowLayout;
    private LinearLayout watchHistoryLayout;
    private TextView watchClearButton;
    private View headerView;
    /**
     * Empty view of the search result adapter, created in initView; showSearchResults and
     * handleSearchResult switch it between loading, empty and content.
     */
    private CommonStatusView statusView;
    private EditText searchInput;
    private TextView cancelButton;
    /**
     * Assigned in initViewModel rather than initView, and stays null until the base class asks for
     * its ViewModel.
     */
    private SearchUserViewModel searchUserViewModel;
    private RecyclerView searchResultList;
    private SearchUserAdapter searchUserAdapter;

    /**
     * Base-class entry point for each loaded page; every model arriving here is treated as a
     * WatchHistoryModel and forwarded to onWatchHistoryLoaded, which then calls the base
     * implementation.
     */
    @Override
    public void handleModel(BaseListModel model) {
        onWatchHistoryLoaded((WatchHistoryModel)model);

    }

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return initViewModel();
    }

    /**
     * The bundle stays empty; this fragment reads no arguments.
     */
    public static SearchUserAndWatchHistoryFragment newInstance() {
        Bundle bundle = new Bundle();
        SearchUserAndWatchHistoryFragment fragment = new SearchUserAndWatchHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        // Observed with the fragment as lifecycle owner, so updates are delivered only while it is
        // active.
        searchUserViewModel.searchResult.observe(this, new Observer<SearchUserListModel>() {
            @Override
            public void onChanged(@Nullable SearchUserListModel searchUserListModel) {
                handleSearchResult(searchUserListModel);

            }
        });

        ((WatchHistoryListViewModel)viewModel).clearResult.observeEvent(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // On true the watch-history section is hidden and the grid is emptied by passing
                // null to setNewData; on false the section stays visible and a toast is shown.
                watchHistoryLayout.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
                if (aBoolean) {
                    adapter.setNewData((List) null);
                } else {
                    ToastUtils.showToast(getActivity(),R.string.host_tool_clear);

                }

            }
        });
    }

    /**
     * Applies one search page to the result list. On a first load, null data or an empty list
     * shows the empty state and returns early; otherwise the grid is hidden and the list is
     * replaced. On load-more, errCode 0 with an empty page ends paging, a non-empty page is
     * appended, and any other code marks the load as failed.
     */
    private void handleSearchResult(SearchUserListModel model) {
        switch (model.event) {
            case EVENT_LOAD_INIT_OR_RETRY:
                if (model.data == null  || model.getListData().size() == 0) {
                    statusView.showEmpty(getString(R.string.no_search_host_result), R.drawable.no_search_result);
                    return;
                }

                statusView.showContent();
                recyclerView.setVisibility(View.GONE);
                searchResultList.setVisibility(View.VISIBLE);
                searchUserAdapter.setNewData(model.getListData());
                break;
            case EVENT_LOAD_MORE:
                // Only errCode 0 appends a page; any other code takes the loadMoreFail() branch.
                if (model.errCode == 0) {

                    if (model.getListData().size() == 0) {
                        searchUserAdapter.loadMoreEnd(true);
                    } else {
                        searchUserAdapter.addData((Collection<? extends SearchUserListModel.DataBean.ItemsBean>) model.getListData());
                        searchUserAdapter.loadMoreComplete();
                    }
                } else {
                    searchUserAdapter.loadMoreFail();
                }
                break;
        }



        // Runs for every event that breaks out of or skips the switch. A first load only gets here
        // with a non-empty list, so it always takes loadMoreComplete.
        if (model.getListData().size() >0) {
            searchUserAdapter.loadMoreComplete();
        } else {
            searchUserAdapter.loadMoreEnd(true);
        }
    }

    /**
     * Binds views from the fragment layout and from a separately inflated header, wires the
     * listeners, and builds the search result list with its own adapter and status view.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        searchResultList = view.findViewById(R.id.rv_search_result);
        searchInput = view.findViewById(R.id.et_search_input);
        cancelButton = view.findViewById(R.id.tv_search_cancel);

        headerView = View.inflate(getActivity(), R.layout.zj_libmain_layout_searchuserandhistory_header, null);
        searchHistoryLayout = headerView.findViewById(R.id.ll_search_history);
        clearHistoryButton = headerView.findViewById(R.id.tv_clear_search_history);
        historyFlowLayout = headerView.findViewById(R.id.layout_history_flow);
        watchHistoryLayout = headerView.findViewById(R.id.ll_watch_history);
        watchClearButton = headerView.findViewById(R.id.tv_clear_watch);


        // Adds the header only when the adapter has none, so a repeated initView on the same
        // adapter does not stack a second copy.
        if (adapter.getHeaderLayoutCount() == 0) {
            adapter.addHeaderView(headerView);
        }

        // Must come after the header lookups, since it fills historyFlowLayout inside the header.
        refreshSearchHistory();
        bindListeners();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WatchHistoryModel.DataBean.ItemsBean item = ((WatchHistoryModel.DataBean.ItemsBean) adapter.getData().get(position));
                // If the uploader's playstatus passes isMaleInt, the live room for that uid opens;
                // otherwise the personal center opens.
                if (UserResUtils.isMaleInt((item.getUinfo().getPlaystatus()))) {
                    AppRouter.openLiveRoom(item.getUinfo().getUid(),"","7");
                } else {
                    AppRouter.openPersonalCenter(item.getUinfo().getUid());
                }
            }
        });

        searchUserAdapter = new SearchUserAdapter(R.layout.zj_libmain_layout_item_search_user,2);
        searchResultList.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
        searchUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchUserListModel.DataBean.ItemsBean item = ((SearchUserListModel.DataBean.ItemsBean) adapter.getData().get(position));
                if (UserResUtils.isMaleInt((item.playstatus))) {
                    AppRouter.openLiveRoom(item.uid,"","6");
                } else {
                    AppRouter.openPersonalCenter(item.uid);
                }
            }
        });

        // Created here, so showSearchResults and handleSearchResult depend on initView having run
        // first.
        statusView = new CommonStatusView(getActivity());
        searchUserAdapter.setEmptyView(statusView);
        searchResultList.setAdapter(searchUserAdapter);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        watchClearButton.setOnClickListener(this);
        // Returns false so that, after the keyboard is hidden, the touch still reaches the grid
        // for scrolling and item clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is also reported for the Enter key, so both the search action and Enter
                // start a fresh search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    doSearch(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Trims and validates the input, hides the keyboard, records the term, shows the loading state
     * and requests results. Example: typing "  ann " stores and searches "ann"; a blank input only
     * shows a hint toast, and nothing is stored or requested.
     */
    private void doSearch(LoadEvent loadEvent) {

        String inputString = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(inputString)) {
            ToastUtils.showToast(getActivity(),R.string.search_userid_nick_hint);
            return;
        }

        hideKeyboard();

        // 保存最新的搜索记录
        String searchHistory = AppPreferences.getInstance().getString(StorageKey.SEARCH_HISTORY);

        ArrayList<String> searchHistoryList = new ArrayList<>();
        if (!TextUtils.isEmpty(searchHistory)) {
            searchHistoryList = GsonUtils.fromJson(searchHistory, new TypeToken<List<String>>() {
            }.getType());
        }
        // New terms go to the front, but a term already present keeps its place. Example: [b, a]
        // plus "c" becomes [c, b, a], while [b, a] plus "a" stays [b, a].
        if(!(searchHistoryList.contains(inputString))){
            searchHistoryList.add(0, inputString);
        }
        searchHistory = GsonUtils.toJson(searchHistoryList);
        AppPreferences.getInstance().putString(StorageKey.SEARCH_HISTORY, searchHistory);
        showSearchResults();

        // 请求搜索结果
        searchUserViewModel.search(loadEvent,inputString,"","","","","");
    }

    /**
     * Hides the watch-history grid and shows the result list in its loading state until
     * handleSearchResult applies the response.
     */
    private void showSearchResults() {
        recyclerView.setVisibility(View.GONE);
        searchResultList.setVisibility(View.VISIBLE);
        statusView.showLoading();
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboardForEditText(searchInput);
    }

    /**
     * Adds one tag per stored term, in stored order, so the most recently added new term comes
     * first. A blank stored value, or a list that is null or empty, hides the whole search-history
     * section.
     */
    private void refreshSearchHistory() {
        String searchHistory = AppPreferences.getInstance().getString(StorageKey.SEARCH_HISTORY);

        if (!TextUtils.isEmpty(searchHistory)) {
            searchHistoryLayout.setVisibility(View.VISIBLE);
            historyFlowLayout.setVisibility(View.VISIBLE);
            ArrayList<String> searchHistoryList = GsonUtils.fromJson(searchHistory, new TypeToken<List<String>>() {
            }.getType());

            if (searchHistoryList != null && searchHistoryList.size() > 0) {
                int size = searchHistoryList.size();
                for (int i = 0; i < size; i++) {
                    final String text = searchHistoryList.get(i);
                    TextView textView = createHistoryTag(text);
                    historyFlowLayout.addView(textView);
                }
            } else {
                hideSearchHistory();
            }
        } else {
            hideSearchHistory();
        }
    }

    /**
     * Besides hiding both containers, it removes every tag view, so a later refresh starts from an
     * empty flow layout.
     */
    private void hideSearchHistory() {
        historyFlowLayout.removeAllViews();
        searchHistoryLayout.setVisibility(View.GONE);
        historyFlowLayout.setVisibility(View.GONE);
    }

    /**
     * Builds one clickable tag: a single line at most 16 ems wide, ellipsized at the end, 14sp
     * grey text, with padding from the dp_15 and dp_5 dimensions.
     */
    private TextView createHistoryTag(final String text) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setMaxEms(16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#838383"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_15), getResources().getDimensionPixelSize(R.dimen.dp_5), getResources().getDimensionPixelSize(R.dimen.dp_15), getResources().getDimensionPixelSize(R.dimen.dp_5));
        textView.setBackgroundResource(R.drawable.history_item_bg);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the term in the input with the cursor at its end and clears the old
                // results, then searches as if the user had submitted it.
                searchInput.setText(text);
                searchInput.setSelection(text.length());

                searchUserAdapter.setNewData((List) null);
                doSearch(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
            }
        });
        return textView;
    }

    /**
     * Passes the page to the base class first; then, on a first load, shows the watch-history
     * section only when the page has items.
     */
    public  void onWatchHistoryLoaded(WatchHistoryModel model) {
        super.handleModel(model);
        switch (model.event) {
            case EVENT_LOAD_INIT_OR_RETRY:
                if (model == null  || model.getListData().size() == 0) {

                    watchHistoryLayout.setVisibility(View.GONE);
                } else {
                    watchHistoryLayout.setVisibility(View.VISIBLE);
                }

                break;
        }


    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new WatchHistoryListAdapter(R.layout.zj_libmain_layout_item_watch_history);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected StatusView createStatusLayout() {
        // Supplies no status view for the grid; an empty first load is shown by hiding
        // watchHistoryLayout instead.
        return null;
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.rv_history);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Four columns for watch history; the search result list uses its own vertical
        // LinearLayoutManager.
        return new GridLayoutManager(getActivity(),4);
    }

    /**
     * Both ViewModels are scoped to this fragment. The search one is kept in a field, and the
     * watch-history one is returned to createViewModel; the casts of viewModel elsewhere in this
     * class rely on that.
     */
    protected WatchHistoryListViewModel initViewModel() {
        searchUserViewModel =obtainSearchUserViewModel(this);
        return obtainWatchHistoryViewModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_searchuserandhistory;
    }

    public static WatchHistoryListViewModel obtainWatchHistoryViewModel(Fragment fragment) {
        // For the same fragment this returns the same instance, which survives configuration
        // changes.
        return ViewModelProviders.of(fragment).get(WatchHistoryListViewModel.class);
    }


    public static SearchUserViewModel obtainSearchUserViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(SearchUserViewModel.class);
    }

    /**
     * Routes the three buttons registered in bindListeners by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_search_cancel) {
            // Skips finish when the fragment is detached or the activity is already finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        } else if (id == R.id.tv_clear_search_history) {
            // After the stored key is removed, the section is rebuilt from whatever the store now
            // returns.
            AppPreferences.getInstance().removeKeys(new StorageKey[]{StorageKey.SEARCH_HISTORY});
            refreshSearchHistory();
        } else if (id == R.id.tv_clear_watch) {
            ((WatchHistoryListViewModel)viewModel).clearWatchHistory(UserSessionManager.getInstance().getUserId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard whenever the fragment leaves the foreground.
        hideKeyboard();
    }
}
