/*
 * Checks the five-tab bottom bar of the main screens. Each RadioButton's text colour and top icon
 * must follow the selected tab, whether the selection came from a click or a ViewPager page
 * change. assertTab compares every tab with the OFF and ON icon tables, which are indexed by tab
 * position. Main2Activity passes through assertTab too, so it is a FormalMainActivity subclass.
 */
package app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import bean.MessageEvent;

import com.example.administrator.twocodedemo.Main2Activity;
import com.example.administrator.twocodedemo.R;

import de.greenrobot.event.EventBus;

import formal.twocodedemo.FormalMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTest {
    /**
     * Unselected top icons for tabs 0 to 4; ON holds the selected icon at the same index.
     */
    private static final int[] OFF = {R.drawable.reve3, R.drawable.product, R.drawable.sign, R.drawable.punch, R.drawable.code};
    private static final int[] ON = {R.drawable.reve_select, R.drawable.product_select, R.drawable.sign_select,
            R.drawable.punch_select, R.drawable.code_select};

    /** Only the tab at selected shows its selected icon and colour, and the pager shows its page. */
    private static void assertTab(FormalMainActivity main, int selected) {
        RadioGroup tabs = main.findViewById(R.id.radioGroup);
        assertEquals(5, tabs.getChildCount());
        assertEquals(selected, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        for (int i = 0; i < 5; i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            int colour = main.getResources().getColor(i == selected ? R.color.tab_text_select : R.color.wechat_cotent);
            assertEquals("tab " + i, colour, tab.getCurrentTextColor());
            // getCompoundDrawables()[1] is the top drawable, and its shadow reports the resource
            // id it was created from.
            assertEquals("tab " + i, i == selected ? ON[i] : OFF[i],
                    shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
        }
    }

    @Test
    public void tabsFollowTheClickedTabAndTheSwipedPage() throws Exception {
        Intent start = login("zhangsan", "123456");
        FormalMainActivity main = Robolectric.buildActivity(FormalMainActivity.class, start).setup().get();
        assertEquals(5, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTab(main, 0);
        main.findViewById(R.id.btn_product).performClick();
        assertTab(main, 1);
        // Clicking the product tab also leaves a sticky MessageEvent whose payload is
        // "tabbrProduct".
        assertEquals("tabbrProduct", EventBus.getDefault().getStickyEvent(MessageEvent.class).payload);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(4);
        // The main looper is idled after setCurrentItem so the posted page-change work runs before
        // the tabs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(main, 4);
    }

    @Test
    public void tappingTheTabOpenBeforeASwipeGoesBackToIt() throws Exception {
        FormalMainActivity main = mainScreen("zhangsan", "123456");
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 0 was checked before the swipe to page 2. Clicking it again must still move the
        // pager back and reselect it.
        main.findViewById(R.id.btn_reve).performClick();
        assertTab(main, 0);
    }

    @Test
    public void greyMainHasTheTabsAndClosesWhenAFormalAccountLogsIn() throws Exception {
        Intent start = login("lisi", "123456");
        Main2Activity grey = Robolectric.buildActivity(Main2Activity.class, start).setup().get();
        // The grey screen publishes itself in the static Main2Activity.instance.
        assertSame(grey, Main2Activity.instance);
        grey.findViewById(R.id.btn_sign).performClick();
        assertTab(grey, 2);
        // A later login with a formal account finishes the open grey screen; waitFor polls
        // isFinishing until it turns true.
        login("zhangsan", "123456");
        waitFor(grey::isFinishing);
    }
}
