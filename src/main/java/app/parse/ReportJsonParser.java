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
            parseNetworks(dataJson, data);
            parsePartners(dataJson, data);
            reportObject.value = data;
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    private void parseNetworks(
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
            List<AdFormatConfig.Network> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                org.json.JSONObject json = arr.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                AdFormatConfig.Network network = new AdFormatConfig.Network();
                network.timeout = json.optLong(ResourceStrings.decrypt("", ""));
                org.json.JSONObject endpointJson =
                        json.optJSONObject(ResourceStrings.decrypt("", ""));
                if (endpointJson != null) {
                    AdFormatConfig.Endpoint endpoint = new AdFormatConfig.Endpoint();
                    endpoint.url = endpointJson.optString(ResourceStrings.decrypt("", ""));
                    network.endpoint = endpoint;
                }
                list.add(network);
            }
            data.networks = list;
        } catch (Exception e) {
            // Ignore json exception
        }
    }

    private void parsePartners(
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
                org.json.JSONObject json =
                        arr.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                partner.ttl = json.optLong(ResourceStrings.decrypt("", ""));
                org.json.JSONObject endpointJson =
                        json.optJSONObject(ResourceStrings.decrypt("", ""));
                if (endpointJson != null) {
                    AdFormatConfig.Endpoint endpoint = new AdFormatConfig.Endpoint();
                    endpoint.url = endpointJson.optString(ResourceStrings.decrypt("", ""));
                    partner.endpoint = endpoint;
                }
                list.add(partner);
            }
            data.partners = list;
        } catch (Exception e) {
            // Ignore json exception
        }
    }
}
