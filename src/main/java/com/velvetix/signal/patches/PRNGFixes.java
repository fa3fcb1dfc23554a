package com.velvetix.signal.patches;

/**
 * Fixes for the weak SecureRandom seeding of the OpenSSL-backed PRNG on Android 4.1 to 4.3
 * (API 16 to 18). Android 4.4 (API 19) and later, and any plain Java runtime, seed SecureRandom
 * properly, so there is nothing to patch there. This class carries no fix for API 16 to 18:
 * apply() is a no-op on every platform.
 */
public final class PRNGFixes {

	private PRNGFixes() {
	}

	/**
	 * Does nothing; see the class comment.
	 */
	public static void apply() {
	}
}
