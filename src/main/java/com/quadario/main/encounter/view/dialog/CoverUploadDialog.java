/*
 * Shows a dialog that asks the user for a cover picture. The builder inflates the layout and wires
 * two buttons: upload opens the edit-cover screen through AppRouter and closes the dialog, and
 * cancel only closes it. create must run before show, because show does nothing while no dialog
 * exists or while it is already showing.
 */
package com.quadario.main.encounter.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quadario.chatlive.router.AppRouter;
import com.quadario.main.R;

public class CoverUploadDialog extends Dialog {

    public CoverUploadDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static class CoverUploadDialogBuilder{

        private CoverUploadDialog dialog;
        private Context context;

        public CoverUploadDialogBuilder(Context context) {
            this.context = context;
        }

        public CoverUploadDialog create(){
            View view= View.inflate(context, R.layout.zj_libmain_dialog_encounter_cover,null);
            view.findViewById(R.id.btn_upload_cover).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppRouter.openEditCover();
                    // The listeners read the dialog field at click time, and create sets that
                    // field only after wiring them.
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                }
            });
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                }
            });
            dialog=new CoverUploadDialog(context, R.style.pl_libutil_full_dialog);
            dialog.setContentView(view);
            // Touching outside does not close the dialog, so the buttons are the intended way out.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public void show(){
            if(dialog!=null&&!dialog.isShowing()){
                dialog.show();
            }
        }

    }
}
