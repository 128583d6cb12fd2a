/*
 * Drives the home tab: it shows the user's avatar, latest place name and refresh time, and a
 * contact list split into three groups chosen by three tab buttons. Data arrives through
 * ApiRetrofit calls that run on RxJava's io scheduler and deliver on the main thread: the friend
 * list, the user's own location, the pending-message count, and the actions that delete, rename,
 * accept or decline. State is shared through SharedUtil, where a non-null "userID" means logged in
 * and "Messageid"/"Content" hold a pending request, and through the three group lists that
 * getfriendData fills and onClick hands to the adapter. A thread started in onCreateView polls
 * every five seconds, and EventBus delivery runs only between onResume and onPause.
 */
package com.zaldetec.looklocation.view.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.adapter.HomeListAdapter;
import com.zaldetec.looklocation.api.ApiRetrofit;
import com.zaldetec.looklocation.entity.CodeBean;
import com.zaldetec.looklocation.entity.Codeentity;
import com.zaldetec.looklocation.entity.FirstEvent;
import com.zaldetec.looklocation.entity.FriendBean;
import com.zaldetec.looklocation.entity.LocationBean;
import com.zaldetec.looklocation.entity.MessageNumBean;
import com.zaldetec.looklocation.entity.RequestFriend;
import com.zaldetec.looklocation.utils.NetWorkUtils;
import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.view.main.activity.MainActivity;
import com.zaldetec.looklocation.view.sonview.home.AddContactActivity;
import com.zaldetec.looklocation.view.sonview.home.AddFriendActivity;
import com.zaldetec.looklocation.view.sonview.home.LocationActivity;
import com.zaldetec.looklocation.view.sonview.home.MessageActivity;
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
 * Implements View.OnClickListener only for the three group tab buttons listed in rids; every other
 * view in the layout gets its own anonymous listener.
 */
public class HomeFragment  extends Fragment implements View.OnClickListener {
    private View mView;

    /**
     * Tab button ids in group order: index 0 is group 1 (friends), 1 is group 2 (family), 2 is
     * group 3 (partner), matching the values buttontype takes.
     */
    private int[] rids = new int[]{R.id.textbt1, R.id.textbt2, R.id.textbt3,};

    TextView tv_no_date;
    ImageView icon_novisitor;
    /**
     * Group "1" contacts. After every load getfriendData also puts the demo entry at index 0, so
     * this is the list the adapter shows by default.
     */
    private List<FriendBean.DataBean> dataBeansfriend = new ArrayList<>();
    private List<FriendBean.DataBean> dataBeansfamily = new ArrayList<>();
    private List<FriendBean.DataBean> dataBeanslovers = new ArrayList<>();
    private RecyclerView recyclerView;
    private HomeListAdapter adapter;
    private TextView location, time;
    private ImageView headimg;
    private View showMessage;
    /**
     * Number of contacts in the last successful non-null server response, counted before the demo
     * entry is added; getfriendDatasize compares against it to spot changes.
     */
    int size = 0;
    Handler handler = new Handler();
    /**
     * Selected group, 1 to 3. It is sent as the "friendGroup" extra when AddFriendActivity is
     * opened, so a new contact goes into the visible group.
     */
    int buttontype = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The one pending-request dialog; showMessageDialog dismisses the old instance before storing
     * a new one, and its buttons dismiss whatever this field holds at click time.
     */
    private AlertDialog alertDialog;
    /**
     * True between onResume and onPause; the polling runnable checks it so ticks do nothing while
     * the fragment is paused.
     */
    boolean isshow=true;
    /**
     * Polling thread created once per onCreateView and interrupted in onDestroyView.
     */
    private Thread poll;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        tv_no_date = mView.findViewById(R.id.tv_no_date);
        icon_novisitor = mView.findViewById(R.id.image_no_visitor);

        showMessage = mView.findViewById(R.id.showMessage);

        // The message icon first asks for confirmation (showagreeApplyDialog) before opening
        // MessageActivity; when getString("userID") returns null it shows a login prompt and opens
        // the login screen instead.
        mView.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID")!=null){
                    showagreeApplyDialog();
                }else {
                    Toast.makeText(getContext(),"请先登录后再试用",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        TextView  ontrial = mView.findViewById(R.id.ontrial);
        ontrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID")!=null){
                    showontrialDialog();
                }else {
                    Toast.makeText(getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The trial button is hidden when the "showad" flag is set, or when the stored "appStore"
        // value contains the marker checked below; it is shown only when both tests fail.
        if (SharedUtil.getBoolean("showad")){
            ontrial.setVisibility(View.GONE);
        }else {

            if (SharedUtil.getString("appStore").contains("MKT-BAIDU")) {
                ontrial.setVisibility(View.GONE);
            }else {
                ontrial.setVisibility(View.VISIBLE);
            }

        }
        //接收呼救
        mView.findViewById(R.id.sos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help-contact screen needs a login; without a stored userID the login screen
                // opens first and the toast follows.
                if (SharedUtil.getString("userID")==null){
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(getContext(), AddContactActivity.class);
                    startActivity(intent);
                }
            }
        });

        //地图
        mView.findViewById(R.id.mymap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是否登陆
                if (SharedUtil.getString("userID")==null){
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                } else {
                    //判断是否开启定位权限
                    if (!MainActivity.isLocServiceEnable(getActivity())) {
                        EventBus.getDefault().post(new FirstEvent("permissions"));
                    } else {
                        //判断是否开通会员
                        if (SharedUtil.getBoolean("ismember")){
                            Intent intent = new Intent(getContext(), LocationActivity.class);
                            // "本人" ("myself") marks this as the user's own track, and the stored
                            // avatar URL goes along as "heardurl".
                            intent.putExtra("name", "本人");
                                intent.putExtra("heardurl", SharedUtil.getString("headimgurl"));
                            startActivity(intent);

                        } else { //没有开通会员，跳转到会员页面
                            if (NetWorkUtils.isNetworkAvailable(getContext())){
                                startActivity(new Intent(getContext(), MembersActivity.class));
                                Toast.makeText(getContext(),"请先开通会员",Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(),"请检查网络",Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
            }
        });


        recyclerView = mView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeListAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // 列表点击跳转到LocationActivity 展示位置
        adapter.setOnItemClickListener(new HomeListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, FriendBean.DataBean dataBean) {
                // The adapter is expected to pass the tapped Button here, because both this line
                // and the next cast view to Button to read its label.
                Log.d("print",getClass().getSimpleName()+">>>>----设置--------->"+((Button)view).getText().toString());

                // A button label containing "设置" ("settings") opens the bottom sheet for that
                // contact. Any other label opens LocationActivity with the fixed demo id "yanshi",
                // but only after login.
                if (((Button)view).getText().toString().contains("设置")){
                    showDialog(dataBean.getBeinvitedUid(),dataBean.getNickname(),dataBean.getBeinvitedPhone());
                } else {
                    if (SharedUtil.getString("userID")==null){
                        startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                        Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                    }else {
                        Intent  intent = new Intent(getContext(), LocationActivity.class);
                        intent.putExtra("friendid","yanshi");
                        intent.putExtra("name","爱人");
                        intent.putExtra("heardurl", "yy");
                        startActivity(intent);
                    }
                }

            }

            @Override
            public void onitemClick(View view, FriendBean.DataBean dataBean) {
                // Rows whose uid contains "yanshi" are the demo entry that getfriendData inserts;
                // only those require a login before LocationActivity opens. Real contacts open
                // directly, and the row time goes along as "startTiemLongs".
                if (dataBean.getBeinvitedUid().contains("yanshi")){
                    if (SharedUtil.getString("userID")==null){
                        startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                        Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                    }else {
                        Intent  intent = new Intent(getContext(), LocationActivity.class);
                        intent.putExtra("friendid",dataBean.getBeinvitedUid());
                        Log.d("print",getClass().getSimpleName()+">>>>----friendid--------->"+dataBean.getBeinvitedUid());
                        intent.putExtra("name",dataBean.getNickname());
                        intent.putExtra("heardurl",dataBean.getHeadUrl());
                        intent.putExtra("startTiemLongs",dataBean.getTime());
                        startActivity(intent);
                    }

                }else {
                    Intent  intent = new Intent(getContext(), LocationActivity.class);
                    intent.putExtra("friendid",dataBean.getBeinvitedUid());
                    Log.d("print",getClass().getSimpleName()+">>>>----friendid--------->"+dataBean.getBeinvitedUid());
                    intent.putExtra("name",dataBean.getNickname());
                    intent.putExtra("heardurl",dataBean.getHeadUrl());
                    intent.putExtra("startTiemLongs",dataBean.getTime());
                    startActivity(intent);
                }

            }

            @Override
            public void addonClick(View view) {
            // Same rules as the add button below: login first, then the "showad" flag chooses
            // between opening AddFriendActivity directly and going through showTipsDialog.
            if (SharedUtil.getString("userID")==null){
                startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
            }
            else if (SharedUtil.getBoolean("showad")){
                Intent  intent = new Intent(getContext(), AddFriendActivity.class);
                intent.putExtra("friendGroup",""+buttontype);
                startActivity(intent);
                }else {
                    showTipsDialog();
                }
             }
        });

        mView.findViewById(R.id.addbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID")==null){
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }else {
                    // With "showad" false, showTipsDialog still ends in AddFriendActivity with the
                    // same friendGroup extra, but only after the user confirms the tip.
                    if (SharedUtil.getBoolean("showad")){
                        Intent intent = new Intent(getContext(), AddFriendActivity.class);
                        intent.putExtra("friendGroup",""+buttontype);
                        startActivity(intent);
                    } else {
                        showTipsDialog();
                    }
                }
            }
        });

        headimg = mView.findViewById(R.id.headimg);
        time = mView.findViewById(R.id.time);
        location = mView.findViewById(R.id.location);
        swipeRefreshLayout = mView.findViewById(R.id.sl2);
        /*设置刷新进度圈的背景颜色*/
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        /*设置进度圈下拉时的起始和结束位置*/
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        /*设置下拉刷新时进度圈的颜色*/
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));

        //设置下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh first re-shows any pending request saved by getMessage, then
                // starts three requests. Each request's completion or error clears the spinner, so
                // the first one to finish stops it.
                if (SharedUtil.getString("Messageid")!=null){
                    showMessageDialog(SharedUtil.getString("Messageid"),SharedUtil.getString("Content"));
                }
                getMyLocation();
                getfriendData();
                getMessage();
            }
        });

        // Routes the three tab buttons to onClick in this class.
        for (int rid : rids) {
            mView.findViewById(rid).setOnClickListener(this);
        }
                                   // Initial state: group 1 is selected and its button highlighted
                                   // before the first loads start, so a response that arrives
                                   // later finds the tab state already set.
                                   buttontype = 1;
                                    setview(R.id.textbt1);
                          getfriendData();
                        getMyLocation();
                        getMessage();


      // Polls every 5000 ms until onDestroyView() stops it. The work is posted to the main-thread
      // handler because it touches views. Each tick does anything only while the home tab is the
      // stored "Fragmentid" and the fragment is resumed.
      poll = new Thread() {
        @Override
        public void run() {
                super.run();
                while (true) {
                    try {
                        sleep(5000);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (SharedUtil.getInt("Fragmentid")==R.id.bottom_navigation_bar_1&&isshow){
                                    Log.d("print", getClass().getSimpleName() + ">>>>------定时器------->");
                                    getMessage();
                                    getfriendDatasize();
                                    // Own location is fetched again only while the label shows one
                                    // of the two placeholder texts (no permission, no location),
                                    // so a known place name isn't re-requested on every tick.
                                    if (MainActivity.isLocServiceEnable(getContext())){
                                        if (location.getText().toString().contains("请先授权位置权限")||location.getText().toString().contains("暂无位置信息")){
                                         getMyLocation();
                                        }
                                    }

                                }

                            }
                        });
                    } catch (InterruptedException e) {
                        // An interrupt during sleep is how onDestroyView ends the loop; break
                        // leaves the while so the thread finishes.
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        poll.start();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Interrupting the sleeping poll thread ends its loop. A later onCreateView builds and
        // starts a new thread, so only the current view's thread keeps running.
        poll.interrupt();
    }

    @Override
    public void onClick(View v) {
        // Each tab highlights its button, shows either the list or an empty-state picture and
        // text, and records the group in buttontype. Group 1 has no emptiness check because
        // getfriendData keeps the demo entry in it.
        switch (v.getId()) {
            case R.id.textbt1:
                setview(R.id.textbt1);
                icon_novisitor.setVisibility(View.GONE);
                tv_no_date.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setDatas(dataBeansfriend);
                buttontype = 1;
                break;
            case R.id.textbt2:
                setview(R.id.textbt2);
                // For an empty family group the list is hidden and an invite prompt is shown; the
                // adapter keeps its previous data, which stays hidden.
                if (dataBeansfamily.size() == 0) {
                    icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                    icon_novisitor.setVisibility(View.VISIBLE);
                    tv_no_date.setText("邀请家人，守护安全");
                    tv_no_date.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    icon_novisitor.setVisibility(View.GONE);
                    tv_no_date.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setDatas(dataBeansfamily);
                }
                buttontype = 2;
                break;
            case R.id.textbt3:
                setview(R.id.textbt3);
                if (dataBeanslovers.size() == 0) {
                    icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                    icon_novisitor.setVisibility(View.VISIBLE);
                    tv_no_date.setText("邀请另一半，陪伴关心");
                    tv_no_date.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    // Only the partner group calls adapter.refresh() before its data is swapped
                    // in.
                    adapter.refresh();
                    icon_novisitor.setVisibility(View.GONE);
                    tv_no_date.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setDatas(dataBeanslovers);
                }
                buttontype = 3;
                break;
        }
    }



    /**
     * Highlights exactly the button whose id equals id and clears the others; an id not in rids
     * leaves all three unselected.
     */
    public void setview(int id) {
        for (int rid : rids) {
            mView.findViewById(rid).setSelected(id == rid);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        isshow = true;
                                // EventBus throws if the same subscriber registers twice, so this
                                // must stay paired with the unregister in onPause.
                                EventBus.getDefault().register(this);
        // The stored avatar URL is used unless it is missing or names the "icon_groupsendheard"
        // default, in which case the bundled drawable is loaded.
        if (SharedUtil.getString("headimgurl")!=null
                &&!SharedUtil.getString("headimgurl").contains("icon_groupsendheard")){

            Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(headimg);
        }else {
            Glide.with(getContext()).load(R.drawable.icon_headimg).into(headimg);
        }

        StatService.onPageStart(getContext(), "HomeFragment");
        // Logged out: the label shows "你当前暂未登录" ("not logged in"). Logged in: the label is set to
        // the permission prompt if the location service is off.
        if (SharedUtil.getString("userID")==null){
            location.setText("你当前暂未登录");
        }else {
            if (!MainActivity.isLocServiceEnable(getActivity())) {
                     location.setText("请先授权位置权限");
            }
            //位置信息缺失时通知刷新首页数据
            if (location.getText().toString().contains("请先授权位置权限") ||
                    location.getText().toString().contains("你当前暂未登录") ||location.getText().toString().contains("暂无位置信息")) {
                EventBus.getDefault().post(new FirstEvent("HomeFragment"));
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  onEventMainThread(FirstEvent event){
        Log.d("homeFragment",event.getMsg());
        if (event.getMsg().equals("HomeFragment")){
            if (SharedUtil.getString("headimgurl")!=null
                    &&!SharedUtil.getString("headimgurl").contains("icon_groupsendheard")){

                Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(headimg);
            }else {
                Glide.with(getContext()).load(R.drawable.icon_headimg).into(headimg);
            }
            getfriendData();
            getMyLocation();
            getMessage();

            if (SharedUtil.getString("Messageid")!=null){
                showMessageDialog(SharedUtil.getString("Messageid"),SharedUtil.getString("Content"));
            }
            SharedUtil.putBoolean("isaddlocation",true);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here and clearing isshow means a paused fragment neither gets events nor
        // does work on poll ticks.
        EventBus.getDefault().unregister(this);
        StatService.onPageEnd(getContext(), "HomeFragment");
        isshow =false;
    }

    /**
     * Builds a demo contact (uid "yanshi", current time, fixed sample name, phone and address)
     * that is always shown first in group 1. When logged out it is the only entry and no request
     * is made; when logged in it is added after the server list is split into groups.
     */
    private void getfriendData() {
        FriendBean.DataBean dataBean = new FriendBean.DataBean
                ("1","yanshi","模拟轨迹","xx",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),"130****0000","示例市示例区示例路1号示例小区");

        if (SharedUtil.getString("userID")==null){
            dataBeansfriend.clear();
            dataBeansfamily.clear();
            dataBeanslovers.clear();
            buttontype = 1;
            setview(R.id.textbt1);
            dataBeansfriend.add(0,dataBean);
            adapter.setDatas(dataBeansfriend);

        }else {
            // 获取好友数据
            ApiRetrofit.getInstance().getApiService()
                    .getFriendList(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FriendBean>() {
                        @Override
                        public void onCompleted() {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failure hides the list and shows the "暂无网络" ("no network")
                            // placeholder whatever tab is selected; the group lists keep their
                            // previous contents.
                            Log.d("print",getClass().getSimpleName()+">>>>------------->"+e);
                            swipeRefreshLayout.setRefreshing(false);
                            icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            tv_no_date.setText("暂无网络");
                            tv_no_date.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(FriendBean friendBean) {
                            Log.d("print", getClass().getSimpleName() + ">>>>------查看好友------->" + friendBean.toString());
                            // A response code other than 1 changes nothing: the lists, tab and
                            // spinner stay as they are, apart from onCompleted stopping the
                            // spinner.
                            if (friendBean.getCode() == 1) {
                                if (friendBean.getData() != null) {
                                    // Recorded before the demo entry is added, so it counts server
                                    // contacts only. That is the same figure getfriendDatasize
                                    // gets from its own request.
                                    size = friendBean.getData().size();
                                    dataBeansfriend.clear();
                                    dataBeansfamily.clear();
                                    dataBeanslovers.clear();
                                    // Grouping uses contains, not equality, so one contact can
                                    // land in several lists. For example, friendGroup "13" puts it
                                    // in both the friends and the partner lists, while "2" puts it
                                    // in family only.
                                    for (FriendBean.DataBean dataBean : friendBean.getData()) {
                                        if (dataBean.getFriendGroup().contains("1")) {
                                            dataBeansfriend.add(dataBean);
                                        }
                                        if (dataBean.getFriendGroup().contains("2")) {
                                            dataBeansfamily.add(dataBean);
                                        }
                                        if (dataBean.getFriendGroup().contains("3")) {
                                            dataBeanslovers.add(dataBean);
                                        }

                                    }

                                        // Every successful load resets the selection to group 1,
                                        // whichever tab was active before the refresh.
                                        buttontype = 1;
                                        setview(R.id.textbt1);
                                        icon_novisitor.setVisibility(View.GONE);
                                        tv_no_date.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        dataBeansfriend.add(0, dataBean);
                                        adapter.setDatas(dataBeansfriend);

                                } else {
                                    dataBeansfriend.clear();
                                    dataBeansfamily.clear();
                                    dataBeanslovers.clear();
                                    buttontype = 1;
                                    setview(R.id.textbt1);
                                    dataBeansfriend.add(0, dataBean);
                                    adapter.setDatas(dataBeansfriend);
                                    icon_novisitor.setVisibility(View.GONE);
                                    tv_no_date.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    });
        }
    }

    /**
     * Lightweight change check for the poll: it fetches the same list but only compares its length
     * with size. A different length, for example 3 stored and 4 received, shows the spinner and
     * runs getfriendData, which stores 4 so the next tick with 4 does nothing. A change that keeps
     * the count the same is not detected, and errors are ignored.
     */
    private void getfriendDatasize() {
        if (SharedUtil.getString("userID")!=null){
        // 获取好友数据
        ApiRetrofit.getInstance().getApiService()
                .getFriendList(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FriendBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(FriendBean friendBean) {
                        if (friendBean.getCode() == 1) {
                            if (friendBean.getData() != null) {
                                if (size!=friendBean.getData().size()){
                                    swipeRefreshLayout.setRefreshing(true);
                                    getfriendData();
                                }
                            }

                        }
                    }

                });

    }}

    // 获取本人最新位置
    private void getMyLocation() {

        // Requests the user's stored locations and puts the newest place name on the label; the
        // time label is set to the current time on every call, whether or not the request
        // succeeds.
        if (SharedUtil.getString("userID")!=null){
            ApiRetrofit.getInstance().getApiService()
                    .getMeLocation(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LocationBean>() {
                        @Override
                        public void onCompleted() {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onNext(LocationBean bean) {

                            // A code other than 1 or null data leaves the label as it was; only
                            // the spinner is cleared by onCompleted.
                            if (bean.getCode() == 1) {
                                if (bean.getData() != null) {
                                    if (bean.getData().size() > 0) {
                                        // The last element of the returned list is taken as the
                                        // most recent position.
                                        LocationBean.DataBean match = bean.getData().get(bean.getData().size() - 1);
                                        if (MainActivity.isLocServiceEnable(getActivity())){
                                            location.setText(match.getPlaceName());
                                        } else {
                                            location.setText("请先授权位置权限");
                                        }
                                    } else if (!MainActivity.isLocServiceEnable(getActivity())) {
                                        location.setText("请先授权位置权限");
                                    }
                                    else {
                                        location.setText("暂无位置信息");
                                    }
                                }
                            }
                        }

                    });
        }else {
            // Logged out: a toast is shown, the spinner is stopped directly because no request
            // will finish, and the label gets the not-logged-in text that onResume later looks
            // for.
            Toast.makeText(getContext(),"您当前暂未登录",Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            location.setText("你当前暂未登录");
        }
        time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /**
     * Checks for pending requests. When the count is above zero, the first message's id and
     * content are saved so refresh and the "HomeFragment" event can re-show them, the dialog is
     * shown, and the badge view becomes visible. Otherwise the badge is hidden.
     */
    private void getMessage() {

        if (SharedUtil.getString("userID")!=null){
            ApiRetrofit.getInstance().getApiService()
                    .getMessageNum(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MessageNumBean>() {
                        @Override
                        public void onCompleted() {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onNext(MessageNumBean bean) {
                            Log.d("MessageNumBean",bean.toString());
                            if (bean.getCode() == 1) {
                                if (bean.getData().getNum() > 0) {
                                    SharedUtil.putString("Messageid", bean.getData().getMessageInfo().getMessageid());
                                    SharedUtil.putString("Content", bean.getData().getMessageInfo().getContent());
                                    // The poll calls this method every five seconds, so while a
                                    // request stays pending the dialog is rebuilt each tick;
                                    // showMessageDialog closes the earlier one so only one is
                                    // visible.
                                    showMessageDialog(bean.getData().getMessageInfo().getMessageid(), bean.getData().getMessageInfo().getContent());
                                    showMessage.setVisibility(View.VISIBLE);
                                } else {
                                    showMessage.setVisibility(View.GONE);
                                }
                            }
                        }

                    });
        }
    }



    /**
     * Bottom sheet of actions for one contact, shown full width at the bottom of the screen. Every
     * option dismisses the sheet after starting its action, and rename and delete open their own
     * confirmation dialogs.
     */
    private void showDialog(final String id, final String name,final String  phone) {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.home_bottom_dialog, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.gively).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With "showreward" set, the first redeem code owned by the user is applied to
                // this contact's phone number; otherwise a logged-in user is sent to
                // MembersActivity to claim one, and a logged-out user gets nothing.
                if (SharedUtil.getBoolean("showreward")){
                    //获取优惠码
                    getvipcode(phone);
                }
                else  {
                 if (SharedUtil.getString("userID")!=null){
                     startActivity(new Intent(getActivity(), MembersActivity.class));
                     Toast.makeText(getContext(),"请前往会员中心领取会员赠送劵",Toast.LENGTH_SHORT).show();
                 }
                }
                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.look_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id and name are passed here; unlike a row tap, no avatar URL or start
                // time goes to LocationActivity.
                Intent intent = new Intent(getContext(), LocationActivity.class);
                intent.putExtra("friendid", id);
                intent.putExtra("name", name);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_updateName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateNameDialog(id);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteFriendDialog(id);
                dialog.dismiss();
            }
        });
    }

    /**
     * 获取当前会员券
     */
    private void getvipcode(final  String phone) {
        // Uses the first code in the user's list. With no code, a failed request or a non-1
        // response code, MembersActivity opens with the phone extra so the grant can continue
        // there; network errors are ignored.
        ApiRetrofit.getInstance().getApiService()
                .myredeemCodeList(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CodeBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CodeBean vipBean) {

                        if (vipBean.getCode()==1 && vipBean.getData() != null && vipBean.getData().size() > 0) {
                            codeMember(vipBean.getData().get(0).getRedeemcode(),phone);
                        } else {
                            //跳转会员页，到会员页在做判断
                            Intent intent = new Intent(getContext(), MembersActivity.class);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                        }
                    }
                });
    }
    /**
     * Redeems redeemcode on behalf of phone and shows the server's message whatever the response
     * code; errors are ignored.
     */
    public void codeMember(String redeemcode, String phone) {

        ApiRetrofit.getInstance().getApiService().codeMember(SharedUtil.getString("userID"),redeemcode,phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(RequestFriend friend) {
                        Log.d("homeListAdapter",friend.toString());
                        Toast.makeText(getContext(),friend.getMsg(),Toast.LENGTH_SHORT).show();

                    }

                });

    }

    /**
     * Confirmation dialog for removing a contact. The dialog stays open while the request runs and
     * closes on completion or error; only code 1 reloads the list and shows the server message.
     */
    private void showDeleteFriendDialog(final String id) {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.dialog_delete_friend, null);
        dialog.setContentView(view);
        dialog.show();

        // Width is four fifths of the screen using integer math: for a 1080-pixel screen, 1080 / 5
        // = 216, and 216 * 4 = 864.
        dialog.getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiRetrofit.getInstance().getApiService()
                        .deleteFriend(SharedUtil.getString("userID"), id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RequestFriend>() {
                            @Override
                            public void onCompleted() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNext(RequestFriend friend) {
                                Log.d("homeListAdapter", friend.toString());
                                if (friend.getCode() == 1) {
                                    getfriendData();
                                    Toast.makeText(getContext(), friend.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        });
            }
        });
    }

    /**
     * Rename dialog: the EditText text is sent as typed for contact id, and the dialog closes when
     * the request completes or fails. On code 1 the list is reloaded to show the new name.
     */
    private void showUpdateNameDialog(final String id) {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.dialog_update_name, null);
        final EditText name = view.findViewById(R.id.name);
        dialog.setContentView(view);
        dialog.show();

        dialog.getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiRetrofit.getInstance().getApiService()
                        .updateFriend(SharedUtil.getString("userID"), id, name.getText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RequestFriend>() {
                            @Override
                            public void onCompleted() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNext(RequestFriend friend) {
                                Log.d("homeListAdapter", friend.toString());
                                if (friend.getCode() == 1) {
                                    getfriendData();
                                    Toast.makeText(getContext(), friend.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        });
            }
        });
    }



    /**
     * Uploads one position for the stored userID and can be called without a fragment instance. On
     * code 1 it posts "LocationFragmentshuaxin" for other subscribers; this fragment's handler
     * ignores that message.
     */
    public static void putLocation(String latitude, String longitude,String placeName){

        ApiRetrofit.getInstance().getApiService().addLocation(SharedUtil.getString("userID"),""+latitude,""+longitude,placeName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RequestFriend requestFriend) {
                        if (requestFriend.getCode()==1){
                            Log.d("location","上传成功");
                            // getClass() here is the anonymous Subscriber's class, so the tag
                            // names that inner class, not HomeFragment.
                            Log.d("print",getClass().getSimpleName()+">>>>-----上传了第一个定位点-------->");
                            EventBus.getDefault().post(new FirstEvent("LocationFragmentshuaxin"));
                        }

                    }
                });

    }

    /**
     * Uploads a batch of positions passed as one string; the raw String reply is only logged, and
     * errors are ignored.
     */
    public static void putLocationlist(String locationList) {
        ApiRetrofit.getInstance().getApiService().addLocationlist(SharedUtil.getString("userID"), "" + locationList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String result) {

                        Log.d("print", getClass().getSimpleName() + ">>>>---定位信息--xxxx---php------->" + result);

                    }
                });

    }

    /**
     * Confirmation step before MessageActivity; cancel only closes the dialog.
     */
    private void showagreeApplyDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.dialog_agreed, null);
        dialog.setContentView(view);
        dialog.show();

        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MessageActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Tip shown before adding a contact when "showad" is off; confirming opens AddFriendActivity
     * with the current group. The content text is replaced before show when the stored "appStore"
     * value contains the marker checked below.
     */
    private void showTipsDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.dialog_tips, null);
        dialog.setContentView(view);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent = new Intent(getContext(), AddFriendActivity.class);
                intent.putExtra("friendGroup",""+buttontype);
                startActivity(intent);
                dialog.dismiss();
            }
        });

         TextView content = view.findViewById(R.id.content);
            if (SharedUtil.getString("appStore").contains("vivo") ){
                content.setText("为了确保功能能够正常的使用，需要对方下载授权");
            }
        dialog.show();

        // Width is set after show, as in the other dialogs here, to four fifths of the screen
        // width.
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);

    }



    /**
     * Confirmation for the trial; agreeing calls trial() and closes the dialog without waiting for
     * the result.
     */
    private void showontrialDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.dialog_ontrial, null);
        dialog.setContentView(view);
        dialog.show();

        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                trial();

                dialog.dismiss();
            }
        });
    }
    /**
     * Requests a trial for the stored userID. On code 1 MainActivity.getUserInfo() reloads the
     * user's data, and the server message is shown whatever the code; errors are ignored.
     */
    public void trial() {

        ApiRetrofit.getInstance().getApiService().maketryOut(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Log.d("print",getClass().getSimpleName()+">>>>------------->"+codeentity);
                        if (codeentity.getCode()==1){
                            MainActivity.getUserInfo();
                          }
                        Toast.makeText(getContext(),codeentity.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Shows a pending request with its content text. Agree sends type "1" and cancel sends "2";
     * both dismiss through the alertDialog field, which holds this dialog because each call
     * replaces the field.
     */
    public void showMessageDialog(final String id, final String content){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_friend_toast, null);
        TextView  textcont = view.findViewById(R.id.textcont);
        textcont.setText(content);

        view.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                agreeApply(id,"1");

            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                agreeApply(id,"2");
            }
        });
        // Each call replaces the field with a new dialog, closing the one shown before.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog= new AlertDialog.Builder(getContext(), R.style.TransparentDialog)
                .setView(view)
                .create();
        alertDialog.show();
    }



    /**
     * agreeType "1" accepts and "2" declines, matching the buttons in showMessageDialog().
     */
    private void agreeApply(String id, final String agreeType) {
        ApiRetrofit.getInstance().getApiService()
                .agreeApply(SharedUtil.getString("userID"), id, agreeType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(RequestFriend friend) {
                        // The saved request is cleared whatever the response code, so refresh and
                        // the "HomeFragment" event stop re-showing it. On a network error onNext
                        // doesn't run, so the request stays saved and returns on the next refresh.
                        SharedUtil.putString("Messageid", null);
                        SharedUtil.putString("Content", null);
                        // The spinner is turned on by code before the reload because
                        // getfriendData's onCompleted or onError turns it off.
                        swipeRefreshLayout.setRefreshing(true);
                        getfriendData();
                    }

                });


    }


}
