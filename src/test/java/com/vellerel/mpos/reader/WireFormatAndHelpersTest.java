/*
 * Pins the byte layouts that the reader commands rest on, using the model and util classes
 * directly with no reader or link. Requests go through BasicRequestPacket with a fixed header FF
 * 81 02 03 and Le 00, so only the data part varies; replies go through BasicResponsePacket and
 * TLVs through TlvUtils and BERTLV.
 */
package com.vellerel.mpos.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.vellerel.mpos.reader.model.BasicRequestPacket;
import com.vellerel.mpos.reader.model.BasicResponsePacket;
import com.vellerel.mpos.reader.model.UserData;
import com.vellerel.mpos.util.BERTLV;
import com.vellerel.mpos.util.ByteUtils;
import com.vellerel.mpos.util.ClassUtil;
import com.vellerel.mpos.util.TlvUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Hashtable;

/** The wire format the commands rest on, and the public TLV and class helpers. */
public class WireFormatAndHelpersTest {

	private static String hexOf(byte[] bytes) {
		return ByteUtils.byteArray2HexString(bytes);
	}

	private static String request(byte[] data) throws Exception {
		BasicRequestPacket packet = new BasicRequestPacket();
		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x81);
		packet.setP1((byte) 0x02);
		packet.setP2((byte) 0x03);
		packet.setData(data);
		packet.setLe((byte) 0x00);
		return hexOf(packet.toBytes());
	}

	@Test
	public void aCommandApduCarriesLcOnlyWithData() throws Exception {
		// Without data there is no Lc byte: the header, then Le.
		assertEquals("FF81020300", request(null));
		assertEquals("FF8102030301020300", request(new byte[] { 1, 2, 3 }));
		String longRequest = request(new byte[300]);
		// 300 bytes do not fit one length byte, so Lc becomes 00 then 012C, and the packet is 4
		// header, 3 Lc, 300 data and 1 Le bytes; 255 still fits one byte, FF.
		assertEquals("FF81020300012C", longRequest.substring(0, 14));
		assertEquals(4 + 3 + 300 + 1, longRequest.length() / 2);
		assertEquals("FF810203FF", request(new byte[255]).substring(0, 10));
	}

	@Test
	public void aResponseEndsWithItsStatusWord() {
		BasicResponsePacket reply = new BasicResponsePacket();
		// The last two bytes are SW1 and SW2; everything before them is the data.
		reply.fromBytes(ByteUtils.hexString2ByteArray("01029000"));
		assertEquals("0102", hexOf(reply.getData()));
		assertEquals((byte) 0x90, reply.getSw1());
		assertEquals(0, reply.getSw2());
		assertEquals("01029000", hexOf(reply.toBytes()));
		// A reply of only a status word leaves the data null, not an empty array.
		reply.fromBytes(ByteUtils.hexString2ByteArray("6A82"));
		assertNull(reply.getData());
		assertEquals((byte) 0x6A, reply.getSw1());
	}

	@Test
	public void tlvsWithLongLengthsAndTwoByteTagsRoundTrip() {
		byte[] longValue = new byte[272];
		byte[] encoded = TlvUtils.makeTlvHex(Arrays.asList(new BERTLV("9F02", ByteUtils.hexString2ByteArray("000000000100")),
				new BERTLV("FF12", longValue), new BERTLV("57", new byte[200])));
		// 9F02 is a two-byte tag with the one-byte length 06; 272 is 0x0110 and takes the 82 form,
		// two length bytes after the 82.
		assertEquals("9F0206000000000100FF12820110", hexOf(encoded).substring(0, 28));
		// 57 starts after the 9-byte 9F02 TLV, the 5-byte FF12 header and its 272 value bytes; 200
		// is over 127, so its length is 81 C8.
		assertEquals("5781C8", hexOf(encoded).substring(2 * (9 + 5 + 272), 2 * (9 + 5 + 272) + 6));
		Hashtable<String, BERTLV> parsed = TlvUtils.parseTLV(encoded);
		assertEquals(3, parsed.size());
		assertEquals(272, parsed.get("FF12").getLength());
		assertEquals(200, parsed.get("57").getValueBytes().length);
		// A truncated TLV ends parsing; what came before it is kept.
		Hashtable<String, BERTLV> cut = TlvUtils.parseTLV(Arrays.copyOf(encoded, 20));
		assertEquals("[9F02]", cut.keySet().toString());
		assertArrayEquals(new byte[] { (byte) 0x82, 0x01, 0x10 }, TlvUtils.makeLength(272));
		// A tag that is not hex is refused when the BERTLV is built.
		assertThrows(IllegalArgumentException.class, () -> new BERTLV("9G", new byte[0]));
	}

	@Test
	public void classUtilSetsAndGetsThroughAccessors() throws Exception {
		UserData data = new UserData();
		ClassUtil.setValue(data, "traceNo", "000123", String.class);
		assertEquals("000123", ClassUtil.getValue(data, "traceNo"));
	}
}
