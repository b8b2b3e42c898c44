/*
 * Robolectric tests of the main screen, run against the backend that AppHost starts and points the
 * app at. Each test builds a fresh MainActivity and waits on the main looper for lists to fill.
 * Only then does it tap rows, switch pager pages, open drawer items and press back. The tests
 * check titles, toolbar icons, whether the pager or the container is showing, the intents started
 * for detail screens and mail, and the alerts shown when the app is offline or the backend is
 * stopped.
 */
package com.brivonia;

import static com.brivonia.AppHost.alertMessage;
import static com.brivonia.AppHost.rows;
import static com.brivonia.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brivonia.activities.MainActivity;
import com.brivonia.activities.ProjectDetailActivity;
import com.brivonia.fragments.ProjectListFragment;
import com.brivonia.fragments.SelectedArticleFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The backend lives in a static field of AppHost and outlasts each test, so a test that stops it
 * restarts it in a finally block.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    /**
     * The server must be up and the base URL property set before setup(), which takes the activity
     * through create, start and resume.
     */
    @Before
    public void start() throws Exception {
        AppHost.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The result type is inferred from the assignment, so a view of another type fails there with
     * ClassCastException.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String title() {
        return ((TextView) view(R.id.tvToolbarTitle)).getText().toString();
    }

    /**
     * Pager page fragments carry the tag f plus their index. This lets onPage(3, R.id.rvNews) find
     * the list inside page 3, even though pages 1 to 3 all use that id. The helper waits for the
     * fragment only, and requireView throws if the fragment has no view yet.
     */
    private <T extends View> T onPage(int page, int id) throws InterruptedException {
        AppHost.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + page) != null);
        return activity.getSupportFragmentManager().findFragmentByTag("f" + page).requireView().findViewById(id);
    }

    /**
     * The fragment that covers the pager, such as a category's project list; null while none has
     * been added.
     */
    private Fragment inContainer() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.llContainer);
    }

    /**
     * Waits for position + 1 rows (two rows for position 1), scrolls so that row gets a bound view
     * holder, then clicks it. Returns the next intent the activity started, or null if none.
     */
    private Intent tapAndGetStarted(RecyclerView list, int position) throws InterruptedException {
        rows(list, position + 1).scrollToPosition(position);
        AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits a while, so that any further page that the list asks for has come. */
    private static void settle() throws InterruptedException {
        // waitUntil idles the main looper on each pass, so posted work and arriving responses keep
        // running during these 300 ms, far inside its ten-second limit.
        long end = System.currentTimeMillis() + 300;
        AppHost.waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Scrolls to the top and back to the end, where the list asks for its next page. */
    private static void scrollToEnd(RecyclerView list) throws InterruptedException {
        // Going to the top first makes the move to the end a real change of position, even when
        // the list already sat at its end.
        list.scrollToPosition(0);
        AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Taken after the top row is bound, from the count at that moment: with 5 items, last is
        // 4.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        AppHost.waitUntil(() -> list.findViewHolderForAdapterPosition(last) != null);
    }

    /**
     * A missing position extra reads as -1 and fails the check. The project_list must hold at
     * least position + 1 items.
     */
    private void assertDetail(Intent intent, String title, String type, int position) {
        assertEquals(ProjectDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("toolbar_title"));
        assertEquals(type, intent.getStringExtra("project_type"));
        assertEquals(position, intent.getIntExtra("position", -1));
        assertTrue(intent.getParcelableArrayListExtra("project_list").size() > position);
    }

    @Test
    public void homeShowsTitleTabsAndDrawerCategories() throws Exception {
        RecyclerView drawerCategories = rows(view(R.id.rv_projects), 3);
        assertEquals("BrivoNia", title());
        TabLayout tabs = view(R.id.tab_main);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Articles", tabs.getTabAt(3).getText().toString());
        assertEquals("Wi-Fi Modules", text(drawerCategories.getChildAt(2)));
    }

    @Test
    public void selectingATabRetitlesAndShowsSearch() throws Exception {
        ViewPager2 pager = view(R.id.vp_main);
        assertEquals(View.GONE, view(R.id.ivSearch).getVisibility());
        pager.setCurrentItem(2, false);
        assertEquals("News", title());
        assertEquals(View.VISIBLE, view(R.id.ivSearch).getVisibility());
        pager.setCurrentItem(0, false);
        assertEquals("BrivoNia", title());
        assertEquals(View.GONE, view(R.id.ivSearch).getVisibility());
    }

    @Test
    public void drawerTabItemsSwitchPages() throws Exception {
        view(R.id.tv_articles).performClick();
        assertEquals(3, ((ViewPager2) view(R.id.vp_main)).getCurrentItem());
        assertEquals("Articles", title());
        view(R.id.tv_feed).performClick();
        assertEquals(0, ((ViewPager2) view(R.id.vp_main)).getCurrentItem());
    }

    @Test
    public void drawerCategoryOpensItsProjectListAndBackReturnsToTheTab() throws Exception {
        rows(view(R.id.rv_projects), 1);
        ((RecyclerView) view(R.id.rv_projects)).getChildAt(0).performClick();
        AppHost.waitUntil(() -> inContainer() != null);
        assertTrue(inContainer() instanceof ProjectListFragment);
        assertEquals("Arduino", title());
        assertEquals(View.GONE, view(R.id.vp_main).getVisibility());

        RecyclerView projects = rows(inContainer().requireView().findViewById(R.id.rvNews), 5);
        assertEquals("Arduino Weather Station", text(projects.getChildAt(0)));
        // Rows of a category list start the detail screen with the category name as title and
        // project as type.
        assertDetail(tapAndGetStarted(projects, 1), "Arduino", "project", 1);

        // Back closes the container, and the title becomes the projects page's, not the home title
        // shown before.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.vp_main).getVisibility());
        assertEquals("Projects", title());

        // The drawer's Projects item, on the page already selected, closes the list too, and so
        // does back after a category picked over the About screen.
        ((RecyclerView) view(R.id.rv_projects)).getChildAt(0).performClick();
        view(R.id.tv_projects).performClick();
        assertPagerToolbar("Projects");
        view(R.id.tv_about).performClick();
        ((RecyclerView) view(R.id.rv_projects)).getChildAt(1).performClick();
        activity.onBackPressed();
        assertPagerToolbar("Projects");
    }

    /**
     * On the pager the toolbar shows the menu icon instead of the back arrow, with the given
     * title.
     */
    private void assertPagerToolbar(String title) {
        assertEquals(View.VISIBLE, view(R.id.vp_main).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_menu_left).getVisibility());
        assertEquals(View.GONE, view(R.id.ivBack).getVisibility());
        assertEquals(title, title());
    }

    @Test
    public void aboutAndFeedbackOpenAndFeedbackSendsAMail() throws Exception {
        ((ViewPager2) view(R.id.vp_main)).setCurrentItem(2, false);
        view(R.id.tv_about).performClick();
        assertEquals("About Us", title());
        assertEquals(View.VISIBLE, view(R.id.llContainer).getVisibility());
        assertEquals(View.GONE, view(R.id.ivSearch).getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.vp_main).getVisibility());
        assertEquals("News", title());
        assertEquals(View.VISIBLE, view(R.id.ivSearch).getVisibility());

        view(R.id.tv_feedback).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Feedback", title());
        ((EditText) view(R.id.edtFeedback)).setText("Great app");
        view(R.id.btnSend).performClick();
        // Send is expected to start a SENDTO intent whose mailto data holds the address and whose
        // EXTRA_TEXT is the typed message.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getData().toString());
        assertEquals("Great app", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOnThePagerAsksToExit() throws Exception {
        activity.onBackPressed();
        assertEquals("Do you want to exit the app?", alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(activity::isFinishing);
    }

    @Test
    public void feedListsItemsPagesOnScrollAndRefreshReloadsPageOne() throws Exception {
        RecyclerView feeds = rows(onPage(0, R.id.rv_feeds), 5);
        assertEquals("New Microcontroller Boards This Month", text(feeds.getChildAt(0)));
        feeds.scrollToPosition(feeds.getAdapter().getItemCount() - 1);
        rows(feeds, 10);
        AppHost.pullToRefresh(onPage(0, R.id.refreshList));
        assertEquals(0, feeds.getAdapter().getItemCount());
        AppHost.waitUntil(() -> feeds.getAdapter().getItemCount() > 0);
        assertEquals(5, feeds.getAdapter().getItemCount());
        assertDetail(tapAndGetStarted(feeds, 1), "FEED", "feed", 1);

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a refresh leaves no rows laid out.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppHost.pullToRefresh(onPage(0, R.id.refreshList));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, feeds.getChildCount());
    }

    @Test
    public void feedCategoryRowOpensThatCategoryInTheContainer() throws Exception {
        RecyclerView categories = rows(onPage(0, R.id.rv_categories), 2);
        categories.getChildAt(1).performClick();
        AppHost.waitUntil(() -> inContainer() != null);
        assertTrue(inContainer() instanceof ProjectListFragment);
        assertEquals("Raspberry Pi", title());
        assertEquals(View.VISIBLE, view(R.id.llContainer).getVisibility());
    }

    @Test
    public void projectsNewsAndArticlesPagesListAndOpenTheirItems() throws Exception {
        RecyclerView projectCategories = rows(onPage(1, R.id.rvNews), 3);
        projectCategories.getChildAt(2).performClick();
        AppHost.waitUntil(() -> inContainer() instanceof ProjectListFragment);
        assertEquals("Wi-Fi Modules", title());
        activity.onBackPressed();

        RecyclerView news = rows(onPage(2, R.id.rvNews), 3);
        assertEquals("Maker Fair Dates Announced", text(news.getChildAt(1)));
        assertDetail(tapAndGetStarted(news, 1), "News", "news", 1);

        // The articles page lists article categories, which open a list whose rows start article
        // details titled with the category name.
        RecyclerView articleCategories = rows(onPage(3, R.id.rvNews), 2);
        articleCategories.getChildAt(1).performClick();
        AppHost.waitUntil(() -> inContainer() instanceof SelectedArticleFragment);
        assertEquals("Power Supplies", title());
        RecyclerView articles = rows(inContainer().requireView().findViewById(R.id.rvNews), 2);
        assertEquals("Buck Converters in Practice", text(articles.getChildAt(1)));
        assertDetail(tapAndGetStarted(articles, 0), "Power Supplies", "article", 0);
        activity.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.vp_main).getVisibility());
    }

    @Test
    public void offlineShowsTheNoInternetDialog() throws Exception {
        onPage(3, R.id.rvNews);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.waitUntil(() -> offline.getSupportFragmentManager().findFragmentByTag("f3") != null);
        assertEquals(1, AppHost.alertsSaying(offline.getString(R.string.no_internet)));
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void articleListRefreshAsksForPageOneAloneAndPagingGoesOnAfterAnOfflineOrFailedPage() throws Exception {
        rows(onPage(3, R.id.rvNews), 1).getChildAt(0).performClick();
        AppHost.waitUntil(() -> inContainer() instanceof SelectedArticleFragment);
        View list = inContainer().requireView();
        RecyclerView articles = rows(list.findViewById(R.id.rvNews), 5);
        // settle lets any request the first page triggers finish, so the refresh starts from a
        // quiet list.
        settle();
        AppHost.pullToRefresh(list.findViewById(R.id.refreshList));
        // Still 5 rows after settling shows that the refresh asked for page one and nothing after
        // it.
        rows(articles, 5);
        settle();
        assertEquals(5, articles.getAdapter().getItemCount());
        assertPageTwoComesAfterAnOfflineOrFailedTry(list);
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void projectListPagingGoesOnAfterAnOfflineOrFailedPage() throws Exception {
        rows(view(R.id.rv_projects), 1).getChildAt(0).performClick();
        AppHost.waitUntil(() -> inContainer() instanceof ProjectListFragment);
        View list = inContainer().requireView();
        rows(list.findViewById(R.id.rvNews), 5);
        settle();
        assertPageTwoComesAfterAnOfflineOrFailedTry(list);
    }

    /** On a small screen the list shows page 1 of its 6 items, and scrolls to its end for page 2. */
    private void assertPageTwoComesAfterAnOfflineOrFailedTry(View list) throws Exception {
        RecyclerView items = list.findViewById(R.id.rvNews);
        assertEquals(5, items.getAdapter().getItemCount());
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored after the offline try.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // While offline, reaching the end shows the no-internet alert instead of loading page 2.
        scrollToEnd(items);
        assertEquals(activity.getString(R.string.no_internet), alertMessage());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Back online, a second trip to the end still brings the sixth item, so the offline try
        // did not stop paging.
        scrollToEnd(items);
        rows(items, 6);

        // Return to page one, then stop the backend so the next page request fails.
        AppHost.pullToRefresh(list.findViewById(R.id.refreshList));
        rows(items, 5);
        AppHost.stop();
        try {
            scrollToEnd(items);
            AppHost.waitUntil(() -> alertMessage() != null && alertMessage().startsWith("Could not load data"));
            assertEquals(View.GONE, list.findViewById(R.id.progressBar).getVisibility());
        } finally {
            // AppHost keeps the old port, so the restarted backend answers at the address the app
            // already uses, and later tests find it running.
            AppHost.start();
        }
        scrollToEnd(items);
        rows(items, 6);
    }
}
