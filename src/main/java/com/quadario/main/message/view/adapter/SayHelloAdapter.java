/*
 * Shows greeting strings in a caller-supplied layout and reports a tapped one to a
 * HelloClickListener. The layout must contain sayHelloItemTxt, and setListener has to be called
 * before any item is tapped, since the click handler calls the listener directly.
 */
package com.quadario.main.message.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.main.R;

public class SayHelloAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;

    private HelloClickListener listener;

    public SayHelloAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        TextView text = helper.getView(R.id.sayHelloItemTxt);
        text.setText(item);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bound string itself, so the listener receives the text exactly as
                // shown.
                listener.onHelloClick(item);
            }
        });

    }

    public interface HelloClickListener {

        void onHelloClick(String content);

    }

    public void setListener(HelloClickListener listener) {
        this.listener = listener;
    }

}
