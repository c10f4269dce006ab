package app.report;

import app.config3.ResourceStrings;

import org.json.JSONObject;

public class ReportBlockWriter {

    public BlockDetail detail;

    public static class BlockDetail {

        public String label;

        public String code;

        public String note;

        public double score;
    }

    public String toJson() {
        JSONObject root = new JSONObject();
        try {
            JSONObject detailJson = new JSONObject();
            detailJson.put(ResourceStrings.decrypt("", ""), detail.score);
            detailJson.put(ResourceStrings.decrypt("", ""), detail.label);
            detailJson.put(ResourceStrings.decrypt("", ""), detail.code);
            detailJson.put(ResourceStrings.decrypt("", ""), detail.note);
            root.put(ResourceStrings.decrypt("", ""), detailJson);
        } catch (Exception e) {
        }


        return root.toString();
    }
}
