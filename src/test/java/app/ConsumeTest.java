/*
 * Drives ConsumeActivity under Robolectric: each test opens the screen, either from the main
 * screen's button or from an Intent carrying member extras, picks rows through ConsumeDialog and
 * beauticians through BeaDialog, submits, and then checks the toast and the JSON the backend
 * stored under "consumes" or "orders". The helpers read the screen by text. row waits until a
 * RecyclerView shows a child whose flattened texts contain a name, texts flattens a view tree, and
 * toast and lastConsume read the submit's outcome. pass moves the clock forward and is called
 * before a tap that comes soon after earlier taps on the same screen.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.StandInBackend;

import com.example.administrator.twocodedemo.ConsumeActivity;
import com.example.administrator.twocodedemo.R;

import formal.twocodedemo.FormalMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ConsumeTest extends AppTest {

    @Test
    public void consumeOrderThroughTheApp() throws Exception {
        FormalMainActivity home = mainScreen("zhangsan", "123456");
        home.findViewById(R.id.newconsume).performClick();
        // The Intent started by the main screen's button carries no member extras, so the screen
        // opens empty and the member must be chosen through SearchDialog.
        ConsumeActivity screen = open(nextStarted(home));

        screen.findViewById(R.id.selectperson).performClick();
        final ListView members = dialog(screen, "SearchDialog").findViewById(R.id.memberlist);
        // The member list fills asynchronously, so the first item is clicked only once the list
        // holds at least one row.
        waitFor(() -> members.getCount() > 0);
        members.performItemClick(null, 0, 0); // 王丽/HY0001
        assertEquals("王丽/HY0001", text(screen, R.id.storeperson));
        RecyclerView categories = screen.findViewById(R.id.categorylist);
        // texts wraps each TextView of the row in brackets, in layout order, so the expected
        // string is the category's name, its consumed count and its total.
        assertEquals("[深层补水护理][已消耗：3][共：10]", texts(row(categories, "深层补水护理")));

        row(categories, "美白疗程套餐").performClick();
        // The dialog is fetched again by tag for each step, so every step acts on the dialog
        // currently shown.
        RecyclerView children = dialog(screen, "ConsumeDialog").findViewById(R.id.consumelist);
        row(children, "眼部精华护理").performClick();
        // A name with a percent sign is shown as it is.
        assertEquals("  玫瑰保湿精华水(95%纯露)", text(row(children, "玫瑰保湿精华水"), R.id.name));
        dialog(screen, "ConsumeDialog").findViewById(R.id.consumeconfirm).performClick();
        // picked is the screen's list of chosen rows, and R.id.select shows how many rows it
        // holds.
        RecyclerView picked = screen.findViewById(R.id.list);
        assertEquals("1", text(screen, R.id.select));

        // The addbea tap follows the confirm tap closely, so the clock is moved on first.
        pass();
        row(picked, "眼部精华护理").findViewById(R.id.addbea).performClick();
        RecyclerView beauticians = dialog(screen, "BeaDialog").findViewById(R.id.bealist);
        row(beauticians, "周婷").findViewById(R.id.select).performClick();
        dialog(screen, "BeaDialog").findViewById(R.id.beaconfirm).performClick();
        // Each beautician is shown as name, colon and wage with two decimals, followed by a comma,
        // including after the last one.
        assertEquals("周婷:20.00,", text(row(picked, "眼部精华护理"), R.id.bea));

        screen.findViewById(R.id.submit).performClick();
        assertEquals("消耗数据提交完成", toast());
        assertTrue(screen.isFinishing());
        // Only the stored record is checked from here on: the member's id, the first nursing row,
        // its wm_nursing name and its first service with the beautician's id, name and wage.
        JSONObject consume = lastConsume();
        assertEquals("1001", consume.getString("MemberId"));
        JSONObject row = consume.getJSONArray("wm_consume_nursing").getJSONObject(0);
        assertEquals("104", row.getString("NursingId"));
        assertEquals("眼部精华护理", row.getJSONObject("wm_nursing").getString("Name"));
        JSONObject service = row.getJSONArray("wm_consume_service").getJSONObject(0);
        assertEquals("22 周婷 20.00", service.getString("BeauticianId") + " " + service.getString("BeauticianName") + " " + service.getString("Wages"));
    }

    /**
     * A reserved consume order opened with its Intent: its dates shown (NextDate cut at its own
     * "T"), a loaded row's wages split by count over amount, a card child posted as a money row
     * whose count is its price and whose default beautician keeps the wage whole.
     */
    @Test
    public void reservedOrderPostsWagesAndMoneyRows() throws Exception {
        login("zhangsan", "123456");
        // org.json's parser accepts unquoted keys and single-quoted strings, which keeps this
        // literal short. Amount is 2, Worth1 is 1 and each of the two services carries 30.
        JSONObject loaded = new JSONObject("{OrderNursingId:'0',ProductId:'101',OrderProductId:'30001',OrderId:'3001',"
                + "ProductNursingId:'0',HuLiIntervalDays:'7',Amount:'2',NursingId:'101',Worth1:'1',Id:'70002',"
                + "WorthTypeName:'次',Fee:'0',wm_nursing:{NO:'XM001',Name:'深层补水护理',Wages:'30',Type:'1'},"
                + "wm_consume_service:[{BeauticianId:'21',BeauticianName:'刘美',Wages:'30'},"
                + "{BeauticianId:'22',BeauticianName:'周婷',Wages:'30'}]}");
        // The record is appended to the backend's consumes, and its wm_consume_reservation Id
        // matches the reveId extra below, so the screen loads this order instead of starting
        // empty.
        StandInBackend.data().getJSONArray("consumes").put(new JSONObject()
                .put("Id", "70001").put("NO", "XF70001").put("MemberId", "1001").put("StoreId", "1")
                .put("Date0", "2024-5-1T10:00:00.000").put("NextDate", "2024-05-08T10:00:00").put("Remark", "")
                .put("wm_consume_reservation", new JSONArray("[{Id:'9001'}]"))
                .put("wm_consume_nursing", new JSONArray().put(loaded)));
        ConsumeActivity screen = open(member("1001", "HY0001", "王丽").putExtra("reveId", "9001"));
        RecyclerView picked = screen.findViewById(R.id.list);
        // Worked split: wage 30 times count 1 over amount 2 gives 15, so each of the two
        // beauticians shows 15.00.
        assertEquals("刘美:15.00,周婷:15.00,", text(row(picked, "深层补水护理"), R.id.bea));
        assertEquals("2024-05-08 10:00:00", text(screen, R.id.nextnursing));

        // The card tab lists stored-value cards, and the child picked from one becomes a money
        // row.
        screen.findViewById(R.id.card).performClick();
        row(screen.findViewById(R.id.categorylist), "储值卡1000").performClick();
        RecyclerView children = dialog(screen, "ConsumeDialog").findViewById(R.id.consumelist);
        row(children, "美白焕颜护理").performClick();
        dialog(screen, "ConsumeDialog").findViewById(R.id.consumeconfirm).performClick();
        // The money row's default beautician carries the whole wage of 40.00, with no split.
        assertEquals("刘美:40.00,", text(row(picked, "美白焕颜护理"), R.id.bea));
        screen.findViewById(R.id.submit).performClick();
        assertEquals("消耗数据提交完成", toast());

        JSONArray rows = lastConsume().getJSONArray("wm_consume_nursing");
        assertEquals("[15.00, 15.00]", wages(rows.getJSONObject(0)));
        JSONObject money = rows.getJSONObject(1);
        // The money row posts its price, 214.40, as Worth1 under the unit 圆, and its single
        // service keeps 40.00.
        assertEquals("214.40 圆 [40.00]", money.getString("Worth1") + " " + money.getString("WorthTypeName") + " " + wages(money));
        // The product's counter is expected to rise from 150 by the posted price. The delta of
        // 0.001 absorbs double rounding.
        assertEquals(150 + 214.4, StandInBackend.data().getJSONArray("orders").getJSONObject(1)
                .getJSONArray("Products").getJSONObject(0).getDouble("TimesConsumed"), 0.001);
    }

    /**
     * Two children picked in one ConsumeDialog, submitted without a beautician after the
     * confirmation: each row keeps the meal's type (one time each), its own interval days and its
     * name under wm_nursing.Name.
     */
    @Test
    public void twoChildrenPickedTogether() throws Exception {
        login("zhangsan", "123456");
        ConsumeActivity screen = open(member("1001", "HY0001", "王丽"));
        screen.findViewById(R.id.meal).performClick();
        row(screen.findViewById(R.id.categorylist), "美白疗程套餐").performClick();
        RecyclerView children = dialog(screen, "ConsumeDialog").findViewById(R.id.consumelist);
        row(children, "美白焕颜护理").performClick();
        row(children, "眼部精华护理").performClick();
        dialog(screen, "ConsumeDialog").findViewById(R.id.consumeconfirm).performClick();
        // Both children picked in one dialog become separate rows, so the count reads 2.
        assertEquals("2", text(screen, R.id.select));

        screen.findViewById(R.id.submit).performClick();
        // A submit without any beautician raises a confirmation dialog, and its confirm button is
        // what actually sends the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("消耗数据提交完成", toast());
        JSONArray rows = lastConsume().getJSONArray("wm_consume_nursing");
        // posted joins Worth1, HuLiIntervalDays and the name of each row. Each row counts one time
        // and keeps its own interval, 10 and 7.
        assertEquals("1 10 美白焕颜护理; 1 7 眼部精华护理; ", posted(rows));
        // The counters are read from the first order's second product, whose Nursing entries are
        // expected at 2 and 1 after the submit.
        JSONArray nursing = StandInBackend.data().getJSONArray("orders").getJSONObject(0)
                .getJSONArray("Products").getJSONObject(1).getJSONArray("Nursing");
        assertEquals("2 1", nursing.getJSONObject(0).getInt("TimesConsumed") + " " + nursing.getJSONObject(1).getInt("TimesConsumed"));
    }

    /**
     * A login without a store consumes from a member's account: no store is refused on the
     * screen; after a store is picked the server's refusal (the account runs short on the second
     * money row) is toasted and the screen stays open.
     */
    @Test
    public void accountConsumptionRefusals() throws Exception {
        login("boss", "888888");
        ConsumeActivity screen = open(member("1002", "HY0002", "李娜"));
        // The account balance loads asynchronously, so the account dialog is opened only once the
        // balance shows.
        waitFor(() -> "￥300.00".equals(text(screen, R.id.camount)));
        screen.findViewById(R.id.accountconsume).performClick();
        RecyclerView items = dialog(screen, "ConsumeDialog").findViewById(R.id.consumelist);
        row(items, "深层补水护理").performClick();
        row(items, "美白焕颜护理").performClick();
        dialog(screen, "ConsumeDialog").findViewById(R.id.consumeconfirm).performClick();

        screen.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("请选择门店", toast());
        // toast() waits for a non-null latest toast, so the old refusal is cleared first;
        // otherwise the next call would return it at once.
        ShadowToast.reset();
        screen.findViewById(R.id.selectstore).performClick();
        row(screen.findViewById(R.id.storeList), "湖滨店").performClick();
        assertEquals("湖滨店", text(screen, R.id.restore));
        // The submit follows the store taps closely, so the clock is moved on first.
        pass();
        screen.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("账户余额不足（102.00）", toast());
        // On a refusal the screen stays open, and the assertion below confirms nothing reached
        // consumes.
        assertFalse(screen.isFinishing());
        assertEquals(0, StandInBackend.data().getJSONArray("consumes").length());
    }

    /** Three account rows, the middle one deleted: each money row left posts its own amount. */
    @Test
    public void deletingARowKeepsTheOtherMoneyRows() throws Exception {
        login("boss", "888888");
        ConsumeActivity screen = open(member("1001", "HY0001", "王丽"));
        // The account items depend on the loaded balance, so the test waits for it to show.
        waitFor(() -> !text(screen, R.id.camount).isEmpty());
        screen.findViewById(R.id.accountconsume).performClick();
        RecyclerView items = dialog(screen, "ConsumeDialog").findViewById(R.id.consumelist);
        row(items, "肩颈舒缓按摩").performClick();
        // row searches only the children that are laid out, so the list is scrolled first to bring
        // the later items on screen.
        items.scrollToPosition(6);
        row(items, "头皮养护").performClick();
        row(items, "玫瑰保湿精华水").performClick();
        dialog(screen, "ConsumeDialog").findViewById(R.id.consumeconfirm).performClick();
        // The first of the three account rows is deleted. The two left must still post their own
        // amounts, checked below as 99.00 and 168.00.
        row(screen.findViewById(R.id.list), "肩颈舒缓按摩").findViewById(R.id.delete).performClick();
        screen.findViewById(R.id.selectstore).performClick();
        row(screen.findViewById(R.id.storeList), "人民路店").performClick();
        pass();
        screen.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("消耗数据提交完成", toast());
        JSONArray rows = lastConsume().getJSONArray("wm_consume_nursing");
        assertEquals("99.00 168.00", rows.getJSONObject(0).getString("Worth1") + " " + rows.getJSONObject(1).getString("Worth1"));
    }

    /** Three beauticians, the third's wage edited, the first removed: the second keeps its wage. */
    @Test
    public void removingABeauticianKeepsTheOthersWages() throws Exception {
        login("zhangsan", "123456");
        ConsumeActivity screen = open(member("1001", "HY0001", "王丽"));
        screen.findViewById(R.id.meal).performClick();
        row(screen.findViewById(R.id.categorylist), "美白疗程套餐").performClick();
        row(dialog(screen, "ConsumeDialog").findViewById(R.id.consumelist), "眼部精华护理").performClick();
        dialog(screen, "ConsumeDialog").findViewById(R.id.consumeconfirm).performClick();
        RecyclerView picked = screen.findViewById(R.id.list);
        pass();
        row(picked, "眼部精华护理").findViewById(R.id.addbea).performClick();
        View bea = dialog(screen, "BeaDialog");
        for (String name : new String[] {"刘美", "周婷", "孙店长"}) {
            row(bea.findViewById(R.id.bealist), name).findViewById(R.id.select).performClick();
        }
        RecyclerView chosen = bea.findViewById(R.id.selectbealist);
        ((TextView) row(chosen, "孙店长").findViewById(R.id.money)).setText("30");
        row(chosen, "刘美").findViewById(R.id.clear).performClick();
        // The removal redraws the chosen list, so the confirm waits until it shows exactly two
        // rows.
        waitFor(() -> chosen.getChildCount() == 2);
        bea.findViewById(R.id.beaconfirm).performClick();
        // The second beautician keeps 20.00 and the third keeps its edited 30.00.
        assertEquals("周婷:20.00,孙店长:30.00,", text(row(picked, "眼部精华护理"), R.id.bea));
    }

    /** Submit on a screen opened without a member, before any data: a prompt, nothing sent. */
    @Test
    public void submitBeforeAMemberIsChosen() throws Exception {
        FormalMainActivity home = mainScreen("zhangsan", "123456");
        home.findViewById(R.id.newconsume).performClick();
        ConsumeActivity screen = open(nextStarted(home));
        // No member has been chosen and nothing has loaded yet, so submit must stop on the screen.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请选择会员", toast());
        assertEquals(0, StandInBackend.data().getJSONArray("consumes").length());
    }

    /** The member chosen again on the meal tab: the picked row goes, and the All tab's rows add. */
    @Test
    public void choosingTheMemberAgainReloadsTheScreen() throws Exception {
        login("zhangsan", "123456");
        ConsumeActivity screen = open(member("1001", "HY0001", "王丽"));
        screen.findViewById(R.id.meal).performClick();
        RecyclerView categories = screen.findViewById(R.id.categorylist);
        row(categories, "美白疗程套餐").performClick();
        row(dialog(screen, "ConsumeDialog").findViewById(R.id.consumelist), "眼部精华护理").performClick();
        dialog(screen, "ConsumeDialog").findViewById(R.id.consumeconfirm).performClick();
        screen.findViewById(R.id.selectperson).performClick();
        ListView members = dialog(screen, "SearchDialog").findViewById(R.id.memberlist);
        waitFor(() -> members.getCount() > 0);
        // Choosing a member again reloads the screen, which clears the picked rows, as the count
        // of 0 shows.
        members.performItemClick(null, 0, 0);
        assertEquals("0", text(screen, R.id.select));
        row(categories, "深层补水护理").performClick();
        // The call itself is the check: it waits until the picked list shows the row just added
        // from the All tab.
        row(screen.findViewById(R.id.list), "深层补水护理");
    }

    /** The Intent that starts the screen for a member, with the extras it reads. */
    static Intent member(String id, String no, String name) {
        // The screen reads these three extras: the member's id, its number and its name.
        return new Intent(RuntimeEnvironment.getApplication(), ConsumeActivity.class)
                .putExtra("memberId", id).putExtra("memberNo", no).putExtra("memberName", name);
    }

    /**
     * setup() drives the activity through create, start and resume, so its views exist and the
     * loads have started when it returns.
     */
    static ConsumeActivity open(Intent intent) {
        return Robolectric.buildActivity(ConsumeActivity.class, intent).setup().get();
    }

    /**
     * Builds one "Worth1 HuLiIntervalDays Name; " group per row, for example "1 10 美白焕颜护理; ". An
     * empty array gives an empty string.
     */
    static String posted(JSONArray rows) throws Exception {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            joined.append(row.getString("Worth1")).append(' ').append(row.getString("HuLiIntervalDays")).append(' ')
                    .append(row.getJSONObject("wm_nursing").getString("Name")).append("; ");
        }
        return joined.toString();
    }

    /**
     * Lists each service's Wages in array order, for example "[15.00, 15.00]". A row with no
     * services gives "[]", and a row without wm_consume_service throws.
     */
    static String wages(JSONObject row) throws Exception {
        JSONArray services = row.getJSONArray("wm_consume_service");
        StringBuilder joined = new StringBuilder("[");
        for (int i = 0; i < services.length(); i++) {
            joined.append(i > 0 ? ", " : "").append(services.getJSONObject(i).getString("Wages"));
        }
        return joined.append("]").toString();
    }

    /** The toast that the reply to the submit shows. */
    static String toast() throws Exception {
        // The latest toast stays null until one is shown, and again after ShadowToast.reset().
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static JSONObject lastConsume() throws Exception {
        JSONArray consumes = StandInBackend.data().getJSONArray("consumes");
        // The last record is the newest submit. With no records the index is -1, and getJSONObject
        // throws.
        return consumes.getJSONObject(consumes.length() - 1);
    }

    /** Lets the repeat-tap guards see a later tap: the clock moves on past any earlier test's. */
    private static long clock;

    static void pass() {
        // Example: clock 10000 and uptime 3000 give 15000, so the clock never goes back even when
        // uptime is lower.
        clock = Math.max(clock, SystemClock.uptimeMillis()) + 5000;
        SystemClock.setCurrentTimeMillis(clock);
    }

    /**
     * A TextView, including its subclasses, ends the descent and returns its text in brackets. A
     * ViewGroup concatenates its children depth-first, and any other view adds nothing.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder joined = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                joined.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return joined.toString();
    }

    /** The shown row of the list whose texts hold the name, waiting for it. */
    static View row(final RecyclerView list, final String name) throws Exception {
        // A one-element array lets the lambda hand back the match, since it cannot assign a local.
        final View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // The match is by substring, so the first child in layout order whose texts
                // contain the name wins. A name that is part of another can pick the wrong row.
                if (texts(list.getChildAt(i)).contains(name)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
