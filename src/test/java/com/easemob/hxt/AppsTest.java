/*
 * Robolectric tests of the work tabs, run against a backend that is started fresh for each test
 * and signed in as alice. tab() launches MainActivity, finds the requested fragment among its tabs
 * and selects it through the TabLayout. texts() and tile() then read RecyclerView children once
 * AppStart.waitUntil sees the expected counts. Long presses open a popup that pick() drives, and
 * started() consumes the next activity the app launched so that AppStart.start can bring it up.
 * The sign-in tests feed location fixes through the LocationClient.FIXES system property, which
 * stop() clears after every test while it also shuts the backend down.
 */
package com.easemob.hxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.google.android.material.tabs.TabLayout;
import com.hyphenate.mp.ui.SignInActivity;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.fragment.AppChannelFragment;
import com.hyphenate.officeautomation.fragment.AppFragment;
import com.hyphenate.officeautomation.ui.AppChannelListActivity;
import com.hyphenate.officeautomation.ui.MainActivity;
import com.hyphenate.officeautomation.ui.WebActivity;
import com.hyphenate.officeautomation.widget.AutoScrollViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.AppsApi;
import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {

    /**
     * Robolectric's application context, used to build intents and to read the shadow's record of
     * started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in signIn() before every test and shut down in stop(); some tests stop it early or
     * change its settings through AppsApi.
     */
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        // The backend must be running before sign-in, since signing in talks to it.
        backend = AppStart.startBackend();
        AppStart.signIn("alice", "alice123");
    }

    @After
    public void stop() {
        backend.stop();
        // signInWith() leaves the fixes in a JVM-wide property, so clearing it keeps one test's
        // fixes from reaching the next.
        System.clearProperty(LocationClient.FIXES);
    }

    /** Starts the main screen and shows its tab of this type. */
    private <F extends Fragment> F tab(Class<F> type) throws Exception {
        // Each call launches a fresh MainActivity, so calling tab() a second time shows the screen
        // as rebuilt from what the server stored.
        MainActivity main = (MainActivity) AppStart.start(new Intent(app, MainActivity.class));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Selecting the tab, not just finding the fragment, is what makes it visible and
                // lets it load; the tab position comes from the fragment's tag.
                select(f, index(f));
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static int index(Fragment tab) {
        // The tag is expected to be "tab" followed by the position, e.g. "tab2" gives 2; a null
        // tag or a non-numeric suffix makes this throw.
        return Integer.parseInt(tab.getTag().substring("tab".length()));
    }

    private static void select(Fragment inMain, int tab) {
        ((TabLayout) inMain.requireActivity().findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Idling the main looper runs the fragment transactions and callbacks that the tab change
        // posts, before the test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the tiles (or rows) the list shows, once it shows `count` of them. */
    private static List<String> texts(RecyclerView rv, int id, int count) throws InterruptedException {
        // Both counts must match: the adapter can hold the items before layout has created their
        // views, and reading children earlier would give a short or empty list.
        AppStart.waitUntil(() -> rv.getAdapter().getItemCount() == count && rv.getChildCount() == count);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Children are read in layout order, which is the order the grid or list shows them
            // in.
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static View tile(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            // Only laid-out children are searched, so the tile must be on screen; the name is read
            // from the grid item's label.
            if (name.equals(((TextView) v.findViewById(R.id.tv_grid_item_name)).getText().toString())) return v;
        }
        throw new AssertionError("no tile " + name);
    }

    /** Picks the item of the popup that a long press opened. */
    private static void pick(String item) {
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup's content view wraps a list; the first row of that list is taken as the
        // popup's first item.
        ViewGroup list = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        TextView row = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        // Asserting the text first makes the test fail with the item's name when the popup's first
        // entry is not the one wanted, instead of clicking the wrong action.
        assertEquals(item, row.getText().toString());
        row.performClick();
    }

    private Intent started() throws InterruptedException {
        // Peeking waits without consuming; the get below then removes the intent, so the next call
        // sees only later starts.
        AppStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void commonAndGroupAppsShownChangedAndOpened() throws Exception {
        View root = tab(AppChannelFragment.class).getView();
        RecyclerView common = root.findViewById(R.id.recylerview_common_apps);
        RecyclerView groups = root.findViewById(R.id.recylerview_all_apps);
        // alice's option names 1, 2 and the inactive 25: only the active ones show, then "add".
        assertEquals(List.of("审批", "报销", "添加应用"), texts(common, R.id.tv_grid_item_name, 3));
        assertEquals(List.of("全部应用", "行政"), texts(groups, R.id.group_name, 2));
        // the second group drops its inactive app and the one without Android
        RecyclerView admin = groups.getChildAt(1).findViewById(R.id.item_recycler);
        assertEquals(List.of("公告", "会议室", "用车"), texts(admin, R.id.tv_grid_item_name, 3));

        // The long press on a common app opens the popup with its remove action; afterwards the
        // list shrinks to two and the add tile stays last.
        tile(common, "审批").performLongClick();
        pick("移出常用");
        assertEquals(List.of("报销", "添加应用"), texts(common, R.id.tv_grid_item_name, 2));
        tile(admin, "公告").performLongClick();
        // Adding from a group appends the app after the existing common ones, still before the add
        // tile.
        pick("添加到常用");
        assertEquals(List.of("报销", "公告", "添加应用"), texts(common, R.id.tv_grid_item_name, 3));

        // Clicking a tile starts WebActivity; started() consumes that intent and AppStart.start
        // brings it up so its title and loaded URL can be checked.
        tile(common, "公告").performClick();
        WebActivity web = (WebActivity) AppStart.start(started());
        assertEquals("公告", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://apps.example.com/app4",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void allAppsPagedAndAdded() throws Exception {
        AppChannelFragment fragment = tab(AppChannelFragment.class);
        RecyclerView common = fragment.getView().findViewById(R.id.recylerview_common_apps);
        // Waiting for the three initial tiles makes sure the add tile exists before tile() looks
        // it up.
        texts(common, R.id.tv_grid_item_name, 3);
        tile(common, "添加应用").performClick();
        // The add tile starts the list screen for a result, so the intent is taken from the
        // hosting activity's shadow rather than from the application's.
        Intent request = shadowOf(fragment.getActivity()).peekNextStartedActivityForResult().intent;
        assertEquals(AppChannelListActivity.class.getName(), request.getComponent().getClassName());
        AppChannelListActivity list = (AppChannelListActivity) AppStart.start(request);

        // 24 apps are active on Android: a page of 20 and a footer, then the last 4 on scrolling
        RecyclerView rv = list.findViewById(R.id.rv);
        // 21 is the first page of 20 apps plus the footer row.
        AppStart.waitUntil(() -> rv.getAdapter().getItemCount() == 21);
        // Scrolling to the footer at position 20 brings in the next page; the 4 remaining apps
        // make 24 rows plus the footer, 25 items.
        rv.smoothScrollToPosition(20);
        AppStart.waitUntil(() -> rv.getAdapter().getItemCount() == 25);
        // A second scroll is needed to lay out position 24, because
        // findViewHolderForAdapterPosition returns null for rows that are not on screen.
        rv.scrollToPosition(24);
        AppStart.waitUntil(() -> rv.findViewHolderForAdapterPosition(24) != null);
        assertEquals(list.getString(R.string.load_end), ((TextView) rv.findViewHolderForAdapterPosition(24)
                .itemView.findViewById(R.id.foot_view_item_tv)).getText().toString());

        // Position 23 is the last app row, directly above the footer.
        TextView add = rv.findViewHolderForAdapterPosition(23).itemView.findViewById(R.id.btn_add);
        assertEquals(list.getString(R.string.add), add.getText().toString());
        add.performClick();
        AppStart.waitUntil(() -> list.getString(R.string.added).equals(((TextView) rv
                .findViewHolderForAdapterPosition(23).itemView.findViewById(R.id.btn_add)).getText().toString()));
        // Going back finishes the list screen; its result intent is then handed to the hosting
        // activity by hand with receiveResult.
        list.onBackPressed();
        assertTrue(list.isFinishing());
        shadowOf(fragment.getActivity()).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The app added from the list appears after the existing common apps and before the add
        // tile.
        assertEquals(List.of("审批", "报销", "知识库", "添加应用"), texts(common, R.id.tv_grid_item_name, 4));

        // what the server stored: a new screen shows the same
        RecyclerView again = tab(AppChannelFragment.class).getView().findViewById(R.id.recylerview_common_apps);
        assertEquals(List.of("审批", "报销", "知识库", "添加应用"), texts(again, R.id.tv_grid_item_name, 4));
    }

    @Test
    public void addingAnAppKeepsTheCommonAppsOfRowsNotShownAndSendsEachOnce() throws Exception {
        // The stored option's JSON, where %s takes the comma-separated app ids.
        String option = "{\"optionName\":\"custom_application_common_android\",\"optionValue\":\"%s\"}";
        // Presets the server's common list to ids 7 and 24 before any screen loads it.
        AppStart.reply(cb -> EMAPIManager.getInstance().addCommonAppListFromServer(String.format(option, "7,24"), cb));
        // The list screen is started on its own, without the main screen, so only the rows it has
        // loaded itself are on hand.
        AppChannelListActivity list = (AppChannelListActivity) AppStart.start(new Intent(app, AppChannelListActivity.class));
        RecyclerView rv = list.findViewById(R.id.rv);
        AppStart.waitUntil(() -> rv.findViewHolderForAdapterPosition(2) != null);
        // The row at position 2 is the app whose id the server is expected to append.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_add).performClick();
        AppStart.waitUntil(() -> list.getString(R.string.added).equals(((TextView) rv
                .findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_add)).getText().toString()));
        // Reads the option back from the server: the preset ids keep their order and the new id is
        // appended once, e.g. "7,24" plus the app at row 2 gives "7,24,3".
        assertEquals("7,24,3", new JSONObject(AppStart.reply(cb -> EMAPIManager.getInstance().getAppListFromServer(0, 20, cb)))
                .getJSONObject("entity").getString("optionValue"));
    }

    @Test
    public void afterAddingAnAppTheWorkTabShowsAllCommonApps() throws Exception {
        String option = "{\"optionName\":\"custom_application_common_android\",\"optionValue\":\"%s\"}";
        AppStart.reply(cb -> EMAPIManager.getInstance().addCommonAppListFromServer(String.format(option, "7,24"), cb));
        // The work tab is reached through AppStart.launch and selectTab, the path a user takes,
        // rather than through tab().
        Activity main = AppStart.launch();
        AppStart.selectTab(main, R.string.tab_work);
        RecyclerView common = main.findViewById(R.id.recylerview_common_apps);
        // With the preset ids 7 and 24 the common grid shows those two apps, then the add tile.
        assertEquals(List.of("会议室", "知识库", "添加应用"), texts(common, R.id.tv_grid_item_name, 3));
        tile(common, "添加应用").performClick();
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        AppChannelListActivity list = (AppChannelListActivity) AppStart.start(request);
        RecyclerView rv = list.findViewById(R.id.rv);
        // Row 4 is checked by name before adding, so a change in the list order fails here rather
        // than at the final assertion.
        AppStart.waitUntil(() -> rv.findViewHolderForAdapterPosition(4) != null);
        View row = rv.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("考勤", ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
        row.findViewById(R.id.btn_add).performClick();
        AppStart.waitUntil(() -> list.getString(R.string.added).equals(((TextView) rv
                .findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.btn_add)).getText().toString()));
        list.onBackPressed();
        // The list screen's result is delivered by hand; the common grid must then hold both
        // preset apps plus the new one, before the add tile.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(List.of("会议室", "知识库", "考勤", "添加应用"), texts(common, R.id.tv_grid_item_name, 4));
    }

    @Test
    public void billboardShownWhenOpenAndHiddenWhenClosed() throws Exception {
        AppChannelFragment fragment = tab(AppChannelFragment.class);
        View card = fragment.getView().findViewById(R.id.card_view);
        AutoScrollViewPager banner = fragment.getView().findViewById(R.id.view_pager);
        // The card's visibility follows the server's billboard setting, which starts open.
        AppStart.waitUntil(() -> card.getVisibility() == View.VISIBLE);
        // Two banner pages, starting at the first.
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(0, banner.getCurrentItem());
        AppStart.waitUntil(() -> banner.getCurrentItem() == 1); // turns every 3 s
        // The first child is clicked after the pager has turned, and the started intent is
        // expected to carry the first item's url.
        banner.getChildAt(0).performClick();
        assertEquals("https://news.example.com/1", started().getStringExtra("url"));

        // Closes the billboard on the server; the screen only sees this when it reloads.
        AppsApi.setBillboardOpen(backend, false);
        // Switches to the other tab: position 1 if this fragment is at 0, else 0; hiding the
        // fragment and then showing it again is what makes it reload.
        select(fragment, index(fragment) == 0 ? 1 : 0);
        assertTrue(fragment.isHidden());
        select(fragment, index(fragment));
        // After reselecting, the card goes away because the reload reads the closed setting.
        AppStart.waitUntil(() -> card.getVisibility() == View.GONE);
    }

    @Test
    public void unreachableServerLeavesTheAddTileAndToasts() throws Exception {
        // Stopped before the screen is made, so every request it sends fails.
        backend.stop();
        View root = tab(AppChannelFragment.class).getView();
        // Waits for three toasts before checking, so the failed loads have all been handled.
        AppStart.waitUntil(() -> ShadowToast.shownToastCount() == 3);
        // The add tile is not server data, so it is the only tile left.
        assertEquals(List.of("添加应用"), texts(root.findViewById(R.id.recylerview_common_apps), R.id.tv_grid_item_name, 1));
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.recylerview_all_apps)).getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.card_view).getVisibility());
    }

    @Test
    public void shortcutsOpenSignInOrToast() throws Exception {
        View root = tab(AppFragment.class).getView();
        // The approval shortcut only shows a toast.
        root.findViewById(R.id.ll_approval).performClick();
        assertEquals("开发中，敬请期待！", ShadowToast.getTextOfLatestToast());
        RecyclerView grid = root.findViewById(R.id.recycler_view);
        AppStart.waitUntil(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        // The toast names the clicked position counting from 1, so child 0 is the first.
        assertEquals("你点击了第1个子项", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.ll_signin).performClick();
        assertEquals(SignInActivity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * The destination the sign-in screen measures distance to; NEAR and FAR keep its longitude and
     * change only the latitude.
     */
    private static final String DEST = "39.971917,116.329813";
    private static final String NEAR = "39.972200,116.329813"; // about 31 m north
    private static final String FAR = "39.980917,116.329813";  // about 1002 m north

    private SignInActivity signInWith(String... fixes) throws Exception {
        // Fixes are passed as one semicolon-separated string and delivered in that order.
        System.setProperty(LocationClient.FIXES, String.join(";", fixes));
        return (SignInActivity) AppStart.start(new Intent(app, SignInActivity.class));
    }

    private static void assertSignIn(SignInActivity a, String distance, int background, String toast)
            throws InterruptedException {
        // The distance is shown with two decimals, e.g. "0.00" or "1001.88".
        String text = "距离目的地：" + distance + "米";
        TextView tv = a.findViewById(com.easemob.hxt.R.id.distance_tv);
        // Waits for the text rather than asserting it at once, since fixes arrive asynchronously.
        AppStart.waitUntil(() -> text.equals(tv.getText().toString()));
        View button = a.findViewById(com.easemob.hxt.R.id.arriver_bt);
        // The button's background tells inside from outside the circle: the yellow drawable
        // inside, the gray one outside.
        assertEquals(background, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInInsideAndOutsideTheCircle() throws Exception {
        // A fix exactly at the destination gives 0.00 m, inside the circle, so pressing gives the
        // success toast.
        assertSignIn(signInWith(DEST), "0.00", com.easemob.hxt.R.drawable.restaurant_btbg_yellow, "打卡成功");
        // FAR, about a kilometre off, is outside the circle, so pressing gives the field sign-in
        // toast.
        assertSignIn(signInWith(FAR), "1001.88", com.easemob.hxt.R.drawable.restaurant_btbg_gray, "外勤打卡");
        // Only created, never started, so the screen is taken to have had no fix; pressing the
        // button then falls into the outside case.
        SignInActivity beforeAnyFix = Robolectric.buildActivity(SignInActivity.class).create().get();
        beforeAnyFix.findViewById(com.easemob.hxt.R.id.arriver_bt).performClick();
        assertEquals("外勤打卡", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterFixesAreBufferedTrimmedAndAveraged() throws Exception {
        // first fix outside, then eight buffered: six near, one at the destination, one 10 km off;
        // the nearest and farthest are dropped and the six near ones averaged
        String outlier = "40.061917,116.329813";
        // The trailing FAR comes after the eight buffered fixes, and the expected result below
        // does not include it.
        SignInActivity a = signInWith(FAR, NEAR, NEAR, DEST, NEAR, outlier, NEAR, NEAR, NEAR, FAR);
        // Only the first fix is shown at first, so the screen reads as outside.
        assertSignIn(a, "1001.88", com.easemob.hxt.R.drawable.restaurant_btbg_gray, "外勤打卡");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // a fix every 2 s
        // After 16 s all eight buffered fixes have arrived, yet the display still shows the first
        // fix's distance.
        assertEquals("距离目的地：1001.88米", ((TextView) a.findViewById(com.easemob.hxt.R.id.distance_tv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds later the average is shown as 31.50 m, which is inside the circle, so the
        // button turns yellow and pressing it succeeds.
        assertSignIn(a, "31.50", com.easemob.hxt.R.drawable.restaurant_btbg_yellow, "打卡成功");
    }
}
