package com.vellerel.mpos.reader.model;

/**
 * MPosEMVCompleteResult  definition,used to return the last transaction information
 *
 */
public class MPosEMVCompleteResult {

    //Definition of issuer authentication results
    public enum AC {
    /**
    * Transaction rejection Indicates that the card has denied this transaction.
    */
    AC_DENIAL,
    /**
    *Transaction approval Transaction successfully
    */
    AC_APPROVE,
    /**
    *IC card trading failed
    */
    IC_TRADE_FAILED}

    /**
     * All three fields start null until the setters assign them.
     */
    private AC ac = null;            //Definition of AC
    private byte[] responDOL = null; //Definition of response DOL
    /**
     * The tagged and untagged response DOLs are independent fields. Setting one never fills in the
     * other.
     */
    private byte[] responDOLWithTag = null; //Definition of response DOL with tag raw data

    /**
     * Getting method for the field AC
     *
     * @return  AC
     *
     */
    public AC getAc() {
        return ac;
    }

    /**
     * Setting method for the field ac
     *
     * @param ac AC  the field value
     * @return
     *
     */
    public void setAc(AC ac) {
        this.ac = ac;
    }

    /**
     * Getting method for the field responDOL
     *
     * @return  byte[]
     *
     */
    public byte[] getResponDOL() {
        return responDOL;
    }

    /**
     * Setting method for the field responDOL
     *
     * @param responDOL  byte[]  the field value
     * @return
     *
     */
    public void setResponDOL(byte[] responDOL) {
        this.responDOL = responDOL;
    }

    /**
     * Getting method for the field responDOLWithTag
     *
     * @return  byte[]
     *
     */
    public byte[] getResponDOLWithTag() {
        return responDOLWithTag;
    }

    /**
     * Setting method for the field responDOLWithTag
     *
     * @param responDOL byte[]  the field value
     * @return
     *
     */
    public void setResponDOLWithTag(byte[] responDOL){
        // This stores the caller's array itself rather than a copy.
        this.responDOLWithTag = responDOL;
    }
}
