/*
 * Shows a horizontal list of filters. Picking one saves its position under FILTER_POSITION and
 * applies it through StreamViewModel.setFilter. After the adapter is attached, the saved position
 * is handed back to the adapter to restore the selection.
 */
package com.quadario.chatlive.stream.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.adapter.FilterSelectAdapter;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;

public class FilterSettingFragment extends Fragment {

    public static FilterSettingFragment newInstance() {
        return new FilterSettingFragment();
    }

    /**
     * Package-private; set in onCreate from the activity-scoped view model.
     */
    StreamViewModel streamViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        streamViewModel = ViewModelHelper.getViewModel(getActivity(), StreamViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pl_stream_fragment_filter_setting, container,
                false);

        setupRecyclerView(root);
        return root;
    }

    private void setupRecyclerView(View root) {
        RecyclerView filterList = root.findViewById(R.id.rv_filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));
        // The adapter is constructed with the RecyclerView it will be attached to.
        FilterSelectAdapter filterAdapter = new FilterSelectAdapter(filterList);
        filterAdapter.setListener(new FilterSelectAdapter.FilterSelectListener() {
            @Override
            public void onFilterSelected(int pos) {
                // The position is saved before the filter is applied, so the stored value matches
                // the last selection.
                AppPreferences.getInstance().putInt(StorageKey.FILTER_POSITION, pos);
                streamViewModel.setFilter(pos);
            }
        });
        filterList.setAdapter(filterAdapter);
        // Called after the listener and the adapter are both set. The saved position is passed
        // exactly as stored.
        filterAdapter.setSelectedPosition(AppPreferences.getInstance().getInt(StorageKey.FILTER_POSITION));
    }
}
