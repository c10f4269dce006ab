package app.parse;

import java.util.ArrayList;
import java.util.List;

import ads.config.AdFormatConfig;
import app.config3.ResourceStrings;
import app.model.Envelope;

public class ReportJsonParser {

    public AdFormatConfig.Config parseReport(String reportJson) {

        org.json.JSONObject root;
        try {
            root = new org.json.JSONObject(reportJson);
            Envelope<AdFormatConfig.Config> reportObject = new Envelope<>();
            reportObject.timestamp = root.optInt(ResourceStrings.decrypt("", ""));
            reportObject.name = root.optString(ResourceStrings.decrypt("", ""));
            if (reportObject.timestamp != 0) {
                return null;
            }
            AdFormatConfig.Config data = new AdFormatConfig.Config();
            org.json.JSONObject dataJson = root.optJSONObject(ResourceStrings.decrypt("", ""));
            parseBlocks(dataJson, data);
            parseSections(dataJson, data);
            reportObject.value = data;
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    private void parseBlocks(
            org.json.JSONObject dataJson,
            AdFormatConfig.Config data
    ) {
        if (dataJson == null) {
            return;
        }
        try {
            org.json.JSONArray arr = dataJson.optJSONArray(ResourceStrings.decrypt("", ""));
            if (arr == null || arr.length() <= 0) {
                return;
            }
            List<AdFormatConfig.Network2> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                org.json.JSONObject json = arr.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                AdFormatConfig.Network2 network2 = new AdFormatConfig.Network2();
                network2.timeout = json.optLong(ResourceStrings.decrypt("", ""));
                org.json.JSONObject endpointJson =
                        json.optJSONObject(ResourceStrings.decrypt("", ""));
                if (endpointJson != null) {
                    AdFormatConfig.Endpoint endpoint = new AdFormatConfig.Endpoint();
                    endpoint.url = endpointJson.optString(ResourceStrings.decrypt("", ""));
                    network2.endpoint = endpoint;
                }
                list.add(network2);
            }
            data.networks = list;
        } catch (Exception e) {
            // Ignore json exception
        }
    }

    private void parseSections(
            org.json.JSONObject dataJson,
            AdFormatConfig.Config data
    ) {
        if (dataJson == null) {
            return;
        }
        try {
            org.json.JSONArray arr =
                    dataJson.optJSONArray(ResourceStrings.decrypt("", ""));
            if (arr == null || arr.length() <= 0) {
                return;
            }
            List<AdFormatConfig.Partner> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                AdFormatConfig.Partner partner = new AdFormatConfig.Partner();
                org.json.JSONObject o =
                        arr.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                partner.ttl = o.optLong(ResourceStrings.decrypt("", ""));
                org.json.JSONObject o1 =
                        o.optJSONObject(ResourceStrings.decrypt("", ""));
                if (o1 != null) {
                    AdFormatConfig.Endpoint track = new AdFormatConfig.Endpoint();
                    track.url = o1.optString(ResourceStrings.decrypt("", ""));
                    partner.endpoint = track;
                }
                list.add(partner);
            }
            data.partners = list;
        } catch (Exception e) {
            // Ignore json exception
        }
    }
}
