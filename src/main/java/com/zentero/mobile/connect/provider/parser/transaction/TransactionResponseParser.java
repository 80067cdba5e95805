package com.zentero.mobile.connect.provider.parser.transaction;

import com.google.gson.JsonSyntaxException;
import com.zentero.mobile.connect.provider.Transaction;

/** Reads a provider's transaction response (JSON) into a Transaction. */
public interface TransactionResponseParser {
    /**
     * Writes into the given transaction instead of returning one. Malformed JSON throws the
     * unchecked JsonSyntaxException.
     */
    void parse(String source, Transaction transaction) throws JsonSyntaxException;
}
