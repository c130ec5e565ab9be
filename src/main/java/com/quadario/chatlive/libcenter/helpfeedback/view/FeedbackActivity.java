package com.quadario.chatlive.libcenter.helpfeedback.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.quadario.chatlive.biz2.model.personalcenter.feedback.FeedbackModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.helpfeedback.model.FeedbackImage;
import com.quadario.chatlive.libcenter.helpfeedback.viewmodel.FeedbackViewModel;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.FileUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.liboss.OssUploadListener;
import com.quadario.liboss.OssUploader2;
import com.quadario.libuikit.BaseActivity;
import com.quadario.libuikit.dialog.AlertDialogBuilder;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult switches on; 0x03eb, used for the picture browser, is
     * handled there as a literal.
     */
    protected static final int REQUEST_CODE_CHOOSE_IMAGE = 0x110;
    protected static final int REQUEST_CODE_CAMERA = 0x1101;

    public static final int REQUEST_CODE_PERMISSION = 0x3EBD;
    public static final int COLUMN_COUNT = 4;

    TextView commitButton;
    EditText feedbackInput;
    TextView inputCount;
    TextView picCount;
    LinearLayout picContainer;
    ImageView addPicButton;
    EditText emailInput;
    public static ArrayList<String> selectedPhotos;

    /**
     * Rebuilt on each commit that has photos; upload callbacks match their entry here by
     * uploadKey.
     */
    ArrayList<FeedbackImage> uploadItems = new ArrayList<>(10);

    /**
     * Holds 10000 (album) or 10001 (camera) so the picker can be reopened when the permission
     * result arrives.
     */
    private int pendingSource;
    FeedbackViewModel viewModel;
    private String cameraPhotoPath;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putString("cameraPhotoPath", cameraPhotoPath);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera app may outlive this screen; the photo's path comes back with its state.
            cameraPhotoPath = savedInstanceState.getString("cameraPhotoPath");
        }
        setContentView(R.layout.pl_libcenter_activity_feedback);
        setToolbarTitle(getResources().getString(R.string.feed_back));
        viewModel = obtainViewModel(this);
        initViews();
        observeFeedback();
        addInputWatcher();
        // Because the field is static, this new empty list replaces any list left by an earlier
        // instance.
        selectedPhotos = new ArrayList<>();
    }

    private void initViews() {
        commitButton = getRightTextView();
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setTextColor(getResources().getColor(R.color.c_common_appcolor));
        commitButton.setText(R.string.commit);
        commitButton.setOnClickListener(this);
        feedbackInput = findViewById(R.id.et_feed_input);
        inputCount = findViewById(R.id.tv_input_count);
        picCount = findViewById(R.id.feed_pic_count);
        picContainer = findViewById(R.id.ll_feed_pics);
        addPicButton = findViewById(R.id.iv_feed_add_pic);
        emailInput = findViewById(R.id.et_feed_email_input);
        addPicButton.setOnClickListener(this);
    }

    private void observeFeedback() {
        viewModel.feedbackResult.observe(this, new Observer<FeedbackModel>() {
            @Override
            public void onChanged(@Nullable FeedbackModel feedbackModel) {
                handleResult(feedbackModel);
            }

            public void handleResult(@Nullable FeedbackModel model) {
                // Success needs a non-null model, errCode 0 and isData(); any other result shows
                // errMsg, or the no_service text when errMsg is empty.
                if (model != null && model.errCode == 0 && model.isData()) {
                    ToastUtils.showToast(FeedbackActivity.this, getResources().getString(R.string.commit_success));
                    finish();
                } else {
                    ToastUtils.showToast(FeedbackActivity.this, TextUtils.isEmpty(model.errMsg) ? getResources().getString(R.string.no_service) : model.errMsg);
                }
            }
        });
    }

    private void addInputWatcher() {
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is only refreshed while the text is 400 characters or fewer, so past
                // that it keeps its last value.
                if (s.length() <= 400) {
                    inputCount.setText(s.length() + "/400");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This is the toolbar's right-hand text view set up in initViews. With photos selected,
        // submission is deferred to the upload callbacks; without photos it happens straight away.
        if (id == R.id.app_common_tv_toolbar_subtitle) {
            if (selectedPhotos.size() > 0 && selectedPhotos != null) {
                uploadAllPics();
            } else {
                submitFeedback();

            }
        } else if (id == R.id.iv_feed_add_pic) {
            showPickerDialog();
        }
    }

    private void submitFeedback() {
        String input = feedbackInput.getText().toString().trim();
        // Empty or whitespace-only text stops here with a toast, whether called from the commit
        // button or after uploads finish.
        if (!TextUtils.isEmpty(input)) {
            StringBuilder picUrl = new StringBuilder();
            // Only STATUS_SUCCESS items contribute. With two successes "a" and "b" the builder
            // holds "a,b,", and the substring drops the trailing comma to give "a,b"; failed
            // uploads are left out.
            for (int i = 0; i < uploadItems.size(); i++) {
                if (uploadItems.get(i).status == FeedbackImage.STATUS_SUCCESS) {
                    picUrl.append(uploadItems.get(i).remoteUrl + ",");
                }
            }
            String photoUrl = picUrl.length() > 0 ? picUrl.toString().substring(0, picUrl.length() - 1) : "";
            String email = emailInput.getText().toString().trim();
            // Email is optional; when given it must match the pattern, otherwise a toast is shown
            // and nothing is submitted.
            if (!TextUtils.isEmpty(email)) {
                String patternEmail = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
                if (Pattern.matches(patternEmail, email)) {
                    viewModel.submitFeedback(input, emailInput.getText().toString().trim(), photoUrl);
                } else {
                    ToastUtils.showToast(this, getResources().getString(R.string.feed_add_email_not));
                }
            } else {
                viewModel.submitFeedback(input, emailInput.getText().toString().trim(), photoUrl);
            }
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.feed_add_empty));
        }
    }

    private void uploadAllPics() {
        // Clearing first means a second commit starts fresh uploads for every selected photo
        // rather than reusing earlier results.
        uploadItems.clear();
        for (String picString : selectedPhotos) {
            Log.e("uploadAllPics", "uploadAllPics11: " + picString );
            String local = picString.substring(7);
            Log.e("uploadAllPics", "uploadAllPics22: " + local );
            // The key is the current time in milliseconds, the entry's index and the file suffix, so
            // photos started in the same millisecond differ. Upload callbacks find their entry by it.
            FeedbackImage feedImage = new FeedbackImage(local, 0, System.currentTimeMillis() + "_" + uploadItems.size() + FileUtils.getFileSuffix(local));
            uploadItems.add(feedImage);
            uploadImage(feedImage);
        }
    }


    /**
     * Rebuilds the whole grid from selectedPhotos on each change. A new horizontal row starts
     * whenever i is a multiple of COLUMN_COUNT, so 5 photos give a row of 4 and a row of 1.
     */
    private void refreshPicList() {
        picContainer.removeAllViews();
        LinearLayout container = null;
        for (int i = 0; i < selectedPhotos.size(); i++) {
            if (i % COLUMN_COUNT == 0) {
                container = new LinearLayout(this);
                container.setOrientation(LinearLayout.HORIZONTAL);
                picContainer.addView(container);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the very first picture gets the dp_11 left margin; every other one, including
            // the first of each later row, gets dp_6.
            if (i == 0) {
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_11);
            } else {
                layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_6);
            }
            View inflate = getLayoutInflater().inflate(R.layout.pl_libcenter_feedback_image_item, null);
            inflate.setLayoutParams(layoutParams);
            ImageView imageView = inflate.findViewById(R.id.iv_feedback_image);
            loadImage(imageView, selectedPhotos.get(i));
            // A fresh local per pass gives each listener its own index; because a delete rebuilds
            // the grid, the indexes always match the current list.
            int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The browser's result comes back under 0x03eb and replaces selectedPhotos
                    // with its "feedPhoto" list.
                    AppRouter.openPictureBrowserForResult("", selectedPhotos, position,3, FeedbackActivity.this, 0x03eb);
                }
            });
            ImageView delButton = inflate.findViewById(R.id.iv_feedback_image_del);
            delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPhotos.remove(position);
                    refreshPicList();
                }
            });

            container.addView(inflate);
        }
        // Shows the photo count out of 4.
        picCount.setText(selectedPhotos.size() + "/" + 4);
    }

    private void loadImage(ImageView imageView, String url) {
        Glide.with(this).load(url).into(imageView);
    }

    private void showPickerDialog() {
        AlertDialogBuilder.ActionDialogBuilder builder = new AlertDialogBuilder.ActionDialogBuilder(this);
        builder.setTopButton(R.string.album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startPicker(10000);
                dialog.dismiss();
            }
        });
        builder.setMiddleButton(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startPicker(10001);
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

    /**
     * Runs after permissions are granted. The album returns a list of paths, while the camera call
     * returns the path of the photo it will write, which is kept for the REQUEST_CODE_CAMERA
     * result.
     */
    private void startPicker(final int source) {
        pendingSource = source;
        com.zhihu.matisse.PickHelper.requestPermissions(this, REQUEST_CODE_PERMISSION, new com.zhihu.matisse.PickHelper.PermissionCallback() {
            @Override
            public void onGranted() {

                if (10000 == source) {
                    com.zhihu.matisse.PickHelper.openAlbum(FeedbackActivity.this, 1, REQUEST_CODE_CHOOSE_IMAGE);
                } else if (10001 == source) {
                    cameraPhotoPath = com.zhihu.matisse.PickHelper.openCamera(FeedbackActivity.this, REQUEST_CODE_CAMERA);
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_IMAGE:
                if (resultCode == RESULT_OK) {
                    List<Uri> uriList = Matisse.obtainResult(data);
                    List<String> pathList = Matisse.obtainPathResult(data);
                    // The URI and path lists must both be non-empty and the same size, and only
                    // the first path is added.
                    if (uriList != null && uriList.size() > 0 && pathList != null && pathList.size() == uriList.size()) {
                        selectedPhotos.add("file://" + pathList.get(0));
                        refreshPicList();
                    }
                }
                break;
            case REQUEST_CODE_CAMERA:
                if (resultCode == RESULT_OK) {
                    // Uses the path stored by startPicker, or restored from saved state if the
                    // screen was recreated while the camera was open.
                    selectedPhotos.add("file://" + cameraPhotoPath);
                    refreshPicList();
                }
                break;
            case REQUEST_CODE_PERMISSION:
                // A result under the permission code retries the picker for the source stored in
                // pendingSource.
                startPicker(pendingSource);
                break;
            case 0x03eb:
                // A missing intent or extra leaves the current selection unchanged.
                ArrayList<String> feedPhoto = data != null ? data.getStringArrayListExtra("feedPhoto") : null;
                if (feedPhoto != null) {
                    selectedPhotos = feedPhoto;
                    refreshPicList();
                }
                break;
        }
    }


    // Uploads one picture; the feedback is submitted once every picture has finished.
    private void uploadImage(final FeedbackImage item) {
        OssUploader2.getInstance().upload(this, item.localPath, item.uploadKey, new OssUploadListener() {
            @Override
            public void onSuccess(String clientResultUrl, String url, String uploadId) {
                for (int i = 0; i < uploadItems.size(); i++) {
                    // uploadId is compared with the key this item was uploaded under, so only that
                    // item is updated.
                    if (uploadItems.get(i).uploadKey.equals(uploadId)) {
                        uploadItems.get(i).progress = 1;
                        uploadItems.get(i).status = FeedbackImage.STATUS_SUCCESS;
                        uploadItems.get(i).remoteUrl = url;
                        uploadItems.get(i).finished = true;

                    }
                }
                int finished = 0;
                for (int i = 0; i < uploadItems.size(); i++) {
                    if (uploadItems.get(i).finished) {
                        finished++;
                    }
                    // Checked inside the loop, but the count can only equal the size on the last
                    // pass, when every item has finished.
                    if (finished == uploadItems.size()) {
                        submitFeedback();
                        return;
                    }
                }
            }

            @Override
            public void onFailure(String url, String uploadId) {
                for (int i = 0; i < uploadItems.size(); i++) {
                    if (uploadItems.get(i).uploadKey.equals(uploadId)) {
                        uploadItems.get(i).progress = 0;
                        uploadItems.get(i).status = FeedbackImage.STATUS_FAILED;
                        uploadItems.get(i).finished = true;
                    }
                }
                int finished = 0;
                for (int i = 0; i < uploadItems.size(); i++) {
                    if (uploadItems.get(i).finished) {
                        finished++;
                    }
                    if (finished == uploadItems.size()) {
                        submitFeedback();
                        return;
                    }
                }
            }

            @Override
            public void onProgress(float progress, String key) {
            }
        });
    }

    /**
     * ViewModelProviders ties the view model to this activity, so it is the same instance across
     * configuration changes.
     */
    private FeedbackViewModel obtainViewModel(FragmentActivity activity) {
        FeedbackViewModel horizontalViewModel = ViewModelProviders.of(activity).get(FeedbackViewModel.class);
        return horizontalViewModel;
    }

}
