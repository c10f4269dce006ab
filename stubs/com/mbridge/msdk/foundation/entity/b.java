// Stand-in for the Mintegral SDK (com.mbridge.msdk.*): not the vendor's code; just enough for this app to run.
package com.mbridge.msdk.foundation.entity;

import com.mbridge.msdk.out.Frame;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A campaign unit read from an answer's "data": {"msg": ..., "frames": [{"campaigns": [{...}]}]}, the same
 * for every version and unit. Frames without campaigns are left out.
 */
public class b extends CampaignUnit {

    public static b parseCampaignUnit(JSONObject data, String unitId) {
        return parseV5CampaignUnit(data, unitId);
    }

    public static b parseV5CampaignUnit(JSONObject data, String unitId) {
        if (data == null) {
            return null;
        }
        b unit = new b();
        unit.msg = data.optString("msg", null);
        List<Frame> frames = new ArrayList<>();
        JSONArray array = data.optJSONArray("frames");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject frame = array.optJSONObject(i);
                if (frame == null) {
                    continue;
                }
                JSONArray campaigns = frame.optJSONArray("campaigns");
                if (campaigns != null && campaigns.length() > 0) {
                    frames.add(new Frame());
                }
            }
        }
        unit.listFrames = frames;
        return unit;
    }
}
