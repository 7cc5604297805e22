package com.cynedor.event;

/**
 * Listener of a job that ends with a result. Each listener takes the calls it needs:
 * the result itself, completion, cancellation, a request to start again, and the beginning
 * and end of a session of results.
 */
public interface ResultListener {

	/**
	 * Every method defaults to doing nothing, so a listener overrides only the calls it needs.
	 */
	default void onResult(Result result) {
	}

	default void onComplete() {
	}

	default void onCancel() {
	}

	default void onRestart() {
	}

	default void onSessionBegin() {
	}

	default void onSessionEnd() {
	}
}
