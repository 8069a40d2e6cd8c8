/*
 * Three auth outcomes; only AUTH_SUCCESS counts as success and AUTH_UNKNOWN is reported like a
 * failure.
 */
package com.belravex.prepare.auth;

public enum AuthState {
	AUTH_SUCCESS, AUTH_FAILURE, AUTH_UNKNOWN
}
