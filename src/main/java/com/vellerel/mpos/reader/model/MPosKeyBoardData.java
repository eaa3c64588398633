/*
 * Holds four flags that describe a keyboard event: a timeout, a cancel on the display, a confirm
 * after input and a cancel during input. The fields are public, so they can be read or written
 * directly as well as through the accessors.
 */
package com.vellerel.mpos.reader.model;

public class MPosKeyBoardData {

	public boolean isTimeOut;//kb_evt -> inputTimeout

	public boolean cancle;//kb_evt -> 显示界面的取消标志(按键码 0x1B)

	public boolean inputConfirm;//kb_evt -> 输入后确认

	public boolean inputCancle;//kb_evt -> 按键码 0x1B
	
	public boolean isTimeOut() {
		return isTimeOut;
	}

	public void setTimeOut(boolean isTimeOut) {
		this.isTimeOut = isTimeOut;
	}

	public boolean isCancle() {
		return cancle;
	}

	public void setCancle(boolean cancle) {
		this.cancle = cancle;
	}

	public boolean isInputConfirm() {
		return inputConfirm;
	}

	public void setInputConfirm(boolean inputConfirm) {
		this.inputConfirm = inputConfirm;
	}

	public boolean isInputCancle() {
		return inputCancle;
	}

	public void setInputCancle(boolean inputCancle) {
		this.inputCancle = inputCancle;
	}

}
