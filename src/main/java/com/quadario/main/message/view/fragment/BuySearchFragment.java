/*
 * Reuses the contact search screen with BuySearchAdapter, which receives the sticker pack id read
 * from the "faceid" argument set by newInstance. Paging is switched off, and the first load calls
 * loadContacts on the view model.
 */
package com.quadario.main.message.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.main.message.view.adapter.BuySearchAdapter;
import com.quadario.main.message.viewmodel.SearchContactViewModel;

public class BuySearchFragment extends SearchContactFragment {

    private String faceId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle =  getArguments();
        if (bundle != null){
            faceId = bundle.getString("faceid");
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // A null listener removes load more from the inherited list.
        adapter.setOnLoadMoreListener(null,recyclerView);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new BuySearchAdapter(faceId);
    }

    public static BuySearchFragment newInstance (String faceId) {
        BuySearchFragment fragment = new BuySearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("faceid",faceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaces the inherited initial load with loadContacts, casting the shared view model to
     * SearchContactViewModel.
     */
    @Override
    public void loadInitialData() {
        ((SearchContactViewModel) viewModel).loadContacts();
    }
}
