package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.config.AdConfig;
import ads.config.BidderConfig.Options;
import app.model.Envelope;

// Every JSON key of the parsers is a blank constant, so the documents here use "" as their keys.
@RunWith(RobolectricTestRunner.class)
public class ConfigParsingTest {

    @Test
    public void responseParserReadsOptionsAndIgnoresEmptyInput() {
        ResponseParser<Options> parser = new ResponseParser<>();
        assertNull(parser.parseResponse(""));
        assertNull(parser.parseResponse("not json"));

        Envelope<Options> envelope = parser.parseResponse("{\"\":{\"\":{\"adjust_app_token\":\"tok\",\"n\":7}}}");
        Options options = envelope.value;
        assertEquals("tok", options.extras.get("adjust_app_token"));
        assertEquals(7, options.extras.get("n"));
        assertEquals("7", options.metadata.get("n"));
        assertNotNull(options.sizing);
        assertNotNull(options.bidding);
        // The ad config needs its headers object, which this document lacks.
        assertNull(options.adConfig);
    }

    @Test
    public void adConfigParserReadsHeadersExtrasGroupsAndLimits() {
        AdConfig config = new AdConfigParser().parseConfig("{\"\":{\"unit\":{\"\":\"h1\"}}}");
        assertEquals("h1", config.headers.get("unit").get(""));
        assertNotNull(config.extras.get("unit"));
        assertNotNull(config.interstitial.raw);
        assertNotNull(config.nativeGroup.raw);
        assertNotNull(config.banner.raw);
        assertNotNull(config.limits.raw);
        assertEquals("{\"unit\":{\"\":\"h1\"}}", config.version);
        assertNull(new AdConfigParser().parseConfig("{}"));
    }
}
