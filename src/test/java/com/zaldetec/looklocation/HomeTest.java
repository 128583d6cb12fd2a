/*
 * Robolectric tests for the home tab of MainActivity. Each test starts the app through the
 * AppTestBase helpers, drives the tab's views by id, and checks both the screen and the records in
 * the test server's JSON data. Most tests begin with openHome, which leaves the friend list loaded
 * and the pending friend-request dialog open, so later clicks can find them. A test changes what
 * the next load returns by editing server.data() directly, then waits for the UI to follow.
 * Navigation is checked by reading the activity's next started intent, and SharedUtil preferences
 * select the branches that depend on channel, membership and rewards.
 */
package com.zaldetec.looklocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.view.main.activity.MainActivity;
import com.zaldetec.looklocation.view.main.fragment.HomeFragment;
import com.zaldetec.looklocation.view.sonview.home.AddContactActivity;
import com.zaldetec.looklocation.view.sonview.home.AddFriendActivity;
import com.zaldetec.looklocation.view.sonview.home.LocationActivity;
import com.zaldetec.looklocation.view.sonview.home.MessageActivity;
import com.zaldetec.looklocation.view.sonview.my.MembersActivity;
import com.zaldetec.looklocation.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {
    private MainActivity main;
    private View home;
    /**
     * Friend list of the selected tab; the polling test fetches it again after switching tabs away
     * and back.
     */
    private RecyclerView list;

    /** Signs in as user 1 and waits for the home tab's loads and the pending request dialog. */
    private void openHome() {
        main = startAppSignedIn("13800000001");
        home = decor(main);
        list = home.findViewById(R.id.recycler);
        // Both conditions must hold: the message button is shown, and the own-location text shows
        // the no-location placeholder. Together they mean the signed-in user's loads have
        // finished.
        waitFor(() -> home.findViewById(R.id.showMessage).getVisibility() == View.VISIBLE
                && text(home, R.id.location).equals("暂无位置信息"));
        // Consumes the intent left by startup, so later startedClass and nextStarted checks see
        // only what the test's own clicks start.
        nextStarted(main);
    }

    /**
     * Switches to tab 2 first, because row 0 of tab 1 is the demo entry. Then taps row 0's
     * settings button and returns the sheet dialog that opens.
     */
    private View friendSheet() {
        click(home, R.id.textbt2);
        click(row(list, 0), R.id.set);
        return dialog();
    }

    @Test
    public void pullToRefreshShowsTheOwnLastPlaceAndThePendingRequestAgain() throws Exception {
        openHome();
        // This dialog is kept and dismissed so the last assertion can prove that the refresh
        // opened a new request dialog rather than reusing this one.
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        JsonObject place = new JsonObject();
        place.addProperty("token", "13800000001");
        place.addProperty("latitude", "22.6");
        place.addProperty("longitude", "114.1");
        place.addProperty("placeName", "深圳市龙岗区");
        place.addProperty("addTime", "2026-12-02 09:00:00");
        // The new place exists only in server data; the pull to refresh must fetch it.
        server.data().getAsJsonArray("locations").add(place);
        pullToRefresh(home.findViewById(R.id.sl2));
        waitFor(() -> text(home, R.id.location).equals("深圳市龙岗区"));
        // Only the timestamp's yyyy-MM-dd HH:mm:ss shape is checked, not its value.
        assertTrue(text(home, R.id.time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void friendsAreSplitIntoTabsWithTheDemoFirstAndPlaceholdersForEmptyTabs() {
        openHome();
        // Tab 1 holds two rows, and the demo row sits at index 0.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("模拟轨迹", text(row(list, 0), R.id.name));
        click(home, R.id.textbt2);
        assertEquals("妈妈", text(row(list, 0), R.id.name));
        assertEquals("深圳市福田区福中三路", text(row(list, 0), R.id.location));
        click(home, R.id.textbt3);
        // Tab 3 has no friends, so the list is hidden and the tab's placeholder text is shown in
        // its place, while the tab button stays selected.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("邀请另一半，陪伴关心", text(home, R.id.tv_no_date));
        assertTrue(home.findViewById(R.id.textbt3).isSelected());
    }

    /** The home tab's polling threads still running, in this test and the ones before it. */
    private static long pollThreads() {
        // Scans every live thread in the JVM and keeps those whose class is declared inside
        // HomeFragment, such as anonymous Thread subclasses. Threads left by earlier tests are
        // counted too, which is why callers compare against a baseline.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getEnclosingClass() == HomeFragment.class).count();
    }

    @Test
    public void theFiveSecondPollReloadsWhenTheFriendCountChangesWithOneThreadAndOneRequestDialog() {
        openHome();
        // Baseline taken after openHome, so threads already running from this or earlier tests do
        // not count against the check below.
        long polls = pollThreads();
        // Leaves the home tab for the messages tab and returns three times, which could start a
        // new poll each time.
        for (int i = 0; i < 3; i++) {
            click(home, R.id.bottom_navigation_bar_3);
            idle();
            click(home, R.id.bottom_navigation_bar_1);
            idle();
        }
        // The count must drop back to the baseline: re-entering the tab leaves no extra poll
        // thread behind.
        waitFor(() -> pollThreads() == polls);
        list = home.findViewById(R.id.recycler);
        JsonObject friendship = new JsonObject();
        friendship.addProperty("owner", "13800000001");
        friendship.addProperty("friend", "13800000003");
        friendship.addProperty("group", "1");
        // The friendship is added only on the server. Nothing in the UI changes, so only the
        // periodic poll can notice the higher friend count and reload the list to three rows.
        server.data().getAsJsonArray("friendships").add(friendship);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("王强", text(row(list, 1), R.id.name));
        // Unwraps each dialog's context through ContextWrapper layers until it reaches main or a
        // context that is not a wrapper. Exactly one showing dialog must belong to main, so
        // repeated reloads must not stack request dialogs.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> {
            Context context = dialog.getContext();
            while (context != main && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            return context == main && dialog.isShowing();
        }).count());
    }

    @Test
    public void storeChannelAndShowadDecideTheTrialEntryAndTheTips() {
        // The store channel preference is set before startup; with this value the trial entry is
        // shown.
        SharedUtil.putString("appStore", "vivo");
        openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ontrial).getVisibility());
        click(home, R.id.addbtn);
        // While showad is false, the add button first shows a tip dialog instead of opening
        // AddFriendActivity.
        assertEquals("为了确保功能能够正常的使用，需要对方下载授权", text(dialog(), R.id.content));
        SharedUtil.putBoolean("showad", true);
        click(home, R.id.addbtn);
        assertEquals(AddFriendActivity.class.getName(), startedClass(main));

        // showad is reset, and the second openHome starts a new MainActivity under another channel
        // value, which hides the trial entry.
        SharedUtil.putBoolean("showad", false);
        SharedUtil.putString("appStore", "MKT-BAIDU");
        openHome();
        assertEquals(View.GONE, home.findViewById(R.id.ontrial).getVisibility());
    }

    @Test
    public void unreachableServerShowsTheNetworkPlaceholder() {
        // The server is stopped before startup, so every request fails.
        server.stop();
        // This test does not use openHome, because the location text and the request dialog that
        // openHome waits for never arrive.
        main = startAppSignedIn("13800000001");
        home = decor(main);
        waitFor(() -> text(home, R.id.tv_no_date).equals("暂无网络"));
        assertEquals(View.GONE, home.findViewById(R.id.recycler).getVisibility());
    }

    @Test
    public void agreeingToTheRequestMakesBothUsersFriends() {
        openHome();
        assertEquals("王强(13800000003)请求添加你为好友", text(dialog(), R.id.textcont));
        click(dialog(), R.id.agree);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("王强", text(row(list, 1), R.id.name));
        // The friendship is looked up by the requester as owner, so agreeing must also write the
        // requester's side.
        assertNotNull(record("friendships", "owner", "13800000003"));
        // The stored pending-request id is cleared once the request is handled.
        assertNull(SharedUtil.getString("Messageid"));
    }

    @Test
    public void decliningTheRequestMakesNoFriendship() {
        openHome();
        click(dialog(), R.id.cancel);
        // Declining leaves the message record but sets its state to "2".
        waitFor(() -> record("messages", "messageid", "m1").get("state").getAsString().equals("2"));
        assertNull(record("friendships", "owner", "13800000003"));
    }

    @Test
    public void theTrialIsGrantedOnce() {
        openHome();
        // Claims the trial twice. The first claim must succeed and the second must be refused with
        // the already-claimed toast.
        for (String answer : new String[]{"试用会员领取成功", "您已领取过试用会员"}) {
            click(home, R.id.ontrial);
            click(dialog(), R.id.agree);
            waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
        }
        // The server gives the user a non-empty dueTime.
        assertFalse(record("users", "token", "13800000001").get("dueTime").getAsString().isEmpty());
        // Once ismember is set, the my-track button opens LocationActivity instead of the members
        // page.
        waitFor(() -> SharedUtil.getBoolean("ismember"));
        click(home, R.id.mymap);
        assertEquals(LocationActivity.class.getName(), startedClass(main));
    }

    @Test
    public void aMemberInTheServersDataOpensMyTrackWithoutTheMeTab() {
        // A dueTime far in the future is stored on the server before startup, so the first user
        // load already makes the user a member.
        record("users", "token", "13800000001").addProperty("dueTime", "2099-12-31 00:00:00");
        openHome();
        waitFor(() -> SharedUtil.getBoolean("ismember"));
        click(home, R.id.mymap);
        assertEquals("本人", nextStarted(main).getStringExtra("name"));
    }

    @Test
    public void friendSheetRenamesAndDeletesTheFriend() {
        openHome();
        click(friendSheet(), R.id.tv_updateName);
        ((EditText) dialog().findViewById(R.id.name)).setText("老妈");
        click(dialog(), R.id.confirm);
        // Waits for the success toast and also for tab 1 to be selected again, because after the
        // change the tab bar is back on tab 1. The test therefore reselects tab 2 to read the
        // renamed row.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && home.findViewById(R.id.textbt1).isSelected());
        click(home, R.id.textbt2);
        assertEquals("老妈", text(row(list, 0), R.id.name));

        click(friendSheet(), R.id.tv_delete);
        click(dialog(), R.id.confirm);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && home.findViewById(R.id.textbt1).isSelected());
        click(home, R.id.textbt2);
        // With the only family friend deleted, tab 2 shows its empty placeholder, and the
        // friendship owned by user 2 is gone from the server.
        assertEquals("邀请家人，守护安全", text(home, R.id.tv_no_date));
        assertNull(record("friendships", "owner", "13800000002"));
    }

    @Test
    public void giftGoesToTheMembersPageOrSpendsARedeemCode() {
        openHome();
        // With showreward unset, the gift button only opens the members page.
        click(friendSheet(), R.id.gively);
        assertEquals(MembersActivity.class.getName(), startedClass(main));

        SharedUtil.putBoolean("showreward", true);
        click(friendSheet(), R.id.gively);
        // The intent starts only after a server reply, so the test waits for it by peeking before
        // it consumes it.
        waitFor(() -> shadowStarted() != null);
        Intent members = nextStarted(main);
        // With showreward set and no redeem code available, the started intent carries the
        // friend's phone.
        assertEquals("13800000002", members.getStringExtra("phone"));

        JsonObject code = new JsonObject();
        code.addProperty("redeemcode", "GIFT30");
        code.addProperty("owner", "13800000001");
        code.addProperty("day", 30);
        code.addProperty("used", false);
        // An unused 30-day code owned by user 1 is added, so the next gift spends it instead of
        // starting a page.
        server.data().getAsJsonArray("redeemCodes").add(code);
        click(friendSheet(), R.id.gively);
        waitFor(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        // `code` is the same object held in server data, so this reads the server's own update.
        assertTrue(code.get("used").getAsBoolean());
        assertFalse(record("users", "token", "13800000002").get("dueTime").getAsString().isEmpty());
    }

    private Intent shadowStarted() {
        // Peeks at the next intent without consuming it, so the following nextStarted call still
        // returns it.
        return org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity();
    }

    @Test
    public void buttonsReachTheirScreensBehindTheirChecks() {
        openHome();
        click(row(list, 0), R.id.track);
        // The demo row's track button passes the fixed id "yanshi" instead of a real friend id.
        assertEquals("yanshi", nextStarted(main).getStringExtra("friendid"));
        click(home, R.id.textbt2);
        row(list, 0).performClick();
        assertEquals("u2", nextStarted(main).getStringExtra("friendid"));
        click(friendSheet(), R.id.look_location);
        assertEquals(LocationActivity.class.getName(), startedClass(main));

        click(home, R.id.addbtn);
        click(dialog(), R.id.agree);
        Intent add = nextStarted(main);
        assertEquals(AddFriendActivity.class.getName(), add.getComponent().getClassName());
        // Tab 2 is the selected tab here, and the add-friend intent carries "2" as its group.
        assertEquals("2", add.getStringExtra("friendGroup"));
        click(home, R.id.sos);
        assertEquals(AddContactActivity.class.getName(), startedClass(main));
        click(home, R.id.message);
        click(dialog(), R.id.agree);
        assertEquals(MessageActivity.class.getName(), startedClass(main));

        // user 1 is not a member here, so the button sends the user to the members page with a
        // prompt toast.
        click(home, R.id.mymap);
        assertEquals(MembersActivity.class.getName(), startedClass(main));
        assertEquals("请先开通会员", ShadowToast.getTextOfLatestToast());

        // Clearing userID counts as signed out, so the same button now leads to sign-in.
        SharedUtil.putString("userID", null);
        click(home, R.id.mymap);
        assertEquals(OneKeyLoginActivity.class.getName(), startedClass(main));
    }
}
