/*
 * Shows the wealth-grade upgrade rules as six two-tone rows and wires two links into the VIP
 * screens. initView binds the rows and attaches the click listeners. One listener starts
 * VipPrivilegeIntroduceActivity with extra "index" 0, the other VipPrivilegeActivity. It then sets
 * each row's text through buildStyledText, which colors the amount prefix with the common text
 * color and the description gray. The second row's prefix varies with the session language.
 */
package com.quadario.chatlive.libcenter.vip.view.fragment;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.vip.view.activity.VipPrivilegeActivity;
import com.quadario.chatlive.libcenter.vip.view.activity.VipPrivilegeIntroduceActivity;
import com.quadario.libuikit.BaseFragment;

public class GradeUpdateWealthFragment extends BaseFragment {

    TextView tvWealth1;
    TextView tvWealth2;
    TextView tvWealth3;
    TextView tvWealth4;
    TextView tvWealth5;
    TextView tvWealth6;
    TextView tvWealth7;

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_grade_update_wealth;
    }

    @Override
    protected void initView(View view) {
        tvWealth1 = view.findViewById(R.id.grade_update_wealth_meg4);
        tvWealth2 = view.findViewById(R.id.grade_update_wealth_meg6);
        tvWealth3 = view.findViewById(R.id.grade_update_wealth_meg8);
        tvWealth4 = view.findViewById(R.id.grade_update_wealth_meg10);
        tvWealth5 = view.findViewById(R.id.grade_update_wealth_meg12);
        tvWealth6 = view.findViewById(R.id.grade_update_wealth_meg14);
        view.findViewById(R.id.tv_to_vip_privilege).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VipPrivilegeIntroduceActivity.class);
                intent.putExtra("index",0);
                getActivity().startActivity(intent);
            }
        });

        view.findViewById(R.id.tv_grade_update_wealth_to_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VipPrivilegeActivity.class);
                getActivity().startActivity(intent);
            }
        });
        tvWealth6 = view.findViewById(R.id.grade_update_wealth_meg14);
        tvWealth1.setText(buildStyledText("+10 ", getString(R.string.grade_update_wealth_meg4)));
        // For "ar" the row reads "1/100" plus the gold label with no leading plus; other languages
        // get "+1/100". Either way the prefix ends in a space, so the gray span starts right after
        // it.
        String locale = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        if (locale.equals("ar")) {
            tvWealth2.setText(buildStyledText("1/100" + getString(R.string.grade_update_wealth_gold) + " ", getString(R.string.grade_update_wealth_meg6)));
        } else {
            tvWealth2.setText(buildStyledText("+1/100" + getString(R.string.grade_update_wealth_gold) + " ", getString(R.string.grade_update_wealth_meg6)));

        }
        tvWealth3.setText(buildStyledText("+10 ", getString(R.string.grade_update_wealth_meg8)));
        tvWealth4.setText(buildStyledText("+10 ", getString(R.string.grade_update_wealth_meg10)));
        tvWealth5.setText(buildStyledText("+1 ", getString(R.string.grade_update_wealth_meg12)));
        // The meg14 description also appears on the charm screen, where it has +10 and +1
        // prefixes; here it gets +20.
        tvWealth6.setText(buildStyledText("+20 ", getString(R.string.grade_update_wealth_meg14)));

    }

    /**
     * Builds one SpannableString from the two parts: indexes from 0 up to normalText.length() get
     * the common text color, the rest the fixed gray. With "+1 " and a 5-char description, indexes
     * 0–2 form the first span and 3–7 the second. The exclusive flags keep text inserted at a
     * span's edge out of that span.
     */
    private SpannableString buildStyledText(String normalText, String grayText) {
        String allString = normalText + grayText;
        SpannableString styledString = new SpannableString(allString);
        styledString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_app_common_text_color)), 0, normalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledString.setSpan(new ForegroundColorSpan(0xFF8C8C8C), normalText.length(), normalText.length() + grayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledString;
    }
}
