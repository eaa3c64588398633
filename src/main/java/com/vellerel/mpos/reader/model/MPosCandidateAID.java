package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition for model MPosCandidateAID, send AID information in reader
 *
 */
public class MPosCandidateAID implements MPosPackTLVInterface{
    /**
     * This field is package-private and starts null. In that case toTLVs returns an empty list.
     */
    byte[] aid;

    //AID name
    public byte[] getAid() {
        return aid;
    }

    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    /**
     *  MPosCandidateAID implementation of the corresponding packaging function
     *
     * package aid into TLV structure
     *
     * @return    List <BERTLV>
     * @throws     Exception
     */
    @Override
    public List<BERTLV> toTLVs() throws Exception {
        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        if (null != getAid()) {
            // 9F06 is the EMV Application Identifier tag, and the bytes are sent unchanged.
            BERTLV aidTLV = new BERTLV("9F06", getAid());
            bertlvs.add(aidTLV);
        }
        return bertlvs;
    }
}
