/*
 * Lets the user write a text post with up to nine images or a single trimmed video, uploads the
 * media, and then sends the post through PublishDynamicViewModel. Media come back from the album
 * picker, the camera or the trim screen through onActivityResult and are stored in publishList,
 * which DynamicPublishAdapter shows in a horizontal RecyclerView. Upload callbacks find their item
 * by tag and update its status and fraction. Image callbacks and video-file callbacks end in
 * publishDynamic, which sends only once every item is SUCCESS, so the last upload to finish
 * triggers the post. The publish button is enabled while there is valid text or at least one item,
 * and leaving with content asks for confirmation first.
 */
package com.quadario.main.discover.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.quadario.chatlive.biz2.model.discover.PublishInfo;
import com.quadario.chatlive.biz2.model.discover.event.PublishDynamicEvent;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.chatlive.emoji.news.EmojiListener;
import com.quadario.chatlive.emoji.news.EmojiSpanFactory;
import com.quadario.chatlive.emoji.news.FaceEmojiLayout;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.FileUtils;
import com.quadario.chatlive.util.ClickUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.chatlive.util.InputMethodUtils;
import com.quadario.chatlive.util.KeyboardUtils;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.liboss.OssUploader2;
import com.quadario.liboss.OssUploadListener;
import com.quadario.libuikit.BaseActivity;
import com.quadario.libvideo.VideoUploadListener;
import com.quadario.libvideo.VideoUploader;
import com.quadario.libvideo.frame.CacheUtils;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DynamicPublishAdapter;
import com.quadario.main.discover.viewmodel.PublishDynamicViewModel;
import com.quadario.libuikit.dialog.AlertDialogBuilder;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Registered under this route path so it can be opened through the router, while start() opens it
 * directly and passes the album flag.
 */
@Route(path = "/both_live_main/dynamic_publish_activity")
public class DynamicPublishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for the AppLogger line that records the three paths returned by the trim screen.
     */
    private String logTag = "DynamicPublishActivity";

    /**
     * The intent is sent only when ClickUtils.isValidClick returns true, so rejected taps start
     * nothing. The flag is read back in onCreate, where true opens the album picker at once.
     */
    public static void start(Context context, boolean openAlbum) {
        if (ClickUtils.isValidClick()) {
            Intent intent = new Intent(context, DynamicPublishActivity.class);
            intent.putExtra(ARG_OPEN_ALBUM, openAlbum);
            context.startActivity(intent);
        }
    }

    // Constants
    public static final int MAX_SELECT_COUNT = 9;
    /**
     * The album, camera and trim-screen request codes, together with REQUEST_STORAGE_PERMISSION,
     * are matched by value in onActivityResult, so all four must stay distinct.
     */
    protected static final int REQUEST_ALBUM = 0x110;
    protected static final int REQUEST_CAMERA = 0x1101;
    protected static final int REQUEST_EDIT_VIDEO = 0x1102;
    /**
     * Text longer than this is not cut off; afterTextChanged only sets hasValidText to false,
     * which may leave the button disabled.
     */
    protected int maxTextLength = 1000;

    // Request codes
    public static final int REQUEST_STORAGE_PERMISSION = 0x3EBD;

    // Resource
    private EditText contentEdit;
    private ImageView emojiButton;
    private ImageView albumButton;
    private ImageView cameraButton;
    private TextView publishButton;
    private RecyclerView recyclerView;
    /**
     * The emoji panel is hidden in initEmojiLayout and toggled by the emoji button.
     */
    private FaceEmojiLayout emojiLayout;

    /**
     * Built in onCreate over publishList, and every change to that list below is followed by a
     * notify call on it.
     */
    private DynamicPublishAdapter adapter;
    /**
     * Set by openPicker when the camera opens, read back by addCameraPhoto, and kept across
     * recreation by onSaveInstanceState.
     */
    private String cameraPhotoPath;
    /**
     * The last full text seen by the TextWatcher.
     */
    private String contentText;
    /**
     * The media items of the post. They are shared by the adapter, the upload callbacks and
     * publishDynamic. The 10 is only an initial capacity; the count limit is MAX_SELECT_COUNT,
     * checked in openPicker.
     */
    ArrayList<PublishInfo> publishList = new ArrayList<>(10);
    /**
     * True when the trimmed text is non-empty and the untrimmed length is at most maxTextLength.
     */
    protected boolean hasValidText = false;

    /**
     * Index of the first item added by the latest pick, used by submitPublish to scroll to it. For
     * example, with 4 items and a pick of 2 more, it is 4.
     */
    private int newItemStart;
    /**
     * Remembers which picker was asked for, so that the REQUEST_STORAGE_PERMISSION result can
     * reopen the same one.
     */
    private int pendingPickType;

    private static final String ARG_OPEN_ALBUM = "arg_openalbum";

    private boolean openAlbumOnCreate = false;
    /**
     * Whether the emoji panel is meant to be showing. It is flipped by the emoji button and
     * cleared by a click on the text box.
     */
    private boolean emojiShown = false;

    /**
     * keyboardEnable lets the layout move with the soft keyboard. Focus goes to the text box only
     * when it has been looked up and the emoji panel is not meant to be open, so the keyboard is
     * not pulled up over the panel.
     */
    @Override
    public void initImmersionBar() {
        //沉浸式相关设置
        immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(titleBarView).keyboardEnable(true, 20).statusBarDarkFont(true, 0.2f).init();
        if(contentEdit != null && !emojiShown){
            contentEdit.requestFocus();
            contentEdit.setFocusable(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ALBUM:
                if (resultCode == RESULT_OK) {
                    addPickedMedia(data);
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                // This runs whatever the result code is; openPicker asks for permission again
                // before it opens anything.
                openPicker(pendingPickType);
                break;
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    addCameraPhoto();
                }
                break;
            case REQUEST_EDIT_VIDEO:
                if (resultCode == RESULT_OK && data != null) {
                    // The raw path is stored on the item so that the edit button can trim again
                    // from the untrimmed file.
                    String rawVideoPath = data.getStringExtra("raw_file_path");
                    String editVideoPath = data.getStringExtra("edit_file_path");
                    String videoCoverPath = data.getStringExtra("cover_file_path");
                    AppLogger.log(logTag, "rawVideoPath: %S, editVideoPath: %S. videoCoverPath: %S", rawVideoPath, editVideoPath, videoCoverPath);
                    // addVideo replaces the whole list with the one trimmed video.
                    addVideo(rawVideoPath, videoCoverPath, editVideoPath);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the emoji panel is up, the keyboard is hidden 50 ms after resume so that it does not
        // cover the panel.
        if (emojiLayout.getVisibility() == View.VISIBLE || emojiShown) {
            emojiLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.hideKeyboard(contentEdit);
                }
            }, 50);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(contentEdit);
    }

    /**
     * The photo is only added to the list here; its upload starts when submitPublish finds it in
     * the NONE state. newItemStart is taken before the add, so it points at the new item.
     */
    private void addCameraPhoto() {
        // The tag is the current time in milliseconds followed by FileUtils.getFileName of the
        // path. Upload callbacks use it to find this item.
        PublishInfo info = new PublishInfo(cameraPhotoPath, 0, System.currentTimeMillis() + FileUtils.getFileName(cameraPhotoPath));
        newItemStart = publishList.size();
        publishList.add(info);
        adapter.notifyDataSetChanged();

        updatePublishButton();
    }

    //上传图片
    private void submitPublish() {
        // With no media, the call goes straight to publishDynamic. There isAllUploaded is true for
        // an empty list, so the text is sent with an empty JSON image array and an empty video
        // path.
        showLoading();
        if (publishList.size() == 0) {
            publishDynamic();
        } else {
            // This returns only when every item is LOADING; a mix of loading and finished items
            // goes on to the next steps.
            if (isAllUploading()) {
                ToastUtils.show(this, "pic upload first");
                return;
            }

            if (publishList.size() != 0) {
                // Any FAIL item blocks the send until the user retries it from the item's error
                // view.
                if (hasUploadFailed()) {
                    hideLoading();
                    ToastUtils.show(this, "pic upload first");
                    return;
                }
            }
            //单个视频是走另外一套上传流程
            if (publishList.size() == 1 && publishList.get(0).isVideoType()) {
                // The video path first uploads the cover and then the video file; see
                // prepareVideoUpload.
                prepareVideoUpload(publishList.get(0));
                return;
            }

            // Only items still in NONE are started, so submitting again does not re-upload items
            // that are LOADING or already SUCCESS.
            for (int i = 0, size = publishList.size(); i < size; i++) {
                if (publishList.get(i).status == PublishInfo.NONE) {
                    uploadImage(publishList.get(i));
                }
            }
            // With every item already uploaded (the server refused the last try) this sends again.
            publishDynamic();
            if (this.newItemStart >= 3 && this.newItemStart != publishList.size()) {
                //newItemStart < 3 说明新增的item在可视范围
                //newItemStart == publishList.size() 说明没有新增的item

                recyclerView.smoothScrollToPosition(this.newItemStart);
            }
        }
    }

    // Uploads one image to OSS and keeps its list item's state in sync
    private void uploadImage(PublishInfo info) {
        // Callbacks look up items by tag instead of keeping an index, because deleting an item
        // shifts the indices while uploads are running. After an item is deleted, its callbacks
        // match nothing.
        OssUploader2.getInstance().upload(this, info.url, info.tag, new OssUploadListener() {
            @Override
            public void onProgress(float fraction, String tag) {
                for (int i = 0, size = publishList.size(); i < size; i++) {
                    if (publishList.get(i).tag.equals(info.tag)) {
                        publishList.get(i).fraction = fraction;
                        publishList.get(i).status = PublishInfo.LOADING;
                        adapter.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onSuccess(String httpPath, String ossPath, String tag) {
                for (int i = 0, size = publishList.size(); i < size; i++) {
                    if (publishList.get(i).tag.equals(tag)) {
                        publishList.get(i).fraction = 1.0f;
                        publishList.get(i).status = PublishInfo.SUCCESS;
                        publishList.get(i).ossPath = ossPath;
                        adapter.notifyItemChanged(i);
                    }
                }
                // Every success calls publishDynamic, but only the last one finds all items
                // SUCCESS. For example, with three images the first two calls do nothing and the
                // third sends the post.
                publishDynamic();
            }

            @Override
            public void onFailure(String msg, String tag) {
                for (int i = 0, size = publishList.size(); i < size; i++) {
                    if (publishList.get(i).tag.equals(tag)) {
                        publishList.get(i).fraction = 0;
                        publishList.get(i).status = PublishInfo.FAIL;
                        adapter.notifyItemChanged(i);
                    }
                }
                // publishDynamic sees this FAIL item, so it hides the loading state and shows the
                // send-failed toast.
                publishDynamic();
            }
        });

    }

    /**
     * Sends the post only when no item has failed and every item has succeeded. Otherwise it
     * returns without publishing, for example while uploads are still running, or once the post
     * was discarded.
     */
    private void publishDynamic() {
        // Stops late upload callbacks from posting once the screen is finishing.
        if (isFinishing()) {
            return;
        }
        // A single FAIL item stops the send, even while other items are still uploading.
        if (hasUploadFailed()) {
            hideLoading();
            ToastUtils.show(this, getString(R.string.send_fil));
            return;
        }

        if (isAllUploaded()) {
            showLoading();
            // Each item's ossPath is added in list order; for a video item this is its uploaded
            // cover. With images whose ossPath values are "a" and "b", imgsStr is the JSON array
            // ["a","b"] and videoPath stays empty.
            ArrayList<String> images = new ArrayList<>();
            String videoPath = "";
            if (publishList.size() != 0) {
                for (PublishInfo info : publishList) {
                    images.add(info.ossPath);
                    // The video key comes from the last item that has a non-empty qiniuVideoPath,
                    // which is set only by uploadVideoFile on success.
                    if (!TextUtils.isEmpty(info.qiniuVideoPath)) {
                        videoPath = info.qiniuVideoPath;
                    }
                }
            }
            String imgsStr = GsonUtils.toJson(images);

            String text = contentEdit.getText().toString().trim();

            // The result arrives later through the publishResult observer registered in onCreate.
            viewModel.publishDynamic(contentEdit.getText().toString().trim(), imgsStr, videoPath);
        }
    }

    /**
     * True only when every item is LOADING; it is also true for an empty list, but submitPublish
     * calls it only when the list has items.
     */
    private boolean isAllUploading() {
        boolean allUploading = true;
        for (int i = 0, size = publishList.size(); i < size; i++) {
            if (publishList.get(i).status != PublishInfo.LOADING) {
                allUploading = false;
            }
        }
        return allUploading;
    }

    /**
     * Stops at the first FAIL it finds.
     */
    private boolean hasUploadFailed() {
        boolean hasFailed = false;
        for (int i = 0, size = publishList.size(); i < size; i++) {
            if (publishList.get(i).status == PublishInfo.FAIL) {
                hasFailed = true;
                break;
            }
        }
        return hasFailed;
    }

    /**
     * True for an empty list, which is what lets a text-only post go through publishDynamic.
     */
    private boolean isAllUploaded() {
        boolean allUploaded = true;
        for (int i = 0, size = publishList.size(); i < size; i++) {
            if (publishList.get(i).status != PublishInfo.SUCCESS) {
                allUploaded = false;
            }
        }
        return allUploaded;
    }

    /**
     * Matisse gives the picked Uris and file paths separately. Items are added only when both
     * lists are non-null and non-empty and have the same size; otherwise the pick is ignored.
     */
    private void addPickedMedia(Intent data) {
        List<Uri> list = Matisse.obtainResult(data);
        List<String> pathList = Matisse.obtainPathResult(data);

        this.newItemStart = publishList.size();
        if (list != null && list.size() > 0 && pathList != null && pathList.size() == list.size()) {
            //如果用户选择的是个视频，则只有个视频项
            if (list.size() == 1 && isVideoUri(list.get(0))) {
                // A single video is not added here. It goes to the trim screen, and its item
                // arrives through REQUEST_EDIT_VIDEO and addVideo.
                AppRouter.openTrim(pathList.get(0), this, REQUEST_EDIT_VIDEO);
            } else {
                for (String url : pathList) {
                    PublishInfo info = new PublishInfo(url, 0, System.currentTimeMillis() + FileUtils.getFileName(url));
                    publishList.add(info);
                }
                adapter.notifyDataSetChanged();
                updatePublishButton();
            }
        }
    }

    /**
     * Checks the Uri through the content resolver against each video MimeType and returns true on
     * the first match.
     */
    private boolean isVideoUri(Uri uri) {
        Set<MimeType> types = MimeType.ofVideo();
        for (MimeType mediaType : types) {
            if (mediaType.checkType(this.getContentResolver(), uri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The item's url is the cover path, so the adapter shows the cover. The list is cleared first,
     * so a video always replaces anything picked before, and newItemStart is not updated.
     */
    private void addVideo(String fromPath, String toCover, String localVideoPath) {
        PublishInfo info = new PublishInfo(toCover, 1, System.currentTimeMillis() + FileUtils.getFileName(localVideoPath), localVideoPath, fromPath);
        publishList.clear();
        publishList.add(info);
        adapter.notifyDataSetChanged();
        updatePublishButton();
    }

    private void prepareVideoUpload(PublishInfo info) {
        // A non-empty ossPath means the cover was uploaded in an earlier try, so a retry goes
        // straight to the video file.
        if (!TextUtils.isEmpty(info.ossPath)) {
            uploadVideoFile(info);
        } else
            OssUploader2.getInstance().upload(this, info.url, info.tag, new OssUploadListener() {
                @Override
                public void onProgress(float fraction, String tag) {
                    for (int i = 0, size = publishList.size(); i < size; i++) {
                        if (publishList.get(i).tag.equals(info.tag)) {
                            // The fraction stays at 0 while the cover uploads, so the progress bar
                            // reflects only the video file upload.
                            publishList.get(i).fraction = 0;
                            publishList.get(i).status = PublishInfo.LOADING;
                            adapter.notifyItemChanged(i);
                        }
                    }
                }

                @Override
                public void onSuccess(String httpPath, String ossPath, String tag) {
                    for (int i = 0, size = publishList.size(); i < size; i++) {
                        if (publishList.get(i).tag.equals(tag)) {
                            // The status stays LOADING here; only uploadVideoFile's success marks
                            // the item SUCCESS, so no post is sent between the two uploads.
                            publishList.get(i).ossPath = ossPath;
                            uploadVideoFile(info);
                        }
                    }
                }

                @Override
                public void onFailure(String msg, String tag) {
                    for (int i = 0, size = publishList.size(); i < size; i++) {
                        if (publishList.get(i).tag.equals(tag)) {
                            publishList.get(i).fraction = 0;
                            publishList.get(i).status = PublishInfo.FAIL;
                            adapter.notifyItemChanged(i);
                        }
                    }
                    // The FAIL status makes publishDynamic hide the loading state and report the
                    // failure.
                    publishDynamic();
                }
            });
    }

    private void uploadVideoFile(PublishInfo info) {
        // Uploads the trimmed local file under the item's tag; the key returned on success is what
        // publishDynamic sends as the video path.
        VideoUploader.getInstance().upload(info.tag, this, info.localVideoPath, new VideoUploadListener() {
            @Override
            public void onProgress(double fraction, String tag) {
                for (int i = 0, size = publishList.size(); i < size; i++) {
                    if (publishList.get(i).tag.equals(tag)) {
                        publishList.get(i).fraction = (float) fraction;
                        publishList.get(i).status = PublishInfo.LOADING;
                        adapter.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onSuccess(String fileName, String key, String tag) {
                for (int i = 0, size = publishList.size(); i < size; i++) {
                    if (publishList.get(i).tag.equals(tag)) {
                        publishList.get(i).fraction = 1.0f;
                        publishList.get(i).status = PublishInfo.SUCCESS;
                        publishList.get(i).qiniuVideoPath = key;
                        adapter.notifyItemChanged(i);
                    }
                }

                publishDynamic();
            }

            @Override
            public void onFailure(String fileName, String key, String tag) {
                for (int i = 0, size = publishList.size(); i < size; i++) {
                    if (publishList.get(i).tag.equals(tag)) {
                        // The fraction is left where it was; a retry from the error view resets
                        // the status to NONE.
                        publishList.get(i).status = PublishInfo.FAIL;
                        adapter.notifyItemChanged(i);
                    }
                }
                publishDynamic();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera path is kept here, because the camera result may arrive in a recreated
        // activity.
        outState.putString("cameraPhotoPath", cameraPhotoPath);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera app may outlive this screen; the photo's path comes back with its state.
            cameraPhotoPath = savedInstanceState.getString("cameraPhotoPath");
        }

        setContentView(R.layout.zj_libmain_activity_dynamic_publish);

        // openPicker is called here before the views are looked up; it sets pendingPickType and
        // asks for the permission.
        openAlbumOnCreate = getIntent().getBooleanExtra(ARG_OPEN_ALBUM, false);
        if (openAlbumOnCreate) {
            openPicker(PICKER_TYPE_ALBUM);
        }

        albumButton = findViewById(R.id.iv_album);
        cameraButton = findViewById(R.id.iv_camera);
        emojiButton = findViewById(R.id.iv_emoji);
        contentEdit = findViewById(R.id.ed_msg);
        albumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Items are laid out in one horizontal row, so newItemStart is used to scroll new items
        // into view.
        adapter = new DynamicPublishAdapter(DynamicPublishActivity.this, R.layout.layout_album_publish_image, publishList);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                int id = view.getId();
                if (id == R.id.iv_delete) {
                    // A video item is not removed directly; the dialog removes it, cancels the
                    // video upload and gives focus back to the text box.
                    if (!TextUtils.isEmpty(publishList.get(i).localVideoPath)) {
                        showExitDialog(true);
                    } else {
                        // Removing an image does not stop its upload; its later callbacks simply
                        // find no item with a matching tag.
                        publishList.remove(i);
                        adapter.notifyItemRemoved(i);
                        updatePublishButton();
                    }
                } else if (id == R.id.ll_error) {
                    // The status is reset to NONE before the upload starts again. A video retry
                    // goes through prepareVideoUpload, which skips the cover if it was already
                    // uploaded.
                    publishList.get(i).status = PublishInfo.NONE;
                    adapter.notifyItemChanged(i);
                    PublishInfo info = publishList.get(i);
                    if (!TextUtils.isEmpty(info.localVideoPath)) {
                        prepareVideoUpload(info);
                    } else {
                        uploadImage(info);
                    }
                } else if (id == R.id.iv_edit_video) {
                    // Trimming starts again from the untrimmed file, and the new result replaces
                    // the item through addVideo.
                    AppRouter.openTrim(publishList.get(i).rawVideoPath, DynamicPublishActivity.this, REQUEST_EDIT_VIDEO);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        findViewById(R.id.iv_publish_back).setOnClickListener(this);
        publishButton = findViewById(R.id.tv_dynamic_publish);
        publishButton.setOnClickListener(this);

        emojiLayout = findViewById(R.id.layout_emoji);
        initEmojiLayout();

        //点击editText的时候，在看看键盘在emojiLayout显示时的情况
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch, so it still places the
                // cursor and opens the keyboard.
                emojiLayout.hide();
                contentEdit.requestFocus();
                return false;
            }
        });

        contentEdit.addTextChangedListener(createTextWatcher());

        // The button stays off until the TextWatcher or an added item calls updatePublishButton.
        publishButton.setEnabled(false);

        //监听 发布动态 接口 结果
        viewModel = obtainViewModel(this);
        viewModel.publishResult.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object response) {
                handleResponse((BaseResponse) response);
            }

            public void handleResponse(@Nullable BaseResponse response) {
                hideLoading();
                // On errCode 0, it shows a toast, posts a PublishDynamicEvent(true) on the
                // "publish_dynamic" channel for other observers, and closes the screen. Any other
                // code shows the failure text with errMsg appended, and the screen stays open.
                if (response.errCode == 0) {
                    ToastUtils.show(DynamicPublishActivity.this, getString(R.string.send_suc));
                    LiveEventBus.get().with("publish_dynamic", PublishDynamicEvent.class).setValue(new PublishDynamicEvent(true));
                    finish();
                } else {
                    ToastUtils.show(DynamicPublishActivity.this, getString(R.string.send_fil) + response.errMsg);
                }
            }
        });
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前表情开启中
                if (emojiShown) {
                    // The panel itself was already hidden by the touch listener; this only brings
                    // the icon and the flag back into line.
                    emojiButton.setImageResource(R.drawable.icon_dynamic_publish_face);
                    emojiShown = !emojiShown;
                }
            }
        });
    }

    private void initEmojiLayout() {
        emojiLayout.setonOperationListener(new EmojiListener() {
            @Override
            public void onGifSelected(String s) {

            }

            @Override
            public void onEmojiSelected(int type, String message) {
                if (!TextUtils.isEmpty(message)) {
                    // The emoji span is appended to the end of the text, not inserted at the
                    // cursor.
                    SpannableString spannableString = EmojiSpanFactory.create(DynamicPublishActivity.this, type, message);
                    contentEdit.append(spannableString);
                }
            }

            @Override
            public void onDeleteClick() {
                //表情中删除一个字符
                int selectionStart = contentEdit.getSelectionStart();
                String content = contentEdit.getText().toString();
                String keyWord = "]";
                // The whole-emoji branch runs only when "]" is the last character of the text and
                // the cursor sits right after it and the text holds a "[". It then deletes from the
                // last "[" to the cursor, e.g. "hi[smile]" becomes "hi". In every other case a
                // single character before the cursor is removed. At position 0 nothing happens.
                if (selectionStart > 0) {
                    String subString = content.substring(selectionStart - 1);
                    int pos = content.lastIndexOf("[");
                    if (keyWord.equals(subString) && pos >= 0) {
                        contentEdit.getText().delete(pos, selectionStart);
                    } else {
                        contentEdit.getText().delete(selectionStart - 1, selectionStart);
                    }
                }
            }

            @Override
            public void onBuyClick() {

            }
        });
        // The panel starts hidden, so emojiShown being false at startup matches what is on screen.
        emojiLayout.refresh();
        emojiLayout.hide();
    }

    protected TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // len counts every character of the untrimmed text, including spaces and newlines.
                contentText = s.toString();
                int len = contentText.length();
                if (len > maxTextLength) {
                    String text = len + "/" + maxTextLength;
                    SpannableString spannableString = new SpannableString(text);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                    int end = (len + "").length();
                    spannableString.setSpan(colorSpan, 0, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // Text that is blank, or longer than maxTextLength, does not count as valid. For
                // example, 1001 characters with the limit at 1000 gives false, and so does "   ".
                if (contentText.trim().length() == 0 || len > maxTextLength) {
                    hasValidText = false;
                } else {
                    hasValidText = true;
                }
                updatePublishButton();
            }
        };
    }

    /**
     * Enabled when there is valid text or at least one item, so a post with media but no valid
     * text can still be submitted.
     */
    private void updatePublishButton() {
        if (!hasValidText && publishList.size() <= 0) {
            publishButton.setBackgroundResource(R.drawable.bg_button_dynamic_public);
            publishButton.setEnabled(false);
        } else {
            publishButton.setEnabled(true);
            publishButton.setBackgroundResource(R.drawable.dynamic_public_button_bg_shape);
        }
    }

    private boolean canAddMedia() {
        boolean canAdd = true;
        // The first item is checked because addVideo always leaves a video as the only item in the
        // list.
        if (publishList.size() != 0 && !TextUtils.isEmpty(publishList.get(0).localVideoPath)) {
            canAdd = false;
            ToastUtils.show(this, "You can only post one video when you post it");
        }
        return canAdd;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_camera) {
            if (canAddMedia()) {
                openPicker(PICKER_TYPE_CAMERA);
            }
        } else if (id == R.id.iv_album) {
            if (canAddMedia()) {
                openPicker(PICKER_TYPE_ALBUM);
            }
        } else if (id == R.id.iv_publish_back) {
            onBackPressed();
        } else if (id == R.id.tv_dynamic_publish) {
            // ClickUtils.isValidClick filters out rejected taps, so one tap cannot start
            // submitPublish twice.
            if (ClickUtils.isValidClick()) {
                submitPublish();
            }
        } else if (id == R.id.iv_emoji) {
            if (emojiShown) {
                emojiLayout.hide();
                InputMethodUtils.showKeyboard(this);
                emojiButton.setImageResource(R.drawable.icon_dynamic_publish_face);
            } else {
                // The keyboard is hidden at once and the panel is shown 150 ms later, so the two
                // are not on screen together.
                emojiLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiLayout.show();
                    }
                }, 150);
                InputMethodUtils.hideKeyboard(this);
                emojiButton.setImageResource(R.drawable.icon_keyboard);
            }

            // The flag is flipped after either branch, so it always follows the button's last
            // action.
            emojiShown = !emojiShown;
        }
    }

    /**
     * Distinct values stored in pendingPickType to choose between the album and the camera once
     * permission is granted.
     */
    private static final int PICKER_TYPE_ALBUM = 10000;
    private static final int PICKER_TYPE_CAMERA = 10001;

    public void openPicker(final int pickType) {
        pendingPickType = pickType;
        com.zhihu.matisse.PickHelper.requestPermissions(this, REQUEST_STORAGE_PERMISSION, new com.zhihu.matisse.PickHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // Free slots are MAX_SELECT_COUNT minus the item count; at 0 only the limit toast
                // is shown. For example, 6 items leave 3 slots for the album.
                if (MAX_SELECT_COUNT - publishList.size() == 0) {
                    ToastUtils.show(DynamicPublishActivity.this, getString(R.string.select_photo_limit));
                    return;
                }

                if (PICKER_TYPE_ALBUM == pickType) {
                    // The maximum number of picks is the free slot count. The third argument is 0
                    // once the list has items and 1 when it is empty.
                    com.zhihu.matisse.PickHelper.openAlbum(DynamicPublishActivity.this, MAX_SELECT_COUNT - publishList.size(), publishList.size() > 0 ? 0 : 1, REQUEST_ALBUM, getString(R.string.pick_video_short_errot), getString(R.string.pick_video_long_errot));
                } else if (PICKER_TYPE_CAMERA == pickType) {
                    // The returned path is the file the camera writes to; addCameraPhoto reads it
                    // when REQUEST_CAMERA comes back.
                    cameraPhotoPath = com.zhihu.matisse.PickHelper.openCamera(DynamicPublishActivity.this, REQUEST_CAMERA);
                }
            }

            @Override
            public void onDenied() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The screen closes without asking only when there is no valid text and no media. Blank
        // text counts as no valid text, so it is dropped without a prompt.
        if (!hasValidText && publishList.size() == 0) {
            super.onBackPressed();
        } else {
            showExitDialog(false);
        }
    }

    /**
     * When deleteFirst is true, giving up removes item 0 (the video), cancels VideoUploader and
     * gives focus and the keyboard back to the text box after 50 ms. When it is false, giving up
     * closes the screen.
     */
    private void showExitDialog(final boolean deleteFirst) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.dialog_note);
        builder.setMessage(R.string.tips_dynamic_publish);
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_giveup, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (deleteFirst) {
                    if (publishList.size() != 0) {
                        publishList.remove(0);
                        adapter.notifyDataSetChanged();
                        updatePublishButton();

                        VideoUploader.getInstance().cancel();
                    }
                    contentEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contentEdit.requestFocus();
                            KeyboardUtils.showKeyboard(contentEdit);
                        }
                    }, 50);
                } else {
                    finish();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Assigned in onCreate before any publish can run.
     */
    private PublishDynamicViewModel viewModel;


    public static PublishDynamicViewModel obtainViewModel(FragmentActivity activity) {
        // ViewModelProviders.of scopes the model to the activity, so the same instance and its
        // publishResult survive configuration changes.
        PublishDynamicViewModel viewModel = ViewModelProviders.of(activity).get(PublishDynamicViewModel.class);
        return viewModel;
    }

    @Override
    protected void onDestroy() {
        // Any running video upload is cancelled and CacheUtils.clearCache runs before the activity
        // is torn down.
        VideoUploader.getInstance().cancel();
        CacheUtils.clearCache(this);
        super.onDestroy();
    }
}
