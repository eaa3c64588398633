package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition for model MPosAddPublicKeyParameter, it's for public key download of areas
 *
 */
public class MPosAddPublicKeyParameter implements MPosPackTLVInterface {
    /**
     * DEBUG_TAG is not read anywhere in this class.
     */
    private static final String DEBUG_TAG = "MPosPublicKey";

    /**
     * A null type is packed as 0x00. Index can only be null if it was never set, because setIndex
     * takes a primitive byte.
     */
    private Byte type;           // Public key type Normal Visa master America Express Union Pay
    private byte[] publicVersion; // Public key validity Version of public key This value is provided by the manufacturer For self-test reference only
    private byte[] rid;          // The content from AID is five bytes of RID
    private Byte index;          // Public key index, one byte
    private byte[] expireData;   // Expiration date format:YYYYMMDD bundling of four bytes of 3 bytes of data and 1 byte of zero value
    private byte[] mod;         // Public key
    private byte[] exp;         // Public key exponent
    private byte[] hash;        // Hash

    /**
     * Getting method for the field type
     *
     * @return  Byte
     *
     */
    public Byte getType() {
        return type;
    }

    /**
     * Setting method for the field type
     *
     * @param type Byte  the field value
     * @return
     *
     */

    public void setType(Byte type) {
        this.type = type;
    }

    /**
     * Getting method for the field publicVersion
     *
     * @return  byte[]
     *
     */
    public byte[] getPublicVersion() {
        return publicVersion;
    }

    /**
     * Setting method for the field publicVersion
     *
     * @param publicVersion byte[]  the field value
     * @return
     *
     */
    public void setPublicVersion(byte[] publicVersion) {
        this.publicVersion = publicVersion;
    }


    /**
     * Getting method for the field rid
     *
     * @return  byte[]
     *
     */

    public byte[] getRid() {
        return rid;
    }

    /**
     * Setting method for the field rid
     *
     * @param rid byte[]  the field value
     * @return
     *
     */
    public void setRid(byte[] rid) {
        this.rid = rid;
    }

    /**
     * Getting method for the field index
     *
     * @return  Byte
     *
     */
    public Byte getIndex() {
        return index;
    }

    /**
     * Setting method for the field index
     *
     * @param index  byte  the field value
     * @return
     *
     */
    public void setIndex(byte index) {
        this.index = index;
    }

    /**
     * Getting method for the field expireData
     *
     * @return  byte[]
     *
     */
    public byte[] getExpireData() {
        return expireData;
    }

    /**
     * Setting method for the field expireData
     *
     * @param expireData  byte[]  the field value
     * @return
     *
     */
    public void setExpireData(byte[] expireData) {
        this.expireData = expireData;
    }

    /**
     * Getting method for the field mod
     *
     * @return  byte [];
     *
     */
    public byte[] getMod() {
        return mod;
    }

    /**
     * Setting method for the field mod
     *
     * @param mod  byte[]  the field value
     * @return
     *
     */
    public void setMod(byte[] mod) {
        this.mod = mod;
    }


    /**
     * Getting method for the field exp
     *
     * @return  byte[]
     *
     */
    public byte[] getExp() {
        return exp;
    }

    /**
     * Setting method for the field exp
     *
     * @param exp  byte[]  the field value
     * @return
     *
     */
    public void setExp(byte[] exp) {
        this.exp = exp;
    }


    /**
     * Getting method for the field hash
     *
     * @return  byte[]
     *
     */
    public byte[] getHash() {
        return hash;
    }

    /**
     * Setting method for the field hash
     *
     * @param hash  byte[]  the field value
     * @return
     *
     */
    public void setHash(byte[] hash) {
        this.hash = hash;
    }


    /**
     *  MPosAddPublicKeyParameter implementation of the corresponding packaging function
     *
     * package public key related elements into TLV structure
     *
     * @return    List <BERTLV>
     * @throws     Exception
     */
    @Override
    public List<BERTLV> toTLVs() throws Exception {
        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        // The type TLV is always emitted first, and the version TLV always last. Every other tag
        // in between is optional.
        if (null != getType()) {
            //Public key type
            BERTLV typeTLV = new BERTLV("FF57", new byte[]{getType()});
            bertlvs.add(typeTLV);
        } else {
            // A missing type defaults to 0x00 on the wire.
            BERTLV typeTLV = new BERTLV("FF57", new byte[]{0x00});
            bertlvs.add(typeTLV);
        }

        if (null != getRid()) {
            BERTLV ridTLV = new BERTLV("FF5A", getRid());
            bertlvs.add(ridTLV);
        }

        // Index goes out as exactly one byte under FF59, which is the same tag
        // MPosDeletePublicKeyParameter uses.
        if (null != getIndex()) {
            BERTLV indexTLV = new BERTLV("FF59", new byte[]{getIndex()});
            bertlvs.add(indexTLV);
        }

        if (null != getExpireData()) {
            BERTLV expireDataTLV = new BERTLV("FF5B", getExpireData());
            bertlvs.add(expireDataTLV);
        }

        if (null != getMod()) {
            // The modulus, exponent and hash arrays are sent as given, with no length or
            // consistency check against one another.
            BERTLV modTLV = new BERTLV("FF58", getMod());
            bertlvs.add(modTLV);
        }

        if (null != getExp()) {
            BERTLV expTLV = new BERTLV("FF68", getExp());
            bertlvs.add(expTLV);
        }

        if (null != getHash()) {
            BERTLV hashTLV = new BERTLV("FF67", getHash());
            bertlvs.add(hashTLV);
        }

        // FF6A is always present. A version that was set is sent as given; otherwise a 4-byte
        // default is built below.
        if (null != getPublicVersion()) {
            //Serial number of download public key A 4-byte integer high first
            BERTLV publicVersion = new BERTLV("FF6A", getPublicVersion());
            bertlvs.add(publicVersion);
        }else{
            // Read high byte first, {0x00, 0x00, 0x00, 0x01} is the integer 1.
            byte[] publicKey = new byte[4];
            publicKey[3] = 0x01;
            //Default version 1 when none is given
            BERTLV publicVersion = new BERTLV("FF6A", publicKey);
            bertlvs.add(publicVersion);
        }

        return bertlvs;
    }

}
