/*
 * Variant of the default parser whose redirect URL is the redirect's full URL with its parameters
 * appended as a query string, instead of the short URL. All other handling, including the 3-D
 * Secure and workflow decisions, is inherited.
 */
package com.zentero.mobile.connect.provider.parser.transaction;

import com.zentero.mobile.connect.provider.model.response.transaction.DefaultTransactionResponse;
import com.zentero.mobile.connect.provider.model.response.transaction.Redirect;
import com.zentero.mobile.connect.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;

import kotlin.text.Charsets;

class ParameterizedRedirectTransactionResponseParser extends DefaultTransactionResponseParser {

    /**
     * Returns the URL unchanged when it or the parameter list is null. Values are URL-encoded as
     * UTF-8 and names are used as given, joined with '&'. Example: parameters a='1 2' and b='x&y'
     * on base give base?a=1+2&b=x%26y.
     */
    private String createRedirectUrlWithParameters(Redirect redirect) {

        final String url = redirect.getUrl();

        if (url == null) {
            return url;
        }

        final List<Redirect.Parameter> parameters = redirect.getParameters();

        if (parameters == null) {
            return url;
        }

        final StringJoiner params = new StringJoiner("&");

        for (Redirect.Parameter parameter : parameters) {

            final String encodedValue;

            try {
                encodedValue = URLEncoder.encode(parameter.getValue(), Charsets.UTF_8.name());
            } catch (UnsupportedEncodingException e) {
                Logger.error(e);
                throw new IllegalStateException("Fail to encode url parameter", e);
            }

            params.add(parameter.getName() + "=" + encodedValue);
        }

        return url + "?" + params;
    }

    @Override
    protected String parseRedirectUrl(DefaultTransactionResponse response) {
        return Optional.ofNullable(response.getRedirect())
                .map(this::createRedirectUrlWithParameters)
                .orElse(null);
    }
}
