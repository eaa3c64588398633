/*
 * Checks the static settings that BasicReader shares across every reader: the library version
 * string, the charset that encodes screen and print text, and the log switch. The charset is
 * global, so the test that changes it puts GBK back in a finally block; without that, later tests
 * would encode with UTF-8.
 */
package com.vellerel.mpos.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landicorp.liu.comm.api.BluetoothLog;
import com.vellerel.mpos.reader.BasicReaderListeners.*;
import com.vellerel.mpos.reader.model.MPosPrintLine;
import com.vellerel.mpos.reader.model.MPosPrintTextLine;

import org.junit.Test;

/** The library's version, the charset of screen and print text, logging. */
public class SettingsTest extends ReaderTestBase {

	@Test
	public void theCharsetEncodesScreenAndPrintText() {
		assertEquals("1.1.7", BasicReader.getLibVersion());
		assertEquals("GBK", BasicReader.getCharset());
		// Under GBK 中 is the two bytes D6D0, so FF13 is 4 long and Lc is 0F; under UTF-8 below it
		// is E4B8AD, FF13 grows to 5 and Lc to 10.
		run("FF0500000FFF13040100D6D0FF170100FF16010000", DisplayLinesListener.class,
				l -> reader.displayLines(1, 0, "中", false, 0, l), "onDisplayLinesSucc");
		BasicReader.setCharset("UTF-8");
		try {
			assertEquals("UTF-8", BasicReader.getCharset());
			run("FF05000010FF13050100E4B8ADFF170100FF16010000", DisplayLinesListener.class,
					l -> reader.displayLines(1, 0, "中", false, 0, l), "onDisplayLinesSucc");
			// Print text lines take the same charset and put a two-byte length, 0003, before the
			// encoded text.
			assertTrue(hexOf(new MPosPrintTextLine(MPosPrintLine.AlignPosition.MID, MPosPrintLine.Font.NORMAL, (byte) 0, "中")
					.toByteArray()).endsWith("0003E4B8AD"));
		} finally {
			BasicReader.setCharset("GBK");
		}
	}

	@Test
	public void setShowLogSwitchesTheLinksLogToo() {
		// setShowLog also flips BluetoothLog's static switch, and the test ends with it on again
		// so later tests keep the link's frame log.
		reader.setShowLog(false);
		assertFalse(reader.isShowLog);
		assertFalse(BluetoothLog.isBluetoothLog());
		reader.setShowLog(true);
		assertTrue(BluetoothLog.isBluetoothLog());
	}
}
