/*
 * Drives SearchActivity's search view. Typing fills the suggestion list from the backend. Both
 * picking a suggestion and submitting the query open ContentActivity on the backend's car list,
 * with the text URL-encoded as the search parameter.
 */
package com.calnoro.cn.activity;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.calnoro.cn.BackendRule;
import com.calnoro.cn.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void typingSuggestsAndPickingOpensTheCarList() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView searchView = activity.findViewById(R.id.sv);
        ListView list = activity.findViewById(R.id.lv);

        searchView.setQuery("奥迪", false);
        // The suggestions are not in the adapter when setQuery returns, so the test waits for all
        // three entries before reading them.
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("奥迪A4L", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        // The search value is the picked item's UTF-8 bytes, percent-encoded: six escapes for the
        // two Chinese characters, then A4L as it is.
        assertEquals(backend.domain() + "/car/list?search=%E5%A5%A5%E8%BF%AAA4L", intent.getStringExtra("url"));
    }

    @Test
    public void submitEncodesTheTextAndLongTextIsCut() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView searchView = activity.findViewById(R.id.sv);

        searchView.setQuery("a&b c", true);
        // Worked example: a&b c becomes a%26b+c, with the ampersand escaped and the space written
        // as a plus, form-style.
        assertEquals(backend.domain() + "/car/list?search=a%26b+c",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        String longText = "0123456789012345678901234567890123456789012345678901234";
        searchView.setQuery(longText, false);
        // The text is 55 characters long and the view keeps only the first 50.
        assertEquals(longText.substring(0, 50), searchView.getQuery().toString());
    }
}
