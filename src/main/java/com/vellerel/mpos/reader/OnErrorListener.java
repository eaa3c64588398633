package com.vellerel.mpos.reader;

/**
 * Every listener extending this shares one failure path: an int code plus a message.
 */
public interface OnErrorListener {
	/**
	 * 错误处理
	 * @param errorCode 错误代码
	 * @param msg 错误信息
	 */
	public void onError(int errorCode,String msg);
}
