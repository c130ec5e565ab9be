/*
 * Adapter for a row of filter labels that highlights one selected label and reports taps to an
 * OnFilterClickListener. The special ALL_FILTER label is shown as is and reported as an empty
 * string. Other labels are formatted by LabelUtil for display only, and the raw label is what
 * reaches the listener.
 */
package com.quadario.main.discover.view.layout;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.util.LabelUtil;
import com.quadario.libgift.adapter.BaseRecyclerAdapter;
import com.quadario.libgift.adapter.RecyclerViewHolder;
import com.quadario.main.R;

import java.util.List;

class HoneyChatFilterAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Starts at 0, so the first label shows as selected before any tap.
     */
    private int selectedPosition = 0;
    private HoneyChatFilterView.OnFilterClickListener filterListener;

    public void setFilterListener(HoneyChatFilterView.OnFilterClickListener filterListener) {
        this.filterListener = filterListener;
    }

    HoneyChatFilterAdapter(RecyclerView recyclerView, List<String> list) {
        super(recyclerView, list);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.zj_libmain_adapter_honey_chat_filter;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final String label, final int position, int adapterPos) {
        TextView nameView = (TextView) holder.getView(R.id.name);
        nameView.setSelected(position == selectedPosition);
        nameView.setText(HoneyChatFilterView.ALL_FILTER.equals(label) ? label : LabelUtil.formatLabel(nameView.getContext(), label));
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The selection is updated and every item is rebound, so the previously selected
                // label also loses its selected state.
                selectedPosition = position;
                notifyDataSetChanged();
                if (filterListener!=null){
                    filterListener.onFilterClick(HoneyChatFilterView.ALL_FILTER.equals(label)?"":label);
                }
            }
        });
    }
}
