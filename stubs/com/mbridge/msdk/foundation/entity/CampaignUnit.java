// Stand-in for the Mintegral SDK (com.mbridge.msdk.*): not the vendor's code; just enough for this app to run.
package com.mbridge.msdk.foundation.entity;

import com.mbridge.msdk.out.Frame;

import java.util.List;

/** What an ad unit's answer holds: its frames and a message. */
public class CampaignUnit {
    protected String msg;
    protected List<Frame> listFrames;

    public List<Frame> getListFrames() {
        return listFrames;
    }

    public String getMsg() {
        return msg;
    }
}
