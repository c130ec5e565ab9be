/*
 * A bottom, screen-wide DialogFragment with two tabs, beauty settings and filters, shown as the
 * two pages of a pager. The radio buttons switch pages through setCurrentItem. onCreate and
 * onCreateView each run initViews, which looks up the views and wires the radio group and pager
 * adapter; onActivityCreated then sizes the window once the dialog exists. Picking the filter tab
 * is refused while a PK is joined. On dismissal the dialog clears the mute flag in
 * ControllerViewModel and posts true to its uploadResult event.
 */
package com.quadario.chatlive.stream.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.pk.viewmodel.PKViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.fragment.BeautySettingFragment;
import com.quadario.chatlive.stream.view.fragment.FilterSettingFragment;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.layout.viewpager.FixedViewPager;

public class BeautySettingDialog extends DialogFragment {

    private FixedViewPager viewPager;
    private BeautyPageAdapter pageAdapter;
    private RadioButton meiyanButton, lvjingButton;
    View rootView;
    private ControllerViewModel controllerViewModel;
    private PKViewModel pkViewModel;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window settings wait until here because the dialog and its window exist only after
        // onCreateView has run.
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕宽度

        dialogWindow.setAttributes(p);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must come before the dialog is created, hence onCreate. initViews runs here on
        // a separately inflated view and again in onCreateView on rootView, so the fields and
        // adapter left in use are those from the second run.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.pl_libshare_TransparentBottomDialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_view_beauty_setting, null);
        initViews(view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is inflated only once and reused if onCreateView is called again, yet initViews
        // still runs on every call.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.pl_stream_view_beauty_setting, container);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        // Both view models come from the hosting activity through ViewModelHelper.
        controllerViewModel = ViewModelHelper.getViewModel(getActivity(), ControllerViewModel.class);
        pkViewModel = ViewModelHelper.getViewModel(getActivity(), PKViewModel.class);
        viewPager = view.findViewById(R.id.filter_viewpager);
        viewPager.setScanScroll(false);
        RadioGroup host_rg = view.findViewById(R.id.host_rg);
        meiyanButton = view.findViewById(R.id.btn_meiyan);
        lvjingButton = view.findViewById(R.id.btn_lvjing);
        host_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The beauty tab maps to page 0 and the filter tab to page 1; the checked tab gets
                // the app colour and the other gets the grey colour.
                if (checkedId == R.id.btn_meiyan) {
                    meiyanButton.setTextColor(getResources().getColor(R.color.c_common_appcolor));
                    lvjingButton.setTextColor(getResources().getColor(R.color.c_727279));
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.btn_lvjing) {
                    // While a PK is joined, the filter tab is refused: a toast is shown and the
                    // page and text colours stay as they were, and the beauty tab is checked again.
                    if (pkViewModel.isJoined()) {
                        ToastUtils.show(getActivity(), R.string.pk_filter_toast);
                        group.check(R.id.btn_meiyan);
                        return;
                    }
                    meiyanButton.setTextColor(getResources().getColor(R.color.c_727279));
                    lvjingButton.setTextColor(getResources().getColor(R.color.c_common_appcolor));
                    viewPager.setCurrentItem(1);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        setupAdapter();
    }

    public static class Builder {
        private BeautySettingDialog dialog;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call returns a new instance with no arguments; showing it through a FragmentManager
         * is left to the caller.
         */
        public BeautySettingDialog build() {
            dialog = new BeautySettingDialog();
            return dialog;
        }
    }

    public void setupAdapter() {
        // The child fragment manager ties the page fragments to this dialog. A count of 2 matches
        // the two real pages in getItem.
        pageAdapter = new BeautyPageAdapter(getChildFragmentManager(), 2);
        viewPager.setAdapter(pageAdapter);
    }

    public class BeautyPageAdapter extends FragmentPagerAdapter {

        private int pageCount;

        public BeautyPageAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        /**
         * 取得Tab的view
         *
         * @param position viewpage的索引值
         * @return Tab的view
         */
        public View createTabView(int position) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View tabLayout = inflater.inflate(R.layout.pl_stream_view_beauty_tab, null);
            return tabLayout;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions beyond 1 get an empty Fragment; with a page count of 2 they are never
            // requested.
            Fragment ret = null;
            if (position == 0) {
                ret = BeautySettingFragment.newInstance();
            } else if (position == 1) {
                ret = FilterSettingFragment.newInstance();
            } else {
                ret = new Fragment();
            }
            return ret;
        }

        @Override
        public int getCount() {
            return this.pageCount;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        controllerViewModel.setMuteFlag(false);
        controllerViewModel.uploadResult.postEvent(true);
        super.onDismiss(dialog);
    }
}
