/*
 * Bottom sheet for inviting contacts to a party: it loads contacts page by page through
 * PartyLiveViewModel.searchContacts and lets the user select several of them. It sends the
 * selected uids, joined by commas, through inviteUser. show resets the page and attaches
 * contactsObserver to contactsResult before the first request, and dismiss detaches it. The page
 * field and the accumulated contacts list are shared between the load-more listener, the refresh
 * listener and the observer, which uses page to choose between refreshing and appending.
 */
package com.quadario.chatlive.party.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.party.view.adapter.PartyInviteListAdapter;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PartyInviteListDialog extends Dialog  implements PartyInviteListAdapter.OnSelectionChangedListener {
    private Context context;
    private TextView titleView;
    private ImageView closeIcon;
    private View closeClickArea;
    private PartyInviteListAdapter adapter;
    private RecyclerView inviteList;
    private Button inviteButton;
    private PartyLiveViewModel viewModel;
    private SmartRefreshLayout refreshLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private TextView headerText;
    /**
     * 1-based page number; the observer steps it back by one when a later page fails.
     */
    private int page = 1;

    /**
     * Holds the contacts from every page loaded so far; it is cleared only when a page-1 response
     * succeeds.
     */
    private List<SelectContactsModel.Item> contacts = new ArrayList<>();

    public PartyInviteListDialog(@NonNull Context context) {
        super(context, R.style.pl_libshare_BottomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pl_stream_party_invite_list, null);
        setContentView(contentView);

        setupWindow();
        bindViews(contentView);
        bindListeners();
        initViewModel();
    }

    private void setupWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DisplayUtils.getScreenHeight(context) / 2;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
    }

    private void bindViews(View contentView) {
        titleView = contentView.findViewById(R.id.tv_view_title);
        closeIcon = contentView.findViewById(R.id.iv_view_title_right);
        closeClickArea = contentView.findViewById(R.id.iv_view_title_right_click);
        inviteList = contentView.findViewById(R.id.rl_party_invite_list);
        inviteButton = contentView.findViewById(R.id.btn_invite);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        emptyIcon = contentView.findViewById(R.id.party_list_empty);
        emptyText = contentView.findViewById(R.id.tv_empty);
        // Header row added above the contact rows in the adapter.
        View header = View.inflate(getContext(), R.layout.pl_stream_party_invite_list_header, null);

        inviteList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new PartyInviteListAdapter(this);
        adapter.addHeaderView(header);
        inviteList.setAdapter(adapter);

        contentView.findViewById(R.id.iv_title_back).setVisibility(View.GONE);
        closeIcon.setVisibility(View.VISIBLE);
        closeClickArea.setVisibility(View.VISIBLE);
        closeIcon.setImageResource(R.drawable.party_dialog_close);
        titleView.setText(context.getString(R.string.invite_to_party_title));

    }

    private void bindListeners() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        closeClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadContacts();
            }
        });
        //加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // contacts.size() counts every loaded page, so more is requested only while at
                // least one full page is held; e.g. with a page size of 20, holding 15 contacts
                // ends loading instead of requesting page 2.
                if (contacts != null && contacts.size() >= PartyLiveViewModel.searchPageSize) {
                    page = page + 1;
                    viewModel.searchContacts(String.valueOf(page));
                } else {
                    adapter.loadMoreEnd(true);//通知结束
                }
            }
        },inviteList);

        // Resets to the first page before reloading, so the page-1 response clears and replaces
        // the list.
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                loadContacts();
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the tap does nothing and the sheet stays open.
                if (adapter.selectedUids.isEmpty()) {
                    return;
                }

                // Joins the selected uids with commas and no trailing separator, e.g. a selection
                // of "12" and "34" gives "12,34"; the order follows the set's iteration.
                StringBuilder builder = new StringBuilder();

                for (String uid: adapter.selectedUids) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(uid);
                }

                viewModel.inviteUser(builder.toString());

                dismiss();
            }
        });
    }

    private void initViewModel() {
        viewModel = ViewModelHelper.getViewModel((FragmentActivity)context, PartyLiveViewModel.class);
    }

    private void updateEmptyState() {
        emptyIcon.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        // With no contacts, the invite button and the refreshable list are hidden and only the
        // placeholder shows.
        inviteButton.setVisibility(contacts.isEmpty() ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(contacts.isEmpty() ? View.GONE: View.VISIBLE);
    }

    Observer<SelectContactsModel> contactsObserver = new Observer<SelectContactsModel>() {
        @Override
        public void onChanged(SelectContactsModel model) {
            updateContacts(model);
        }

        public void updateContacts(SelectContactsModel model) {
            // Page 1 finishes the refresh animation; a later page calls loadMoreEnd(true), which
            // ends load-more for this response.
            if (1 == page) {
                refreshLayout.finishRefresh();
            } else {
                adapter.loadMoreEnd(true);
            }
            //一次请求过程中，获取到model后，判断是否成功
            if (model != null && model.errCode == 0) {
                //第1页，清空原有数据
                if (page == 1) {
                    contacts.clear();
                    adapter.notifyDataSetChanged();
                }
                // An empty later page shows a toast and leaves the list as it was.
                if (page > 1 && model.data != null && model.data.items != null && model.data.items.size() == 0) {
                    ToastUtils.show(getContext(), R.string.no_datas);
                } else {
                    if (model.data != null && model.data.items != null) {
                        contacts.addAll(model.data.items);
                    }

                    // Hands the same accumulated list back to the adapter, then updates the empty
                    // state to match it.
                    adapter.setNewData(contacts);
                    updateEmptyState();
                }
            } else {
                if (page > 1) page--;//本次请求过程中，获取到model后，判断非有效性，所以page-- 这样确保数据不错乱
            }
        }
    };
    @Override
    public void show() {
        super.show();

        // The observer is attached before the request so the response is not missed. page is
        // reset here, so reopening reloads from the first page and replaces the list.
        page = 1;
        viewModel.contactsResult.attachObserver((FragmentActivity)context, contactsObserver);
        viewModel.searchContacts(String.valueOf(page));
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Matches the attach in show, so each opening holds exactly one attachment.
        viewModel.contactsResult.detachObserver(contactsObserver);
    }

    private void loadContacts() {
        viewModel.searchContacts(String.valueOf(page));
    }


    @Override
    public void onSelectionChanged(Set<String> selection) {
        // Called by the adapter when the selection changes; the button is enabled only while at
        // least one uid is selected.
        inviteButton.setEnabled(selection != null && !selection.isEmpty());
    }
}
