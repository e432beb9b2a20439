/*
 * Hosts a tabbed pager of child fragments for one entity type. onCreate reads the starting tab
 * index from the host activity's intent. The BaseFragment hooks then find the ViewPager and tab
 * strip, attach a TabPagerAdapter built from getAppType(), link the tabs to the pager and open the
 * requested tab. Subclasses only choose the type.
 */
package com.alvabex.pk.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.pk.R;
import com.alvabex.pk.type.EntityType;
import com.alvabex.pk.ui.adapter.TabPagerAdapter;
import com.alvabex.pk.ui.widget.PagerSlidingTabStrip;

public abstract class AppListFragment extends BaseFragment {

    /**
     * Starting tab index, read from the activity intent's "position" extra and 0 when the extra is
     * absent.
     */
    public int position = 0;

    private static class ViewHolder {
        ViewPager viewPager;
        PagerSlidingTabStrip tabs;

        public ViewHolder(View view) {
            this.viewPager = (ViewPager) view.findViewById(R.id.viewpager_app);
            this.tabs = (PagerSlidingTabStrip) view.findViewById(R.id.psts_tabs_app);
        }
    }

    /**
     * Assigned in bindViews, so it stays null until onViewCreated has run; setupViews depends on
     * that order.
     */
    private ViewHolder views;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPositionFromIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_apps, container, false);
    }

    @Override
    protected void bindViews(View rootView) {
        this.views = new ViewHolder(rootView);
    }

    @Override
    protected void setupViews(View rootView) {
        final TabPagerAdapter pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager(), getAppType());
        // Keeps up to four pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild their fragments.
        views.viewPager.setOffscreenPageLimit(4);
        views.viewPager.setAdapter(pagerAdapter);
        views.tabs.setViewPager(views.viewPager);
        views.viewPager.setCurrentItem(position);
        views.tabs.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // This position parameter shadows the field, so a tap switches to the tapped tab
                // without changing the stored starting index.
                views.viewPager.setCurrentItem(position);
            }
        });
    }

    public abstract EntityType getAppType();


    protected void initPositionFromIntent() {
        position = getActivity().getIntent().getIntExtra("position", 0);
    }
}
