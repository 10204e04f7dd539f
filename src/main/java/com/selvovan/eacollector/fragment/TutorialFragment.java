/*
 * Supplies the PagerFragment hooks for a four-page tutorial: the title image, the page list and
 * the pages that show a close button. Each page is a SingleImageFragment built from a drawable id,
 * so it takes that class's resource branch. The showCloseBtn argument decides whether any page
 * shows the close button. Tapping the close button removes this fragment in a new transaction.
 */
package com.selvovan.eacollector.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvovan.eacollector.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialFragment extends PagerFragment {

    public static TutorialFragment newInstance(boolean showCloseBtn) {
        Bundle args = new Bundle();
        args.putBoolean("showCloseBtn", showCloseBtn);
        TutorialFragment fragment = new TutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showTitle() {
        ivPagerTitle.setImageResource(R.drawable.title_tutorial);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        ivClosePager.setOnClickListener(this::removeThisFragment);
        return result;
    }

    private void removeThisFragment(View view) {
        // Removes only this fragment with a plain commit, and the removal is not added to the back
        // stack.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    public static void bridgeCloseFragment(TutorialFragment fragment, View view) {
        fragment.removeThisFragment(view);
    }

    @Override
    public List<Fragment> initFragmentList() {
        // The order of this array is the page order, four drawables in all.
        int imageResIdList[] = {R.drawable.t1, R.drawable.t2, R.drawable.t3, R.drawable.t4};
        List<Fragment> fragmentList = new ArrayList<>();
        for (int imageResId : imageResIdList) {
            fragmentList.add(SingleImageFragment.newInstance(imageResId));
        }
        return fragmentList;
    }

    @Override
    public Integer[] indexArrShowCloseBtn() {
        // With the flag set, every page index from 0 to 3 shows the close button. These indices
        // match the four drawables built in initFragmentList, so adding a page needs a new index
        // here too. The method returns null when the flag is absent or false.
        if (getArguments() != null && getArguments().getBoolean("showCloseBtn", false)) {
            return new Integer[]{0, 1, 2, 3};
        }
        return null;
    }

    @Override
    public boolean keepCloseBtnSpacing() {
        return true;
    }
}
