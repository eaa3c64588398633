package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition for model MPocCalculateMacDataIn, package Mac information related data into TLV structure
 *
 */

public class MPocCalculateMacDataIn implements MPosPackTLVInterface {
    /**
     * Every field starts null and is optional. Arrays are stored by reference, not copied.
     */
    private Byte manufacturerCode;         // Manufacturer code
    private byte[] formatMacBlock;         // Are Mac computation data required to be formatted
    private byte[] macDataIn;              // Mac calculation data
    private byte[] random;                 // Random num for change check
    private Byte macKeyIndex;              // Index of key used for generating Mac

    /**
     * Getting method for the field manufacturerCode
     *
     * @return  Byte
     *
     */
    public Byte getManufacturerCode() {
        return manufacturerCode;
    }

    /**
     * Setting method for the field manufacturerCode
     *
     * @param manufacturerCode  Byte  the field value
     * @return
     *
     */
    public void setManufacturerCode(Byte manufacturerCode) {
        this.manufacturerCode = manufacturerCode;
    }


    /**
     * Getting method for the field formatMacBlock
     *
     * @return  byte[]
     *
     */
    public byte[] getFormatMacBlock() {
        return formatMacBlock;
    }

    /**
     * Setting method for the field formatMacBlock
     *
     * @param formatMacBlock byte[]  the field value
     * @return
     *
     */
    public void setFormatMacBlock(byte[] formatMacBlock) {
        this.formatMacBlock = formatMacBlock;
    }


    /**
     * Getting method for the field macDataIn
     *
     * @return  byte[]
     *
     */
    public byte[] getMacDataIn() {
        return macDataIn;
    }

    /**
     * Setting method for the field macDataIn
     *
     * @param macDataIn byte[]  the field value
     * @return
     *
     */

    public void setMacDataIn(byte[] macDataIn) {
        this.macDataIn = macDataIn;
    }


    /**
     * Getting method for the field random
     *
     * @return  byte[]
     *
     */
    public byte[] getRandom() {
        return random;
    }

    /**
     * Setting method for the field random
     *
     * @param random  byte[]  the field value
     * @return
     *
     */
    public void setRandom(byte[] random) {
        this.random = random;
    }


    /**
     * Getting method for the field macKeyIndex
     *
     * @return  Byte
     *
     */
    public Byte getMacKeyIndex() {
        return macKeyIndex;
    }

    /**
     * Setting method for the field macKeyIndex
     *
     * @param macKeyIndex  Byte  the field value
     * @return
     *
     */
    public void setMacKeyIndex(Byte macKeyIndex) {
        this.macKeyIndex = macKeyIndex;
    }

    /**
     *  MPocCalculateMacDataIn implementation of the corresponding packaging function
     *
     * package Manufacturer code, data format, data to be produced, random number, key index
     *
     * @return    List <BERTLV>
     * @throws     Exception
     */
    @Override
    public List<BERTLV> toTLVs() throws Exception {
        // Tags are emitted in a fixed order: FF1C, FF19, FF10, FF40, FF43. A field that is still
        // null is skipped, so a fresh instance packs to an empty list.
        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        if(getManufacturerCode() !=null){
            // The manufacturer code is unboxed into a single byte.
            BERTLV manufacturerCodeTLV = new BERTLV("FF1C",new byte[]{getManufacturerCode()});
            bertlvs.add(manufacturerCodeTLV);
        }

        if(getFormatMacBlock() !=null){
            // Any array that is not null, even an empty one, is packed as given.
            BERTLV formatMacBlockTLV = new BERTLV("FF19",getFormatMacBlock());
            bertlvs.add(formatMacBlockTLV);
        }

        if(getMacDataIn() !=null){
            BERTLV macDataInTLV = new BERTLV("FF10",getMacDataIn());
            bertlvs.add(macDataInTLV);
        }

        if(getRandom() !=null){
            BERTLV randomTLV = new BERTLV("FF40",getRandom());
            bertlvs.add(randomTLV);
        }

        if(getMacKeyIndex() !=null){
            // The MAC key index goes out as one byte under FF43. EncryptPinData uses FF42 for its
            // own key index.
            BERTLV keyIndexTLV = new BERTLV("FF43",new byte[]{getMacKeyIndex()});
            bertlvs.add(keyIndexTLV);
        }
        return bertlvs;
    }
}
