/*
 * Shows a dialog holding an animation and closes it again when the animation ends. The builder
 * inflates an image view and starts the drawable animation on it through AnimationHelper, passing
 * a Runnable that dismisses the dialog. It then returns the dialog for the caller to show. Touches
 * outside do not close the dialog, and its key listener passes every key on.
 */
package com.quadario.main.encounter.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.quadario.chatlive.util.animation.AnimationHelper;
import com.quadario.main.R;

public class SuperLoveAnimationDialog extends Dialog {

    public SuperLoveAnimationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class SuperLoveAnimationDialogBuilder{

        private Context context;

        public SuperLoveAnimationDialogBuilder(Context context) {
            this.context = context;
        }

        public Dialog create(){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The dialog is declared final so the completion Runnable below can capture it and
            // close it.
            final SuperLoveAnimationDialog dialog=new SuperLoveAnimationDialog(context, R.style.pl_libutil_DiyDialog);
            View view= inflater.inflate(R.layout.zj_libmain_dialog_encounter_superlove_animation,null);
            ImageView imageView=view.findViewById(R.id.iv);
            // dismiss the dialog once the animation has finished
            AnimationHelper.play(R.drawable.encounter_superlove_animation, imageView, null, new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(false);

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Returning false leaves every key, Back included, to the dialog's default
                    // handling.
                    return false;
                }
            });

            dialog.setContentView(view);
            return dialog;
        }

    }
}
