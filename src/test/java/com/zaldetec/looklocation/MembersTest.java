/*
 * Robolectric tests for MembersActivity, the membership purchase page. openMembers reaches it the
 * way a user does, through the Me tab's member button, then builds the page by hand from the
 * started intent, because Robolectric only records started activities. Prices and orders come from
 * the test server's data; lastOrder reads the newest order. Payment results are driven through
 * WXEntryActivity.onResp, and delayed behaviour is checked by waiting on the wall clock.
 */
package com.zaldetec.looklocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.view.main.activity.MainActivity;
import com.zaldetec.looklocation.view.main.activity.WebViewActivity;
import com.zaldetec.looklocation.view.sonview.my.MembersActivity;
import com.zaldetec.looklocation.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MembersTest extends AppTestBase {
    private MainActivity main;
    private MembersActivity members;
    private View page;

    /** Opens the members page from the Me tab's member button and waits for the prices. */
    private void openMembers(boolean pricesLoad) {
        main = startAppSignedIn("13800000001");
        click(decor(main), R.id.bottom_navigation_bar_5);
        nextStarted(main);
        click(decor(main), R.id.oppenmember);
        // Pauses main by hand, as the system would when the new page covers it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        members = Robolectric.buildActivity(MembersActivity.class, nextStarted(main)).setup().get();
        page = decor(members);
        if (pricesLoad) {
            // The third plan's price appearing marks the price load as finished. Callers pass
            // false when the server is down or the load is not awaited.
            waitFor(() -> text(page, R.id.pricetext3).equals("￥148"));
        }
    }

    /**
     * Returns null when no order has been recorded, otherwise the last element of the orders
     * array.
     */
    private JsonObject lastOrder() {
        int size = server.data().getAsJsonArray("orders").size();
        return size == 0 ? null : server.data().getAsJsonArray("orders").get(size - 1).getAsJsonObject();
    }

    @Test
    public void pricesAndPlanSelection() {
        openMembers(true);
        assertEquals("￥29", text(page, R.id.pricetext1));
        assertEquals("12个月", text(page, R.id.timetext3));
        assertEquals("￥298", text(page, R.id.pricedatetext3));
        assertEquals("1024人正在使用定位", text(page, R.id.numbervip));
        // The third plan is selected by default; choosing plan 1 clears it.
        assertTrue(page.findViewById(R.id.purchase3).isSelected());
        click(page, R.id.purchase1);
        assertTrue(page.findViewById(R.id.purchase1).isSelected());
        assertFalse(page.findViewById(R.id.purchase3).isSelected());
    }

    @Test
    public void withoutPricesPlansAndPurchaseAreRefused() {
        server.stop();
        openMembers(false);
        click(page, R.id.purchase1);
        assertEquals("正在请求数据", ShadowToast.getTextOfLatestToast());
        // Without loaded prices, choosing a plan is refused with a toast and the default plan
        // stays selected.
        assertTrue(page.findViewById(R.id.purchase3).isSelected());
        click(page, R.id.openmember);
        assertEquals("系统维护中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardIsClaimedOnceAndTermsOpenTheirPages() {
        openMembers(true);
        click(page, R.id.getvip);
        assertEquals("已领取", text(page, R.id.getvip));
        // Claiming the reward sets showreward, the flag that HomeTest's gift path reads.
        assertTrue(SharedUtil.getBoolean("showreward"));

        click(page, R.id.vipPolicy);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, nextStarted(members)).setup().get();
        assertEquals("会员服务条例", text(decor(web), R.id.title));
        WebView webView = web.findViewById(R.id.webview);
        // The terms page loads the URL held in the vipPolicy string resource.
        assertEquals(web.getString(R.string.vipPolicy), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void alipayRecordsTheOrderAndTheUnpaidAnswerKeepsThePageOpen() {
        openMembers(true);
        click(page, R.id.openmember);
        // Purchase is refused until the terms checkbox is ticked.
        assertEquals("请先勾选服务条例", ShadowToast.getTextOfLatestToast());
        ((CheckBox) page.findViewById(R.id.protocol)).setChecked(true);
        click(page, R.id.openmember);
        assertEquals("支付宝支付 ￥148", text(dialog(), R.id.zfb));
        assertEquals("微信支付 ￥148", text(dialog(), R.id.wx));
        click(dialog(), R.id.zfb);
        waitFor(() -> lastOrder() != null);
        assertEquals("alipay", lastOrder().get("kind").getAsString());
        // The default 12-month plan is recorded as a 365-day order.
        assertEquals("365", lastOrder().get("day").getAsString());
        // Waits four seconds of real time, then checks that the unpaid result neither closed the
        // page nor gave the user a dueTime.
        long end = System.currentTimeMillis() + 4000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(members.isFinishing());
        assertEquals("", record("users", "token", "13800000001").get("dueTime").getAsString());
    }

    @Test
    public void wechatRecordsThePreTradeAndSaysWeChatIsMissing() {
        openMembers(true);
        ((CheckBox) page.findViewById(R.id.protocol)).setChecked(true);
        click(page, R.id.purchase1);
        click(page, R.id.openmember);
        click(dialog(), R.id.wx);
        waitFor(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wx", lastOrder().get("kind").getAsString());
        // Plan 1 is recorded as a 30-day order before the missing-WeChat toast appears.
        assertEquals("30", lastOrder().get("day").getAsString());
        assertFalse(members.isFinishing());
    }

    @Test
    public void aPaidWechatResponseReloadsTheUserAndClosesThePage() {
        openMembers(true);
        // Waits for the Me tab's first user load, so the later ismember true can only come from
        // the reload after payment.
        waitFor(() -> text(decor(main), R.id.mynumber).equals("账号：LL0001"));
        assertFalse(SharedUtil.getBoolean("ismember"));
        record("users", "token", "13800000001").addProperty("dueTime", "2099-12-31 00:00:00");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // An errCode of 0 is the WeChat SDK's success code.
        resp.errCode = 0;
        entry.onResp(resp);
        idle();
        assertEquals("会员开通成功", ShadowToast.getTextOfLatestToast());
        assertTrue(members.isFinishing());
        waitFor(() -> SharedUtil.getBoolean("ismember"));
    }

    @Test
    public void backAndCloseOpenTheLeaveDialog() {
        openMembers(true);
        members.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming the leave dialog keeps the page open; cancelling the same dialog from the
        // close icon finishes the page.
        click(dialog(), R.id.confirm);
        assertFalse(members.isFinishing());
        click(page, R.id.imgclose);
        click(dialog(), R.id.cancel);
        assertTrue(members.isFinishing());
    }

    @Test
    public void countdownRunsToTheEndOfTheDiscountDay() {
        // regTime is set one hour in the past, and the Discount flag is expected to follow from
        // it.
        record("users", "token", "13800000001").addProperty("regTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() - 3600000));
        openMembers(false);
        waitFor(() -> SharedUtil.getBoolean("Discount"));
        // The first opening only waits for the Discount flag. The second opening shows the
        // countdown.
        members.finish();
        openMembers(true);
        String first = text(page, R.id.datetimeid);
        // The countdown must show 22 or 23 hours left, then change while the test waits.
        assertTrue(first, first.matches("2[23]:\\d\\d:\\d\\d"));
        waitFor(() -> !first.equals(text(page, R.id.datetimeid)));
    }

    @Test
    public void mainPrintsTodayPlusOneMonth() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures stdout for the static main call. The finally block restores it even if main
        // throws.
        System.setOut(new PrintStream(printed));
        try {
            MembersActivity.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.MONTH, 1);
        // Expects today plus one calendar month, formatted yyyy.MM.dd.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(expected.getTime()), printed.toString().trim());
    }
}
