/*
 * Feeds hand-written JSON responses to each TransactionResponseParser implementation and checks
 * what it writes into a fresh Transaction: the transaction type, the redirect URL, the 3-D Secure
 * details and the brand-specific key-value map. The helper creates the Transaction, lets the
 * parser fill it in place and returns it. The last test runs all six parsers on truncated JSON. It
 * expects Gson's JsonSyntaxException with the transaction type still unset.
 */
package com.zentero.mobile.connect.provider.parser.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.JsonSyntaxException;
import com.zentero.mobile.connect.provider.ThreeDS2Info;
import com.zentero.mobile.connect.provider.Transaction;
import com.zentero.mobile.connect.provider.TransactionType;

import java.util.Map;

import org.junit.Test;

public class TransactionResponseParsersTest {

    private static Transaction parse(TransactionResponseParser parser, String json) {
        Transaction t = new Transaction();
        parser.parse(json, t);
        return t;
    }

    @Test
    public void defaultParserReadsThreeDSAsSyncWithShortRedirect() {
        // "Y2VydA==" is Base64 of "cert"
        Transaction t = parse(new DefaultTransactionResponseParser(),
                "{\"workflow\":\"ASYNC\",\"redirect\":{\"shortUrl\":\"http://localhost/s\",\"url\":\"http://localhost/l\"},"
                        + "\"additionalAttributes\":{\"transactionStatus\":\"auth_params_required\",\"clientAuthResponse\":\"car\","
                        + "\"threeDS\":{\"protocolVersion\":\"2.2.0\",\"brand\":\"VISA\",\"config\":{\"dsRefId\":\"ref\",\"dsCert\":\"Y2VydA==\"}}}}");
        // The response says ASYNC, yet the default parser is expected to report SYNC when threeDS
        // data is present. It is also expected to take shortUrl rather than url as the redirect.
        assertEquals(TransactionType.SYNC, t.getTransactionType());
        assertEquals("http://localhost/s", t.getRedirectUrl());
        ThreeDS2Info info = t.getThreeDS2Info();
        assertEquals(ThreeDS2Info.AuthStatus.AUTH_PARAMS_REQUIRED, info.getAuthStatus());
        assertEquals("car", info.getClientAuthResponse());
        assertEquals("2.2.0", info.getProtocolVersion());
        // dsCert is expected in decoded form. dsRootCa is absent from the config, so it stays
        // null.
        assertEquals("cert", info.getDsCert());
        assertNull(info.getDsRootCa());
    }

    /**
     * transactionStatus maps onto ThreeDS2Info.AuthStatus, as auth_params_required became
     * AUTH_PARAMS_REQUIRED above. A value with no matching constant must raise
     * IllegalArgumentException rather than be skipped.
     */
    @Test(expected = IllegalArgumentException.class)
    public void defaultParserRejectsAnUnknownAuthStatus() {
        parse(new DefaultTransactionResponseParser(),
                "{\"additionalAttributes\":{\"transactionStatus\":\"no-such-status\",\"threeDS\":{}}}");
    }

    @Test
    public void parameterizedParserBuildsAsyncRedirectWithEncodedValues() {
        Transaction t = parse(new ParameterizedRedirectTransactionResponseParser(),
                "{\"workflow\":\"ASYNC\",\"redirect\":{\"url\":\"http://localhost/pay\",\"shortUrl\":\"http://localhost/s\","
                        + "\"parameters\":[{\"name\":\"a\",\"value\":\"x y&z\"},{\"name\":\"b\",\"value\":\"1\"}]}}");
        assertEquals(TransactionType.ASYNC, t.getTransactionType());
        // Parameters are appended to url in array order as a form-encoded query string. The space
        // becomes + and & becomes %26, so x y&z gives x+y%26z.
        assertEquals("http://localhost/pay?a=x+y%26z&b=1", t.getRedirectUrl());
    }

    @Test
    public void klarnaParserStoresOnlyPresentValues() {
        Map<String, String> info = parse(new KlarnaTransactionResponseParser(),
                "{\"clientToken\":\"tok\",\"additionalAttributes\":{\"connectorId\":\"con\"}}").getBrandSpecificInfo();
        assertEquals("tok", info.get("clientToken"));
        assertEquals("con", info.get("connectorId"));
        // A value missing from the response gets no key in the map at all, not even one holding
        // null.
        assertFalse(info.containsKey("callbackUrl"));
    }

    @Test
    public void cashAppParserStoresAllThreeValues() {
        Transaction t = parse(new CashAppPayTransactionResponseParser(),
                "{\"additionalAttributes\":{\"clientToken\":\"tok\",\"callbackUrl\":\"http://localhost/cb\"}}");
        assertEquals(TransactionType.ASYNC, t.getTransactionType());
        assertEquals("http://localhost/cb", t.getBrandSpecificInfo().get("callbackUrl"));
        // The response supplies only clientToken and callbackUrl, yet three entries are expected,
        // so this parser stores one key beyond those two.
        assertEquals(3, t.getBrandSpecificInfo().size());
    }

    @Test
    public void afterpayParserIsAsyncWithoutAttributes() {
        Transaction t = parse(new AfterpayPacificTransactionResponseParser(), "{}");
        assertEquals(TransactionType.ASYNC, t.getTransactionType());
        // An empty object is enough: the type is ASYNC regardless, and no brand entries are added.
        assertEquals(0, t.getBrandSpecificInfo().size());
    }

    @Test
    public void bancontactParserTakesTheFirstSecureTransactionId() {
        Transaction t = parse(new BancontactLinkTransactionResponseParser(),
                "{\"redirect\":{\"parameters\":[{\"name\":\"other\",\"value\":\"o\"},"
                        + "{\"name\":\"secureTransactionId\",\"value\":\"s1\"},{\"name\":\"secureTransactionId\",\"value\":\"s2\"}]}}");
        // Among repeated secureTransactionId parameters the first one is kept, not the last.
        assertEquals("s1", t.getBrandSpecificInfo().get("secureTransactionId"));
    }

    @Test
    public void everyParserRejectsBrokenJsonAndLeavesTheTransaction() {
        TransactionResponseParser[] parsers = {new DefaultTransactionResponseParser(),
                new ParameterizedRedirectTransactionResponseParser(), new KlarnaTransactionResponseParser(),
                new CashAppPayTransactionResponseParser(), new AfterpayPacificTransactionResponseParser(),
                new BancontactLinkTransactionResponseParser()};
        for (TransactionResponseParser p : parsers) {
            Transaction t = new Transaction();
            try {
                p.parse("{\"redirect\":", t);
                fail(p.getClass().getSimpleName() + " accepted broken JSON");
            } catch (JsonSyntaxException expected) {
                // Checking the type shows that no result was written into the transaction before
                // the parse failed.
                assertNull(t.getTransactionType());
            }
        }
    }
}
