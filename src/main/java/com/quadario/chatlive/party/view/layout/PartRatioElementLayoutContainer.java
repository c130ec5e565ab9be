/*
 * Shows up to four party member slots in a grid and fills them from the view model's member list.
 * initViews inflates the layout, gives the container a 360:334 width-based ratio, stores the four
 * slots in an array indexed by position and tells each slot its index. bindListeners calls super
 * and then starts observing members, so the observer depends on initViews having already filled
 * the slot array. Each update shows or hides the container and rebinds only the slots whose member
 * changed. The first time the container turns visible, a one-shot layout listener sizes each slot
 * to half the measured width.
 */
package com.quadario.chatlive.party.view.layout;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo.PartyMemberBean;
import com.quadario.chatlive.party.helper.RoleHelper;
import com.quadario.chatlive.stream.R;
import com.quadario.libuikit.layout.ratiolayout.RatioDatum;

import java.util.Arrays;
import java.util.List;

/**
 * desc : 容器，用于嵌入四个parts
 */
public class PartRatioElementLayoutContainer extends BasePartRatioContainer {

    private PartySingleElementLayout firstSlot ;
    private PartySingleElementLayout secondSlot ;
    private PartySingleElementLayout thirdSlot ;
    private PartySingleElementLayout fourthSlot ;
    /**
     * Holds the slots in position order, so slots[i] is the slot given position i and a member's
     * sort value indexes it directly.
     */
    private PartySingleElementLayout[] slots ;


    public PartRatioElementLayoutContainer(Context context) {
        super(context);
    }

    public PartRatioElementLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartRatioElementLayoutContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public void initViews() {
        inflate(getContext() , R.layout.pl_live_layout_party_container ,this);
        // Uses width as the datum with the 360:334 ratio, the same ratio resizeSlots later gives
        // each slot.
        setDatumRatio(RatioDatum.DATUM_WIDTH,360f,334f);
        firstSlot = findViewById(R.id.p_one) ;
        secondSlot = findViewById(R.id.p_two) ;
        thirdSlot = findViewById(R.id.p_three) ;
        fourthSlot = findViewById(R.id.p_four) ;
        slots = new PartySingleElementLayout[]{firstSlot,secondSlot,thirdSlot,fourthSlot} ;

        // Positions 0 to 3 match the array indexes and the only sort values the member observer
        // accepts.
        firstSlot.setPosition(0);
        secondSlot.setPosition(1);
        thirdSlot.setPosition(2);
        fourthSlot.setPosition(3);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        observeMembers();
    }



    private void observeMembers (){
        // The context is cast to LifecycleOwner, so this view must be hosted by a lifecycle-aware
        // context or the cast throws ClassCastException.
        partyViewModel.members.observe((LifecycleOwner) getContext(), new Observer<PartyMemberBean[]>() {
            @Override
            public void onChanged(PartyMemberBean[] partyMemberBeans) {
                updateMembers(partyMemberBeans);
            }
            private void updateMembers (PartyMemberBean [] partyMemberBeans){
                // A null or empty array, or a list with no valid member, hides the container with
                // GONE instead of touching the slots.
                if(partyMemberBeans!= null && partyMemberBeans.length> 0 && RoleHelper.hasValidMember(Arrays.asList(partyMemberBeans))) {
                    // Sizing is set up only on the change from hidden to visible, so each
                    // hide-then-show cycle registers one new one-shot layout listener.
                    if (getVisibility() != View.VISIBLE) {
                        setVisibility(View.VISIBLE) ;
                        //给布局做尺寸变更监听
                        resizeSlots();
                    }
                    List<PartyMemberBean> members = Arrays.asList(partyMemberBeans) ;
                    if(RoleHelper.hasValidMember(members)) {
                        for (PartyMemberBean member : members) {
                            // Null members and sort values outside 0 to 3 are skipped, so the
                            // array is never indexed out of range.
                            if (null != member && member.sort >= 0 && member.sort < 4) {
                                PartySingleElementLayout slot = slots[member.sort];
                                // An empty or invalid slot always binds with true. An occupied
                                // valid slot is rebound only when the new member is not equal,
                                // with true only if the old nick is empty. Example: slot 2 holds a
                                // member with a nick and a different member arrives with sort 2,
                                // so bindMember(member,false) runs. An equal member causes no
                                // rebind.
                                PartyRoomInfo.PartyMemberBean oldMember = slot.member ;
                                //如果原来槽位有人用,则需要变更槽位信息
                                if (null != oldMember && oldMember.isValidated()) {
                                    //如果这里的新数据和原数据不一致,则更新槽位
                                    if (!oldMember.equals(member)) {
                                        //原成员昵称为空，那么就直接渲染
                                        if (TextUtils.isEmpty(oldMember.nick)) {
                                            slot.bindMember(member,true) ;
                                        } else {   //原成员已有昵称
                                            slot.bindMember(member,false) ;
                                        }
                                    }
                                } else {   //原来槽位上面没有人,则直接创建槽位
                                    slot.bindMember(member,true) ;
                                }
                            }
                        }
                    }
                }else {
                    setVisibility(View.GONE) ;
                }
            }
        });
    }

    /**
     * Step1:为了保证布局的宽都是画面宽度的一半,因此这里需要在布局监听中设置成员布局的尺寸
     * <p>Step2: 保证成员栏宽高比例是 360:334 </p>
     */
    private void resizeSlots() {
        // Waits for the next global layout so that getMeasuredWidth returns a real value.
        ViewTreeObserver vto = getViewTreeObserver() ;
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeGlobalOnLayoutListener is the pre-API-16 name of the same call. The
                // listener removes itself first so the sizing runs only once.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Integer division drops an odd pixel. Example: a measured width of 1081 gives
                // each slot a width of 540 at 360:334.
                int width = getMeasuredWidth() /2 ;
                firstSlot.setWidthWithRatio(width,360,334);
                secondSlot.setWidthWithRatio(width,360,334);
                thirdSlot.setWidthWithRatio(width,360,334);
                fourthSlot.setWidthWithRatio(width,360,334);
            }
        });
    }

    /**
     * Changes only the container's own ratio, not the 360:334 ratio that resizeSlots gives each
     * slot.
     */
    public void setRatio(float widthRatio, float heightRatio) {
        setDatumRatio(RatioDatum.DATUM_WIDTH,widthRatio ,heightRatio);
    }
}
