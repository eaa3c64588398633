package com.vellerel.mpos.reader.model;

/**
 * Definition for model LoadKeyParameter, support the forgoing interface for information wrapper
 *
 */
public class LoadKeyParameter {
    /**
     * This class is a plain holder with no TLV packing. A null Byte field means the value was
     * never set.
     */
    private Byte masterKeyIndex;    // Main key index
    private Byte keyID;             // Key ID
    private byte[] key;             // The downloaded key is encrypted with the master key

    /**
     * Getting method for the field MasterKeyIndex
     *
     * @return  Byte
     *
     */
    public Byte getMasterKeyIndex() {
        return masterKeyIndex;
    }

    /**
     * Setting method for the field masterKeyIndex
     *
     * @param masterKeyIndex  Byte  the field value
     * @return
     *
     */

    public void setMasterKeyIndex(Byte masterKeyIndex) {
        this.masterKeyIndex = masterKeyIndex;
    }

    /**
     * Getting method for the field keyID
     *
     * @return  Byte
     *
     */
    public Byte getKeyID() {
        return keyID;
    }

    /**
     * Setting method for the field keyID
     *
     * @param keyID  Byte  the field value
     * @return
     *
     */
    public void setKeyID(Byte keyID) {
        this.keyID = keyID;
    }

    /**
     * Getting method for the field key
     *
     * @return  byte[]
     *
     */
    public byte[] getKey() {
        return key;
    }

    /**
     * Setting method for the field key
     *
     * @param key  byte[]  the field value
     * @return
     *
     */
    public void setKey(byte[]  key) {
        // This stores the caller's array itself, not a copy, so later changes to that array show
        // through here.
        this.key = key;
    }
}
