/*
 * Sets itself up as a horizontal RecyclerView backed by a new OnlineListAdapter, after first
 * letting a subclass fill viewModel through initViewModel. All three constructors run the same
 * init, so this order holds however the view is created.
 */
package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.stream.view.adapter.OnlineListAdapter;

/**
 * The horizontal row of the room's online users, best givers first. Subclasses pick the room's
 * controller view model in initViewModel.
 */
public class BaseOnlineListView extends RecyclerView {

    /**
     * Null unless a subclass assigns it in initViewModel; this class never reads it.
     */
    protected BaseControllerViewModel viewModel;
    protected OnlineListAdapter adapter;

    public BaseOnlineListView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BaseOnlineListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseOnlineListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Runs inside the constructor, before a subclass's own fields are initialized, so an
        // override must not rely on them; adapter is still null here too.
        initViewModel(context);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Made fresh for each view and kept in a field, so subclasses can feed it data.
        adapter = new OnlineListAdapter();
        setAdapter(adapter);
    }

    public void initViewModel(Context context) {
    }
}
