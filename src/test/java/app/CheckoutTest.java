package app;

import static app.BillTest.names;
import static app.BillTest.row;
import static app.BillTest.rows;
import static app.BillTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import backend.StandInBackend;

import bean.BillProduct;

import com.example.administrator.twocodedemo.BillDetailActivity;
import com.example.administrator.twocodedemo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * login, text, dialog and waitFor are used unqualified and are not imported, so they are members
 * inherited from AppTest; row, rows, names and tap come from BillTest.
 */
public class CheckoutTest extends AppTest {

    /**
     * Builds a one-piece line with no gift times, a consume rate of 10 and an empty nursing item
     * list; discount decides whether the member's card discount applies to this line.
     */
    static BillProduct product(String id, String name, String price, String type, boolean discount) {
        BillProduct product = new BillProduct();
        product.setbId(id);
        product.setName(name);
        product.setPrice(price);
        product.setType(type);
        product.setCount("1");
        product.setTimesOfGift("0");
        product.setConsumeRate("10");
        product.setMemberDiscount(discount);
        product.setItem(new ArrayList<bean.Nursing>());
        return product;
    }

    /** The extras BillActivity sends for a comprehensive bill of member 王丽 (1001), store 1. */
    static Intent bill(String orderCode, BillProduct... products) {
        Bundle extras = new Bundle();
        // The products travel as one serialised ArrayList under the key list, beside the member,
        // store, time and bill-type strings.
        extras.putSerializable("list", new ArrayList<>(Arrays.asList(products)));
        // billType 0 is used for product bills here, whereas walletRechargeIsRecorded sends 2 with
        // amount and giftAmount; most tests pass an empty orderCode, while a code the backend
        // already holds makes it refuse the order.
        return new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class)
                .putExtra("memberId", "1001").putExtra("memberName", "王丽").putExtra("storeId", "1")
                .putExtra("orderTime", "2024-06-01 10:00").putExtra("validatyTime", "")
                .putExtra("orderCode", orderCode).putExtra("mark", "").putExtra("type", "23")
                .putExtra("billType", "0").putExtras(extras);
    }

    /** 深层补水护理 198 (member discount, 金卡 0.9) and 修护面霜 238 (no discount). */
    static Intent twoProducts(String orderCode) {
        // Worked figures: 198 + 238 = 436 payable; the card's 0.9 applies to the 198 line only,
        // taking off 19.80, so 416.20 is due before points or coupons.
        return bill(orderCode, product("101", "深层补水护理", "198", "1", true),
                product("202", "修护面霜", "238", "2", false));
    }

    /** Starts checkout and waits for the base data (the member's adviser is preset). */
    static BillDetailActivity open(Intent intent) throws Exception {
        // setup runs the activity through create, start and resume; rows is then asked for one row
        // of the salesperson list, which is how open knows the base data has arrived.
        BillDetailActivity checkout = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        rows(checkout.getWindow().getDecorView(), R.id.selectsale, 1);
        return checkout;
    }

    /** Adds the pay modes named through PayDialog. */
    static RecyclerView pay(BillDetailActivity checkout, String... modes) throws Exception {
        // Opens the pay-mode dialog, waits for a row in its list, taps each named mode in turn,
        // confirms, and returns the screen's pay list once it shows one row per mode.
        checkout.findViewById(R.id.paymode).performClick();
        View dialog = dialog(checkout, "PayDialog");
        RecyclerView list = rows(dialog, R.id.list, 1);
        for (String mode : modes) {
            tap(list, R.id.paytext, mode);
        }
        dialog.findViewById(R.id.confirm).performClick();
        return rows(checkout.getWindow().getDecorView(), R.id.selectpay, modes.length);
    }

    static JSONObject last(String what) throws Exception {
        JSONArray records = StandInBackend.data().getJSONArray(what);
        return records.getJSONObject(records.length() - 1);
    }

    /** Taps submit as a person would, not within a second of the last tap. */
    static void submit(BillDetailActivity checkout) {
        // Advancing the main looper's clock by a second keeps this tap apart from any earlier one,
        // and the idle after the click runs the work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        checkout.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkoutPaysAndRecordsTheOrder() throws Exception {
        login("zhangsan", "123456");
        // Counting orders before opening lets the final check prove that this submit added exactly
        // one.
        final int before = StandInBackend.data().getJSONArray("orders").length();
        final BillDetailActivity checkout = open(twoProducts(""));
        assertEquals("436.00", text(checkout, R.id.totalprice));
        assertEquals(Arrays.asList("深层补水护理", "修护面霜"), names(checkout.findViewById(R.id.detaillist), R.id.name));
        // 19.80 is the 10% card discount on the 198 line alone.
        assertEquals("19.80", text(checkout, R.id.membercount));
        assertEquals("￥416.20", text(checkout, R.id.leftshouldpay));
        // 刘美 is the member's preset adviser; the order later carries her as EmployeeId 21.
        assertEquals("刘美", text(row(checkout.findViewById(R.id.selectsale), 0), R.id.salesmanname));

        RecyclerView pays = pay(checkout, "现金");
        // A single pay mode is filled with the whole amount due, leaving nothing on the right-hand
        // balance.
        assertEquals("416.20", text(row(pays, 0), R.id.paymodemoney));
        assertEquals("￥0.00", text(checkout, R.id.rightshouldpay));
        submit(checkout);
        // The screen finishes itself after a successful post, so waiting on isFinishing marks that
        // the backend has answered.
        waitFor(() -> checkout.isFinishing());
        assertEquals("开单数据提交完成", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, StandInBackend.data().getJSONArray("orders").length());
        JSONObject order = last("orders");
        assertEquals("1001", order.getString("MemberId"));
        // PayableAmount keeps the 436 sum before discounts, while Paid holds the 416.20 actually
        // charged, with cash recorded as pay mode 1.
        assertEquals(436, order.getDouble("PayableAmount"), 0.001);
        assertEquals(416.2, order.getDouble("Paid"), 0.001);
        assertEquals("1", order.getJSONArray("Payments").getJSONObject(0).getString("PayMode"));
        assertEquals("21", order.getJSONArray("Commitions").getJSONObject(0).getString("EmployeeId"));
        assertEquals(2, order.getJSONArray("Products").length());
    }

    @Test
    public void pointsMemberDiscountAndCouponsMakeTheAmountDue() throws Exception {
        login("zhangsan", "123456");
        final BillDetailActivity checkout = open(twoProducts(""));
        // 300 points at 10 points a yuan
        ((EditText) checkout.findViewById(R.id.discountprice)).setText("300");
        // 300 points at 10 a yuan give 30.00 at once, but the amount due is only checked after the
        // looper moves 600 ms on: 416.20 - 30 = 386.20.
        assertEquals("30.00", text(checkout, R.id.scorecount));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("￥386.20", text(checkout, R.id.leftshouldpay));

        checkout.findViewById(R.id.selectcoupons).performClick();
        RecyclerView coupons = checkout.findViewById(R.id.couponslist);
        assertEquals(Arrays.asList("请选择优惠券", "50元代金券", "20元红包", "9折优惠券"), names(coupons, R.id.couponsname));
        tap(coupons, R.id.couponsname, "50元代金券");
        // 50 off 386.20 gives 336.20, and picking a coupon hides the list, so each later pick
        // opens it again.
        assertEquals("￥336.20", text(checkout, R.id.leftshouldpay));
        assertEquals(View.GONE, coupons.getVisibility());
        checkout.findViewById(R.id.selectcoupons).performClick();
        tap(coupons, R.id.couponsname, "20元红包");
        // The red packet replaces the voucher rather than adding to it: 386.20 - 20 = 366.20.
        assertEquals("￥366.20", text(checkout, R.id.leftshouldpay));
        checkout.findViewById(R.id.selectcoupons).performClick();
        tap(coupons, R.id.couponsname, "请选择优惠券");
        // The placeholder row removes any coupon, restoring 386.20.
        assertEquals("￥386.20", text(checkout, R.id.leftshouldpay));
        checkout.findViewById(R.id.selectcoupons).performClick();
        tap(coupons, R.id.couponsname, "9折优惠券");
        assertEquals("9折优惠券", text(checkout, R.id.coupons));
        // The 9折 coupon takes 10% off what is due after points and the card discount: 386.20 × 0.9
        // = 347.58.
        assertEquals("￥347.58", text(checkout, R.id.leftshouldpay));

        pay(checkout, "现金");
        submit(checkout);
        waitFor(() -> checkout.isFinishing());
        JSONObject order = last("orders");
        // The order records the points spent, the coupon id C03, the card discount of 19.80 and
        // the 347.58 paid.
        assertEquals(300, order.getDouble("Scoring"), 0.001);
        assertEquals("C03", order.getString("CouponId"));
        assertEquals(19.8, order.getDouble("MemberDiscount"), 0.001);
        assertEquals(347.58, order.getDouble("Paid"), 0.001);
    }

    @Test
    public void clearingThePointsTakesTheirDeductionOff() throws Exception {
        login("zhangsan", "123456");
        BillDetailActivity checkout = open(twoProducts(""));
        ((EditText) checkout.findViewById(R.id.discountprice)).setText("300");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("￥386.20", text(checkout, R.id.leftshouldpay));
        ((EditText) checkout.findViewById(R.id.discountprice)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Emptying the field gives back the 30 yuan, moving the amount due from 386.20 back to
        // 416.20.
        assertEquals("￥416.20", text(checkout, R.id.leftshouldpay));
    }

    @Test
    public void aNewCouponReplacesThePreviousOnesDiscount() throws Exception {
        login("zhangsan", "123456");
        StandInBackend.data().getJSONArray("members").getJSONObject(0).getJSONArray("Coupons").put(new JSONObject()
                .put("Id", "C09").put("Name", "护理体验券").put("Money", "0").put("Type", "2").put("RedType", "1"));
        BillDetailActivity checkout = open(twoProducts(""));
        RecyclerView coupons = checkout.findViewById(R.id.couponslist);
        checkout.findViewById(R.id.selectcoupons).performClick();
        tap(coupons, R.id.couponsname, "50元代金券");
        // 9折 of 416.20, not of 366.20
        checkout.findViewById(R.id.selectcoupons).performClick();
        tap(coupons, R.id.couponsname, "9折优惠券");
        assertEquals("￥374.58", text(checkout, R.id.leftshouldpay));
        checkout.findViewById(R.id.selectcoupons).performClick();
        tap(coupons, R.id.couponsname, "护理体验券");
        // This zero-money coupon also replaces the 9折 one, so the amount due returns to the
        // undiscounted 416.20.
        assertEquals("￥416.20", text(checkout, R.id.leftshouldpay));
    }

    @Test
    public void payingMoreThanDueOrARefusedOrderShowsWhy() throws Exception {
        login("zhangsan", "123456");
        final int before = StandInBackend.data().getJSONArray("orders").length();
        final BillDetailActivity checkout = open(twoProducts("DD20240301001"));
        RecyclerView pays = pay(checkout, "现金", "微信");
        ((EditText) row(pays, 0).findViewById(R.id.paymodemoney)).setText("300");
        ((EditText) row(pays, 1).findViewById(R.id.paymodemoney)).setText("116.21");
        assertEquals("￥0.00", text(checkout, R.id.rightshouldpay));
        submit(checkout);
        assertEquals("支付金额不能超过实付金额", ShadowToast.getTextOfLatestToast());

        ((EditText) row(pays, 1).findViewById(R.id.paymodemoney)).setText("100");
        // 300 + 100 = 400 leaves 16.20 unpaid, which submit accepts here and passes on to the
        // backend.
        assertEquals("￥16.20", text(checkout, R.id.rightshouldpay));
        submit(checkout);
        // the order number is taken: the backend refuses and the screen shows its message
        waitFor(() -> "单号已存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused post adds no order and leaves the screen open.
        assertEquals(before, StandInBackend.data().getJSONArray("orders").length());
        assertEquals(false, checkout.isFinishing());
    }

    @Test
    public void aPayModeLeftEmptyIsSkippedAtSubmit() throws Exception {
        login("zhangsan", "123456");
        final BillDetailActivity checkout = open(twoProducts(""));
        RecyclerView pays = pay(checkout, "现金", "微信");
        ((EditText) row(pays, 0).findViewById(R.id.paymodemoney)).setText("28");
        submit(checkout);
        waitFor(() -> checkout.isFinishing());
        JSONArray payments = last("orders").getJSONArray("Payments");
        assertEquals(1, payments.length());
        assertEquals(28, payments.getJSONObject(0).getDouble("Amount"), 0.001);
    }

    @Test
    public void twoSalespeoplePickedTogetherBothReachTheOrder() throws Exception {
        login("zhangsan", "123456");
        final int before = StandInBackend.data().getJSONArray("orders").length();
        final BillDetailActivity checkout = open(twoProducts(""));
        // without a salesperson the bill asks first; cancel posts nothing
        row(checkout.findViewById(R.id.selectsale), 0).findViewById(R.id.salesmanclear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the preset adviser shows the missing-salesperson warning.
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.salemanfault).getVisibility());
        pay(checkout, "现金");
        submit(checkout);
        // Submitting with no salesperson raises a confirm dialog whose cancel button has the id
        // cancal; half a second later there is still no new order.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.cancal).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(before, StandInBackend.data().getJSONArray("orders").length());

        checkout.findViewById(R.id.salesman).performClick();
        View dialog = dialog(checkout, "SaleDialog");
        RecyclerView emps = rows(dialog, R.id.list, 1);
        // Both picks made in one visit to the dialog are kept in tapping order, and they reach the
        // order as employees 22 and 25.
        tap(emps, R.id.paytext, "周婷");
        tap(emps, R.id.paytext, "孙店长");
        dialog.findViewById(R.id.confirm).performClick();
        RecyclerView sales = rows(checkout.getWindow().getDecorView(), R.id.selectsale, 1);
        assertEquals(Arrays.asList("周婷", "孙店长"), names(sales, R.id.salesmanname));
        submit(checkout);
        waitFor(() -> checkout.isFinishing());
        JSONArray com = last("orders").getJSONArray("Commitions");
        assertEquals(2, com.length());
        assertEquals("22", com.getJSONObject(0).getString("EmployeeId"));
        assertEquals("25", com.getJSONObject(1).getString("EmployeeId"));
    }

    @Test
    public void walletRechargeIsRecorded() throws Exception {
        login("zhangsan", "123456");
        // Built by hand with billType 2, amount 500 and giftAmount 50, and with no product list or
        // type extra, so the screen takes the recharge path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class)
                .putExtra("memberId", "1001").putExtra("memberName", "王丽").putExtra("storeId", "1")
                .putExtra("orderTime", "2024-06-01 10:00").putExtra("validatyTime", "")
                .putExtra("orderCode", "").putExtra("mark", "生日充值").putExtra("billType", "2")
                .putExtra("amount", "500").putExtra("giftAmount", "50");
        final BillDetailActivity checkout = open(intent);
        // The left panel is hidden and the whole 500 is due.
        assertEquals(View.GONE, checkout.findViewById(R.id.leftlayout).getVisibility());
        assertEquals("￥500.00", text(checkout, R.id.leftshouldpay));
        pay(checkout, "银行卡");
        assertEquals("￥0.00", text(checkout, R.id.rightshouldpay));
        submit(checkout);
        waitFor(() -> checkout.isFinishing());
        // The recharge lands in the backend's recharges array rather than in orders, with pay mode
        // 2 for the bank card and the preset adviser 21.
        JSONObject recharge = last("recharges");
        assertEquals("1001", recharge.getString("MemberId"));
        assertEquals(500, recharge.getDouble("Amount"), 0.001);
        assertEquals(50, recharge.getDouble("GiftAmount"), 0.001);
        assertEquals("生日充值", recharge.getString("Remark"));
        assertEquals("2", recharge.getJSONArray("Payments").getJSONObject(0).getString("PayMode"));
        assertEquals("21", recharge.getJSONArray("Commitions").getJSONObject(0).getString("EmployeeId"));
    }
}
