// Stand-in for the Mintegral SDK (com.mbridge.msdk.*): not the vendor's code; just enough for this app to run.
package com.mbridge.msdk.foundation.entity;

import com.mbridge.msdk.out.Frame;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A campaign unit read from an answer's "data": {"msg": ..., "frames": [{"id": ..., "campaigns": [{...}]}]}.
 * Frames without campaigns are left out.
 */
public class b extends CampaignUnit {

    public static b parseCampaignUnit(JSONObject data, String unitId) {
        return parse(data, unitId, null);
    }

    public static b parseV5CampaignUnit(JSONObject data, String unitId) {
        return parse(data, unitId, "v5");
    }

    private static b parse(JSONObject data, String unitId, String version) {
        if (data == null) {
            return null;
        }
        b unit = new b();
        unit.unitId = unitId;
        unit.version = version;
        unit.msg = data.optString("msg", null);
        List<Frame> frames = new ArrayList<>();
        JSONArray array = data.optJSONArray("frames");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject frame = array.optJSONObject(i);
                if (frame == null) {
                    continue;
                }
                List<JSONObject> campaigns = new ArrayList<>();
                JSONArray list = frame.optJSONArray("campaigns");
                if (list != null) {
                    for (int j = 0; j < list.length(); j++) {
                        JSONObject campaign = list.optJSONObject(j);
                        if (campaign != null) {
                            campaigns.add(campaign);
                        }
                    }
                }
                if (!campaigns.isEmpty()) {
                    frames.add(new Frame(frame.optString("id", null), campaigns));
                }
            }
        }
        unit.listFrames = frames;
        return unit;
    }
}
