/*
 * Robolectric tests of MainActivity's tab host and its back handling. assertOnlyShown requires
 * exactly one visible fragment, of the given class. The tests check this at start, after each tab
 * click and after recreation; the last test checks that the second back press leaves.
 */
package com.xinlan.imageeditlibrary.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.gzhm.earthdt.R;
import com.xinlan.imageeditlibrary.ui.fragment.BaiduMapFragment;
import com.xinlan.imageeditlibrary.ui.fragment.CompassFragment;
import com.xinlan.imageeditlibrary.ui.fragment.GPSFragment;
import com.xinlan.imageeditlibrary.ui.fragment.SettingFragment;
import com.xinlan.imageeditlibrary.ui.fragment.TabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * isVisible is false for hidden fragments, so tabs that are hidden rather than removed do not
     * count.
     */
    private static void assertOnlyShown(MainActivity activity, Class<? extends Fragment> shown) {
        int visible = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                visible++;
                assertEquals(shown, fragment.getClass());
            }
        }
        assertEquals(1, visible);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void startsOnGpsAndEachTabShowsItsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOnlyShown(activity, GPSFragment.class);

        // Each row pairs a tab view with the fragment expected after clicking it; the last row
        // returns to GPSFragment, the start tab.
        Object[][] tabs = {{R.id.llTabJiaxiang, TabFragment.class}, {R.id.llTabFaxiang, CompassFragment.class},
                {R.id.llTabGPS, SettingFragment.class}, {R.id.llTabVR, BaiduMapFragment.class}, {R.id.llTabDitu, GPSFragment.class}};
        for (Object[] tab : tabs) {
            activity.findViewById((Integer) tab[0]).performClick();
            // Fragment transactions are asynchronous, so they are run before checking.
            activity.getSupportFragmentManager().executePendingTransactions();
            assertOnlyShown(activity, (Class<? extends Fragment>) tab[1]);
        }
    }

    @Test
    public void recreatedActivityKeepsOneCopyOfEachTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.llTabFaxiang).performClick();
        // Recreation destroys the activity and rebuilds it with its saved fragment state.
        MainActivity activity = controller.recreate().get();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Two fragments means the start tab plus the one opened before recreation, with no
        // duplicates added on restore; the start tab is shown again afterwards.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertOnlyShown(activity, GPSFragment.class);
    }

    @Test
    public void secondBackPressLeaves() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals("再按一次返回退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No time passes between the two presses, so the second one finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
