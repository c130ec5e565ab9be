/*
 * Collects the profile a new account needs (avatar, nickname, birthday and gender), either after
 * plain registration or after a third-party sign-in whose extras prefill some fields, and submits
 * it through AccountVerifier. The avatar goes through a chain of activity results: a choice dialog
 * calls pickImage, which asks for permissions and opens the album or the camera. The picked photo
 * is cropped with UCrop, the crop is uploaded, and the returned URL lands in iconUrl. Three
 * validity flags for nickname, birthday and gender gate the finish button, and finishing also
 * requires iconUrl to be set. The verifier reports back through onBooleanResult or onError, and
 * both re-enable the button.
 */
package com.quadario.liblogin.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.callback.CallbackRegistry;
import com.quadario.chatlive.util.DateUtil;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.liblogin.AccountVerifier;
import com.quadario.liblogin.R;
import com.quadario.libdd.UmengAnalytics;
import com.quadario.libuikit.dialog.AlertDialogBuilder;
import com.quadario.liboss.OssUploader2;
import com.quadario.liboss.OssUploadListener;
import com.quadario.storage.AppPreferences;
import com.quadario.storage.StorageKey;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@Route(path = "/both_live_login/register_auth_edit")
public class RegisterAuthEditActivity extends BaseLoginActivity implements View.OnClickListener, AccountVerifier.AccountVerifyCallback {

    /**
     * 拍照图片存放路径
     */
    private String cameraImagePath;
    /**
     * 上传图片来源标记
     */
    private int pickSource;

    /**
     * Used as the permission request code handed to PickHelper; when a result arrives with this
     * code, onActivityResult runs pickImage again with pickSource.
     */
    public static final int REQUEST_CODE_CHOOSE = 16061;
    /**
     * Request codes for the album picker and the camera; their results are routed to cropImage in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_ALBUM = 2;
    public static final int REQUEST_CODE_CAMERA = 3;
    /**
     * 昵称是否有效
     */
    private boolean nicknameValid = false;
    /**
     * 生日是否有效
     */
    private boolean birthdayValid = false;
    /**
     * 性别是否有效
     */
    private boolean genderValid = false;
    /**
     * 性别
     */
    private int gender = 0;
    /**
     * Starts empty, but in the OAuth path it is replaced by an intent extra that may be null, so
     * initData checks for null before using it.
     */
    private String nickname = "";
    /**
     * 上传成功的图片地址
     */
    private String uploadedUrl;
    /**
     * 日期选择器
     */
    private TimePickerView birthdayPicker;
    /**
     * 日期选择对话框
     */
    private DatePickerDialog birthdayDialog;

    /**
     * OAuth 登录注册标记
     */
    private boolean oauthLogin = false;
    /**
     * 第三方登录类型
     */
    private String thirdPartyType = "";
    /**
     * 第三方登录uid
     */
    private String unionId = "";

    RoundedImageView userIcon;
    ImageView uploadIcon;
    EditText nicknameInput;
    View divider;
    TextView nicknameCount;
    TextView birthdayText;
    LinearLayout birthdayLayout;
    TextView genderText;
    LinearLayout genderLayout;
    TextView notGenderText;
    Button finishButton;
    /**
     * Created in initData with this activity as its callback, so verification results arrive in
     * onBooleanResult and onError.
     */
    AccountVerifier presenter;
    CallbackRegistry userManager;
    private int spareCounter;
    /**
     * Holds the accepted birthday formatted as yyyy-MM-dd; it stays null until the picker accepts
     * a date of someone at least 18.
     */
    private String birthday;


    /**
     * 头像路径
     */
    private String iconUrl = "";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera photo path, because the camera app can cause this activity to be
        // recreated before its result is delivered.
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera app may outlive this screen; the photo's path comes back with its state.
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }

        // Views must be bound before initData, which writes prefilled values into them.
        bindViews();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_auth;
    }


    /**
     * Looks up every widget and routes clicks on the avatar, upload icon, birthday row, gender row
     * and finish button to onClick.
     */
    private void bindViews() {
        userIcon = findViewById(R.id.auth_user_icon);
        uploadIcon = findViewById(R.id.auth_upload_icon);
        nicknameInput = findViewById(R.id.nickname_input);
        divider = findViewById(R.id.auth_line);
        nicknameCount = findViewById(R.id.nickname_count);
        birthdayText = findViewById(R.id.tv_birthday);
        birthdayLayout = findViewById(R.id.auth_birthday);
        genderText = findViewById(R.id.tv_genger);
        genderLayout = findViewById(R.id.auth_gender);
        notGenderText = findViewById(R.id.not_gender);
        finishButton = findViewById(R.id.btn_finish);
        userIcon.setOnClickListener(this);
        uploadIcon.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    private void initData() {
        if (getIntent() != null) {
            // The OAuth flag defaults to false when the extra is missing; only when it is true are
            // the third-party type, union id, name and gender read.
            oauthLogin = getIntent().getBooleanExtra("isOAuth", oauthLogin);
            if (oauthLogin) {
                // Marks a third-party registration as in progress; onBooleanResult clears this
                // flag once verification succeeds.
                AppPreferences.getInstance().putBoolean(StorageKey.USERINFOPAGE_3RD_REGISTER, true);
                thirdPartyType = getIntent().getStringExtra("type");
                unionId = getIntent().getStringExtra("unionid");
                nickname = getIntent().getStringExtra("userName");
                gender = getIntent().getIntExtra("gender", gender);
                Log.e("getIntent", "onCreate: type" + thirdPartyType
                        + "\nunionid:" + unionId
                        + "\nusername:" + nickname
                        + "\niconUrl:" + iconUrl
                        + "\ngender:" + gender);
                trackLoginEditPage(thirdPartyType, "1");
            }
            // Logged on every entry with fromSource "2", so an OAuth entry records two page
            // events: one with its type and "1", then this one.
            trackLoginEditPage("", "2");
        }
        //如果有用户昵称则设置
        if (nickname != null && !nickname.equals("")) {
            // The text is set before setupListeners adds the watcher, so the counter is filled in
            // by hand here, e.g. a 5-character name shows "5/12".
            nicknameInput.setText(nickname);
            nicknameCount.setText(nicknameInput.getText().length() + "/12");
            nicknameValid = true;
        }
        //如果有用户头像设置
        int imgRes = R.drawable.default_icon_woman;
        // Only gender 2 gets the woman placeholder; 0 (unset) and 1 both fall back to the man
        // image.
        if (gender != 2) {
            imgRes = R.drawable.default_icon_man;
        }
        if (iconUrl != null && !iconUrl.equals("")) {
            Glide.with(this).load(iconUrl)
                    .apply(new RequestOptions().dontAnimate().placeholder(imgRes)).into(userIcon);
        } else {
            Glide.with(this).load(imgRes).apply(new RequestOptions().dontAnimate()).into(userIcon);
        }
        //如果有性别设置
        if (gender != 0) {
            if (gender == 1) {
                genderText.setText(R.string.male);
            } else {
                genderText.setText(R.string.female);
            }
            genderValid = true;
        }

        setupListeners();

        presenter = new AccountVerifier();
        presenter.setCallback(this);
        userManager = CallbackRegistry.getInstance();
    }

    private void setupListeners() {
        //监听昵称变化
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nicknameCount.setText(nicknameInput.getText().length() + "/12");
                // Any non-empty text marks the nickname valid, but the button is enabled only when
                // birthday and gender are valid too; an empty field always disables it.
                if (nicknameInput.getText().length() >= 1) {
                    nicknameValid = true;
                    if (nicknameValid && birthdayValid && genderValid) {
                        finishButton.setEnabled(true);
                    }
                } else {
                    nicknameValid = false;
                    finishButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nicknameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The underline takes the app color while the nickname field has focus and
                    // turns grey when focus leaves.
                    divider.setBackgroundColor(getResources().getColor(R.color.c_common_appcolor));
                } else {
                    divider.setBackgroundColor(getResources().getColor(R.color.c_ebebeb));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        //iv 上传头像
        if (v.getId() == R.id.auth_user_icon) {
            showAvatarPicker();
        } else if (v.getId() == R.id.auth_upload_icon) {
            //上传图标点击不做处理
        } else if (v.getId() == R.id.auth_birthday) {
            showBirthdayPicker();
        } else if (v.getId() == R.id.auth_gender) {

            // Choosing male sets gender 1 and female sets gender 2; each choice marks gender as
            // valid and enables finishing if the other two fields are valid, while cancel leaves
            // everything unchanged.
            AlertDialogBuilder.ActionDialogBuilder dialogBuilder = new AlertDialogBuilder
                    .ActionDialogBuilder(this)
                    .setShowTitle(true)
                    .setTitle(R.string.edit_gender);
            dialogBuilder.setFirstButton(R.string.male, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    genderText.setText(R.string.male);
                    gender = 1;
                    dialog.dismiss();
                    genderValid = true;
                    if (nicknameValid && birthdayValid && genderValid) {
                        finishButton.setEnabled(true);
                    }
                }
            });
            dialogBuilder.setThirdButton(R.string.female, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    genderText.setText(R.string.female);
                    gender = 2;
                    dialog.dismiss();
                    genderValid = true;
                    if (nicknameValid && birthdayValid && genderValid) {
                        finishButton.setEnabled(true);
                    }
                }
            });
            dialogBuilder.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.create().show();

        } else if (v.getId() == R.id.btn_finish) {
            // Disabled first so repeated taps cannot send duplicate requests; it is re-enabled
            // when the avatar check fails or when the verifier calls back.
            finishButton.setEnabled(false);
            nickname = nicknameInput.getText().toString().trim();
            // iconUrl is filled only by a successful upload in onActivityResult, so finishing
            // without an uploaded avatar stops here with a toast.
            if (TextUtils.isEmpty(iconUrl)) {
                ToastUtils.show(this, R.string.upload_icon_must);
                finishButton.setEnabled(true);
                return;
            }
            // Gender is sent as the string "1" or "2", and birthday as its yyyy-MM-dd text.
            presenter.verifyAccount(iconUrl, nickname, String.valueOf(gender), birthday);

        }
    }


    /**
     * 日期选择器
     */
    private void showBirthdayPicker() {
        //选中当前时间
        Calendar selectedDate = Calendar.getInstance();
        // The selectable range runs from 1900-01-01 (month 0 is January) up to the current moment
        // held in endDate.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Calendar currentDate = Calendar.getInstance();
        //时间范围 1900-01-01 至今
        startDate.set(1900, 0, 1);
        //如果设置过时间则显示设置的时间
        Date selectDate = DateUtil.parse(birthdayText.getText().toString().trim(), "yyyy-MM-dd");
        // A date already shown in the text is preselected; if the text does not parse, the wheel
        // opens at today's month and day 18 years back.
        if (selectDate != null) {
            selectedDate.setTime(selectDate);
        } else {
            int year = currentDate.get(Calendar.YEAR) - 18;
            int month = currentDate.get(Calendar.MONTH);
            int date = currentDate.get(Calendar.DATE);
            selectedDate.set(year,month,date);
        }


        //时间选择器
        birthdayPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();
                cal1.setTime(date);
                // Age check: a year difference under 18 fails, and exactly 18 fails while today's
                // month*100+day is below the birthday's. With zero-based months, today March 5
                // gives 205 and a June 10 birthday gives 510, so 205 < 510 means the person is not
                // 18 yet.
                int y1 = cal1.get(Calendar.YEAR);
                int y2 = cal2.get(Calendar.YEAR);
                //验证是否满18岁
                if (y2 - y1 < 18 || (y2 - y1 == 18
                        && cal2.get(Calendar.MONTH) * 100 + cal2.get(Calendar.DAY_OF_MONTH)
                        < cal1.get(Calendar.MONTH) * 100 + cal1.get(Calendar.DAY_OF_MONTH))) {
                    ToastUtils.show(RegisterAuthEditActivity.this, R.string.birthday_18);
                    birthdayValid = false;
                } else {
                    // Only an accepted date updates the shown text and the birthday field that is
                    // sent.
                    birthdayText.setText(formatDate(date));
                    birthday = formatDate(date);
                    birthdayValid = true;
                }
                // Unlike the other handlers, this one also disables the button, because a rejected
                // date clears birthdayValid.
                if (nicknameValid && birthdayValid && genderValid) {
                    finishButton.setEnabled(true);
                }else {
                    finishButton.setEnabled(false);
                }

            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 显示年月日
            .setCancelText(getResources().getString(R.string.cancel))//取消按钮文字
            .setSubmitText(getResources().getString(R.string.confirm))//确认按钮文字
            .setContentTextSize(18)
            .setTitleSize(20)
            .setTitleText("")
            .setOutSideCancelable(false)
            .isCyclic(false)
            .setDividerColor(Color.parseColor("#F5F5F5"))
            .setSubmitColor(Color.parseColor("#f4521e"))
            .setCancelColor(Color.parseColor("#333333"))
            .setTitleBgColor(0XFFF5F5F5)
            .setBgColor(0XFFffffff)
            .setDate(selectedDate)// 初始选中日期
            .setRangDate(startDate, endDate)// 起始终止年月日设定
            .setLabel("", "", "", "时", "分", "秒")// 单位标签
            .isCenterLabel(false)
            .isDialog(true)
            .build();
        //window动画
        Dialog dialog = birthdayPicker.getDialog();
        // Pins the picker's content full-width to the bottom of the screen, with a slide animation
        // and a 0.3 dim behind it.
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            birthdayPicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }
        birthdayPicker.show();

    }

    private String formatDate(Date date) {
        // Produces the same yyyy-MM-dd pattern that showBirthdayPicker parses back from the text
        // view.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }


    /**
     * 头像上传选择框
     */
    private void showAvatarPicker() {
        // Album and camera pass the local source codes 10000 and 10001 to pickImage, which
        // branches on them after permissions are granted.
        AlertDialogBuilder.ActionDialogBuilder builder = new AlertDialogBuilder.ActionDialogBuilder(this);
        builder.setFirstButton(R.string.album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //10000: 相册
                pickImage(10000);
                dialog.dismiss();
            }
        });
        builder.setSecondButton(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //10001: 相机
                pickImage(10001);
                dialog.dismiss();
            }
        });
        builder.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Each branch carries one stage of the avatar flow: album or camera result, then crop,
        // then upload. The permission code replays pickImage.
        switch (requestCode) {
            case REQUEST_CODE_ALBUM:
                if (requestCode == REQUEST_CODE_ALBUM) {
                    if (resultCode == RESULT_OK) {
                        List<Uri> mSelected = com.zhihu.matisse.Matisse.obtainResult(data);
                        List<String> mPath = com.zhihu.matisse.Matisse.obtainPathResult(data);
                        // Both the URI list and the path list must be non-empty and the same size;
                        // every path is then sent to cropping, and openAlbum asks for at most one
                        // image.
                        if (mSelected != null && mSelected.size() > 0) {
                            if (mPath != null && mPath.size() == mSelected.size()) {
                                for (String path : mPath) {
                                    cropImage(path);
                                }
                            }
                        }
                    }
                }
                break;
            case REQUEST_CODE_CAMERA:
                if (requestCode == REQUEST_CODE_CAMERA) {
                    if (resultCode == RESULT_OK) {
                        // Uses the path stored by pickImage, or restored in onCreate; cropImage
                        // returns without cropping when it is empty.
                        cropImage(cameraImagePath);
                    }
                }
                break;
            // 69 is the request code UCrop.start uses, so this branch receives the cropped image.
            case 69:
                if (resultCode == RESULT_OK) {
                    Uri resultUri = UCrop.getOutput(data);
                    //用返回的uri创建文件返回一个路径
                    final String path = new File(resultUri.getPath()).toString();
                    //avatar是上传服务器的参数名称
                    OssUploader2.getInstance().upload(this, path, "avatar", new OssUploadListener() {
                        @Override
                        public void onProgress(float progress, String object) {

                        }

                        @Override
                        public void onSuccess(String task, String url, String response) {
                            uploadedUrl = url;
                            iconUrl = uploadedUrl;
                            loadAvatar(path);
                        }

                        @Override
                        public void onFailure(String message, String detail) {
                            // Falls back to the no-network text when the failure message is empty.
                            ToastUtils.show(RegisterAuthEditActivity.this, TextUtils.isEmpty(message) ? getString(R.string.no_net) : message);
                        }
                    });

                } else if (resultCode == UCrop.RESULT_ERROR) {
                    Toast.makeText(this, R.string.pl_libcenter_crop_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_CHOOSE:
                // The permission request made in pickImage returns here, and picking restarts with
                // the remembered source.
                pickImage(pickSource);
                break;
        }
        // Called after the switch so the base class still sees every result, including those
        // handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void cropImage(String path) {
        // An empty path, for example a camera path lost before the result arrived, means nothing
        // is cropped.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The crop output goes to a new file in the public DCIM folder named by the current time
        // in milliseconds. The crop is forced to a square of at most 1000 by 1000 pixels, and its
        // result comes back through onActivityResult.
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Uri destUri = Uri.fromFile(new File(directory, System.currentTimeMillis() + ".jpg"));
        UCrop.of(Uri.fromFile(new File(path)), destUri)
            .withAspectRatio(1, 1)
            .withMaxResultSize(1000, 1000)
            .start(this);

    }


    /**
     * 头像显示
     */
    private void loadAvatar(String iconUrl) {
        // The parameter shadows the iconUrl field; it is the local cropped file path, not the
        // uploaded URL.
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }

        // The upload callback can arrive after the user has left, and Glide rejects loads into a
        // destroyed activity, so a finishing screen skips the preview.
        if (isFinishing()) {
            return;
        }
        Glide.with(this).load(iconUrl).apply(new RequestOptions().dontAnimate()).into(userIcon);
    }


    private void pickImage(final int fromSource) {

        // Permissions are requested with REQUEST_CODE_CHOOSE; once they are granted, the album
        // opens for one image or the camera starts, and a denial does nothing.
        com.zhihu.matisse.PickHelper.requestPermissions(this,
            REQUEST_CODE_CHOOSE,
            new com.zhihu.matisse.PickHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    if (10000 == fromSource) {
                        // The minimum avatar width from the app config is passed for both limits,
                        // the minimum width and the minimum height.
                        com.zhihu.matisse.PickHelper.openAlbum(RegisterAuthEditActivity.this, 1, REQUEST_CODE_ALBUM,
                                UserSessionManager.getInstance().getSessionInitializer().getAppConfig().picUploadMinWidthAvatar,
                                UserSessionManager.getInstance().getSessionInitializer().getAppConfig().picUploadMinWidthAvatar);
                    } else if (10001 == fromSource) {
                        // The camera call returns where the photo will be written; it is kept so
                        // the camera result and any saved state can find it.
                        cameraImagePath = com.zhihu.matisse.PickHelper.openCamera(RegisterAuthEditActivity.this, REQUEST_CODE_CAMERA);
                    }
                }

                @Override
                public void onDenied() {

                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBooleanResult(boolean booleanResult) {
        // Success first re-enables the button and clears the third-party registration flag set in
        // initData.
        finishButton.setEnabled(true);
        AppPreferences.getInstance().putBoolean(StorageKey.USERINFOPAGE_3RD_REGISTER, false);
        // OAuth stores MEETPAGE "1" and non-OAuth stores "2". Both notify the registered callbacks
        // and log the completion with the matching source.
        if (oauthLogin) {
            userManager.notifyCallbacks();
            trackCompleteClick("1", thirdPartyType);
            AppPreferences.getInstance().putString(StorageKey.MEETPAGE, "1");
        } else {
            AppPreferences.getInstance().putString(StorageKey.MEETPAGE, "2");
            userManager.notifyCallbacks();
            trackCompleteClick("2", "");
        }
    }


    @Override
    public void onError(String message) {
        // A failed verification re-enables finishing and shows the verifier's message.
        finishButton.setEnabled(true);
        ToastUtils.show(this, message);
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onFlagResult(boolean flag) {

    }

    /**
     * 完善资料页
     */
    private void trackLoginEditPage(String type, String fromSource) {
        // Sends the "loginEditPage" analytics event; fromSource is "1" for a third-party entry and
        // "2" otherwise, and thirdID carries the third-party type.
        HashMap<String, String> map = new HashMap<>();
        map.put("fromSource", fromSource);
        map.put("thirdID", type);
        UmengAnalytics.getInstance().onEventWithParams(this,
                "loginEditPage", map);
    }

    /**
     * 完成按钮点击
     */
    private void trackCompleteClick(String fromSource, String type) {
        // Sends the "loginEditPageCompleteBtnClick" event with the same two keys, filled in by
        // onBooleanResult.
        HashMap<String, String> map = new HashMap<>();
        map.put("thirdID", type);
        map.put("fromSource", fromSource);
        UmengAnalytics.getInstance().onEventWithParams(this,
                "loginEditPageCompleteBtnClick", map);
    }

}
