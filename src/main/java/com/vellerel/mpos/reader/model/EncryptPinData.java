package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition for model EncyptPinData, package encryption password related data into TLV structure
 *
 */

public class EncryptPinData implements MPosPackTLVInterface {

    /**
     * These public fields can also be set directly, bypassing the setters; toTLVs reads them
     * through the getters either way.
     */
    public String cardNO;          // PAN (bank card number)

    public String pinData;         // The password that the user has entered

    public Byte pinKeyIndex;       // Main key index

    /**
     * Getting method for the field cardNO
     *
     * @return  String
     *
     */
    public String getCardNO() {
        return cardNO;
    }

    /**
     * Setting method for the field cardNO
     *
     * @param cardNO  String  the field value
     * @return
     *
     */
    public void setCardNO(String cardNO) {
        this.cardNO = cardNO;
    }


    /**
     * Getting method for the field pinData
     *
     * @return  String
     *
     */
    public String getPinData() {
        return pinData;
    }

    /**
     * Setting method for the field pinData
     *
     * @param pinData  String  the field value
     * @return
     *
     */
    public void setPinData(String pinData) {
        this.pinData = pinData;
    }


    /**
     * Getting method for the field pinKeyIndex
     *
     * @return  Byte
     *
     */
    public Byte getPinKeyIndex() {
        return pinKeyIndex;
    }

    /**
     * Setting method for the field pinKeyIndex
     *
     * @param pinKeyIndex  Byte  the field value
     * @return
     *
     */
    public void setPinKeyIndex(Byte pinKeyIndex) {
        this.pinKeyIndex = pinKeyIndex;
    }


    /**
     *  EncryptPinData implementation of the corresponding packaging function
     *
     * package Password data, pan
     *
     * @return    List <BERTLV>
     * @throws     Exception
     */

    @Override
    public List<BERTLV> toTLVs() throws Exception {
        // Each field is optional, and a null field leaves its tag out. If all three are null, the
        // list is empty. Tags come out in a fixed order: FF07, FF42, FF03.
        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        if(getPinData()!=null){
            // String.getBytes() uses the platform default charset, so the bytes sent depend on
            // that charset rather than on a fixed encoding.
            BERTLV encryptPinCodeTLV = new BERTLV("FF07",getPinData().getBytes());
            bertlvs.add(encryptPinCodeTLV);
        }

        if(getPinKeyIndex() !=null){
            // The key index is unboxed and sent as exactly one byte.
            BERTLV keyIndexTLV = new BERTLV("FF42",new byte[]{getPinKeyIndex()});
            bertlvs.add(keyIndexTLV);
        }

        if(getCardNO()!=null){
            BERTLV formatPANBlockTLV = new BERTLV("FF03",getCardNO().getBytes());
            bertlvs.add(formatPANBlockTLV);
        }
        return bertlvs;
    }
}
