package app.report;

import app.config3.ResourceStrings;

import org.json.JSONObject;

public class ReportDetailJson {

    public ReportDetail detail;

    public String toJson() {
        JSONObject payload = new JSONObject();
        try {
            JSONObject body = new JSONObject();
            body.put(ResourceStrings.decrypt("", ""), detail.score);
            body.put(ResourceStrings.decrypt("", ""), detail.label);
            body.put(ResourceStrings.decrypt("", ""), detail.code);
            body.put(ResourceStrings.decrypt("", ""), detail.note);
            payload.put(ResourceStrings.decrypt("", ""), body);
        } catch (Exception ignore) {

        }
        return payload.toString();
    }

    public static class ReportDetail {

        public double score;

        public String label;

        public String code;

        public String note;
    }
}
