/*
 * Sets up a pager of child fragments with dot indicators and an optional close button, as a base
 * for concrete screens. onCreateView asks the subclass for its pages and wraps them in an adapter
 * that reads fragmentList on every call. It then links the dots to the pager and decides, page by
 * page, whether the close button shows, using the indices the subclass returns. A page-change
 * listener keeps mCurrentPage and the close button in step with the selected page. The close path
 * removes this fragment through the main activity.
 */
package com.selvovan.eacollector.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.selvovan.eacollector.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

import unnamed.PagerFragmentClick;

/**
 * Subclasses supply the pages, the close-button indices, the spacing choice and the title; the
 * bound views are used right after super.onCreateView returns.
 */
public abstract class PagerFragment extends BaseFragment {

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.tab_dots)
    TabLayout tabDots;
    public FragmentStatePagerAdapter pagerAdapter;

    @BindView(R.id.iv_close_pager)
    ImageView ivClosePager;

    @BindView(R.id.title_spacing)
    View titleSpacing;

    @BindView(R.id.iv_pager_title)
    ImageView ivPagerTitle;

    @BindView(R.id.title_bar)
    View titleBar;

    /**
     * Holds the page indices that show the close button. It is an empty list when the subclass
     * gives no indices, otherwise a fixed-size Arrays.asList view of its array.
     */
    private List<Integer> closeBtnPositions;

    /**
     * Changed only in onPageSelected; it starts at 0 to match the pager's first page.
     */
    protected int mCurrentPage = 0;
    protected int mNumOfPages = 1;

    /**
     * Replaced in onCreateView by initFragmentList(). The adapter reads it live, so a null value
     * means zero pages.
     */
    public List<Fragment> fragmentList = new ArrayList<Fragment>();

    /**
     * Called once per onCreateView, before the adapter is built.
     */
    public abstract List<Fragment> initFragmentList();

    /**
     * A null return means the close button is never shown.
     */
    public abstract Integer[] indexArrShowCloseBtn();

    /**
     * true keeps the spacer INVISIBLE so it still takes up room; false removes it with GONE.
     */
    public abstract boolean keepCloseBtnSpacing();

    public abstract void showTitle();

    @Override
    int getLayoutId() {
        return R.layout.fragment_pager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The list must be in place before setAdapter, because the pager asks the adapter for its
        // count as soon as it is attached.
        fragmentList = initFragmentList();
        setupPagerAdapter();
        pager.setAdapter(pagerAdapter);

        // With autoRefresh true, the tab layout follows the adapter and shows one dot per page.
        tabDots.setupWithViewPager(pager, true);

        // Defaults to empty so the contains() checks below work when the subclass gives no
        // indices.
        closeBtnPositions = new ArrayList<>();

        // page indices on which the close button is shown
        final Integer[] INDICES_SHOW_CLOSE_BTN = indexArrShowCloseBtn();

        // Hidden by default; only the listed indices make it visible.
        ivClosePager.setVisibility(View.GONE);
        titleSpacing.setVisibility(keepCloseBtnSpacing() ? View.INVISIBLE : View.GONE);

        if (INDICES_SHOW_CLOSE_BTN != null) {
            closeBtnPositions = Arrays.asList(INDICES_SHOW_CLOSE_BTN);

            // onPageSelected is not called for the page shown first, so page 0 is checked here.
            // Example: indices {0, 2} show the button at start, hide it on page 1 and show it
            // again on page 2.
            if (closeBtnPositions.contains(0)) {
                ivClosePager.setVisibility(View.VISIBLE);
            }
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Timber.i("position->%s", position);
                mCurrentPage = position;

                // check if current index of pager need to show close button
                if (closeBtnPositions != null && closeBtnPositions.contains(position)) {
                    ivClosePager.setVisibility(View.VISIBLE);
                } else {
                    ivClosePager.setVisibility(View.GONE);
                    // The spacer is reset only on the branch where the button hides.
                    titleSpacing.setVisibility(keepCloseBtnSpacing() ? View.INVISIBLE : View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The listener comes from PagerFragmentClick.create(this).
        ivClosePager.setOnClickListener(PagerFragmentClick.create(this));

        // The subclass title hook runs first, then the activity's bottom form button is hidden for
        // the pager screen.
        showTitle();
        mMainActivity.hideFormBtn();
        return rootView;
    }

    /**
     * Removes this fragment through the main activity's transaction and commits it; any exception
     * from either step is caught and ignored.
     */
    private void removeThisFragment(View view) {
        try {
            mMainActivity
                    .removeFragment(this)
                    .commit();
        } catch (Exception e) {

        }
    }

    private void setupPagerAdapter() {
        // The pages are nested fragments, so they live and go with this fragment.
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager());
    }

    /**
     * A state adapter whose page count and pages come straight from the outer fragmentList on each
     * call.
     */
    class FragmentListAdapter extends FragmentStatePagerAdapter {
        public FragmentListAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            // TODO: improve fragment index validation (negative also?)
            if (position >= this.getCount()) {
                // Positions at or past the count get a blank Fragment instead of an index
                // exception.
                return new Fragment();
            }

            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // A null list is reported as zero pages.
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    /**
     * A static entry point that forwards to the private removeThisFragment.
     */
    public static void onCloseClick(PagerFragment fragment, View view) {
        fragment.removeThisFragment(view);
    }
}
