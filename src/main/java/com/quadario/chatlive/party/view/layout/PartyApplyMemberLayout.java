/*
 * Builds the apply-to-join area of a party room. When nobody is waiting it shows an icon and a
 * hint, and when users have applied it shows a horizontal row of overlapping avatars. The role
 * comes from the hosting activity: a StreamActivity means host and a LiveRoomActivity means
 * audience. The role decides the icon, the hint text and which link-mic dialog a tap opens. Two
 * observers drive the view: the member list sets visibility and top margin, and the applicant list
 * fills the adapter with at most two users and updates the waiting count.
 */
package com.quadario.chatlive.party.view.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo.PartyMemberBean;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.party.helper.RoleHelper;
import com.quadario.chatlive.party.view.adapter.PartyApplyMemberAdapter;
import com.quadario.chatlive.pk.PkViewFactory;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.activity.StreamActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PartyApplyMemberLayout extends BasePartyApplyLayout implements View.OnClickListener {

    private ImageView iconView ; //申请成为成员的图标
    private RecyclerView membersList ; //用于显示排队等待的成员
    private TextView descView ; //用于显示等待描述信息
    private PartyApplyMemberAdapter adapter ;
    private boolean isHost = false ;
    /**
     * Holds the latest applicant list in full, while the adapter receives at most its first two
     * entries.
     */
    private List<UserInfo> waitingUsers = new ArrayList<>() ;


    public PartyApplyMemberLayout(Context context) {
        super(context);
        // resolveRole writes to iconView and descView, so it needs initViews to have set them
        // before the constructor reaches this line.
        resolveRole() ;
    }

    public PartyApplyMemberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        resolveRole() ;
    }

    public PartyApplyMemberLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resolveRole() ;
    }

    @Override
    protected void initViews() {
        super.initViews();
        inflate(getContext(), R.layout.pl_live_layout_party_apply_member,this);
        iconView = findViewById(R.id.iv_become_member) ;
        membersList = findViewById(R.id.rlv_wait_members) ;
        descView = findViewById(R.id.tv_member_desc) ;
        membersList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        membersList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Whenever the parent has at least two children, the left offset is set to -30px
                // so the avatars overlap. With a single child no offset is applied.
                int count = parent.getChildCount() ;
                for (int i =0 ; i < count ; i++) {
                    if(i != 0) {  //首个 item 不处理
                        outRect.left = -30 ;
                     }
                }
            }
        });
        // The cast requires the host context to be a FragmentActivity.
        adapter = new PartyApplyMemberAdapter((FragmentActivity) getContext());
        membersList.setAdapter(adapter);

        iconView.setOnClickListener(this);
        // Tapping any avatar opens the same dialog as tapping the icon.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                openApplyDialog();
            }
        });
        observeData() ;
    }

    private void observeData() {
        //观察成员变化,主要是用于控制自身显示/隐藏
        roomViewModel.members.observe((LifecycleOwner) getContext(),new Observer<PartyMemberBean[]>(){

            @Override
            public void onChanged(PartyMemberBean[] partyMemberBeans) {
                updateVisibility(partyMemberBeans) ;
            }

            private void updateVisibility(PartyMemberBean [] partyMemberBeans) {
                // The top margin is computed only on the change from hidden to visible. A list
                // with no valid member hides the whole layout.
                if(RoleHelper.hasValidMember(Arrays.asList(partyMemberBeans))) {
                    if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
                        setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) PartyApplyMemberLayout.this.getLayoutParams();
                        if (useFullHeight()) {
                            // Places the view below the stacked offsets; the guide layout uses the
                            // same formula with an extra 20dp gap.
                            layoutParams.topMargin = fullHeight -topOffset - seatOffset - panelOffset -bottomOffset -marginOffset ;
                        } else {
                            layoutParams.topMargin = windowHeight -topOffset - seatOffset -panelOffset -bottomOffset -marginOffset ;
                        }
                        setLayoutParams(layoutParams);
                    }
                }else {
                    setVisibility(View.GONE);
                }
            }
        });

        //观察申请列表数据,改变列表数据
        roomViewModel.userListLive.observe((LifecycleOwner) getContext(), new Observer() {
            @Override
            public void onChanged(Object applyBeans) {
                updateWaitingList((List<UserInfo>) applyBeans);
            }
            private void updateWaitingList(List<UserInfo> applyList) {
                // Cleared first so it always matches the latest list. An empty list brings back
                // the icon and the role's hint, which for a host shows a count of 0.
                waitingUsers.clear();
                if (applyList.size() > 0) {
                    waitingUsers.addAll(applyList);
                    membersList.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    descView.setText(getContext().getString(R.string.party_apply_wait_num_desc,String.valueOf(applyList.size())));
                    List<UserInfo> showedUsers = null ;
                    // subList returns a view of applyList rather than a copy. Example: with 5
                    // applicants the adapter gets the first 2 and the text shows 5.
                    if (applyList.size() > 2) {
                        showedUsers = applyList.subList(0, 2);
                    }else {
                        showedUsers = applyList ;
                    }
                    adapter.setNewData(showedUsers);
                } else {
                    membersList.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    if (isHost) {
                        showHostHint() ;
                    }else {
                        showAudienceHint() ;
                    }
                }
            }
        });
    }

    private void resolveRole() {
        // A context that is not a BaseLiveStreamActivity throws ClassCastException. Any other
        // activity type leaves isHost false and keeps the inflated hint.
        BaseLiveStreamActivity activity = (BaseLiveStreamActivity) getContext() ;
        if (activity instanceof StreamActivity) {
            isHost = true ;
            showHostHint() ;
        }else if(activity instanceof LiveRoomActivity) {
            isHost = false ;
            showAudienceHint() ;
        }
    }


    private void showAudienceHint() {
        iconView.setImageResource(R.drawable.icon_apply_party_member);
        descView.setText(getContext().getResources().getString(R.string.party_apply_member_desc));
    }

    private void showHostHint() {
        iconView.setImageResource(R.drawable.icon_apply_party_member_host_flag);
        descView.setText(getContext().getString(R.string.party_apply_wait_num_desc,"0"));
    }


    @Override
    public void onClick(View v) {
        openApplyDialog() ;
    }

    private void openApplyDialog() {
        // The host and the audience each get a different link-mic dialog from PkViewFactory.
        if(isHost) {
            PkViewFactory.createApplicationLinkMicDialog(getContext()).show();
        }else {
            PkViewFactory.createApplicationLinkMicDialog2(getContext()).show();
        }
    }
}
