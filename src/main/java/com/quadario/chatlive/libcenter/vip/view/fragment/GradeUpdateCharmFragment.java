/*
 * Fills four fixed rows of a grade-upgrade screen with two-tone text. Each row joins an amount
 * prefix to a localized description through buildStyledText. initView sets all the text once, and
 * the second row's prefix depends on the session language.
 */
package com.quadario.chatlive.libcenter.vip.view.fragment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.libuikit.BaseFragment;

public class GradeUpdateCharmFragment extends BaseFragment {
    TextView tvCharm1;
    TextView tvCharm2;
    TextView tvCharm3;
    TextView tvCharm4;

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_grade_update_charm;
    }

    @Override
    protected void initView(View view) {
        tvCharm1 = view.findViewById(R.id.grade_update_charm1);
        tvCharm2 = view.findViewById(R.id.grade_update_charm2);
        tvCharm3 = view.findViewById(R.id.grade_update_charm3);
        tvCharm4 = view.findViewById(R.id.grade_update_charm4);
        tvCharm1.setText(buildStyledText("+10 ", getString(R.string.grade_update_charm_meg5)));
        // For "ar" the second row reads "200/1" plus the diamond label with no leading plus; every
        // other language gets "+1/200".
        String locale = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        if (locale.equals("ar")) {
            tvCharm2.setText(buildStyledText("200/1" + getString(R.string.down_live_diamond) + " ", getString(R.string.grade_update_wealth_meg6)));
        } else {
            tvCharm2.setText(buildStyledText("+1/200" + getString(R.string.down_live_diamond) + " ", getString(R.string.grade_update_wealth_meg6)));
        }
        tvCharm3.setText(buildStyledText("+10 ", getString(R.string.grade_update_wealth_meg14)));
        tvCharm4.setText(buildStyledText("+1 ", getString(R.string.grade_update_wealth_meg14)));
    }

    /**
     * Joins the two parts and colors them with adjacent spans: the common text color over the
     * prefix, opaque gray 0xFF8C8C8C over the rest. For "+10 " plus a 6-char description, indexes
     * 0–3 take the first span and 4–9 the second.
     */
    private SpannableString buildStyledText(String normalText, String grayText) {
        String allString = normalText + grayText;
        SpannableString styledString = new SpannableString(allString);
        styledString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_app_common_text_color)), 0, normalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledString.setSpan(new ForegroundColorSpan(0xFF8C8C8C), normalText.length(), normalText.length() + grayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledString;
    }
}
