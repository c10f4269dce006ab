/*
 * Feeds three outcomes to an anonymous d subclass, two through onSuccess and one through onError,
 * and checks the strings its a overrides append to the shared answers list, each check reading a
 * fixed index that assumes every earlier step added exactly one entry.
 */
package com.mbridge.msdk.splash.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /**
     * Both frame overrides write the same "frames N" text, so the test cannot tell which of the
     * two was called, only how many frames arrived.
     */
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
        // Wraps the parsed JSON together with an empty header list before handing it to onSuccess.
        request.onSuccess(new e<>(Collections.<h>emptyList(), new JSONObject(json)));
    }

    @Test
    public void answersGoToTheWorkerOrTheErrorAndFailuresTheirCode() throws Exception {
        // status 1: handed to the worker (d$a), whose answer comes later on the main looper
        answer("{\"status\":1,\"data\":{\"frames\":[]}}");
        assertTrue(answers.isEmpty());
        AppHost.idleUntil(() -> answers.size() == 1);
        // any other status: the error callback with the status and the answer's message
        answer("{\"status\":-3,\"msg\":\"bad unit\"}");
        assertEquals("-3 bad unit", answers.get(1));
        // a failure: its code and the message made of it
        a_2 failure = new a_2(404, "not found");
        request.onError(failure);
        // a_2 is already imported from the exception package, so the helper class with that simple
        // name needs its full name here; the expected text comes from that helper rather than
        // being written out.
        assertEquals("404 " + com.mbridge.msdk.foundation.same.net.utils.a_2.a(failure), answers.get(2));
    }
}
