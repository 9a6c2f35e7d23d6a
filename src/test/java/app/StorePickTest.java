/*
 * Goes from login to the bill screen and submits a bill in two cases. A brand-level account (boss)
 * has no store of its own and must pick one; a store account (zhangsan) keeps its fixed store.
 * openBill goes main screen, then product tab, then newbill, and builds BillActivity from the
 * Intent that click started. submit picks a member and submits, and the storeId extra of the
 * started BillDetailActivity Intent shows which store was used.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.twocodedemo.BillActivity;
import com.example.administrator.twocodedemo.BillDetailActivity;
import com.example.administrator.twocodedemo.R;

import formal.fragment.ProductFragment;
import formal.twocodedemo.FormalMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The store pick of a brand-level login (StoreId "0") on the bill screen. */
public class StorePickTest extends AppTest {

    /** Logs in, and opens 开单 from the product tab of the main screen. */
    private static BillActivity openBill(String name, String password) throws Exception {
        FormalMainActivity main = mainScreen(name, password);
        main.findViewById(R.id.btn_product).performClick();
        // The product tab's fragment is found among the fragment manager's fragments, and only its
        // newbill button is clicked.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductFragment) {
                f.getView().findViewById(R.id.newbill).performClick();
            }
        }
        BillActivity bill = Robolectric.buildActivity(BillActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Pops every Intent BillActivity started during setup, so submit's getNextStartedActivity
        // returns only what the submit click starts.
        while (shadowOf(bill).getNextStartedActivity() != null) { }
        return bill;
    }

    /** Picks 王丽 through the member search, then taps submit and waits out its delay. */
    private static Intent submit(BillActivity bill) throws Exception {
        bill.findViewById(R.id.selectperson).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The member search is a fragment tagged "SearchDialog". Its list fills asynchronously, so
        // the test waits for rows before clicking row 0.
        final ListView list = bill.getSupportFragmentManager().findFragmentByTag("SearchDialog")
                .getView().findViewById(R.id.memberlist);
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        bill.findViewById(R.id.submit).performClick();
        // Idling the main looper for 800 ms runs submit's delayed step before the started Intent
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return shadowOf(bill).getNextStartedActivity();
    }

    @Test
    public void brandLoginPicksAStoreFromTheBackendsList() throws Exception {
        BillActivity bill = openBill("boss", "888888");
        TextView store = bill.findViewById(R.id.restore);
        assertEquals("", store.getText().toString());
        // With the store field empty, submit starts nothing and its latest toast asks for a store.
        assertNull(submit(bill));
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());

        bill.findViewById(R.id.selectstore).performClick();
        RecyclerView stores = bill.findViewById(R.id.storeList);
        assertEquals(View.VISIBLE, stores.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // The backend's store list has two rows. Clicking row 1 fills restore with its name, hides
        // the list, and makes the submitted Intent carry storeId "2".
        assertEquals(2, stores.getAdapter().getItemCount());
        View second = stores.getChildAt(1);
        assertEquals("湖滨店", ((TextView) second.findViewById(R.id.storename)).getText().toString());
        second.performClick();
        assertEquals("湖滨店", store.getText().toString());
        assertEquals(View.GONE, stores.getVisibility());

        Intent next = submit(bill);
        assertEquals(BillDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("storeId"));
    }

    @Test
    public void storeLoginKeepsItsOwnStore() throws Exception {
        BillActivity bill = openBill("zhangsan", "123456");
        assertEquals("人民路店", ((TextView) bill.findViewById(R.id.restore)).getText().toString());
        bill.findViewById(R.id.selectstore).performClick();
        // For a store login, selectstore leaves the list hidden and the login's own store "1" is
        // what gets submitted.
        assertEquals(View.GONE, bill.findViewById(R.id.storeList).getVisibility());
        assertEquals("1", submit(bill).getStringExtra("storeId"));
    }
}
