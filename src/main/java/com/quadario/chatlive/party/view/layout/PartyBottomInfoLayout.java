/*
 * Shows one party member's nickname, a gender-specific income icon, a formatted score and up to
 * three top contributor avatars. setData binds the member and asks PartyBizViewModel for the
 * top-three ranking. The rankTop3Live observer picks the entry whose hostid matches the member's
 * uid, shows its score and list, and passes the score to PartyLiveViewModel.setJoinTime. Score
 * notices from scoreLive raise the shown score only when it is higher than currentScore, and they
 * merge the sender into the contributor list. Tapping the layout or any avatar opens the
 * contributions dialog once a member is set.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.base.utils.ViewModelHelper;
import com.quadario.chatlive.biz2.model.im.party.PartyScoreNotice;
import com.quadario.chatlive.biz2.model.party.PartyRankTop3ListBean;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.party.view.adapter.PartyBottomRankAdapter;
import com.quadario.chatlive.party.viewmodel.PartyBizViewModel;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.PkViewFactory;
import com.quadario.chatlive.stream.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 派对房间底部信息UI
 */

public class PartyBottomInfoLayout extends RelativeLayout {
    private TextView nickNameView;
    private ImageView incomeIcon;
    private TextView incomeView;
    private RecyclerView top3List;
    /**
     * Cap on contributor avatars, used both when trimming a fetched ranking and after merging a
     * notice.
     */
    private static final int maxRankCount = 3;
    /**
     * Null until setData runs; showPkDialog and both observers do nothing while it is null.
     */
    private PartyRoomInfo.PartyMemberBean member;
    private PartyBizViewModel bizViewModel;
    private PartyLiveViewModel liveViewModel;
    private PartyBottomRankAdapter rankAdapter;
    /**
     * Last score shown; notices at or below it leave the income text alone, and it drops to 0 when
     * the ranking has no entries.
     */
    private double currentScore = 0;

    public PartyBottomInfoLayout(Context context) {
        super(context);
        initView();
    }

    public PartyBottomInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PartyBottomInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from every constructor, so the context must be a FragmentActivity that is also a
     * LifecycleOwner, or the casts here and in initViewModels throw.
     */
    public void initView() {
        inflate(getContext(), R.layout.pl_live_layout_party_bottom_info, this);
        nickNameView = findViewById(R.id.tv_nick_name);
        incomeIcon = findViewById(R.id.iv_party_income);
        incomeView = findViewById(R.id.tv_party_income);
        top3List = findViewById(R.id.rl_top3);
        // View models must exist before observeViewModels, whose calls dereference them.
        initViewModels();
        observeViewModels();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPkDialog();
            }
        });


        top3List.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        top3List.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Any item gets a left offset of -25 pixels once the list holds at least two
                // children, so the avatars overlap; the offset depends on the child count, not on
                // the item's position.
                int itemCount = parent.getChildCount();
                for (int i = 0; i < itemCount; i++) {
                    if (i != 0) {
                        outRect.left = -25;
                    }
                }
            }
        });
        rankAdapter = new PartyBottomRankAdapter((FragmentActivity) getContext());
        top3List.setAdapter(rankAdapter);
        // Starts the adapter with an empty list.
        rankAdapter.setNewData(new ArrayList<PartyRankTop3ListBean.PartyMemberRankTop3Bean.PartyRankBean>());
        rankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showPkDialog();
            }
        });
    }

    private void showPkDialog() {
        // Clicks before setData are ignored.
        if (null == member) return;
        PkViewFactory.createPartyContributionsDialog(getContext(), member.nick, bizViewModel.getRoomId(), member.uid).show();
    }

    private void observeViewModels() {
        bizViewModel.rankTop3Live.observeEvent((LifecycleOwner) getContext(), new Observer<PartyRankTop3ListBean>() {
            @Override
            public void onChanged(@Nullable PartyRankTop3ListBean partyRankTop3ListBean) {
                if (null == member) return;
                if (null == partyRankTop3ListBean) return;
                List<PartyRankTop3ListBean.PartyMemberRankTop3Bean> result = partyRankTop3ListBean.data;
                if (result != null && 0 != result.size()) {
                    for (PartyRankTop3ListBean.PartyMemberRankTop3Bean resultBean : result) {
                        if (resultBean.hostid.equals(member.uid)) {
                            double score = resultBean.score;
                            currentScore = score;
                            // hostid must parse as an int, or Integer.valueOf throws
                            // NumberFormatException; the double score is cut to a long.
                            liveViewModel.setJoinTime(Integer.valueOf(resultBean.hostid), (long) resultBean.score);
                            incomeView.setText(formatScore(score));

                            // Trims the bean's own list to its first three entries, e.g. five
                            // contributors keep indices 0 to 2.
                            if (resultBean.ranklist.size() > maxRankCount) {
                                resultBean.ranklist = resultBean.ranklist.subList(0, maxRankCount);
                            }
                            rankAdapter.setNewData(resultBean.ranklist);
                        }
                    }
                } else {
                    // 没有pk榜
                    liveViewModel.setJoinTime(Integer.valueOf(member.uid), 0);
                    // With null or empty data the income text keeps its earlier value, such as the
                    // "0" set in setData.
                    currentScore = 0;
                }
            }
        });

        liveViewModel.scoreLive.observe((LifecycleOwner) getContext(), new Observer<PartyScoreNotice>() {
            @Override
            public void onChanged(@Nullable PartyScoreNotice score) {
                // Only notices for this validated member's uid are handled.
                if (member != null && member.isValidated() && member.uid.equals(score.hostid)) {
                    // E.g. currentScore 1500 and a notice of 1200 keep "1.5k", yet the sender is
                    // still merged into the rank list below.
                    if (currentScore < score.hostscore) {
                        liveViewModel.setJoinTime(Integer.valueOf(score.hostid), (long) score.hostscore);
                        incomeView.setText(formatScore(score.hostscore));
                        currentScore = score.hostscore;
                    }
                    updateRankWithNotice(score);
                }

            }
        });
    }

    /**
     * Values from 1000 up become thousands rounded half-up to one decimal: 1250 gives 1.25, then
     * 1.3, then "1.3k"; 2000 gives "2.0", trimmed to "2k"; 999.0 gives "999".
     */
    private String formatScore(double value) {
        StringBuilder builder = new StringBuilder();
        if(value >= 1000) {
            double scoreK = (double) (value * 1.0 / 1000);
            String scoreK1 = String.valueOf(scoreK);
            // Building the BigDecimal from the string form rounds the printed decimal, so 1150
            // (1.15) becomes 1.2, while the exact binary value of 1.15 lies just below it and
            // would round to 1.1.
            BigDecimal decimal = new BigDecimal(scoreK1);
            BigDecimal decimal1 = decimal.setScale(1, BigDecimal.ROUND_HALF_UP);
            double scoreK2 = decimal1.doubleValue();
            builder.append(trimTrailingZero(String.valueOf(scoreK2)));
            builder.append("k");
        } else {
            builder.append(trimTrailingZero(String.valueOf(value)));
        }
        return builder.toString();
    }

    //去除小数后面的点个0
    public static String trimTrailingZero(String str){
        if (str == null) {
            return str;
        }
        // 去除掉整数点后多余的0
        try {
            if(str.endsWith(".0")){
                return str.substring(0, str.length()-2);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }

    private void initViewModels() {
        // Both view models come from the hosting activity, so this layout shares state with
        // whatever else in that activity uses them.
        bizViewModel = ViewModelHelper.getViewModel((FragmentActivity) getContext(), PartyBizViewModel.class);
        liveViewModel = ViewModelHelper.getViewModel((FragmentActivity) getContext(), PartyLiveViewModel.class);
    }

    /**
     * data must be non-null. A gender of "1" selects the male icon, and any other value selects
     * the female one. The ranking request answers through the rankTop3Live observer.
     */
    public void setData(PartyRoomInfo.PartyMemberBean data) {
        member = data;
        nickNameView.setText(member.nick);
        incomeIcon.setImageResource("1".equals(data.gender) ? R.drawable.icon_party_income_male
                : R.drawable.icon_party_income_female);
        incomeView.setText("0");
        bizViewModel.requestRankTop3();
    }

    /**
     * Clears the views but keeps member and currentScore, so clicks and observers still act for
     * the previous member until setData is called again.
     */
    public void reset() {
        nickNameView.setText("");
        incomeIcon.setImageResource(0);
        incomeView.setText("");
        rankAdapter.setNewData(new ArrayList<PartyRankTop3ListBean.PartyMemberRankTop3Bean.PartyRankBean>());
    }

    /**
     * Edits the adapter's own data list in place, with three cases: an empty list gets the sender
     * as its only entry; a sender already listed is raised only if the new score is higher; any
     * other sender is appended, then the list is sorted and trimmed to three.
     */
    private void updateRankWithNotice(PartyScoreNotice score) {
        if (score == null) {
            return;
        }
        if (rankAdapter != null) {
            List<PartyRankTop3ListBean.PartyMemberRankTop3Bean.PartyRankBean> rankBeans = rankAdapter.getData();
            if ((rankBeans.size() == 0)) {
                PartyRankTop3ListBean.PartyMemberRankTop3Bean.PartyRankBean partyRankBean = new PartyRankTop3ListBean.PartyMemberRankTop3Bean.PartyRankBean();
                ZjUnifoBean uinfo = new ZjUnifoBean();
                // A notice must carry a non-null sender.
                partyRankBean.uid = score.from.uid;
                uinfo.avatar = score.from.avatar;
                partyRankBean.score = score.userscore;
                partyRankBean.uinfo = uinfo;
                rankBeans.add(partyRankBean);
                rankAdapter.notifyDataSetChanged();
                return;
            }

            int size = rankBeans.size();
            for (int i = 0; i < size; i++) {
                if (rankBeans.get(i).uid.equals(score.from.uid)) {
                    // 已在榜上，新分数更高时更新
                    if (rankBeans.get(i).score < score.userscore) {
                        rankBeans.get(i).score = score.userscore;
                        // 排序
                        sortRankDescending(rankBeans);
                        rankAdapter.notifyDataSetChanged();
                    }
                    // Returns even when the new score is not higher, so a listed sender never
                    // appears twice.
                    return;
                }
            }
            // 没有我，则要新加上，后重新排序一次
            PartyRankTop3ListBean.PartyMemberRankTop3Bean.PartyRankBean partyRankBean = new PartyRankTop3ListBean.PartyMemberRankTop3Bean.PartyRankBean();
            ZjUnifoBean uinfo = new ZjUnifoBean();
            partyRankBean.uid = score.from.uid;
            uinfo.avatar = score.from.avatar;
            partyRankBean.score = score.userscore;
            partyRankBean.uinfo = uinfo;
            rankBeans.add(partyRankBean);
            sortRankDescending(rankBeans);
            // E.g. [A 500, B 300, C 100] plus D 200 sorts to [A, B, D, C], and clearing the tail
            // sublist drops C from the adapter's list.
            if(rankBeans.size() > 3) {
                rankBeans.subList(maxRankCount, rankBeans.size()).clear();
            }
            rankAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Descending by score because the arguments to Integer.compare are swapped; Collections.sort
     * is stable, so equal scores keep their earlier order.
     */
    private void sortRankDescending(List<PartyRankTop3ListBean.PartyMemberRankTop3Bean.PartyRankBean> rankBeans) {
        Collections.sort(rankBeans, new Comparator<PartyRankTop3ListBean.PartyMemberRankTop3Bean.PartyRankBean>() {
            @Override
            public int compare(PartyRankTop3ListBean.PartyMemberRankTop3Bean.PartyRankBean partyRankBean, PartyRankTop3ListBean.PartyMemberRankTop3Bean.PartyRankBean t1) {
                return Integer.compare(t1.score, partyRankBean.score);
            }
        });

    }
}
