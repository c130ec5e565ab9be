/*
 * setup must run before any tab is added: it builds or finds the tab bar, calls TabHost.setup and
 * records the fragment manager and container that addTab and doTabChanged use. Each tab gets an
 * empty placeholder as its TabHost content, while its fragment lives in the separate container.
 * doTabChanged is the one place where fragments are hidden, shown or created. It runs on every tab
 * change while the view is attached, and once on attach for the current tab, when fragments
 * restored for other tabs are also hidden. The host registers itself as TabHost's listener and
 * forwards each change to the listener set from outside.
 */
package com.quadario.main.main.view.layout;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * TabHost whose tab contents are fragments. Each tab's fragment is created from its class the
 * first time the tab is shown, tagged with the tab's tag, and afterwards only hidden and shown
 * again, so a tab keeps its state while another one is current.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Tabs in the order added; every lookup by tag goes through this list.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<>();
    private FrameLayout realTabContent;
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private TabHost.OnTabChangeListener onTabChangeListener;
    /**
     * Tab whose fragment is currently shown, or null before the first switch.
     */
    private TabInfo lastTab;
    /**
     * True between attach and detach. While false, a tab change only updates TabHost and the
     * outside listener; the fragment switch happens at the next attach.
     */
    private boolean attached;

    static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        /**
         * Null until the tab is first shown or a kept fragment is found by its tag.
         */
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context context;

        DummyTabFactory(Context context) {
            this.context = context;
        }

        /**
         * TabHost needs a content view for each tab; this empty one takes no space, since the
         * fragments go in the real container.
         */
        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public FragmentTabHost(Context context) {
        super(context, null);
        // Calls super because this class overrides setOnTabChangedListener to store an outside
        // listener instead.
        super.setOnTabChangedListener(this);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnTabChangedListener(this);
    }

    /**
     * Builds the content area above the tab bar when the layout provides neither.
     */
    private void ensureHierarchy(Context context) {
        // Runs only when there is no TabWidget with android.R.id.tabs. It builds a vertical
        // column: the tabcontent frame takes all spare height (weight 1), and the tab bar sits
        // below it at its own height.
        if (findViewById(android.R.id.tabs) == null) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            addView(ll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            FrameLayout fl = new FrameLayout(context);
            fl.setId(android.R.id.tabcontent);
            ll.addView(fl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

            TabWidget tw = new TabWidget(context);
            tw.setId(android.R.id.tabs);
            tw.setOrientation(TabWidget.HORIZONTAL);
            ll.addView(tw, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        }
    }

    /**
     * containerId is the FrameLayout the fragments go in.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        // The views must exist before super.setup(), which looks up tabs and tabcontent by id.
        ensureHierarchy(context);
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        realTabContent = findViewById(containerId);
        if (realTabContent == null) {
            // A containerId not found inside this host stops setup here instead of failing later
            // in a fragment transaction.
            throw new IllegalStateException("No tab content FrameLayout found for id " + containerId);
        }
        if (getId() == View.NO_ID) {
            // Gives the host an id when it has none, so its state can be saved and restored with
            // the view hierarchy.
            setId(android.R.id.tabhost);
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        // Stores the outside listener rather than replacing this host as TabHost's listener;
        // onTabChanged calls it after switching fragments.
        onTabChangeListener = l;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // Uses the context from setup, so setup has to come first.
        tabSpec.setContent(new DummyTabFactory(context));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);
        if (attached) {
            // A fragment kept from a previous instance of the activity is reused, hidden.
            info.fragment = fragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isHidden()) {
                fragmentManager.beginTransaction().hide(info.fragment).commit();
            }
        }
        tabs.add(info);
        // The first tab added becomes current in TabHost, which calls onTabChanged; before attach
        // that touches no fragment.
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (TabInfo tab : tabs) {
            // Picks up fragments the FragmentManager kept under each tab's tag, for instance after
            // the activity was recreated.
            tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isHidden()) {
                // The current tab's visible fragment counts as already shown, so doTabChanged
                // below finds nothing to change for it.
                if (tab.tag.equals(currentTag)) {
                    lastTab = tab;
                } else {
                    if (ft == null) {
                        ft = fragmentManager.beginTransaction();
                    }
                    // Visible fragments of the other tabs are hidden in one shared transaction.
                    ft.hide(tab.fragment);
                }
            }
        }
        attached = true;
        // Switches to the current tab in the same transaction, creating and adding its fragment if
        // none was found.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commit();
            // Runs the transaction at once, so the fragments are in place before this method
            // returns.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (attached) {
            // Committed without executing pending transactions, unlike on attach.
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commit();
            }
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction doTabChanged(String tag, FragmentTransaction ft) {
        TabInfo newTab = null;
        // With duplicate tags the last match wins, since the loop does not stop at the first.
        for (TabInfo tab : tabs) {
            if (tab.tag.equals(tag)) {
                newTab = tab;
            }
        }
        // Choosing the same tab again changes nothing and starts no transaction.
        if (lastTab != newTab) {
            if (ft == null) {
                ft = fragmentManager.beginTransaction();
            }
            if (lastTab != null && lastTab.fragment != null) {
                ft.hide(lastTab.fragment);
            }
            if (newTab != null) {
                // First showing: the fragment is built through the manager's FragmentFactory from
                // the class name, given the tab's arguments and added under the tab's tag, which
                // is how onAttachedToWindow and addTab find it again.
                if (newTab.fragment == null) {
                    newTab.fragment = fragmentManager.getFragmentFactory()
                            .instantiate(context.getClassLoader(), newTab.clss.getName());
                    newTab.fragment.setArguments(newTab.args);
                    ft.add(containerId, newTab.fragment, newTab.tag);
                } else {
                    // Shown again rather than re-added, so its views and state remain.
                    ft.show(newTab.fragment);
                }
            }
            // An unknown tag sets lastTab to null after hiding the previous fragment, which leaves
            // the container empty.
            lastTab = newTab;
        }
        // Null when nothing changed and no transaction was passed in; callers commit only when it
        // is not null.
        return ft;
    }
}
