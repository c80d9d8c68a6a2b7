/*
 * Receives vivo push callbacks. A registration id is logged and stored. A pass-through message's
 * tiaozhuan_type, tiaozhuan_link and tiaozhuan_coin params are saved in PushPreferences for later
 * reading rather than shown here.
 */
package io.quanorix.hashare.push;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import io.quanorix.hashare.home.bean.ObserverLinkInfoBean;

import java.util.Map;

public class VivoMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.e("VivoPush", "vivo regid = " + regId);
        PushPreferences.getInstance().setVivoRegId(regId);
    }


    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        super.onTransmissionMessage(context, message);
        Map<String, String> params = message.getParams();
        String tiaozhuan_type = params.get("tiaozhuan_type");
        PushPreferences.getInstance().setPushType(tiaozhuan_type);
        String tiaozhuan_link = params.get("tiaozhuan_link");
        String tiaozhuan_coin = params.get("tiaozhuan_coin");
        Log.e("VivoPush", "unvarnishedMessage param: "+tiaozhuan_type+" " + tiaozhuan_link + " "+tiaozhuan_coin);
        // Link and coin are packed into an ObserverLinkInfoBean and stored as a single Gson JSON
        // string; a missing param gives a null field, which Gson leaves out of the JSON by
        // default.
        ObserverLinkInfoBean bean=new ObserverLinkInfoBean();
        bean.setLinkName(tiaozhuan_link);
        bean.setCoinType(tiaozhuan_coin);
        PushPreferences.getInstance().setPushLinkCoin(new Gson().toJson(bean));
    }

}
