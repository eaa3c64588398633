/*
 * Plain holder filled field by field through its setters; nothing is parsed or checked, so a field
 * that is never set stays null.
 */
package com.vellerel.mpos.reader.model;

/**
 * Track data of a swiped card: the tracks as hex, the card's expiry and the reader's random value.
 */
public class MposTrackData {

	/**
	 * Spelled cardExpireData here and in its accessors, unlike cardExpireDate in
	 * MPosQpbocReadFlowResult.
	 */
	private String cardExpireData;
	/**
	 * Each track is kept as the text it was set with; a track that is absent is simply left null.
	 */
	private String track1;
	private String track2;
	private String track3;
	private String trackRandom;

	public String getCardExpireData() {
		return cardExpireData;
	}

	public void setCardExpireData(String cardExpireData) {
		this.cardExpireData = cardExpireData;
	}

	public String getTrack1() {
		return track1;
	}

	public void setTrack1(String track1) {
		this.track1 = track1;
	}

	public String getTrack2() {
		return track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public String getTrack3() {
		return track3;
	}

	public void setTrack3(String track3) {
		this.track3 = track3;
	}

	public String getTrackRandom() {
		return trackRandom;
	}

	public void setTrackRandom(String trackRandom) {
		this.trackRandom = trackRandom;
	}
}
