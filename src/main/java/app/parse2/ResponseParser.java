/*
 * Turns a server JSON response into a ReportEnvelope.ReportPayload. parseResponse reads a numeric
 * field and a name into an Envelope. Only when that number is 0 or missing does it build a payload
 * from a nested object, filling the blocks and sections lists through parseEntryList and
 * parseItemList. Any failure in parseResponse itself yields null. A failure inside either helper
 * leaves only that list unset and keeps the payload.
 */
package app.parse2;

import java.util.ArrayList;
import java.util.List;

import app.config3.ResourceStrings;
import app.model.Envelope;
import app.report.ReportEnvelope;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParser {
    public ReportEnvelope.ReportPayload parseResponse(String serverResponse) {
        try {
            JSONObject rootJson = new JSONObject(serverResponse);

            Envelope envelope = new Envelope();
            // optInt returns 0 when the key is absent or not a number, so a response without it
            // takes the payload path.
            envelope.timestamp = rootJson.optInt(ResourceStrings.decrypt("", ""));
            envelope.name = rootJson.optString(ResourceStrings.decrypt("", ""));

            if (envelope.timestamp == 0) {
                ReportEnvelope.ReportPayload reportBody = new ReportEnvelope.ReportPayload();

                JSONObject valueJson = rootJson.optJSONObject(ResourceStrings.decrypt("", ""));
                parseEntryList(valueJson, reportBody);
                parseItemList(valueJson, reportBody);

                // The Envelope is filled, but only the payload is returned; the envelope itself is
                // discarded.
                envelope.value = reportBody;
                return reportBody;
            }

        } catch (Exception e) {
        }

        // Reached for a non-zero field value or when the text cannot be parsed as a JSON object.
        return null;
    }

    private void parseEntryList(JSONObject valueJson, ReportEnvelope.ReportPayload reportBody) {
        if (valueJson == null) {
            return;
        }

        try {
            JSONArray blocksArray = valueJson.optJSONArray(ResourceStrings.decrypt("", ""));
            // An absent or empty array leaves reportBody.blocks unset rather than setting an empty
            // list.
            if (blocksArray != null && blocksArray.length() > 0) {
                List<ReportEnvelope.ReportBlock> blocks = new ArrayList<>();

                for (int i = 0; i < blocksArray.length(); i++) {
                    JSONObject blockJson = blocksArray.optJSONObject(i);
                    // Entries that are not objects are skipped. position defaults to 0 and heading
                    // stays null when missing.
                    if (blockJson != null) {
                        ReportEnvelope.ReportBlock block = new ReportEnvelope.ReportBlock();
                        block.position = blockJson.optLong(ResourceStrings.decrypt("", ""));

                        JSONObject headingJson = blockJson.optJSONObject(ResourceStrings.decrypt("", ""));
                        if (headingJson != null) {
                            ReportEnvelope.ReportTitle heading = new ReportEnvelope.ReportTitle();
                            heading.name = headingJson.optString(ResourceStrings.decrypt("", ""));
                            block.heading = heading;
                        }

                        blocks.add(block);
                    }
                }

                reportBody.blocks = blocks;
            }
        } catch (Exception e) {
        }
    }

    private void parseItemList(JSONObject valueJson, ReportEnvelope.ReportPayload reportBody) {
        if (valueJson == null) {
            return;
        }

        try {
            JSONArray sectionsArray = valueJson.optJSONArray(ResourceStrings.decrypt("", ""));
            // As with blocks, an absent or empty array leaves sections unset.
            if (sectionsArray != null && sectionsArray.length() > 0) {
                List<ReportEnvelope.ReportSection> sections = new ArrayList<>();

                for (int i = 0; i < sectionsArray.length(); i++) {
                    // The section is created before the null check, so a non-object entry just
                    // discards it. The result holds one section per object entry, in array order.
                    ReportEnvelope.ReportSection section = new ReportEnvelope.ReportSection();

                    JSONObject sectionJson = sectionsArray.optJSONObject(i);
                    if (sectionJson == null) {
                        continue;
                    }
                    section.position = sectionJson.optLong(ResourceStrings.decrypt("", ""));

                    JSONObject titleJson = sectionJson.optJSONObject(ResourceStrings.decrypt("", ""));
                    if (titleJson != null) {
                        ReportEnvelope.ReportTitle title = new ReportEnvelope.ReportTitle();
                        title.name = titleJson.optString(ResourceStrings.decrypt("", ""));
                        section.heading = title;
                    }

                    sections.add(section);
                }

                reportBody.sections = sections;
            }
        } catch (Exception e) {
        }
    }
}
