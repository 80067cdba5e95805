package com.zentero.mobile.connect.provider;

/** How a transaction's outcome arrives: at once (SYNC) or later, after a redirect or callback (ASYNC). */
public enum TransactionType {
    /**
     * Same constant names as Workflow, but a separate type.
     */
    SYNC,
    ASYNC
}
