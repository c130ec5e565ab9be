/*
 * Static helpers that each build one dialog for the PK, party, slot and messaging screens. Each
 * method passes its arguments straight to the dialog's constructor and returns a new instance on
 * every call. Callers get the dialog back and decide themselves what to do with it, since nothing
 * here shows or configures it.
 */
package com.quadario.chatlive.pk;

import android.content.Context;

import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.biz2.model.slot.SlotDoPrizeModel;
import com.quadario.chatlive.base.view.dialog.SendPrivateMsgDialog;
import com.quadario.chatlive.party.view.ApplicationLinkMicDialog;
import com.quadario.chatlive.party.view.ApplicationLinkMicDialog2;
import com.quadario.chatlive.party.view.PartyContributionsDialog;
import com.quadario.chatlive.party.view.PartyInviteListDialog;
import com.quadario.chatlive.pk.view.PkContributionsDialog;
import com.quadario.chatlive.pk.view.PkRuleDialog;
import com.quadario.chatlive.pk.view.PkStandsDialog;
import com.quadario.chatlive.slot.AwardDialog;
import com.quadario.chatlive.slot.GameCoinsLackDialog;
import com.quadario.chatlive.slot.GameCoinsRuleDialog;
import com.quadario.chatlive.slot.LuckyUserDialog;
import com.quadario.chatlive.slot.PlayExplainDialog;
import com.quadario.chatlive.slot.PrizeRecordDialog;
import com.quadario.chatlive.slot.SlotDialog;

import java.util.List;

public class PkViewFactory {

    /**
     * Builds a PkRuleDialog from the context alone, with nothing else set.
     */
    public static PkRuleDialog createRankView(Context context) {
        return new PkRuleDialog(context);
    }

    /**
     * The uid is handed to PkStandsDialog unchanged as its second constructor argument.
     */
    public static PkStandsDialog createStandsDialog(Context context, String uid) {
        return new PkStandsDialog(context, uid);
    }

    /**
     * All five arguments go to PkContributionsDialog in the same order, including the isFrom flag.
     */
    public static PkContributionsDialog createContributionsDialog(Context context, String anchor_uid, String pkId, String show, boolean isFrom) {
        return new PkContributionsDialog(context, anchor_uid, pkId, show, isFrom);
    }

    /**
     * The slot dialog takes the room id, as do the prize record and lucky user dialogs further
     * down.
     */
    public static SlotDialog createSlotDialog(Context context, String roomId) {
        return new SlotDialog(context, roomId);
    }

    public static GameCoinsRuleDialog createGameCoinsRuleDialog(Context context) {
        return new GameCoinsRuleDialog(context);
    }

    public static GameCoinsLackDialog createGameCoinsLackDialog(Context context) {
        return new GameCoinsLackDialog(context);
    }

    /**
     * The prize items and the coin string are handed over as given; this method does not copy the
     * list.
     */
    public static AwardDialog createAwardDialog(Context context, List<SlotDoPrizeModel.Item> list, String coins) {
        return new AwardDialog(context, list, coins);
    }

    /**
     * tuid, userIcon and the contact list pass straight through to SendPrivateMsgDialog in that
     * order.
     */
    public static SendPrivateMsgDialog createSendPrivateMsgDialog(Context context, String tuid, String userIcon, List<SelectContactsModel.Item> list) {
        return new SendPrivateMsgDialog(context, tuid, userIcon, list);
    }

    /**
     * Takes the room id, then the anchor's name and id, in the order the constructor expects.
     */
    public static PartyContributionsDialog createPartyContributionsDialog(Context context, String rid, String anchorName, String anchorId) {
        return new PartyContributionsDialog(context, rid, anchorName, anchorId);
    }

    public static PartyInviteListDialog createPartyInviteListDialog(Context context) {
        return new PartyInviteListDialog(context);
    }

    public static PrizeRecordDialog createPrizeRecordDialog(Context context, String roomId) {
        return new PrizeRecordDialog(context, roomId);
    }

    public static LuckyUserDialog createLuckyUserDialog(Context context, String roomId) {
        return new LuckyUserDialog(context, roomId);
    }

    public static PlayExplainDialog createPlayExplainDialog(Context context) {
        return new PlayExplainDialog(context);
    }

    /**
     * The two link-mic dialogs are separate classes with separate factory methods, and each takes
     * only the context.
     */
    public static ApplicationLinkMicDialog2 createApplicationLinkMicDialog2(Context context) {
        return new ApplicationLinkMicDialog2(context);
    }

    public static ApplicationLinkMicDialog createApplicationLinkMicDialog(Context context) {
        return new ApplicationLinkMicDialog(context);
    }
}
