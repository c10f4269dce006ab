// Stand-in for the Mintegral SDK (com.mbridge.msdk.*): not the vendor's code; just enough for this app to run.
package com.mbridge.msdk.splash.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.entity.b;
import com.mbridge.msdk.tracker.network.h;

import org.json.JSONObject;

import java.util.List;

/**
 * Reads the campaign unit of an answer off the main thread, then hands it back to the request on the main looper:
 * a(headers, unit) when it has frames, otherwise a(status, msg).
 */
public class d$a implements Runnable {
    private final d request;
    private final String version;
    private final JSONObject response;
    private final List<h> headers;
    private final int status;

    public d$a(d request, String version, JSONObject response, List<h> headers, int status) {
        this.request = request;
        this.version = version;
        this.response = response;
        this.headers = headers;
        this.status = status;
    }

    @Override
    public void run() {
        JSONObject data = response.optJSONObject("data");
        String unitId = d.access$53400(request);
        CampaignUnit unit = "v5".equals(version)
                ? b.parseV5CampaignUnit(data, unitId)
                : b.parseCampaignUnit(data, unitId);
        Handler main = new Handler(Looper.getMainLooper());
        if (unit != null && unit.getListFrames() != null && !unit.getListFrames().isEmpty()) {
            main.post(() -> request.a(headers, unit));
        } else {
            String msg = unit != null ? unit.getMsg() : null;
            String errMsg = TextUtils.isEmpty(msg) ? response.optString("msg") : msg;
            main.post(() -> request.a(status, errMsg));
        }
    }
}
