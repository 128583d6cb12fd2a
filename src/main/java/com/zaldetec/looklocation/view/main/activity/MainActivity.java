/*
 * The bottom-bar clicks drive showTab, which swaps fragments in one container. Location fixes flow
 * from the listener into preferences and HomeFragment, and tracking starts at once or after the
 * permission prompt. The EventBus messages "permissions" and "Login" open the system location
 * settings and the sign-in flow. The bus registration and the location updates begin during
 * start-up and are undone in onDestroy.
 */
package com.zaldetec.looklocation.view.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.api.ApiRetrofit;
import com.zaldetec.looklocation.entity.FirstEvent;
import com.zaldetec.looklocation.entity.UserInfoentity;
import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.view.main.fragment.HomeFragment;
import com.zaldetec.looklocation.view.main.fragment.LocationFragment;
import com.zaldetec.looklocation.view.main.fragment.MyFragment;
import com.zaldetec.looklocation.view.main.fragment.NewsFragment;
import com.zaldetec.looklocation.view.main.fragment.SosFragment;
import com.zaldetec.looklocation.view.sonview.my.login.OneKeyLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Hosts the five tabs (home, location, messages, SOS, me). Each tab's view is detached when
 * another tab shows and attached again when it comes back; the shown tab's id is stored under
 * "Fragmentid". It also takes the location updates that are uploaded through HomeFragment, and
 * loads the signed-in user's membership state at start.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult matches to recognise this prompt.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * Static so the static getUserInfo can send it. It is set only in onCreate, so a call made
     * before any MainActivity is created sends null.
     */
    private static String joinType;
    /**
     * tabs[i] is the bar view that shows fragments[i]; the two arrays must keep the same length
     * and order.
     */
    private final int[] tabs = {R.id.bottom_navigation_bar_1, R.id.bottom_navigation_bar_2,
            R.id.bottom_navigation_bar_3, R.id.bottom_navigation_bar_4, R.id.bottom_navigation_bar_5};
    private final Fragment[] fragments = {new HomeFragment(), new LocationFragment(), new NewsFragment(),
            new SosFragment(), new MyFragment()};
    private Fragment current;
    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            // Coordinates are stored as decimal strings so they can be read back through
            // SharedUtil.getString.
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            SharedUtil.putString("latitude", latitude);
            SharedUtil.putString("longitude", longitude);
            HomeFragment.putLocation(latitude, longitude, placeName(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        joinType = getString(R.string.joinType);
        // This runs after joinType is set, because the request sends joinType.
        getUserInfo();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
        EventBus.getDefault().register(this);
        // With permission already granted, tracking starts now; otherwise it starts from
        // onRequestPermissionsResult if the user grants it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    private void showTab(int index) {
        // Detaching keeps the fragment instance but drops its view, so a tab that comes back is
        // attached again instead of being added a second time.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.detach(current);
        }
        current = fragments[index];
        // isDetached reflects the previous switch only because that transaction ran synchronously
        // through commitNow. On a tab's first visit the fragment is not detached yet, so it is
        // added.
        if (current.isDetached()) {
            transaction.attach(current);
        } else {
            transaction.add(R.id.fragment_container, current);
        }
        transaction.commitNow();
        // Only the bar item for this index ends up in the selected state.
        for (int tab : tabs) {
            findViewById(tab).setSelected(tab == tabs[index]);
        }
        // The stored value is the bar item's view id, not the index.
        SharedUtil.putInt("Fragmentid", tabs[index]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] decides, which is the fine-location entry requested first. A
        // denial, or the empty result of a cancelled prompt, leaves tracking off.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void startLocation() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Each enabled provider gets its own subscription to the same listener, with a minimum
            // interval of 10 seconds and a minimum distance of 10 metres. A disabled provider is
            // skipped, and nothing here subscribes to it later.
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 10000, 10, locationListener);
            }
        }
    }

    /**
     * The first address line the Geocoder finds, or the coordinates when it finds none.
     */
    private String placeName(Location location) {
        if (Geocoder.isPresent()) {
            try {
                // Locale.CHINA asks for Chinese address lines, and only one result is requested.
                List<Address> addresses = new Geocoder(this, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                    return addresses.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                // no address for this fix
            }
        }
        // For latitude 31.2 and longitude 121.5 this gives "31.2,121.5". The same fallback applies
        // when no Geocoder backend exists or the lookup throws.
        return location.getLatitude() + "," + location.getLongitude();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Any other message is ignored.
        if (event.getMsg().equals("permissions")) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else if (event.getMsg().equals("Login")) {
            startActivity(new Intent(this, OneKeyLoginActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes what onCreate and startLocation set up, so neither the bus nor the location
        // manager keeps calling a destroyed activity.
        EventBus.getDefault().unregister(this);
        locationManager.removeUpdates(locationListener);
    }

    /**
     * The system location service is on when the GPS or the network provider is enabled.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Reloads the signed-in user's info and stores "ismember", true while the due time is in the
     * future, as the Me tab computes it. Signed out, it does nothing.
     */
    public static void getUserInfo() {
        if (SharedUtil.getString("userID") == null) {
            return;
        }
        // The request runs on the I/O scheduler and the result arrives on the main thread. Errors
        // are swallowed, which leaves the stored flag as it was.
        ApiRetrofit.getInstance().getApiService()
                .getUserInfo(SharedUtil.getString("userID"), joinType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(UserInfoentity infoentity) {
                        // A code other than 1, or an empty due time, also leaves the stored flag
                        // untouched.
                        if (infoentity.getCode() == 1 && !TextUtils.isEmpty(infoentity.getInfo().getDueTime())) {
                            try {
                                // The due time is parsed in the device's default time zone. A due
                                // time one hour ahead gives s = 3,600,000 and stores true; a past
                                // one gives a negative s and stores false.
                                long s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(infoentity.getInfo().getDueTime()).getTime() - new Date().getTime();
                                SharedUtil.putBoolean("ismember", s > 0);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
