/*
 * Lists the sticker packs for sale in one vertical list under a static header. Tapping a pack
 * wraps it in a BuyFaceDetailBean and opens the detail screen with its position. When that screen
 * returns result code 2 with a position, the pack's has flag is set from noteBuy and the list is
 * redrawn. finishWithResult closes the hosting activity with result code 1.
 */
package com.quadario.main.message.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.emoji.EmojiBean;
import com.quadario.libuikit.BaseListFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.BuyFaceActivity;
import com.quadario.main.message.view.activity.BuyFaceDetailActivity;
import com.quadario.main.message.view.activity.ChatActivity;
import com.quadario.main.message.view.adapter.BuyFaceAdapter;
import com.quadario.main.message.view.bean.BuyFaceDetailBean;
import com.quadario.main.message.viewmodel.BuyEmojiFragmentViewModel;

public class BuyFaceFragment extends BaseListFragment {


    @Override
    protected BaseQuickAdapter createAdapter() {
        final BuyFaceAdapter buyFaceAdapter = new BuyFaceAdapter();
        buyFaceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BuyFaceDetailBean bean = new BuyFaceDetailBean();
                bean.data = (EmojiBean) buyFaceAdapter.getItem(position);
                // The position is passed on so that the detail screen can send it back for the
                // update in onActivityResult.
                BuyFaceDetailActivity.start(getActivity(), bean, position);
            }
        });
        return buyFaceAdapter;
    }

    @Override
    protected StatusView createStatusLayout() {
        return null;
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.face_recycler_view);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected BuyEmojiFragmentViewModel getEmojiViewModel() {
        return obtainViewModel(this, BuyEmojiFragmentViewModel.class);
    }

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return getEmojiViewModel();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_activity_buy_face;
    }
    @Override
    public void initView(View view) {
        super.initView(view);
        setupHeader(view);
        setupTitleBar(view);
    }

    private void setupTitleBar(View view){
        TextView tv_view_title = view.findViewById(R.id.tv_view_title);
        ImageView imageView = view.findViewById(R.id.iv_title_back);
        tv_view_title.setText(R.string.face_title);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void setupHeader(View view) {
        View headView = View.inflate(getContext(), R.layout.buy_face_header, null);
        adapter.addHeaderView(headView);
        // Load more is disabled, so the list is never extended by paging.
        adapter.setEnableLoadMore(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 with data is handled. For example, noteBuy true with position 3 sets
        // item 3's has to 1, noteBuy false sets it to 0, and a missing position (-1) changes
        // nothing.
        if (resultCode==2 && data!=null){
            boolean noteBuy = data.getBooleanExtra("noteBuy",false);
            int position = data.getIntExtra("position",-1);
            if (position >= 0){
                ((EmojiBean)((BuyFaceAdapter) adapter).getItem(position)).setHas(noteBuy?1:0);
                ((BuyFaceAdapter) adapter).notifyDataSetChanged();
            }
        }
        // super runs for every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void finishWithResult(BuyFaceActivity buyFaceActivity) {
        if (buyFaceActivity!=null){
            // Returns result code 1 with an intent naming ChatActivity, then finishes the
            // activity. Nothing happens when the activity is null.
            buyFaceActivity.setResult(1 ,new Intent(buyFaceActivity, ChatActivity.class));
            buyFaceActivity.finish();
        }
    }
}
