/*
 * Builds a text print line by encoding the string with the charset name from
 * BasicReader.getCharset and storing the bytes as content. Both constructors check the page range
 * 0 to 4, turn null text into "" and reject encoded content over 1000 bytes; the second also sets
 * the dot type.
 */
package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.BasicReader;

import java.io.UnsupportedEncodingException;

/**
 * 以文本行为打印单元
 * 
 */
public class MPosPrintTextLine extends MPosPrintLine {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param  position
	 *             {@link MPosPrintLine#alignPos MPosPrintLine.alignPos}
	 * @param  font
	 *             {@link MPosPrintLine#font MPosPrintLine.font}
	 * @param  page
	 *             页 (0-4)
	 * @param  content
	 *             该字符行的最大长度1000
	 *             *注意 : content的编码方式使用 {@link BasicReader#setCharset BasicReader.setCharset} 指定.
	 */
	public MPosPrintTextLine(AlignPosition position, Font font, byte page, String content) {
		if (page < 0 || page > 4) {
			throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
		}
		if (content == null) {
			content = "";
		}

		this.type = DataType.TEXT;

		this.alignPos = position;

		this.font = font;
		this.page = page;

		try {
			this.content = content.getBytes(BasicReader.getCharset());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The limit counts encoded bytes, not characters, so in a charset with two bytes per
		// character, 600 characters give 1200 bytes and are rejected.
		if (this.content.length > 1000) {
			throw new IllegalArgumentException("Content too long! Length Scope: 0 ~ 1000");
		}
	}

	public MPosPrintTextLine(AlignPosition position, Font font, byte page, DotType doType, String content) {
		if (page < 0 || page > 4) {
			throw new IllegalArgumentException("Wrong Page, Page Scope : 0 ~ 4");
		}
		if (content == null) {
			content = "";
		}

		this.type = DataType.TEXT;

		this.alignPos = position;
		this.font = font;
		this.page = page;
		// Null is allowed here; toByteArray then writes 0 as the dot type.
		this.dotType = doType;
		try {
			this.content = content.getBytes(BasicReader.getCharset());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (this.content.length > 1000) {
			throw new IllegalArgumentException("Content too long! Length Scope: 0 ~ 1000");
		}
	}
}
