/*
 * Robolectric tests of the detail screen. Each test opens it straight from an intent holding a
 * one-item project_list, as the list screens do, and waits for its first pager page. The tests
 * check which fields show for each project type and feed post type, and the styled HTML handed to
 * the WebView. They also cover refresh, the no-internet and server-error alerts, the intents for
 * the website, downloads and full-screen images, and how the page's WebChromeClient answers script
 * dialogs and permission requests.
 */
package com.brivonia;

import static com.brivonia.AppHost.alertMessage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivonia.activities.FullImageActivity;
import com.brivonia.activities.ProjectDetailActivity;
import com.library.api.response.base.CommonList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import backend.BackendServer;

/**
 * Shares AppHost's backend with the other tests; each open() replaces the activity and page
 * fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailTest {

    /**
     * Used to build the URLs the screen is expected to hand on.
     */
    private BackendServer backend;
    private ProjectDetailActivity activity;
    private View page;

    @Before
    public void start() throws Exception {
        backend = AppHost.start();
    }

    /** Opens the detail pager on one item, as the lists do, and waits for its page to load. */
    private void open(String projectType, int id, String postType) throws Exception {
        // Only id and post_type are set, and title and category stay null, so the title the screen
        // shows must come from the backend.
        CommonList item = new CommonList();
        item.id = id;
        item.post_type = postType;
        ArrayList<CommonList> list = new ArrayList<>();
        list.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class)
                .putParcelableArrayListExtra("project_list", list)
                .putExtra("toolbar_title", "Title")
                .putExtra("project_type", projectType);
        activity = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        // The pager adds its first page under the tag f0, and requireView needs that page's view
        // to exist.
        AppHost.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f0") != null);
        page = activity.getSupportFragmentManager().findFragmentByTag("f0").requireView();
        // Either a filled title or a showing alert ends the wait, so the offline and error tests
        // also return from open().
        AppHost.waitUntil(() -> text(R.id.tv_title).length() > 0 || alertMessage() != null);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
     */
    private boolean shown(int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private WebView webView() {
        return page.findViewById(R.id.webView);
    }

    private String html() {
        return shadowOf(webView()).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Tested expects the tested icon and colour, otherwise the non-tested ones. The icon is
     * identified by the resource it was created from, and the colour is resolved against the
     * activity's theme.
     */
    private void assertTested(boolean tested) {
        int icon = tested ? R.drawable.tested_icon : R.drawable.non_tested;
        int colour = tested ? R.color.tested_text_color : R.color.text_color_feed_gray;
        assertEquals(icon, shadowOf(((ImageView) page.findViewById(R.id.iv_tested)).getDrawable()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(activity, colour), ((TextView) page.findViewById(R.id.tv_is_tested)).getCurrentTextColor());
    }

    @Test
    public void projectPageShowsItsFieldsAndAppendsPcbAndDownloadToTheStyledHtml() throws Exception {
        open("project", 1, null);
        assertEquals("Arduino Weather Station", text(R.id.tv_title));
        assertEquals("Mira Hale", text(R.id.tvAuthorName));
        assertEquals("1520", text(R.id.tv_view));
        assertEquals("4.6", text(R.id.tv_test_rating));
        assertTested(true);
        assertTrue(!shown(R.id.tv_email) && !shown(R.id.tvReadTime));
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView()).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/.", loaded.baseUrl);
        assertTrue(loaded.data.contains("<link rel=\"stylesheet\" type=\"text/css\" href=\"responsive.css\">"));
        // The PCB image and download markup follow the content, so both paths appear in the loaded
        // page.
        assertTrue(loaded.data.contains("images/pcb-1.png") && loaded.data.contains("downloads/weather-station.zip"));
    }

    @Test
    public void testedIsReadCaseInsensitivelyAndAMissingAuthorIsHidden() throws Exception {
        open("project", 3, null);
        assertTested(true);
        open("search", 2, null);
        assertTested(false);
        assertTrue(!shown(R.id.tvAuthorName) && !shown(R.id.tvAuthorNameTitle));
        assertTrue(!html().contains("pcb-") && !html().contains("downloads/"));
    }

    @Test
    public void articlePageShowsEmailAndReadTimeOnlyWhenThereIsOne() throws Exception {
        open("article", 201, null);
        assertEquals("lea@authors.example", text(R.id.tv_email));
        assertEquals("5 min read", text(R.id.tvReadTime));
        assertTrue(shown(R.id.tvAuthorName) && !shown(R.id.iv_tested));
        open("article", 202, null);
        assertTrue(!shown(R.id.tvReadTime) && !shown(R.id.tvAuthorName));
    }

    @Test
    public void newsAndFeedItemsLoadByTheirPostType() throws Exception {
        open("news", 101, null);
        assertEquals("2026-12-01", text(R.id.tv_author_date));
        assertTrue(!shown(R.id.tv_is_tested) && !shown(R.id.tv_email));
        open("feed", 102, "post");
        assertEquals("Maker Fair Dates Announced", text(R.id.tv_title));
        assertTrue(!shown(R.id.tvAuthorName));
        open("feed", 8, "project");
        assertEquals("Wi-Fi Smart Plug", text(R.id.tv_title));
        assertTrue(shown(R.id.tv_is_tested));
        open("feed", 203, "article");
        assertEquals("8 min read", text(R.id.tvReadTime));
    }

    @Test
    public void refreshLoadsThePageAgain() throws Exception {
        open("news", 103, null);
        ((TextView) page.findViewById(R.id.tv_title)).setText("");
        AppHost.pullToRefresh(page.findViewById(R.id.refreshList));
        AppHost.waitUntil(() -> text(R.id.tv_title).equals("Component Prices Fall"));
    }

    @Test
    public void offlineShowsTheNoInternetDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can come back before the refresh.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open("project", 1, null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), alertMessage());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once back online, a refresh loads the page that the offline start left empty.
        AppHost.pullToRefresh(page.findViewById(R.id.refreshList));
        AppHost.waitUntil(() -> text(R.id.tv_title).equals("Arduino Weather Station"));
    }

    @Test
    public void serverErrorsAndTheBaseUrlSettingReachHandleApiError() throws Exception {
        // Id 99 is expected to be unknown to the backend, whose 404 status line reaches the alert.
        open("project", 99, null);
        assertEquals("Could not load data: HTTP 404 Not Found", alertMessage());

        int closedPort;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so connections to it are refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Expects the changed base URL to reach the next open(), whose failure alert names this
        // host and port.
        System.setProperty(com.library.api.ApiManager.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        try {
            open("news", 101, null);
            assertTrue(alertMessage().contains("127.0.0.1:" + closedPort));
        } finally {
            // Puts the backend's URL back for the tests that follow.
            AppHost.start();
        }
    }

    @Test
    public void visitWebsiteAndDownloadsAreHandedToActionView() throws Exception {
        open("project", 1, null);
        page.findViewById(R.id.tvVisitWebsite).performClick();
        Intent visit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        // Visit website starts ACTION_VIEW on the project's link, here the backend URL plus
        // projects/1.
        assertEquals(backend.baseUrl() + "projects/1", visit.getDataString());

        String file = backend.baseUrl() + "downloads/weather-station.zip";
        // A download reported by the WebView is handed on as a view intent for the file URL.
        shadowOf(webView()).getDownloadListener().onDownloadStart(file, "", "", "application/zip", 10);
        assertEquals(Uri.parse(file), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void tappingAnImageOpensItFullScreenUnderThePageTitle() throws Exception {
        open("project", 1, null);
        String image = backend.baseUrl() + "images/weather-station.png";
        // The hit test tells the WebView an image lies under the touch. A down and an up at one
        // point, 50 ms apart, make a tap.
        shadowOf(webView()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        long now = SystemClock.uptimeMillis();
        webView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        webView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());

        // Built from the started intent, the full-image screen takes the page title and loads the
        // tapped image's URL; its back arrow finishes it.
        FullImageActivity screen = Robolectric.buildActivity(FullImageActivity.class, full).setup().get();
        assertEquals("Arduino Weather Station", ((TextView) screen.findViewById(R.id.tvToolbarTitle)).getText().toString());
        assertEquals(image, shadowOf((WebView) screen.findViewById(R.id.wvFullImage)).getLastLoadedUrl());
        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pageScriptDialogsAreAnsweredWithoutShowingOne() throws Exception {
        open("project", 1, null);
        WebChromeClient client = shadowOf(webView()).getWebChromeClient();
        ArrayList<JsResult> answered = new ArrayList<>();
        JsResult alert = new JsResult(answered::add);
        JsResult confirm = new JsResult(answered::add);
        JsPromptResult prompt = new JsPromptResult(answered::add);
        // Returning true tells the WebView the client handled the dialog, so no dialog is shown.
        // The test expects only the alert in answered, and expects confirm and prompt to be
        // cancelled, as their shadows record.
        assertTrue(client.onJsAlert(webView(), "about:blank", "a", alert));
        assertTrue(client.onJsConfirm(webView(), "about:blank", "b", confirm));
        assertTrue(client.onJsPrompt(webView(), "about:blank", "c", "d", prompt));
        assertEquals(java.util.List.of(alert), answered);
        assertTrue(shadowOf(confirm).wasCancelled() && shadowOf(prompt).wasCancelled());
    }

    @Test
    public void pagePermissionRequestsGrantProtectedMediaOnly() throws Exception {
        open("project", 1, null);
        // One-element arrays let the local class record a grant or a denial, since it can capture
        // only effectively final locals.
        String[][] granted = new String[1][];
        boolean[] denied = new boolean[1];
        class Request extends PermissionRequest {
            final String[] resources;

            Request(String... resources) {
                this.resources = resources;
            }

            @Override public Uri getOrigin() { return Uri.EMPTY; }
            @Override public String[] getResources() { return resources; }
            @Override public void grant(String[] resources) { granted[0] = resources; }
            @Override public void deny() { denied[0] = true; }
        }
        // Video capture plus protected media should yield a grant of protected media alone; a
        // request for audio only should be denied.
        shadowOf(webView()).getWebChromeClient().onPermissionRequest(new Request(
                PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID));
        assertArrayEquals(new String[] {PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID}, granted[0]);
        shadowOf(webView()).getWebChromeClient().onPermissionRequest(new Request(PermissionRequest.RESOURCE_AUDIO_CAPTURE));
        assertTrue(denied[0]);
    }
}
