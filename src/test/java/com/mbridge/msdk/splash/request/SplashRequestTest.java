package com.mbridge.msdk.splash.request;

import static org.junit.Assert.assertEquals;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.net.e;
import com.mbridge.msdk.foundation.same.net.exception.a_2;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.tracker.network.h;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SplashRequestTest {
    private final List<String> answers = new ArrayList<>();

    private final d request = new d() {
        @Override
        public void a(List<h> headers, CampaignUnit campaignUnit) {
            answers.add("frames " + campaignUnit.getListFrames().size());
        }

        @Override
        public void a(List<Frame> frames) {
            answers.add("frames " + frames.size());
        }

        @Override
        public void a(int errorCode, String msg) {
            answers.add(errorCode + " " + msg);
        }
    };

    private void answer(String json) throws Exception {
        request.onSuccess(new e<>(Collections.<h>emptyList(), new JSONObject(json)));
    }

    @Test
    public void answersGiveFramesOrTheErrorAndFailuresTheirCode() throws Exception {
        request.a("unit-1");
        answer("{\"status\":1,\"data\":{\"frames\":[{\"id\":\"f1\",\"campaigns\":[{\"id\":\"c1\"}]}]}}");
        AppHost.idleUntil(() -> answers.size() == 1);
        assertEquals("frames 1", answers.get(0));
        answer("{\"status\":1,\"msg\":\"no fill\",\"data\":{\"frames\":[]}}");
        AppHost.idleUntil(() -> answers.size() == 2);
        assertEquals("1 no fill", answers.get(1));
        answer("{\"status\":-3,\"msg\":\"bad unit\"}");
        assertEquals("-3 bad unit", answers.get(2));
        request.onError(new a_2(404, "not found"));
        assertEquals("404 not found", answers.get(3));
    }
}
