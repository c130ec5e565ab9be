/*
 * Shows one sticker pack's detail page: a header with banner, localized name, price and gift and
 * buy buttons, above a four-column grid of the pack's stickers. newInstance passes the pack as a
 * serialized BuyFaceDetailBean along with its list position. onCreate reads both back, and
 * initView hands the bean to the view model to fill the grid. Buying goes through a confirm dialog
 * and then EmojiRepository. On success the header switches to owned and noteBuy is set; otherwise
 * a dialog offers the account page. Leaving the screen returns noteBuy to the calling activity,
 * and the back button also returns the position.
 */
package com.quadario.main.message.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.emoji.EmojiRepository;
import com.quadario.chatlive.biz2.model.emoji.BuyEmojiModel;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.net2.ResultListener;
import com.quadario.chatlive.router.AppRouter;
import com.quadario.chatlive.util.ToastUtils;
import com.quadario.libdd.Analytics;
import com.quadario.libuikit.BaseListFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.BuyFaceActivity;
import com.quadario.main.message.view.activity.BuyFaceDetailActivity;
import com.quadario.main.message.view.activity.BuySearchActivity;
import com.quadario.main.message.view.adapter.BuyFaceDetailAdapter;
import com.quadario.main.message.view.bean.BuyFaceDetailBean;
import com.quadario.main.message.viewmodel.BuyFaceDetailViewModel;
import com.quadario.libuikit.dialog.AlertDialogBuilder;

public class BuyFaceDetailFragment extends BaseListFragment {

    /**
     * Index of this pack in the caller's list, sent back on the back-button result. It is -1 when
     * the argument is absent.
     */
    int position;
    /**
     * The pack shown on this page. It is read from the arguments in onCreate, and setupHeader and
     * the purchase calls expect it to be non-null.
     */
    BuyFaceDetailBean bean;
    Button giftButton;
    Button buyButton;
    /**
     * Set to true only after a purchase succeeds on this screen, and returned so the caller can
     * update its own item.
     */
    boolean noteBuy = false;
    @Override
    protected BaseQuickAdapter createAdapter() {
        BuyFaceDetailAdapter adapter = new BuyFaceDetailAdapter();
        // The grid shows the stickers of a single pack, so load more is turned off.
        adapter.setEnableLoadMore(false);
        return adapter;
    }

    @Override
    protected StatusView createStatusLayout() {
        return null;
    }

    @Override
    protected RecyclerView createRecyclerView() {
        return rootView.findViewById(R.id.face_recycler_view);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 4);
    }

    protected BuyFaceDetailViewModel getDetailViewModel() {
        return obtainViewModel(this, BuyFaceDetailViewModel.class);
    }

    @Override
    protected BaseListFragmentViewModel createViewModel() {
        return getDetailViewModel();
    }

    @Override
    protected void initData() {
    }

    /**
     * Both values go into the fragment arguments. position is boxed and stored as Serializable,
     * and onCreate reads it back with getInt.
     */
    public static BuyFaceDetailFragment newInstance (@NonNull BuyFaceDetailBean bean, int position){
        BuyFaceDetailFragment fragment = new BuyFaceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info",bean);
        bundle.putSerializable("position",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_activity_buy_face;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle =  getArguments();
        if (bundle != null){
            bean = (BuyFaceDetailBean) bundle.getSerializable("info");
            position = bundle.getInt("position",-1);
        }
    }
    @Override
    public void initView(View view) {
        super.initView(view);
        // The header and title bar are set up before bean is handed to the view model to load the
        // sticker grid.
        setupHeader(view);
        setupTitleBar(view);
        ((BuyFaceDetailViewModel) viewModel).refresh(bean);
    }

    private void setupTitleBar(View view){
        TextView tv_view_title = view.findViewById(R.id.tv_view_title);
        tv_view_title.setText(R.string.face_detail_title);
        ImageView imageView = view.findViewById(R.id.iv_title_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns RESULT_CANCELED but still carries noteBuy and position for the
                // caller to read.
                Intent intent = new Intent(getActivity(), BuyFaceActivity.class);
                intent.putExtra("noteBuy",noteBuy);
                intent.putExtra("position",position);
                getActivity().setResult(Activity.RESULT_CANCELED ,intent);
                getActivity().finish();
            }
        });
    }

    private void setupHeader(View view) {
        View headView = View.inflate(getContext(), R.layout.zj_libmain_buy_face_detail_header, null);
        ImageView imageView = headView.findViewById(R.id.face_detail_banner);
        TextView name = headView.findViewById(R.id.face_detail_name);
        // The name is looked up by the session language, and "en" is used when no language is set.
        String language = UserSessionManager.getInstance().getRepository().getLanguage().getValue();
        if (!TextUtils.isEmpty(language)){
            name.setText(bean.data.getName().get(language));
        } else {
            name.setText(bean.data.getName().get("en"));
        }

        TextView price = headView.findViewById(R.id.face_detail_price);
        // For example, a price of 100 reads "100 Gold".
        price.setText(bean.data.getPrice() + " " + "Gold");

        giftButton = headView.findViewById(R.id.face_detail_gift);
        buyButton = headView.findViewById(R.id.face_detail_buy);

        RequestOptions recommendRequestOptions = new RequestOptions()
                .placeholder(R.drawable.facemaill_info_banner);
        Glide.with(BuyFaceDetailFragment.this)
                .load(bean.data.getPhoto())
                .apply(recommendRequestOptions)
                .into(imageView);

        // A has value of 1 marks the pack as owned, so the buy button is locked at once. Any other
        // value leaves it active.
        if (bean.data.getHas() == 1){
            buyButton.setText(getResources().getString(R.string.owned));
            buyButton.setBackgroundResource(R.drawable.buy_face_un_enable_shape);
            buyButton.setEnabled(false);
        }

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens BuySearchActivity with this pack's id.
                BuySearchActivity.start(getContext(), bean.data.getId());
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyDialog();
            }
        });
        // Added as the adapter's header view, so it scrolls above the sticker grid.
        adapter.addHeaderView(headView);
    }


    private void showBuyDialog(){
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.dialog_note);
        builder.setMessage(R.string.paypalinfo);
        builder.setNegativeButton(R.string.alert_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.alert_dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        // The dialog is dismissed first, then the purchase is requested with the
                        // pack id and an empty third argument. The callback below updates this
                        // fragment's buttons and state.
                        EmojiRepository.getInstance().buyEmoji(BuyFaceDetailFragment.this, bean.data.getId(), "", new ResultListener<BuyEmojiModel>() {

                            @Override
                            public void onSuccess(String code, BuyEmojiModel result) {
                                // A positive balance in the reply counts as a completed purchase:
                                // the button locks to owned, the bean and noteBuy record the
                                // purchase, and the session fetches the emoji packages again. A
                                // balance of 0 or less shows the gold dialog instead.
                                if (result.dataX.balance > 0){
                                    buyButton.setText(getResources().getString(R.string.owned));
                                    buyButton.setBackgroundResource(R.drawable.buy_face_un_enable_shape);
                                    buyButton.setEnabled(false);
                                    bean.data.setHas(1);
                                    noteBuy =  true;
                                    UserSessionManager.getInstance().fetchEmojiPackage();
                                } else {
                                    showGoldDialog();
                                }
                            }

                            @Override
                            public void onError(String code, String type, String message) {
                                // One specific error type leads to the gold dialog. Every other
                                // error shows its message as a toast.
                                if ("106002".equals(type)) {
                                    showGoldDialog();
                                } else {
                                    ToastUtils.showToast(getContext(), message);
                                }
                            }
                        });

                    }
                });
        builder.create().show();
    }

    /**
     * Offers the account page. On OK it sets an analytics source and records a click event before
     * opening the page.
     */
    private void showGoldDialog(){
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.dialog_note);
        builder.setMessage(R.string.paygold);
        builder.setNegativeButton(R.string.alert_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.alert_dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                        Analytics.getInstance().setSource(String.valueOf(6));
                        Analytics.getInstance().trackEvent(getActivity(), "coinPaymentInterfaceClick", null);
                        AppRouter.openMyAccount();
                    }
                });
        builder.create().show();
    }

    /**
     * Closes the given activity with result code 2 and noteBuy, which is the code BuyFaceFragment
     * checks in onActivityResult. Nothing happens when the activity is null.
     */
    public void finishWithResult(BuyFaceDetailActivity buyFaceDetailActivity) {
        if (buyFaceDetailActivity!=null){
            Intent intent = new Intent(buyFaceDetailActivity, BuyFaceActivity.class);
            intent.putExtra("noteBuy",noteBuy);
            buyFaceDetailActivity.setResult(2 ,intent);
            buyFaceDetailActivity.finish();
        }
    }
}
