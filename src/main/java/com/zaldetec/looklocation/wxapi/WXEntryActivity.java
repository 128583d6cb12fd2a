/*
 * Receives WeChat SDK callbacks through intents and turns a successful payment into an event on
 * the default EventBus. A fresh launch and a relaunch through onNewIntent both go through handle.
 * handle passes the intent to the SDK with this class as handler, then closes the screen.
 */
package com.zaldetec.looklocation.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaldetec.looklocation.entity.FirstEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback screen. A successful pay response is handed on as a sticky
 * FirstEvent("success"), which the members page picks up.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String WX_APP_ID = "wx0000000000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or failed payments, and all other response types, post nothing. The event is
        // sticky, so a subscriber that registers after this screen has closed still receives it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().postSticky(new FirstEvent("success"));
        }
    }
}
