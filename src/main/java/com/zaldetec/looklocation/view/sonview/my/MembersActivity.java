/*
 * Shows the membership purchase screen: on each resume it fetches three priced plans from the
 * server, fills the three plan cards, avatars and user count, and keeps the chosen plan index in
 * viptype. The open button checks that prices are loaded and the agreement box is ticked, then
 * passes the chosen plan to a payment-method dialog. One path creates an Alipay order paid through
 * PayTask on a worker thread and reported back through mHandler; the other creates a WeChat prepay
 * order sent through the WeChat SDK, whose outcome returns as a sticky FirstEvent on EventBus.
 * Both success paths end in showdiogsuccess, which closes the screen, and leaving by the close
 * icon or the back key goes through a confirmation dialog.
 */
package com.zaldetec.looklocation.view.sonview.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.api.ApiRetrofit;
import com.zaldetec.looklocation.entity.Alipayentity;
import com.zaldetec.looklocation.entity.FirstEvent;
import com.zaldetec.looklocation.entity.MemberPricesBean;
import com.zaldetec.looklocation.entity.Wxplyentity;
import com.zaldetec.looklocation.utils.NetWorkUtils;
import com.zaldetec.looklocation.utils.PayResult;
import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.utils.Sharepayment;
import com.zaldetec.looklocation.utils.Showbuffer;
import com.zaldetec.looklocation.utils.sin.SignForInster;
import com.zaldetec.looklocation.view.main.activity.MainActivity;
import com.zaldetec.looklocation.view.main.activity.WebViewActivity;
import com.zaldetec.looklocation.view.sonview.my.login.OneKeyLoginActivity;
import com.zaldetec.looklocation.weight.CountdownView;
import com.zaldetec.looklocation.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 购买会员的
 */
public class MembersActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Plan card ids in display order; position i here matches viptype i and personalvip.get(i), so
     * reordering this array changes which plan a card buys.
     */
    private int[] rids = {R.id.purchase1, R.id.purchase2, R.id.purchase3};
    private CheckBox protocol;

    /**
     * Message.what tag used to route the Alipay result from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private AlertDialog alertDialog;
    private TextView pricetext1, pricedatetext1, timetext1;
    private TextView pricetext2, pricedatetext2, timetext2;
    private TextView pricetext3, pricedatetext3, timetext3;
    private CountdownView countdownView;
    /**
     * Index of the chosen plan in personalvip; it starts at 2 to agree with the
     * settype(R.id.purchase3) call in onCreate, so the third card is preselected.
     */
    int viptype = 2;
    private ImageView imagevipheard1, imagevipheard2, imagevipheard3;
    private TextView numbervip, datetiem1, datetiem2, datetiem3;
    private HorizontalScrollView horizontal;
    private LinearLayout horizontally;

    private IWXAPI api;
    /**
     * Server price data; null until the first successful getprice, and both the card taps and the
     * open button refuse to act while it is null.
     */
    private MemberPricesBean.InfoBean info;
    /**
     * Optional phone from the launch intent; when present it is sent as beinvitedPhone with either
     * kind of order.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members);

        // On Lollipop and later the content is laid out under a fully transparent status bar; on
        // KitKat only the translucent status flag is applied, and older versions keep the default
        // bar.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow()
                        .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog();
            }
        });
        bindEvent();

        pricetext1 = findViewById(R.id.pricetext1);//现价
        pricedatetext1 = findViewById(R.id.pricedatetext1);//直划线
        // The original price is drawn struck through beside the current price.
        pricedatetext1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        timetext1 = findViewById(R.id.timetext1);

        pricetext2 = findViewById(R.id.pricetext2);
        pricedatetext2 = findViewById(R.id.pricedatetext2);
        pricedatetext2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        timetext2 = findViewById(R.id.timetext2);

        pricetext3 = findViewById(R.id.pricetext3);
        pricedatetext3 = findViewById(R.id.pricedatetext3);
        pricedatetext3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//直划线
        timetext3 = findViewById(R.id.timetext3);

        datetiem1 = findViewById(R.id.datetiem1);
        datetiem2 = findViewById(R.id.datetiem2);
        datetiem3 = findViewById(R.id.datetiem3);
        countdownView = findViewById(R.id.datetimeid);

        // Preselects the third card; this only sets the selected state, so viptype must stay 2 to
        // match it.
        settype(R.id.purchase3);
        protocol = findViewById(R.id.protocol);

        imagevipheard1 = findViewById(R.id.imagevipheard1);
        imagevipheard2 = findViewById(R.id.imagevipheard2);
        imagevipheard3 = findViewById(R.id.imagevipheard3);
        numbervip = findViewById(R.id.numbervip);
        // Registered here and unregistered in onDestroy, so WeChat pay results are received only
        // while this screen exists.
        EventBus.getDefault().register(this);

        phone = getIntent().getStringExtra("phone");

        findViewById(R.id.vipPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(MembersActivity.this, WebViewActivity.class);
                intent1.putExtra("title", "会员服务条例");
                intent1.putExtra("url", getString(R.string.vipPolicy));
                startActivity(intent1);
            }
        });
        findViewById(R.id.userPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(MembersActivity.this, WebViewActivity.class);
                intent1.putExtra("title", "用户协议");
                intent1.putExtra("url", getString(R.string.userPolicy));
                startActivity(intent1);
            }
        });
        findViewById(R.id.openmember).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (info == null) {
                    Toast.makeText(MembersActivity.this, "系统维护中", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!protocol.isChecked()) {
                    Toast.makeText(MembersActivity.this, "请先勾选服务条例", Toast.LENGTH_SHORT).show();
                    return;
                }
                // viptype indexes the server list directly, so the list must hold at least three
                // plans.
                payment(info.getPersonalvip().get(viptype));
            }
        });

        horizontal = findViewById(R.id.horizontal);
        horizontally = findViewById(R.id.horizontally);


        TextView getvip = findViewById(R.id.getvip);
        getvip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward is a one-time local flag: the first tap stores showreward and greys
                // the label, and later taps do nothing.
                if (!SharedUtil.getBoolean("showreward")) {
                    SharedUtil.putBoolean("showreward", true);
                    getvip.setText("已领取");
                    getvip.setTextColor(Color.parseColor("#999999"));
                    Toast.makeText(MembersActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Restores the label from the stored flag, so a claimed reward still shows as claimed when
        // the screen opens again.
        if (SharedUtil.getBoolean("showreward")) {
            getvip.setText("已领取");
            getvip.setTextColor(Color.parseColor("#999999"));
        } else {
            getvip.setText("领取");
            getvip.setTextColor(Color.parseColor("#815F16"));
        }
    }


    //弹出支付
    public void payment(MemberPricesBean.InfoBean.PersonalvipBean prices) {
        // Stored before the dialog because alipay and addPreTradingRecord read vtype back from
        // SharedUtil rather than from prices.
        SharedUtil.putString("vtype", prices.getVtype() + "");
        Log.d("print", getClass().getSimpleName() + ">>>>----sssss--------->" + SharedUtil.getString("vtype"));

        // Without a network the payment dialog never opens; cancelling the dialog also does
        // nothing, while each pay choice passes on the same plan object.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            new Sharepayment().showDialog(MembersActivity.this, prices.getPrice() + "",
                    prices.getWxprice() + "", new Sharepayment.OnClicklistener() {
                        @Override
                        public void onClickwx() {
                            addPreTradingRecord(prices);
                        }

                        @Override
                        public void onClickzfb() {
                            alipay(prices);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Routes taps on all three plan cards to this activity's onClick.
     */
    private void bindEvent() {
        for (int i = 0; i < rids.length; i++) {
            findViewById(rids[i]).setOnClickListener(this);
        }
    }

    //改变类型
    @Override
    public void onClick(View view) {
        // Selection is blocked until prices load, so viptype cannot change before info exists.
        if (info == null) {
            Toast.makeText(this, "正在请求数据", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (view.getId()) {
            case R.id.purchase1:
                viptype = 0;
                settype(R.id.purchase1);
                break;
            case R.id.purchase2:
                viptype = 1;
                settype(R.id.purchase2);
                break;
            case R.id.purchase3:
                viptype = 2;
                settype(R.id.purchase3);
                break;
        }
    }

    //选中
    public void settype(int which) {
        // Marks as selected the one card whose id equals which and clears the others; an id not in
        // rids clears all three.
        for (int i = 0; i < rids.length; i++) {
            findViewById(rids[i]).setSelected(which == rids[i]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prices are reloaded on every resume, so coming back from login or payment refreshes both
        // the cards and the userID sent with the request.
        getprice();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted 5 ms later so the row has a chance to be laid out, since getWidth() is 0
                // before layout. Example: a 1200-pixel row scrolls to 1200 / 3 - 130 = 270.
                horizontal.scrollTo(horizontally.getWidth() / 3 - 130, 0);
            }
        }, 5);
    }

    private void getprice() {
        // The loading dialog is closed in both onCompleted and onError, so it goes away whether
        // the request succeeds or fails.
        Showbuffer showbuffer = new Showbuffer().showdialoggolden(this);
        ApiRetrofit.getInstance().getApiService()
                .getPrices(getString(R.string.joinType), "1", SharedUtil.getString("appStore"),
                        SharedUtil.getString("userID") == null ? "no" : SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MemberPricesBean>() {
                    @Override
                    public void onCompleted() {
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onNext(MemberPricesBean memberPricesBean) {
                        System.out.println(memberPricesBean);
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + memberPricesBean);
                        // Any code other than 1 leaves info and the cards unchanged; on the first
                        // load that keeps info null, so purchases stay blocked.
                        if (memberPricesBean.getCode() == 1) {
                            info = memberPricesBean.getInfo();
                            List<MemberPricesBean.InfoBean.PersonalvipBean> personalvip = memberPricesBean.getInfo().getPersonalvip();
                            //初始价格
                            pricetext1.setText("￥" + personalvip.get(0).getPrice());
                            pricetext2.setText("￥" + personalvip.get(1).getPrice());
                            pricetext3.setText("￥" + personalvip.get(2).getPrice());
                            timetext1.setText("" + personalvip.get(0).getDaytitle());
                            timetext2.setText("" + personalvip.get(1).getDaytitle());
                            timetext3.setText("" + personalvip.get(2).getDaytitle());
                            datetiem1.setText("" + personalvip.get(0).getMean());
                            datetiem2.setText("" + personalvip.get(1).getMean());
                            datetiem3.setText("" + personalvip.get(2).getMean());
                            pricedatetext1.setText("￥" + personalvip.get(0).getOriginalPrice());
                            pricedatetext2.setText("￥" + personalvip.get(1).getOriginalPrice());
                            pricedatetext3.setText("￥" + personalvip.get(2).getOriginalPrice());

                            // Every branch hides the countdown; they differ only in the end time
                            // given to it. A guest gets the next local midnight from gettimelong,
                            // and a user with the Discount flag gets registration time plus one
                            // day.
                            if (SharedUtil.getString("userID") == null) {
                                countdownView.setVisibility(View.GONE);
                                countdownView.setlongtime(gettimelong());
                            } else if (SharedUtil.getBoolean("Discount")) {
                                try {
                                    countdownView.setVisibility(View.GONE);
                                    String str = SharedUtil.getString("registertime");
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    // registertime must match yyyy-MM-dd HH:mm:ss, and a
                                    // ParseException skips setting the end time. Example:
                                    // registration at 10:00 gives an end time of 10:00 the next
                                    // day, 1000 * 3600 * 24 = 86,400,000 ms later.
                                    long timestamp = sdf.parse(str).getTime();
                                    countdownView.setlongtime(timestamp + (1000L * 3600 * 24));   //设置倒计时的毫秒时间
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                countdownView.setVisibility(View.GONE);
                            }
                            Log.d("print", getClass().getSimpleName() + ">>>>----tup--------->" + info.getHeadUrlList().get(0));
                            // The avatar list must hold at least three entries; entries 0 to 2
                            // load into the three card images in order.
                            Glide.with(MembersActivity.this).load(info.getHeadUrlList().get(0).getHeadUrl()).into(imagevipheard1);
                            Glide.with(MembersActivity.this).load(info.getHeadUrlList().get(1).getHeadUrl()).into(imagevipheard2);
                            Glide.with(MembersActivity.this).load(info.getHeadUrlList().get(2).getHeadUrl()).into(imagevipheard3);
                            numbervip.setText(info.getPvnum() + "人正在使用定位");
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus drops its reference when the screen
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Returns the epoch milliseconds of the next local midnight.
     */
    public static long gettimelong() {
        Calendar instance = Calendar.getInstance();
        // Hour 24 relies on the default lenient Calendar rolling over. Example: called at 15:30,
        // the fields become 24:00:00.000 of today, which normalizes to 00:00 of the following day.
        instance.set(Calendar.HOUR_OF_DAY, 24);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.MILLISECOND, 0);
        return instance.getTimeInMillis();
    }


    public void alipay(MemberPricesBean.InfoBean.PersonalvipBean prices) {
        // Unlike the WeChat path, a guest only gets a toast here and is not sent to the login
        // screen.
        if (SharedUtil.getString("userID") == null) {
            Toast.makeText(this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("print", getClass().getSimpleName() + ">>>>------支付宝------->");

        // The TreeMap keeps keys in ascending String order, so maptobody always receives
        // beinvitedPhone, day, joinType, total_amount, userToken, vtype in that order, whatever
        // order they are put in.
        Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });
        map.put("joinType", getString(R.string.joinType));
        map.put("userToken", SharedUtil.getString("userID"));
        map.put("total_amount", prices.getPrice() + "");
        // Read back from SharedUtil, where payment stored it before showing the dialog.
        map.put("vtype", SharedUtil.getString("vtype"));
        map.put("day", prices.getDay() + "");
        // With no phone, beinvitedPhone is left out entirely rather than sent empty.
        if (phone != null) map.put("beinvitedPhone", phone);
        String sin = SignForInster.maptobody(map);
        // The string from maptobody becomes a form-urlencoded request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), sin);
        ApiRetrofit.getInstance().getApiService().alipay(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Alipayentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Log.d("print", getClass().getSimpleName() + ">>>>------zh------->" + e);
                        Toast.makeText(MembersActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(final Alipayentity response) {
                        System.out.println(response.toString());
                        // Only code 1 starts payment; any other code ends with the same failure
                        // toast as a network error.
                        if (response.getCode() == 1) {
                            Log.d("print", getClass().getSimpleName() + ">>>>---支付宝订单---------->" + response.toString());

                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(MembersActivity.this);
                                    // payV2 blocks until the payment flow finishes, so it runs on
                                    // its own thread rather than on the main thread.
                                    Map<String, String> result = alipay.payV2(response.getOrderString(), true);
                                    Log.i("msp", result.toString());
                                    Log.d("print", getClass().getSimpleName() + ">>>>------------->" + result.toString());
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // The raw result map goes to mHandler, which turns it into a
                                    // PayResult on the main thread.
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            Toast.makeText(MembersActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views and call finish.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Any status other than 9000 is only logged; the screen stays open and the
                    // user sees no message.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Log.d("print", getClass().getSimpleName() + ">>>>------支付成功------->");
                        showdiogsuccess();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Log.d("print", getClass().getSimpleName() + ">>>>------支付失败------->");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    public void addPreTradingRecord(MemberPricesBean.InfoBean.PersonalvipBean prices) {
        // A guest is sent to the login screen and no order is created.
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(this, OneKeyLoginActivity.class));
            Toast.makeText(this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        Showbuffer showbuffer = new Showbuffer().showdialog(this);
        Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });
        map.put("joinType", getString(R.string.joinType));
        map.put("userToken", SharedUtil.getString("userID"));
        map.put("total_amount", prices.getPrice() + "");
        map.put("vtype", SharedUtil.getString("vtype"));
        map.put("day", prices.getDay() + "");
        if (phone != null) map.put("beinvitedPhone", phone);
        String sin = SignForInster.maptobody(map);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), sin);
        // Requests a WeChat prepay order with the same sorted fields as the Alipay order; the
        // loading dialog closes on completion or error.
        ApiRetrofit.getInstance().getApiService().addPreTradingRecord(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Wxplyentity>() {
            @Override
            public void onCompleted() {
                showbuffer.closedialog();
            }

            @Override
            public void onError(Throwable e) {

                showbuffer.closedialog();
                System.out.println(e);
                Toast.makeText(MembersActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Wxplyentity wxplyentity) {
                System.out.println(wxplyentity);
                Log.d("print", getClass().getSimpleName() + ">>>>------------->" + wxplyentity);
                // Success is judged by the nested info.errorMsg, while on failure the top-level
                // msg is shown to the user.
                if (wxplyentity.getInfo().getErrorMsg().equals("success")) {
                    // The API object is created and registered on each successful order; if the
                    // app is not installed the user gets a toast and no request is sent.
                    api = WXAPIFactory.createWXAPI(MembersActivity.this, WXEntryActivity.WX_APP_ID, true);
                    api.registerApp(WXEntryActivity.WX_APP_ID);
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(MembersActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PayReq request = new PayReq();
                    request.appId = wxplyentity.getInfo().getResponseData().getApp_response().getAppid();
                    request.partnerId = wxplyentity.getInfo().getResponseData().getApp_response().getPartnerid();
                    request.prepayId = wxplyentity.getInfo().getResponseData().getApp_response().getPrepayid();
                    request.nonceStr = wxplyentity.getInfo().getResponseData().getApp_response().getNoncestr();
                    // The numeric timestamp from the response is sent as a string; packageValue is
                    // the fixed Sign=WXPay value.
                    request.timeStamp = wxplyentity.getInfo().getResponseData().getApp_response().getTimestamp() + "";
                    request.packageValue = "Sign=WXPay";
                    request.sign = wxplyentity.getInfo().getResponseData().getApp_response().getSign();
                    // sendReq only hands the request to the WeChat app; the outcome comes back
                    // later through onMsgEvent.
                    api.sendReq(request);
                } else {
                    Toast.makeText(MembersActivity.this, wxplyentity.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Sticky, so an event posted before this subscriber registered is still delivered once it
     * registers; removing it right away keeps it from being replayed to a later instance of this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(FirstEvent event) {
        Log.d("printg", getClass().getSimpleName() + ">>>>-----修改--onMsgEvent------>" + event.getMsg());
        EventBus.getDefault().removeStickyEvent(event);

        // Only messages containing success trigger the success path; all others are logged and
        // ignored.
        if (event.getMsg().contains("success")) {
            Log.d("print", getClass().getSimpleName() + ">>>>------支付成功------->");
            showdiogsuccess();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens the leave dialog instead of passing the key to the default handling, so the
        // dialog decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both payment paths end here: MainActivity.getUserInfo() is called, then a toast is shown and
     * this screen finishes.
     */
    public void showdiogsuccess() {
        MainActivity.getUserInfo();
        Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Cancel leaves the screen and confirm keeps the user here; each call inflates a new dialog
     * and replaces alertDialog.
     */
    public void showBackDialog() {


        View view = LayoutInflater.from(this).inflate(R.layout.dialog_memberback, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(view).create();
        // Not cancelable, so a tap outside or on back does not close it, and one of the two
        // buttons must be used.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    public static void main(String[] args) {
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MONTH, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String format = sdf.format(instance.getTimeInMillis());
        System.out.println(format);

    }
}
