/*
 * Previews the video named by the file_path intent extra in a GLSurfaceView through
 * PLShortVideoEditor. It lets the user pick a built-in filter and a cover frame from dialogs, and
 * after confirmation saves the edited video. After a successful save, generateCover writes a PNG
 * cover to viewModel.coverPath on an IO thread. returnResult then finishes with RESULT_OK and both
 * paths. onResume, onPause and onDestroy drive editor playback, and onDestroy also dismisses
 * dialogs, releases the cover view and disposes the cover job.
 */
package com.quadario.libvideo.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quadario.chatlive.log.core.AppLogger;
import com.quadario.libvideo.R;
import com.quadario.libvideo.frame.FileUtils;
import com.quadario.libvideo.ui.view.CoverView;
import com.quadario.libvideo.ui.view.FilterView;
import com.quadario.libvideo.viewmodel.VideoEditViewModel;
import com.qiniu.pili.droid.shortvideo.PLBuiltinFilter;
import com.qiniu.pili.droid.shortvideo.PLDisplayMode;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor;
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.zhihu.matisse.dialog.ConfirmDialog;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.Callable;

/**
 * 编辑视频
 */

@Route(path = "/both_live_video/edit")
public class VideoEditActivity extends BaseVideoEditActivity {
    private String tag = "VideoEditActivity";
    private LayoutInflater inflater;
    private GLSurfaceView previewView;
    private FilterView filterView;
    /**
     * Null until the cover dialog is first opened, which generateCover and onDestroy both check
     * for.
     */
    @Nullable
    private CoverView coverView;

    private VideoEditViewModel viewModel;
    private ConfirmDialog backDialog;
    private ConfirmDialog doneDialog;
    private PLShortVideoEditor editor;
    /**
     * Opened on the input file in initEditor and read only for the debug log there.
     */
    private PLMediaFile movieInfo;

    private String filePath = ""; // 输入视频文件路径
    private Dialog filterDialog;
    private Dialog coverDialog;

    /**
     * Holds the cover generation subscription so onDestroy can dispose it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in order: the layout must be set before initViews looks up its views, and
        // readIntent and initViewModel must run before initEditor uses filePath and editPath.
        super.onCreate(savedInstanceState);
        // View
        setContentView(R.layout.pl_libvideo_activity_video_edit);
        // Intent
        readIntent();
        // View
        initViews();
        // ViewModel
        initViewModel();
        // Editor
        initEditor();
    }


    private void readIntent() {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing, which replaces the empty default.
        filePath = intent.getStringExtra(filePathKey);
    }

    private void initViews() {
        inflater = LayoutInflater.from(this);
        previewView = findViewById(R.id.preview);
        filterView = findViewById(R.id.filter_view);
    }

    private void initViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(VideoEditViewModel.class);
    }

    private void initEditor() {
        movieInfo = new PLMediaFile(filePath);

        // 配置编辑工程参数
        PLVideoEditSetting editVideoOption = new PLVideoEditSetting();
        editVideoOption.setSourceFilepath(filePath); // 设置输入文件路径
        // The edited output goes to viewModel.editPath, and onSaveVideoSuccess later reports the
        // path that was written.
        editVideoOption.setDestFilepath(viewModel.editPath); // 设置输出文件路径
        editVideoOption.setGifPreviewEnabled(false);

        editor = new PLShortVideoEditor(previewView);
        editor.setVideoEditSetting(editVideoOption);
        editor.setDisplayMode(PLDisplayMode.FIT);
        // Playback starts at once; onResume and onPause then resume and pause it along with the
        // activity.
        editor.startPlayback();
        filterView.setListener(new FilterView.FilterListener() {
            @Override
            public void onFilterSelected(PLBuiltinFilter f) {
                // A null selection is passed on as a null filter name rather than ignored.
                if (f != null) {
                    editor.setBuiltinFilter(f.getName());
                } else {
                    editor.setBuiltinFilter(null);
                }
            }
        });

        AppLogger.debug(tag, "Bitrate: %s, width: %s, height: %s", movieInfo.getVideoBitrate(), movieInfo.getVideoWidth(), movieInfo.getVideoHeight());
    }

    @Override
    protected void onResume() {
        super.onResume();
        editor.resumePlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        editor.pausePlayback();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: each press builds a new confirmation dialog, and only its
        // positive button calls finish. The iv_back view from the base class also goes through
        // here.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.pl_libvideo_edit_back_hint));
        builder.setPositiveButton(getResources().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // The field keeps only the latest dialog, which onDestroy dismisses.
        backDialog = builder.create();
        backDialog.setCancelable(true);
        if( backDialog.getWindow() != null){
            setupDialogWindow(backDialog);
        }
        backDialog.show();
    }

    public void onClickShowFilters(View v) {
        // Opening one of the filter and cover dialogs dismisses the other, so at most one is
        // shown.
        showFilterDialog();

        dismissCoverDialog();
    }

    public void onClickCover(View v) {
        dismissFilterDialog();

        showCoverDialog();
    }

    public void dismissFilterDialog() {
        if (filterDialog != null) {
            filterDialog.dismiss();
        }
    }

    public void showFilterDialog() {
        // The dialog is built once and then reused, so the filter list is read from editor.getBuiltinFilterList()
        // only on the first show.
        if (filterDialog != null) {
            filterDialog.show();
            return;
        }
        try {
            // The inflated RecyclerView and the new dialog are given to filterView, which fills
            // the list from the editor's built-in filters.
            RecyclerView rv = (RecyclerView) inflater.inflate(R.layout.pl_libvideo_dialog_video_filter, null);
            filterView.setRecyclerView(rv);
            filterView.setFilters(editor.getBuiltinFilterList());
            filterDialog = new Dialog(this, com.quadario.libuikit.R.style.pl_libutil_TranslucentBottomDialog);
            filterView.setDialog(filterDialog);
            setupDialogWindow(filterDialog);
            filterDialog.setContentView(rv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (filterDialog.getWindow() != null) {
                // Pinned to the bottom at full width and sized to the list height.
                filterDialog.getWindow().setGravity(Gravity.BOTTOM);
                filterDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            filterDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void dismissCoverDialog() {
        if (coverDialog != null) {
            coverDialog.dismiss();
        }
    }

    public void showCoverDialog() {
        if (coverDialog != null) {
            coverDialog.show();
            return;
        }
        // If inflation or loading throws, the exception is printed, coverDialog is still null and
        // the next tap builds the dialog again.
        try {
            coverView = (CoverView) inflater.inflate(R.layout.pl_libvideo_dialog_video_cover, null);
            // Frame loading for the cover picker starts here, once, on the input file; later opens
            // reuse the loaded view.
            coverView.load(filePath, this);
            coverDialog = new Dialog(this, com.quadario.libuikit.R.style.pl_libutil_TranslucentBottomDialog);
            coverView.setDialog(coverDialog);
            setupDialogWindow(coverDialog);
            coverDialog.setContentView(coverView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (coverDialog.getWindow() != null) {
                // Unlike the filter sheet, the cover dialog fills the whole screen.
                coverDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            coverDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Each tap builds a fresh confirmation, and only its positive button starts saveVideo.
     */
    public void onClickDone(View v) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.pl_libvideo_edit_double_check));
        builder.setPositiveButton(getResources().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                saveVideo();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        doneDialog = builder.create();
        doneDialog.setCancelable(true);
        if( doneDialog.getWindow() != null ){
            setupDialogWindow(doneDialog);
        }
        doneDialog.show();
    }

    private void saveVideo() {
        // The hint starts with an empty percentage and is updated in onProgressUpdate. The
        // returned view may be null, which the update checks.
        final TextView hintView = showLoadingText(getString(R.string.pl_libvideo_edit_hint, ""));
        /**
         * 保存视频相关配置
         */
        // set the save listener
        editor.setVideoSaveListener(new PLVideoSaveListener() {
            @Override
            public void onSaveVideoSuccess(String path) {
                AppLogger.debug(tag, "onSaveVideoSuccess " + path);

                // Cover generation runs only after a successful save and reads the saved file, not
                // the input.
                generateCover(path);
            }

            @Override
            public void onSaveVideoFailed(int errorCode) {
                AppLogger.error(tag, "onSaveVideoFailed " + errorCode);
                // On failure the loading dialog is closed and the activity stays open.
                dismissLoadingDialog();
            }

            @Override
            public void onSaveVideoCanceled() {
                // Cancellation only logs, so the loading dialog, which the user cannot close,
                // stays shown.
                AppLogger.error(tag, "onSaveVideoCanceled");
            }

            @Override
            public void onProgressUpdate(final float progress) {
                // make sure the progress be updated on UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hintView != null) {
                            // percentFormat turns the fraction into a percentage, for example 0.37
                            // into 37% in an English locale.
                            hintView.setText(getString(R.string.pl_libvideo_edit_hint, percentFormat.format(progress)));
                        }
                    }
                });

                AppLogger.info(tag, "onProgressUpdate progress:" + progress);
            }
        });
        // start saving
        editor.save();
    }

    private void generateCover(final String editFilePath) {
        // The callable runs on an IO thread and its result is delivered on the main thread. Either
        // outcome closes the loading dialog and returns the edited path, so a cover problem never
        // stops the activity from finishing.
        Disposable disposable = Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The cover source is the frame picked in the cover dialog if there is one.
                // Otherwise it is movieInfo.getVideoFrameByIndex(0, true) when movieInfo.getVideoFrameCount(true) is above zero. With
                // neither, no cover file is written.
                PLVideoFrame frame = null;
                PLVideoFrame frame2 = null;
                if (coverView != null) {
                    frame2 = coverView.getSelectPLVideoFrame();
                }
                // This local shadows the field and is opened on the edited output, not the input.
                // movieInfo.release() below releases it.
                PLMediaFile movieInfo = new PLMediaFile(editFilePath);
                if (frame2 != null) {
                    // The timestamp of the frame picked on the input is looked up in the edited
                    // output.
                    frame = movieInfo.getVideoFrameByTime(frame2.getTimestampMs(), false);
                } else {
                    if (movieInfo.getVideoFrameCount(true) > 0) {
                        frame = movieInfo.getVideoFrameByIndex(0, true);
                    }
                }
                if (frame != null) {
                    Bitmap bitmap = frame.toBitmap();
                    // saveBitmap catches its own IO errors, so a failed write still ends in the
                    // success callback.
                    FileUtils.saveBitmap(viewModel.coverPath, bitmap);
                }
                movieInfo.release();
                // The Boolean is not read by the consumer; reaching this point only signals
                // completion.
                return true;
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        dismissLoadingDialog();
                        returnResult(editFilePath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A frame that can't be read leaves the cover unwritten, as when none is found.
                        dismissLoadingDialog();
                        returnResult(editFilePath);
                    }
                });
        // Disposing in onDestroy keeps the callbacks from calling returnResult on a destroyed
        // activity.
        disposables.add(disposable);
    }

    private void returnResult(String filePath) {
        Intent intent = new Intent();
        intent.putExtra("edit_file_path", filePath);
        // cover_file_path is set whether or not a cover file was written there.
        intent.putExtra("cover_file_path", viewModel.coverPath);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (editor != null) {
            editor.stopPlayback(); // 销毁视频编辑工程
        }
        if (backDialog != null) {
            // Dismissing the confirm dialogs keeps their windows from outliving the activity.
            backDialog.dismiss();
        }
        if (doneDialog != null) {
            doneDialog.dismiss();
        }
        if (coverView != null) {
            coverView.release();
        }
        if (disposables != null) {
            // A disposed CompositeDisposable also disposes anything added to it later, so a cover
            // job started after this point never delivers.
            disposables.dispose();
        }
    }
}
