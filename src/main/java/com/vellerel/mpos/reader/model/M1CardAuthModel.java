package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.BasicReaderListeners;

/**
 * Definition for model M1CardAuthModel, implementing M1 identification function
 *
 */

public class M1CardAuthModel {
    /**
     * The fields are public and the accessors do nothing beyond reading and writing them. A new
     * instance starts with sectorNo 0 and null for cyptType and cardCrypt.
     */
    public BasicReaderListeners.CryptType cyptType;
    public String cardCrypt;
    public int sectorNo;

    /**
     * Getting method for the field cyptType
     *
     * @return  CryptType
     *
     */
    public BasicReaderListeners.CryptType getCyptType() {
        return cyptType;
    }

    /**
     * Setting method for the field cyptType
     *
     * @param cyptType  CryptType  the field value
     * @return
     *
     */

    public void setCyptType(BasicReaderListeners.CryptType cyptType) {
        this.cyptType = cyptType;
    }


    /**
     * Getting method for the field cardCrypt
     *
     * @return  String
     *
     */
    public String getCardCrypt() {
        return cardCrypt;
    }

    /**
     * Setting method for the field cardCrypt
     *
     * @param cardCrypt  String  the field value
     * @return
     *
     */
    public void setCardCrypt(String cardCrypt) {
        this.cardCrypt = cardCrypt;
    }


    /**
     * Getting method for the field sectorNo
     *
     * @return  int
     *
     */
    public int getSectorNo() {
        return sectorNo;
    }

    /**
     * Setting method for the field sectorNo
     *
     * @param sectorNo  int  the field value
     * @return
     *
     */
    public void setSectorNo(int sectorNo) {
        // No range check is made here, so any int, including a negative one, is kept as given.
        this.sectorNo = sectorNo;
    }

}
