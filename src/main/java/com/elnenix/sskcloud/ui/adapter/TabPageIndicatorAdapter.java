/*
 * Turns each title into a TitlePage fragment that receives its title through the arguments Bundle
 * and shows it as centred text; the page count is the length of the titles array.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The home pager: one page per tab title.
 */
public class TabPageIndicatorAdapter extends FragmentPagerAdapter {
    private final String[] titles;

    public TabPageIndicatorAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = new TitlePage();
        Bundle args = new Bundle();
        // Passed in the arguments rather than a field, so the page can read it again when the
        // system recreates the fragment from saved state.
        args.putString("title", titles[position]);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    /** A page that shows its title. */
    public static class TitlePage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getActivity());
            view.setGravity(Gravity.CENTER);
            view.setText(getArguments().getString("title"));
            return view;
        }
    }
}
