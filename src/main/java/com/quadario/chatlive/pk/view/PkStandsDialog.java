/*
 * Shows a user's PK record in a bottom-docked dialog: three animated circle bars for total plays,
 * win rate and received, plus a list of entries. onCreate sizes the window, binds the views,
 * attaches text listeners to the bars and then requests the data. The text listeners read the
 * shared model field, which showStands fills when the activity-scoped view model publishes a
 * result. Until then the bars show "0". A null result or an empty list shows the empty layout in
 * place of the list.
 */
package com.quadario.chatlive.pk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.pk.PKStandsModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.pk.view.adapter.PKStandsAdapter;
import com.quadario.chatlive.pk.viewmodel.PKStandsViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.DisplayUtils;

public class PkStandsDialog extends Dialog {
	private Context context;
	/**
	 * Never empty after construction: the constructor falls back to the session user's id.
	 */
	private String pkId;

	private ImageView closeButton;
	private LinearLayout emptyLayout;

	private CircleBarView progressOne;
	private CircleBarView progressTwo;
	private CircleBarView progressThree;

	private TextView progressTextOne;
	private TextView progressTextTwo;
	private TextView progressTextThree;

    private RecyclerView recyclerView;
	private PKStandsAdapter adapter;

	private PKStandsViewModel viewModel;

	/**
	 * bindListeners needs the views from bindViews, and loadData must run last, because its result
	 * is drawn into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mDialogView = layoutInflater.inflate(R.layout.pl_libstream_dialog_pk_stands, null);
		setContentView(mDialogView);

		applyWindowLayout();
		bindViews(mDialogView);
		bindListeners();
		loadData();
	}

	public PkStandsDialog(Context context, String pkId){
		super(context, R.style.PKActivityDialogStyle);
		this.context = context;
		// A null or empty pkId is replaced by the logged-in user's id, so the dialog then shows
		// the current user's own record.
		if(TextUtils.isEmpty(pkId)){
			this.pkId = UserSessionManager.getInstance().getUserId();
		}else{
			this.pkId = pkId;
		}
	}

	private void applyWindowLayout() {
		try {
			Window window = getWindow();
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			// The height is the screen height scaled by DisplayUtils.computeRatio(7.0, 9.0, 1);
			// any exception is printed and the default size kept.
			float screenRatio = (float) DisplayUtils.computeRatio(7.0, 9.0,1);
			lp.height = (int) (DisplayUtils.getScreenHeight(context) * screenRatio);
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);
			window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews(View mDialogView){
		progressOne = mDialogView.findViewById(R.id.pkStandsProgressOne);
		progressTwo = mDialogView.findViewById(R.id.pkStandsProgressTwo);
		progressThree = mDialogView.findViewById(R.id.pkStandsProgressThree);

		progressTextOne = mDialogView.findViewById(R.id.pkStandsProgressTxtOne);
		progressTextTwo = mDialogView.findViewById(R.id.pkStandsProgressTxtTwo);
		progressTextThree = mDialogView.findViewById(R.id.pkStandsProgressTxtThree);

		// Each bar draws into its paired text view, with the text taken from the listener's
		// getText.
		progressOne.setTextView(progressTextOne);
		progressTwo.setTextView(progressTextTwo);
		progressThree.setTextView(progressTextThree);

		// Only the win-rate bar gets a maximum of 100, so its parsed rate maps directly onto that
		// scale.
		progressTwo.setMaxNum(100f);

		closeButton = mDialogView.findViewById(R.id.pkStandsTitleImgBack);
		emptyLayout = mDialogView.findViewById(R.id.pkStandsLayoutNull);

		recyclerView = mDialogView.findViewById(R.id.pkStandsRecyclerView);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(manager);
		// The adapter starts with no data; showStands supplies the items.
		adapter = new PKStandsAdapter(R.layout.pl_libstream_adapter_pk_stands,null);
		recyclerView.setAdapter(adapter);
	}

	private void  bindListeners(){
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		progressOne.setOnAnimationListener(new CircleBarView.AnimationListener() {
			@Override
			public String getText(float progress, float minText, float maxText) {
				// Each getText ignores the animated progress and returns the model's string as it
				// is, or "0" before any data arrives.
				if(model == null){
					return "0";
				}
				return model.data.pkInfo.playTotal;
			}

			@Override
			public void onDraw(Paint paint, float textSize, float progress, float maxText) {

			}
		});

		progressTwo.setOnAnimationListener(new CircleBarView.AnimationListener() {
			@Override
			public String getText(float progress, float minText, float maxText) {
				if(model == null){
					return "0";
				}
				return model.data.pkInfo.winRate;
			}

			@Override
			public void onDraw(Paint paint, float textSize, float progress, float maxText) {

			}
		});

		progressThree.setOnAnimationListener(new CircleBarView.AnimationListener() {
			@Override
			public String getText(float progress, float minText, float maxText) {
				if(model == null){
					return "0";
				}
				return model.data.pkInfo.receive;
			}

			@Override
			public void onDraw(Paint paint, float textSize, float progress, float maxText) {

			}
		});
	}

	private void loadData(){
		// The context must be a FragmentActivity. The view model is scoped to that activity, so it
		// is shared with anything else in the activity that uses it.
		viewModel = ViewModelProviders.of((FragmentActivity)context).get(PKStandsViewModel.class);
		// Requests the stands for pkId, passing "50" as the second argument; the result arrives
		// through the stands observer below.
		viewModel.loadStands(pkId,"50");

		viewModel.stands.observe((FragmentActivity)context, new Observer<PKStandsModel>() {
			@Override
			public void onChanged(@Nullable PKStandsModel model) {
				showStands(model);
			}
		});
	}

	private PKStandsModel model;
	/**
	 * The field is set before the null check, so after a null result the text listeners fall back
	 * to "0".
	 */
	private void showStands(PKStandsModel aModel){
		model = aModel;
		if(model==null){
		    emptyLayout.setVisibility(View.VISIBLE);
		    recyclerView.setVisibility(View.GONE);
		    return;
        }

		// The play-count and received bars always fill to 100 over 1000 ms; only their text
		// carries the real values.
		progressOne.animateTo(100f,1000);
		try{
			// A win rate of "62.5" animates bar two to 62.5 of its 100 maximum. A null or
			// unparsable rate throws, the exception is swallowed and bar two stays still.
			progressTwo.animateTo(Float.parseFloat(model.data.pkInfo.winRate),1000);
		}catch (Exception e){

		}
		progressThree.animateTo(100f,1000);

		// A null or empty item list shows the empty layout even though the bars were animated
		// above.
		if(model.data.items!= null && model.data.items.size() > 0){
			emptyLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			adapter.setNewData(model.data.items);
		}else{
			emptyLayout.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
	}
}
