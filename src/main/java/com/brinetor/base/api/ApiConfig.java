package com.brinetor.base.api;

/**
 * Common network configuration.
 */
public interface ApiConfig {

	/**
	 * Default timeout in milliseconds.
	 */
	int timeoutMillis = 15000;

	/**
	 * Default retry count.
	 */
	int retryCount = 1;
}
