package com.vellerel.mpos.reader.model;

/**
 * Enumeration CardHolderValidationStep: Cardholder Validation Step Definition
 *
 */
public enum CardHolderValidationStep {
    /**
     * Validation was cancelled, such as in the case of voice authorization because the merchant refused the transaction
     */
    VALID_CANCEL((byte)0x00),
    /**
     *Validation behavior is complete
     */
    COMPLETE((byte)0x01),
    /**
     * Card holder certificate error, such as user entered error card holder password under offline certificate
     */
    CREDENTIAL_INVAILD((byte)0x02);

    /**
     * Only the constructor assigns this byte, so each constant keeps the code it was declared
     * with.
     */
    private byte value;

    private CardHolderValidationStep(byte value) {
        this.value = value;
    }

    /**
     * The returned byte is what MPosCardHolderValidResult packs under tag FF6F; COMPLETE, for
     * example, goes out as 0x01.
     */
    public byte value() {
        return value;
    }
}
