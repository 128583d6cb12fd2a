/*
 * Shows the signed-in user's own latest position and friends' positions on an AMap map, with a
 * horizontal strip of entries below it. onCreateView inflates the layout once and keeps it, wires
 * the click handlers, sets up the map and the strip's adapter, then starts getmyData. getmyData
 * fetches the user's own location and, on completion, getfriendlists appends friends to the same
 * shared listdataBeans list; the loading flag keeps refreshes from overlapping. Between onResume
 * and onPause the fragment is registered on EventBus, so a FirstEvent with message
 * "LocationFragment" from any poster, including this fragment itself, triggers a full refresh.
 */
package com.zaldetec.looklocation.view.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.adapter.LocationAdapter;
import com.zaldetec.looklocation.api.ApiRetrofit;
import com.zaldetec.looklocation.entity.FirstEvent;
import com.zaldetec.looklocation.entity.Friendlocationentity;
import com.zaldetec.looklocation.entity.LocationBean;
import com.zaldetec.looklocation.utils.NetWorkUtils;
import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.view.main.activity.MainActivity;
import com.zaldetec.looklocation.view.sonview.home.AddFriendActivity;
import com.zaldetec.looklocation.view.sonview.home.LocationActivity;
import com.zaldetec.looklocation.view.sonview.my.MembersActivity;
import com.zaldetec.looklocation.view.sonview.my.login.OneKeyLoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives map taps through AMap.OnMapClickListener, registered in initMap; the tap handler only
 * logs the coordinates.
 */
public class LocationFragment extends Fragment implements AMap.OnMapClickListener {

    /**
     * The map view needs every fragment lifecycle call forwarded to it: onCreate, onResume,
     * onPause, onDestroy and onSaveInstanceState.
     */
    private MapView mMapView;
    /**
     * Taken from mMapView once and then used by every click handler, by the network callbacks and
     * by the event handler to move the camera and draw markers.
     */
    private AMap aMap;

    private TextView time,locationInfo;
    private ImageView headimg;

    /**
     * Kept across view recreations, so the map and its markers are built only once for the life of
     * the fragment instance.
     */
    private View mView;
    /**
     * Shared by getmyData and getfriendlists: it is cleared on each refresh, the own entry goes in
     * at index 0, friends are appended after it, and the whole list is handed to the adapter after
     * each change.
     */
    private List<Friendlocationentity.DataBean> listdataBeans = new ArrayList<>();
    private LocationAdapter locationadapter;
    private LinearLayout startLocation;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call the layout is inflated and the map is created; later calls go to the
        // else branch and reuse the cached view.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_location, container, false);
            // 地图控件引用
            mMapView = mView.findViewById(R.id.map);
            // 此方法必须调用
            mMapView.onCreate(savedInstanceState);
            if (aMap== null) {
                // 此步初始化地图
                aMap= mMapView.getMap();
            }
        }else {
            // A cached view may still be attached to the container of an earlier view; it is
            // detached here because a view can have only one parent and the fragment container
            // could not add it otherwise.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        headimg = mView.findViewById(R.id.headimg);
        // The checks run in a fixed order: not logged in opens login; location service off posts a
        // "permissions" event; not a member opens the members screen, or only a toast when there
        // is no network; otherwise the own location screen opens.
        mView.findViewById(R.id.mymap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing stored userID is treated as logged out, here and in every other
                // handler of this fragment.
                if(SharedUtil.getString("userID")==null){
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }else {
                    if(!MainActivity.isLocServiceEnable(getActivity())){
                        // Posts the "permissions" event for another subscriber to act on; this
                        // fragment's own handler ignores that message.
                        EventBus.getDefault().post(new FirstEvent("permissions"));
                    }else {
                        if(!SharedUtil.getBoolean("ismember")){
                            if(NetWorkUtils.isNetworkAvailable(getContext())){
                                startActivity(new Intent(getContext(), MembersActivity.class));
                                Toast.makeText(getContext(),"请先开通会员",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getContext(),"请检查网络",Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            Intent intent = new Intent(getContext(), LocationActivity.class);
                            intent.putExtra("name","我");
                            startActivity(intent);
                        }
                    }

                }
            }
        });

        time = mView.findViewById(R.id.timeCurrent);
        locationInfo = mView.findViewById(R.id.locationInfo);
        startLocation = mView.findViewById(R.id.start_location);
        // Re-centres the map on the latitude and longitude strings stored in SharedUtil, leaving
        // one own-position marker.
        startLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedUtil.getString("userID")==null){
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }else {
                    if(!MainActivity.isLocServiceEnable(getActivity())){
                        EventBus.getDefault().post(new FirstEvent("permissions"));
                    }else {
                        if(SharedUtil.getString("latitude")!=null){
                            // Both values are stored as strings. Double.parseDouble throws
                            // NumberFormatException for non-numeric text and NullPointerException
                            // for null, so a stored latitude is expected to come with a stored
                            // longitude.
                            Double latitude =Double.parseDouble(SharedUtil.getString("latitude"));
                            Double longitude = Double.parseDouble(SharedUtil.getString("longitude"));
                            // A latitude of exactly 0.0 counts as no fix: a stored "0.0" draws
                            // nothing and leaves the map as it is.
                            if (latitude != 0.0) {
                                LatLng latLng = new LatLng(latitude, longitude);
                                // clear() removes every marker, including friends' markers, so
                                // only the new own marker remains.
                                aMap.clear();
                                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                                MarkerOptions markerOption = new MarkerOptions()
                                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show4)))
                                        .position(new LatLng(latitude, longitude));
                                aMap.addMarker(markerOption);
                            }
                        }else {
                            Toast.makeText(getActivity(),"正在获取定位信息",Toast.LENGTH_SHORT).show();
                        }

                    }

                }
            }
        });

        // The order matters: initMap needs aMap from above, and initfriendlocation creates
        // locationadapter, which getmyData writes to, so getmyData has to run last.
        initMap();
        initfriendlocation();
        getmyData();
        return mView;

    }

    /**
     * Sets zoom level 17, hides the built-in location and zoom buttons, turns off the my-location
     * layer and registers this fragment for map taps.
     */
    private void initMap() {
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17.0f));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setZoomControlsEnabled(false);//设置默认缩放按钮是否显示，非必需设置。
        aMap.setMyLocationEnabled(false);
        aMap.setOnMapClickListener(this);

    }

    /**
     * Sets up a horizontal RecyclerView. Its adapter reports two kinds of clicks: onClick for an
     * entry and addonClick for the add-friend action.
     */
    private void initfriendlocation(){
        RecyclerView rl = mView.findViewById(R.id.rl);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rl.setLayoutManager(lm);
        locationadapter = new LocationAdapter(getContext());
        rl.setAdapter(locationadapter);
        locationadapter.setOnItemClickListener(new LocationAdapter.OnItemClickListener(){
            @Override
            public void onClick(View view, Friendlocationentity.DataBean datas) {
                if(SharedUtil.getString("userID") !=null){
                    Log.d("print", getClass().getSimpleName()+">>>>-----定位-------->" + datas.toString());
                    // An entry with no place info shows the offline toast and returns before the
                    // map is touched.
                    if(datas.getPlaceInfo()==null){
                        Toast.makeText(getContext(),"用户离线",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Double latitude =Double.parseDouble(datas.getPlaceInfo().getLatitude());
                    Double longitude = Double.parseDouble(datas.getPlaceInfo().getLongitude());
                    LatLng latLngf = new LatLng(latitude, longitude);
                    aMap.clear();
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngf));
                    // The nickname decides the icon. Own entries built in getmyData use "本人" and
                    // get icon_show4; friends and the error-path placeholder, whose nickname is
                    // "我", get icon_show2.
                    if(datas.getNickname().contains("本人")){
                        MarkerOptions markerOption = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show4)))
                                .position(new LatLng(latitude, longitude));
                        aMap.addMarker(markerOption);
                    }else {
                        MarkerOptions markerOption = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show2)))
                                .position(latLngf);
                        aMap.addMarker(markerOption);
                    }
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }

            }

            // When the stored showad flag is true, the add-friend screen opens directly; otherwise
            // the tips dialog is shown first, and its agree button leads to the same screen.
            @Override
            public void addonClick(View view) {
                if(SharedUtil.getString("userID")==null){
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }else {
                    if(SharedUtil.getBoolean("showad")){
                        startActivity(new Intent(getContext(), AddFriendActivity.class));
                    }else {
                        showTipsDialog();
                    }

                }
            }
        });
    }

    /**
     * Refresh guard, set at the start of getmyData. It is cleared when the friend list completes
     * or fails, when the own-location request fails, and in onResume. In the logged-out branch
     * nothing clears it until the next onResume.
     */
    boolean loading = false;

    private void getmyData() {
        if(loading){
            return;
        }
        loading = true;
        // Each refresh rebuilds the list from empty, so entries from an earlier refresh do not
        // pile up.
        listdataBeans.clear();
        if(SharedUtil.getString("userID") ==null){
            // Logged-out placeholder with fixed coordinates and the literal image value "yyx". Its
            // nickname "本人" means a tap on it draws icon_show4 at those coordinates.
            Friendlocationentity.DataBean placeholder = new Friendlocationentity.DataBean("暂无信息", "本人", "yyx", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),new Friendlocationentity.DataBean.PlaceInfoBean("22.54216204277276","113.95114957060832"));
            listdataBeans.add(0,placeholder);
            locationadapter.setDatas(listdataBeans);
            time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            locationInfo.setText("您当前暂未登录");
        }else {
            // The request runs on the io scheduler and its results arrive on the main thread, so
            // the callbacks below can touch views and the map directly.
            ApiRetrofit.getInstance().getApiService().getMeLocation(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LocationBean>() {
                        @Override
                        public void onCompleted() {
                            // Chains the friend request only on success, so friends always follow
                            // the own entry. Under the RxJava contract onCompleted is not called
                            // after onError, so a failed own-location request fetches no friends.
                            getfriendlists();
                        }

                        @Override
                        public void onError(Throwable e) {
                            loading = false;
                            Log.d("print", getClass().getSimpleName()+">>>>-----onError-------->" + e);
                            // The error placeholder is also put at index 0, but with nickname "我",
                            // so tapping it uses the friend icon.
                            Friendlocationentity.DataBean placeholder = new Friendlocationentity.DataBean("暂无信息", "我", "yyx", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),new Friendlocationentity.DataBean.PlaceInfoBean("22.54216204277276","113.95114957060832"));
                            listdataBeans.add(0,placeholder);
                            locationadapter.setDatas(listdataBeans);
                        }

                        @Override
                        public void onNext(LocationBean locationBean) {
                            Log.d("print", getClass().getSimpleName()+">>>>-----自己定位-------->" + locationBean.toString());
                            // A response with a code other than 1, or with null data, changes
                            // neither the list nor the status text, and the adapter is not updated
                            // here.
                            if(locationBean.getCode()==1 && locationBean.getData()!=null){
                                if(locationBean.getData().size()>0){
                                    // The last element is taken as the newest point: with three
                                    // entries, index 2 is shown.
                                    LocationBean.DataBean data = locationBean.getData().get(locationBean.getData().size()-1);
                                    time.setText(data.getAddTime());
                                    if(MainActivity.isLocServiceEnable(getActivity())){
                                        locationInfo.setText(data.getPlaceName());
                                    }else {
                                        locationInfo.setText("请先授权位置权限");
                                    }
                                    // This marker is added without aMap.clear(), so markers
                                    // already on the map stay.
                                    LatLng latLng = new LatLng(Double.parseDouble(data.getLatitude()),Double.parseDouble(data.getLongitude()));
                                    MarkerOptions markerOption = new MarkerOptions()
                                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show)))
                                            .position(latLng);
                                    aMap.addMarker(markerOption);
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                                    // The own entry uses the stored headimgurl as its image and
                                    // the returned place name, time and coordinates.
                                    Friendlocationentity.DataBean ownEntry = new Friendlocationentity.DataBean(data.getPlaceName(), "本人", SharedUtil.getString("headimgurl"), data.getAddTime(),new Friendlocationentity.DataBean.PlaceInfoBean(data.getLatitude(),data.getLongitude()));
                                    listdataBeans.add(0,ownEntry);
                                    locationadapter.setDatas(listdataBeans);
                                }else {
                                    if(!MainActivity.isLocServiceEnable(getActivity())){
                                        locationInfo.setText("请先授权位置权限");
                                    }else {
                                        locationInfo.setText("暂无位置信息");
                                    }
                                    Friendlocationentity.DataBean placeholder = new Friendlocationentity.DataBean("暂无信息", "本人", "yyx", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),new Friendlocationentity.DataBean.PlaceInfoBean("22.54216204277276","113.95114957060832"));
                                    listdataBeans.add(0,placeholder);
                                    locationadapter.setDatas(listdataBeans);
                                }

                            }

                        }
                    });

        }

    }

    /**
     * Runs only when a userID is stored. It appends friends in the order the server sends them,
     * after the own entry at index 0.
     */
    private void getfriendlists(){
        if(SharedUtil.getString("userID") !=null){
            ApiRetrofit.getInstance().getApiService().friendListPlace(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Friendlocationentity>() {
                        @Override
                        public void onCompleted() {
                            // Ends the refresh cycle begun in getmyData and allows the next
                            // refresh.
                            loading = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            loading = false;
                            Log.d("print", getClass().getSimpleName()+">>>>-----xx-------->" + e);
                        }

                        @Override
                        public void onNext(Friendlocationentity friendlocationentity) {
                            Log.d("print", getClass().getSimpleName()+">>>>-----1-------->" + friendlocationentity.toString());
                            // A code other than 1, null data or an empty list adds nothing, so the
                            // adapter keeps showing only the own entry.
                            if(friendlocationentity.getCode()==1){
                                if(friendlocationentity.getData()!=null){
                                    if(friendlocationentity.getData().size() !=0){
                                        for (Friendlocationentity.DataBean data :friendlocationentity.getData()) {
                                            listdataBeans.add(data);
                                        }
                                        locationadapter.setDatas(listdataBeans);
                                    }

                                }
                            }
                        }
                    });
        }


    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Logs the tapped longitude and latitude and does nothing else.
        Log.d("print", getClass().getSimpleName()+">>>>------------->"+"经度"+latLng.longitude+"纬度"+latLng.latitude);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Registering here and unregistering in onPause keeps the pair balanced; EventBus throws
        // if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
        // The avatar is loaded only when a URL is stored and it does not contain
        // "icon_groupsendheard".
        if(SharedUtil.getString("headimgurl")!=null && !SharedUtil.getString("headimgurl").contains("icon_groupsendheard"))
            Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(headimg);
        if(SharedUtil.getString("userID")==null){
            locationInfo.setText("你当前暂未登录");
            aMap.clear();
        }else {
            if(!MainActivity.isLocServiceEnable(getActivity())){
                locationInfo.setText("请先授权位置权限");
            }
            // If the status shows one of these three texts, the fragment posts "LocationFragment"
            // to itself, because it registered just above, and that triggers a full refresh.
            if(locationInfo.getText().toString().contains("请先授权位置权限") || locationInfo.getText().toString().contains("你当前暂未登录") || locationInfo.getText().toString().contains("暂无位置信息")){
                EventBus.getDefault().post(new FirstEvent("LocationFragment"));
            }
        }
        //调用百度统计的页面开始标记
        StatService.onPageStart(getContext(),"LocationFragment");
        // A MAIN-mode event posted from the main thread is delivered at once, so any refresh
        // posted above has already run against the old value of loading before this reset.
        loading = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Unregisters so that events posted while the fragment is paused do not reach its views.
        EventBus.getDefault().unregister(this);

        //调用百度统计的页面结束标记
        StatService.onPageEnd(getContext(),"LocationFragment");
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView ever created the map
        // view.
        if (mMapView != null)
            mMapView.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes outState to the map view, paired with the mMapView.onCreate(savedInstanceState)
        // call in onCreateView.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Handles two messages on the main thread; any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        if(event.getMsg().equals("LocationFragment")) {
            Log.d("print","LocationFragment");
            // Falls back to the bundled icon_headimg when no usable avatar URL is stored.
            if(SharedUtil.getString("headimgurl")!=null&& !SharedUtil.getString("headimgurl").contains("icon_groupsendheard"))
                Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(headimg);
            else
                Glide.with(getContext()).load(R.drawable.icon_headimg).into(headimg);
            // getmyData is asynchronous: the recentring below happens first, and the marker from
            // the own-location response is added later without clearing, so both markers can show.
            getmyData();
            if(SharedUtil.getString("userID")==null){
                aMap.clear();
                Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
            }else {
                if(SharedUtil.getString("latitude")!=null){
                    Double latitude =Double.parseDouble(SharedUtil.getString("latitude"));
                    Double longitude = Double.parseDouble(SharedUtil.getString("longitude"));
                    if (latitude != 0.0) {
                        LatLng latLng = new LatLng(latitude, longitude);
                        aMap.clear();
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        MarkerOptions markerOption = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show4)))
                                .position(new LatLng(latitude, longitude));
                        aMap.addMarker(markerOption);
                    }
                }
            }
            // Sets the stored isaddlocation flag to true every time a "LocationFragment" event is
            // handled, whether the user is logged in or not.
            SharedUtil.putBoolean("isaddlocation",true);
        }
        // Triggers a refresh only while the status shows the permission or no-location text; in
        // any other state the message is ignored.
        if(event.getMsg().equals("LocationFragmentshuaxin")){
            Log.d("print", getClass().getSimpleName()+">>>>-----第一次授权上传了第一个定位点-------->");
            if(locationInfo.getText().toString().contains("请先授权位置权限") || locationInfo.getText().toString().contains("暂无位置信息")){
                EventBus.getDefault().post(new FirstEvent("LocationFragment"));
            }
        }
    }


    /**
     * Builds the tips dialog shown by addonClick. Cancel only dismisses it, and agree opens the
     * add-friend screen before dismissing.
     */
    private void showTipsDialog(){
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View inflate = View.inflate(getContext(), R.layout.dialog_tips, null);
        dialog.setContentView(inflate);
        // The width is set after show(). Integer division runs first: a 1080-pixel screen gives
        // 1080 / 5 * 4 = 864, and 1084 pixels also gives 864.
        dialog.show();
        // 宽度为屏幕宽度的4/5
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 5 * 4,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AddFriendActivity.class));
                dialog.dismiss();
            }
        });
        TextView content = inflate.findViewById(R.id.content);
        // When the stored appStore value contains "vivo", the body text is replaced; otherwise the
        // text from the layout stays.
        if(SharedUtil.getString("appStore").contains("vivo")){
            content.setText("为了确保功能能够正常的使用，需要对方下载授权");
        }

    }


}
