/*
 * Checks card detection and IC card exchange against scripted replies from ReaderTestBase. Each
 * case sets the reply, makes a BasicReader call, then compares the request sent and the values the
 * success or error callback received.
 */
package com.vellerel.mpos.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vellerel.mpos.reader.BasicReaderListeners.*;

import org.junit.Test;

/** Detecting a card, and talking to an IC card. */
public class CardTest extends ReaderTestBase {

	/**
	 * The expected request for waitingCard with MAGNETIC_IC_CARD, amount 000000000100 and 30; the
	 * amount appears as given and 30 appears as the byte 1E.
	 */
	private static final String WAIT_FOR_ANY_CARD = "FF01010011FF06011E9F0206000000000100FF4E010300";

	/** The reader shows the prompts, then answers with the card type in FF4E. */
	private void cardArrives(String cardType, String... prompts) {
		// Every request gets the same answer: each prompt as a progress message, then FF4E holding
		// the card type, followed by status 90 00.
		answer = (request, link) -> {
			for (String prompt : prompts)
				link.onProgress(hex(prompt));
			link.onReceive(hex(hexOf(tlvs("FF4E", cardType)) + "9000"));
		};
	}

	@Test
	public void cardDetectionReportsPromptsAndTheCardType() {
		run("FF01000000", CheckICCardOnListener.class, l -> reader.checkICCardOn(l), "onCheckICCardOnSucc");

		// Prompts CE01 and CE0A map to two different texts, delivered in the order sent and before
		// the card type.
		cardArrives("02", "CE01", "CE0A");
		Calls calls = new Calls();
		reader.waitingCard(WaitCardType.MAGNETIC_IC_CARD, "000000000100", null, 30, calls.listener(WaitingCardListener.class));
		assertEquals("请刷卡", calls.expect("onProgressMsg")[0]);
		assertEquals("请重刷", calls.expect("onProgressMsg")[0]);
		assertEquals(CardType.IC_CARD, calls.expect("onWaitingCardSucc")[0]);
		assertEquals(WAIT_FOR_ANY_CARD, lastRequest());

		cardArrives("01");
		// The expected yj request is built by the same packer rather than written out, so this
		// step checks that the call sends what the packer makes.
		String yjRequest = packed(() -> reader.mInstructionPacker.packetWaitingCard(WaitCardType.MAGNETIC_CARD, "0001", "0002",
				"000000000100", "Pay", 30));
		assertEquals(CardType.MAGNETIC_CARD, run(yjRequest, WaitingCardListener.class,
				l -> reader.yj_waitingCard(WaitCardType.MAGNETIC_CARD, "0001", "0002", "000000000100", "Pay", 30, l),
				"onWaitingCardSucc")[0]);

		replyWith("9000");
		// 300 needs two bytes, 01 2C, where the 30 used elsewhere fits in the single byte 1E.
		run("FF01020005FF06022C0100", WaitingCardUnplugListener.class, l -> reader.waitingCardUnplug(300, l),
				"onWaitingCardUnplugSucc");
	}

	@Test
	public void waitingCardMapsEachCardTypeAndRejectsOthers() {
		// An unknown prompt code still gives a progress callback, with null text, and detection
		// goes on.
		cardArrives("04", "CE99");
		Calls calls = new Calls();
		reader.waitingCard(WaitCardType.RF_CARD, "000000000100", null, 30, calls.listener(WaitingCardListener.class));
		assertNull(calls.expect("onProgressMsg")[0]);
		assertEquals(CardType.RF_CARD, calls.expect("onWaitingCardSucc")[0]);

		// A type byte outside the known ones and a type two bytes long both fail with code 19.
		cardArrives("08");
		reader.waitingCard(WaitCardType.RF_CARD, "000000000100", null, 30, calls.listener(WaitingCardListener.class));
		calls.expectError(19, "解析终端响应失败");
		cardArrives("0102");
		reader.waitingCard(WaitCardType.RF_CARD, "000000000100", null, 30, calls.listener(WaitingCardListener.class));
		calls.expectError(19, "解析终端响应失败");
	}

	@Test
	public void icCardCommandsCarryTheApduAndItsAnswer() {
		replyTlvs("FF4F", "3B6800");
		assertEquals("3B6800", run("FF02010000", PowerUpICCardListener.class, l -> reader.powerUpICCard((byte) 0, l),
				"onPowerUpICCardSucc")[0]);
		replyTlvs("FF4D", "6F109000");
		// Lc 0A is 10: the two bytes of tag FF4C, its length byte 07, then the seven APDU bytes.
		// The card's answer comes back as raw bytes.
		assertArrayEquals(hex("6F109000"), (byte[]) run("FF0301000AFF4C0700A404000200A100", SendAPDUListener.class,
				l -> reader.sendAPDU((byte) 0, hex("00A404000200A1"), l), "onSendAPDUSucc")[0]);
		replyTlvs("FF4D", "9000");
		assertArrayEquals(hex("9000"), (byte[]) run("FF03030100", SendAPDUListener.class,
				l -> reader.tjAbcEtcSendAPDU((byte) 1, l), "onSendAPDUSucc")[0]);
		replyWith("9000");
		// A bare 90 00 with no data is enough for power-down to succeed.
		run("FF02000000", PowerDownICCardListener.class, l -> reader.powerDownICCard((byte) 0, l), "onPowerDownICCardSucc");
	}
}
