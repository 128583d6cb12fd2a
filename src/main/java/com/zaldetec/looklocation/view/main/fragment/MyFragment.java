/*
 * Shows the signed-in user's profile and membership panel and guards each menu entry behind a
 * login check, where "logged in" means SharedUtil holds a non-null "userID". onCreateView first
 * fills the header from values cached in SharedUtil, so something appears before any network call.
 * onResume, pull-to-refresh and a "MyFragment" EventBus message all call getUserInfo. getUserInfo
 * fetches the profile, writes the fields back into SharedUtil under keys that this class and other
 * screens read, and redraws the header and membership card. EventBus registration happens in
 * onResume and is undone in onPause, so refresh events reach this fragment only while it is
 * resumed.
 */
package com.zaldetec.looklocation.view.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.api.ApiRetrofit;
import com.zaldetec.looklocation.entity.FirstEvent;
import com.zaldetec.looklocation.entity.UserInfoentity;
import com.zaldetec.looklocation.utils.NetWorkUtils;
import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.utils.Showbuffer;
import com.zaldetec.looklocation.view.main.activity.WelcomeActivity;
import com.zaldetec.looklocation.view.sonview.my.ContactmeActivity;
import com.zaldetec.looklocation.view.sonview.my.FeedbackActivity;
import com.zaldetec.looklocation.view.sonview.my.MembersActivity;
import com.zaldetec.looklocation.view.sonview.my.SetcentreActivity;
import com.zaldetec.looklocation.view.sonview.my.login.LoginActivity;
import com.zaldetec.looklocation.view.sonview.my.login.OneKeyLoginActivity;
import com.zaldetec.looklocation.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The views below are looked up once in onCreateView and later changed by the click handlers,
 * onResume and the getUserInfo callbacks, so the layout must be inflated before any of those run.
 */
public class MyFragment extends Fragment {
    /**
     * Root of the inflated fragment_my layout; onCreateView returns it and looks up every other
     * view from it.
     */
    private View mView;

    /**
     * memberdatenumber holds either a marketing line or the membership due date, and membertext
     * holds either an offer line or a remaining-time text, depending on which membership branch
     * last ran.
     */
    private TextView memberdatenumber,membertext;
    private ImageView memberImage;
    private Button openmember;

   private RelativeLayout memberid;

    /**
     * Set only by wxLogin, which creates and registers it again on every call; the share handler
     * uses its own local instance instead.
     */
    private IWXAPI api;
    private TextView signoutid;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout myphonely;
    private TextView nologin;
    private ImageView imagemyheard;
    private TextView mynumber;
    private TextView mynametext;
    private TextView myphone;
    /**
     * Loading dialog opened by wxLogin while the authorisation request is out; onResume closes it
     * once a "userID" exists.
     */
    private Showbuffer showbuffer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my, container, false);
        memberdatenumber=mView.findViewById(R.id.memberdatenumber);
        membertext=mView.findViewById(R.id.membertext);
        memberImage=mView.findViewById(R.id.memberImage);
        openmember=mView.findViewById(R.id.oppenmember);
        openmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here and in the other menu handlers, a non-null "userID" is the whole login
                // test; without it the user is sent to the one-key login screen with a toast.
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), MembersActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }});
        memberid=mView.findViewById(R.id.memberid);
        memberid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the membership card acts exactly like the open-member
                // button, so both share the same login check.
                openmember.performClick();
            }
        });
        imagemyheard=mView.findViewById(R.id.imagemyheard);
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility of nologin serves as the logged-out flag. onResume, the sign-out
                // handler and a successful getUserInfo all set it, so this reads the state at tap
                // time.
                if (nologin.getVisibility()==View.VISIBLE){
                    Intent intent =new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }else {
                    // The "绑定微信" marker is stored by getUserInfo when the server nickname contains
                    // "普通用户". Tapping the avatar starts authorisation only for those accounts; a
                    // user who already has a real nickname gets no action.
                    if (SharedUtil.getString("username")!=null){
                        if (SharedUtil.getString("username").contains("绑定微信")){
                            wxLogin();
                        }
                    }

                }

            }
        });
        mynumber=mView.findViewById(R.id.mynumber);
        // Shows the cached account number at once; getUserInfo overwrites it when the server
        // returns a non-empty account.
        if (SharedUtil.getString("artifact")!=null) {
            mynumber.setText("账号："+SharedUtil.getString("artifact"));
        }
        mynametext=mView.findViewById(R.id.mynametext);
        // A cached marker name shows only the bind prompt text, while any other cached nickname
        // gets the "昵称：" prefix.
        if (SharedUtil.getString("username")!=null){
            if (SharedUtil.getString("username").contains("绑定微信")){
                mynametext.setText("绑定微信");
            }else {
                mynametext.setText("昵称："+SharedUtil.getString("username"));

            }
        }
        myphone=mView.findViewById(R.id.myphone);
        // The cached number has already been Base64-decoded by getUserInfo, so it is shown as
        // stored.
        if (SharedUtil.getString("phonenumber")!=null){
            myphone.setText(SharedUtil.getString("phonenumber"));
        }
        // Found after the avatar listener is attached, but that listener reads nologin only when
        // clicked, after this assignment has run.
        nologin=mView.findViewById(R.id.nologin);
         myphonely=mView.findViewById(R.id.myphonely);

        // Same behaviour as the avatar image handler, so the image and its surrounding header area
        // react to taps the same way.
        mView.findViewById(R.id.userheard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nologin.getVisibility()==View.VISIBLE){
                    Intent intent =new Intent(getActivity(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }else {
                    if (SharedUtil.getString("username")!=null){
                        if (SharedUtil.getString("username").contains("绑定微信")){
                            wxLogin();
                        }

                    }

                }
            }
        });

        swipeRefreshLayout = mView.findViewById(R.id.srl);
        // The spinner circle is drawn on white and uses the app theme colour for its arc.
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);//设置刷新圆圈背景颜色
        //设置刷新旋转条显示的起始和结束距离
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        //设置下拉刷新loading颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        //添加刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner keeps turning until getUserInfo reaches onCompleted or onError,
                // which both call setRefreshing(false).
                getUserInfo();
            }
        });

        mView.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SharedUtil.getString("userID")!=null){
                    // A fresh API instance is created and registered on each share tap, apart from
                    // the field used by wxLogin.
                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), WXEntryActivity.WX_APP_ID,true);
                    api.registerApp(WXEntryActivity.WX_APP_ID);

                    // Returns before building the message, so no bitmap is decoded when the client
                    // is missing.
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(getContext(),"您还未安装微信客户端",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://share.example/MicroRabbit/download/downloadsjdw.html";
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title =getContext().getResources().getString(R.string.app_name);
                    msg.description = "下载app，守护身边的Ta";

                    Bitmap thumb = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_sharelogo);
                    msg.setThumbImage(thumb);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds gives each share request its own
                    // transaction string.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // WXSceneSession sends the link to a single chat rather than to a timeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession;

                    api.sendReq(req);

                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mView.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mView.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    if (NetWorkUtils.isNetworkAvailable(getContext())){
                        startActivity(new Intent(getContext(), ContactmeActivity.class));
                    }else {
                        Toast.makeText(getContext(),"请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }



            }
        });

        mView.findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    Toast.makeText(getContext(),"已经是最新版本", Toast.LENGTH_SHORT).show();
                }else {
                    // Unlike the other entries, a logged-out tap here posts a "Login" FirstEvent
                    // to EventBus instead of opening a screen itself; this fragment's own
                    // subscriber reacts only to "MyFragment", so another subscriber has to handle
                    // it.
                    EventBus.getDefault().post(new FirstEvent("Login"));
                    Toast.makeText(getActivity(),"请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mView.findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")!=null){
                    startActivity(new Intent(getActivity(), SetcentreActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });
        signoutid=mView.findViewById(R.id.signoutid);
        signoutid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only "userID", "headimgurl", "username" and "phonenumber". "artifact",
                // "userIDS", "memberstate", "ismember" and "Discount" stay in SharedUtil. The
                // views are then reset to the same logged-out look that onResume applies.
                if (SharedUtil.getString("userID")!=null){
                    SharedUtil.putString("userID",null);
                    SharedUtil.putString("headimgurl",null);
                    SharedUtil.putString("username",null);
                    SharedUtil.putString("phonenumber",null);
                    Glide.with(getContext() )//activity or fragment
                            .load(R.drawable.icon_headimg)
                            .into(imagemyheard);
                    myphonely.setVisibility(View.GONE);
                     nologin.setVisibility(View.VISIBLE);
                    memberImage.setImageResource(R.drawable.icon_unmemeber);
                                memberdatenumber.setText("查看Ta的位置轨迹");
                                membertext.setText("现在开通立享优惠");
                                membertext.setVisibility(View.VISIBLE);
                                openmember.setText("会员开通");
                                memberid.setBackgroundResource(R.drawable.icon_memberbc1);
                                signoutid.setText("立即登录");
                }else {
                    // When nobody is logged in, this button opens LoginActivity, unlike the other
                    // entries, which open OneKeyLoginActivity.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

            }
        });

        // The version label gets a store-specific prefix before the package versionName. For
        // example, "appStore" = "vivo" with versionName "2.1" shows "v2.1". A store name that
        // matches no case leaves the layout's default text.
        TextView versionnametext=mView.findViewById(R.id.versionnametext);
        switch (SharedUtil.getString("appStore")){
            case "vivo":
                versionnametext.setText("v"+ WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "华为":
                versionnametext.setText("h"+ WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "百度":
                versionnametext.setText("b"+ WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "应用宝":
                versionnametext.setText("y"+ WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "三星":
                versionnametext.setText("s"+ WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "OSS":
                versionnametext.setText("oss"+ WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "oppo":
                versionnametext.setText("o"+ WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "小米":
                versionnametext.setText("x"+ WelcomeActivity.getPackageInfo(getActivity()).versionName);
                break;

        }

        return mView;
    }
    /**
     * Asks the WeChat client for a user-info authorisation, where scope "snsapi_userinfo" requests
     * profile access and state is a fixed tag sent with the request. It then opens the loading
     * dialog, which stays up until onResume sees a "userID".
     */
    public void wxLogin() {
        api = WXAPIFactory.createWXAPI(getContext(), WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);

        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "diandi_wx_login";
            api.sendReq(req);
            showbuffer = new Showbuffer().showdialog(getContext());
        } else
        Toast.makeText(getContext(),"用户未安装微信",Toast.LENGTH_SHORT).show();
    }
    /**
     * Each return to this page either refreshes from the server when logged in or forces the
     * logged-out look. After a successful WeChat authorisation, this is where the loading dialog
     * is closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SharedUtil.getString("userID")!=null){
            if (showbuffer!=null){
                showbuffer.closedialog();
            }
            getUserInfo();
            // Hidden for a logged-in user; getUserInfo hides it again on a successful response.
            signoutid.setVisibility(View.GONE);
        }else {
            Glide.with(getContext() )//activity or fragment
                    .load(R.drawable.icon_headimg)
                    .into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
                memberImage.setImageResource(R.drawable.icon_unmemeber);
                memberdatenumber.setText("查看Ta的位置轨迹");
                membertext.setText("现在开通立享优惠");
                membertext.setVisibility(View.VISIBLE);
                openmember.setText("会员开通");
                memberid.setBackgroundResource(R.drawable.icon_memberbc1);
            // When logged out, the sign-out text view turns into a "立即登录" login button.
            signoutid.setVisibility(View.VISIBLE);
            signoutid.setText("立即登录");
        }
//注册EventBus
        EventBus.getDefault().register(this);
        // Paired with onPageEnd in onPause so page statistics cover only the time this page is
        // resumed.
        StatService.onPageStart(getContext(), "MyFragment");
    }
    /**
     * Unregistering here balances the register call in onResume; without it the next onResume
     * would register the same subscriber a second time.
     */
    @Override
    public void onPause() {
        super.onPause();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
        StatService.onPageEnd(getContext(), "MyFragment");
    }
    /**
     * Runs on the main thread, so getUserInfo and its view updates start there. Only the exact
     * message "MyFragment" triggers a refresh; every other FirstEvent is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        if (event.getMsg().equals("MyFragment")){
            getUserInfo();
        }

    }

        /**
         * Sends the cached "userID" plus the joinType string resource, runs the request on the IO
         * scheduler and delivers results on the main thread. Code 1 updates cache and views, code
         * -2 ends the session, and any other code changes nothing except stopping the spinner.
         */
        public void getUserInfo(){
        ApiRetrofit.getInstance().getApiService()
                .getUserInfo(SharedUtil.getString("userID"),getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(UserInfoentity infoentity) {
                        // Logs the whole response on every call.
                        System.out.println(infoentity.toString());
                        Log.d("printw", getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" +infoentity.toString());
                        // Success switches the header to the logged-in layout before any field is
                        // read.
                        if (infoentity.getCode()==1){
                            myphonely.setVisibility(View.VISIBLE);
                            nologin.setVisibility(View.GONE);
                            signoutid.setVisibility(View.GONE);
                            // A nickname containing "普通用户" is replaced in the cache by the "绑定微信"
                            // marker, which later makes avatar taps start the WeChat binding flow.
                            // An empty nickname leaves both cache and view unchanged.
                            if (!TextUtils.isEmpty(infoentity.getInfo().getNickname())){
                                if (!infoentity.getInfo().getNickname().contains("普通用户")){
                                    SharedUtil.putString("username",infoentity.getInfo().getNickname());
                                    mynametext.setText("昵称："+infoentity.getInfo().getNickname());
                                }else {
                                    SharedUtil.putString("username","绑定微信");
                                    mynametext.setText("点击绑定微信昵称/头像");
                                }
                            }
                            // The URL is cached every time, but Glide loads it only when it does
                            // not contain "icon_groupsendheard". Otherwise the image view keeps
                            // whatever it already shows.
                            if (!TextUtils.isEmpty(infoentity.getInfo().getHeadTmg())){
                                SharedUtil.putString("headimgurl",infoentity.getInfo().getHeadTmg());
                                if (!infoentity.getInfo().getHeadTmg().contains("icon_groupsendheard")){
                                    Glide.with(getContext() )//activity or fragment
                                            .load(infoentity.getInfo().getHeadTmg())
                                            .into(imagemyheard);
                                }
                            }
                            if (!TextUtils.isEmpty(infoentity.getInfo().getInvitationUrl())){
                                // Stored for other screens; nothing in this class reads
                                // "InvitationUrl" back.
                                SharedUtil.putString("InvitationUrl",infoentity.getInfo().getInvitationUrl());
                            }
                            if (!TextUtils.isEmpty(infoentity.getInfo().getAccount())){
                                SharedUtil.putString("artifact",infoentity.getInfo().getAccount());
                                mynumber.setText("账号："+infoentity.getInfo().getAccount());
                            }
                            if (!TextUtils.isEmpty(infoentity.getInfo().getPhone())){
                                // The server sends the phone number Base64-encoded, and the
                                // decoded text is what gets cached and shown. For example, "MTM4"
                                // decodes to "138".
                                byte[] byteArray = infoentity.getInfo().getPhone().getBytes();
                                String str = new String(Base64.decode(byteArray, Base64.DEFAULT));
                               SharedUtil.putString("phonenumber",str);
                                myphone.setText(str);
                            }
                            if (!TextUtils.isEmpty(infoentity.getInfo().getId())){
                                SharedUtil.putString("userIDS",infoentity.getInfo().getId());
                            }
                            // Stored even when the due time is empty. The expired branch below
                            // reads it to choose between the open and renew styles.
                            SharedUtil.putInt("memberstate",infoentity.getInfo().getVtype());
                            // "ismember" is true only while the due time, parsed in the device's
                            // default time zone, is still in the future. A parse failure leaves
                            // the previous flag in place.
                            if (!TextUtils.isEmpty(infoentity.getInfo().getDueTime())){
                                SharedUtil.putString("membershipduetime",infoentity.getInfo().getDueTime());
                                try {
                                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    long s =df2.parse(SharedUtil.getString("membershipduetime")).getTime()-new Date().getTime();
                                    if ( s>0){
                                        SharedUtil.putBoolean("ismember",true);
                                    }else {
                                        SharedUtil.putBoolean("ismember",false);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }
                            if (!TextUtils.isEmpty(infoentity.getInfo().getRegTime())){
                                SharedUtil.putString("registertime",infoentity.getInfo().getRegTime());
                                try {
                                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    // "Discount" is true for 24 hours (86400000 ms) after
                                    // registration. For example, with a registration at 10:00 and
                                    // the clock at 09:00 the next day, s is +1 hour, so it is
                                    // true; at 11:00 that day it is false.
                                    long s =df2.parse(SharedUtil.getString("registertime")).getTime()+86400000-new Date().getTime();
                                    if ( s>0){
                                        SharedUtil.putBoolean("Discount",true);
                                    }else {
                                        SharedUtil.putBoolean("Discount",false);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }
                            // Parses the same due time again, this time to draw the membership
                            // card.
                            if (!TextUtils.isEmpty(infoentity.getInfo().getDueTime())){
                                SharedUtil.putString("membershipduetime",infoentity.getInfo().getDueTime());
                                try {
                                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    long s =df2.parse(SharedUtil.getString("membershipduetime")).getTime()-new Date().getTime();
                                    if ( s>0){
                                                            // Whole days are rounded up by adding one. For
                                                            // example, s = 90,000,000 ms gives day = 1, shown as
                                                            // 2 days. s = 3,000,000 ms gives day = 0, which
                                                            // switches to hours as 0 + 1 = 1 hour.
                                                            int  day= (int) (s/1000/60/60/24);
                                                            membertext.setText("会员时长："+(day+1)+"天");
                                                            if (day==0) {
                                                                membertext.setText("会员时长："+((int)(s/1000/60/60)+1)+"小时");
                                                            }
                                                            // The remaining-time text is hidden again, so the
                                                            // card shows only the due date from
                                                            // memberdatenumber.
                                                            membertext.setVisibility(View.GONE);
                                                            memberdatenumber.setText(SharedUtil.getString("membershipduetime")+"到期");

                                                            openmember.setText("会员续费");
                                                            memberImage.setImageResource(R.drawable.icon_unmemeber1);
                                                            memberid.setBackgroundResource(R.drawable.icon_memberbc2);
                                    } else {
                                        // After the due time passes, memberstate 0 gets the "开通"
                                        // button with the first background, and any other value
                                        // gets "续费" with the second background; both keep the
                                        // offer texts.
                                        if (SharedUtil.getInt("memberstate")==0){

                                            memberImage.setImageResource(R.drawable.icon_unmemeber);
                                            memberdatenumber.setText("查看Ta的位置轨迹");
                                            membertext.setText("现在开通立享优惠");
                                            membertext.setVisibility(View.VISIBLE);
                                            openmember.setText("会员开通");
                                            memberid.setBackgroundResource(R.drawable.icon_memberbc1);
                                        }else {
                                            memberImage.setImageResource(R.drawable.icon_unmemeber);
                                            memberdatenumber.setText("查看Ta的位置轨迹");
                                            membertext.setText("现在开通立享优惠");
                                            membertext.setVisibility(View.VISIBLE);
                                            openmember.setText("会员续费");
                                            memberid.setBackgroundResource(R.drawable.icon_memberbc2);

                                        }

                                    }
                                } catch (ParseException e) {
                                    // On a parse failure the card keeps whatever state it showed
                                    // before this response.
                                    e.printStackTrace();
                                }
                            } else {
                                // No due time at all gets the same never-member card as a
                                // logged-out user.
                                memberImage.setImageResource(R.drawable.icon_unmemeber);
                                memberdatenumber.setText("查看Ta的位置轨迹");
                                membertext.setText("现在开通立享优惠");
                                membertext.setVisibility(View.VISIBLE);
                                openmember.setText("会员开通");
                                memberid.setBackgroundResource(R.drawable.icon_memberbc1);
                            }


                        }else if(infoentity.getCode()==-2){
                            SharedUtil.putString("userID",null);
                            SharedUtil.putString("headimgurl",null);
                            SharedUtil.putString("username",null);
                            SharedUtil.putString("phonenumber",null);
                            Intent intent=new Intent(getActivity(), OneKeyLoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });
    }
}
