/*
 * Holds the result of starting a qPBOC trade: the path the reader chose, as one
 * QpbocStartTradeOption, and an optional raw DOL byte array. Both stay null until a setter runs.
 */
package com.vellerel.mpos.reader.model;

public class MPosQpbocStartTradeResult {
    public static enum QpbocStartTradeOption {
        OFFLINE_APPROVE, OFFLINE_REFUSE, TURN_ONLINE, TURN_PAYOFF, 
        // 交易失败
        FAILURE
    };

    private QpbocStartTradeOption option = null;

    // 一般是PDOL or DDOL
    private byte[] dol = null;

    public QpbocStartTradeOption getOption() {
        return option;
    }
    public void setOption(QpbocStartTradeOption option) {
        this.option = option;
    }

    public byte[] getDol() {
        return dol;
    }
    public void setDol(byte[] dol) {
        this.dol = dol;
    }


}
