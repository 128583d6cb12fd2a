/*
 * Drives the emergency-contact screen, reached from the SOS tab, against the test server. One test
 * adds a contact after a rejected number, sends an SOS and deletes the contact. The other checks
 * that SOS is refused with no contacts, and that the error texts appear once the server is
 * stopped. Assertions read both the screens and the server's stored JSON.
 */
package com.zaldetec.looklocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zaldetec.looklocation.view.main.activity.MainActivity;
import com.zaldetec.looklocation.view.sonview.home.AddContactActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ContactTest extends AppTestBase {
    private AddContactActivity contacts;
    private View screen;

    /** Opens the contacts screen as the SOS tab's help button does. */
    private void openContacts() {
        MainActivity main = startAppSignedIn("13800000001");
        click(decor(main), R.id.bottom_navigation_bar_4);
        // getNextStartedActivity removes what it returns, so this drops any intent the tab click
        // queued. The next call then yields the intent from the help button.
        nextStarted(main);
        click(decor(main), R.id.seekhelp);
        contacts = Robolectric.buildActivity(AddContactActivity.class, nextStarted(main)).setup().get();
        screen = decor(contacts);
    }

    /**
     * Opens the add dialog from the title view, types the number and confirms.
     */
    private void add(String phone) {
        click(screen, R.id.title);
        ((EditText) dialog().findViewById(R.id.phone)).setText(phone);
        click(dialog(), R.id.add_friend);
    }

    @Test
    public void addSendSosAndDeleteAContact() {
        openContacts();
        waitFor(() -> text(screen, R.id.tv_no_date).equals("你还没有添加紧急联系人哦~"));
        // Five digits fail the mobile-number check, so only a toast appears and the server's
        // contacts list stays empty.
        add("12345");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.data().getAsJsonArray("contacts").size());

        add("13800000002");
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 2);
        assertEquals("13800000002", text(row(list, 0), R.id.phone));

        click(screen, R.id.send_sos);
        click(dialog(), R.id.agree);
        // The SOS reaches the server as a message record addressed to the contact's number.
        waitFor(() -> record("messages", "to", "13800000002") != null);
        JsonObject notice = record("messages", "to", "13800000002");
        assertEquals("2", notice.get("type").getAsString());

        row(list, 0).performClick();
        click(dialog(), R.id.agree);
        waitFor(() -> text(screen, R.id.tv_no_date).equals("你还没有添加紧急联系人哦~") && list.getVisibility() == View.GONE);
        assertNull(record("contacts", "phone", "13800000002"));
    }

    @Test
    public void sosWithoutContactsIsRefusedAndAnUnreachableServerShowsTheErrors() {
        openContacts();
        waitFor(() -> screen.findViewById(R.id.title).getVisibility() == View.VISIBLE);
        click(screen, R.id.send_sos);
        click(dialog(), R.id.agree);
        waitFor(() -> "请先添加紧急联系人".equals(ShadowToast.getTextOfLatestToast()));

        // Stopping the server before a fresh app start makes both the list load and the SOS send
        // fail.
        server.stop();
        openContacts();
        waitFor(() -> text(screen, R.id.tv_no_date).equals("网络断开，请检查网络"));
        assertEquals(View.GONE, screen.findViewById(R.id.title).getVisibility());
        click(screen, R.id.send_sos);
        click(dialog(), R.id.agree);
        waitFor(() -> "求助信息发送失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }
}
