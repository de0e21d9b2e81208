/*
 * Builds the home screen and checks that the tab strip matches the tiele_name array and that tab
 * clicks move FileFragment's static ViewPager. It also checks that the warning bar hides on tab
 * index 2 and comes back on index 0, that clicking the bar opens a dialog, and that setTabGone
 * hides the indicator.
 */
package com.elnenix.sskcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.fragment.FileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class HomeScreenTest extends AppTest {

    @Test
    public void launcherShowsTabsAndTabClickMovesPagerAndHidesStatusBar() {
        ActivityController<MainACtivity> controller = Robolectric.buildActivity(MainACtivity.class).setup();
        MainACtivity activity = controller.get();
        // The indicator's first child holds one title view per tab.
        ViewGroup titles = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.magic_indicator)).getChildAt(0);
        String[] names = activity.getResources().getStringArray(R.array.tiele_name);
        assertEquals(names.length, titles.getChildCount());
        assertEquals(names.length, FileFragment.mViewPager.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) titles.getChildAt(i)).getText().toString());
        }
        View warning = activity.findViewById(R.id.rl_warning);

        titles.getChildAt(2).performClick();
        // The pager is read through the static FileFragment.mViewPager, not through the activity.
        assertEquals(2, FileFragment.mViewPager.getCurrentItem());
        assertEquals(View.GONE, warning.getVisibility());
        titles.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, warning.getVisibility());

        warning.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        FileFragment.setTabGone(true);
        assertEquals(View.GONE, activity.findViewById(R.id.magic_indicator).getVisibility());
        // Runs the rest of the lifecycle so the activity is torn down before the next test.
        controller.pause().stop().destroy();
    }
}
