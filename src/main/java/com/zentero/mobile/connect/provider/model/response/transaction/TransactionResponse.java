package com.zentero.mobile.connect.provider.model.response.transaction;

/** Base of the provider's transaction responses, read from JSON. */
public class TransactionResponse {
}
