/*
 * Lets the user manage up to six cover photos in a fixed three-column grid. It loads the saved
 * cover paths first. Each empty slot can be filled from the album or the camera: the image is
 * cropped square, uploaded with OssUploader2, and the returned ossPath is written into the first
 * slot that has none. The covers list starts as six slots and is shared with the adapter, so every
 * edit is made on it and then followed by a notify call. Slots can be dragged, and filled ones can
 * be made the cover, viewed or deleted. Save sends the filled ossPaths up to the first empty slot
 * as JSON, and the coverDetail observer handles the reply.
 */
package com.quadario.main.encounter.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.quadario.chatlive.biz2.model.encounter.CoverInfo;
import com.quadario.chatlive.biz2.model.encounter.EncounterCoverListModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.FileUtils;
import com.quadario.chatlive.util.GsonUtils;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.liboss.OssUploadListener;
import com.quadario.liboss.OssUploader2;
import com.quadario.libres.UserResUtils;
import com.quadario.libuikit.BaseActivity;
import com.quadario.libuikit.dialog.AlertDialogBuilder;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;
import com.quadario.main.R;
import com.quadario.main.encounter.view.UploadPicItemDragAndSwipeCallback;
import com.quadario.main.encounter.view.adapter.EditorEncounterCoverAdapter;
import com.quadario.main.encounter.viewmodel.EncounterCoverViewModel;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.PickHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传遇见封面
 */
@Route(path = "/both_live_main/editorcover_activity")
public class EditorCoverActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCancel;
    private TextView tvSave;

    private RecyclerView rvCovers;
    /**
     * Slots shown in the grid, kept at MAX_COVER_COUNT entries. An empty ossPath marks a slot with
     * no uploaded photo, and showFlag marks the cover at index 0.
     */
    private ArrayList<CoverInfo> covers = new ArrayList<>(6);
    /**
     * Holds the no-faces alert built in handleSaveResult, kept so that a new alert is not opened
     * while one is still showing.
     */
    private android.app.AlertDialog loadingDialog;
    private EditorEncounterCoverAdapter coverAdapter;
    private EncounterCoverViewModel viewModel;
    /**
     * Last source passed to pickImage (10000 album, 10001 camera), kept so the pick can be
     * repeated when the REQUEST_MATISSE result comes back.
     */
    private int pendingPickSource;

    /**
     * Request codes for the album picker and the camera; onActivityResult sends both results on to
     * startCrop.
     */
    protected static final int REQUEST_ALBUM = 0x0110;
    protected static final int REQUEST_CAMERA = 0x1101;

    /**
     * Path the camera writes its photo to, as returned by PickHelper.openCamera. It is saved in
     * onSaveInstanceState and restored in onCreate so it is still known when REQUEST_CAMERA
     * returns.
     */
    private String cameraFilePath;

    /**
     * Request code handed to PickHelper.requestPermissions; when it comes back, the pending pick
     * is tried again.
     */
    public static final int REQUEST_MATISSE = 0X3EBD;
    public static final int ERROR_NO_FACES = 2000007;//照片没有人脸
    private static final int MAX_COVER_COUNT = 6;//遇见封面数量
    /**
     * Scale applied to an item while it is being dragged; it is reset to 1 when the drag ends.
     */
    private static final float ITEM_SCALE_PICKED = 0.9f;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results flow from the album or camera into UCrop, then into addCover; only the crop
        // result adds a photo to a slot.
        switch (requestCode) {
            case REQUEST_MATISSE:
                pickImage(pendingPickSource);
                break;
            case REQUEST_ALBUM:
                if (resultCode == RESULT_OK) {
                    // Only the first picked image is used, and only when the Uri and path lists
                    // are non-empty and of equal length.
                    List<Uri> mSelectedTemp = Matisse.obtainResult(data);
                    List<String> pathsTemp = Matisse.obtainPathResult(data);
                    if (mSelectedTemp != null && mSelectedTemp.size() > 0 && pathsTemp != null && pathsTemp.size() == mSelectedTemp.size()) {
                        startCrop(pathsTemp.get(0));
                    }
                }
                break;
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    startCrop(cameraFilePath);
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);
                    File f = new File(resultUri.getPath());
                    String filePath = f.toString();
                    // Builds a new entry from the cropped file, labelled with the current time in
                    // milliseconds followed by the file's extension, and hands it to addCover,
                    // which stores the path and starts the upload.
                    CoverInfo cover = new CoverInfo("", System.currentTimeMillis() + FileUtils.getExtension(filePath), filePath, false);
                    addCover(cover);
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    Toast.makeText(this, R.string.pl_libcenter_crop_error, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Crops the picked image into a new timestamp-named JPEG in the public DCIM folder, locked to
     * a 1:1 ratio and at most 1000 by 1000; the result comes back as UCrop.REQUEST_CROP.
     */
    private void startCrop(String path) {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(directory, Long.toString(System.currentTimeMillis()) + ".jpg");
        Uri destUri = Uri.fromFile(file);
        UCrop.of(Uri.fromFile(new File(path)), destUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(1000, 1000)
                .start(this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFilePath", cameraFilePath);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The camera app may outlive this screen; the photo's path comes back with its state.
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
        }
        setContentView(R.layout.zj_libmain_activity_editor_encounter);
        initViews();
        initData();
    }

    private void initData() {
        // Six empty slots are created before the adapter gets the list, so the grid always shows
        // six cells and code can index positions 0 to 5 before the server reply arrives.
        covers.clear();
        for (int i = 0; i < MAX_COVER_COUNT; i++) {
            covers.add(new CoverInfo("", "", "", false));
        }
        coverAdapter.setNewData(covers);

        viewModel = createViewModel();
        // The cover list reply fills only the ossPaths of the existing slots. A null reply or a
        // nonzero errCode just shows a toast and leaves the placeholders as they are.
        viewModel.coverList.observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleCoverList((EncounterCoverListModel) o);
            }

            public void handleCoverList(@Nullable EncounterCoverListModel response) {
                if (response == null || response.errCode != 0) {
                    ToastUtils.showToast(EditorCoverActivity.this, response == null || TextUtils.isEmpty(response.errMsg) ? getString(R.string.no_net) : response.errMsg);
                    return;
                }
                List<String> data = response.data;
                fillOssPaths(data);
                coverAdapter.notifyDataSetChanged();
            }
        });
        // Handles the reply to the save request sent by loadCover from onClick.
        viewModel.coverDetail.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object object) {
                handleSaveResult((BaseResponse) object);
            }

            public void handleSaveResult(@Nullable BaseResponse response) {
                // The progress shown by showLoading in onClick is hidden first, whatever the
                // outcome.
                hideLoading();
                // The no-faces code opens an alert unless the previous one is still showing, and
                // the screen stays open so the user can change photos.
                if (response != null && response.errCode == ERROR_NO_FACES) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        return;
                    }
                    AlertDialogBuilder builder = new AlertDialogBuilder(EditorCoverActivity.this);
                    builder.setMessage(getResources().getString(R.string.no_faces_in_photo_tip));
                    builder.setPositiveButton(getResources().getString(R.string.reupload_photo), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    loadingDialog = builder.create();
                    loadingDialog.setCancelable(true);
                    loadingDialog.show();

                } else if (response != null && response.errCode == 0) {
                    ToastUtils.showToast(EditorCoverActivity.this, getString(R.string.save_success));
                    // Reads the cached user. When isMaleIntAlt reports false for coverck, the user
                    // is stored back with coverck set to 1 before the screen closes.
                    UserInfo user = UserSessionManager.getInstance().getUserInfoLive().getValue();
                    if (!UserResUtils.isMaleIntAlt(user.coverck)) {  //未上传封面 更新本地标记
                        user.coverck = 1;
                        UserSessionManager.getInstance().setUserInfo(user);
                    }
                    finish();
                } else {
                    // Falls back to the save_fail string when there is no reply or no errMsg.
                    ToastUtils.showToast(EditorCoverActivity.this, null == response ? getString(R.string.save_fail) : TextUtils.isEmpty(response.errMsg) ? getString(R.string.save_fail) : response.errMsg);
                }
            }
        });
        // The first load request goes out only after both observers are registered.
        viewModel.loadCovers();
    }

    //只填充ossPath
    private void fillOssPaths(List<String> data) {
        // The reply list is padded in place with empty strings up to six entries. A reply of [x,
        // y] becomes [x, y, "", "", "", ""], which clears slots 2 to 5; entries past the sixth are
        // ignored, and filePaths are left untouched.
        int neededCount = MAX_COVER_COUNT - data.size();
        if (neededCount > 0) {
            for (int i = 0; i < neededCount; i++) {
                data.add("");
            }
        }
        for (int i = 0; i < MAX_COVER_COUNT; i++) {
            covers.get(i).ossPath = data.get(i);
            // Only slot 0 can carry the cover flag, and only when it has a path.
            if (i == 0 && !TextUtils.isEmpty(covers.get(0).ossPath)) {
                covers.get(i).showFlag = true;
            } else {
                covers.get(i).showFlag = false;
            }
        }
    }

    /**
     * Uses the activity-scoped provider, so the same view model instance comes back for this
     * activity across configuration changes.
     */
    public EncounterCoverViewModel createViewModel() {
        return ViewModelProviders.of(this).get(EncounterCoverViewModel.class);
    }

    private void initViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvSave = findViewById(R.id.tv_save);
        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        rvCovers = findViewById(R.id.recyclerview);
        // Three columns with 20 spacing and vertical scrolling turned off show the six slots as
        // two fixed rows.
        rvCovers.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        rvCovers.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        coverAdapter = new EditorEncounterCoverAdapter(R.layout.zj_libmain_item_editor_encounter);

        UploadPicItemDragAndSwipeCallback callback = new UploadPicItemDragAndSwipeCallback(coverAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvCovers);
        // Dragging starts on a long press anywhere on the item, since no toggle view id is given.
        coverAdapter.enableDragItem(itemTouchHelper, 0, true);
        coverAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // The cover label of whichever view sits at position 0 is hidden while any item is
                // dragged and shown again when the drag ends.
                coverAdapter.getViewByPosition(rvCovers, 0, R.id.tv_cover_flag).setVisibility(View.GONE);
                //缩小item
                viewHolder.itemView.setScaleX(ITEM_SCALE_PICKED);
                viewHolder.itemView.setScaleY(ITEM_SCALE_PICKED);
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                coverAdapter.getViewByPosition(rvCovers, 0, R.id.tv_cover_flag).setVisibility(View.VISIBLE);
                viewHolder.itemView.setScaleX(1.0f);
                viewHolder.itemView.setScaleY(1.0f);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder1, int pos1, RecyclerView.ViewHolder viewHolder2, int pos2) {

            }
        });

        rvCovers.setAdapter(coverAdapter);
        coverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A slot with an uploaded ossPath offers photo actions. Any other slot, including
                // one that holds only a local filePath, opens the source picker.
                if (!TextUtils.isEmpty(covers.get(position).ossPath)) {
                    showPhotoActions(position);
                } else {
                    showPickSourceDialog();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_save) {
            // Saving needs a photo in slot 0, the cover. The size is checked first so that get(0)
            // cannot fail.
            if (covers.size() == 0 || TextUtils.isEmpty(covers.get(0).ossPath)) {
                ToastUtils.showToast(this, getResources().getString(R.string.at_least_one_pic_tip));
                return;
            }
            ArrayList<String> list = getUploadedPaths();
            showLoading();
            // The paths are sent as a JSON array string, and the outcome comes back through the
            // coverDetail observer.
            viewModel.loadCover(GsonUtils.toJson(list));
        }
    }

    //获取已上传成功的照片ossPath数组
    private ArrayList<String> getUploadedPaths() {
        // Collects ossPaths from slot 0 up to the first empty one, so [a, b, "", c] gives [a, b].
        // The local list shadows the field, which is why the field is read through this.covers.
        ArrayList<String> covers = new ArrayList<>(MAX_COVER_COUNT);
        int size = this.covers.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.isEmpty(this.covers.get(i).ossPath)) {
                break;
            }
            covers.add(this.covers.get(i).ossPath);
        }
        return covers;
    }

    private void showPhotoActions(final int position) {
        AlertDialogBuilder.ActionDialogBuilder builder = new AlertDialogBuilder.ActionDialogBuilder(this);

        builder.setCancelAction(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Slot 0 is already the cover, so this option appears only for other slots.
        if (0 != position) {
            builder.addPrimaryAction(R.string.set_encounter_cover, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String temp = covers.get(position).ossPath;
                    String path = covers.get(position).filePath;
                    // Shifts the paths of slots 0 to position-1 one step right and puts the chosen
                    // photo at 0; for position 3, [A, B, C, D] becomes [D, A, B, C]. showFlag is
                    // not moved with the paths, so it stays tied to slot indexes.
                    for (int i = position; i > 0; i--) {
                        covers.get(i).ossPath = covers.get(i - 1).ossPath;
                        covers.get(i).filePath = covers.get(i - 1).filePath;
                    }
                    covers.get(0).ossPath = temp;
                    covers.get(0).filePath = path;
                    coverAdapter.notifyItemMoved(position, 0);
                    for (int i = 0; i < position; i++) {
                        if (0 == i) {
                            covers.get(0).showFlag = true;
                        } else {
                            covers.get(i).showFlag = false;
                        }
                    }
                    // notifyItemMoved only reorders views, so slots 0 and 1 are also refreshed to
                    // redraw the cover label on the new cover and the former one.
                    coverAdapter.notifyItemChanged(0);
                    coverAdapter.notifyItemChanged(1);
                    dialog.dismiss();
                }
            });
        }

        builder.addSecondaryAction(R.string.view_larger_image, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the picture browser over the uploaded paths, starting at the tapped
                // position.
                AppRouter.openPictureBrowserForResult("", getUploadedPaths(), position, 4, EditorCoverActivity.this, 280);
                dialog.dismiss();
            }
        });

        builder.addDestructiveAction(R.string.delete_pic, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removing the slot shifts later ones left. ensurePlaceholders then marks the new
                // first slot and refills the list to six.
                covers.remove(position);
                coverAdapter.notifyItemRemoved(position);
                ensurePlaceholders();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sets the cover flag on slot 0 when it holds an ossPath or a filePath and lacks the flag,
     * then appends empty slots up to MAX_COVER_COUNT. After one deletion from six slots, a single
     * slot is added at index 5.
     */
    private void ensurePlaceholders() {
        if (covers.size() > 0 && (!TextUtils.isEmpty(covers.get(0).ossPath) || !TextUtils.isEmpty(covers.get(0).filePath))
                && !covers.get(0).showFlag) {
            covers.get(0).showFlag = true;  //更新封面标记
            coverAdapter.notifyItemChanged(0);
        }
        for (int i = covers.size(); i < MAX_COVER_COUNT; i++) {
            covers.add(new CoverInfo("", "", "", false));
            coverAdapter.notifyItemInserted(i);
        }
    }

    private void showPickSourceDialog() {

        AlertDialogBuilder.ActionDialogBuilder builder = new AlertDialogBuilder.ActionDialogBuilder(this);
        builder.addPrimaryAction(R.string.album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 10000 and 10001 are the source codes that pickImage checks for album and camera.
                pickImage(10000);
                dialog.dismiss();
            }
        });
        builder.addSecondaryAction(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickImage(10001);
                dialog.dismiss();
            }
        });
        builder.setCancelAction(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 10000: album, 10001: camera
    private void pickImage(final int source) {
        // Saved first so that a REQUEST_MATISSE result can rerun this method with the same source.
        pendingPickSource = source;
        PickHelper.requestPermissions(this, REQUEST_MATISSE, new PickHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                if (10000 == source) {
                    // Opens the album for a single image, using the configured picUploadMinWidth
                    // as both the width and the height argument, along with the size tip string.
                    PickHelper.openAlbum(EditorCoverActivity.this, 1, REQUEST_ALBUM, UserSessionManager.getInstance().getSessionInitializer().getAppConfig().picUploadMinWidth, UserSessionManager.getInstance().getSessionInitializer().getAppConfig().picUploadMinWidth, getString(R.string.encounter_photo_size_illegal_tip), 1);
                } else if (10001 == source) {
                    // The returned path is kept for the REQUEST_CAMERA result and for saving
                    // instance state.
                    cameraFilePath = PickHelper.openCamera(EditorCoverActivity.this, REQUEST_CAMERA);
                }
            }

            @Override
            public void onDenied() {

            }
        });

    }

    private void handleMatisseResult(Intent data) {
        List<Uri> mSelectedTemp = Matisse.obtainResult(data);
        List<String> pathsTemp = Matisse.obtainPathResult(data);
        if (mSelectedTemp != null && mSelectedTemp.size() > 0 && pathsTemp != null && pathsTemp.size() == mSelectedTemp.size()) {
            CoverInfo cover = new CoverInfo("", System.currentTimeMillis() + FileUtils.getExtension(pathsTemp.get(0)), pathsTemp.get(0), false);
            addCover(cover);

        }
    }

    private void handleCameraResult() {
        CoverInfo cover = new CoverInfo("", System.currentTimeMillis() + FileUtils.getExtension(cameraFilePath), cameraFilePath, false);
        addCover(cover);
    }

    private void addCover(CoverInfo cover) {
        //将filePath更新到covers
        int size = covers.size();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(covers.get(i).ossPath)) {
                continue;
            }
            covers.get(i).filePath = cover.filePath;
            break;
        }
        uploadCover(cover);
    }

    private void uploadCover(CoverInfo cover) {
        // The uploading message stays until onFailure or onSuccess calls hideLoading.
        showLoadingMessage(getString(R.string.uploading));
        OssUploader2.getInstance().upload(this, cover.filePath, cover.tag, new OssUploadListener() {
            @Override
            public void onFailure(String errorMsg, String tag) {
                hideLoading();
                ToastUtils.showToast(EditorCoverActivity.this, TextUtils.isEmpty(errorMsg) ? getResources().getString(R.string.no_net) : errorMsg);
            }

            @Override
            public void onProgress(float progress, String ossPath) {

            }

            @Override
            public void onSuccess(String filePath, String ossPath, String tag) {
                int size = covers.size();
                // The ossPath goes into the first slot without one, which is the slot addCover
                // gave the filePath if nothing changed in between; slot 0 also gets the cover
                // flag. The success toast appears only when a slot was filled.
                for (int i = 0; i < size; i++) {
                    boolean isEmpty = TextUtils.isEmpty(covers.get(i).ossPath);
                    if (!isEmpty) {
                        continue;
                    }
                    if (0 == i) {
                        covers.get(i).showFlag = true;
                    }
                    covers.get(i).ossPath = ossPath;
                    coverAdapter.notifyItemChanged(i);
                    ToastUtils.showToast(EditorCoverActivity.this, getString(R.string.upload_pic_success));
                    break;
                }
                hideLoading();
            }
        });
    }

}
