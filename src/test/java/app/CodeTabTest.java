package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.StandInBackend;

import camera.StandInCamera;

import com.example.administrator.twocodedemo.Constants;
import com.example.administrator.twocodedemo.MipcaActivityCapture;
import com.example.administrator.twocodedemo.R;
import com.example.administrator.twocodedemo.ZXingUtils;

import formal.twocodedemo.FormalMainActivity;

import fragment.CodeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 收款 tab of the main screen. */
public class CodeTabTest extends AppTest {
    /**
     * Set by openTab, which each test calls first.
     */
    private FormalMainActivity main;
    private View tab;

    /** Logs in as zhangsan (store 1) and opens the 收款 tab of the main screen. */
    private void openTab() throws Exception {
        main = mainScreen("zhangsan", "123456");
        main.findViewById(R.id.btn_code).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CodeFragment) {
                // tab stays null if no CodeFragment is attached, so the later lookups on it would
                // fail.
                tab = f.getView();
            }
        }
    }

    /** The pay page the stand-in hands out for store 1 of brand 1. */
    private static String page(String money) {
        // Store 1 of brand 1 with money as given, so the decoded QR can be compared with an
        // expected string.
        return Constants.loginbaseUrl + "/pay/page?brandId=1&storeId=1&money=" + money;
    }

    /** What a phone reads from the QR code shown on the tab, once it is (re)drawn. */
    private String shownQr(final Object before) throws Exception {
        final ImageView qr = tab.findViewById(R.id.paycode);
        // Waiting for a drawable other than before tells a redraw apart from the QR already shown;
        // pass null for the first one.
        waitFor(() -> qr.getDrawable() != null && qr.getDrawable() != before);
        return MipcaActivityCapture.decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }

    /** Taps 设置金额 and types the amount into the bottom dialog. */
    private Dialog amountDialog(String amount) {
        tab.findViewById(R.id.clearmoney).performClick();
        // The amount dialog is taken as the newest dialog Robolectric has seen, so nothing else
        // may open one between the tap and this lookup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.waitmoney)).setText(amount);
        return dialog;
    }

    @Test
    public void storeQrThenScanningTheCustomerChargesIt() throws Exception {
        openTab();
        // Before any amount is set, the QR carries money 0.
        assertEquals(page("0"), shownQr(null));

        Dialog dialog = amountDialog("12.5");
        // The dialog echoes the typed text as is, 12.5 without padding.
        assertEquals("￥12.5", ((TextView) dialog.findViewById(R.id.paymoney)).getText().toString());
        dialog.findViewById(R.id.scancustomer).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

        // The customer holds member 王丽's pay code in front of the camera.
        StandInCamera.putFrame(ZXingUtils.createQRImage("880000001001", 360, 360));
        Activity scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        // The scanner's result code and intent are handed to main as if it had returned, which
        // sets off the payment post.
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // The toast shows the charge to two places, as 12.50.
        waitFor(() -> "会员账户支付成功 ￥12.50".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray payments = StandInBackend.data().getJSONArray("payments");
        JSONObject pay = payments.getJSONObject(payments.length() - 1);
        assertEquals("1001", pay.getString("MemberId"));
        assertEquals(12.5, pay.getDouble("Money"), 0.001);
        assertEquals("1", pay.getString("StoreId"));
    }

    @Test
    public void amountEnteredForTheCustomerIsShownAndRedrawsTheQr() throws Exception {
        openTab();
        shownQr(null);
        Object before = ((ImageView) tab.findViewById(R.id.paycode)).getDrawable();

        amountDialog("20").findViewById(R.id.customerscan).performClick();
        // The tab shows the entered 20 as typed, while the QR page carries it as 20.00.
        assertEquals("￥20", ((TextView) tab.findViewById(R.id.paymoney)).getText().toString());
        assertEquals(page("20.00"), shownQr(before));
    }

    @Test
    public void withoutAnAmountOrAScanNothingIsCharged() throws Exception {
        openTab();
        Dialog dialog = amountDialog("");
        dialog.findViewById(R.id.customerscan).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // Resetting clears the latest toast, so each check sees only the message from the tap just
        // made.
        ShadowToast.reset();
        dialog.findViewById(R.id.scancustomer).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // With an empty amount no scanner is started.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        ShadowToast.reset();

        // An amount, but the scanner is left with its back button: no charge.
        amountDialog("8").findViewById(R.id.scancustomer).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        scanner.findViewById(R.id.capture_back).performClick();
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Sleeping for real time and then idling gives any background post time to land and its
        // callback time to run, before checking that neither a payment nor a toast came.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, StandInBackend.data().getJSONArray("payments").length());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQrRequestThatCannotReachTheServerIsToldOf() throws Exception {
        openTab();
        shownQr(null);
        // The network is gone by the time the new amount asks for its QR code.
        server.stop(0);
        amountDialog("20").findViewById(R.id.customerscan).performClick();
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aScannedPaymentThatCannotReachTheServerIsToldOf() throws Exception {
        openTab();
        shownQr(null);
        amountDialog("12.5").findViewById(R.id.scancustomer).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        StandInCamera.putFrame(ZXingUtils.createQRImage("880000001001", 360, 360));
        Activity scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        // The network is gone by the time the scanned code is posted.
        server.stop(0);
        // The scanned code is delivered after the stop, so the payment post fails and shows the
        // same network message as the QR request.
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
