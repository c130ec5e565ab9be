/*
 * Shows a user's profile for editing and sends each row to its editor. Name, mood, location,
 * language, feeling and work open EditDetailActivity through one shared Intent that carries a
 * position and a title; birthday and avatar are edited on this screen. EditDetailViewModel reloads
 * the profile on every resume, and its observer fills each row and may schedule an avatar guide
 * popup. An avatar goes from a chooser dialog through a permission request, the album or camera, a
 * square UCrop crop and an OSS upload to updateProfile. A birthday goes from a date picker with an
 * 18-year check to updateProfile, which on success posts an update_userinfo event and shows a
 * toast.
 */
package com.quadario.chatlive.libcenter.editinfo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.biz2.follow.ProfileEditManager;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;
import com.quadario.chatlive.biz2.model.personalcenter.event.UpdateUserInfoEvent;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.chatlive.data.callback.CallbackRegistry;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.center.CenterTipsPopWindow;
import com.quadario.chatlive.libcenter.editinfo.lookup.NameLookup;
import com.quadario.chatlive.libcenter.editinfo.viewmodel.EditDetailViewModel;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.util.DateUtil;
import com.quadario.chatlive.util.GenderUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.liboss.OssUploadListener;
import com.quadario.liboss.OssUploader2;
import com.quadario.libuikit.BaseActivity;
import com.quadario.libuikit.dialog.AlertDialogBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Description 编辑资料
 */
@Route(path = "/both_live_center/edit_profile_activity")
public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

    private TextView idText;
    private RoundedImageView iconView;
    private TextView nameText, genderText, birthdayText, signText, locationText, languageText, feelingText, workText;
    /**
     * Set from the gender on each detail load and reused as the Glide placeholder and error image
     * when a freshly uploaded avatar is shown.
     */
    private int placeholderColor;

    private EditDetailViewModel viewModel;
    /**
     * Index into R.array.feeling, parsed from the marry value; it is sent to the editor as
     * currentFeeling.
     */
    private int feelingStatus;
    /**
     * One Intent is reused for every editor launch, so extras put by an earlier click (such as
     * nick or currentLanguage) stay on it for later launches unless overwritten.
     */
    private Intent editIntent;
    private TimePickerView timePicker;
    private boolean firstLoad = true;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays "-1" until a profile with a language loads, then holds the name returned by
     * NameLookup.getLanguageName rather than the raw stored value.
     */
    private String currentLanguage = "-1";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending avatar-guide runnable so the popup is not shown on a destroyed
        // activity.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads back, or the camera result after recreation
        // would crop a null path.
        outState.putString("cameraPhotoPath", cameraPhotoPath);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera app may outlive this screen; the photo's path comes back with its state.
            cameraPhotoPath = savedInstanceState.getString("cameraPhotoPath");
        }
        setContentView(R.layout.pl_libcenter_activity_edit_profile);
        setToolbarTitle((CharSequence) getResources().getString(R.string.edit_title));
        bindViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume lets changes saved in EditDetailActivity appear when the user
        // returns here.
        viewModel.loadDetail();
    }

    private void bindViews() {
        idText = findViewById(R.id.tv_edit_id);
        iconView = findViewById(R.id.riv_edit_icon);
        nameText = findViewById(R.id.tv_name);
        genderText = findViewById(R.id.tv_gender);
        birthdayText = findViewById(R.id.tv_birthday);
        signText = findViewById(R.id.tv_sign);
        locationText = findViewById(R.id.tv_location);
        languageText = findViewById(R.id.tv_language);
        feelingText = findViewById(R.id.tv_feeling);
        workText = findViewById(R.id.tv_work);
        findViewById(R.id.rl_edit_icon).setOnClickListener(this);
        findViewById(R.id.rl_edit_name).setOnClickListener(this);
        findViewById(R.id.rl_edit_birthday).setOnClickListener(this);
        findViewById(R.id.rl_edit_mood).setOnClickListener(this);
        findViewById(R.id.rl_edit_location).setOnClickListener(this);
        findViewById(R.id.rl_edit_language).setOnClickListener(this);
        findViewById(R.id.rl_edit_work).setOnClickListener(this);
        findViewById(R.id.rl_edit_feeling).setOnClickListener(this);
    }

    private void initData() {
        viewModel = obtainViewModel(this);
        viewModel.detail.observe(this, new Observer<MyInfoDetailModel>() {
            @Override
            public void onChanged(@Nullable MyInfoDetailModel model) {
                // Derived from gender before any view is filled, so both the initial avatar load
                // and later reloads in updateProfile use it.
                placeholderColor = GenderUtils.getAvatarPlaceholder(String.valueOf(model.getData().getUinfo().gender));
                idText.setText(model.getData().getUinfo().uid);
                nameText.setText(model.getData().getUinfo().nick);
                birthdayText.setText(model.getData().getDetail().getBirthday());
                // Only the string "1" picks the male label; any other gender value, including
                // empty, shows female.
                genderText.setText("1".equals(model.getData().getUinfo().gender) ? R.string.male : R.string.female);
                Glide.with(EditProfileActivity.this).load(model.getData().getUinfo().avatar).apply(new RequestOptions().placeholder(placeholderColor)
                        .error(placeholderColor).dontAnimate()).into(iconView);
                // Each optional field below follows one pattern: empty shows a prompt string in
                // text_nick_name color and bold, otherwise the value in c_b1b1b1 color and normal
                // weight.
                if (TextUtils.isEmpty(model.getData().getDetail().getSign())) {
                    signText.setText(R.string.edit_wood_input);
                    signText.setTextColor(getResources().getColor(R.color.text_nick_name));
                    signText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    signText.setText(model.getData().getDetail().getSign());
                    signText.setTextColor(getResources().getColor(R.color.c_b1b1b1));
                    signText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                if (TextUtils.isEmpty(model.getData().getDetail().getCountry())) {
                    locationText.setText(R.string.edit_location_select);
                    locationText.setTextColor(getResources().getColor(R.color.text_nick_name));
                    locationText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    // The stored country value is turned into a display name before it is shown.
                    String country = NameLookup.getCountryName(EditProfileActivity.this, model.getData().getDetail().getCountry());
                    locationText.setText(country);
                    locationText.setTextColor(getResources().getColor(R.color.c_b1b1b1));
                    locationText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                if (TextUtils.isEmpty(model.getData().getDetail().getLanguage())) {
                    languageText.setText(R.string.edit_language_select);
                    languageText.setTextColor(getResources().getColor(R.color.text_nick_name));
                    languageText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    String language = NameLookup.getLanguageName(EditProfileActivity.this, model.getData().getDetail().getLanguage());
                    languageText.setText(language);
                    currentLanguage = language;
                    languageText.setTextColor(getResources().getColor(R.color.c_b1b1b1));
                    languageText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                if (TextUtils.isEmpty(model.getData().getDetail().getMarry())) {
                    feelingText.setText(R.string.edit_feeling_select);
                    feelingText.setTextColor(getResources().getColor(R.color.text_nick_name));
                    feelingText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    // The marry value is used as a position in R.array.feeling, so "2" selects the
                    // third entry of that array.
                    feelingStatus = Integer.valueOf(model.getData().getDetail().getMarry());
                    String[] marry = EditProfileActivity.this.getResources().getStringArray(R.array.feeling);
                    feelingText.setText(marry[Integer.valueOf(model.getData().getDetail().getMarry())]);
                    feelingText.setTextColor(getResources().getColor(R.color.c_b1b1b1));
                    feelingText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                if (TextUtils.isEmpty(model.getData().getDetail().getWork())) {
                    workText.setText(R.string.edit_work_select);
                    workText.setTextColor(getResources().getColor(R.color.text_nick_name));
                    workText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    workText.setText(model.getData().getDetail().getWork());
                    workText.setTextColor(getResources().getColor(R.color.c_b1b1b1));
                    workText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                // firstLoad is cleared only once the guide popup has shown, so later reloads from
                // onResume do not show it again.
                if (firstLoad) {
                    showAvatarGuide(model);
                }
            }
        });
        // Created once here and then given different extras by each click in onClick.
        editIntent = new Intent(this, EditDetailActivity.class);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Avatar and birthday are handled on this screen; every other row launches editIntent with
        // its own position number and title.
        if (id == R.id.rl_edit_icon) {
            //选择图片
            showAvatarPicker();
        } else if (id == R.id.rl_edit_name) {
            editIntent.putExtra("title", getResources().getString(R.string.edit_name));
            editIntent.putExtra("position", 1);
            // The name shown now is passed trimmed so the editor can start from it.
            editIntent.putExtra("nick", nameText.getText().toString().trim());
            startActivity(editIntent);
        } else if (id == R.id.rl_edit_birthday) {
            showBirthdayPicker();
        } else if (id == R.id.rl_edit_mood) {
            editIntent.putExtra("position", 2);
            editIntent.putExtra("title", getResources().getString(R.string.edit_wood));
            startActivity(editIntent);
        } else if (id == R.id.rl_edit_location) {
            editIntent.putExtra("title", getResources().getString(R.string.edit_location));
            editIntent.putExtra("position", 3);
            startActivity(editIntent);
        } else if (id == R.id.rl_edit_language) {
            editIntent.putExtra("title", getResources().getString(R.string.edit_language));
            editIntent.putExtra("position", 4);
            // Sends the language name shown in the row, or "-1" if none has loaded.
            editIntent.putExtra("currentLanguage", currentLanguage);
            startActivity(editIntent);
        } else if (id == R.id.rl_edit_feeling) {
            editIntent.putExtra("title", getResources().getString(R.string.edit_feeling));
            editIntent.putExtra("position", 5);
            editIntent.putExtra("currentFeeling", feelingStatus);
            startActivity(editIntent);
        } else if (id == R.id.rl_edit_work) {
            editIntent.putExtra("title", getResources().getString(R.string.edit_work));
            editIntent.putExtra("position", 6);
            startActivity(editIntent);
        }
    }

    /**
     * 本部分代码仅供编辑资料页（头像更换）使用
     * */
    protected static final int REQUEST_ALBUM = 272;
    /**
     * Request codes keep onActivityResult able to tell album, camera, crop and permission results
     * apart.
     */
    protected static final int REQUEST_CAMERA = 4353;
    public static final int REQUEST_PERMISSION = 16061;
    /**
     * Set by openCamera and read when REQUEST_CAMERA returns; onSaveInstanceState keeps it across
     * recreation.
     */
    private String cameraPhotoPath;
    /**
     * Remembers which source was asked for so a REQUEST_PERMISSION result can retry the same one.
     */
    private int pendingSource;

    private void showAvatarPicker() {
        // Action sheet with album, camera and cancel; 10000 selects the album path and 10001 the
        // camera path in openImagePicker.
        AlertDialogBuilder.ActionDialogBuilder builder = new AlertDialogBuilder.ActionDialogBuilder(this);
        builder.setFirstItem(R.string.album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picker is started before the dialog is dismissed; both run on the same
                // click.
                openImagePicker(10000);
                dialog.dismiss();
            }
        });

        builder.setSecondItem(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openImagePicker(10001);
                dialog.dismiss();
            }
        });

        builder.setCancelItem(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void openImagePicker(final int source) {
        // Saved before the permission request because a permission result arriving in
        // onActivityResult has no other record of the source.
        pendingSource = source;
        com.zhihu.matisse.PickHelper.requestPermissions(this, REQUEST_PERMISSION,
                new com.zhihu.matisse.PickHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (10000 == source) {
                            // Opens the album for a single image, passing the configured avatar
                            // minimum width as both size arguments.
                            com.zhihu.matisse.PickHelper.openAlbum(EditProfileActivity.this, 1, REQUEST_ALBUM,
                                    UserSessionManager.getInstance().getSessionInitializer().getAppConfig().picUploadMinWidthAvatar,
                                    UserSessionManager.getInstance().getSessionInitializer().getAppConfig().picUploadMinWidthAvatar);
                        } else if (10001 == source) {
                            // The returned path is where the camera writes the photo; it is read
                            // back when REQUEST_CAMERA returns.
                            cameraPhotoPath = com.zhihu.matisse.PickHelper.openCamera(EditProfileActivity.this, REQUEST_CAMERA);
                        }
                    }
                    // A denied permission does nothing; no picker opens and no message is shown.
                    @Override
                    public void onDenied() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results chain into one another: album or camera lead to cropImage, whose UCrop result
        // leads to upload and updateProfile.
        switch (requestCode) {
            case REQUEST_ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    List<String> pathList = Matisse.obtainPathResult(data);
                    // The URI list must be non-empty and the path list the same size; only the
                    // first path is cropped, matching the single-image album request.
                    if (null != mSelected && mSelected.size() > 0) {
                        if (null != pathList && pathList.size() == mSelected.size()) {
                            String path = pathList.get(0);
                            cropImage(path);
                        }
                    }
                }
                break;
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // Uses the path saved when the camera was opened, or the one restored from
                    // saved state.
                    String path = cameraPhotoPath;
                    cropImage(path);
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);
                    // Turns the output URI's path into a plain file path for the uploader.
                    String cropPath = new File(resultUri.getPath()).toString();
                    OssUploader2.getInstance().upload(this, cropPath, "avatar", new OssUploadListener() {
                        @Override
                        public void onSuccess(String bucketPrivate, String url, String url600) {
                            // Only the main URL is saved as the avatar; url600 and bucketPrivate
                            // go unused.
                            updateProfile(1, url);
                        }

                        @Override
                        public void onFailure(String errorCode, String msg) {
                            // An empty error code falls back to the no-network message; otherwise
                            // the code itself is shown.
                            ToastUtils.show(EditProfileActivity.this,
                                    TextUtils.isEmpty(errorCode) ? getString(R.string.no_net) : errorCode);
                        }

                        @Override
                        public void onProgress(float progress, String url) {
                        }
                    });
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    // A cancelled crop matches neither branch and is ignored silently.
                    Toast.makeText(this, R.string.pl_libcenter_crop_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSION:
                // Retries the source chosen before the permission request; it only goes on to the
                // picker through onGranted.
                openImagePicker(pendingSource);
                break;
        }
    }

    //图片裁剪
    private void cropImage(String path) {
        // Each crop writes a new file named by the current time in milliseconds in the public DCIM
        // directory, so earlier crops are not overwritten.
        File pictureDir2Environment = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Uri destinationUri = Uri.fromFile(new File(pictureDir2Environment, System.currentTimeMillis() + ".jpg"));
        // The crop is locked to a 1:1 ratio and capped at 1000 by 1000 pixels; the result comes
        // back with UCrop.REQUEST_CROP.
        UCrop.of(Uri.fromFile(new File(path)), destinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(1000, 1000)
                .start(this);
    }

    /**
     * 生日选择
     */
    private void showBirthdayPicker() {
        // Defaults to now; if the shown birthday parses as yyyy-MM-dd the picker opens on it
        // instead, so an empty or prompt text opens on today.
        Calendar selectedCalendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The earliest selectable day is the first of 1900 (month index 0); endDate stays at now,
        // so future dates cannot be picked.
        startDate.set(1900, 0, 1);
        String birthdayStr = birthdayText.getText().toString().trim();
        Date date = DateUtil.parse(birthdayStr, "yyyy-MM-dd");
        if (date != null) {
            selectedCalendar.setTime(date);
        }
        timePicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar chooseCalendar = Calendar.getInstance();
                Calendar currentCalendar = Calendar.getInstance();
                chooseCalendar.setTime(date);
                // The age check compares years, then month and day within the 18th year.
                int years = currentCalendar.get(Calendar.YEAR) - chooseCalendar.get(Calendar.YEAR);
                // MONTH is zero-based and month times 100 plus day never collides because a day is
                // at most 31. With years equal to 18, today at month index 2 day 10 gives 210 and
                // a birthday at month index 2 day 15 gives 215; 210 < 215, so the birthday is
                // rejected.
                if (years < 18 || (years == 18
                        && currentCalendar.get(Calendar.MONTH) * 100 + currentCalendar.get(Calendar.DAY_OF_MONTH)
                        < chooseCalendar.get(Calendar.MONTH) * 100 + chooseCalendar.get(Calendar.DAY_OF_MONTH))) {
                    ToastUtils.show(EditProfileActivity.this, R.string.birthday_18);
                } else {
                    // Type 4 marks a birthday update; the formatted string is both sent and shown
                    // on success.
                    updateProfile(4, formatDate(date));
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getResources().getString(R.string.cancel)).setSubmitText(getResources().getString(R.string.confirm))
                .setContentTextSize(18).setTitleSize(20).setTitleText("").setOutSideCancelable(false).isCyclic(false).setDividerColor(Color.parseColor("#F5F5F5")).setSubmitColor(Color.parseColor("#f4521e"))
                .setCancelColor(Color.parseColor("#333333")).setTitleBgColor(0xFFF5F5F5)
                .setBgColor(-1).setDate(selectedCalendar).setRangDate(startDate, endDate).setLabel("", "", "", "时", "分",
                "秒").isCenterLabel(false)
                .isDialog(true).build();
        // Turns the picker dialog into a full-width bottom sheet with a slide animation and a
        // light dim.
        Dialog mDialog = timePicker.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        timePicker.show();

    }

    private String formatDate(Date date) {
        // Uses the same pattern that showBirthdayPicker parses, so a saved birthday reopens in the
        // picker on that day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    //更新资料接口
    private void updateProfile(final int type, final String url) {
        // type selects what is updated: 1 is an avatar URL and 4 a birthday string, and url
        // carries the value for both.
        ProfileEditManager.getInstance().editProfile(this, type, url, new ResultListener<EditProfileModel>() {
            @Override
            public void onSuccess(String path, EditProfileModel model) {
                switch (type) {
                    case 1:
                        //头像
                        Glide.with(EditProfileActivity.this).load(url).apply(new RequestOptions().placeholder(placeholderColor)
                                .error(placeholderColor).dontAnimate()).into(iconView);
                        // Posted on the session handler, not mainHandler, so onDestroy does not
                        // remove it and it still runs one second later if this screen closes.
                        UserSessionManager.getInstance().getHandler().postDelayed(new ClearTaskRunnable(), 1000);
                        break;
                    // The birthday row is updated directly here; the next onResume reload will
                    // refill it from the server as well.
                    case 4:
                        //生日
                        birthdayText.setText(url);
                        break;
                    default:
                        break;
                }
                // Sent after any successful update, including types with no case in the switch, so
                // other screens listening on update_userinfo can refresh.
                LiveEventBus.getInstance().channel("update_userinfo", UpdateUserInfoEvent.class).setValue
                        (new UpdateUserInfoEvent(true));
                ToastUtils.show(EditProfileActivity.this, R.string.set_success);
            }

            @Override
            public void onError(String path, String code, String msg) {
                // Shows the server message only; code is not shown.
                ToastUtils.show(EditProfileActivity.this, msg);
            }
        });
    }

    public static EditDetailViewModel obtainViewModel(FragmentActivity fragmentActivity) {
        // ViewModelProviders scopes the ViewModel to the activity, so the same instance and its
        // detail LiveData survive configuration changes.
        return ViewModelProviders.of(fragmentActivity).get(EditDetailViewModel.class);
    }

    /**
     * Static so the delayed task keeps no reference to the activity after it is closed.
     */
    private static class ClearTaskRunnable implements Runnable {

        @Override
        public void run() {
            // Passes null to clear on the shared CallbackRegistry.
            CallbackRegistry.getInstance().clear(null);
        }
    }

    private void showAvatarGuide(MyInfoDetailModel model) {
        // The guide is scheduled only when avatarck is not 1; otherwise nothing is posted and
        // firstLoad stays true.
        if (1 != model.getData().getUinfo().avatarck) {
            // The 400 ms delay runs on mainHandler, so onDestroy can still cancel it before it
            // fires.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CenterTipsPopWindow(EditProfileActivity.this, 2, new CenterTipsPopWindow
                            .OnTipsConfirmListener() {
                        @Override
                        public void onConfirm() {
                            showAvatarPicker();
                        }
                    }).showAsDropDown(iconView, -200, 0);
                    firstLoad = false;
                }
            }, 400);
        }
    }

}
