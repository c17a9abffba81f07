/*
 * Opens the search screen from the feed's search box, waits for its first load, then searches by
 * pressing Enter in the keyword field. A blank keyword is refused with a toast and the list is
 * hidden. 安全 must list the item whose title holds it and leave out one that does not.
 */
package com.jalrevio.erp.main;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.SearchFlowInfoActivity;
import com.jalrevio.erp.widget.CustomEditTextClearView;
import com.jalrevio.erp.widget.pulltoRefreshKotlin.BetterSwipeRefreshLayout;

import org.junit.Test;

/** The feed's search box finds the items whose title or source holds the typed words. */
public class SearchFlowTest extends HomeAppTest {

    @Test
    public void searchListsTheMatchingItemsAndAnEmptyKeywordIsRefused() {
        click(openFeed().requireView().findViewById(R.id.tv_info_search));
        SearchFlowInfoActivity search = next(SearchFlowInfoActivity.class);
        EditText field = ((CustomEditTextClearView) search.findViewById(R.id.et_key_word)).getEditText();
        BetterSwipeRefreshLayout list = search.findViewById(R.id.bsrl_info_flow_search_list);
        // The screen fills its list from a reply, so the test waits until the adapter exists and
        // holds items before searching.
        waitUntil("the screen's first load", () -> list.getRecyclerView().getAdapter() != null && list.getRecyclerView().getAdapter().getItemCount() > 0);

        // Only the key-down Enter event is sent, and that alone starts the search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("请输入关键字", toast());
        // After the refusal the result list is hidden with GONE, not just emptied.
        assertEquals(View.GONE, list.getVisibility());

        field.setText("安全");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The wait needs both conditions at once, the match shown and the other title absent, so a
        // list that still shows every item fails.
        waitUntil("the results", () -> findText(list, "安全生产月活动启动") != null && findText(list, "公司三季度经营情况通报") == null);
    }
}
