package com.vellerel.mpos.reader.model;

/**
 * 电子签名对象。以行为单位
 * 
 */
public class MPosPrintElecSignCache extends MPosPrintLine {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param  position
	 *             {@link MPosPrintLine#alignPos MPosPrintLine.alignPos}
	 * @param  page
	 *             页 (0-4)
	 * @param  content
	 *             电子签名数据
	 * @throws IllegalArgumentException
	 * 
	 */
	public MPosPrintElecSignCache(AlignPosition position, byte page, byte[] content) {
		// Same page range as the other line types: 0 to 4.
		if (page < 0 || page > 4) {
			throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
		}
		
		this.type = DataType.ELEC_SIGN_CACHE;
		this.alignPos = position;
		this.font = Font.NORMAL;
		this.page = page;
		// Stored by reference without a null or length check. The length is written into two bytes
		// by toByteArray.
		this.content = content;
	}
}
