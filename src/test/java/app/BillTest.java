/*
 * Drives the bill screens against the test backend after a real login, covering member and product
 * picking, the product dialog's tabs, search and paging, totals after edits and removals, and the
 * extras handed to the checkout screen. The helpers carry the waiting: rows and row wait until the
 * RecyclerView has bound the wanted positions, tap and names walk rows by their text, and
 * pickMember and addItems go through the two search dialogs. submit advances the main looper past
 * the screen's delay before reading the started intent. Tests that point Constants.baseUrl
 * elsewhere set it back before they check results.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SearchView;

import backend.StandInBackend;

import bean.BillProduct;

import com.example.administrator.twocodedemo.BillActivity;
import com.example.administrator.twocodedemo.BillDetailActivity;
import com.example.administrator.twocodedemo.Constants;
import com.example.administrator.twocodedemo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BillTest extends AppTest {

    /** The list under id in root once it shows at least n rows (replies may rebuild it). */
    static RecyclerView rows(final View root, final int id, final int n) throws Exception {
        // Polls until the adapter holds at least n items and position 0 is bound, looking the view
        // up again by id on each poll.
        waitFor(() -> {
            RecyclerView rv = root.findViewById(id);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n
                    && rv.findViewHolderForAdapterPosition(0) != null;
        });
        return root.findViewById(id);
    }

    /** The row at position, laid out (scrolled to) after any change to the list. */
    static View row(final RecyclerView rv, final int position) throws Exception {
        // Each poll first looks for a bound holder and scrolls only when it is missing, so the
        // looper idle in the next poll lays out the scrolled position.
        waitFor(() -> {
            if (rv.findViewHolderForAdapterPosition(position) != null) {
                return true;
            }
            rv.scrollToPosition(position);
            return false;
        });
        // Returns the itemView, which tests click as the row's tap.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the member whose row reads label in the member search dialog. */
    static void pickMember(FragmentActivity screen, String label) throws Exception {
        screen.findViewById(R.id.selectperson).performClick();
        View dialog = dialog(screen, "SearchDialog");
        final ListView list = dialog.findViewById(R.id.memberlist);
        // Waits for the member search reply to fill the list.
        waitFor(() -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            // The label is compared with the adapter's item object, so the items must be strings
            // of the form name/number.
            if (label.equals(list.getItemAtPosition(i))) {
                // getChildAt(i) treats child index i as adapter position i, which holds while the
                // list is unscrolled.
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no member " + label);
    }

    /** Taps submit and returns what the screen starts 700 ms later. */
    static Intent submit(FragmentActivity screen) throws Exception {
        screen.findViewById(R.id.submit).performClick();
        // Advances the main looper's clock 800 ms, past the screen's delay before it starts
        // checkout, and only then waits for the intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return nextStarted(screen);
    }

    /** Taps the row whose text view textId reads label. */
    static void tap(RecyclerView rv, int textId, String label) throws Exception {
        // Runs pending main-thread work so the item count read below is current.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View shown = row(rv, i);
            if (text(shown, textId).trim().equals(label)) {
                shown.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Binds each row in turn through row, which scrolls as needed, so lists longer than the screen
     * are read in full; labels are trimmed.
     */
    static List<String> names(RecyclerView rv, int textId) throws Exception {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            shown.add(text(row(rv, i), textId).trim());
        }
        return shown;
    }

    /** Opens ProductDialog with add, ticks the rows named, confirms. */
    static void addItems(FragmentActivity screen, int addId, String... labels) throws Exception {
        screen.findViewById(addId).performClick();
        View dialog = dialog(screen, "ProductDialog");
        // At least one row must be bound before the labels can be tapped.
        RecyclerView list = rows(dialog, R.id.swipe_target, 1);
        for (String label : labels) {
            tap(list, R.id.name, label);
        }
        dialog.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A bill screen for member 王丽 from a reservation, as the intent extras carry it. */
    static BillActivity billFor1001() {
        // The extras give the screen its member up front, so tests using this helper skip the
        // member search.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillActivity.class)
                .putExtra("memberId", "1001").putExtra("memberNo", "HY0001")
                .putExtra("memberName", "王丽").putExtra("reveId", "9001");
        return Robolectric.buildActivity(BillActivity.class, intent).setup().get();
    }

    @Test
    public void billGoesFromMemberAndProductsToCheckout() throws Exception {
        login("zhangsan", "123456");
        // The empty Intent carries no member, so the member has to be picked through the search
        // dialog.
        BillActivity bill = Robolectric.buildActivity(BillActivity.class, new Intent()).setup().get();
        pickMember(bill, "王丽/HY0001");
        assertEquals("王丽/HY0001", text(bill, R.id.storeperson));

        bill.findViewById(R.id.centeradd).performClick();
        View dialog = dialog(bill, "ProductDialog");
        RecyclerView list = rows(dialog, R.id.swipe_target, 2);
        // Ticks the first two products in the dialog by tapping their rows.
        row(list, 0).performClick();
        row(list, 1).performClick();
        dialog.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("466.0", text(bill, R.id.orderprice));

        Intent next = submit(bill);
        assertEquals(BillDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("memberId"));
        // storeId is not taken from the intent, which was empty, yet checkout still receives it.
        assertEquals("1", next.getStringExtra("storeId"));
        assertEquals("23", next.getStringExtra("type"));
        assertEquals("0", next.getStringExtra("billType"));
        // The list extra carries the ticked products in the order they were tapped.
        List<BillProduct> sent = (List<BillProduct>) next.getSerializableExtra("list");
        assertEquals(2, sent.size());
        assertEquals("101", sent.get(0).getbId());
        assertEquals("102", sent.get(1).getbId());
    }

    @Test
    public void productDialogTabsSearchAndLoadMore() throws Exception {
        login("zhangsan", "123456");
        // Adds five products to the backend data so the list needs a second page: the first page
        // shows 7 rows, and scrolling to the end raises the count to 10.
        for (int i = 1; i <= 5; i++) {
            StandInBackend.data().getJSONArray("products").put(new JSONObject()
                    .put("Id", "90" + i).put("NO", "XM10" + i).put("Name", "面部护理" + i).put("Type", "1")
                    .put("Price", "50").put("OriginalPrice", "60").put("ActivityPrice", "45")
                    .put("IsMemberDiscount", false));
        }
        BillActivity bill = billFor1001();
        assertEquals("王丽/HY0001", text(bill, R.id.storeperson));
        bill.findViewById(R.id.centeradd).performClick();
        final View dialog = dialog(bill, "ProductDialog");
        RecyclerView list = rows(dialog, R.id.swipe_target, 7);
        assertEquals(7, list.getAdapter().getItemCount());
        // Scrolling far past the end triggers load-more.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        list = rows(dialog, R.id.swipe_target, 10);
        assertEquals(10, list.getAdapter().getItemCount());

        ((SearchView) dialog.findViewById(R.id.searchview)).setQuery("补水", false);
        // Typing into the search view refetches the list; the wait succeeds once only the matching
        // row remains.
        waitFor(() -> names(dialog.findViewById(R.id.swipe_target), R.id.name).equals(listOf("深层补水护理")));

        // The meal tab replaces the list with packages.
        dialog.findViewById(R.id.meal).performClick();
        waitFor(() -> names(dialog.findViewById(R.id.swipe_target), R.id.name)
                .equals(listOf("美白疗程套餐", "肩颈调理套餐")));
        list = dialog.findViewById(R.id.swipe_target);
        // A package row's value column shows its count of times.
        assertEquals("10次", text(row(list, 0), R.id.value).trim());
        tap(list, R.id.name, "美白疗程套餐");
        dialog.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a meal counts its paid times: 238 x 10
        assertEquals("2380.0", text(bill, R.id.orderprice));

        // rechargebtn switches the bill to cards, so the same add button now opens the dialog with
        // the card title shown and the product title hidden.
        bill.findViewById(R.id.rechargebtn).performClick();
        bill.findViewById(R.id.centeradd).performClick();
        View cards = dialog(bill, "ProductDialog");
        assertEquals(View.VISIBLE, cards.findViewById(R.id.cardtitle).getVisibility());
        assertEquals(View.GONE, cards.findViewById(R.id.producttitle).getVisibility());
        assertEquals(listOf("储值卡1000", "储值卡3000"), names(rows(cards, R.id.swipe_target, 2), R.id.name));
    }

    static List<String> listOf(String... items) {
        return java.util.Arrays.asList(items);
    }

    @Test
    public void cardsOfOnePageKeepTheirOwnNursingItems() throws Exception {
        login("zhangsan", "123456");
        BillActivity bill = billFor1001();
        bill.findViewById(R.id.rechargebtn).performClick();
        addItems(bill, R.id.centeradd, "储值卡1000", "储值卡3000");
        List<BillProduct> sent = (List<BillProduct>) submit(bill).getSerializableExtra("list");
        // Each card keeps the nursing ids it came with; the two cards' lists are not merged.
        assertEquals("[101, 102, 201]", sources(sent.get(0)));
        assertEquals("[101, 103, 104, 202]", sources(sent.get(1)));
    }

    /**
     * Collects a product's nursing ids in order, as a string for comparison.
     */
    static String sources(BillProduct product) {
        List<String> ids = new ArrayList<>();
        for (bean.Nursing n : product.getItem()) {
            ids.add(n.getNursingId());
        }
        return ids.toString();
    }

    /** Removing the first row rebinds the rest: each keeps its own member-discount flag. */
    @Test
    public void removingARowKeepsTheOthersMemberDiscount() throws Exception {
        login("zhangsan", "123456");
        BillActivity bill = billFor1001();
        addItems(bill, R.id.centeradd, "深层补水护理", "肩颈舒缓按摩", "眼部精华护理");
        // Removes the first of the three rows, so the remaining rows are bound again at new
        // positions.
        row(bill.findViewById(R.id.list), 0).findViewById(R.id.clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BillProduct first = ((List<BillProduct>) submit(bill).getSerializableExtra("list")).get(0);
        // The row now first must report its own discount flag, not the flag of the row that was
        // removed.
        assertEquals("103 false", first.getbId() + " " + first.isMemberDiscount());
    }

    /** The same for cards, with the discount ticked on the second card. */
    @Test
    public void removingACardKeepsTheOthersMemberDiscount() throws Exception {
        login("zhangsan", "123456");
        BillActivity bill = billFor1001();
        bill.findViewById(R.id.rechargebtn).performClick();
        addItems(bill, R.id.centeradd, "储值卡1000", "储值卡3000");
        RecyclerView cards = bill.findViewById(R.id.cardlist);
        // Ticks member discount on the second card only.
        row(cards, 1).findViewById(R.id.checkmembercdiscount).performClick();
        // A third card is added through the bill's other add button.
        addItems(bill, R.id.add, "储值卡1000");
        // Removing the first card moves the ticked card to position 0, and submit must still
        // report it as ticked.
        row(cards, 0).findViewById(R.id.clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BillProduct first = ((List<BillProduct>) submit(bill).getSerializableExtra("list")).get(0);
        assertEquals("1102 true", first.getbId() + " " + first.isMemberDiscount());
    }

    /** A reply that comes after the next keystroke adds no rows to the new query's list. */
    @Test
    public void aLateReplyToAnEarlierQueryAddsNoRows() throws Exception {
        login("zhangsan", "123456");
        BillActivity bill = billFor1001();
        bill.findViewById(R.id.centeradd).performClick();
        final View dialog = dialog(bill, "ProductDialog");
        rows(dialog, R.id.swipe_target, 5);
        // the first query's reply, one row, comes half a second late
        server.createContext("/late", ex -> {
            byte[] body = ("{IsSuccess:true,List:[{Id:1,NO:1,Name:旧,ActivityPrice:1,OriginalPrice:1,Price:1,Type:1,"
                    + "TimesOfPaied:1,TimesOfGift:0,ConsumeRate:10,IsMemberDiscount:false,ListNursing:[]}]}").getBytes("UTF-8");
            try { Thread.sleep(500); } catch (InterruptedException e) { }
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        String url = Constants.baseUrl;
        // Only the first keystroke's request goes to the slow handler; baseUrl is restored before
        // the second keystroke, so that request goes to the normal route.
        Constants.baseUrl = url + "late";
        SearchView search = dialog.findViewById(R.id.searchview);
        search.setQuery("补", false);
        Constants.baseUrl = url;
        search.setQuery("补水", false);
        // Sleeps longer than the late reply's 500 ms pause so it arrives before the final check,
        // which must not show its row.
        Thread.sleep(800);
        waitFor(() -> names(dialog.findViewById(R.id.swipe_target), R.id.name).equals(listOf("深层补水护理")));
    }

    /** A query that finds nothing leaves no rows shown. */
    @Test
    public void aQueryThatFindsNothingShowsNoRows() throws Exception {
        login("zhangsan", "123456");
        BillActivity bill = billFor1001();
        bill.findViewById(R.id.centeradd).performClick();
        View dialog = dialog(bill, "ProductDialog");
        final RecyclerView list = rows(dialog, R.id.swipe_target, 5);
        ((SearchView) dialog.findViewById(R.id.searchview)).setQuery("无此项", false);
        // Gives the search request time to go out before polling.
        Thread.sleep(300);
        // Counts attached child views rather than adapter items, so nothing may be shown on
        // screen.
        waitFor(() -> list.getChildCount() == 0);
    }

    /** A page that fails to load is told, and the next load-more asks for it again. */
    @Test
    public void aFailedPageIsToldAndAskedForAgain() throws Exception {
        login("zhangsan", "123456");
        JSONArray products = StandInBackend.data().getJSONArray("products");
        // Appends copies of the first three products so that a further page exists past the first
        // 7 rows.
        for (int i = 0; i < 3; i++) {
            products.put(products.getJSONObject(i));
        }
        BillActivity bill = billFor1001();
        bill.findViewById(R.id.centeradd).performClick();
        View dialog = dialog(bill, "ProductDialog");
        RecyclerView list = rows(dialog, R.id.swipe_target, 7);
        String url = Constants.baseUrl;
        // Nothing listens on port 1 of localhost, so the next page request fails to connect.
        Constants.baseUrl = "http://127.0.0.1:1/";
        list.scrollBy(0, 100000);
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        Constants.baseUrl = url;
        // Scrolls back a little and then to the end again so load-more fires a second time, now
        // against the working server; reaching 8 rows shows the failed page was fetched again.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        rows(dialog, R.id.swipe_target, 8);
    }

    @Test
    public void countsPricesAndRemovalsChangeTheTotal() throws Exception {
        login("zhangsan", "123456");
        BillActivity bill = billFor1001();
        addItems(bill, R.id.centeradd, "深层补水护理", "美白焕颜护理");
        RecyclerView list = bill.findViewById(R.id.list);
        // Raises the first row's count from 1 to 2.
        row(list, 0).findViewById(R.id.amount_btn_increase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first product at 198 counted twice gives 396, and with the second at 268 the total
        // is 664; the 466 before the change was 198 plus 268.
        assertEquals("664.0", text(bill, R.id.orderprice));
        ((EditText) row(list, 1).findViewById(R.id.money)).setText("200");
        shadowOf(Looper.getMainLooper()).idle();
        // Editing the second row's price to 200 gives 396 plus 200, which is 596.
        assertEquals("596.0", text(bill, R.id.orderprice));
        row(list, 0).findViewById(R.id.clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the first row is removed, only the edited 200 remains.
        assertEquals("200.0", text(bill, R.id.orderprice));
        addItems(bill, R.id.add, "头皮养护");
        // The added item costs 99, which brings the total to 299.
        assertEquals("299.0", text(bill, R.id.orderprice));
        Intent next = submit(bill);
        // reveId from the opening intent is passed through to checkout.
        assertEquals("9001", next.getStringExtra("reveId"));
        List<BillProduct> sent = (List<BillProduct>) next.getSerializableExtra("list");
        assertEquals(2, sent.size());
        assertEquals("102", sent.get(0).getbId());
        // The edited price is sent, not the list price.
        assertEquals(200f, Float.parseFloat(sent.get(0).getPrice()), 0.001);
    }

    @Test
    public void experienceAndWalletBillsSendTheirOwnExtras() throws Exception {
        login("zhangsan", "123456");
        BillActivity bill = billFor1001();
        bill.findViewById(R.id.rechargebtn).performClick();
        // Experience mode hides the recharge option, and the dialog then shows its experience
        // product title.
        bill.findViewById(R.id.experience).performClick();
        assertEquals(View.GONE, bill.findViewById(R.id.rechargebtn).getVisibility());
        bill.findViewById(R.id.centeradd).performClick();
        View dialog = dialog(bill, "ProductDialog");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.eproducttitle).getVisibility());
        tap(rows(dialog, R.id.swipe_target, 1), R.id.name, "头皮养护");
        dialog.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("99.0", text(bill, R.id.orderprice));
        Intent next = submit(bill);
        assertEquals("21", next.getStringExtra("type"));
        assertEquals("1", next.getStringExtra("billType"));
        assertEquals(1, ((List<?>) next.getSerializableExtra("list")).size());

        BillActivity wallet = billFor1001();
        // Waits for the balance of the member the screen opened with.
        waitFor(() -> "￥1700.00".equals(text(wallet, R.id.walletbalance)));
        wallet.findViewById(R.id.wallet).performClick();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.mywallet).getVisibility());
        // Submitting with no recharge amount shows a toast and starts nothing.
        wallet.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wallet).getNextStartedActivity());
        ((EditText) wallet.findViewById(R.id.reamount)).setText("500");
        ((EditText) wallet.findViewById(R.id.regiftamount)).setText("50");
        // In wallet mode, the total follows the typed recharge amount and leaves out the gift
        // amount.
        assertEquals("500", text(wallet, R.id.orderprice));
        next = submit(wallet);
        assertEquals("2", next.getStringExtra("billType"));
        assertEquals("500", next.getStringExtra("amount"));
        assertEquals("50", next.getStringExtra("giftAmount"));
        // A wallet bill carries no product list.
        assertNull(next.getExtras().get("list"));
    }

    @Test
    public void brandLoginNeedsMemberAndStoreAndSendsThePickedDate() throws Exception {
        // This account's bill screen requires a picked member and a picked store before it adds
        // products or submits.
        login("boss", "888888");
        BillActivity bill = Robolectric.buildActivity(BillActivity.class, new Intent()).setup().get();
        bill.findViewById(R.id.centeradd).performClick();
        assertEquals("请选择会员", ShadowToast.getTextOfLatestToast());
        // Clears the toast record so the next assertion sees the submit toast, not the earlier
        // one.
        ShadowToast.reset();
        bill.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("请选择会员", ShadowToast.getTextOfLatestToast());

        pickMember(bill, "赵静/HY0004");
        bill.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bill).getNextStartedActivity());

        bill.findViewById(R.id.selectstore).performClick();
        // The store list sits in the activity's own window, not in a dialog, so it is looked up
        // from the decor view.
        RecyclerView stores = rows(bill.getWindow().getDecorView(), R.id.storeList, 2);
        tap(stores, R.id.storename, "湖滨店");
        assertEquals("湖滨店", text(bill, R.id.restore));
        assertEquals(View.GONE, stores.getVisibility());

        bill.findViewById(R.id.selectvalidatytime).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.date_picker_year)).setValue(2029);
        picker.findViewById(R.id.date_picker_confirm).performClick();
        String date = text(bill, R.id.validatytime);
        assertTrue(date, date.matches("2029-\\d\\d-\\d\\d"));

        Intent next = submit(bill);
        // storeId comes from the picked store, and memberId from the picked member.
        assertEquals("2", next.getStringExtra("storeId"));
        assertEquals("1004", next.getStringExtra("memberId"));
        assertEquals(date, next.getStringExtra("validatyTime"));
    }

    @Test
    public void theWalletBalanceIsThePickedMembers() throws Exception {
        login("zhangsan", "123456");
        BillActivity bill = billFor1001();
        waitFor(() -> "￥1700.00".equals(text(bill, R.id.walletbalance)));
        // a member picked in the search replaces the one the screen was opened with
        pickMember(bill, "赵静/HY0004");
        // The balance is fetched again for the newly picked member.
        waitFor(() -> "￥100.00".equals(text(bill, R.id.walletbalance)));
    }

    @Test
    public void formalBillPassesItsTypeOnToCheckout() throws Exception {
        login("zhangsan", "123456");
        // The formal screen takes its bill type from the intent extras and passes it on unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), formal.twocodedemo.BillActivity.class)
                .putExtra("memberId", "1003").putExtra("memberNo", "HY0003")
                .putExtra("memberName", "张敏").putExtra("type", "23");
        formal.twocodedemo.BillActivity bill =
                Robolectric.buildActivity(formal.twocodedemo.BillActivity.class, intent).setup().get();
        addItems(bill, R.id.centeradd, "深层补水护理");
        // One of the first product at 198.
        assertEquals("198.0", text(bill, R.id.orderprice));
        Intent next = submit(bill);
        assertEquals(BillDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("23", next.getStringExtra("type"));
        assertEquals("0", next.getStringExtra("billType"));
        assertEquals("1003", next.getStringExtra("memberId"));
        assertEquals(1, ((List<?>) next.getSerializableExtra("list")).size());
    }
}
