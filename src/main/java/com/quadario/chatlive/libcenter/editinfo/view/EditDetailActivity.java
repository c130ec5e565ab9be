/*
 * Single screen for editing one profile field, chosen by the "position" extra: nickname,
 * signature, country, language, relationship status or occupation. onCreate reads the extras,
 * initViews binds the views, and setupEditMode then reveals only that field's widgets and wires
 * their listeners. Each choice ends in submitEdit, which sends a numeric field code plus the value
 * to ProfileEditManager and closes the screen on success. Country mode can instead hand the chosen
 * code back to its caller, and language mode has a free-text sub-view that onClick opens and
 * onBackPressed closes.
 */
package com.quadario.chatlive.libcenter.editinfo.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.follow.ProfileEditManager;
import com.quadario.chatlive.biz2.model.personalcenter.editprofile.EditCountryModel;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.callback.CallbackRegistry;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.editinfo.adapter.EditCountryAdapter;
import com.quadario.chatlive.libcenter.editinfo.adapter.EditFeelingAdapter;
import com.quadario.chatlive.libcenter.editinfo.adapter.EditLanguageAdapter;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.AssetReader;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libuikit.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/both_live_center/edit_detail_activity")
public class EditDetailActivity extends BaseActivity implements View.OnClickListener {

    // 跳转本界面的类型，1是选取，2是编辑
    public static final int FROM_PICKER = 1;
    /**
     * A missing "typefrom" extra defaults to this value, and only country mode looks at it.
     */
    public static final int FROM_EDIT = 2;

    /**
     * Kept so setupEditMode can read mode-specific extras such as currentLanguage and
     * currentFeeling later.
     */
    private Intent intent;
    /**
     * Should be FROM_PICKER or FROM_EDIT; with any other value a country tap does nothing.
     */
    private int typeFrom;
    private RecyclerView languageList;//语言列表
    private RecyclerView countryList;//国家地区、恋爱状况列表
    private EditText nameInput;//昵称输入框
    private EditCountryAdapter countryAdapter;//国家地区适配器
    private EditLanguageAdapter languageAdapter;//语言适配器
    private EditText workInput;//职业输入框
    private EditText otherInput;//语言其他输入框
    private RelativeLayout signLayout, nameLayout, languageOtherLayout;//个性签名、名字的布局 语言其他
    private EditText signInput;//签名输入框
    private TextView signCount;//签名计数
    private TextView nameCount;//名字计数
    private TextView finishButton;//完成按钮
    private ImageView cleanButton;//清空名字按钮

    private String title;
    /**
     * One of the EDIT_ constants; the default of -1 for a missing extra matches no branch, leaving
     * only the title and an otherwise empty layout.
     */
    private int editType;
    /**
     * Current nickname, shown only as the hint of the name input.
     */
    private String nick;

    /**
     * These are screen modes read from the "position" extra, not the field codes sent by
     * submitEdit (nickname 2, signature 8, country 5, language 6, feeling 3, occupation 7).
     */
    public static final int EDIT_NICK = 1;              //昵称
    public static final int EDIT_SIGN = 2;              //个性签名
    public static final int EDIT_COUNTRY = 3;           //国家地区
    public static final int EDIT_LANGUAGE = 4;          //语言
    public static final int EDIT_FEELING = 5;           //恋爱状况
    public static final int EDIT_WORK = 6;              //职业


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_edit_detail);
        intent = getIntent();
        typeFrom = intent.getIntExtra("typefrom", FROM_EDIT);
        title = intent.getStringExtra("title");
        nick = intent.getStringExtra("nick");
        editType = intent.getIntExtra("position", -1);

        setToolbarTitle(title);
        initViews();
        // Must run after initViews, because every branch uses the bound views.
        setupEditMode();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        languageList = findViewById(R.id.rv_list);
        countryList = findViewById(R.id.rv_list_country_love);
        nameInput = findViewById(R.id.et_name_text);
        workInput = findViewById(R.id.et_work_text);
        otherInput = findViewById(R.id.et_other_text);
        signLayout = findViewById(R.id.rl_edit_wood);
        signInput = findViewById(R.id.et_wood_text);
        signCount = findViewById(R.id.tv_wood_count);
        nameCount = findViewById(R.id.tv_name_count);
        nameLayout = findViewById(R.id.rl_edit_name);
        languageOtherLayout = findViewById(R.id.rl_language_other);
        languageOtherLayout.setOnClickListener(this);
        cleanButton = findViewById(R.id.clean);
        cleanButton.setOnClickListener(this);
        // The toolbar subtitle doubles as the finish button; only the text-entry modes make it
        // visible and give it a click listener.
        finishButton = findViewById(R.id.app_common_tv_toolbar_subtitle);
    }

    /**
     * 根据不同的编辑类型走不同的逻辑
     */
    private void setupEditMode() {
        if (editType == EDIT_NICK) {
            nameInput.setHint(nick);
            nameLayout.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.VISIBLE);
            finishButton.setText(R.string.finish);
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Trimming drops outer whitespace and then every newline is removed, so "
                    // Ann\nB " is submitted as "AnnB"; an all-whitespace nickname ends up empty
                    // and is refused with a toast.
                    String s = nameInput.getText().toString().trim().replace("\n", "");
                    if (!TextUtils.isEmpty(s)) {
                        submitEdit(2, s);
                    }
                    else {
                        ToastUtils.show(EditDetailActivity.this, getResources().getString(R.string.nick_cant_null));
                    }
                }
            });

            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The finish colour shows whether there is text to submit, and the clear
                    // button appears only when there is something to clear; INVISIBLE keeps its
                    // layout space.
                    if (nameInput.getText().length() >= 1) {
                        cleanButton.setVisibility(View.VISIBLE);
                        finishButton.setTextColor(getResources().getColor(R.color.c_common_appcolor));
                    } else {
                        finishButton.setTextColor(getResources().getColor(R.color.text_nick_name));
                        cleanButton.setVisibility(View.INVISIBLE);
                    }
                    // The warning fires only while the length is exactly 12, so it shows again
                    // each time the text returns to that length.
                    if (nameInput.getText().length() == 12) {
                        ToastUtils.show(EditDetailActivity.this, R.string.pl_libcenter_nickname_limit);
                    }
                    // Shows the current length against 12, e.g. "5/12" for five characters.
                    nameCount.setText(s.length() + "/12");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        else if (editType == EDIT_SIGN) {
            signLayout.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.VISIBLE);
            finishButton.setText(R.string.finish);
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the nickname, the signature keeps its inner newlines; only outer
                    // whitespace is trimmed.
                    String s = signInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(s)) {
                        submitEdit(8, s);
                    }
                    else {
                        ToastUtils.show(EditDetailActivity.this, getResources().getString(R.string.sign_cant_null));
                    }
                }
            });

            signInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (signInput.getText().length() >= 1) {
                        finishButton.setTextColor(getResources().getColor(R.color.c_common_appcolor));
                    } else {
                        finishButton.setTextColor(getResources().getColor(R.color.text_nick_name));
                    }
                    // Uses >= 100, so every change at or above that length shows the toast again.
                    if (signInput.getText().length() >= 100) {
                        ToastUtils.show(EditDetailActivity.this, R.string.pl_libcenter_wood_text);
                    }
                    signCount.setText(s.length() + "/100");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        else if (editType == EDIT_COUNTRY) {

            countryList.setVisibility(View.VISIBLE);
            // The list is parsed from the bundled asset each time this mode opens; NameLookup
            // reads the same asset to map codes back to names.
            EditCountryModel data = GsonUtils.fromJson(AssetReader.readAsset(EditDetailActivity.this, "country.json"), EditCountryModel.class);
            countryAdapter = new EditCountryAdapter(data.getData());
            countryList.setLayoutManager(new LinearLayoutManager(this));
            countryList.setAdapter(countryAdapter);

            countryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    EditCountryModel.DataBean dataBean = (EditCountryModel.DataBean) adapter.getData().get(position);
                    // In edit mode the pick is saved right away. As a picker nothing is submitted;
                    // the code goes back to the caller in the "countrycode" result extra.
                    if (typeFrom == FROM_EDIT) {
                        submitEdit(5, dataBean.getCode());
                    }
                    else if (typeFrom == FROM_PICKER) {
                        Intent intent = new Intent();
                        intent.putExtra("countrycode", dataBean.getCode());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            });
        }
        else if (editType == EDIT_LANGUAGE) {
            languageOtherLayout.setVisibility(View.VISIBLE);
            languageList.setVisibility(View.VISIBLE);
            // Matched by name in the adapter to tick the current row.
            String currentLanguage = intent.getStringExtra("currentLanguage");
            EditCountryModel data = GsonUtils.fromJson(AssetReader.readAsset(EditDetailActivity.this, "language.json"), EditCountryModel.class);
            languageAdapter = new EditLanguageAdapter(data.getData(), currentLanguage);
            languageList.setLayoutManager(new LinearLayoutManager(this));
            languageList.setAdapter(languageAdapter);

            languageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    EditCountryModel.DataBean dataBean = (EditCountryModel.DataBean) adapter.getData().get(position);
                    // A list pick sends the entry's code, while the free-text path in onClick
                    // sends typed text under the same field code 6.
                    submitEdit(6, dataBean.getCode());
                }
            });

        }
        else if (editType == EDIT_FEELING) {
            // Index into the feeling array; the default of -1 ticks no row.
            int currentFeeling = intent.getIntExtra("currentFeeling", -1);
            countryList.setVisibility(View.VISIBLE);
            String [] arrays = getResources().getStringArray(R.array.feeling);
            // The copy gives the adapter a resizable list rather than the fixed-size view that
            // Arrays.asList returns.
            List<String> list = new ArrayList<>(Arrays.asList(arrays));
            EditFeelingAdapter adapter = new EditFeelingAdapter(list, currentFeeling);
            countryList.setLayoutManager(new LinearLayoutManager(this));
            countryList.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The row position itself is the stored value, so the third entry sends "2".
                    // Reordering the feeling array therefore changes what stored values and the
                    // currentFeeling tick refer to.
                    submitEdit(3, String.valueOf(position));
                }
            });
        }
        else if (editType == EDIT_WORK) {
            workInput.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.VISIBLE);
            finishButton.setText(R.string.finish);
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s = workInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(s)) {
                        submitEdit(7, s);
                    }
                    else {
                        ToastUtils.show(EditDetailActivity.this, getResources().getString(R.string.work_cant_null));
                    }
                }
            });

            workInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (workInput.getText().length() >= 1) {
                        finishButton.setTextColor(getResources().getColor(R.color.c_common_appcolor));
                    } else {
                        finishButton.setTextColor(getResources().getColor(R.color.text_nick_name));
                    }
                    // Occupation has no counter; the toast shows on every change at or above 20
                    // characters.
                    if (workInput.getText().length() >= 20) {
                        ToastUtils.show(EditDetailActivity.this, R.string.pl_libcenter_work_text);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /*
    * 提交资料修改，成功后关闭页面
    */
    private void submitEdit(final int type, String content) {
        ProfileEditManager.getInstance().editProfile(null, type, content, new ResultListener<EditProfileModel>() {
            @Override
            public void onSuccess(String tag, EditProfileModel result) {

                // Only a nickname change (code 2) schedules a listener refresh, 1000 ms later on
                // the session manager's handler. RefreshRunnable is a static class, so it holds no
                // reference to this finished activity.
                if (type == 2) {
                    UserSessionManager.getInstance().getHandler().postDelayed(new RefreshRunnable(), 1000L);
                }
                ToastUtils.show(EditDetailActivity.this, R.string.set_success);
                finish();
            }

            @Override
            public void onError(String tag, String errId, String errMsg) {
                // On failure the screen stays open and shows the returned message, so the user can
                // try again.
                ToastUtils.show(EditDetailActivity.this, errMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The "other" row switches language mode to free text. It hides the list and this row,
        // then shows the input and a finish button that submits whatever is typed.
        if (id == R.id.rl_language_other) {
            otherInput.setHint(R.string.edit_language_input);
            otherInput.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.VISIBLE);
            languageList.setVisibility(View.GONE);
            languageOtherLayout.setVisibility(View.GONE);

            finishButton.setText(R.string.finish);
            finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String s = otherInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(s)) {
                        submitEdit(6, s);
                    }
                    else {
                        ToastUtils.show(EditDetailActivity.this, getResources().getString(R.string.language_cant_null));
                    }
                }
            });
        } else if (id == R.id.clean) {
            // Clearing the text triggers the TextWatcher, which hides the clear button and resets
            // the counter to "0/12".
            nameInput.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // While the free-text language input is showing, back restores the list instead of
        // leaving; a second back closes the screen.
        if (otherInput.getVisibility() == View.VISIBLE) {
            otherInput.setVisibility(View.GONE);
            languageList.setVisibility(View.VISIBLE);
            languageOtherLayout.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.GONE);
        }
        else {
            super.onBackPressed();
        }
    }


    /**
     * Runs once after the delay and notifies the callback registry's listeners with a null
     * argument.
     */
    private static class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            CallbackRegistry.getInstance().notifyListeners(null);
        }
    }
}
