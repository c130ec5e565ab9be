/*
 * Shows the PK rules in a dialog docked at the bottom of the screen and as wide as the screen. Its
 * height is the screen height scaled by DisplayUtils.computeRatio(3.0, 5.0, 1), and the back image
 * dismisses it.
 */
package com.quadario.chatlive.pk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils;

public class PkRuleDialog extends Dialog {
	private Context context;
	public PkRuleDialog(Context context) {
		super(context, R.style.PKActivityDialogStyle);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mDialogView = inflater.inflate(R.layout.pl_libstream_dialog_pkrule, null);
		// The content view is set before the close button and the window are configured, because
		// both steps depend on it.
		setContentView(mDialogView);
		setupCloseButton(mDialogView);
		applyWindowLayout();
	}

	private void setupCloseButton(View mDialogView) {
		ImageView closeButton= mDialogView.findViewById(R.id.pkRuleTitleImgBack);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * Any exception, such as a null window, is printed and swallowed, and the dialog keeps its
	 * default window size.
	 */
	private void applyWindowLayout() {
		try {
			Window window = getWindow();
			// Removing the decor view's padding lets MATCH_PARENT actually reach the screen edges.
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			float screenRatio = (float) DisplayUtils.computeRatio(3.0, 5.0,1);
			lp.height = (int) (DisplayUtils.getScreenHeight(context) * screenRatio);
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);
			window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
