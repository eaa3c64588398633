/*
 * Holds one AID byte array and packs it as a single 9F06 TLV element, returning an empty list when
 * the AID is null.
 */
package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPosDeleteAIDParameter implements MPosPackTLVInterface{
    byte[] aid;

    public byte[] getAid() {
        return aid;
    }

    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    @Override
    public List<BERTLV> toTLVs() throws Exception {

        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        //AID name
        if (null != getAid()) {
            // Only null is checked, so a zero-length AID still goes to the BERTLV constructor.
            BERTLV aidTLV = new BERTLV("9F06", getAid());
            bertlvs.add(aidTLV);
        }

        return bertlvs;
    }
}
