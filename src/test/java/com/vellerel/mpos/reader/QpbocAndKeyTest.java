/*
 * Covers the contactless QPBOC trade and its outcomes, the offline flow records, key loading and
 * queries, and terminal authentication. Replies are scripted TLVs or raw bytes ending in 9000, and
 * the asserts show which tag feeds which listener argument. The outcome test records several
 * commands on one Calls object, so each trade must produce exactly the callbacks it checks, in
 * order.
 */
package com.vellerel.mpos.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vellerel.mpos.reader.BasicReaderListeners.*;
import com.vellerel.mpos.reader.model.LoadKeyParameter;
import com.vellerel.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.vellerel.mpos.reader.model.MPosQpbocReadFlowResult;

import org.junit.Test;

/** Contactless QPBOC trades and offline flows, keys, terminal authentication. */
public class QpbocAndKeyTest extends ReaderTestBase {

	/**
	 * Built fresh each time with only the amount set.
	 */
	private MPosQPBOCStartTradeParameter trade() {
		MPosQPBOCStartTradeParameter trade = new MPosQPBOCStartTradeParameter();
		trade.setTradeAmount("000000000100");
		return trade;
	}

	@Test
	public void qpbocTradeAndOfflineFlows() {
		MPosQPBOCStartTradeParameter trade = trade();
		// FF71 00 is expected to mean OFFLINE_APPROVE; the other values come back in argument
		// order as FF56 and then the ASCII of FF03, 57, 5F34 and 5F24.
		replyTlvs("FF71", "00", "FF56", "9F2608", "FF03", ascii("6222020000000001"), "57", ascii("6222D2612"),
				"5F34", ascii("01"), "5F24", ascii("2612"));
		Object[] started = run(packed(() -> reader.mInstructionPacker.packetQpbocStart(trade)), QpbocStartListener.class,
				l -> reader.qpbocStartTrade(trade, l), "onQpbocStartSucc");
		assertEquals(QpbocStartTrade.OFFLINE_APPROVE, started[0]);
		assertEquals("9F2608", started[1]);
		assertEquals("6222020000000001", started[2]);
		assertEquals("6222D2612", started[3]);
		assertEquals("01", started[4]);
		assertEquals("2612", started[5]);
		// With this reply the seventh argument is an empty string.
		assertEquals("", started[6]);

		// FF74 nests three TLVs built with tlvs, and the date, time and currency are read from
		// inside it; 9F02 and 5F24 are sent as hex while FF03 and 5F34 are ASCII, yet every getter
		// returns a string.
		replyTlvs("FF74", hexOf(tlvs("9A", "261216", "9F21", "093000", "5F2A", "0156")), "FF03", ascii("6222020000000001"),
				"9F02", "000000000100", "5F24", "261231", "5F34", ascii("01"), "DF03", "AA");
		// Reading a flow sends command byte 33 with the record index; count, delete and delete-all
		// below use 35, 34 and 36.
		MPosQpbocReadFlowResult flow = (MPosQpbocReadFlowResult) run(packed(() -> reader.mInstructionPacker.packetOfflineFlow((byte) 33, 1)),
				ReadOfflineFlowListener.class, l -> reader.readAOfflineFlow(1, l), "onReadOfflineFlowSucc")[0];
		assertEquals("261216", flow.getPostDate());
		assertEquals("093000", flow.getPostTime());
		assertEquals("0156", flow.getMoneyCode());
		assertEquals("6222020000000001", flow.getPan());
		assertEquals("000000000100", flow.getAmount());
		assertEquals("261231", flow.getCardExpireDate());
		assertEquals("01", flow.getPanSerial());
		assertArrayEquals(hex("AA"), flow.getUserData());

		// The two bytes 00 12 give 12, not 18, so the count is read from the hex digits as a
		// decimal number.
		replyTlvs("FF77", "0012");
		assertEquals(12, run(packed(() -> reader.mInstructionPacker.packetOfflineFlow((byte) 35, 0)),
				GetOfflineFlowNumListener.class, l -> reader.getOfflineFlowNum(l), "onGetOfflineFlowNum")[0]);
		replyWith("9000");
		run(packed(() -> reader.mInstructionPacker.packetOfflineFlow((byte) 34, 1)), DeleteOfflineFlowListener.class,
				l -> reader.deleteAOfflineFlow(1, l), "onDeleteOfflineFlow");
		run(packed(() -> reader.mInstructionPacker.packetOfflineFlow((byte) 36, 0)), DeleteAllOfflineFlowListener.class,
				l -> reader.deleteAllOffilineFlow(l), "onDeleteAllOfflineFlow");
	}

	@Test
	public void qpbocOutcomesMapFromFF71() {
		// Each code lines up by index with the outcome below it.
		String[] codes = { "01", "02", "FD", "FF" };
		QpbocStartTrade[] outcomes = { QpbocStartTrade.OFFLINE_REFUSE, QpbocStartTrade.TURN_ONLINE,
				QpbocStartTrade.TURN_PAYOFF, QpbocStartTrade.FAILURE };
		Calls calls = new Calls();
		for (int i = 0; i < codes.length; i++) {
			replyTlvs("FF71", codes[i]);
			reader.qpbocStartTrade(trade(), calls.listener(QpbocStartListener.class));
			assertEquals(outcomes[i], calls.expect("onQpbocStartSucc")[0]);
		}
		// An unknown outcome is code 19, and the listener still hears FAILURE.
		replyTlvs("FF71", "07");
		reader.qpbocStartTrade(trade(), calls.listener(QpbocStartListener.class));
		calls.expectError(19, "解析终端响应失败");
		// The error arrives first and FAILURE after it, so the expectations must stay in this
		// order.
		assertEquals(QpbocStartTrade.FAILURE, calls.expect("onQpbocStartSucc")[0]);
		// A reply with no FF71 is expected to end in code 19.
		replyTlvs("FF03", "00");
		reader.qpbocStartTrade(trade(), calls.listener(QpbocStartListener.class));
		calls.expectError(19, "解析终端响应失败");
	}

	@Test
	public void keysAreLoadedAndQueried() {
		LoadKeyParameter key = new LoadKeyParameter();
		key.setMasterKeyIndex((byte) 1);
		key.setKeyID((byte) 2);
		key.setKey(hex("00112233445566778899AABBCCDDEEFF"));
		run(packed(() -> reader.mInstructionPacker.packetLoadTrackKeyCmd(key)), LoadTrackKeyListener.class,
				l -> reader.loadTrackKey(key, l), "onLoadTrackKeySucc");
		Calls calls = new Calls();
		// A parameter with nothing set is expected to end in code 4095.
		reader.loadTrackKey(new LoadKeyParameter(), calls.listener(LoadTrackKeyListener.class));
		calls.expectError(4095, "其他错误");
		run(packed(() -> reader.mInstructionPacker.packetLoadPinKeyCmd(key)), LoadPinKeyListener.class,
				l -> reader.loadPinKey(key, l), "onLoadPinKeySucc");
		run(packed(() -> reader.mInstructionPacker.packetLoadMacKeyCmd(key)), LoadMacKeyListener.class,
				l -> reader.loadMacKey(key, l), "onLoadMacKeySucc");
		run(packed(() -> reader.mInstructionPacker.packetLoadSessionKeyCmd(key)), LoadSessionKeyListener.class,
				l -> reader.loadSessionKey(key, l), "onLoadSessionKeySucc");
		// loadMasterKey gets an FF79 reply; later key commands need a bare 9000 again.
		replyTlvs("FF79", "01");
		run(packed(() -> reader.mInstructionPacker.packetLoadMasterKeyCMD((byte) 1, hex("0011"))), LoadMasterKeyListener.class,
				l -> reader.loadMasterKey((byte) 1, hex("0011"), l), "onLoadMasterKeySucc");
		replyWith("9000");
		run(packed(() -> reader.mInstructionPacker.packetUpdateMasterKeyCMD(hex("0011"))), UpdateMasterKeyListener.class,
				l -> reader.updateMasterKey(hex("0011"), l), "onUpdateMasterKeySucc");
		run(packed(() -> reader.mInstructionPacker.packetUpdateMasterKey128CMD((byte) 1, "00112233", "AABB")),
				UpdateMasterKeyListener.class, l -> reader.updateMasterKey128((byte) 1, "00112233", "AABB", l),
				"onUpdateMasterKeySucc");
		replyTlvs("FF78", "AB12");
		// The key pair's FF78 value is expected back as an upper-case hex string.
		assertEquals("AB12", run(packed(() -> reader.mInstructionPacker.packetCreateKeyPairCMD()), CreateKeyPairListtener.class,
				l -> reader.createKeyPair(l), "onCreateKeyPairListtener")[0]);

		// The leading byte 01 is expected to mean a master key exists, and that byte is also given
		// as the second argument.
		replyWith("019000");
		Object[] info = run("FF8B000000", QuerryKeyInfoListener.class, l -> reader.querryKeyInfo(l), "onQuerryKeyInfoSucc");
		assertEquals(QuerryMasterKeyResult.HAS_MATERKEY, info[0]);
		assertEquals(Byte.valueOf((byte) 1), info[1]);
	}

	@Test
	public void keyInfoTellsWhetherThereIsAMasterKey() {
		Calls calls = new Calls();
		// A leading FF is expected to mean there is no master key, with null as the second
		// argument.
		replyWith("FF9000");
		reader.querryKeyInfo(calls.listener(QuerryKeyInfoListener.class));
		Object[] none = calls.expect("onQuerryKeyInfoSucc");
		assertEquals(QuerryMasterKeyResult.NO_MASTERKEY, none[0]);
		assertNull(none[1]);
		// A reply with no data before 9000 cannot be read and gives code 19.
		replyWith("9000");
		reader.querryKeyInfo(calls.listener(QuerryKeyInfoListener.class));
		calls.expectError(19, "解析终端响应失败");
	}

	@Test
	public void terminalAuthenticationPassesTheDataThrough() {
		// The bytes before 9000 are expected to be passed through unchanged.
		replyWith("0A0B9000");
		assertArrayEquals(hex("0A0B"), (byte[]) run("FF8B010000", AcquireTerminalAuthenDataListener.class,
				l -> reader.acquireTerminalAuthenticationData(l), "onAcquireTerminalAuthenDataSucc")[0]);
		replyWith("9000");
		run(packed(() -> reader.mInstructionPacker.packetDispatchServerAuthenticationDataCMD(hex("0C0D"))),
				DispatchServerAuthenDataListener.class, l -> reader.dispatchServerAuthenticationData(hex("0C0D"), l),
				"onDispatchServerAuthenDataSucc");
		replyWith("0E9000");
		assertArrayEquals(hex("0E"), (byte[]) run("FF8B030000", AcquireKeyLoadRequestDataListener.class,
				l -> reader.acquireKeyLoadRequestData(l), "onAcquireKeyLoadRequestDataSucc")[0]);
	}
}
