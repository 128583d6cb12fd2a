/*
 * Robolectric tests for the messages tab (bottom navigation item 3) of MainActivity. User 1 has
 * one pending friend request; the tests agree to it, refuse it and delete it, and check the
 * server's friendships and messages records. They also check the placeholders for an empty list,
 * for tab 2 and for a stopped server.
 */
package com.zaldetec.looklocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import com.zaldetec.looklocation.view.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTestBase {
    private View news;
    private RecyclerView list;

    private void openMessages(String phone) {
        MainActivity main = startAppSignedIn(phone);
        click(decor(main), R.id.bottom_navigation_bar_3);
        news = decor(main);
        list = news.findViewById(R.id.recyclerView);
    }

    @Test
    public void agreeingFromTheListMakesFriendsAndShowsTheHandledState() {
        openMessages("13800000001");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View request = row(list, 0);
        assertEquals("王强(13800000003)请求添加你为好友", text(request, R.id.content));
        assertEquals(View.VISIBLE, request.findViewById(R.id.agree).getVisibility());
        click(request, R.id.agree);
        waitFor(() -> "已同意".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(record("friendships", "owner", "13800000003"));
        // After agreeing, the reloaded row hides its agree button.
        waitFor(() -> row(list, 0).findViewById(R.id.agree).getVisibility() == View.GONE);
    }

    @Test
    public void refusingMakesNoFriendship() {
        openMessages("13800000001");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        click(row(list, 0), R.id.refuse);
        waitFor(() -> "已拒绝".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(record("friendships", "owner", "13800000003"));
        assertEquals("2", record("messages", "messageid", "m1").get("state").getAsString());
    }

    @Test
    public void deleteRemovesTheRowOnlyWhenTheServerDid() {
        openMessages("13800000001");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The message is removed on the server first, so the delete fails there and the row must
        // stay after half a second.
        JsonElement message = server.data().getAsJsonArray("messages").remove(0);
        click(row(list, 0), R.id.delete);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, list.getAdapter().getItemCount());

        // Putting the message back lets the second delete succeed, which empties the list and
        // shows the success toast.
        server.data().getAsJsonArray("messages").add(message);
        click(row(list, 0), R.id.delete);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placeholdersForNoMessagesTabTwoAndNetworkErrors() {
        // User 3 has no messages, so the list is hidden behind the empty placeholder.
        openMessages("13800000003");
        waitFor(() -> text(news, R.id.tv_no_date).equals("暂无消息") && list.getVisibility() == View.GONE);
        click(news, R.id.textbt2);
        assertEquals("暂无消息", text(news, R.id.tv_no_date));

        // With the server stopped, reselecting tab 1 reloads and shows the network error text.
        server.stop();
        click(news, R.id.textbt1);
        waitFor(() -> text(news, R.id.tv_no_date).equals("网络断开，请检查网络后下拉刷新"));
    }
}
