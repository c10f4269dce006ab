/*
 * Runs the config and report JSON parsers and writers on small documents, checking the fields they
 * fill, the null they give for empty or bad input, and that merging keeps values whose keys are
 * missing.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.json.JSONObject;

import ads.config.AdConfig;
import ads.config.AdFormatConfig;
import ads.config.BidderConfig;
import app.parse.ReportJsonParser;
import app.report.ReportBlockWriter;
import app.report.ReportDetailJson;
import app.report.ReportEnvelope;
import ads.config.BidderConfig.Options;
import app.model.Envelope;

// Every JSON key of the parsers is a blank constant, so the documents here use "" as their keys.
@RunWith(RobolectricTestRunner.class)
public class ConfigParsingTest {

    @Test
    public void responseParserReadsOptionsAndIgnoresEmptyInput() {
        // ResponseParser is not imported, so this is the one in this package; the report test
        // names app.parse2.ResponseParser in full.
        ResponseParser<Options> parser = new ResponseParser<>();
        // Empty text and text that is not JSON both give null rather than an exception.
        assertNull(parser.parseResponse(""));
        assertNull(parser.parseResponse("not json"));

        Envelope<Options> envelope = parser.parseResponse("{\"\":{\"\":{\"adjust_app_token\":\"tok\",\"n\":7}}}");
        Options options = envelope.value;
        // A number keeps its JSON type in extras, so 7 compares as an Integer, while metadata
        // holds its text "7".
        assertEquals("tok", options.extras.get("adjust_app_token"));
        assertEquals(7, options.extras.get("n"));
        assertEquals("7", options.metadata.get("n"));
        // Sub-objects that are absent from the document still come back non-null.
        assertNotNull(options.sizing);
        assertNotNull(options.bidding);
        assertNotNull(options.adConfig);
    }

    @Test
    public void adConfigParserReadsHeadersExtrasGroupsAndLimits() {
        AdConfig config = new AdConfigParser().parseConfig("{\"\":{\"unit\":{\"\":\"h1\"}}}");
        // headers is keyed by unit name first, then by the blank inner key.
        assertEquals("h1", config.headers.get("unit").get(""));
        assertNotNull(config.extras.get("unit"));
        assertNotNull(config.interstitial.raw);
        assertNotNull(config.nativeGroup.raw);
        assertNotNull(config.banner.raw);
        assertNotNull(config.limits.raw);
        // version holds the object under the blank key, written back as compact JSON text.
        assertEquals("{\"unit\":{\"\":\"h1\"}}", config.version);
        // a config without headers keeps its other settings
        assertEquals("7", new AdConfigParser().parseConfig("{\"\":7}").sdkKey);
    }

    @Test
    public void reportParsersReadBlocksAndSectionsOfTheCurrentVersionOnly() {
        String doc = "{\"\":{\"\":[{\"\":{\"\":\"gems\"}}]}}";
        ReportEnvelope.ReportPayload payload = new app.parse2.ResponseParser().parseResponse(doc);
        // The single list entry is read both as a block and as a section.
        assertEquals("gems", payload.blocks.get(0).heading.name);
        assertEquals("gems", payload.sections.get(0).heading.name);
        // When the blank key holds the number 3 instead of an object, the result is null, just as
        // it is for text that is not JSON.
        assertNull(new app.parse2.ResponseParser().parseResponse("{\"\":3}"));
        assertNull(new app.parse2.ResponseParser().parseResponse("not json"));

        AdFormatConfig.Config formats = new ReportJsonParser().parseReport(doc);
        // ReportJsonParser reads the same document into networks and partners, and the inner name
        // turns up as each endpoint url.
        assertEquals("gems", formats.networks.get(0).endpoint.url);
        assertEquals("gems", formats.partners.get(0).endpoint.url);
        assertNull(new ReportJsonParser().parseReport("{\"\":3}"));
    }

    @Test
    public void pricingKeepsCurrentValuesForMissingKeys() {
        BidderConfig.Pricing pricing = new BidderConfig.Pricing();
        pricing.token = "t0";
        pricing.ttlMillis = 9;
        pricing.populateFrom(null, new JSONObject());
        assertEquals("t0", pricing.token);
        assertEquals(9, pricing.ttlMillis);
        // token and ttlMillis share the blank key, so the one string "7" sets both fields, the
        // second read as the number 7.
        pricing.populateFrom(null, jsonOf("{\"\":\"7\"}"));
        assertEquals("7", pricing.token);
        assertEquals(7, pricing.ttlMillis);
        pricing.populateFrom(null, null);
        assertEquals("7", pricing.token);
    }

    @Test
    public void reportWritersWrapTheDetail() {
        ReportDetailJson detailJson = new ReportDetailJson();
        detailJson.detail = new ReportDetailJson.ReportDetail();
        detailJson.detail.note = "vip";
        // Both writers put the detail under a blank key and its note under another blank key.
        assertEquals("{\"\":{\"\":\"vip\"}}", detailJson.toJson());
        ReportBlockWriter blockWriter = new ReportBlockWriter();
        blockWriter.detail = new ReportBlockWriter.BlockDetail();
        blockWriter.detail.note = "gems";
        assertEquals("{\"\":{\"\":\"gems\"}}", blockWriter.toJson());
    }

    /**
     * Turns the checked parse exception into an AssertionError so that tests can build JSON
     * inline.
     */
    private static JSONObject jsonOf(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
