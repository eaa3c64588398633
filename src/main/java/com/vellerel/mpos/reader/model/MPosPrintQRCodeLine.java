/*
 * Builds a QR code print line: the page must be 0 to 4 and the QR bytes at most 1000 long. The
 * font is fixed to NORMAL and no dot type is set, so the header carries 0 there.
 */
package com.vellerel.mpos.reader.model;

/**
 * 打印二维码
 * 
 */
public class MPosPrintQRCodeLine extends MPosPrintLine {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param  position
	 *             {@link MPosPrintLine#alignPos MPosPrintLine.alignPos}
	 * @param  page
	 *             页 (0-4)
	 * @param  qRCode
	 *             该数组最大长度1000
	 * @throws IllegalArgumentException
	 */
	public MPosPrintQRCodeLine(AlignPosition position, byte page, byte[] qRCode) {
		if (page < 0 || page > 4) {
			throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
		}
		// A null array becomes empty, which gives length bytes 00 00.
		if (qRCode == null) {
			qRCode = new byte[0];
		}
		if (qRCode.length > 1000) {
			throw new IllegalArgumentException("qRCode too long! Supports up to 1000 characters");
		}
		this.type = DataType.QRCODE;
		this.alignPos = position;
		this.font = Font.NORMAL;
		this.page = page;
		this.content = qRCode;
	}
}
