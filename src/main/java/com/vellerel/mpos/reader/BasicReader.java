package com.vellerel.mpos.reader;

import com.vellerel.mpos.reader.model.MPosTerminalInfo;
import com.vellerel.mpos.reader.model.UserData;
import java.util.List;

/**
 * Basic reader: holds the command identifier constants, the static version and charset
 * helpers, and the public methods that build a packet for each device command and send it.
 */
public class BasicReader extends AbstractReader {

    private final static String DEBUG_TAG = BasicReader.class.getSimpleName();

    public static BasicReader mBasicReader;

    private static final String VERSION = "1.1.7";

    // 设置解析返回报文数据时的默认编码
    private static String mCharsetName = "GBK";

    /**
     * Private and static, and written in this class only by getDeviceInfo. It holds the last code
     * passed there.
     */
    private static byte manufacturerCode;

    // 传输数据加解密
    private static final long ENCRYPE_DATA_MPOS = (long) 0xFFFFFFFFFF8A0600L; // 加密数据

    private static final long DECRYPT_DATA_MPOS = (long) 0xFFFFFFFFFF8A0601L; // 解密数据


    /**
     * Command ids differ in width. Most have five bytes, some have six (CREATE_KEYPAIR_CODE,
     * UPDATE_MASTER_KEY128, READ_ICCARD_DOL, CIPHER_DATA_COMMAND, WAIT_INPUT_DATA,
     * GET_SIGNATURE_DATA) and some four (GET_SIGN_DATA, LOAD_QRCODE_PUBKEY, CREATE_QRCODE_IMAGE).
     * Adding or dropping a byte gives a different long value.
     */
    public static final long RESET = 0xFF00000000L; // 复位设备;

    public static final long GET_DEVICE_CAPABILITY = 0xFF00020000L; // 下载设备能力列表

    public static final long GET_DATE_TIME = 0xFF00030000L; // 获取日期时间;

    public static final long SET_DATE_TIME = 0xFF00030100L; // 设置日期时间

    public static final long GET_DEVICE_INFO = 0xFF00040000L; // 获取设备信息

    public static final long SET_TERMINAL_INFO = 0xFF00040001L; // 设置终端信息

    public static final long TEST_COMM_LINK = 0xFF00060000L; // 测试通信命令;


    public static final long CHECK_ICCARD_ON = 0xFF01000000L; // 检测IC卡
    // 卡片是否插入。

    public static final long WAITING_CARD = 0xFF01010000L; // 等待卡片;

    public static final long WAITING_CARD_UNPLUG = 0xFF01020000L; // 等待卡片移除;

    public static final long POWER_UP_ICCARD = 0xFF02010000L; // 给IC卡上电;

    public static final long POWER_DOWN_ICCARD = 0xFF02000000L; // 给IC卡下电;

    public static final long SEND_APDU = 0xFF03010000L; // 发送APDU指令;

    public static final long SEND_APDU_ARRAY = 0xFF03020000L; // 发送批量APDU指令;

    public static final long TJ_ABC_ETC = 0xFF03030000L; // 通用发送ETC或者ABC指令

    public static final long CLEAR_SCREEN_BACKLIGHT_OFF = 0xFF04000000L; // 清屏并关闭背光;

    public static final long SET_BACKLIGHT_LEVEL = 0xFF04000100L; // 设置背光等级;

    public static final long BACKLIGHT_OFF = 0xFF04000200L; // 关闭背光;

    public static final long BACKLIGHT_ON = 0xFF04000300L; // 开启背光;

    public static final long CLEAR_SCREEN = 0xFF04000400L; // 清屏;

    public static final long DISPLAY_LINE = 0xFF05000000L; // 显示一行文本内

    public static final long DISPLAY_FORMAT = 0xFF05000200L; // 格式化输出;

    public static final long GET_KEYBOARD_KEY = 0xFF09000000L; // 获取键盘值

    public static final long SET_MPOS_BASICPARAM = 0xFF00050000L; // 设置MPOS

    public static final long GET_MPOS_BASICPARAM = 0xFF00050100L; // 获取MPOS 基础信息;

    public static final long BEEP = 0xFF0A000000L; // 蜂鸣;

    public static final long LIGHT_ON = 0xFF0A010000L; // 指示灯开;

    public static final long LIGHT_OFF = 0xFF0A010001L; // 指示灯关;

    public static final long GET_DEVICE_ELECTRICITY = 0xFF0A020000L; // 获取设备电量

    public static final long RESET_PRINTER = 0xFF0B000000L; // 重置热敏参数;

    public static final long GET_PRINTER_STATE = 0xFF0B010000L; // 获取打印机状态;

    public static final long SET_PRINTER_FORMAT = 0xFF0B020000L; // 设置打印格式;

    public static final long PRINT_DATA = 0xFF0B030000L; // 打印数据

    public static final long PRINT_BITMAP = 0xFF0B040000L; // 打印位图文件;

    public static final long WRITE_REVERSAL = 0xFF0F010000L; // 写流水文件

    public static final long READ_REVERSAL = 0xFF0F000000L; // 读流水文件

    public static final long CLEAR_REVERSAL = 0xFF0F020000L; // 冲正文件

    public static final long ADD_AID_VERSION = 0xFF810A0000L; // 添加AID版本

    public static final long ADD_AID = 0xFF81000000L; // 增加AID

    public static final long CLEAR_AIDS = 0xFF81010000L; // 清除所有AID

    public static final long DELETE_AID = 0xFF81090000L; // 删除AID

    public static final long ADD_PUBLIC_KEY_VERSION = 0xFF810B0000L;// 添加公钥版本

    public static final long ADD_PUBLIC_KEY = 0xFF81020000L; // 添加公钥

    public static final long DELETE_PUBLIC_KEY = 0xFF81030000L; // 删除公钥

    public static final long CLEAR_PUBLIC_KEY = 0xFF81040000L; // 清除所有公钥

    public static final long SET_TLV = 0xFF81050000L; // 设置EMV TLV

    public static final long CONFIG_USER_INTERFACE_OPTION = 0xFF81060000L;

    public static final long CONFIG_DOL = 0xFF81070000L; // 配置EMV流程dol列表

    public static final long GET_DOL_DATA = 0xFF81080000L; // 获取DOL数据

    public static final long EMV_START = 0xFF81100000L; // 开启EMV流程

    public static final long EMV_FINAL_SELECT_APPLICATION = 0xFF81110000L;

    public static final long EMV_PROCESS = 0xFF81120000L;

    public static final long EMV_CONTINUE_PROCESS = 0xFF81130000L;

    public static final long EMV_COMPLETE = 0xFF81140000L;

    public static final long EMV_STOP = 0xFF81150000L;

    /**
     * 0xFF110000L is a different value from GET_SIGNATURE_DATA (0xFF11000000L), so the two cannot
     * stand in for each other.
     */
    public static final long GET_SIGN_DATA = 0xFF110000L; // 获取签名图片

    public static final long LOAD_TRACK_KEY = 0xFF8A010100L; // 下载磁道密钥

    public static final long LOAD_PIN_KEY = 0xFF8A010200L; // 下载PIN密钥

    public static final long LOAD_MAC_KEY = 0xFF8A010300L; // 下载MAC密钥

    public static final long LOAD_SESSION_KEY = 0xFF8A010301L; // 下载session密钥

    public static final long CAL_MAC = 0xFF8A020000L; // 计算mac

    public static final long INPUT_PIN = 0xFF8A030000L; // 输入pin

    public static final long GET_TRACKDATA_CIPHER = 0xFF8A040100L; // 获取加密磁道数据

    public static final long GET_TRACKDATA_CIPHER_PUBKEY = 0xFF8A070000L; // 获取加密磁道数据

    public static final long GET_TRACKDATA_PLAIN = 0xFF8A040000L; // 获取明文磁道数据

    public static final long GET_PAN_CIPHER = 0xFF8A050100L; // 获取加密PAN

    public static final long GET_PAN_PLAIN = 0xFF8A050000L; // 获取关键信息

    public static final long LOAD_X509_CERT = 0xFF8C000000L; // 下载X509证书

    public static final long READ_X509_CERT = 0xFF8C000100L; // 导出X509

    public static final long GET_RSA_PIN = 0xFF8C010000L;
    // 密码等关键敏感数据加密并控制能否导出(仅存于PED中)

    public static final long QUERRY_KEY_INFO = 0xFF8B000000L; // 查询密钥信息:91

    public static final long ACQUIRE_TERMINAL_AUTHENTICATION_DATA = 0xFF8B010000L;// 获取终端身份验证数据: 94

    public static final long DISPATCH_SERVER_AUTHENTICATION_DATA = 0xFF8B020000L;// n业务服务器身份验证结果下行(明文): 97

    public static final long ACQUIRE_KEY_LOAD_REQUEST_DATA = 0xFF8B030000L; // 获取密钥灌装申请数据: 9A

    public static final long UPDATE_MASTERKEY = 0xFF8B040000L; // 主密钥更新

    public static final long LOAD_MASTERTKEY = 0xFF8A01EF00L; // 主密钥灌装

    public static final long QPBOC_START = 0xFF81200000L; // 启动非接EMV交易

    public static final long READ_QPBOC_OFFLINEFLOW = 0xFF81210000L; // 查询脱机交易记录

    public static final long COUNT_QPBOC_OFFLINEFLOW = 0xFF81230000L; // 返回脱机交易条数

    public static final long DELETE_ALLQPBOC_OFFLINEFLOW = 0xFF81240000L;//删除所有脱机交易记录

    public static final long DELETE_QPBOC_OFFLINEFLOW = 0xFF81220000L; // 删除指定脱机交易记录

    /**
     * As a signed Java long this value is -1L. ENTERFIRMWAREUPDATEMODE, ENCRYPE_DATA_MPOS and
     * DECRYPT_DATA_MPOS are negative as well.
     */
    public static final long SEND_COMMAND = 0xFFFFFFFFFFFFFFFFL; // ota升级发送指令

    public static final long ENTERFIRMWAREUPDATEMODE = 0xFFFFFFFFFFFFFF01L; // 启动ota升级

    public static final long LOAD_REMOTE_KEY = 0xFE01000000L; // 主密钥灌装

    public static final long INIT_TRANS = 0xFE00000000L; // 交易初始化;

    public static final long CREATE_KEYPAIR_CODE = 0xFF8C02000000L; // 创建密钥对

    public static final long UPDATE_MASTER_KEY128 = 0xFF8C02010000L; // 主密钥灌装

    public static final long READ_ICCARD_DOL = 0xFF8109000000L; // 读取信息

    public static final long CIPHER_DATA_COMMAND = 0xFF8A06000000L; // 加密数据

    public static final long WAIT_INPUT_DATA = 0xFF0902000000L; // 等待输入数据;

    /**
     * 0xFF8D0000L is a four-byte value and does not equal 0xFF8D000000L.
     */
    public static final long LOAD_QRCODE_PUBKEY = 0xFF8D0000L;// 下载公钥;

    // 创建二维码图片;
    public static final long CREATE_QRCODE_IMAGE = 0xFF8D0100L;

    protected static final long GET_SIGNATURE_DATA = 0xFF11000000L;// 获取签名数据

    protected static final long GET_RANDOM_CODE = 0xFF8A080000L; // 取随机数

    protected static final long ENCRYPT_PIN = 0xFF8A090000L; // PIN加密

    protected static final long PACK_AND_ECN_DATA = 0xFF8A100000L;// 加签

    /**
     * Mifare one card相关命令;
     */
    protected static final long ACTIVE_M1CARD_CODE = 0xFF10000000L; // 激活M1卡

    // 密钥验证
    protected static final long AUTH_M1CARD_CODE = 0xFF10010000L; // M1卡密码验证

    // 读M1
    protected static final long READ_M1CARD_CODE = 0xFF10020000L; // M1卡读

    // 写M1
    protected static final long WRITE_M1CARD_CODE = 0xFF10030000L; // M1卡写

    // 给M1卡的值块加数
    protected static final long ADD_M1CARD_CODE = 0xFF10040000L; // M1卡加

    // 给M1卡的值块减数
    protected static final long SUB_M1CARD_CODE = 0xFF10050000L; // M1卡减

    // 给M1卡的值块拷贝
    protected static final long COPY_M1CARD_CODE = 0xFF10060000L; // M1卡拷贝

    // 关闭M1卡电源
    protected static final long POWER_DOWN_M1CARD_CODE = 0xFF10070000L;


    // 对M1卡数据块进行读操作
    protected static final long SECURE_READ_M1CARD_DATA = 0xFF10100000L;

    // 对M1卡数据块进行写操作
    protected static final long SECURE_WRITE_M1CARD_DATA = 0xFF10110000L;

    @Override
    public void setShowLog(boolean b) {
        super.setShowLog(b);
    }

    public static String getLibVersion() {
        return VERSION;
    }

    /**
     * setCharset 设置解析时的 编码格式
     *
     * @param charsetName 字符编码名称
     */
    public static void setCharset(String charsetName) {
        // Static, so the charset applies to every reader. The name is stored without checking that
        // the JVM supports it.
        mCharsetName = charsetName;
    }

    /**
     * getCharset 获取当前设置的编码格式。
     *
     * @return 返回当前的编码名称
     */
    public static String getCharset() {
        return mCharsetName;
    }

    /**
     * Lazy singleton guarded by the class lock. If construction throws, the field stays null and
     * null is returned, so callers must check for it; the next call tries to construct again. The
     * field is public, so whatever outside code stored in it is returned as is.
     */
    public static synchronized BasicReader getInstance() {
        if (mBasicReader != null)
            return mBasicReader;
        try {
            mBasicReader = new BasicReader();
        } catch (Exception e) {
            mBasicReader = null;
        }
        return mBasicReader;
    }

    /**
     * Public and not final, so outside code can swap the packer that every command method uses.
     */
    public BasicPacker mInstructionPacker;

    {
        // Instance initializer: it runs after the superclass constructor and before any
        // constructor body of this class, so every command method can rely on the packer once
        // construction has succeeded.
        mInstructionPacker = createInstructionPacker();
    }

    /**
     * 复位设备;
     */
    public synchronized void resetDevice(
            BasicReaderListeners.ResetDeviceListener listener) {
        // Every command method follows this order: store the listener, set mCommandId, then pack
        // and send. Both fields are shared by all commands, so a later call replaces the id and
        // listener of a command still waiting for its reply. Synchronized methods only stop two
        // callers from interleaving these writes.
        resetDeviceListener = listener;
        mCommandId = RESET;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetResetDeviceCmd();
            request(rqPacket);
        } catch (Exception e) {
            // A failure in packing or sending ends here. The stack trace is printed and the method
            // returns normally without calling the listener, so the caller gets no callback for
            // this command.
            e.printStackTrace();
        }
    }

    /**
     * 获取设备能力列表;
     */
    public synchronized void getDeviceCapability(
            BasicReaderListeners.GetDeviceCapabilityListener listener) {
        getDeviceCapabilityListener = listener;
        mCommandId = GET_DEVICE_CAPABILITY;
        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetGetDeviceCapabilityCmd();
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void waitingDeviceKeyBoard(
            String amount, List<String> displayList,
            BasicReaderListeners.GetDeviceKeyBoardListener listener,
            int timeout) {
        keyBoardInputListener = listener;

        mCommandId = GET_KEYBOARD_KEY;
        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetWaitingKeyboard(amount, displayList, timeout);
            // Here the same timeout goes both into the packet and into the request call.
            request(rqPacket, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares GET_KEYBOARD_KEY and keyBoardInputListener with waitingDeviceKeyBoard. Only the
     * packet builder differs, so the command id cannot tell the two replies apart.
     */
    public synchronized void waitingDeviceSingleKeyBoard(
            String amount, List<String> displayList,
            BasicReaderListeners.GetDeviceKeyBoardListener listener,
            int timeout) {
        keyBoardInputListener = listener;

        mCommandId = GET_KEYBOARD_KEY;
        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetWaitingSingleKeyboard(amount, displayList, timeout);
            request(rqPacket, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void setTraceNO(UserData userData,
                                        BasicReaderListeners.SetUserDataListener listener,
                                        int timeout) {
        setTraceNOListener = listener;

        mCommandId = SET_MPOS_BASICPARAM;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetSetTraceNO(
                    userData, timeout);
            request(rqPacket, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void getTraceNO(int traceNOFlag,
                                        BasicReaderListeners.GetUserDataListener listener,
                                        int timeout) {
        getTraceNOListener = listener;

        // GET_MPOS_BASICPARAM is also set by getTaximeterData and getTerminalData. Only the
        // listener field that was written tells this request apart from theirs.
        mCommandId = GET_MPOS_BASICPARAM;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetTraceNO(
                    traceNOFlag, timeout);
            request(rqPacket, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取计价器一系列信息;
    public synchronized void getTaximeterData(
            BasicReaderListeners.GetTaximeterDataListener listener,
            int timeout) {
        // Sends packetGetTraceNO with flag 99 under GET_MPOS_BASICPARAM and fills
        // getTaximeterDataListener, exactly as getTerminalData does.
        getTaximeterDataListener = listener;

        mCommandId = GET_MPOS_BASICPARAM;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetTraceNO(99,
                    timeout);
            request(rqPacket, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取TVM信息;
    public synchronized void getTerminalData(
            BasicReaderListeners.GetTaximeterDataListener listener,
            int timeout) {
        // Identical to getTaximeterData, down to the listener field it writes and the flag 99.
        getTaximeterDataListener = listener;

        mCommandId = GET_MPOS_BASICPARAM;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetTraceNO(99,
                    timeout);
            request(rqPacket, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取日期时间(的涵数);
     */
    public synchronized void getDateTime(
            BasicReaderListeners.GetDateTimeListener listener) {
        getDateTimeListener = listener;
        mCommandId = GET_DATE_TIME;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetDateTimeCmd();
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置日期时间
     *
     * @param dateTime 日期字符串
     * @param listener 回调函数
     */
    public synchronized void setDateTime(String dateTime,
                                         BasicReaderListeners.SetDateTimeListener listener) {
        setDateTimeListener = listener;
        mCommandId = SET_DATE_TIME;
        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetSetDateTimeCmd(dateTime);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备信息;
     */
    public synchronized void getDeviceInfo(
            BasicReaderListeners.GetDeviceInfoListener listener,
            byte manufacturerCode) {
        getDeviceInfoListener = listener;
        // The parameter shadows the static field, so the class name is needed; a bare assignment
        // would only rewrite the parameter. The value is static, shared by all instances and kept
        // after the call, and it is not passed to packetGetDeviceInfo.
        BasicReader.manufacturerCode = manufacturerCode;
        mCommandId = GET_DEVICE_INFO;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetDeviceInfo();
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void setTerminalInfo(MPosTerminalInfo terminalInfo,
                                             BasicReaderListeners.SetTerminalInfoListener listener) {
        this.setTerminalInfoListener = listener;
        mCommandId = SET_TERMINAL_INFO;
        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetSetTerminalInfo(terminalInfo);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 测试通信链路;
     */
    public synchronized void testCommunicationLink(
            BasicReaderListeners.TestCommunicationLinkListener listener) {

        testCommunicationLinkListener = listener;

        mCommandId = TEST_COMM_LINK;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetTestCommLink();
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测IC卡卡片是否插入。
     */
    public synchronized void checkICCardOn(
            BasicReaderListeners.CheckICCardOnListener listener) {
        checkICCardOnListener = listener;
        mCommandId = CHECK_ICCARD_ON;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetCheckICCardOn();
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void waitingCard(BasicReaderListeners.WaitCardType type,
                                         String amount,
                                         String displayData,
                                         int timout,
                                         BasicReaderListeners.WaitingCardListener listener) {

        waitingCardListener = listener;

        mCommandId = WAITING_CARD;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetWaitingCard(type, amount, displayData, timout);
            // The wait passed to request is fixed at 60 * 1000 = 60000, whatever timout holds.
            // timout only travels inside the packet; the two values are not linked.
            request(rqPacket, 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 等待卡片，附带订单号和流水号
     *
     * @param type
     * @param orderId
     * @param flowNo
     * @param amount
     * @param displayData
     * @param timout
     * @param listener
     */
    public synchronized void yj_waitingCard(BasicReaderListeners.WaitCardType type,
                                            String orderId,
                                            String flowNo,
                                            String amount,
                                            String displayData,
                                            int timout,
                                            BasicReaderListeners.WaitingCardListener listener) {

        waitingCardListener = listener;

        mCommandId = WAITING_CARD;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetWaitingCard(type, orderId, flowNo, amount, displayData, timout);
            // Same fixed 60 * 1000 = 60000 wait as waitingCard. orderId and flowNo only change the
            // packet contents.
            request(rqPacket, 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 等待卡片移除;
     */
    public synchronized void waitingCardUnplug(int timeout,
                                               BasicReaderListeners.WaitingCardUnplugListener listener) {
        waitingCardUnplugListener = listener;
        mCommandId = WAITING_CARD_UNPLUG;

        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetWaitingCardUnplug(timeout);
            // Uses the request overload without a wait value, so timeout reaches only the packet.
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 给IC卡上电;
     */
    public synchronized void powerUpICCard(byte cardType,
                                           BasicReaderListeners.PowerUpICCardListener listener) {
        powerUpICCardListener = listener;
        mCommandId = POWER_UP_ICCARD;

        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetPowerUpICCard(cardType);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 给IC卡下电;
     */
    public synchronized void powerDownICCard(byte cardType,
                                             BasicReaderListeners.PowerDownICCardListener listener) {
        powerDownICCardListener = listener;
        mCommandId = POWER_DOWN_ICCARD;

        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetPowerDownICCard(cardType);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送APDU指令;
     */
    public synchronized void sendAPDU(final byte cardType, final byte[] apdu,
                                      BasicReaderListeners.SendAPDUListener listener) {
        sendAPDUListener = listener;
        mCommandId = SEND_APDU;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetSendAPDU(cardType,
                    apdu);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用发送ETC或者ABC指令;
     */
    public synchronized void tjAbcEtcSendAPDU(byte cardType,
                                              BasicReaderListeners.SendAPDUListener listener) {
        // Reuses sendAPDUListener, so a pending sendAPDU listener is replaced. Only mCommandId
        // (TJ_ABC_ETC rather than SEND_APDU) separates the two.
        sendAPDUListener = listener;
        mCommandId = TJ_ABC_ETC;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packTjEtccommand(cardType);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清屏并关闭背光;
     */
    public synchronized void clearScreenAndBackLightOff(
            BasicReaderListeners.ClearScreenAndBackLightOffListener listener) {
        clearScreenAndBackLightOffListener = listener;
        mCommandId = CLEAR_SCREEN_BACKLIGHT_OFF;
        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetClearScreenAndBackLightOff();
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置背光等级;
     */
    public synchronized void setBackLightLevel(byte level,
                                               BasicReaderListeners.SetBackLightLevelListener listener) {
        setBackLightLevelListener = listener;
        mCommandId = SET_BACKLIGHT_LEVEL;

        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetSetBackLightLevel(level);
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭背光;
     */
    public synchronized void BackLightOff(
            BasicReaderListeners.BackLightOffListener listener) {
        backLightOffListener = listener;
        mCommandId = BACKLIGHT_OFF;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetBackLightOffCmd();
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启背光;
     */
    public synchronized void BackLightOn(
            BasicReaderListeners.BackLightOnListener listener) {
        backLightOnListener = listener;

        mCommandId = BACKLIGHT_ON;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetBackLightOnCmd();
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清屏;
     */
    public synchronized void clearScreen(
            BasicReaderListeners.ClearScreenListener listener) {
        clearScreenListener = listener;
        mCommandId = CLEAR_SCREEN;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetClsCmd();
            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LCD分行显示;
     */
    public synchronized void displayLines(int row, int col, String text,
                                          boolean isClearScreen,
                                          int displayTimeout,
                                          BasicReaderListeners.DisplayLinesListener listener) {

        displayLinesListener = listener;

        mCommandId = DISPLAY_LINE;

        try {
            AbstractPacket rqPacket;

            rqPacket = mInstructionPacker.packetDisplayCmd(row, col, text,
                    isClearScreen, displayTimeout);

            request(rqPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
