// Stand-in for the Mintegral SDK (com.mbridge.msdk.*): not the vendor's code; just enough for this app to run.
package com.mbridge.msdk.out;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One frame of an answer: an id and its campaigns. */
public class Frame {
    private final String id;
    private final List<JSONObject> campaigns;

    public Frame(String id, List<JSONObject> campaigns) {
        this.id = id;
        this.campaigns = campaigns == null ? new ArrayList<>() : campaigns;
    }

    public String getId() {
        return id;
    }

    public List<JSONObject> getCampaigns() {
        return campaigns;
    }
}
