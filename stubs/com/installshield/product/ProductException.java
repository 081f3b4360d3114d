package com.installshield.product;

/**
 * Stand-in for the ISMP host: the failure of a product action, with an error code and data.
 */
public class ProductException extends Exception {

	private final int errorCode;
	private final Object data;

	public ProductException(int errorCode, String message) {
		this(errorCode, message, null);
	}

	public ProductException(int errorCode, String message, Object data) {
		super(message);
		this.errorCode = errorCode;
		this.data = data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public Object getData() {
		return data;
	}
}
