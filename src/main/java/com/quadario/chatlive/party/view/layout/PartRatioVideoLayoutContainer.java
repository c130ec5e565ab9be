/*
 * Hosts up to four RTC video surfaces in a grid, driven by the view model's member list and the
 * current user's role. On each member update it shows the container when a valid member appears,
 * then setRenderView acts on the role. The audience role, or a list with no valid member, clears
 * every slot. The host and member roles attach a local or remote SurfaceView to the slot at each
 * member's sort index. Each slot's tag holds the uid it renders, which is how a changed occupant
 * is found and the slot rebuilt.
 */
package com.quadario.chatlive.party.view.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.party.PartyRoomInfo.PartyMemberBean;
import com.quadario.chatlive.party.helper.RoleHelper;
import com.quadario.chatlive.stream.R;
import com.quadario.libuikit.layout.ratiolayout.RatioDatum;

import java.util.Arrays;
import java.util.List;

public class PartRatioVideoLayoutContainer extends BasePartRatioContainer {

    private PartySingleVideoLayout firstSlot;
    private PartySingleVideoLayout secondSlot;
    private PartySingleVideoLayout thirdSlot;
    private PartySingleVideoLayout fourthSlot;
    /**
     * Indexed by member.sort. Each slot's tag stores the uid of the member whose surface was last
     * requested for it.
     */
    private PartySingleVideoLayout [] slots ;

    public PartRatioVideoLayoutContainer(Context context) {
        super(context);
    }

    public PartRatioVideoLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartRatioVideoLayoutContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void initViews() {
        inflate(getContext(), R.layout.pl_live_layout_party_video_container,this);
        setDatumRatio(RatioDatum.DATUM_WIDTH,360,334);
        firstSlot = findViewById(R.id.p_video_1) ;
        secondSlot = findViewById(R.id.p_video_2) ;
        thirdSlot = findViewById(R.id.p_video_3) ;
        fourthSlot = findViewById(R.id.p_video_4) ;
        slots = new PartySingleVideoLayout[]{firstSlot,secondSlot,thirdSlot,fourthSlot} ;
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        observeMembers();
    }

    /**
     * Runs once on the next layout and then removes itself. Each slot gets half the measured width
     * at 360:334; for example, 1080 gives 540.
     */
    public void addLayoutListener() {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int width = getMeasuredWidth() /2 ;
                firstSlot.setWidthWithRatio(width,360,334);
                secondSlot.setWidthWithRatio(width,360,334);
                thirdSlot.setWidthWithRatio(width,360,334);
                fourthSlot.setWidthWithRatio(width,360,334);
            }
        });
    }



    private void observeMembers() {
        partyViewModel.members.observe((LifecycleOwner) getContext(), new Observer<PartyMemberBean[]>() {
            @Override
            public void onChanged(PartyMemberBean[] partyMemberBeans) {
                updateMembers(partyMemberBeans);
            }
            private void updateMembers(PartyMemberBean[] partyMemberBeans) {

                // Nothing in this class hides the container again. Visibility only moves to
                // VISIBLE here and in setRenderView.
                if(getVisibility()!= View.VISIBLE && RoleHelper.hasValidMember(Arrays.asList(partyMemberBeans))) {
                    setVisibility(View.VISIBLE) ;
                    addLayoutListener() ;
                }
                // Runs on every update, even when the container was already visible, so the slot
                // contents follow the latest list.
                setRenderView(Arrays.asList(partyMemberBeans));
            }
        });
    }

    private void setRenderView(List<PartyMemberBean> members) {
        // The role comes from the view model. A role other than the three cases leaves the slots
        // unchanged, and a null role makes the string switch throw NullPointerException.
        String userRole = partyViewModel.getRoleName();
        switch (userRole) {
            case "audience" : {
                // The audience role never shows surfaces here: every slot is emptied whatever the
                // member list holds.
                clearSlots() ;
                break;
            }
            case "host":
            case "member":{
                if (RoleHelper.hasValidMember(members)){
                    if(getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
                        setVisibility(View.VISIBLE) ;
                    }
                    for(PartyMemberBean member : members){
                        // Sort values outside 0 to 3 are skipped so they cannot index past the
                        // slot array.
                        if (member.sort < 0 || member.sort >=4) {
                            continue ;
                        }
                        PartySingleVideoLayout videoLayout = slots[member.sort] ;
                        // For a valid member, an empty slot is rendered, and a filled slot is
                        // rebuilt only when its tag differs from member.uid. Example: slot 1 is
                        // tagged "42" and member "57" arrives, so its views are removed and
                        // rendered again. The same uid with children present is left alone. For an
                        // invalid member the slot is emptied.
                        if(member.isValidated()) {
                              if (videoLayout.getChildCount() == 0) {
                                 renderVideo(member,videoLayout);
                              }else if(videoLayout.getChildCount()!= 0 && !member.uid.equals(videoLayout.getTag())){
                                  videoLayout.removeAllViews();
                                  renderVideo(member,videoLayout);
                              }
                        }else {
                            if (videoLayout.getChildCount()!= 0){
                                videoLayout.removeAllViews();
                            }
                        }
                    }
                }else {
                   clearSlots();
                }
            }
        }
    }




    private void renderVideo(PartyMemberBean member, PartySingleVideoLayout videoLayout) {
        // The tag is set before any surface exists. If no surface can be created yet, the slot
        // stays tagged but has no children, so the next update tries to render it again.
        videoLayout.setTag(member.uid) ;
        SurfaceView surfaceView = null ;
        // The local view is used only for the user's own uid once isReadyLocalVideoView is set.
        // Any other case, including the user's own uid without a ready local view, needs
        // firstRemoteFrameDecoded before a remote view is created.
        if (RoleHelper.isSelf(member.uid) && member.isReadyLocalVideoView) {
            surfaceView = partyViewModel.rtcManager.createLocalView(getContext()) ;
        } else {
            if (member.firstRemoteFrameDecoded) {
                // Integer.valueOf parses the uid string, so a non-numeric uid throws
                // NumberFormatException.
                surfaceView = partyViewModel.rtcManager.createRemoteView(Integer.valueOf(member.uid),getContext()) ;
            }
        }
        if (null != surfaceView) {
            videoLayout.addView(surfaceView);
        }
    }

    /**
     * Removes each slot's children but leaves the tags in place. In setRenderView an empty slot is
     * re-rendered whatever its tag says.
     */
    private void clearSlots() {
        if (firstSlot.getChildCount()!= 0) {
            firstSlot.removeAllViews();
        }
        if (secondSlot.getChildCount()!= 0) {
            secondSlot.removeAllViews();
        }
        if (thirdSlot.getChildCount()!= 0) {
            thirdSlot.removeAllViews();
        }
        if (fourthSlot.getChildCount()!= 0) {
            fourthSlot.removeAllViews();
        }
    }



    /**
     * Changes only the container ratio; addLayoutListener still sizes the slots at 360:334.
     */
    public void setRatio(float widthRatio, float heightRatio) {
        setDatumRatio(RatioDatum.DATUM_WIDTH,widthRatio,heightRatio);
    }
}
