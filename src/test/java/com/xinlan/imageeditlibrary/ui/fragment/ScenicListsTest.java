/*
 * Exercises the scenic lists: the domestic, VR and global pages of the scenic tab, the hometown
 * list, paging with refresh and load-more, the empty view, the VIP gate on a spot and the keyword
 * search. The lists are filled by searches that run on the network executor, and their replies
 * arrive as EventBus events on the main looper. For that reason, every step that asks for data is
 * followed by settle(). The VIP flag and the default bus are static and are reset around each
 * test. The Offline subscriber alters a reply before the lists receive it.
 */
package com.xinlan.imageeditlibrary.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gzhm.earthdt.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xinlan.ad.net.ApiResponse;
import com.xinlan.ad.net.AppExecutors;
import com.xinlan.ad.net.CacheUtils;
import com.xinlan.imageeditlibrary.event.ScenicEvent;
import com.xinlan.imageeditlibrary.ui.activity.FragmentContainerActivity;
import com.xinlan.imageeditlibrary.ui.activity.MainActivity;
import com.xinlan.imageeditlibrary.ui.activity.ScenicActivity;
import com.xinlan.imageeditlibrary.ui.activity.SearchScenicActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScenicListsTest {
    /**
     * The tests read started activities back from this application's shadow through launchStarted,
     * including activities started by `from`.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A plain activity used only as the caller for the startMe helpers.
     */
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    // A main-thread event left queued by an earlier test is dropped with the looper and stalls the
    // default bus's main poster: each test starts on a new default bus.
    @Before
    public void newEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void lockVip() {
        CacheUtils.setCanUseForTest(false);
    }

    // Runs clicks and refresh animations, waits for the searches asked (one thread, in order),
    // then delivers their events.
    private static void settle() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // idleFor advances the clock by a second, so delayed work such as refresh animations runs,
        // not just work that is already due.
        main.idleFor(Duration.ofSeconds(1));
        CountDownLatch done = new CountDownLatch(1);
        AppExecutors.runNetworkIO(done::countDown);
        // Fails the test if the queued searches do not finish within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        main.idleFor(Duration.ofSeconds(1));
    }

    private static TabFragment openScenicTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.llTabJiaxiang).performClick();
        settle();
        return (TabFragment) activity.getSupportFragmentManager().findFragmentByTag("TabFragment");
    }

    private static <F extends Fragment> F page(TabFragment tab, Class<F> type) {
        // Returns the first child fragment of the given type. It throws an AssertionError naming
        // the type when that page has not been created.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type);
    }

    private static View item(RecyclerView list, int position) {
        // Only rows already laid out have a view holder, so position must point at a visible row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String nameAt(RecyclerView list, int position) {
        return ((TextView) item(list, position).findViewById(R.id.tvName)).getText().toString();
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    private <A extends Activity> A launchStarted(Class<A> type) {
        // Takes the next intent recorded on the application, checks its target class and builds
        // that activity from it, so the screen reads the extras the real launch passed.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void tabPagesShowTheirListsAndSearchFollowsThePage() throws Exception {
        TabFragment tab = openScenicTab();
        assertEquals("VR全景", tab.binding.tabLayout.getTabAt(1).getText());
        // The domestic page is the one shown first. A full first page holds 20 spots, and the
        // paging tests below rely on that size.
        RecyclerView domestic = page(tab, DomesticScenicFragment.class).binding.recyclerView;
        assertEquals(20, count(domestic));
        assertEquals("故宫", nameAt(domestic, 0));

        // Tapping the VR label switches pages. The VR page then loads its own list, which is why
        // settle follows.
        tab.binding.tvVr.performClick();
        settle();
        RecyclerView vr = page(tab, VRScenicFragment.class).binding.recyclerView;
        assertEquals(5, count(vr));
        assertEquals("故宫全景", nameAt(vr, 0));
        tab.binding.ivSearch.performClick();
        // getBooleanExtra defaults to true here, so the check passes only if the search screen was
        // explicitly told international is false. The global case below uses the opposite default.
        assertFalse(shadowOf(app).getNextStartedActivity().getBooleanExtra("international", true));

        // Page index 2 is the global page. From there, both the tab's search button and the global
        // page's own button must ask for an international search.
        tab.binding.viewPager.setCurrentItem(2);
        settle();
        RecyclerView global = page(tab, GlobalScenicFragment.class).binding.recyclerView;
        assertEquals(7, count(global));
        assertEquals("埃菲尔铁塔", nameAt(global, 0));
        tab.binding.ivSearch.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("international", false));
        page(tab, GlobalScenicFragment.class).binding.ivSearch.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("international", false));

        // The domestic label returns the pager to page 0.
        tab.binding.tvDomestic.performClick();
        assertEquals(0, tab.binding.viewPager.getCurrentItem());
    }

    @Test
    public void hometownListShowsUserUploadsFromTheMapTab() throws Exception {
        // Launches the hometown list inside the generic container through startMe, the same way
        // the app does.
        FragmentContainerActivity.startMe(from, HometownScenicFragment.class);
        FragmentContainerActivity activity = launchStarted(FragmentContainerActivity.class);
        settle();
        HometownScenicFragment hometown = (HometownScenicFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals("家乡街景", hometown.binding.tvTitle.getText().toString());
        // The hometown reply holds 4 spots, fewer than the 20 of a full page.
        assertEquals(4, count(hometown.binding.recyclerView));
        assertEquals("南锣鼓巷", nameAt(hometown.binding.recyclerView, 0));
        // a short page ends load-more
        assertFalse(hometown.binding.refreshLayout.autoLoadMore());
    }

    @Test
    public void loadMoreAppendsUntilAShortPageAndRefreshReplaces() throws Exception {
        // The first page gives 20 spots, and autoLoadMore asks for the second page, which returns
        // 5. The list grows to 25, and because that page is short, further load-more is refused.
        DomesticScenicFragment domestic = page(openScenicTab(), DomesticScenicFragment.class);
        SmartRefreshLayout refresh = domestic.binding.refreshLayout;
        assertTrue(refresh.autoLoadMore());
        settle();
        assertEquals(25, count(domestic.binding.recyclerView));
        assertFalse(refresh.autoLoadMore());

        // Refresh drops the appended items and reloads the first page, giving 20 spots again, and
        // it turns load-more back on.
        assertTrue(refresh.autoRefresh());
        settle();
        assertEquals(20, count(domestic.binding.recyclerView));
        assertEquals("故宫", nameAt(domestic.binding.recyclerView, 0));
        assertTrue(refresh.autoLoadMore());
    }

    // Ahead of the list, turns each domestic reply into a failed one (no data), as a network error.
    public static class Offline {
        /**
         * EventBus calls higher priorities first, and 1 is above the default of 0, so this method
         * sees each domestic event before the list does.
         */
        @Subscribe(priority = 1)
        public void fail(ScenicEvent.DomesticListMessageEvent event) {
            // Replaces the event's response in place, so later subscribers receive this reply with
            // no data instead of the real one.
            event.response = new ApiResponse<>(null);
        }
    }

    @Test
    public void failedLoadMoreAsksTheSamePageAgain() throws Exception {
        DomesticScenicFragment domestic = page(openScenicTab(), DomesticScenicFragment.class);
        Offline offline = new Offline();
        // Registered only around the first load-more, so only that reply fails.
        EventBus.getDefault().register(offline);
        assertTrue(domestic.binding.refreshLayout.autoLoadMore());
        settle();
        EventBus.getDefault().unregister(offline);
        // The failed load-more leaves the 20 items untouched and keeps load-more allowed. The
        // retry reaches 25, the same total a successful first attempt gives, which shows the page
        // number did not advance on failure.
        assertEquals(20, count(domestic.binding.recyclerView));
        assertTrue(domestic.binding.refreshLayout.autoLoadMore());
        settle();
        assertEquals(25, count(domestic.binding.recyclerView));
    }

    @Test
    public void noSpotsShowTheEmptyViewAndTappingItLoadsAgain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // no domestic spot carries the google tag
        VRScenicFragment vr = VRScenicFragment.newInstance("google");
        // Added straight into MainActivity's container, outside the tab, so only this one page
        // loads.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContent, vr).commitNow();
        settle();
        // With no spots, the empty view takes the list's place. The refresh layout is made
        // invisible rather than gone.
        assertEquals(View.VISIBLE, vr.binding.emptyView.getVisibility());
        assertEquals(View.INVISIBLE, vr.binding.refreshLayout.getVisibility());

        // Tapping the empty view shows a loading dialog while it searches again. The reply closes
        // the dialog, and because there are still no spots, the empty view stays.
        vr.binding.emptyView.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        settle();
        assertFalse(loading.isShowing());
        assertEquals(View.VISIBLE, vr.binding.emptyView.getVisibility());
    }

    @Test
    public void vipSpotNeedsVipUntilMapVrIsUsable() throws Exception {
        RecyclerView list = page(openScenicTab(), DomesticScenicFragment.class).binding.recyclerView;
        // Row 1 is a VIP spot. Without the flag, a click only shows a dialog and starts no
        // activity.
        assertEquals("八达岭长城", nameAt(list, 1));
        item(list, 1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the flag on, the same click opens ScenicActivity for that spot.
        CacheUtils.setCanUseForTest(true);
        item(list, 1).performClick();
        ScenicActivity spot = launchStarted(ScenicActivity.class);
        assertEquals("八达岭长城", ((TextView) spot.findViewById(R.id.tvName)).getText().toString());
        String url = shadowOf((WebView) spot.findViewById(R.id.webView)).getLastLoadedUrl();
        // The loaded URL carries the spot name percent-encoded, so it is decoded before the
        // comparison.
        assertEquals("https://baike.baidu.com/item/八达岭长城", URLDecoder.decode(url, "UTF-8"));
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndListsMatches() throws Exception {
        // Opened for domestic spots, with the international flag set to false.
        SearchScenicActivity.startMe(from, false);
        SearchScenicActivity search = launchStarted(SearchScenicActivity.class);
        search.findViewById(R.id.tvSearch).performClick();
        assertEquals("请输入景点关键词", ShadowToast.getTextOfLatestToast());

        EditText keyword = search.findViewById(R.id.etKeyword);
        // No spot matches this keyword, so the empty text is shown.
        keyword.setText("巴黎");
        search.findViewById(R.id.tvSearch).performClick();
        settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvEmpty).getVisibility());

        // Two spots match this keyword, with 西湖全景 second. The empty text is hidden again, and
        // tapping the first row opens that spot.
        keyword.setText("西湖");
        search.findViewById(R.id.tvSearch).performClick();
        settle();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        assertEquals(2, count(list));
        assertEquals("西湖全景", nameAt(list, 1));
        assertEquals(View.GONE, search.findViewById(R.id.tvEmpty).getVisibility());
        item(list, 0).performClick();
        assertEquals("西湖", ((TextView) launchStarted(ScenicActivity.class).findViewById(R.id.tvName)).getText().toString());
    }
}
