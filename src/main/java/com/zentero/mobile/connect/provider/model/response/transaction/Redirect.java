package com.zentero.mobile.connect.provider.model.response.transaction;

import java.util.List;

/** Where the shopper is sent to complete a transaction. */
public class Redirect {

    /** One query parameter of the redirect. */
    public static class Parameter {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    private String url;
    private String shortUrl;
    /**
     * May be null, so check it before iterating.
     */
    private List<Parameter> parameters;

    public String getUrl() {
        return url;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }
}
