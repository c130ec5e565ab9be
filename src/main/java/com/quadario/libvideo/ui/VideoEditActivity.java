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
import com.quadario.chatlive.log.AppLogger;
import com.quadario.libvideo.R;
import com.quadario.libvideo.frame.FileUtils;
import com.quadario.libvideo.ui.view.CoverView;
import com.quadario.libvideo.ui.view.FilterView;
import com.quadario.libvideo.viewmodel.VideoEditViewModel;
import com.qiniu.pili.droid.shortvideo.ai;
import com.qiniu.pili.droid.shortvideo.au;
import com.qiniu.pili.droid.shortvideo.ax;
import com.qiniu.pili.droid.shortvideo.bc;
import com.qiniu.pili.droid.shortvideo.e_2;
import com.qiniu.pili.droid.shortvideo.k;
import com.qiniu.pili.droid.shortvideo.w;
import com.zhihu.matisse.a.a_2;

import io.reactivex.ak;
import io.reactivex.b.b_2;
import io.reactivex.b.c_2;
import io.reactivex.e.g;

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
    @Nullable
    private CoverView coverView;

    private VideoEditViewModel viewModel;
    private a_2 backDialog;
    private a_2 doneDialog;
    private ai editor;
    private w movieInfo;

    /**
     * Overwritten in readIntent. getStringExtra gives null when the extra is missing.
     */
    private String filePath = ""; // 输入视频文件路径
    private Dialog filterDialog;
    private Dialog coverDialog;

    private b_2 disposables = new b_2();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. readIntent sets filePath, initViews finds previewView and filterView, and
        // initViewModel creates viewModel, all before initEditor uses them.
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
        filePath = intent.getStringExtra(filePathKey);
    }

    private void initViews() {
        inflater = LayoutInflater.from(this);
        previewView = findViewById(R.id.preview);
        filterView = findViewById(R.id.filter_view);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(VideoEditViewModel.class);
    }

    private void initEditor() {
        // This field is opened on the input file and is only read for the debug log below.
        movieInfo = new w(filePath);

        // 配置编辑工程参数
        au editVideoOption = new au();
        editVideoOption.a(filePath); // 设置输入文件路径
        // The output goes to viewModel.editPath. The save success callback receives the written
        // path.
        editVideoOption.b(viewModel.editPath); // 设置输出文件路径
        editVideoOption.b(false);

        editor = new ai(previewView);
        editor.a(editVideoOption);
        editor.a(k.FIT);
        editor.a();
        filterView.setListener(new FilterView.FilterListener() {
            @Override
            public void onFilterSelected(e_2 f) {
                if (f != null) {
                    editor.a(f.a());
                } else {
                    // editor.a has several one-argument overloads, so the cast is needed for null
                    // to resolve to the String one.
                    editor.a((String) null);
                }
            }
        });

        AppLogger.debug(tag, "Bitrate: %s, width: %s, height: %s", movieInfo.i(), movieInfo.f(), movieInfo.g());
    }

    @Override
    protected void onResume() {
        super.onResume();
        editor.b();
    }

    @Override
    protected void onPause() {
        super.onPause();
        editor.c();
    }

    @Override
    public void onBackPressed() {
        // A fresh dialog is built on every press, and backDialog keeps only the newest, which is
        // the one onDestroy dismisses. The activity finishes only on OK.
        a_2.a_3 builder = new a_2.a_3(this);
        builder.a(getResources().getString(R.string.pl_libvideo_edit_back_hint));
        builder.a(getResources().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                finish();
            }
        });
        builder.b(getResources().getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        backDialog = builder.a();
        backDialog.setCancelable(true);
        if( backDialog.getWindow() != null){
            setupDialogWindow(backDialog);
        }
        backDialog.show();
    }

    public void onClickShowFilters(View v) {
        // Opening one bottom dialog closes the other, so at most one is visible.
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
        // The dialog is built once and then reused, so the filter list is read from editor.f()
        // only on the first show.
        if (filterDialog != null) {
            filterDialog.show();
            return;
        }
        try {
            RecyclerView rv = (RecyclerView) inflater.inflate(R.layout.pl_libvideo_dialog_video_filter, null);
            filterView.setRecyclerView(rv);
            filterView.setFilters(editor.f());
            filterDialog = new Dialog(this, com.quadario.libuikit.R.style.pl_libutil_TranslucentBottomDialog);
            filterView.setDialog(filterDialog);
            setupDialogWindow(filterDialog);
            filterDialog.setContentView(rv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (filterDialog.getWindow() != null) {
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
        try {
            // coverView stays set after this, which lets generateCover use the chosen frame. If
            // this dialog is never opened, coverView stays null.
            coverView = (CoverView) inflater.inflate(R.layout.pl_libvideo_dialog_video_cover, null);
            coverView.load(filePath, this);
            coverDialog = new Dialog(this, com.quadario.libuikit.R.style.pl_libutil_TranslucentBottomDialog);
            coverView.setDialog(coverDialog);
            setupDialogWindow(coverDialog);
            coverDialog.setContentView(coverView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (coverDialog.getWindow() != null) {
                coverDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            coverDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void onClickDone(View v) {
        a_2.a_3 builder = new a_2.a_3(this);
        // Saving starts only after this confirmation; cancel just dismisses the dialog.
        builder.a(getResources().getString(R.string.pl_libvideo_edit_double_check));
        builder.a(getResources().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                saveVideo();
            }
        });
        builder.b(getResources().getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        doneDialog = builder.a();
        doneDialog.setCancelable(true);
        if( doneDialog.getWindow() != null ){
            setupDialogWindow(doneDialog);
        }
        doneDialog.show();
    }

    private void saveVideo() {
        // The hint starts with an empty percent slot, which the progress callback fills in.
        final TextView hintView = showLoadingText(getString(R.string.pl_libvideo_edit_hint, ""));
        /**
         * 保存视频相关配置
         */
        // set the save listener
        editor.a(new bc() {
            @Override
            public void a(String path) {
                AppLogger.debug(tag, "onSaveVideoSuccess " + path);

                generateCover(path);
            }

            @Override
            public void a(int errorCode) {
                AppLogger.error(tag, "onSaveVideoFailed " + errorCode);
                // Failure closes the loading dialog. On success it stays up until generateCover
                // finishes.
                dismissLoadingDialog();
            }

            @Override
            public void a() {
                AppLogger.error(tag, "onSaveVideoCanceled");
            }

            @Override
            public void a(final float progress) {
                // make sure the progress be updated on UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hintView != null) {
                            // percentFormat multiplies by 100, so a progress of 0.42 shows as 42%.
                            hintView.setText(getString(R.string.pl_libvideo_edit_hint, percentFormat.format(progress)));
                        }
                    }
                });

                AppLogger.info(tag, "onProgressUpdate progress:" + progress);
            }
        });
        // start saving
        editor.h();
    }

    private void generateCover(final String editFilePath) {
        c_2 disposable = ak.c(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The cover source is the frame picked in the cover dialog if there is one.
                // Otherwise it is movieInfo.a(0, true) when movieInfo.a(true) is above zero. With
                // neither, no cover file is written.
                ax frame = null;
                ax frame2 = null;
                if (coverView != null) {
                    frame2 = coverView.getSelectPLVideoFrame();
                }
                // This local shadows the field and is opened on the edited output, not the input.
                // movieInfo.a() below releases it.
                w movieInfo = new w(editFilePath);
                if (frame2 != null) {
                    frame = movieInfo.a(frame2.a(), false);
                } else {
                    if (movieInfo.a(true) > 0) {
                        frame = movieInfo.a(0, true);
                    }
                }
                if (frame != null) {
                    Bitmap bitmap = frame.h();
                    FileUtils.saveBitmap(viewModel.coverPath, bitmap);
                }
                movieInfo.a();
                // This is always true, so returnResult runs even when no cover was written.
                return true;
            }
        })
                .b(io.reactivex.l.b_2.b())
                .a(io.reactivex.android.b.a_2.a())
                .e(new g<Boolean>() {
                    @Override
                    public void a(Boolean result) {
                        dismissLoadingDialog();
                        returnResult(editFilePath);
                    }
                });
        // The disposable is added to disposables so that onDestroy can reach it.
        disposables.a(disposable);
    }

    private void returnResult(String filePath) {
        Intent intent = new Intent();
        // The caller reads these two keys: edit_file_path holds the saved output and
        // cover_file_path holds viewModel.coverPath.
        intent.putExtra("edit_file_path", filePath);
        intent.putExtra("cover_file_path", viewModel.coverPath);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (editor != null) {
            editor.d(); // 销毁视频编辑工程
        }
        // Open dialogs are dismissed before the activity window goes away; otherwise Android
        // reports a leaked window.
        if (backDialog != null) {
            backDialog.dismiss();
        }
        if (doneDialog != null) {
            doneDialog.dismiss();
        }
        if (coverView != null) {
            coverView.release();
        }
        if (disposables != null) {
            disposables.s_();
        }
    }
}
