/*
 * Carries the outcome of one API call: a payload object plus an error code and message, with
 * fluent setters that return the same instance for chaining.
 */
package com.quavodor.application.model.data;

import java.io.Serializable;

public class AppData implements Serializable {

	private Object data;
	/**
	 * Starts true; setting either error field turns it false, and nothing sets it back to true.
	 */
	private boolean succeeded = true;
	private int errorCode;
	private String errorMessage;

	public Object getData() {
		return data;
	}

	public AppData setData(Object data) {
		this.data = data;
		return this;
	}

	public boolean isSucceeded() {
		return succeeded;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public AppData setErrorCode(int errorCode) {
		succeeded = false;
		this.errorCode = errorCode;
		return this;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public AppData setErrorMessage(String errorMessage) {
		succeeded = false;
		this.errorMessage = errorMessage;
		return this;
	}

}
