/*
 * Base class for one printer line: subclasses set type, alignment, font, page, an optional dot
 * type and the content bytes, and toByteArray serializes them as a fixed ten-byte header followed
 * by the content. The enums give each choice the byte written into the header.
 */
package com.vellerel.mpos.reader.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * MPosPrintLine是打印的基本行对象。
 * 
 */
public class MPosPrintLine implements Serializable {

	private static final long serialVersionUID = 1L;

	public static enum DataType {

		TEXT((byte) 0x00), QRCODE((byte) 0x01), ELEC_SIGN_CACHE((byte) 0x02);

		private byte value;

		private DataType(byte value) {
			this.value = value;
		}

		public byte toByte() {
			return value;
		}
	}

	public static enum Font {

		/** 正常字体 */
		NORMAL((byte) 0x00), ZOME2X2((byte) 0x01), ZOME3X3((byte) 0x02), ZOME1X1((byte) 0x11), ZOME1X2(
				(byte) 0x12), ZOME1X3((byte) 0x13), ZOME2X1((byte) 0x21), ZOME2X3((byte) 0x23), ZOME3X1(
				(byte) 0x31), ZOME3X2((byte) 0x32);

		private byte value;

		private Font(byte value) {
			this.value = value;
		}

		public byte toByte() {
			return value;
		}

		/**
		 * Each enum constant is a single shared instance, so this changes the byte for that font
		 * in every line that uses it, for the rest of the process.
		 */
		public void setByte(byte value) {
			this.value = value;
		}
	}

	public static enum AlignPosition {

		MID((byte) 0x00), LEFT((byte) 0x01), RIGHT((byte) 0x02);

		private byte value;

		private AlignPosition(byte value) {
			this.value = value;
		}

		public byte toByte() {
			return value;
		}
	}

	/** 数据类型 */
	protected DataType type;
	/** 排版位置 */
	protected AlignPosition alignPos;
	/** 字体选择 */
	protected Font font;
	/** 字符点阵选择 */
	protected DotType dotType;

	/** 页 (0-4) */
	protected byte page;
	/** 打印内容 */
	protected byte[] content;

	protected MPosPrintLine() {
	}

	public static enum DotType {
		/** 点阵 16*16 */
		PRINTDOT_16X16((byte) 0x11),
		/** 点阵 24*16 */
		PRINTDOT_24X16((byte) 0x21),
		/** 点阵 24*24 */
		PRINTDOT_24X24((byte) 0x22),
		/** 点阵 32*24 */
		PRINTDOT_32X24((byte) 0x32);

		private byte value;

		private DotType(byte value) {
			this.value = value;
		}

		public byte toByte() {
			return value;
		}
	}

	/**
	 * Header layout: 1B 06, page, type, align, font, line spacing 05, dot type, then two length
	 * bytes. Type, alignPos, font and content must be non-null, or this throws
	 * NullPointerException.
	 */
	public byte[] toByteArray() {
		ByteArrayOutputStream printDataOps = new ByteArrayOutputStream();

		// 行头 ESC 0x06
		printDataOps.write(0x1B);
		printDataOps.write(0x06);
		printDataOps.write(page);
		printDataOps.write(type.toByte());

		printDataOps.write(alignPos.toByte());
		printDataOps.write(font.toByte());

		// 行距
		printDataOps.write(0x05);

		// 点阵选择，未指定时写0
		if (this.dotType != null) {
			printDataOps.write(dotType.toByte());
		} else {
			printDataOps.write(0);
		}
		// 内容长度，高字节在前
		printDataOps.write((byte) (content.length / 256));
		printDataOps.write((byte) (content.length % 256));

		try {
			printDataOps.write(content);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return printDataOps.toByteArray();
	}

}
