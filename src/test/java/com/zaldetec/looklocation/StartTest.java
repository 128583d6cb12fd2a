/*
 * Checks MainActivity's bottom navigation and its event handling. The first test clicks through
 * every tab and expects one attached fragment of the matching class, with the tab's id stored
 * under "Fragmentid". The second posts FirstEvent values on the default EventBus and checks which
 * activity or settings screen each one starts. Both tests begin from AppTestBase's startApp.
 */
package com.zaldetec.looklocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.zaldetec.looklocation.entity.FirstEvent;
import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.view.main.activity.MainActivity;
import com.zaldetec.looklocation.view.main.fragment.HomeFragment;
import com.zaldetec.looklocation.view.main.fragment.LocationFragment;
import com.zaldetec.looklocation.view.main.fragment.MyFragment;
import com.zaldetec.looklocation.view.main.fragment.NewsFragment;
import com.zaldetec.looklocation.view.main.fragment.SosFragment;
import com.zaldetec.looklocation.view.sonview.my.login.OneKeyLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class StartTest extends AppTestBase {

    /**
     * Returns the only fragment that is not detached. A second one fails the assertion, and null
     * comes back when every fragment is detached.
     */
    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isDetached()) {
                assertEquals(null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void welcomeOpensMainWithHomeTabAndEachTabStoresItsId() {
        MainActivity main = startApp();
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals(R.id.bottom_navigation_bar_1, SharedUtil.getInt("Fragmentid"));
        assertTrue(main.findViewById(R.id.bottom_navigation_bar_1).isSelected());

        // The order ends back on tab 1, so each click moves away from the tab shown before it. The
        // two arrays are parallel: tabs[i] must show fragments[i], so tab 2 shows
        // LocationFragment.
        int[] tabs = {R.id.bottom_navigation_bar_2, R.id.bottom_navigation_bar_3, R.id.bottom_navigation_bar_4,
                R.id.bottom_navigation_bar_5, R.id.bottom_navigation_bar_1};
        Class<?>[] fragments = {LocationFragment.class, NewsFragment.class, SosFragment.class, MyFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main.getWindow().getDecorView(), tabs[i]);
            idle();
            assertEquals(fragments[i], shown(main).getClass());
            assertEquals(tabs[i], SharedUtil.getInt("Fragmentid"));
        }
    }

    @Test
    public void loginAndPermissionsEventsOpenTheirScreens() {
        MainActivity main = startApp();
        // Drops whatever the start left queued, so the next check sees only the activity the Login
        // event starts.
        nextStarted(main);
        EventBus.getDefault().post(new FirstEvent("Login"));
        assertEquals(OneKeyLoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        EventBus.getDefault().post(new FirstEvent("permissions"));
        // The permissions event opens a system screen, so the intent's action is checked rather
        // than a component class.
        Intent settings = nextStarted(main);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }
}
