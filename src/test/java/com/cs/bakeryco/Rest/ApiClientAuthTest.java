/*
 * Checks ApiClient.withAuth on one fixed request. A non-empty stored token becomes a Bearer
 * Authorization header. An Authorization header the request already carries is kept. An empty or
 * null token leaves the request without one.
 */
package com.cs.bakeryco.Rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import okhttp3.Request;
import org.junit.Test;

/** The auth rule of ApiClient: Bearer token added, a call's own Authorization (the refresh token) kept. */
public class ApiClientAuthTest {

    /**
     * Request is immutable, so each test builds its variants from this header-less base without
     * affecting the others.
     */
    private final Request plain = new Request.Builder().url("http://127.0.0.1/api/getDashboard").build();

    @Test
    public void storedTokenIsSentAsBearer() {
        assertEquals("Bearer abc", ApiClient.withAuth(plain, "abc").header("Authorization"));
    }

    @Test
    public void refreshTokenHeaderIsNotOverwritten() {
        Request refresh = plain.newBuilder().header("Authorization", "refresh-1").build();
        assertEquals("refresh-1", ApiClient.withAuth(refresh, "abc").header("Authorization"));
    }

    @Test
    public void noHeaderBeforeSignIn() {
        assertNull(ApiClient.withAuth(plain, "").header("Authorization"));
        assertNull(ApiClient.withAuth(plain, null).header("Authorization"));
    }
}
