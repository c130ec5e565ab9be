/*
 * Builds the user grade privilege list for a level and publishes it through LiveData, together
 * with a tier tag from "1" to "5". loadPrivileges chooses one of five six-entry icon sets by level
 * and zips it by index with the shared titles and messages into IntTriple items. It then calls
 * updateLevel, which applies the same thresholds to produce the tag. Each tier above the default
 * replaces one more "_press" icon with its plain version, so the unlocked entries grow from the
 * front. The first and last icons are identical in every set.
 */
package com.quadario.chatlive.libcenter.grade.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.model.IntTriple;

import java.util.ArrayList;
import java.util.List;

public class GradePrivilegeViewModel extends AndroidViewModel {

    /**
     * All five icon arrays line up by index with titles and messages: position i of each array
     * describes the same privilege.
     */
    private int[] defaultIcons = new int[]{
            R.drawable.level_label,
            R.drawable.level_hang_press,
            R.drawable.level_businesscard_press,
            R.drawable.level_special_press,
            R.drawable.level_gift_press,
            R.drawable.level_expect};
    private int[] level1Icons = new int[]{
            R.drawable.level_label,
            R.drawable.level_hang,
            R.drawable.level_businesscard_press,
            R.drawable.level_special_press,
            R.drawable.level_gift_press,
            R.drawable.level_expect};
    private int[] level2Icons = new int[]{
            R.drawable.level_label,
            R.drawable.level_hang,
            R.drawable.level_businesscard,
            R.drawable.level_special_press,
            R.drawable.level_gift_press,
            R.drawable.level_expect};
    private int[] level3Icons = new int[]{
            R.drawable.level_label,
            R.drawable.level_hang,
            R.drawable.level_businesscard,
            R.drawable.level_special,
            R.drawable.level_gift_press,
            R.drawable.level_expect};
    private int[] level4Icons = new int[]{
            R.drawable.level_label,
            R.drawable.level_hang,
            R.drawable.level_businesscard,
            R.drawable.level_special,
            R.drawable.level_gift,
            R.drawable.level_expect};
    /**
     * titles.length sets the list size for every tier, so each icon array and messages must have
     * at least this many entries.
     */
    private int[] titles = new int[]{
            R.string.grade_privilege_rv_title1,
            R.string.grade_privilege_rv_title2,
            R.string.grade_privilege_rv_title3,
            R.string.grade_privilege_rv_title4,
            R.string.grade_privilege_rv_title5,
            R.string.grade_privilege_rv_title6};
    private int[] messages = new int[]{
            R.string.grade_privilege_rv_msg1,
            R.string.grade_privilege_rv_msg2,
            R.string.grade_privilege_rv_msg3,
            R.string.grade_privilege_rv_msg4,
            R.string.grade_privilege_rv_msg5,
            R.string.grade_privilege_rv_msg6};

    public MutableLiveData<List<IntTriple>> privileges = new MutableLiveData<>();
    public MutableLiveData<String> levelTag = new MutableLiveData<>();

    public GradePrivilegeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Thresholds are checked from the top: 50 and above uses level4Icons, 30 to 49 level3Icons, 20
     * to 29 level2Icons, 15 to 19 level1Icons, and below 15 defaultIcons. For example, level 25
     * gives six triples from level2Icons and the tag "3", and level 14 falls through to
     * defaultIcons and the tag "1". Every branch publishes the list first and then the tag,
     * whether it returns early or reaches the end.
     */
    public void loadPrivileges(int level) {
        List<IntTriple> result = new ArrayList<>();
        if (level >= 50) {
            for (int i = 0; i < titles.length; i++) {
                IntTriple triple = new IntTriple(level4Icons[i], titles[i], messages[i]);
                result.add(triple);
            }
        } else if (level >= 30 && level < 50) {
            for (int i = 0; i < titles.length; i++) {
                IntTriple triple = new IntTriple(level3Icons[i], titles[i], messages[i]);
                result.add(triple);
            }
            privileges.setValue(result);
            updateLevel(level);
            return;
        } else if (level >= 20 && level < 30) {
            for (int i = 0; i < titles.length; i++) {
                IntTriple triple = new IntTriple(level2Icons[i], titles[i], messages[i]);
                result.add(triple);
            }
            privileges.setValue(result);
            updateLevel(level);
            return;
        } else if (level >= 15 && level < 20) {
            for (int i = 0; i < titles.length; i++) {
                IntTriple triple = new IntTriple(level1Icons[i], titles[i], messages[i]);
                result.add(triple);
            }
            privileges.setValue(result);
            updateLevel(level);
            return;
        } else {
            for (int i = 0; i < titles.length; i++) {
                IntTriple triple = new IntTriple(defaultIcons[i], titles[i], messages[i]);
                result.add(triple);
            }
        }
        privileges.setValue(result);
        updateLevel(level);
    }

    /**
     * The tag starts at "1" for levels below 15, negatives included, and only one branch can
     * overwrite it because the ranges do not overlap.
     */
    public void updateLevel(int level) {
        String tag = "1";
        if (level >= 50) {
            tag = "5";
        } else if (level >= 30 && level < 50) {
            tag = "4";
        } else if (level >= 20 && level < 30) {
            tag = "3";
        } else if (level >= 15 && level < 20) {
            tag = "2";
        }
        levelTag.setValue(tag);
    }
}
