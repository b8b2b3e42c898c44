/*
 * Robolectric tests that drive SearchActivity through its search field and check what each kind of
 * query leads to: a toast, an alert, a list of results, or an intent that opens
 * ProjectDetailActivity. Before each test, AppHost.start() runs and a new activity is built. The
 * search helper types a query and sends the keyboard's search action. The tests rely on AppHost
 * helpers to wait for rows or alerts that may not have arrived yet when an assertion would run.
 */
package com.brivonia;

import static com.brivonia.AppHost.alertMessage;
import static com.brivonia.AppHost.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brivonia.activities.ProjectDetailActivity;
import com.brivonia.activities.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity activity;
    private EditText field;
    private RecyclerView results;

    @Before
    public void start() throws Exception {
        AppHost.start();
        // Built only after AppHost.start(), so whatever that sets up is already in place when
        // SearchActivity is created.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        field = activity.findViewById(R.id.edtSearch);
        results = activity.findViewById(R.id.rvSearch);
    }

    private void search(String text) {
        field.setText(text);
        // setText alone only fills the box; this sends the same action as the keyboard's search
        // key, so the activity's editor listener runs the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void emptyShortAndUnmatchedQueries() throws Exception {
        // An empty query must stay silent, with no toast and no alert, while "ab" below gets the
        // error_search toast.
        search("");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(alertMessage());

        search("ab");
        assertEquals(activity.getString(R.string.error_search), ShadowToast.getTextOfLatestToast());
        assertNull(alertMessage());

        // A matching search fills the list first, so the unmatched "xyz" search proves the list
        // gets cleared rather than merely starting empty.
        search("arduino");
        rows(results, 3);
        search("xyz");
        // The no-result alert can appear after the search call returns, so the test waits for it
        // before comparing.
        AppHost.waitUntil(() -> alertMessage() != null);
        assertEquals(activity.getString(R.string.no_search_result_found), alertMessage());
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void queryListsMatchingProjectsCancelClearsAndBackCloses() throws Exception {
        // The query is in capitals but must still give the same three rows as "arduino".
        search("ARDUINO");
        rows(results, 3);
        assertEquals(3, results.getAdapter().getItemCount());
        assertEquals("Arduino Soil Moisture Alarm", AppHost.text(results.getChildAt(1)));

        activity.findViewById(R.id.ivCancel).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(0, results.getAdapter().getItemCount());

        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappedResultOpensTheDetailPagerWhichRepeatsTheSearchAndRetitlesPerPage() throws Exception {
        search("ter");
        rows(results, 2).getChildAt(1).performClick();
        // The intent carries the query and the "search" type rather than one item, so the detail
        // screen rebuilds the same two-item list itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("ter", intent.getStringExtra("search_text"));
        assertEquals("search", intent.getStringExtra("project_type"));

        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
        ViewPager2 pager = detail.findViewById(R.id.viewPager);
        TextView title = detail.findViewById(R.id.tvToolbarTitle);
        assertEquals("Raspberry Pi", title.getText().toString());
        AppHost.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2);
        // The pager opens on index 1, the tapped row; moving to 0 without animation must change
        // the toolbar title at once.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        assertEquals("Arduino", title.getText().toString());
    }
}
