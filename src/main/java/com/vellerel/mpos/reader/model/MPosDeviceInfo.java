package com.vellerel.mpos.reader.model;

/**
 * Definition for class MPosDeviceInfo, represent reader's hardware information
 *
 */

public class MPosDeviceInfo{
    /**
     * These string fields start as empty strings rather than null. clientSN, ksn, terminalSn,
     * macName and macAddress start null.
     */
    public String deviceSN="";
    public String pinpadSN="";
    public String productType="";
    public String productModel="";
    public String bootSoftVer = "";
    public String ctrlSoftVer = "";
    public String userSoftVer = "";
    public String filesysSoftVer = "";
    public String hardwareVer = "";
    public String hardwareSN = "";
    /**
     * Both version arrays start null until filled in. Each is expected to hold four bytes: a
     * three-byte version followed by a one-byte check value.
     */
    public byte[] emvParamVersion;       // The version of the global parameters is four bytes of a 3-byte version number
    // A single-byte check value
    public byte[] publicKeyVersion;      // Public key version:four bytes 3 bytes of version and 1 byte of check value
    public String clientSN;
    /**
     * Capability and manufacturerCode stay null until assigned, so callers must check before
     * reading them.
     */
    public MPosCapability capability; //Product capability
    public Byte manufacturerCode;            //Manufacturer code
    public String ksn;                      //Device standard ismp SN without encryption

    public String terminalSn;//Terminal serial number
    public String electPercent="";//Battery level percentage
    public UserData userData;//User customization information
    //Bluetooth information
    public String macName;//Bluetooth name
    public String macAddress;//Bluetooth device address
}
