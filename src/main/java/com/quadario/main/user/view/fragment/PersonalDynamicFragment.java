/*
 * Shows one user's list of dynamics inside their profile page, backed by a uid-scoped
 * PersonalDynamicListViewModel and a shared DynamicListAdapter. The uid comes from the fragment
 * arguments and is read in createViewModel, and initView then uses it. If that uid matches the
 * logged-in user, initView adds a header that opens the publish screen. After the view is created,
 * the fragment subscribes to LiveEventBus channels for publish, delete and like events. A publish
 * reloads the whole list, while deletes and likes edit the adapter's data in place and notify only
 * the affected row, shifted by the header count.
 */
package com.quadario.main.user.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.discover.event.DeleteDynamicEvent;
import com.quadario.chatlive.biz2.model.discover.event.LikeDynamicEvent;
import com.quadario.chatlive.biz2.model.discover.event.PublishDynamicEvent;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.data.bus.LiveEventBus;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.main.R;
import com.quadario.main.discover.view.activity.DynamicPublishActivity;
import com.quadario.main.discover.view.adapter.DynamicListAdapter;
import com.quadario.main.user.viewmodel.PersonalDynamicListViewModel;
import com.quadario.main.user.viewmodel.factory.PersonalViewModelFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * 个人主页-TA的动态
 */
public class PersonalDynamicFragment extends BaseRefreshListFragment<PersonalDynamicListViewModel, DynamicListModel> {


    /**
     * Bundle key that newInstance writes and createViewModel reads; both must use this same key.
     */
    private static final String UID_KEY = "uid";
    /**
     * Profile owner's id, filled in createViewModel; it is empty when the argument is missing and
     * is never null after that.
     */
    private String uid;

    /**
     * Passes the uid through the arguments Bundle, so the value is kept when the system recreates
     * the fragment.
     */
    public static PersonalDynamicFragment newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString(UID_KEY,uid);
        PersonalDynamicFragment fragment = new PersonalDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        LiveData<UserInfo>liveData= UserSessionManager.getInstance().getUserInfoLive();
        // Lets the empty view and the header show together, so the owner's publish header remains
        // visible when there are no dynamics.
        adapter.setHeaderAndEmpty(true);
        // uid is read here, so createViewModel must already have stored it; the header appears
        // only when a session exists, user info is loaded and its uid equals this profile's uid.
        if(UserSessionManager.getInstance().isLoggedIn()&&liveData!=null&&liveData.getValue()!=null&&uid.equals(liveData.getValue().uid)){
            View v= View.inflate(getActivity(), R.layout.zj_libmain_layout_header_personal_dynamic,null);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere else on the header starts the publish screen with false.
                    DynamicPublishActivity.start(getActivity(),false);
                }
            });
            v.findViewById(R.id.iv_header_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera icon has its own listener and passes true; its click does not
                    // reach the header's listener.
                    DynamicPublishActivity.start(getActivity(),true);
                }
            });
            this.adapter.addHeaderView(v);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_personal_dynamic;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return this.rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Nullable
    @Override
    protected StatusView createStatusLayout() {
        return new CommonStatusView(getActivity());
    }

    @Nullable
    @Override
    protected BaseQuickAdapter createAdapter() {
        return new DynamicListAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three subscriptions use the fragment as lifecycle owner, so they stop delivering
        // events when the fragment is destroyed.
        this.registerPublishObserver();
        this.registerDeleteObserver();
        this.registerLikeObserver();
    }


    private void registerPublishObserver(){
        LiveEventBus.get().getChannel("publish_dynamic",PublishDynamicEvent.class).observe(this, new Observer<PublishDynamicEvent>() {
            @Override
            public void onChanged(@Nullable PublishDynamicEvent publishDynamicEvent) {
                // Any publish event triggers a full initial load rather than inserting the new
                // item, so the list order comes from the server.
                PersonalDynamicFragment.this.requestLoad(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
            }
        });
    }
    private void registerLikeObserver(){
        LiveEventBus.get().getChannel("like_dynamic",LikeDynamicEvent.class).observe(this, new Observer<LikeDynamicEvent>() {
            @Override
            public void onChanged(@Nullable LikeDynamicEvent model) {
                List<DynamicListModel.DataBean.DynamicModel>list=adapter.getData();
                // Ignores events with no id or when nothing is loaded, because there is no row to
                // match.
                if(list==null||list.size()<=0 || TextUtils.isEmpty(model.rcid)){
                    return;
                }
                int count=list.size();
                for(int i=0;i<count;i++){
                    if(model.rcid.equals(list.get(i).id)){
                        // Marks the item liked and takes the count from the event instead of
                        // incrementing it, so repeated events leave the value unchanged.
                        list.get(i).like=1;
                        list.get(i).likenum=model.num;
                        // The list index is shifted by adapter.getHeaderLayoutCount() to get the adapter position to
                        // refresh.
                        adapter.notifyItemChanged(i+adapter.getHeaderLayoutCount());
                        break;
                    }
                }

            }
        });
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    }



    @Override
    protected RecyclerView createRecyclerView() {
        return this.rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected PersonalDynamicListViewModel createViewModel() {
        // Defaults to an empty string when no uid was passed, which keeps the uid.equals call in
        // initView from failing.
        this.uid=getArguments().getString(UID_KEY,"");
        return obtainViewModel(this,uid);
    }

    private void registerDeleteObserver(){
        LiveEventBus.get().getChannel("delete_dynamic",DeleteDynamicEvent.class).observe(this, new Observer<DeleteDynamicEvent>() {
            @Override
            public void onChanged(@Nullable DeleteDynamicEvent model) {
                List<DynamicListModel.DataBean.DynamicModel>list=adapter.getData();
                // An event that arrives while the list is already empty just re-shows the empty
                // state.
                if(list==null||list.size()==0){
                    showEmpty();
                    return;
                }
                if(list==null||list.size()<=0 || TextUtils.isEmpty(model.rcid)){
                    return;
                }
                int count=list.size();
                for(int i=0;i<count;i++){
                    if(model.rcid.equals(list.get(i).id)){
                        // Only the first item with a matching id is removed, because the loop then
                        // breaks.
                        list.remove(list.get(i));
                        if(list.size()>0){
                            // With one header, removing list index 2 notifies adapter position 3;
                            // the last item instead switches to the empty view.
                            adapter.notifyItemRemoved(i+adapter.getHeaderLayoutCount());
                        }else{
                            showEmpty();
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * ViewModelProviders keeps one instance per fragment, so the factory and its uid are used only
     * when the first instance is created.
     */
    public static PersonalDynamicListViewModel obtainViewModel(Fragment fragment,String uid) {
        return ViewModelProviders.of(fragment,
                new PersonalViewModelFactory(fragment.getActivity().getApplication(),uid)).get(PersonalDynamicListViewModel.class);
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // The empty text and image are set after the base class shows the empty state, replacing
        // its defaults.
        this.statusLayout.setEmptyInfo(getString(R.string.no_dynisic), R.drawable.no_dynisic);
    }
}
