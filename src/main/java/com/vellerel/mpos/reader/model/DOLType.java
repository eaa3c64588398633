package com.vellerel.mpos.reader.model;

/**
 * Definition of valid value for enumerated type DOLType to support IC card transaction
 *
 */

public enum DOLType {
    /**
     * Contact type IC card DOL used in online processing
     */
    ONLINE_DOL((byte)0x01),
    /**
     * DOL used by contact IC cards in offline processing (response type)
     */
    RESPONSE_DOL((byte)0x02),
    /**
     * Contactless type IC card DOL used in online processing
     */
    CONTACTLESS_ONLINE_DOL((byte)0x03),
    /**
     * DOL used in contactless IC offline processing (response type)
     */
    CONTACTLESS_RESPONSE_DOL((byte)0x04);

    /**
     * Only the constructor assigns this byte. The codes run 0x01 to 0x04: odd values are the
     * online DOLs, even values the response DOLs, and the upper pair is the contactless one.
     */
    private byte value;

    private DOLType(byte value) {
        this.value = value;
    }

    public byte value() {
        return value;
    }
}
