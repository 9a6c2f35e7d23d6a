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

public class CheckoutTest extends AppTest {

    static BillProduct product(String id, String name, String price, String type, boolean discount) {
        BillProduct p = new BillProduct();
        p.setbId(id);
        p.setName(name);
        p.setPrice(price);
        p.setType(type);
        p.setCount("1");
        p.setTimesOfGift("0");
        p.setConsumeRate("10");
        p.setMemberDiscount(discount);
        p.setItem(new ArrayList<bean.Nursing>());
        return p;
    }

    /** The extras BillActivity sends for a comprehensive bill of member 王丽 (1001), store 1. */
    static Intent bill(String orderCode, BillProduct... products) {
        Bundle b = new Bundle();
        b.putSerializable("list", new ArrayList<>(Arrays.asList(products)));
        return new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class)
                .putExtra("memberId", "1001").putExtra("memberName", "王丽").putExtra("storeId", "1")
                .putExtra("orderTime", "2024-06-01 10:00").putExtra("validatyTime", "")
                .putExtra("orderCode", orderCode).putExtra("mark", "").putExtra("type", "23")
                .putExtra("billType", "0").putExtras(b);
    }

    /** 深层补水护理 198 (member discount, 金卡 0.9) and 修护面霜 238 (no discount). */
    static Intent twoProducts(String orderCode) {
        return bill(orderCode, product("101", "深层补水护理", "198", "1", true),
                product("202", "修护面霜", "238", "2", false));
    }

    /** Starts checkout and waits for the base data (the member's adviser is preset). */
    static BillDetailActivity open(Intent i) throws Exception {
        BillDetailActivity a = Robolectric.buildActivity(BillDetailActivity.class, i).setup().get();
        rows(a.getWindow().getDecorView(), R.id.selectsale, 1);
        return a;
    }

    /** Adds the pay modes named through PayDialog. */
    static RecyclerView pay(BillDetailActivity a, String... modes) throws Exception {
        a.findViewById(R.id.paymode).performClick();
        View d = dialog(a, "PayDialog");
        RecyclerView list = rows(d, R.id.list, 1);
        for (String m : modes) {
            tap(list, R.id.paytext, m);
        }
        d.findViewById(R.id.confirm).performClick();
        return rows(a.getWindow().getDecorView(), R.id.selectpay, modes.length);
    }

    static JSONObject last(String what) throws Exception {
        JSONArray a = StandInBackend.data().getJSONArray(what);
        return a.getJSONObject(a.length() - 1);
    }

    /** Taps submit as a person would, not within a second of the last tap. */
    static void submit(BillDetailActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkoutPaysAndRecordsTheOrder() throws Exception {
        login("zhangsan", "123456");
        final int before = StandInBackend.data().getJSONArray("orders").length();
        final BillDetailActivity a = open(twoProducts(""));
        assertEquals("436.00", text(a, R.id.totalprice));
        assertEquals(Arrays.asList("深层补水护理", "修护面霜"), names(a.findViewById(R.id.detaillist), R.id.name));
        assertEquals("19.80", text(a, R.id.membercount));
        assertEquals("￥416.20", text(a, R.id.leftshouldpay));
        assertEquals("刘美", text(row(a.findViewById(R.id.selectsale), 0), R.id.salesmanname));

        RecyclerView pays = pay(a, "现金");
        assertEquals("416.20", text(row(pays, 0), R.id.paymodemoney));
        assertEquals("￥0.00", text(a, R.id.rightshouldpay));
        submit(a);
        waitFor(() -> a.isFinishing());
        assertEquals("开单数据提交完成", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, StandInBackend.data().getJSONArray("orders").length());
        JSONObject o = last("orders");
        assertEquals("1001", o.getString("MemberId"));
        assertEquals(436, o.getDouble("PayableAmount"), 0.001);
        assertEquals(416.2, o.getDouble("Paid"), 0.001);
        assertEquals("1", o.getJSONArray("Payments").getJSONObject(0).getString("PayMode"));
        assertEquals("21", o.getJSONArray("Commitions").getJSONObject(0).getString("EmployeeId"));
        assertEquals(2, o.getJSONArray("Products").length());
    }

    @Test
    public void pointsMemberDiscountAndCouponsMakeTheAmountDue() throws Exception {
        login("zhangsan", "123456");
        final BillDetailActivity a = open(twoProducts(""));
        // 300 points at 10 points a yuan
        ((EditText) a.findViewById(R.id.discountprice)).setText("300");
        assertEquals("30.00", text(a, R.id.scorecount));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("￥386.20", text(a, R.id.leftshouldpay));

        a.findViewById(R.id.selectcoupons).performClick();
        RecyclerView coupons = a.findViewById(R.id.couponslist);
        assertEquals(Arrays.asList("请选择优惠券", "50元代金券", "20元红包", "9折优惠券"), names(coupons, R.id.couponsname));
        tap(coupons, R.id.couponsname, "50元代金券");
        assertEquals("￥336.20", text(a, R.id.leftshouldpay));
        assertEquals(View.GONE, coupons.getVisibility());
        a.findViewById(R.id.selectcoupons).performClick();
        tap(coupons, R.id.couponsname, "20元红包");
        assertEquals("￥366.20", text(a, R.id.leftshouldpay));
        a.findViewById(R.id.selectcoupons).performClick();
        tap(coupons, R.id.couponsname, "请选择优惠券");
        assertEquals("￥386.20", text(a, R.id.leftshouldpay));
        a.findViewById(R.id.selectcoupons).performClick();
        tap(coupons, R.id.couponsname, "9折优惠券");
        assertEquals("9折优惠券", text(a, R.id.coupons));
        assertEquals("￥347.58", text(a, R.id.leftshouldpay));

        pay(a, "现金");
        submit(a);
        waitFor(() -> a.isFinishing());
        JSONObject o = last("orders");
        assertEquals(300, o.getDouble("Scoring"), 0.001);
        assertEquals("C03", o.getString("CouponId"));
        assertEquals(19.8, o.getDouble("MemberDiscount"), 0.001);
        assertEquals(347.58, o.getDouble("Paid"), 0.001);
    }

    @Test
    public void clearingThePointsTakesTheirDeductionOff() throws Exception {
        login("zhangsan", "123456");
        BillDetailActivity a = open(twoProducts(""));
        ((EditText) a.findViewById(R.id.discountprice)).setText("300");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("￥386.20", text(a, R.id.leftshouldpay));
        ((EditText) a.findViewById(R.id.discountprice)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("￥416.20", text(a, R.id.leftshouldpay));
    }

    @Test
    public void aNewCouponReplacesThePreviousOnesDiscount() throws Exception {
        login("zhangsan", "123456");
        StandInBackend.data().getJSONArray("members").getJSONObject(0).getJSONArray("Coupons").put(new JSONObject()
                .put("Id", "C09").put("Name", "护理体验券").put("Money", "0").put("Type", "2").put("RedType", "1"));
        BillDetailActivity a = open(twoProducts(""));
        RecyclerView coupons = a.findViewById(R.id.couponslist);
        a.findViewById(R.id.selectcoupons).performClick();
        tap(coupons, R.id.couponsname, "50元代金券");
        // 9折 of 416.20, not of 366.20
        a.findViewById(R.id.selectcoupons).performClick();
        tap(coupons, R.id.couponsname, "9折优惠券");
        assertEquals("￥374.58", text(a, R.id.leftshouldpay));
        a.findViewById(R.id.selectcoupons).performClick();
        tap(coupons, R.id.couponsname, "护理体验券");
        assertEquals("￥416.20", text(a, R.id.leftshouldpay));
    }

    @Test
    public void payingMoreThanDueOrARefusedOrderShowsWhy() throws Exception {
        login("zhangsan", "123456");
        final int before = StandInBackend.data().getJSONArray("orders").length();
        final BillDetailActivity a = open(twoProducts("DD20240301001"));
        RecyclerView pays = pay(a, "现金", "微信");
        ((EditText) row(pays, 0).findViewById(R.id.paymodemoney)).setText("300");
        ((EditText) row(pays, 1).findViewById(R.id.paymodemoney)).setText("116.21");
        assertEquals("￥0.00", text(a, R.id.rightshouldpay));
        submit(a);
        assertEquals("支付金额不能超过实付金额", ShadowToast.getTextOfLatestToast());

        ((EditText) row(pays, 1).findViewById(R.id.paymodemoney)).setText("100");
        assertEquals("￥16.20", text(a, R.id.rightshouldpay));
        submit(a);
        // the order number is taken: the backend refuses and the screen shows its message
        waitFor(() -> "单号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, StandInBackend.data().getJSONArray("orders").length());
        assertEquals(false, a.isFinishing());
    }

    @Test
    public void aPayModeLeftEmptyIsSkippedAtSubmit() throws Exception {
        login("zhangsan", "123456");
        final BillDetailActivity a = open(twoProducts(""));
        RecyclerView pays = pay(a, "现金", "微信");
        ((EditText) row(pays, 0).findViewById(R.id.paymodemoney)).setText("28");
        submit(a);
        waitFor(() -> a.isFinishing());
        JSONArray p = last("orders").getJSONArray("Payments");
        assertEquals(1, p.length());
        assertEquals(28, p.getJSONObject(0).getDouble("Amount"), 0.001);
    }

    @Test
    public void twoSalespeoplePickedTogetherBothReachTheOrder() throws Exception {
        login("zhangsan", "123456");
        final int before = StandInBackend.data().getJSONArray("orders").length();
        final BillDetailActivity a = open(twoProducts(""));
        // without a salesperson the bill asks first; cancel posts nothing
        row(a.findViewById(R.id.selectsale), 0).findViewById(R.id.salesmanclear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.salemanfault).getVisibility());
        pay(a, "现金");
        submit(a);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.cancal).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(before, StandInBackend.data().getJSONArray("orders").length());

        a.findViewById(R.id.salesman).performClick();
        View d = dialog(a, "SaleDialog");
        RecyclerView emps = rows(d, R.id.list, 1);
        tap(emps, R.id.paytext, "周婷");
        tap(emps, R.id.paytext, "孙店长");
        d.findViewById(R.id.confirm).performClick();
        RecyclerView sales = rows(a.getWindow().getDecorView(), R.id.selectsale, 1);
        assertEquals(Arrays.asList("周婷", "孙店长"), names(sales, R.id.salesmanname));
        submit(a);
        waitFor(() -> a.isFinishing());
        JSONArray com = last("orders").getJSONArray("Commitions");
        assertEquals(2, com.length());
        assertEquals("22", com.getJSONObject(0).getString("EmployeeId"));
        assertEquals("25", com.getJSONObject(1).getString("EmployeeId"));
    }

    @Test
    public void walletRechargeIsRecorded() throws Exception {
        login("zhangsan", "123456");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class)
                .putExtra("memberId", "1001").putExtra("memberName", "王丽").putExtra("storeId", "1")
                .putExtra("orderTime", "2024-06-01 10:00").putExtra("validatyTime", "")
                .putExtra("orderCode", "").putExtra("mark", "生日充值").putExtra("billType", "2")
                .putExtra("amount", "500").putExtra("giftAmount", "50");
        final BillDetailActivity a = open(i);
        assertEquals(View.GONE, a.findViewById(R.id.leftlayout).getVisibility());
        assertEquals("￥500.00", text(a, R.id.leftshouldpay));
        pay(a, "银行卡");
        assertEquals("￥0.00", text(a, R.id.rightshouldpay));
        submit(a);
        waitFor(() -> a.isFinishing());
        JSONObject r = last("recharges");
        assertEquals("1001", r.getString("MemberId"));
        assertEquals(500, r.getDouble("Amount"), 0.001);
        assertEquals(50, r.getDouble("GiftAmount"), 0.001);
        assertEquals("生日充值", r.getString("Remark"));
        assertEquals("2", r.getJSONArray("Payments").getJSONObject(0).getString("PayMode"));
        assertEquals("21", r.getJSONArray("Commitions").getJSONObject(0).getString("EmployeeId"));
    }
}
