package com.zentero.mobile.connect.provider.model.response.transaction;

/** How the provider completes a transaction. */
public enum Workflow {
    /**
     * Same constant names as TransactionType, but a separate type, so converting between them
     * needs an explicit mapping.
     */
    SYNC,
    ASYNC
}
