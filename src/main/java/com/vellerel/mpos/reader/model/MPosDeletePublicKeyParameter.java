package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPosDeletePublicKeyParameter implements MPosPackTLVInterface {
    /**
     * Type and index only have primitive setters, so a null value here means never set, and that
     * tag is then left out.
     */
    private Byte type; //When type content is 0x01, indicates delete all public keys when index value is invalid
    private Byte index; //The index from the AID is one byte
    private byte[] rid; //The RID fetched from AID is five bytes

    public Byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public Byte getIndex() {
        return index;
    }

    public void setIndex(byte index) {
        this.index = index;
    }


    public byte[] getRid() {
        return rid;
    }

    public void setRid(byte[] rid) {
        this.rid = rid;
    }


    @Override
    public List<BERTLV> toTLVs() throws Exception {

        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        // Tags come out in the order FF57, FF59, FF5A. The same tags are used when adding a public
        // key, so both requests use the same tag numbers.
        if(getType() !=  null){
            //Public Key Type
            BERTLV typeTLV = new BERTLV("FF57",new byte[]{getType()});
            bertlvs.add(typeTLV);
        }

        if(getIndex() !=  null){
            BERTLV indexTLV = new BERTLV("FF59",new byte[]{getIndex()});
            bertlvs.add(indexTLV);
        }

        if(getRid() !=  null){
            BERTLV ridTLV = new BERTLV("FF5A",getRid());
            bertlvs.add(ridTLV);
        }

        return bertlvs;
    }
}
