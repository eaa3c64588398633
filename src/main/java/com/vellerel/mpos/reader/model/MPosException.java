/*
 * Exception that carries a numeric POS result code alongside the usual message and cause. Each
 * constructor stores the code and looks up its description in MPosResultCode at construction time,
 * so getDescription follows the code while getMessage holds the message given.
 */
package com.vellerel.mpos.reader.model;

/**
 * 此异常对POS机结果码进行封装
 * 
 * <p>
 * 
 * 应用程序可以根据结果码进行相关流程处理.
 * 
 * @see com.vellerel.mpos.reader.model.MPosResultCode
 * 
 */
public class MPosException extends Exception {

	// serialVersionUID
	private static final long serialVersionUID = -2911941436114870685L;

	private int errorCode;

	private String description;

	/**
	 * Passes an empty message, so getMessage returns "" rather than null.
	 */
	public MPosException(int errorCode) {
		super("");
		this.errorCode = errorCode;
		// 加载默认错误描述
		this.description = MPosResultCode.getDescription(this.errorCode);
	}

	public MPosException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
		// 加载默认错误描述
		this.description = MPosResultCode.getDescription(this.errorCode);
	}

	public MPosException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
		// 加载默认错误描述
		this.description = MPosResultCode.getDescription(this.errorCode);
	}

	public MPosException(int errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
		// 加载默认错误描述
		this.description = MPosResultCode.getDescription(this.errorCode);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getDescription() {
		return description;
	}

}
