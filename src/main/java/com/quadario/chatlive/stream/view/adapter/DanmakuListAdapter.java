/*
 * Lists live-room messages in a RecyclerView and picks each row's layout from the message's item
 * type. The constructor takes the activity as context, gets the IMViewModel scoped to that
 * activity, and maps each type number to a layout. For plain message types, convert hands the
 * row's TextView to RoomMessageRenderer. For the follow row and the gift-tip row, it wires clicks
 * to the view model instead.
 */
package com.quadario.chatlive.stream.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.danmaku.RoomMessageRenderer;

import java.util.LinkedList;

public class DanmakuListAdapter
        extends BaseMultiItemQuickAdapter<BaseRoomMessage, BaseViewHolder> {

    private final RoomMessageRenderer renderer;
    private final IMViewModel viewModel;

    public DanmakuListAdapter(Context context) {
        // Starts with an empty LinkedList; messages are supplied later through the base adapter.
        super(new LinkedList<>());
        this.renderer = new RoomMessageRenderer(context);
        // The context must be a FragmentActivity or this cast throws. Getting the view model
        // through the activity returns the same instance that other views of that activity
        // receive.
        viewModel = ViewModelProviders.of(((FragmentActivity) context)).get(IMViewModel.class);
        addItemType(0, R.layout.pl_stream_adapter_item_empty);
        addItemType(1, R.layout.pl_stream_adapter_item_common);
        addItemType(2, R.layout.pl_stream_adapter_item_common);
        addItemType(3, R.layout.pl_stream_adapter_item_common);
        addItemType(4, R.layout.pl_stream_adapter_item_common);
        addItemType(5, R.layout.pl_stream_adapter_item_common);
        addItemType(7, R.layout.pl_stream_adapter_item_common);
        addItemType(8, R.layout.pl_stream_adapter_item_common);
        addItemType(9, R.layout.pl_stream_adapater_item_follow_anchor);
        addItemType(10, R.layout.pl_stream_adapter_item_common);
        addItemType(11, R.layout.pl_stream_adapater_item_tips_send_gift);
        addItemType(12, R.layout.pl_stream_adapter_item_common);
        addItemType(13, R.layout.pl_stream_adapter_item_common);
        addItemType(14, R.layout.pl_stream_adapter_item_common);
        // Each row takes a single span, so it fills one cell when a grid layout manager is used.
        setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return 1;
            }
        });

    }

    @Override
    protected void convert(BaseViewHolder helper, BaseRoomMessage item) {
        switch (item.getItemType()) {
            case 0:
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
            case 13:
            case 14:
                TextView textView = helper.getView(R.id.textView);
                // Holders are reused across messages, so the background is reset before the
                // renderer draws the current message.
                textView.setBackgroundResource(R.drawable.transparent);
                renderer.renderMessage(mContext, textView, item);
                break;
            case 9:
                // A new listener is attached on each bind and captures this item, so a tap always
                // refers to the message currently shown. It passes that message's sender uid.
                helper.getView(R.id.ll_follow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewModel.refreshRoom(item.from.uid);
                    }
                });
                break;
            case 11:
                helper.getView(R.id.ll_tips).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gift-tip row forwards its tap to the view model's retry without any
                        // message data.
                        viewModel.retry();
                    }
                });
                break;
        }
    }

}
