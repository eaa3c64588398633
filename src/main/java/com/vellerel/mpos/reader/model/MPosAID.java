package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition for model MPosAID, add application function to reader
 *
 */

public class MPosAID implements MPosPackTLVInterface{
    /**
     * Every field is optional and starts null. A null field is omitted from the packed output,
     * except aidType, which always produces a TLV.
     */
    private byte[] aidVersion;
    private Byte aidType = null; // Who does type AID belong to
    private byte[] aid = null; // AID
    private Byte asi = null; //Application selection indicator(Whether they are partially selected)
    private byte[] appVer = null; // Application version number
    private byte[] TACDefault = null; // Terminal Default Behavior
    private byte[] TACOnline = null; // Terminal Online Behavior
    private byte[] TACDenial = null; // Terminal Denial Behavior
    private byte[] floorLmt = null; // Bottom limit
    private byte[] randomLmt = null; // Threshold value for random selection
    private Byte randomPerMax = null; // Max target percentage
    private Byte randomPer = null; // Target percentage
    private byte[] DDOL = null; //  Default DDOL

    /**
     * Getting method for the field aidVersion
     *
     * @return  byte[]
     *
     */
    public byte[] getAidVersion() {
        return aidVersion;
    }

    /**
     * Setting method for the field aidVersion
     *
     * @param aidVersion  byte[]  the field value
     * @return
     *
     */
    public void setAidVersion(byte[] aidVersion) {
        this.aidVersion = aidVersion;
    }

    /**
     * Getting method for the field aidType
     *
     * @return  Byte
     *
     */
    public Byte getAidType() {
        return aidType;
    }

    /**
     * Setting method for the field aidType
     *
     * @param aidType  Byte  the field value
     * @return
     *
     */
    public void setAidType(Byte aidType) {
        this.aidType = aidType;
    }

    /**
     * Getting method for the field aid
     *
     * @return  byte[]
     *
     */
    public byte[] getAid() {
        return aid;
    }

    /**
     * Setting method for the field aid
     *
     * @param aid  byte[]  the field value
     * @return
     *
     */
    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    /**
     * Getting method for the field Asi
     *
     * @return  Byte
     *
     */
    public Byte getAsi() {
        return asi;
    }

    /**
     * Setting method for the field Asi
     *
     * @param asi  Byte the field value
     * @return
     *
     */
    public void setAsi(Byte asi) {
        this.asi = asi;
    }

    /**
     * Getting method for the field appVer
     *
     * @return  byte[]
     *
     */
    public byte[] getAppVer() {
        return appVer;
    }

    /**
     * Setting method for the field appVer
     *
     * @param appVer  byte[]  the field value
     * @return
     *
     */
    public void setAppVer(byte[] appVer) {
        this.appVer = appVer;
    }

    /**
     * Getting method for the field TACDefault
     *
     * @return  byte[]
     *
     */
    public byte[] getTACDefault() {
        return TACDefault;
    }

    /**
     * Setting method for the field TACDefault
     *
     * @param TACDefault  byte[]  the field value
     * @return
     *
     */
    public void setTACDefault(byte[] TACDefault) {
        this.TACDefault = TACDefault;
    }

    /**
     * Getting method for the field TACOnline
     *
     * @return  byte[]
     *
     */
    public byte[] getTACOnline() {
        return TACOnline;
    }

    /**
     * Setting method for the field TACOnline
     *
     * @param tACOnline  byte[]  the field value
     * @return
     *
     */
    public void setTACOnline(byte[] tACOnline) {
        TACOnline = tACOnline;
    }

    /**
     * Getting method for the field TACDenial
     *
     * @return  byte[]
     *
     */
    public byte[] getTACDenial() {
        return TACDenial;
    }

    /**
     * Setting method for the field TACDenial
     *
     * @param tACDenial  byte[]  the field value
     * @return
     *
     */
    public void setTACDenial(byte[] tACDenial) {
        TACDenial = tACDenial;
    }

    /**
     * Getting method for the field floorLmt
     *
     * @return  byte[]
     *
     */
    public byte[] getFloorLmt() {
        return floorLmt;
    }

    /**
     * Setting method for the field floorLmt
     *
     * @param floorLmt  byte[]  the field value
     * @return
     *
     */

    public void setFloorLmt(byte[] floorLmt) {
        this.floorLmt = floorLmt;
    }

    /**
     * Getting method for the field randomLmt
     *
     * @return  byte[]
     *
     */
    public byte[] getRandomLmt() {
        return randomLmt;
    }

    /**
     * Setting method for the field randomLmt
     *
     * @param randomLmt  byte[]  the field value
     * @return
     *
     */
    public void setRandomLmt(byte[] randomLmt) {
        this.randomLmt = randomLmt;
    }

    /**
     * Getting method for the field randomPerMax
     *
     * @return  Byte
     *
     */
    public Byte getRandomPerMax() {
        return randomPerMax;
    }

    /**
     * Setting method for the field randomPerMax
     *
     * @param randomPerMax  Byte  the field value
     * @return
     *
     */
    public void setRandomPerMax(Byte randomPerMax) {
        this.randomPerMax = randomPerMax;
    }

    /**
     * Getting method for the field randomPer
     *
     * @return  Byte
     *
     */
    public Byte getRandomPer() {
        return randomPer;
    }

    /**
     * Setting method for the field randomPer
     *
     * @param randomPer  Byte  the field value
     * @return
     *
     */
    public void setRandomPer(Byte randomPer) {
        this.randomPer = randomPer;
    }

    /**
     * Getting method for the field DDOL
     *
     * @return  byte[]
     *
     */
    public byte[] getDDOL() {
        return DDOL;
    }

    /**
     * Setting method for the field DDOL
     *
     * @param dDOL  byte[]  the field value
     * @return
     *
     */
    public void setDDOL(byte[] dDOL) {
        DDOL = dDOL;
    }


    /**
     *  MPosAID implementation of the corresponding packaging function
     *
     * package application details into TLV form
     *
     * @return    List <BERTLV>
     * @throws     Exception
     */

    @Override
    public List<BERTLV> toTLVs() throws Exception {
        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        // The FF5C type TLV is always the first entry in the list, whether aidType was set or not.
        if (null != getAidType()) {
            //AID application type
            BERTLV aidTypeTLV = new BERTLV("FF5C", new byte[]{getAidType()});
            bertlvs.add(aidTypeTLV);
        } else {
            // If no type is set, 0x02 is sent, so an AID packed without an explicit type is
            // registered as contactless.
            BERTLV aidTypeTLV = new BERTLV("FF5C", new byte[]{0x02});//aid 的应用分类 0x01contact 0x02Contactless
            bertlvs.add(aidTypeTLV);
        }

        // Application version data follows the type. Only these two entries come before the AID
        // tag itself.
        if (null != getAidVersion()) {
            //AID application version number
            BERTLV aidVersionTLV = new BERTLV("FF69", getAidVersion());
            bertlvs.add(aidVersionTLV);
        }

        if (null != getAid()) {
            // 9F06, 9F09 and 9F1B are the standard EMV tags for AID, application version number
            // and terminal floor limit. The remaining tags here are reader-specific FFxx tags.
            BERTLV aidTLV = new BERTLV("9F06", getAid());
            bertlvs.add(aidTLV);
        }

        if (null != getAsi()) {
            BERTLV asiTLV = new BERTLV("FF5D", new byte[]{getAsi()});
            bertlvs.add(asiTLV);
        }

        if (null != getAppVer()) {
            BERTLV appVerTLV = new BERTLV("9F09", getAppVer());
            bertlvs.add(appVerTLV);
        }

        // The three TAC arrays are passed through without any length check. Their size and content
        // are left to the caller.
        if (null != getTACDefault()) {
            BERTLV tacDefaultTLV = new BERTLV("FF60", getTACDefault());
            bertlvs.add(tacDefaultTLV);
        }

        if (null != getTACOnline()) {
            BERTLV tacOnlineTLV = new BERTLV("FF61", getTACOnline());
            bertlvs.add(tacOnlineTLV);
        }

        if (null != getTACDenial()) {
            BERTLV tacDenialTLV = new BERTLV("FF62", getTACDenial());
            bertlvs.add(tacDenialTLV);
        }

        if (null != getFloorLmt()) {
            BERTLV floorLmtTLV = new BERTLV("9F1B", getFloorLmt());
            bertlvs.add(floorLmtTLV);
        }

        if (null != getRandomLmt()) {
            BERTLV randomLmtTLV = new BERTLV("FF63", getRandomLmt());
            bertlvs.add(randomLmtTLV);
        }

        if (null != getRandomPerMax()) {
            // Both percentages are single unboxed bytes, and no range check is made here. Any byte
            // value, such as 0x63 for 99, is sent as is.
            BERTLV randomPerMaxTLV = new BERTLV("FF64", new byte[]{getRandomPerMax()});
            bertlvs.add(randomPerMaxTLV);
        }

        if (null != getRandomPer()) {
            BERTLV randomPerTLV = new BERTLV("FF65", new byte[]{getRandomPer()});
            bertlvs.add(randomPerTLV);
        }

        // With every optional field null, the result holds only the default FF5C entry carrying
        // 0x02.
        if (null != getDDOL()) {
            BERTLV ddolTLV = new BERTLV("FF66", getDDOL());
            bertlvs.add(ddolTLV);
        }

        return bertlvs;
    }

}
