/*
 * Robolectric tests for the Me tab (bottom navigation item 5) of MainActivity. They cover the
 * sign-in path from OneKeyLoginActivity to LoginActivity, profile and membership text taken from
 * the server's user record, sign-out when a token is unknown, and the rows that open other screens
 * behind login, membership and network checks. inHours builds timestamps relative to the current
 * time, so the membership lengths shown do not depend on the day the tests run.
 */
package com.zaldetec.looklocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.view.main.activity.MainActivity;
import com.zaldetec.looklocation.view.sonview.my.ContactmeActivity;
import com.zaldetec.looklocation.view.sonview.my.FeedbackActivity;
import com.zaldetec.looklocation.view.sonview.my.MembersActivity;
import com.zaldetec.looklocation.view.sonview.my.SetcentreActivity;
import com.zaldetec.looklocation.view.sonview.my.login.LoginActivity;
import com.zaldetec.looklocation.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTest extends AppTestBase {
    private MainActivity main;
    private View me;

    private void openMe(String phone) {
        main = phone == null ? startApp() : startAppSignedIn(phone);
        click(decor(main), R.id.bottom_navigation_bar_5);
        nextStarted(main);
        me = decor(main);
    }

    /**
     * Hours may be fractional or negative: 5.5 gives now plus 19800000 ms, and -1 gives an hour
     * ago. The cast drops any fraction of a millisecond.
     */
    private static String inHours(double hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + (long) (hours * 3600000)));
    }

    @Test
    public void signInGoesThroughOneKeyToTheNumberCheck() {
        openMe(null);
        click(me, R.id.rl5);
        assertEquals(OneKeyLoginActivity.class.getName(), startedClass(main));
        OneKeyLoginActivity oneKey = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(oneKey)).setup().get();
        // Creating the one-key page starts LoginActivity and finishes itself.
        assertTrue(oneKey.isFinishing());
        EditText phone = login.findViewById(R.id.phone);
        // Ten digits are rejected with a toast and leave userID unset. The eleven-digit number
        // below is stored as userID and closes the page.
        phone.setText("1380000000");
        click(decor(login), R.id.login);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(SharedUtil.getString("userID"));
        phone.setText("13800000001");
        click(decor(login), R.id.login);
        assertEquals("13800000001", SharedUtil.getString("userID"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void profileAndMembershipCardFollowTheServer() throws Exception {
        openMe("13800000001");
        waitFor(() -> text(me, R.id.mynumber).equals("账号：LL0001"));
        assertEquals("点击绑定微信昵称/头像", text(me, R.id.mynametext));
        assertEquals("13800000001", text(me, R.id.myphone));
        assertEquals("会员开通", text(me, R.id.oppenmember));
        assertEquals("oss1.0.0", text(me, R.id.versionnametext));
        assertFalse(SharedUtil.getBoolean("ismember"));
        click(me, R.id.imagemyheard);
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());

        JsonObject user = record("users", "token", "13800000001");
        user.addProperty("nickname", "小明");
        user.addProperty("dueTime", inHours(30));
        user.addProperty("regTime", inHours(-1));
        pullToRefresh(me.findViewById(R.id.srl));
        waitFor(() -> text(me, R.id.mynametext).equals("昵称：小明"));
        // 30 hours left are shown as 2 days, and 5.5 hours below as 6 hours, so partial units
        // count up.
        assertEquals("会员时长：2天", text(me, R.id.membertext));
        assertEquals("会员续费", text(me, R.id.oppenmember));
        assertTrue(SharedUtil.getBoolean("ismember"));
        assertTrue(SharedUtil.getBoolean("Discount"));

        user.addProperty("dueTime", inHours(5.5));
        pullToRefresh(me.findViewById(R.id.srl));
        waitFor(() -> text(me, R.id.membertext).equals("会员时长：6小时"));
        user.addProperty("dueTime", inHours(-1));
        // When dueTime is past and vtype is 1, the card shows the offer text, keeps the renew
        // label and clears ismember.
        user.addProperty("vtype", 1);
        pullToRefresh(me.findViewById(R.id.srl));
        waitFor(() -> text(me, R.id.membertext).equals("现在开通立享优惠"));
        assertEquals("会员续费", text(me, R.id.oppenmember));
        assertFalse(SharedUtil.getBoolean("ismember"));
    }

    @Test
    public void anUnknownTokenSignsOut() {
        openMe("13900000000");
        // A token the server does not know clears userID and sends the user to one-key sign-in.
        waitFor(() -> SharedUtil.getString("userID") == null);
        assertEquals(OneKeyLoginActivity.class.getName(), startedClass(main));
    }

    @Test
    public void rowsOpenTheirScreensBehindTheirChecks() {
        record("users", "token", "13800000001").addProperty("dueTime", inHours(30));
        openMe("13800000001");
        click(me, R.id.rl1);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(me, R.id.rl2);
        assertEquals(FeedbackActivity.class.getName(), startedClass(main));
        click(me, R.id.rl3);
        assertEquals(ContactmeActivity.class.getName(), startedClass(main));
        click(me, R.id.rl4);
        assertEquals(SetcentreActivity.class.getName(), startedClass(main));
        click(me, R.id.rl5);
        // When signed in, rl5 runs a version check instead of opening sign-in.
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        click(me, R.id.memberid);
        assertEquals(MembersActivity.class.getName(), startedClass(main));
        // With no active network, rl3 is refused with a toast and starts nothing.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(me, R.id.rl3);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));

        waitFor(() -> text(me, R.id.oppenmember).equals("会员续费"));
        // The sign-out button is GONE here, yet the checks below expect the click to sign the user
        // out.
        assertEquals(View.GONE, me.findViewById(R.id.signoutid).getVisibility());
        click(me, R.id.signoutid);
        assertNull(SharedUtil.getString("userID"));
        assertNull(SharedUtil.getString("phonenumber"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.nologin).getVisibility());
        assertEquals("立即登录", text(me, R.id.signoutid));
        assertEquals("会员开通", text(me, R.id.oppenmember));
        click(me, R.id.oppenmember);
        assertEquals(OneKeyLoginActivity.class.getName(), startedClass(main));
        click(me, R.id.signoutid);
        // After sign-out the same button is labelled for login and opens LoginActivity, while the
        // member button goes to one-key sign-in.
        assertEquals(LoginActivity.class.getName(), startedClass(main));
    }
}
