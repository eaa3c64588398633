package com.vellerel.mpos.reader.model;

/**
 * Definition for model MPosCapability
 *
 */
public class MPosCapability {
    public boolean isSupportAudio; //Whether audio signal is supported
    public boolean isSupportBlueTooth; //Whether it supports Bluetooth
    public boolean isSupportUSB; //Whether USB is supported
    public boolean isSupportMagCard; //Supporting magnetic card swiping
    public boolean isSupportICCard; //Whether IC card is supported
    public boolean isSupportRFCard; //Whether contactless card is supported
    public boolean isSupportPrint; //Whether printing is supported
    public boolean isSupportElecSign; //Whether e-signatures are supported

    /**
     * This is the caller's array itself, not a copy. Only its first byte is read, and it must hold
     * at least one byte; null or empty input throws inside the constructor.
     */
    private byte[] capability; //Product equipment capability

    public MPosCapability(byte[] capability) {
        this.capability = capability;
        // Bits are numbered 1 to 8 from least significant. A first byte of 0x88 sets only audio
        // (bit 8) and IC card (bit 4).
        isSupportAudio = isBitSet(1, 8);
        isSupportBlueTooth = isBitSet(1, 7);
        isSupportUSB = isBitSet(1, 6);
        isSupportMagCard = isBitSet(1, 5);
        isSupportICCard = isBitSet(1, 4);
        isSupportRFCard = isBitSet(1, 3);
        isSupportPrint = isBitSet(1, 2);
        isSupportElecSign = isBitSet(1, 1);
    }



    @Override
    public String toString(){
        // The labels are in Chinese, with one "yes"/"no" line per flag, in the same order the
        // constructor sets them.
        StringBuilder sb = new StringBuilder("是否支持音频：");
        sb.append(isSupportAudio?"是":"否").append("\n");

        sb.append("是否支持蓝牙：").append(isSupportBlueTooth?"是":"否").append("\n");

        sb.append("是否支持USB：").append(isSupportUSB?"是":"否").append("\n");

        sb.append("是否支持磁条卡：").append(isSupportMagCard?"是":"否").append("\n");

        sb.append("是否支持接触式IC卡：").append(isSupportICCard?"是":"否").append("\n");

        sb.append("是否支持非接触式IC卡：").append(isSupportRFCard?"是":"否").append("\n");

        sb.append("是否支持打印：").append(isSupportPrint?"是":"否").append("\n");

        sb.append("是否支持电子签名：").append(isSupportElecSign?"是":"否").append("\n");

        return sb.toString();
    }

    /**
     * Check whether the selected bit is 1.
     *
     * @param word  1-based index of the capability byte
     * @param bit   1-based position of the bit to test within that byte
     * @return If the test bit is 1, return true, otherwise return false
     *
     */
    private boolean isBitSet(int word, int bit) {
        // Both operands widen to int with sign extension, so bit 8 masks as 0xFFFFFF80. A nonzero
        // test still reports exactly that bit, because the extra high bits are set only when bit 8
        // is set.
        return (capability[word - 1] & ((byte) (1 << (bit - 1)))) != 0;
    }

}
