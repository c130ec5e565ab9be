/*
 * Drives the contact search from the text box alone. Every edit trims the text and, when anything
 * is left, asks the view model for the first page for that keyword. BaseListFragment handles the
 * list, the status view and result delivery. Clearing the box empties the list locally without a
 * request, and nothing loads when the screen opens.
 */
package com.quadario.main.message.view.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.db.ChatUserModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.libuikit.BaseListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.main.R;
import com.quadario.main.message.view.adapter.SearchContactAdapter;
import com.quadario.main.message.viewmodel.SearchContactViewModel;

/**
 * Searches the local contacts (the users of the saved conversations) as the keyword is typed;
 * a row opens the chat. Cancel closes the screen.
 */
public class SearchContactFragment extends BaseListFragment<SearchContactViewModel, ChatUserModel> {

    private EditText searchEdit;

    @Override
    protected SearchContactViewModel createViewModel() {
        return obtainViewModel(this, SearchContactViewModel.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_search_contact;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        searchEdit = view.findViewById(R.id.et_search_contact);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes spaces alone count as empty, so "  " clears the list instead of
                // searching.
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    // Null empties the adapter; showContent brings the list back in case a status
                    // page from an earlier search was showing.
                    adapter.setNewData(null);
                    showContent();
                } else {
                    // Each keystroke starts a new first-page search at page 0, so typing "ab"
                    // sends "a" and then "ab".
                    viewModel.searchContacts(LoadEvent.EVENT_LOAD_INIT_OR_RETRY, 0, keyword);
                }
            }
        });
        view.findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null once the fragment is detached, and the tap then does
                // nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Left empty because the list fills only from the text watcher.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected RecyclerView createRecyclerView() {
        // rootView must already hold the layout from getLayoutId when the base class asks for the
        // list.
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new SearchContactAdapter();
    }

    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getContext());
    }
}
