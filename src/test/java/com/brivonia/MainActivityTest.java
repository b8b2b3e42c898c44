package com.brivonia;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivonia.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        Backend.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private <T extends android.view.View> T view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void homeShowsTitleTabsAndDrawerCategories() throws Exception {
        RecyclerView drawerCategories = view(R.id.rv_projects);
        Backend.waitUntil(() -> drawerCategories.getChildCount() == 3);
        assertEquals("BrivoNia", ((TextView) view(R.id.tvToolbarTitle)).getText().toString());
        TabLayout tabs = view(R.id.tab_main);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Articles", tabs.getTabAt(3).getText().toString());
        assertEquals("Wi-Fi Modules", ((TextView) drawerCategories.getChildAt(2)).getText().toString());
    }
}
