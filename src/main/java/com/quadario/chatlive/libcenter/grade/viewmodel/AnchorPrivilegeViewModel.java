/*
 * Builds the anchor privilege list shown for a given level and publishes it, along with a tier
 * tag, through two LiveData fields. loadPrivileges picks one of four icon sets by level and pairs
 * each icon with the title and message at the same index, then calls updateLevel. Each higher tier
 * swaps one more "_press" drawable for its plain counterpart, while the last entry keeps the same
 * icon in every set.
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

public class AnchorPrivilegeViewModel extends AndroidViewModel {

    /**
     * Every icon array is indexed by the loop bound titles.length, so each must hold at least as
     * many entries as titles (four here).
     */
    private int[] defaultIcons = new int[]{R.drawable.level_paster_press,
            R.drawable.level_ban_press,
            R.drawable.level_hot_press,
            R.drawable.level_expect};
    private int[] level1Icons = new int[]{R.drawable.level_paster,
            R.drawable.level_ban_press,
            R.drawable.level_hot_press,
            R.drawable.level_expect};
    private int[] level2Icons = new int[]{R.drawable.level_paster,
            R.drawable.level_ban,
            R.drawable.level_hot_press,
            R.drawable.level_expect};
    private int[] level3Icons = new int[]{R.drawable.level_paster,
            R.drawable.level_ban,
            R.drawable.level_hot,
            R.drawable.level_expect};
    private int[] titles = new int[]{R.string.anchor_privilege_rv_title1,
            R.string.anchor_privilege_rv_title2,
            R.string.anchor_privilege_rv_title3,
            R.string.grade_privilege_rv_title6
    };
    private int[] messages = new int[]{R.string.anchor_privilege_rv_msg1,
            R.string.anchor_privilege_rv_msg2,
            R.string.anchor_privilege_rv_msg3,
            R.string.grade_privilege_rv_msg6
    };

    public MutableLiveData<List<IntTriple>> privileges = new MutableLiveData<>();
    public MutableLiveData<String> levelTag = new MutableLiveData<>();

    public AnchorPrivilegeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Levels of 40 and up use level3Icons, 30 to 39 level2Icons, 5 to 29 level1Icons, and anything
     * lower, zero and negatives included, defaultIcons. For example, level 35 yields four triples
     * built from level2Icons and the tag "2". The branches that return early do the same
     * publishing as the tail, so every path sets privileges before levelTag.
     */
    public void loadPrivileges(int level) {
        List<IntTriple> result = new ArrayList<>();
        if (level >= 40) {
            for (int i = 0; i < titles.length; i++) {
                IntTriple triple = new IntTriple(level3Icons[i], titles[i], messages[i]);
                result.add(triple);
            }
        } else if (level >= 30 && level < 40) {
            for (int i = 0; i < titles.length; i++) {
                IntTriple triple = new IntTriple(level2Icons[i], titles[i], messages[i]);
                result.add(triple);
            }
            privileges.setValue(result);
            updateLevel(level);
            return;
        } else if (level >= 5 && level < 30) {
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
     * Uses the same thresholds as loadPrivileges and maps them to "3", "2" or "1", falling back to
     * "0" below level 5. Like loadPrivileges, it calls setValue, which LiveData requires to run on
     * the main thread.
     */
    public void updateLevel(int level) {
        String tag = "0";
        if (level >= 40) {
            tag = "3";
        } else if (level >= 30 && level < 40) {
            tag = "2";
        } else if (level >= 5 && level < 30) {
            tag = "1";
        }
        levelTag.setValue(tag);
    }
}
