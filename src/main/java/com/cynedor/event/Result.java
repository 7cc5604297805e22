package com.cynedor.event;

/** The result of a job: a code (negative when the job failed) and a value. */
public class Result {
	private final int code;
	private final Object value;

	public Result(int code, Object value) {
		this.code = code;
		this.value = value;
	}

	/**
	 * Negative means the job failed; check the sign before using getValue.
	 */
	public int getCode() {
		return code;
	}

	public Object getValue() {
		return value;
	}
}
