/*
 * Holds the inputs for starting a qPBOC trade on the reader and packs them into BER-TLV items
 * through toTLVs, the single method MPosPackTLVInterface asks for. Callers set any subset of
 * fields through the setters. Each field left null is skipped when packing, so one object can
 * describe trades with or without the other amount, card number or online flag. Nothing is checked
 * or formatted here: strings go to StringUtil.hexStringToBytes exactly as they were set.
 */
package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;
import com.vellerel.mpos.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MPosQPBOCStartTradeParameter implements MPosPackTLVInterface {
    
    private Byte tradeType;
    private String tradeAmount;
    private String otherAmount;
    private String date;
    private String time;
    
    public Byte getTradeType() {
        return tradeType;
    }
    public void setTradeType(Byte tradeType) {
        this.tradeType = tradeType;
    }
    public String getTradeAmount() {
        return tradeAmount;
    }
    public void setTradeAmount(String tradeAmount) {
        this.tradeAmount = tradeAmount;
    }
    public String getOtherAmount() {
        return otherAmount;
    }
    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    
    @Override
    public List<BERTLV> toTLVs() throws Exception {
        List<BERTLV> bertlvs = new ArrayList<BERTLV>();
        if(getUserData() != null) {
            BERTLV userDataTLV = new BERTLV("DF03", getUserData());
            bertlvs.add(userDataTLV);
        }
        
        // In common EMV usage 9C is the transaction type, 9F02 and 9F03 the authorised and other
        // amounts, 9A the date and 9F21 the time.
        if (getTradeType() != null) {
            BERTLV forciOnlineTLV = new BERTLV("9C", new byte[] { getTradeType().byteValue() });
            bertlvs.add(forciOnlineTLV);
        }
        if (getTradeAmount() != null) {
            // The amount string is passed on as given and is not reformatted.
            String formatAmount = getTradeAmount();
            BERTLV authorizedAmountTLV = new BERTLV("9F02", StringUtil.hexStringToBytes(formatAmount));
            bertlvs.add(authorizedAmountTLV);
        }
        if (getOtherAmount() != null) {
            String formatAmount = getOtherAmount();
            BERTLV otherAmountTLV = new BERTLV("9F03", StringUtil.hexStringToBytes(formatAmount));
            bertlvs.add(otherAmountTLV);
        }
        if (getDate() != null) {
            BERTLV dateTLV = new BERTLV("9A", StringUtil.hexStringToBytes(getDate()));
            bertlvs.add(dateTLV);
        }
        if (getTime() != null) {
            BERTLV timeTLV = new BERTLV("9F21", StringUtil.hexStringToBytes(getTime()));
            bertlvs.add(timeTLV);
        }
        if(getPan() != null) {
            BERTLV panTLV = new BERTLV("FF03", StringUtil.hexStringToBytes(getPan()));
            bertlvs.add(panTLV);
        }
        if(getOnlineFlag() != null) {
            BERTLV OnlineFlagTLV = new BERTLV("FF49", new byte[]{getOnlineFlag().byteValue()});
            bertlvs.add(OnlineFlagTLV);
        }
        return bertlvs;
    }
    /**
     * These raw bytes are sent unchanged as the DF03 value.
     */
    private byte[] userData;

    public byte[] getUserData() {
        return userData;
    }
    public void setUserData(byte[] userData) {
        this.userData = userData;
    }

    private String pan;

    public String getPan() {
        return pan;
    }
    public void setPan(String pan) {
        this.pan = pan;
    }
    private Byte onlineFlag;

    public Byte getOnlineFlag() {
        return onlineFlag;
    }
    public void setOnlineFlag(Byte onlineFlag) {
        this.onlineFlag = onlineFlag;
    }
    
    
}
