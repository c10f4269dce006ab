/*
 * Abstract base for a JSON network request that turns responses into callbacks on its subclass.
 * onSuccess checks the parsed response and uses the private mode field a to choose a path: mode 0
 * wraps status-1 responses in a d$a task passed to execute on a_2.b(), and mode 1 parses the data
 * object into a campaign unit here and reports its frames. Non-success statuses, empty frame lists
 * and onError all end in the a(int, String) callback. The unit id set through a(String) is given
 * to the parsers and exposed by the static accessor.
 */
package com.mbridge.msdk.splash.request;

import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.tools.o0;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.tracker.network.h;

import java.util.List;

import org.json.JSONObject;

public abstract class d extends com.mbridge.msdk.foundation.same.net.c<JSONObject> {
   private static final String c = "d";
   private String b_3;
   private int a;

   /**
    * Static accessor returning the unit id of the given request.
    */
   static String access$53400(d request) {
      return request.b_3;
   }

   public abstract void a(List<h> headers, CampaignUnit campaignUnit);

   public abstract void a(List<Frame> frames);

   public abstract void a(int errorCode, String msg);

   @Override
   public void onError(com.mbridge.msdk.foundation.same.net.exception.a_2 e) {
      // The code e.a goes to o0.b with tag c and is then passed as errorCode, with the message
      // built by a_2.a(e).
      o0.b(c, "errorCode = " + e.a);
      a(e.a, com.mbridge.msdk.foundation.same.net.utils.a_2.a(e));
   }

   @Override
   public void onPreExecute() {
      super.onPreExecute();
   }

   @Override
   public void onSuccess(com.mbridge.msdk.foundation.same.net.e<JSONObject> resp) {
      super.onSuccess(resp);
      // A null resp or resp.b yields neither a success nor an error callback. Mode 0 calls b, mode
      // 1 calls a, and any other value of a does nothing.
      if (resp != null && resp.b != null) {
         if (a == 0) {
            b(resp.b.b, resp.c);
         } else if (a == 1) {
            a(resp.b.b, resp.c);
         }
      }
   }

   private void b(List<h> headers, JSONObject response) {
      int status = response.optInt("status");
      // Status 1 means success: the request time is recorded, and version, response, headers and
      // status are handed to the d$a task.
      if (1 == status) {
         calcRequestTime(System.currentTimeMillis());
         String version = response.optString("version");
         d$a task = new d$a(this, version, response, headers, status);
         com.mbridge.msdk.foundation.same.threadpool.a_2.b().execute(task);
      } else {
         // Any other status is reported as the error code with the response's msg.
         String msg = response.optString("msg");
         a(status, msg);
      }
   }

   private void a(List<h> headers, JSONObject response) {
      int status = response.optInt("status");
      if (1 == status) {
         calcRequestTime(System.currentTimeMillis());
         com.mbridge.msdk.foundation.entity.b campaignUnit = null;
         String version = response.optString("version");
         // The v5 parser is used only when version is exactly "v5"; any other or missing version
         // falls back to parseCampaignUnit.
         if ("v5".equals(version)) {
            campaignUnit = com.mbridge.msdk.foundation.entity.b.parseV5CampaignUnit(response.optJSONObject("data"), b_3);
         } else {
            campaignUnit = com.mbridge.msdk.foundation.entity.b.parseCampaignUnit(response.optJSONObject("data"), b_3);
         }

         // Success needs a non-null unit with at least one frame; the frame count then goes to
         // saveRequestTime, for example 3 frames gives saveRequestTime(3).
         if (campaignUnit != null && campaignUnit.getListFrames() != null && campaignUnit.getListFrames().size() > 0) {
            List<Frame> frames = campaignUnit.getListFrames();
            a(frames);
            saveRequestTime(frames.size());
         } else {
            String msg = null;
            if (campaignUnit != null) {
               msg = campaignUnit.getMsg();
            }

            // The unit's own msg wins and the top-level msg is used when it is null or empty; the
            // code passed is still status 1.
            String errMsg = TextUtils.isEmpty(msg) ? response.optString("msg") : msg;
            a(status, errMsg);
         }
      } else {
         String errMsg = response.optString("msg");
         a(status, errMsg);
      }

   }

   /**
    * Must be called before a response arrives, since both parsers read b_3 inside onSuccess.
    */
   public void a(String unitId) {
      this.b_3 = unitId;
   }
}
