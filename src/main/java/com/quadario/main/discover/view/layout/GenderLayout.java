/*
 * Gender filter chip for search: an optional gender icon, a label and a selected or normal
 * background. updateGender picks the label and icon from the gender code and the colors from the
 * selected flag.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.main.R;

public class GenderLayout extends LinearLayout {
    private LinearLayout container;
    private ImageView genderIcon;
    private TextView genderText;

    public GenderLayout(Context context) {
        super(context);
        initViews();
    }

    public GenderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.pl_libmain_layout_gender, this);
        container = view.findViewById(R.id.searchUserGenderLayout);
        genderIcon = view.findViewById(R.id.searchUserGenderImg);
        genderText = view.findViewById(R.id.searchUserGenderTxt);
    }

    /**
     * gender 1 shows the male label and icon, and 2 shows the female ones. Any other value hides
     * the icon and shows the search_all label. selected 1 uses the selected background with white
     * text and the pressed icon. Any other value uses the normal background with c_333333 text and
     * the plain icon.
     */
    public void updateGender(int gender, int selected) {
        if (1 == gender) {
            genderIcon.setVisibility(View.VISIBLE);
            genderText.setText(getContext().getResources().getString(R.string.male));
            if (1 == selected) {
                container.setBackgroundResource(R.drawable.search_limit_gender_bg_selected);
                genderIcon.setImageResource(R.drawable.icon_search_male_pressed);
                genderText.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                container.setBackgroundResource(R.drawable.search_limit_gender_bg_normal);
                genderIcon.setImageResource(R.drawable.icon_search_male);
                genderText.setTextColor(getContext().getResources().getColor(R.color.c_333333));

            }
        } else if (2 == gender) {
            genderIcon.setVisibility(View.VISIBLE);
            genderText.setText(getContext().getResources().getString(R.string.female));
            if (1 == selected) {
                container.setBackgroundResource(R.drawable.search_limit_gender_bg_selected);
                genderIcon.setImageResource(R.drawable.icon_search_female_pressed);
                genderText.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                container.setBackgroundResource(R.drawable.search_limit_gender_bg_normal);
                genderIcon.setImageResource(R.drawable.icon_search_female);
                genderText.setTextColor(getContext().getResources().getColor(R.color.c_333333));

            }
        } else {
            // Only the icon's visibility changes here. Its image keeps whatever an earlier call
            // set.
            genderIcon.setVisibility(View.GONE);
            genderText.setText(getContext().getResources().getString(R.string.search_all));
            if (1 == selected) {
                container.setBackgroundResource(R.drawable.search_limit_gender_bg_selected);
                genderText.setTextColor(getContext().getResources().getColor(R.color.white));
            } else {
                container.setBackgroundResource(R.drawable.search_limit_gender_bg_normal);
                genderText.setTextColor(getContext().getResources().getColor(R.color.c_333333));

            }
        }
    }
}
