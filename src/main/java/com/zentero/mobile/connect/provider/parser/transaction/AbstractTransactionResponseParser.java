/*
 * Base for parsers that deserialize a JSON transaction response into a typed object and copy
 * selected fields onto a Transaction. The constructor resolves the response class once, from the
 * generic ancestry of the subclass. Parse then runs each source through Gson into that type and
 * passes the result to the subclass's updateTransaction.
 */
package com.zentero.mobile.connect.provider.parser.transaction;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zentero.mobile.connect.provider.Transaction;
import com.zentero.mobile.connect.provider.model.response.transaction.TransactionResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

abstract class AbstractTransactionResponseParser<T extends TransactionResponse> implements TransactionResponseParser {

    private final Gson gson = new Gson();
    private final Type responseType;

    public AbstractTransactionResponseParser() {
        // A subclass with no parameterized ancestor fails here with IllegalStateException, at
        // construction rather than at parse time.
        this.responseType = Optional.ofNullable(getResponseType(getClass()))
                .orElseThrow(() -> new IllegalStateException("Fail to resolve the response type"));
    }

    private Type getResponseType(Class<?> clazz) {

        // Walks up the class hierarchy to find the first generic type argument of a parameterized superclass

        if (clazz.getGenericSuperclass() instanceof ParameterizedType) {
            return Optional.ofNullable((ParameterizedType) clazz.getGenericSuperclass())
                    .map(ParameterizedType::getActualTypeArguments)
                    .filter(args -> args.length > 0)
                    .map(args -> args[0])
                    .orElse(null);
        } else {
            // Example: ParameterizedRedirectTransactionResponseParser has a plain superclass, so
            // DefaultTransactionResponseParser is checked next and yields
            // DefaultTransactionResponse. Reaching Object's null superclass ends the walk with
            // null.
            return Optional.ofNullable(clazz.getSuperclass())
                    .map(this::getResponseType)
                    .orElse(null);
        }
    }

    @Override
    public void parse(String source, Transaction transaction) throws JsonSyntaxException {

        // Malformed JSON propagates JsonSyntaxException. A null result from Gson skips
        // updateTransaction, so the transaction and its type stay untouched.
        Optional.ofNullable((T) gson.fromJson(source, responseType))
                .ifPresent(it -> updateTransaction(it, transaction));
    }

    protected abstract void updateTransaction(T response, Transaction transaction);
}
