/*
 * Carries the outcome of EMV application selection on the reader: a SelectApplication status and,
 * when present, candidate AIDs and card data strings. Every field starts as null and is filled
 * only through its setter. The object does no checking of its own.
 */
package com.vellerel.mpos.reader.model;

import java.util.List;

public class MPosSelectApplicationResult {
    
    
    /**
     * There are four outcomes, and result stays null until setResult is called, so callers of
     * getResult must also handle null.
     */
    public static enum SelectApplication {
        SELECT_COMPLETE, SELECT_MANUAL, IC_CARD_FALLBACK,IC_CARD_DATA_ERROR;
    }
    
    private SelectApplication result = null;

    public SelectApplication getResult() {
        return result;
    }
    public void setResult(SelectApplication result) {
        this.result = result;
    }
    
    /**
     * The setter keeps the caller's list reference rather than a copy, so later changes to that
     * list show up through getAids.
     */
    private List<MPosCandidateAID> aids = null;
    public List<MPosCandidateAID> getAids() {
        return aids;
    }

    public void setAids(List<MPosCandidateAID> aids) {
        this.aids = aids;
    }
    private String pan;

    public String getPan() {
        return pan;
    }
    public void setPan(String pan) {
        this.pan = pan;
    }
    /**
     * Card details are stored as plain strings exactly as set, with no format or length enforced
     * here.
     */
    private String track2;

    public String getTrack2() {
        return track2;
    }
    public void setTrack2(String track2) {
        this.track2 = track2;
    }
    private String expireDate;

    public String getExpireDate() {
        return expireDate;
    }
    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
    private String panSerial;

    public String getPanSerial() {
        return panSerial;
    }
    public void setPanSerial(String panSerial) {
        this.panSerial = panSerial;
    }
    private String cardHolderName;

    public String getCardHolderName() {
        return cardHolderName;
    }
    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }
    private String tracke2Cipher;

    public String getTracke2Cipher() {
        return tracke2Cipher;
    }
    public void setTracke2Cipher(String tracke2Cipher) {
        this.tracke2Cipher = tracke2Cipher;
    }
    
    
    private String randomCode;
    
    public String getRandomCode() {
        return randomCode;
    }
    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

 
    
}
