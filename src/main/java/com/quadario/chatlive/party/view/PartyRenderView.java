/*
 * Frame layout with four video slots, one local and three remote, filled from
 * PartyLiveViewModel.members. Only the constructor that takes a view model subscribes to member
 * updates; the layout-inflation constructors create the slots but leave them empty. Each update
 * walks indices 0 to 3 and either renders the member into the slot with the same index or clears
 * that slot.
 */
package com.quadario.chatlive.party.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.data.UserSessionManager;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.stream.R;

public class PartyRenderView extends FrameLayout {
    private PartyLiveViewModel viewModel;
    private FrameLayout localContainer;
    private FrameLayout remoteContainer1;
    private FrameLayout remoteContainer2;
    private FrameLayout remoteContainer3;

    public PartyRenderView(@NonNull Context context, PartyLiveViewModel viewModel) {
        super(context);

        this.viewModel = viewModel;
        initViews();
    }

    public PartyRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public PartyRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.party_render_view, this);

        localContainer = findViewById(R.id.stream_container_party_local);
        remoteContainer1 = findViewById(R.id.stream_container_party_remote_1);
        remoteContainer2 = findViewById(R.id.stream_container_party_remote_2);
        remoteContainer3 = findViewById(R.id.stream_container_party_remote_3);

        // The attribute-based constructors never set viewModel, so they stop here with empty
        // containers.
        if (viewModel == null) {
            return;
        }

        // The context must be a LifecycleOwner; the observer is bound to that owner's lifecycle
        // and is not removed anywhere in this class.
        viewModel.members.observe((LifecycleOwner)getContext(), new Observer<PartyRoomInfo.PartyMemberBean[]>() {
            @Override
            public void onChanged(PartyRoomInfo.PartyMemberBean[] partyMemberBeans) {
                onMembersChanged(partyMemberBeans);
            }

            public void onMembersChanged(PartyRoomInfo.PartyMemberBean[] partyMemberBeans) {
                // Reads indices 0 to 3 directly, so the members array must hold at least four
                // entries; e.g. the member at index 2 always goes to remoteContainer2, and a null
                // or invalid entry clears its slot.
                for (int i = 0; i < 4; i++) {
                    PartyRoomInfo.PartyMemberBean memberBean = partyMemberBeans[i];
                    if (memberBean !=  null && memberBean.isValidated()) {
                        switch (i) {
                            case 0:
                                renderMember(memberBean, localContainer);
                                break;
                            case 1:
                                renderMember(memberBean, remoteContainer1);
                                break;
                            case 2:
                                renderMember(memberBean, remoteContainer2);
                                break;
                            case 3:
                                renderMember(memberBean, remoteContainer3);
                                break;
                        }
                    } else {
                        switch (i) {
                            case 0:
                                localContainer.removeAllViews();
                                break;
                            case 1:
                                remoteContainer1.removeAllViews();
                                break;
                            case 2:
                                remoteContainer2.removeAllViews();
                                break;
                            case 3:
                                remoteContainer3.removeAllViews();
                                break;
                        }
                    }
                }
            }
        });
    }


    private void renderMember(PartyRoomInfo.PartyMemberBean partyMemberBean, FrameLayout container) {
        container.removeAllViews();

        // The signed-in user's own uid gets the local camera view; any other member gets a remote
        // view only once firstRemoteFrameDecoded is true, and until then the slot stays empty
        // because it was cleared above.
        if (partyMemberBean.getUidNum() == UserSessionManager.getInstance().getUserIdAsInt()) {
            container.addView(viewModel.rtcManager.createLocalView(getContext()));
        } else {
            if (partyMemberBean.firstRemoteFrameDecoded == true) {
                container.addView(viewModel.rtcManager.createRemoteView(partyMemberBean.getUidNum(), getContext()));
            }
        }
    }
}
