/*
 * Robolectric tests for the map tab (bottom navigation item 2) of MainActivity. openMapTab starts
 * the app, signed in or not, switches to the tab and keeps the strip of people (R.id.rl). The map
 * draws nothing under Robolectric, so MarkerRecorder shadows AMap.addMarker and keeps the last
 * MarkerOptions, which assertMarkerAt reads to check where a tap put a marker. Location fixes are
 * fed in through the shadow LocationManager, and their effects are checked in the views, in
 * SharedUtil preferences and in server records.
 */
package com.zaldetec.looklocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.view.main.activity.MainActivity;
import com.zaldetec.looklocation.view.main.fragment.HomeFragment;
import com.zaldetec.looklocation.view.sonview.home.AddFriendActivity;
import com.zaldetec.looklocation.view.sonview.home.LocationActivity;
import com.zaldetec.looklocation.view.sonview.my.MembersActivity;
import com.zaldetec.looklocation.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;


/**
 * Registers the marker shadow for every test in this class.
 */
@Config(shadows = LocationTest.MarkerRecorder.class)
public class LocationTest extends AppTestBase {
    private MainActivity main;
    private View tab;
    private RecyclerView strip;

    private void openMapTab(String phone) {
        // A null phone starts the app signed out.
        main = phone == null ? startApp() : startAppSignedIn(phone);
        click(decor(main), R.id.bottom_navigation_bar_2);
        // Consumes the intent started when the tab switched, so later startedClass checks see only
        // what the test starts.
        nextStarted(main);
        tab = decor(main);
        strip = tab.findViewById(R.id.rl);
    }

    /** Records the markers the app adds, since the map itself draws nothing here. */
    @Implements(AMap.class)
    public static class MarkerRecorder {
        /**
         * Static, so it is shared across tests and is never reset; check it only right after a tap
         * that adds a marker.
         */
        static MarkerOptions last;

        @Implementation
        public Marker addMarker(MarkerOptions options) {
            last = options;
            // No real Marker can be built here, so null is returned.
            return null;
        }
    }

    private static void assertMarkerAt(double latitude, double longitude) {
        // Positions are compared within 1e-6 degrees.
        assertEquals(latitude, MarkerRecorder.last.getPosition().latitude, 1e-6);
        assertEquals(longitude, MarkerRecorder.last.getPosition().longitude, 1e-6);
    }

    @Test
    public void ownPlaceAndFriendsStripWithTheOwnEntryFirst() throws Exception {
        openMapTab("13800000002");
        // Three entries: the own entry first, one friend, and a last entry that the add-friend
        // test taps.
        waitFor(() -> strip.getAdapter().getItemCount() == 3);
        assertEquals("深圳市福田区福中三路", text(tab, R.id.locationInfo));
        assertEquals("2026-12-01 08:30:00", text(tab, R.id.timeCurrent));
        assertEquals("本人", text(row(strip, 0), R.id.name));
        assertEquals("普通用户0001", text(row(strip, 1), R.id.name));

        row(strip, 0).performClick();
        // Tapping the own entry places a marker at the user's stored coordinates.
        assertMarkerAt(22.543096, 114.057865);
        row(strip, 1).performClick();
        // Tapping an offline friend gives a toast instead of a marker.
        assertEquals("用户离线", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachFixIsStoredUploadedAndReloadsTheMapTab() {
        // Fine-location permission is granted before startup so the app can receive the simulated
        // fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openMapTab("13800000001");
        waitFor(() -> text(tab, R.id.locationInfo).equals("暂无位置信息"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5401);
        fix.setLongitude(113.9345);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // Robolectric's Geocoder finds no address, so the place is named by its coordinates.
        waitFor(() -> text(tab, R.id.locationInfo).equals("22.5401,113.9345"));
        // The fix is saved to preferences as strings and uploaded as the user's server location
        // record.
        assertEquals("22.5401", SharedUtil.getString("latitude"));
        assertEquals("113.9345", record("locations", "token", "13800000001").get("longitude").getAsString());
        row(strip, 0).performClick();
        assertMarkerAt(22.5401, 113.9345);

        // Calls the static upload directly. The test waits until the server's locationLists array
        // holds exactly one entry.
        HomeFragment.putLocationlist("[22.5401,113.9345]");
        waitFor(() -> server.data().getAsJsonArray("locationLists").size() == 1);
    }

    @Test
    public void locateMeMyMapAndAddFriendFollowTheirChecks() {
        openMapTab("13800000001");
        click(tab, R.id.start_location);
        // With no stored coordinates the locate button only shows a waiting toast.
        assertEquals("正在获取定位信息", ShadowToast.getTextOfLatestToast());
        SharedUtil.putString("latitude", "22.6");
        SharedUtil.putString("longitude", "114.1");
        click(tab, R.id.start_location);
        // With coordinates in preferences, the same button puts a marker there.
        assertMarkerAt(22.6, 114.1);

        click(tab, R.id.mymap);
        assertEquals(MembersActivity.class.getName(), startedClass(main));
        record("users", "token", "13800000001").addProperty("dueTime", "2099-12-31 00:00:00");
        // The user is reloaded through the static call instead of restarting, and the member flag
        // turns on from the new dueTime.
        MainActivity.getUserInfo();
        waitFor(() -> SharedUtil.getBoolean("ismember"));
        click(tab, R.id.mymap);
        assertEquals(LocationActivity.class.getName(), startedClass(main));
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and the network provider disabled, the member's my-track tap opens the
        // location source settings instead of LocationActivity.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(tab, R.id.mymap);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(main).getAction());

        waitFor(() -> strip.getAdapter().getItemCount() == 3);
        // The third strip entry asks for confirmation, then opens AddFriendActivity.
        row(strip, 2).performClick();
        click(dialog(), R.id.agree);
        assertEquals(AddFriendActivity.class.getName(), startedClass(main));
    }

    @Test
    public void signedOutShowsThePlaceholderAndSendsTapsToSignIn() {
        openMapTab(null);
        // Signed out, the strip holds two entries and the own entry still comes first.
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("本人", text(row(strip, 0), R.id.name));
        assertEquals("你当前暂未登录", text(tab, R.id.locationInfo));
        // While signed out, both the own entry and the my-track button lead to one-key sign-in.
        row(strip, 0).performClick();
        assertEquals(OneKeyLoginActivity.class.getName(), startedClass(main));
        click(tab, R.id.mymap);
        assertEquals(OneKeyLoginActivity.class.getName(), startedClass(main));
    }
}
