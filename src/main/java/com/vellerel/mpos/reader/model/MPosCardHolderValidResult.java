package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition for model MPosCardHolderValidResult
 *
 */

public class MPosCardHolderValidResult implements MPosPackTLVInterface {

    /**
     * This holds a single cardholder verification outcome reported back to the reader.
     */
    private CardHolderValidationStep step; //Step for verifying card holders, whether cancel or complete
    private MPosEMVProcessResult.CardHolderAuthentication way; //The way to verify card holders
    private String offlinePassword; //If you verify offline, you'll need a password

    /**
     * Getting method for the field step
     *
     * @return  CardHolderValidationStep
     *
     */
    public CardHolderValidationStep getStep() {
        return step;
    }

    /**
     * Setting method for the field step
     *
     * @param step CardHolderValidationStep  the field value
     * @return
     *
     */
    public void setStep(CardHolderValidationStep step) {
        this.step = step;
    }

    /**
     * Getting method for the field way
     *
     * @return  CardHolderAuthentication
     *
     */
    public MPosEMVProcessResult.CardHolderAuthentication getWay() {
        return way;
    }

    /**
     * Setting method for the field way
     *
     * @param way CardHolderAuthentication  the field value
     * @return
     *
     */
    public void setWay(MPosEMVProcessResult.CardHolderAuthentication way) {
        this.way = way;
    }


    /**
     * Getting method for the field offlinePassword
     *
     * @return  String
     *
     */
    public String getOfflinePassword() {
        return offlinePassword;
    }

    /**
     * Setting method for the field offlinePassword
     *
     * @param offlinePassword String  the field value
     * @return
     *
     */
    public void setOfflinePassword(String offlinePassword) {
        this.offlinePassword = offlinePassword;
    }

    /**
     *  MPosCardHolderValidResult implementation of the corresponding packaging function
     *
     * package data, validation processing result,element
     *
     * @return    List <BERTLV>
     * @throws     Exception
     */
    @Override
    public List<BERTLV> toTLVs() throws Exception {
        // Only a non-null step yields a TLV. A null step gives an empty list.
        List<BERTLV> bertlvs = new ArrayList<BERTLV>();

        if(getStep() != null){
            // The step travels as its one-byte code from CardHolderValidationStep.value();
            // COMPLETE, for example, becomes FF6F carrying 0x01.
            BERTLV stepTLV = new BERTLV("FF6F",new byte[]{getStep().value()});
            bertlvs.add(stepTLV);
        }

        if(getWay() == MPosEMVProcessResult.CardHolderAuthentication.OFFLINE_PIN_AUTH){
           getOfflinePassword();
        }

        return bertlvs;
    }
}
