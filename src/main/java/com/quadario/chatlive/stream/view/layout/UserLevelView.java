/*
 * Shows a user level as text over a background drawable. The single constructor inflates and binds
 * both views, and setLevel then updates them together.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.quadario.chatlive.stream.R;

public class UserLevelView extends RelativeLayout {

    private View bgView;
    private TextView levelText;

    public UserLevelView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.pl_stream_adapter_level_inflate, this);
        bgView = findViewById(R.id.rl_ulevel_bg);
        levelText = findViewById(R.id.tv_ulevel);
    }

    /**
     * res must be a drawable resource id. Both views are bound during construction, so this can be
     * called as soon as the view exists.
     */
    public void setLevel(@DrawableRes int res, String level) {
        bgView.setBackgroundResource(res);
        levelText.setText(level);

    }

}
