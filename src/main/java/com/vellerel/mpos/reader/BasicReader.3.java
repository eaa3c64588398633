package com.vellerel.mpos.reader;

import com.vellerel.mpos.reader.model.EncryptPinData;
import com.vellerel.mpos.reader.model.M1CardAuthModel;
import com.vellerel.mpos.reader.model.MPosInputPinDataIn;
import com.vellerel.mpos.reader.model.MPosTrackParameter;
import com.vellerel.mpos.reader.model.PANParameter;
import com.landicorp.liu.comm.api.DownloadCallback;

/**
 * Each command method stores the caller's listener in a field, sets mCommandId to the device
 * command id, builds the request through mInstructionPacker and sends it. The synchronized methods
 * keep one thread's listener, command id and request together on this instance. encryptPin,
 * sendData and the two firmware methods do not take that lock.
 */
public class BasicReader extends AbstractReader {

    /**
     * Built once when each reader is initialised. createInstructionPacker returns a new
     * BasicPacker on every call, so two readers never share one packer.
     */
    public BasicPacker mInstructionPacker = createInstructionPacker();

    /**
     * 输入PIN
     */
    public synchronized void inputPin(MPosInputPinDataIn inputPinParameter, BasicReaderListeners.InputPinListener
            listener) {
        // The three PIN entry methods send the same command id and the same packet. They differ
        // only in which listener field they fill, and the other two listener fields keep whatever
        // they held before.
        this.inputPinListener = listener;
        mCommandId = 1097532112896L;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetInputPinCmd(inputPinParameter);

            // PIN entry waits for the cardholder, so it gets a 90000 timeout. The card and key
            // commands further down use 6000.
            request(rqPacket, 90000);
        } catch (Exception e) {
            // Any exception while packing or sending is only printed here. This method makes no
            // listener callback, so the caller hears nothing back for a call that fails this way.
            // The same holds for every method below with this catch.
            e.printStackTrace();
        }
    }

    /**
     * 输入PIN
     */
    public synchronized void inputPinLength(MPosInputPinDataIn inputPinParameter, BasicReaderListeners
            .InputPinLengthListener listener) {
        this.inputPinLengthListener = listener;
        mCommandId = 1097532112896L;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetInputPinCmd(inputPinParameter);

            request(rqPacket, 90000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 输入PIN
     */
    public synchronized void yj_inputPin(MPosInputPinDataIn inputPinParameter, BasicReaderListeners
            .YJ_InputPinListener listener) {
        this.yjInputPinListener = listener;
        mCommandId = 1097532112896L;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetInputPinCmd(inputPinParameter);

            request(rqPacket, 90000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取磁道数据密文
     */
    public synchronized void getTrackDataCipher(MPosTrackParameter trackParameter, BasicReaderListeners
            .GetTrackDataCipherListener listener) {
        this.getTrackDataCipherListener = listener;
        // Both getTrackDataCipher overloads send this command id and packet. Only the listener
        // type differs, and with it the field that is set.
        mCommandId = 1097532178688L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetTrackDataCipherCmd(trackParameter);
            // No timeout is passed here, so the reader's default request timeout applies.
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取磁道数据密文
     */
    public synchronized void getTrackDataCipher(MPosTrackParameter trackParameter, BasicReaderListeners
            .GetTrackDataListener listener) {
        this.getTrackDataListener = listener;
        mCommandId = 1097532178688L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetTrackDataCipherCmd(trackParameter);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取磁道数据密文[公钥加密]
     */
    public synchronized void getTrackDataCipherPubKey(String random, String orderNum, BasicReaderListeners
            .GetTrackDataCipherListener listener) {
        // This uses the same getTrackDataCipherListener field as the first getTrackDataCipher
        // overload but sends a different command id. A call here replaces a listener set there,
        // and the reverse.
        this.getTrackDataCipherListener = listener;
        mCommandId = 1097532375040L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetTrackDataCipherForPubKeyCmd(random, orderNum);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取磁道数据明文(不加密)
     */
    public synchronized void getTrackDataPlain(MPosTrackParameter trackParameter, BasicReaderListeners
            .GetTrackDataPlainListener listener) {
        this.getTrackDataPlainListener = listener;
        mCommandId = 1097532178432L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetTrackDataPlainCmd(trackParameter);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取主账号(不加密)
     */
    public synchronized void getPANPlain(PANParameter parameter, BasicReaderListeners.GetPANListener listener) {
        this.getPANListener = listener;
        mCommandId = 1097532243968L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetPANPlainCmd(parameter);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取主账号密文
     */
    public synchronized void getPANCipher(PANParameter parameter, BasicReaderListeners
            .GetPANCipherListener listener) {
        this.getPANCipherListener = listener;
        mCommandId = 1097532244224L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetPANCipherCmd(parameter);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void querryKeyInfo(BasicReaderListeners.QuerryKeyInfoListener listener) {
        this.querryKeyInfoListener = listener;
        mCommandId = 1097548693504L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetQuerryKeyInfoCMD();
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取终端鉴别数据
     */
    public synchronized void acquireTerminalAuthenticationData(BasicReaderListeners
                                                                       .AcquireTerminalAuthenDataListener listener) {
        this.acquireTerminalAuthenDataListener = listener;
        mCommandId = 1097548759040L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetAcquireTerminalAuthenticationDataCMD();
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 等待输入数据
     */
    public synchronized void waitForInputData(String displayMsg, byte displayPos, byte cleanScreen, byte inputType,
                                              int timeout, BasicReaderListeners.WaitForInputDataListener listener) {
        this.waitForInputDataListener = listener;
        // The display and timeout arguments go only into the packet. The request itself uses the
        // default timeout, not timeout.
        mCommandId = 280414153342976L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetWaitForInputCMD(displayMsg, displayPos, cleanScreen,
                    inputType, timeout);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下发服务端认证数据
     */
    public synchronized void dispatchServerAuthenticationData(byte[] serverAuthenticationData, BasicReaderListeners
            .DispatchServerAuthenDataListener listener) {
        this.dispatchServerAuthenDataListener = listener;
        mCommandId = 1097548824576L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetDispatchServerAuthenticationDataCMD
                    (serverAuthenticationData);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取密钥下载请求数据
     */
    public synchronized void acquireKeyLoadRequestData(BasicReaderListeners.AcquireKeyLoadRequestDataListener
                                                               listener) {
        this.acquireKeyLoadRequestDataListener = listener;
        mCommandId = 1097548890112L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetAcquireKeyLoadRequestDataCMD();
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新主密钥
     */
    public synchronized void updateMasterKey(byte[] masterKeyData, BasicReaderListeners.UpdateMasterKeyListener
            listener) {
        this.updateMasterKeyListener = listener;
        mCommandId = 1097548955648L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetUpdateMasterKeyCMD(masterKeyData);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载主密钥
     */
    public synchronized void loadMasterKey(Byte masterKeyIndex, byte[] masterKeyData, BasicReaderListeners.LoadMasterKeyListener
            listener) {
        this.loadMasterKeyListener = listener;
        mCommandId = 1097532043008L;

        try {
            // masterKeyIndex is a boxed Byte and is handed to the packer unchanged.
            AbstractPacket rqPacket = mInstructionPacker.packetLoadMasterKeyCMD(masterKeyIndex, masterKeyData);
            request(rqPacket);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enterFirmwareUpdateMode(BasicReaderListeners.EnterFirmwareUpdateModeListener listener) {
        this.enterFirmwareUpdateModeListener = listener;
        // This path does not go through the packer. A fixed frame goes straight out through
        // exchangeData with a 20000 timeout, and the command id is -255 rather than one of the
        // device command ids used elsewhere.
        mCommandId = -255L;
        byte[] downloadMode = new byte[]{(byte) 0xF6, 0x00, 0x07, 0x53, 0x44, (byte) 0xDD, 0x5A, (byte) 0xA5, 0x00,
                (byte) 0xFF, (byte) 0xCA, 0x03};
        exchangeData(downloadMode, 20000);
    }

    public void updateFirmwareInner(String filePath, DownloadCallback cb) {
        // Passes the file path and callback unchanged to the inherited firmware update. No
        // listener field or command id is touched.
        super.updateFirmware(filePath, cb);
    }

    /**
     * 生成密钥对
     */
    public synchronized void createKeyPair(BasicReaderListeners.CreateKeyPairListtener
                                                   listener) {
        this.createKeyPairListtener = listener;
        mCommandId = 280976794058752L;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetCreateKeyPairCMD();
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 下载二维码公钥
     */
    public synchronized void loadQrcodePubKey(byte[] publicKey, BasicReaderListeners
            .LoadQrCodePublicKeyListener listener) {
        loadQrCodePublicKeyListener = listener;
        mCommandId = 4287430656L;
        try {
            AbstractPacket rqPacket = mInstructionPacker.LoadQrCodePublicKeyListenerCMD(publicKey);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建二维码
     */
    public synchronized void craeteQrcodImage(String imageData, byte timeOut, BasicReaderListeners
            .CreateQrCodeImageListener listener) {
        this.createQrCodeImageListener = listener;
        mCommandId = 4287430912L;
        try {
            AbstractPacket rqPacket = mInstructionPacker.CreateQrCodeImageListenerCMD(imageData, timeOut);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void updateMasterKey128(Byte masterKeyIndex, String masterKeyData, String kcv, BasicReaderListeners
            .UpdateMasterKeyListener listener) {
        // This reuses the updateMasterKeyListener field of updateMasterKey, so whichever of the
        // two was called last owns that listener. The command id differs between them.
        this.updateMasterKeyListener = listener;
        mCommandId = 280976794124288L;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetUpdateMasterKey128CMD(masterKeyIndex, masterKeyData, kcv);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加密数据
     */
    public synchronized void cipherData(byte keyId, byte[] data, byte cipherModel, byte cipherType, BasicReaderListeners.GetCipherDataListener listener) {
        this.getCipherDataListener = listener;
        // Both cipherData overloads share this command id and the getCipherDataListener field.
        // They differ only in how the packet is built.
        mCommandId = 280968271233024L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetDataCipherCMD(keyId, cipherModel, cipherType,
                    data);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加密数据
     */
    public synchronized void cipherData(byte[] cipherRandom, byte[] data, BasicReaderListeners
            .GetCipherDataListener listener) {
        this.getCipherDataListener = listener;
        mCommandId = 280968271233024L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetDataCipherCMD(cipherRandom, data);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打包并加密数据
     */
    public synchronized void packAndEncData(byte
                                                    keyId, byte[] userData, byte[] track2, byte[] track3,
                                            byte[] validDate, byte[] pinBlock, BasicReaderListeners
                                                    .PackAndEncDataListener listener) {
        this.packAndEncDataListener = listener;
        mCommandId = 1097532964864L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetPackAndEncDataCMD(keyId, userData, track2,
                    track3, validDate, pinBlock);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取签名图片
     */
    public synchronized void getSignImage(byte[] code, byte timeOut, BasicReaderListeners.GetSignImageListener listener) {
        this.getSignImageListener = listener;
        mCommandId = 4279304192L;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetSignImageCMD(code, timeOut);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送命令
     */
    public void sendData(byte[] data, int timeOut, BasicReaderListeners.SendCommandListnener listener) {
        // The given bytes are sent as they are through exchangeData, without the packer. The
        // command id is set to -1 before the listener is stored.
        mCommandId = -1L;
        this.sendCommandListnener = listener;
        super.exchangeData(data, timeOut);
    }

    /**
     * 获取电子签名数据
     */
    public synchronized void getSignatureData(int timeOut, byte[] attributeCode, BasicReaderListeners
            .GetSignatureDataListener listener) {
        mCommandId = 1095501873152L;
        this.getSignatureDataListener = listener;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetSignatureDataCMD(timeOut, attributeCode);
            // timeOut is used twice: unchanged inside the packet, and multiplied by 1000 for the
            // request, so 30 becomes 30000. The product is an int, so values above 2147483
            // overflow.
            request(rqPacket, timeOut * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取随机数
     */
    public synchronized void getRandomCode(BasicReaderListeners.GetRandomCodeListener listener) {
        mCommandId = 1097532440576L;
        this.getRandomCodeListener = listener;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetRandomCodeCMD();
            // Both getRandomCode overloads share this command id, the getRandomCodeListener field
            // and the 6000 timeout. Only the packet differs.
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取随机数
     */
    public synchronized void getRandomCode(byte[] randomParam, BasicReaderListeners.GetRandomCodeListener
            listener) {
        mCommandId = 1097532440576L;
        this.getRandomCodeListener = listener;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetRandomCodeCMD(randomParam);
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加密PIN
     */
    public void encryptPin(EncryptPinData encryptPinData, BasicReaderListeners.EncryptPinDataListener listener) {
        mCommandId = 1097532506112L;
        this.encryptPinDataListener = listener;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetEnctyptPinCMD(encryptPinData);
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 激活M1卡片
     */
    public synchronized void activeM1Card(BasicReaderListeners.ActiveM1CardListener
                                                  listener) {
        mCommandId = 1095485095936L;
        this.activeM1CardListener = listener;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetActiveM1CardCMD();
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * M1卡片认证
     */
    public synchronized void authM1Card(M1CardAuthModel authModel, BasicReaderListeners.AuthM1CardListener
            listener) {
        mCommandId = 1095485161472L;
        this.authM1CardListener = listener;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetAuthM1CardCMD(authModel);
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取M1卡片数据
     */
    public synchronized void readDataFormM1Card(int blockNo, BasicReaderListeners.ReadM1CardDataListener listener) {
        mCommandId = 1095485227008L;
        this.readM1CardDataListener = listener;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetReadM1CardCMD(blockNo);
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入M1卡片数据
     */
    public synchronized void writeDataToM1Card(int blockNo, byte[] blockData, BasicReaderListeners.WriteM1CardDataListener
            listener) {
        mCommandId = 1095485292544L;
        this.writeM1CardDataListener = listener;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetWriteW1CardCMD(blockNo, blockData);
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加数据到M1卡片
     */
    public synchronized void addDataToM1Card(int blockNo, byte[] blockData, BasicReaderListeners.AddDataToM1CardListener
            listener) {
        mCommandId = 1095485358080L;
        this.addDataToM1CardListener = listener;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetAddW1CardCMD(blockNo, blockData);
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从M1卡片减去数据
     */
    public synchronized void subDataFromM1Card(int blockNo, byte[] blockData, BasicReaderListeners
            .SubDataFromM1CardListener listener) {
        mCommandId = 1095485358080L;
        this.subDataFromM1CardListener = listener;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetSubW1CardCMD(blockNo, blockData);
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制M1卡片数据
     */
    public synchronized void copyDataFromM1Card(int fromBlockNo, int toBlockNO, BasicReaderListeners
            .CopyDataFromM1CardListener listener) {
        mCommandId = 1095485489152L;
        this.copyDataFromM1CardListener = listener;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetCopyW1CardCMD(fromBlockNo, toBlockNO);
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下电M1卡片
     */
    public synchronized void powerDownM1Card(BasicReaderListeners.PowerOffW1CardListener listener) {
        mCommandId = 1095485554688L;
        this.powerOffW1CardListener = listener;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetPowerDownM1CardCMD();
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * M1卡片数据读取，安全访问
     */
    public synchronized void secureReadM1CardData(String encryptData, int blockNum, byte
            enctyptType, BasicReaderListeners.SecureReadM1CardDataListener
                                                          listener) {
        mCommandId = 1095486144512L;
        this.secureReadM1CardDataListener = listener;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetSecureReadM1CardCMD(encryptData, blockNum, enctyptType);
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * M1卡片数据写入，安全访问
     */
    public synchronized void secureWriteM1CardData(String encryptData, int blockNum, byte
            enctyptType, String blockData, BasicReaderListeners
                                                           .SecureWriteM1CardDataListener listener) {
        mCommandId = 1095486210048L;
        this.secureWriteM1CardDataListener = listener;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetSecureWriteM1CardCMD(encryptData, blockNum, enctyptType,
                    blockData);
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 由MPOS加密数据
     */
    public synchronized void encrypeDataByMpos(BasicReaderListeners.EnctyprDataByMposListener listener, byte[] data) {
        // Here and in decrypeDataByMpos the listener is the first parameter, the reverse of the
        // other methods.
        mCommandId = -7731712L;
        this.enctyprDataByMposListener = listener;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetEncryptDataByMpos(data);
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 由MPOS解密数据
     */
    public synchronized void decrypeDataByMpos(BasicReaderListeners.DecryptDataByMposListener
                                                       listener, byte[] data) {
        mCommandId = -7731711L;
        this.decryptDataByMposListener = listener;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetDecryptDataByMpos(data);
            request(rqPacket, 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BasicPacker createInstructionPacker() {
        BasicPacker instructionPacket = new BasicPacker();
        return instructionPacket;
    }
}
