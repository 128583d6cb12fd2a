/*
 * Checks the two buttons on the fourth bottom tab. When signed out, each button starts
 * OneKeyLoginActivity and shows the sign-in toast. When signed in, seekhelp starts
 * AddContactActivity and police starts SosActivity. The AppTestBase helpers start the app, click
 * and idle.
 */
package com.zaldetec.looklocation;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zaldetec.looklocation.view.main.activity.MainActivity;
import com.zaldetec.looklocation.view.sonview.home.AddContactActivity;
import com.zaldetec.looklocation.view.sonview.home.SosActivity;
import com.zaldetec.looklocation.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SosTest extends AppTestBase {

    /**
     * Any activity started by switching tabs is taken here and dropped, so each test afterwards
     * sees only what its click starts.
     */
    private View sosTab(MainActivity main) {
        click(main.getWindow().getDecorView(), R.id.bottom_navigation_bar_4);
        idle();
        nextStarted(main);
        return main.getWindow().getDecorView();
    }

    @Test
    public void signedOutBothButtonsAskForSignIn() {
        MainActivity main = startApp();
        View tab = sosTab(main);
        // Both buttons get the same check, each right after its own click, so the toast compared
        // is the one that click produced.
        for (int button : new int[]{R.id.seekhelp, R.id.police}) {
            click(tab, button);
            assertEquals(OneKeyLoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
            assertEquals("请登录后在进行操作", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void signedInHelpOpensContactsAndPoliceOpensSos() {
        MainActivity main = startAppSignedIn("13800000001");
        View tab = sosTab(main);
        click(tab, R.id.seekhelp);
        assertEquals(AddContactActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(tab, R.id.police);
        assertEquals(SosActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
