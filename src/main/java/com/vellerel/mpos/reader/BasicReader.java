/*
 * Drives a payment card reader through a request-and-reply cycle and turns each reply into a
 * listener callback. Nearly every public command method stores its listener in a field, sets
 * mCommandId, has mInstructionPacker build a packet, and hands it to request from AbstractReader.
 * Replies arrive in processResultOnReceive, which unpacks them; processRespPacket checks the two
 * status bytes, then branches on mCommandId to read TLV tags and call the matching listener.
 * Failures, timeouts and bad replies go through processError, which picks the listener by the same
 * mCommandId. Since mCommandId and each listener field hold one value, a new call reroutes any
 * reply still pending for the previous command.
 */
package com.vellerel.mpos.reader;

import android.util.Log;

import com.vellerel.mpos.reader.model.BasicResponsePacket;
import com.vellerel.mpos.reader.model.DOLType;
import com.vellerel.mpos.reader.model.EncryptPinData;
import com.vellerel.mpos.reader.model.LoadKeyParameter;
import com.vellerel.mpos.reader.model.M1CardAuthModel;
import com.vellerel.mpos.reader.model.MPocCalculateMacDataIn;
import com.vellerel.mpos.reader.model.MPosAID;
import com.vellerel.mpos.reader.model.MPosAddPublicKeyParameter;
import com.vellerel.mpos.reader.model.MPosCandidateAID;
import com.vellerel.mpos.reader.model.MPosCapability;
import com.vellerel.mpos.reader.model.MPosCardHolderValidResult;
import com.vellerel.mpos.reader.model.MPosDeleteAIDParameter;
import com.vellerel.mpos.reader.model.MPosDeletePublicKeyParameter;
import com.vellerel.mpos.reader.model.MPosDeviceInfo;
import com.vellerel.mpos.reader.model.MPosEMVCompleteResult;
import com.vellerel.mpos.reader.model.MPosEMVContinueTradeResult;
import com.vellerel.mpos.reader.model.MPosEMVProcessResult;
import com.vellerel.mpos.reader.model.MPosEMVStartParameter;
import com.vellerel.mpos.reader.model.MPosInputPinDataIn;
import com.vellerel.mpos.reader.model.MPosKeyBoardData;
import com.vellerel.mpos.reader.model.MPosPBOCOnlineData;
import com.vellerel.mpos.reader.model.MPosPrintLine;
import com.vellerel.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.vellerel.mpos.reader.model.MPosQpbocReadFlowResult;
import com.vellerel.mpos.reader.model.MPosResultCode;
import com.vellerel.mpos.reader.model.MPosScreenLine;
import com.vellerel.mpos.reader.model.MPosSelectApplicationResult;
import com.vellerel.mpos.reader.model.MPosTerminalInfo;
import com.vellerel.mpos.reader.model.MPosTrackParameter;
import com.vellerel.mpos.reader.model.MposTrackData;
import com.vellerel.mpos.reader.model.PANParameter;
import com.vellerel.mpos.reader.model.UserData;
import com.vellerel.mpos.util.BERTLV;
import com.vellerel.mpos.util.ByteUtils;
import com.vellerel.mpos.util.StringUtil;
import com.vellerel.mpos.util.TlvUtils;
import com.landicorp.liu.comm.api.DownloadCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * Basic reader: holds the command identifier constants, the static version and charset
 * helpers, and the public methods that build a packet for each device command and send it.
 */
public class BasicReader extends AbstractReader {

    /**
     * Tag for the Log.e and Log.d calls in this class, which run only while isShowLog is set.
     */
    private final static String DEBUG_TAG = BasicReader.class.getSimpleName();

    /**
     * Instance cached by getInstance. It is public and not final, so code outside the class can
     * read or overwrite it, and getInstance then returns whatever non-null value it holds.
     */
    public static BasicReader mBasicReader;

    /**
     * Returned unchanged by getLibVersion.
     */
    private static final String VERSION = "1.1.7";

    // 设置解析返回报文数据时的默认编码
    private static String mCharsetName = "GBK";

    /**
     * Static, so one value is shared by every instance; getDeviceInfo overwrites it with its
     * argument on each call, before the packet is sent. The device info parser takes its
     * manufacturerCode from the FF1C tag of the reply.
     */
    private static byte manufacturerCode;

    // 传输数据加解密
    private static final long ENCRYPE_DATA_MPOS = 0xFFFFFFFFFF8A0600L; // 加密数据

    /**
     * Set by decrypeDataByMpos, paired with ENCRYPE_DATA_MPOS for encrypeDataByMpos. Both requests
     * wait 6000 ms, and both replies are read from tag FF10 as raw bytes.
     */
    private static final long DECRYPT_DATA_MPOS = 0xFFFFFFFFFF8A0601L; // 解密数据


    /**
     * Command ids. In this class an id is only stored in mCommandId and compared with it in
     * processRespPacket and processError. Both are else-if chains that take the first equal
     * branch, so each id those chains test must differ from all the others, or its handler is
     * never reached.
     */
    public static final long RESET = 0xFF00000000L; // 复位设备;

    /**
     * The reply goes to processResult_onGetDeviceCapability, which needs the capability bytes
     * under tag FF2F.
     */
    public static final long GET_DEVICE_CAPABILITY = 0xFF00020000L; // 下载设备能力列表

    /**
     * The reply body is used whole as US-ASCII text, with no TLV parsing.
     */
    public static final long GET_DATE_TIME = 0xFF00030000L; // 获取日期时间;

    /**
     * Success carries no data; only onSetDateTimeSucc is called.
     */
    public static final long SET_DATE_TIME = 0xFF00030100L; // 设置日期时间

    /**
     * Parsed by processResult_onGetDeviceInfo, where every tag is optional and no error is ever
     * raised for an absent one.
     */
    public static final long GET_DEVICE_INFO = 0xFF00040000L; // 获取设备信息

    /**
     * Success carries no data; setTerminalInfoListener only gets onSetTerminalInfoSucc.
     */
    public static final long SET_TERMINAL_INFO = 0xFF00040001L; // 设置终端信息

    /**
     * A link test: success is reported once the status word reads as success. No reply data is
     * read.
     */
    public static final long TEST_COMM_LINK = 0xFF00060000L; // 测试通信命令;


    /**
     * Unlike other commands, errors for this id never reach onError. processError reports any
     * error as onCheckICCardOnSucc(false), and a successful reply becomes
     * onCheckICCardOnSucc(true).
     */
    public static final long CHECK_ICCARD_ON = 0xFF01000000L; // 检测IC卡
    // 卡片是否插入。

    public static final long WAITING_CARD = 0xFF01010000L; // 等待卡片;

    /**
     * Reply data is ignored; success needs only the status word.
     */
    public static final long WAITING_CARD_UNPLUG = 0xFF01020000L; // 等待卡片移除;

    /**
     * The FF4F value of the reply becomes the hex ATR string given to onPowerUpICCardSucc.
     */
    public static final long POWER_UP_ICCARD = 0xFF02010000L; // 给IC卡上电;

    /**
     * Acknowledged without reading reply data.
     */
    public static final long POWER_DOWN_ICCARD = 0xFF02000000L; // 给IC卡下电;

    /**
     * The card's response is taken from tag FF4D and passed on as raw bytes.
     */
    public static final long SEND_APDU = 0xFF03010000L; // 发送APDU指令;

    public static final long SEND_APDU_ARRAY = 0xFF03020000L; // 发送批量APDU指令;

    /**
     * Shares sendAPDUListener and the FF4D reply handling with SEND_APDU, so a call to either
     * method replaces the listener the other set.
     */
    public static final long TJ_ABC_ETC = 0xFF03030000L; // 通用发送ETC或者ABC指令

    /**
     * The backlight and screen ids each have their own listener and are acknowledged without reply
     * data.
     */
    public static final long CLEAR_SCREEN_BACKLIGHT_OFF = 0xFF04000000L; // 清屏并关闭背光;

    public static final long SET_BACKLIGHT_LEVEL = 0xFF04000100L; // 设置背光等级;

    public static final long BACKLIGHT_OFF = 0xFF04000200L; // 关闭背光;

    public static final long BACKLIGHT_ON = 0xFF04000300L; // 开启背光;

    public static final long CLEAR_SCREEN = 0xFF04000400L; // 清屏;

    /**
     * DISPLAY_LINE and DISPLAY_FORMAT both report through displayLinesListener, in success and in
     * error.
     */
    public static final long DISPLAY_LINE = 0xFF05000000L; // 显示一行文本内

    public static final long DISPLAY_FORMAT = 0xFF05000200L; // 格式化输出;

    /**
     * Sent by both keyboard wait methods. The first byte of the reply's FF31 value decides between
     * confirm, cancel and timeout.
     */
    public static final long GET_KEYBOARD_KEY = 0xFF09000000L; // 获取键盘值

    /**
     * Sent by setTraceNO; success carries no data.
     */
    public static final long SET_MPOS_BASICPARAM = 0xFF00050000L; // 设置MPOS

    /**
     * Shared by getTraceNO, getTaximeterData and getTerminalData. One reply branch serves all
     * three, and the listener field each method leaves set decides which callback runs.
     */
    public static final long GET_MPOS_BASICPARAM = 0xFF00050100L; // 获取MPOS 基础信息;

    /**
     * beep packs its time argument; the reply is a plain acknowledgement.
     */
    public static final long BEEP = 0xFF0A000000L; // 蜂鸣;

    /**
     * LIGHT_ON and LIGHT_OFF use the same packet builder, with argument 1 for on and 0 for off.
     */
    public static final long LIGHT_ON = 0xFF0A010000L; // 指示灯开;

    public static final long LIGHT_OFF = 0xFF0A010001L; // 指示灯关;

    /**
     * Battery level is read from the single value byte of tag FF54.
     */
    public static final long GET_DEVICE_ELECTRICITY = 0xFF0A020000L; // 获取设备电量

    /**
     * RESET_PRINTER and SET_PRINTER_FORMAT have no sending method or reply branch in this class.
     */
    public static final long RESET_PRINTER = 0xFF0B000000L; // 重置热敏参数;

    /**
     * Printer state is read from the single value byte of tag FF37.
     */
    public static final long GET_PRINTER_STATE = 0xFF0B010000L; // 获取打印机状态;

    public static final long SET_PRINTER_FORMAT = 0xFF0B020000L; // 设置打印格式;

    /**
     * Used by both print and printBitMap; both send the same packet type and share printListener.
     */
    public static final long PRINT_DATA = 0xFF0B030000L; // 打印数据

    public static final long PRINT_BITMAP = 0xFF0B040000L; // 打印位图文件;

    /**
     * WRITE_REVERSAL and CLEAR_REVERSAL are acknowledged without reply data.
     */
    public static final long WRITE_REVERSAL = 0xFF0F010000L; // 写流水文件

    /**
     * Reversal data comes back under tag FF5E and is handled by processResult_onReadReversal.
     */
    public static final long READ_REVERSAL = 0xFF0F000000L; // 读流水文件

    public static final long CLEAR_REVERSAL = 0xFF0F020000L; // 冲正文件

    /**
     * Sent by setAidVersion with the caller's version bytes.
     */
    public static final long ADD_AID_VERSION = 0xFF810A0000L; // 添加AID版本

    /**
     * Used by both AddAid overloads, which share addAidListener.
     */
    public static final long ADD_AID = 0xFF81000000L; // 增加AID

    /**
     * Clears all AIDs; acknowledged without data.
     */
    public static final long CLEAR_AIDS = 0xFF81010000L; // 清除所有AID

    public static final long DELETE_AID = 0xFF81090000L; // 删除AID

    /**
     * Sent by setPubkeyVersion with the caller's version bytes.
     */
    public static final long ADD_PUBLIC_KEY_VERSION = 0xFF810B0000L;// 添加公钥版本

    /**
     * Used by all three addPubKey overloads. Whichever listener field is non-null decides whether
     * the reply is a plain acknowledgement or an FF36 value.
     */
    public static final long ADD_PUBLIC_KEY = 0xFF81020000L; // 添加公钥

    public static final long DELETE_PUBLIC_KEY = 0xFF81030000L; // 删除公钥

    /**
     * clearPubKey packs a key type byte with this id.
     */
    public static final long CLEAR_PUBLIC_KEY = 0xFF81040000L; // 清除所有公钥

    /**
     * Sent by setTLVCmd with a list of BERTLV items.
     */
    public static final long SET_TLV = 0xFF81050000L; // 设置EMV TLV

    public static final long CONFIG_USER_INTERFACE_OPTION = 0xFF81060000L;

    /**
     * configDOL packs a DOL type and a list of tag strings.
     */
    public static final long CONFIG_DOL = 0xFF81070000L; // 配置EMV流程dol列表

    /**
     * The reply data reaches onGetDolDataSucc whole, without TLV parsing.
     */
    public static final long GET_DOL_DATA = 0xFF81080000L; // 获取DOL数据

    /**
     * The only EMV step that passes a wait to request, fixed at 60000 ms.
     */
    public static final long EMV_START = 0xFF81100000L; // 开启EMV流程

    /**
     * The replies to EMV start, final select, process, continue and complete all carry a one-byte
     * result under FF71 that decides which callback runs.
     */
    public static final long EMV_FINAL_SELECT_APPLICATION = 0xFF81110000L;

    public static final long EMV_PROCESS = 0xFF81120000L;

    public static final long EMV_CONTINUE_PROCESS = 0xFF81130000L;

    public static final long EMV_COMPLETE = 0xFF81140000L;

    /**
     * Acknowledged without reading reply data.
     */
    public static final long EMV_STOP = 0xFF81150000L;

    /**
     * Differs in width from GET_SIGNATURE_DATA, so the two ids never compare equal; both replies
     * read tag FF35, through different paths.
     */
    public static final long GET_SIGN_DATA = 0xFF110000L; // 获取签名图片

    /**
     * The four key-load ids each have their own listener and are acknowledged without reply data.
     */
    public static final long LOAD_TRACK_KEY = 0xFF8A010100L; // 下载磁道密钥

    public static final long LOAD_PIN_KEY = 0xFF8A010200L; // 下载PIN密钥

    public static final long LOAD_MAC_KEY = 0xFF8A010300L; // 下载MAC密钥

    public static final long LOAD_SESSION_KEY = 0xFF8A010301L; // 下载session密钥

    /**
     * MAC bytes return under tag FF0E.
     */
    public static final long CAL_MAC = 0xFF8A020000L; // 计算mac

    /**
     * Sent by inputPin, inputPinLength and yj_inputPin, each with a 90000 ms wait; the encrypted
     * PIN comes back in FF07.
     */
    public static final long INPUT_PIN = 0xFF8A030000L; // 输入pin

    /**
     * Handled by processResult_onGetTrackCipher, which GET_TRACKDATA_CIPHER_PUBKEY shares.
     */
    public static final long GET_TRACKDATA_CIPHER = 0xFF8A040100L; // 获取加密磁道数据

    /**
     * Sent by getTrackDataCipherPubKey; its reply is parsed exactly like GET_TRACKDATA_CIPHER.
     */
    public static final long GET_TRACKDATA_CIPHER_PUBKEY = 0xFF8A070000L; // 获取加密磁道数据

    /**
     * Plain tracks come back in FF0B, FF0C and FF0D; all three must be present.
     */
    public static final long GET_TRACKDATA_PLAIN = 0xFF8A040000L; // 获取明文磁道数据

    /**
     * The encrypted PAN is read from FF0F and passed on as hex.
     */
    public static final long GET_PAN_CIPHER = 0xFF8A050100L; // 获取加密PAN

    /**
     * The plain PAN is read from FF03 as US-ASCII.
     */
    public static final long GET_PAN_PLAIN = 0xFF8A050000L; // 获取关键信息

    /**
     * loadX509Crt packs a key number and certificate bytes; success carries no data.
     */
    public static final long LOAD_X509_CERT = 0xFF8C000000L; // 下载X509证书

    /**
     * The certificate bytes return under FF47.
     */
    public static final long READ_X509_CERT = 0xFF8C000100L; // 导出X509

    /**
     * The reply carries the PIN block in FF48 and a length digit in FF78.
     */
    public static final long GET_RSA_PIN = 0xFF8C010000L;
    // 密码等关键敏感数据加密并控制能否导出(仅存于PED中)

    public static final long QUERRY_KEY_INFO = 0xFF8B000000L; // 查询密钥信息:91

    /**
     * The reply bytes reach the listener as they are, with no parsing.
     */
    public static final long ACQUIRE_TERMINAL_AUTHENTICATION_DATA = 0xFF8B010000L;// 获取终端身份验证数据: 94

    /**
     * Acknowledged without reply data.
     */
    public static final long DISPATCH_SERVER_AUTHENTICATION_DATA = 0xFF8B020000L;// n业务服务器身份验证结果下行(明文): 97

    /**
     * The reply bytes reach the listener as they are, with no parsing.
     */
    public static final long ACQUIRE_KEY_LOAD_REQUEST_DATA = 0xFF8B030000L; // 获取密钥灌装申请数据: 9A

    /**
     * UPDATE_MASTERKEY and UPDATE_MASTER_KEY128 share updateMasterKeyListener, so both report
     * through the same callbacks.
     */
    public static final long UPDATE_MASTERKEY = 0xFF8B040000L; // 主密钥更新

    /**
     * The listener is called only when the reply carries data.
     */
    public static final long LOAD_MASTERTKEY = 0xFF8A01EF00L; // 主密钥灌装

    /**
     * The reply carries a one-byte FF71 result plus optional card fields.
     */
    public static final long QPBOC_START = 0xFF81200000L; // 启动非接EMV交易

    /**
     * In their listed order, the four offline flow ids go with packet operation bytes 33, 35, 36
     * and 34 in the methods that send them.
     */
    public static final long READ_QPBOC_OFFLINEFLOW = 0xFF81210000L; // 查询脱机交易记录

    public static final long COUNT_QPBOC_OFFLINEFLOW = 0xFF81230000L; // 返回脱机交易条数

    public static final long DELETE_ALLQPBOC_OFFLINEFLOW = 0xFF81240000L;//删除所有脱机交易记录

    public static final long DELETE_QPBOC_OFFLINEFLOW = 0xFF81220000L; // 删除指定脱机交易记录

    /**
     * As a long this value equals -1L, the id sendData assigns and that the -0x01 and -1L branches
     * test.
     */
    public static final long SEND_COMMAND = 0xFFFFFFFFFFFFFFFFL; // ota升级发送指令

    /**
     * As a long this value equals -255L, the id enterFirmwareUpdateMode assigns and that the -255L
     * branches test.
     */
    public static final long ENTERFIRMWAREUPDATEMODE = 0xFFFFFFFFFFFFFF01L; // 启动ota升级

    public static final long LOAD_REMOTE_KEY = 0xFE01000000L; // 主密钥灌装

    public static final long INIT_TRANS = 0xFE00000000L; // 交易初始化;

    /**
     * The reply carries the result under FF78, passed on as hex.
     */
    public static final long CREATE_KEYPAIR_CODE = 0xFF8C02000000L; // 创建密钥对

    /**
     * Sent by updateMasterKey128 with an index, key data and check value.
     */
    public static final long UPDATE_MASTER_KEY128 = 0xFF8C02010000L; // 主密钥灌装

    public static final long READ_ICCARD_DOL = 0xFF8109000000L; // 读取信息

    /**
     * CIPHER_DATA_COMMAND and PACK_AND_ECN_DATA both read their output from tag FF73.
     */
    public static final long CIPHER_DATA_COMMAND = 0xFF8A06000000L; // 加密数据

    /**
     * Sent by waitForInputData; the typed data returns in FF31 as US-ASCII.
     */
    public static final long WAIT_INPUT_DATA = 0xFF0902000000L; // 等待输入数据;

    /**
     * LOAD_QRCODE_PUBKEY and CREATE_QRCODE_IMAGE are acknowledged without reply data.
     */
    public static final long LOAD_QRCODE_PUBKEY = 0xFF8D0000L;// 下载公钥;

    // 创建二维码图片;
    public static final long CREATE_QRCODE_IMAGE = 0xFF8D0100L;

    /**
     * The reply is handled by processResult_onGetSignatureData, which reads FF35.
     */
    protected static final long GET_SIGNATURE_DATA = 0xFF11000000L;// 获取签名数据

    /**
     * Both getRandomCode overloads wait 6000 ms and read FF40 as hex.
     */
    protected static final long GET_RANDOM_CODE = 0xFF8A080000L; // 取随机数

    /**
     * encryptPin waits 6000 ms and reads its reply from FF07 as hex.
     */
    protected static final long ENCRYPT_PIN = 0xFF8A090000L; // PIN加密

    /**
     * packAndEncData reads its output from FF73.
     */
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

    /**
     * Delegates to AbstractReader with no extra work.
     */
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
        // Static, so the name applies to every instance. It is stored without checking that such a
        // charset exists.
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
     * Synchronized on the class, so concurrent first calls build one instance. If construction
     * throws, including a failure in the instance initializer that builds mInstructionPacker, the
     * exception is swallowed, null is returned and the next call tries again.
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
     * Builds each request packet and unpacks each reply; every command method and
     * processResultOnReceive go through it.
     */
    public BasicPacker mInstructionPacker;

    {
        // An instance initializer runs before any constructor body. It calls the overridable
        // createInstructionPacker, so an override in a subclass runs before that subclass's own
        // field initializers.
        mInstructionPacker = createInstructionPacker();
    }

    /**
     * 复位设备;
     */
    public synchronized void resetDevice(
            BasicReaderListeners.ResetDeviceListener listener) {
        // Listener first, then mCommandId: the catch below calls processError, which finds the
        // listener through mCommandId, so both must be set before packing or sending can fail.
        resetDeviceListener = listener;
        mCommandId = RESET;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetResetDeviceCmd();
            request(rqPacket);
        } catch (Exception e) {
            // A failure in packing or sending ends here. Like every command in this class, it is
            // reported to the listener through processError(OTHER_ERROR), then printed.
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 获取设备能力列表;
     */
    public synchronized void getDeviceCapability(
            BasicReaderListeners.GetDeviceCapabilityListener listener) {
        // processResult_onGetDeviceCapability drops the reply when this listener is null.
        getDeviceCapabilityListener = listener;
        mCommandId = GET_DEVICE_CAPABILITY;
        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetGetDeviceCapabilityCmd();
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    public synchronized void waitingDeviceKeyBoard(
            String amount, List<String> displayList,
            BasicReaderListeners.GetDeviceKeyBoardListener listener,
            int timeout) {
        // The timeout is in seconds: at 30, the request waits 30000 ms. The product is an int, so
        // values above 2147483 wrap around.
        keyBoardInputListener = listener;

        mCommandId = GET_KEYBOARD_KEY;
        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetWaitingKeyboard(amount, displayList, timeout);
            // The packet takes the timeout in seconds, the request in milliseconds.
            request(rqPacket, timeout * 1000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Same command id and listener field as waitingDeviceKeyBoard. Only the packet builder
     * differs, so one reply branch serves both.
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
            request(rqPacket, timeout * 1000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    public synchronized void setTraceNO(UserData userData,
                                        BasicReaderListeners.SetUserDataListener listener,
                                        int timeout) {
        // The SET_MPOS_BASICPARAM reply reads only this field.
        setTraceNOListener = listener;

        mCommandId = SET_MPOS_BASICPARAM;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetSetTraceNO(
                    userData, timeout);
            request(rqPacket, timeout * 1000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    public synchronized void getTraceNO(int traceNOFlag,
                                        BasicReaderListeners.GetUserDataListener listener,
                                        int timeout) {
        // Clearing getTaximeterDataListener keeps the shared GET_MPOS_BASICPARAM reply from also
        // calling a taximeter listener left from an earlier call.
        getTraceNOListener = listener;
        getTaximeterDataListener = null;

        mCommandId = GET_MPOS_BASICPARAM;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetTraceNO(
                    traceNOFlag, timeout);
            request(rqPacket, timeout * 1000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    // 获取计价器一系列信息;
    public synchronized void getTaximeterData(
            BasicReaderListeners.GetTaximeterDataListener listener,
            int timeout) {
        // Mirror of getTraceNO: it sets the taximeter listener and clears getTraceNOListener, so
        // the shared reply branch calls only onGetTaximeterDataSucc.
        getTaximeterDataListener = listener;
        getTraceNOListener = null;

        mCommandId = GET_MPOS_BASICPARAM;
        try {
            // 99 takes the place of the traceNOFlag that getTraceNO takes from its caller.
            AbstractPacket rqPacket = mInstructionPacker.packetGetTraceNO(99,
                    timeout);
            request(rqPacket, timeout * 1000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    // 获取TVM信息;
    public synchronized void getTerminalData(
            BasicReaderListeners.GetTaximeterDataListener listener,
            int timeout) {
        // Same as getTaximeterData: same listener type, same flag 99, same packet and same reply
        // branch.
        getTaximeterDataListener = listener;
        getTraceNOListener = null;

        mCommandId = GET_MPOS_BASICPARAM;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetTraceNO(99,
                    timeout);
            request(rqPacket, timeout * 1000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 获取日期时间(的涵数);
     */
    public synchronized void getDateTime(
            BasicReaderListeners.GetDateTimeListener listener) {
        // The reply text is decoded as US-ASCII and passed to onGetDateTimeSucc.
        getDateTimeListener = listener;
        mCommandId = GET_DATE_TIME;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetDateTimeCmd();
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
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
            processError(MPosResultCode.OTHER_ERROR);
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
        // The static field is shared across instances, so the latest call's code replaces any
        // earlier one.
        BasicReader.manufacturerCode = manufacturerCode;
        mCommandId = GET_DEVICE_INFO;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetDeviceInfo();
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    public synchronized void setTerminalInfo(MPosTerminalInfo terminalInfo,
                                             BasicReaderListeners.SetTerminalInfoListener listener) {
        // Success carries no data.
        this.setTerminalInfoListener = listener;
        mCommandId = SET_TERMINAL_INFO;
        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetSetTerminalInfo(terminalInfo);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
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
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 检测IC卡卡片是否插入。
     */
    public synchronized void checkICCardOn(
            BasicReaderListeners.CheckICCardOnListener listener) {
        // A successful reply reports true; any error for this id reports false instead of calling
        // onError.
        checkICCardOnListener = listener;
        mCommandId = CHECK_ICCARD_ON;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetCheckICCardOn();
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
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
            // Example: timout 30 packs 30 into the command while request waits 60000 ms; timout 90
            // packs 90 and waits 90000 ms.
            AbstractPacket rqPacket = mInstructionPacker.packetWaitingCard(type, amount, displayData, timout);
            // The host waits at least 60 s, and as long as the reader when timout (seconds) is
            // longer.
            request(rqPacket, Math.max(60, timout) * 1000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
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
            // Uses the packetWaitingCard overload that also takes orderId and flowNo; the reply
            // branch is the same as waitingCard's.
            AbstractPacket rqPacket = mInstructionPacker.packetWaitingCard(type, orderId, flowNo, amount, displayData, timout);
            // Same wait as waitingCard. orderId and flowNo only change the packet contents.
            request(rqPacket, Math.max(60, timout) * 1000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * 等待卡片移除;
     */
    public synchronized void waitingCardUnplug(int timeout,
                                               BasicReaderListeners.WaitingCardUnplugListener listener) {
        // The timeout goes only into the packet; request is called without a wait, so
        // AbstractReader's default applies.
        waitingCardUnplugListener = listener;
        mCommandId = WAITING_CARD_UNPLUG;

        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetWaitingCardUnplug(timeout);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 给IC卡上电;
     */
    public synchronized void powerUpICCard(byte cardType,
                                           BasicReaderListeners.PowerUpICCardListener listener) {
        // cardType is passed through to the packet unchanged; the reply is read from FF4F.
        powerUpICCardListener = listener;
        mCommandId = POWER_UP_ICCARD;

        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetPowerUpICCard(cardType);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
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
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 发送APDU指令;
     */
    public synchronized void sendAPDU(final byte cardType, final byte[] apdu,
                                      BasicReaderListeners.SendAPDUListener listener) {
        // The APDU bytes are packed with cardType; the reply is read from FF4D.
        sendAPDUListener = listener;
        mCommandId = SEND_APDU;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetSendAPDU(cardType,
                    apdu);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 通用发送ETC或者ABC指令;
     */
    public synchronized void tjAbcEtcSendAPDU(byte cardType,
                                              BasicReaderListeners.SendAPDUListener listener) {
        // No APDU is passed: the packet is built from cardType alone, and the reply is read from
        // FF4D like sendAPDU's.
        sendAPDUListener = listener;
        mCommandId = TJ_ABC_ETC;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packTjEtccommand(cardType);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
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
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 设置背光等级;
     */
    public synchronized void setBackLightLevel(byte level,
                                               BasicReaderListeners.SetBackLightLevelListener listener) {
        // level is packed as given; success carries no data.
        setBackLightLevelListener = listener;
        mCommandId = SET_BACKLIGHT_LEVEL;

        try {
            AbstractPacket rqPacket = mInstructionPacker
                    .packetSetBackLightLevel(level);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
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
            processError(MPosResultCode.OTHER_ERROR);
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
            processError(MPosResultCode.OTHER_ERROR);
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
            processError(MPosResultCode.OTHER_ERROR);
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

        // displayTimeout is packed into the command, but request gets no wait, unlike
        // displayFormattedLines.
        displayLinesListener = listener;

        mCommandId = DISPLAY_LINE;

        try {
            AbstractPacket rqPacket;

            rqPacket = mInstructionPacker.packetDisplayCmd(row, col, text,
                    isClearScreen, displayTimeout);

            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }



    /**
     * Shares displayLinesListener with displayLines, so starting one replaces the listener the
     * other set.
     */
    public synchronized void displayFormattedLines(ArrayList<MPosScreenLine>lines, boolean isClearScreen,
                                              int displayTimeout, BasicReaderListeners.DisplayLinesListener listener){
        displayLinesListener= listener;
        mCommandId = DISPLAY_FORMAT;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetDisplayFormattedLines(lines, isClearScreen,
                    displayTimeout);
            // displayTimeout is packed into the command in seconds and passed to request in
            // milliseconds.
            request(rqPacket, displayTimeout * 1000);
        }catch(Exception e){
            // A failure while packing or sending ends here and reaches the listener as 4095.
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * time is packed into the command as given; request uses its default wait.
     */
    public synchronized void beep(int time, BasicReaderListeners.BeepListener listener){
        beepListener= listener;
        mCommandId = BEEP;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetBeepCmd(time);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    public synchronized void LightOn(BasicReaderListeners.LightOnListener listener){
        lightOnListener= listener;
        mCommandId = LIGHT_ON;
        try{
            // 1 selects the light-on form of the shared packet; LightOff sends 0.
            AbstractPacket rqPacket= mInstructionPacker.packetControlLightCmd(1);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    public synchronized void LightOff(BasicReaderListeners.LightOffListener listener){
        lightOffListener= listener;
        mCommandId = LIGHT_OFF;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetControlLightCmd(0);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * The reply is read from FF54 in processRespPacket.
     */
    public synchronized void getDeviceElectricity(BasicReaderListeners.GetDeviceElectricityListener listener){
        getDeviceElectricityListener= listener;
        mCommandId = GET_DEVICE_ELECTRICITY;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetGetDeviceElectricity();
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * The reply is read from FF37 in processRespPacket.
     */
    public synchronized void getPrintState(BasicReaderListeners.GetPrintStateListener listener){
        getPrintStateListener= listener;
        mCommandId = GET_PRINTER_STATE;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetGetPrintStateCmd();
            request(rqPacket);
        }catch(Exception e){
            // As in every command in this class, a failure here is reported through
            // processError(OTHER_ERROR) before it is printed.
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * timeout reaches request unchanged, not multiplied by 1000, so callers give milliseconds
     * here, unlike the methods that take seconds.
     */
    public synchronized void print(int pageCount, ArrayList<MPosPrintLine>printData, int timeout, BasicReaderListeners.PrintListener listener){
        printListener= listener;
        mCommandId = PRINT_DATA;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetPrintCmd(pageCount, printData);
            request(rqPacket, timeout);
        }catch(Exception e){
            // Print failures are reported through processError(OTHER_ERROR) before they are
            // printed, the same as getPrintState.
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Same command id, packet builder, arguments and listener as print, so both send the same
     * packet and share one reply branch.
     */
    public synchronized void printBitMap(int pageCount, ArrayList<MPosPrintLine> printData,
                                          int timeout, BasicReaderListeners.PrintListener listener){
        printListener= listener;
        mCommandId = PRINT_DATA;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetPrintCmd(pageCount, printData);
            request(rqPacket, timeout);
        }catch(Exception e){
            // Failures are reported through processError(OTHER_ERROR), the same as print.
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }
    /**
     * rsaNumber and the certificate bytes are packed together; success carries no data.
     */
    public synchronized void loadX509Crt(byte rsaNumber, byte[] x509_data,
                                         BasicReaderListeners.LoadX509CrtListener listener){
        loadX509CrtListener= listener;
        mCommandId = LOAD_X509_CERT;

        try{
            AbstractPacket rqPacket=mInstructionPacker.packLoadX509CertCmd(rsaNumber,x509_data);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * The certificate comes back under FF47.
     */
    public synchronized void readX509Crt(byte rsaNumber, BasicReaderListeners.ReadX509CrtListener listener){
        readX509CrtListener= listener;
        mCommandId = READ_X509_CERT;

        try{
            AbstractPacket rqPacket=mInstructionPacker.packReadX509CertCmd(rsaNumber);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Both requestRSAPin overloads send GET_RSA_PIN through requestRSAPinListener; this one builds
     * its packet from rsaNumber.
     */
    public synchronized void requestRSAPin(byte rsaNumber,String amount, BasicReaderListeners.RequestRSAPinListener listener){
        requestRSAPinListener= listener;
        mCommandId = GET_RSA_PIN;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packReadX509PinCmd(rsaNumber);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }
    /**
     * Builds the packet from pinFlag, rsaKey, plaintext and rsaCertSN; the reply is parsed the
     * same way as the other overload's.
     */
    public synchronized void requestRSAPin(byte pinFlag,byte rsaKey,String plaintext, String rsaCertSN, BasicReaderListeners.RequestRSAPinListener listener){
        requestRSAPinListener= listener;
        mCommandId = GET_RSA_PIN;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packReadX509PinCmd(pinFlag, rsaKey,plaintext,rsaCertSN);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * The reply goes to processResult_onReadReversal, which needs FF5E.
     */
    public synchronized void readReversal(BasicReaderListeners.ReadReversalListener listener){
        readReversalListener= listener;
        mCommandId = READ_REVERSAL;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetReadReversalCmd();
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * reversalData is packed as given; success carries no data.
     */
    public synchronized void writeReversal(byte[] reversalData,BasicReaderListeners.WriteReversalListener listener){
        writeReversalListener= listener;
        mCommandId = WRITE_REVERSAL;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetWriteReversalCmd(reversalData);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    public synchronized void clearReversal(BasicReaderListeners.ClearReversalListener listener){
        clearReversalListener= listener;
        mCommandId = CLEAR_REVERSAL;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetClearReversalCmd();
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * Both AddAid overloads share ADD_AID and addAidListener; this one packs an MPosAID, the other
     * raw bytes.
     */
    public synchronized void AddAid(MPosAID aid, BasicReaderListeners.AddAidListener listener){
        addAidListener= listener;
        mCommandId = ADD_AID;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetAddAIDCmd(aid);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * versionData is packed as given; success carries no data.
     */
    public synchronized void setAidVersion(byte[] versionData, BasicReaderListeners.SetAidVersionListener listener){
        setAidVersionListener= listener;
        mCommandId = ADD_AID_VERSION;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetSetAIDVersionCmd(versionData);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    public synchronized void setPubkeyVersion(byte[] versionData, BasicReaderListeners.SetPubKeyVersionListener listener){
        setPubKeyVersionListener= listener;
        mCommandId = ADD_PUBLIC_KEY_VERSION;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetSetPublicKeyVersionCmd(versionData);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    public synchronized void AddAid(byte[] aid, BasicReaderListeners.AddAidListener listener){
        addAidListener= listener;
        mCommandId = ADD_AID;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetAddAIDCmd(aid);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * Success carries no data.
     */
    public synchronized void clearAids(BasicReaderListeners.ClearAidsListener listener){
        clearAidsListener= listener;
        mCommandId = CLEAR_AIDS;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetClearAidCmd();
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * The parameter object selects which AID to delete; success carries no data.
     */
    public synchronized void deleteAid(MPosDeleteAIDParameter aid, BasicReaderListeners.DeleteAidListener listener){
        deleteAidListener= listener;
        mCommandId = DELETE_AID;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetDeleteAid(aid);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    public synchronized void addPubKey(MPosAddPublicKeyParameter key, BasicReaderListeners.AddPubKeyListener listener){
        addPubKeyListener= listener;
        // Clearing the cipher listener makes the ADD_PUBLIC_KEY reply take the plain
        // onAddPubKeySucc path.
        addPubKeyCipherListener= null;
        mCommandId = ADD_PUBLIC_KEY;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetADDPublicKeyCmd(key);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    public synchronized void addPubKey(byte[] key, BasicReaderListeners.AddPubKeyListener listener){
        // Same as the MPosAddPublicKeyParameter overload, but packs raw key bytes.
        addPubKeyListener= listener;
        addPubKeyCipherListener= null;
        mCommandId = ADD_PUBLIC_KEY;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetADDPublicKeyCmd(key);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * Uses the same command id and packet as the other addPubKey overloads. Only the field that
     * stores the listener differs: here it is addPubKeyCipherListener instead of
     * addPubKeyListener, which each overload clears in favour of its own.
     */
    public synchronized void addPubKey(byte[] key, BasicReaderListeners.AddPubKeyCipherListener listener){
        addPubKeyCipherListener= listener;
        addPubKeyListener= null;
        mCommandId = ADD_PUBLIC_KEY;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetADDPublicKeyCmd(key);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * Success carries no data.
     */
    public synchronized void deletePubKey(MPosDeletePublicKeyParameter publicKey, BasicReaderListeners.DeletePubKeyListener listener){
        deletePubKeyListener= listener;
        mCommandId = DELETE_PUBLIC_KEY;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetDeletePubKeyCmd(publicKey);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * keyType is packed as given.
     */
    public synchronized void clearPubKey(byte keyType, BasicReaderListeners.ClearPubKeysListener listener){
        clearPubKeysListener= listener;
        mCommandId = CLEAR_PUBLIC_KEY;
        try{
            AbstractPacket rqPacket=mInstructionPacker.packetClearPubKeyCmd(keyType);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Each BERTLV in the list is packed by packetSetTLVCmd; success carries no data.
     */
    public synchronized void setTLVCmd(List<BERTLV> tlvs,BasicReaderListeners.SetTLVListener listener){
        setTLVListener= listener;
        mCommandId = SET_TLV;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetSetTLVCmd(tlvs);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * tags are hex tag strings packed with the DOL type.
     */
    public synchronized void configDOL(DOLType dolType, List<String> tags, BasicReaderListeners.ConfigDolListener listener){
        configDolListener= listener;
        mCommandId = CONFIG_DOL;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetConfigDOL(dolType, tags);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * The reply body goes to onGetDolDataSucc untouched.
     */
    public synchronized void getDOLData(DOLType dolType, BasicReaderListeners.GetDolDataListener listener){
        getDolDataListener= listener;
        mCommandId = GET_DOL_DATA;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetGetDOLPacket(dolType);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    public synchronized void startEMVTrade( MPosEMVStartParameter startEMVParameter,BasicReaderListeners.StartEmvTradeListener listener){
        startEmvTradeListener= listener;
        mCommandId = EMV_START;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetStartEMVTradeCmd(startEMVParameter);
            // A fixed 60000 ms wait, independent of any caller timeout.
            request(rqPacket,60000);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * The reply is read from FF71; see the EMV_FINAL_SELECT_APPLICATION branch.
     */
    public synchronized void finalSelectCmd(MPosCandidateAID aid, BasicReaderListeners.FinalSelectListener listener){
        finalSelectListener= listener;
        mCommandId = EMV_FINAL_SELECT_APPLICATION;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetFinalSelectCmd(aid);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * data is the list of BERTLV items packed for the process step.
     */
    public synchronized void EMVProcess(List<BERTLV> data, BasicReaderListeners.EMVProcessListener listener){
        eMVProcessListener= listener;
        mCommandId = EMV_PROCESS;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetEMVProcessCmd(data);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * The cardholder check result is packed for the continue step; the reply's FF71 decides
     * approve, deny or online.
     */
    public synchronized void EMVContinueTrade(MPosCardHolderValidResult result, BasicReaderListeners.EMVContinueTradeListener listener){
        eMVContinueTradeListener= listener;
        mCommandId = EMV_CONTINUE_PROCESS;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetEMVContinueTradeCmd(result);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * The online data is packed for the complete step; the reply's FF71 and FF56 decide the AC.
     */
    public synchronized void EMVComplete(MPosPBOCOnlineData onlineData, BasicReaderListeners.EMVCompleteListener listener){
        eMVCompleteListener= listener;
        mCommandId = EMV_COMPLETE;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetEMVComplete(onlineData);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * Success carries no data.
     */
    public synchronized void EMVStop(BasicReaderListeners.EMVStopListener listener){
        eMVStopListener= listener;
        mCommandId = EMV_STOP;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetEMVStop();
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * The reply's FF71 byte and card fields are parsed in the QPBOC_START branch.
     */
    public synchronized void qpbocStartTrade(MPosQPBOCStartTradeParameter qpbocTradeData, BasicReaderListeners.QpbocStartListener listener){
        qpbocStartListener= listener;
        mCommandId = QPBOC_START;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetQpbocStart(qpbocTradeData);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    public synchronized void readAOfflineFlow(int id,BasicReaderListeners.ReadOfflineFlowListener listener){
        readOfflineFlowListener= listener;
        mCommandId = READ_QPBOC_OFFLINEFLOW;
        try{
            // operation 33: read one offline flow record
            AbstractPacket rqPacket= mInstructionPacker.packetOfflineFlow((byte) 33, id);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * The count comes back in FF77; see the COUNT_QPBOC_OFFLINEFLOW branch.
     */
    public synchronized void getOfflineFlowNum(BasicReaderListeners.GetOfflineFlowNumListener listener){
        getOfflineFlowNumListener= listener;
        mCommandId = COUNT_QPBOC_OFFLINEFLOW;
        try{
            // operation 35: get the number of offline flow records
            AbstractPacket rqPacket= mInstructionPacker.packetOfflineFlow((byte) 35,0);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    public synchronized void deleteAOfflineFlow(int id,BasicReaderListeners.DeleteOfflineFlowListener listener){
        deleteOfflineFlowListener= listener;
        mCommandId = DELETE_QPBOC_OFFLINEFLOW;
        try{
            // operation 34: delete one offline flow record
            AbstractPacket rqPacket= mInstructionPacker.packetOfflineFlow((byte) 34,id);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * Like the count command, this one packs 0 as the id.
     */
    public synchronized void deleteAllOffilineFlow(BasicReaderListeners.DeleteAllOfflineFlowListener listener){
        deleteAllOfflineFlowListener= listener;
        mCommandId = DELETE_ALLQPBOC_OFFLINEFLOW;
        try{
            // operation 36: delete all offline flow records
            AbstractPacket rqPacket=mInstructionPacker.packetOfflineFlow((byte) 36,0);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * The four key-load methods share one shape: a LoadKeyParameter is packed and success carries
     * no data.
     */
    public synchronized void loadTrackKey(LoadKeyParameter key, BasicReaderListeners.LoadTrackKeyListener listener){
        loadTrackKeyListener= listener;
        mCommandId = LOAD_TRACK_KEY;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetLoadTrackKeyCmd(key);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }


    }

    public synchronized void loadPinKey(LoadKeyParameter key, BasicReaderListeners.LoadPinKeyListener listener){
        loadPinKeyListener= listener;
        mCommandId = LOAD_PIN_KEY;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetLoadPinKeyCmd(key);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    public synchronized void loadMacKey(LoadKeyParameter key,BasicReaderListeners.LoadMacKeyListener listener){
        loadMacKeyListener= listener;
        mCommandId = LOAD_MAC_KEY;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetLoadMacKeyCmd(key);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    public synchronized void loadSessionKey(LoadKeyParameter key, BasicReaderListeners.LoadSessionKeyListener listener){
        loadSessionKeyListener= listener;
        mCommandId = LOAD_SESSION_KEY;
        try{
            AbstractPacket rqPacket= mInstructionPacker.packetLoadSessionKeyCmd(key);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * The MAC comes back in FF0E.
     */
    public synchronized void calculateMac(MPocCalculateMacDataIn data, BasicReaderListeners.CalcMacListener listener){
        calcMacListener= listener;
        mCommandId = CAL_MAC;
        try{
            AbstractPacket rqPacket= mInstructionPacker.pakcetCalculateMacCmd(data);
            request(rqPacket);
        }catch(Exception e){
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }


    /**
     * 输入PIN
     */
    public synchronized void inputPin(MPosInputPinDataIn inputPinParameter, BasicReaderListeners.InputPinListener
            listener) {
        // The three PIN entry methods send the same command id and the same packet. They differ
        // only in which listener field they fill, and each clears the other two.
        this.inputPinListener = listener;
        this.inputPinLengthListener = null;
        this.yjInputPinListener = null;
        mCommandId = INPUT_PIN;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetInputPinCmd(inputPinParameter);

            // A fixed 90000 ms wait, shared by all three PIN entry methods.
            request(rqPacket, 90000);
        } catch (Exception e) {
            // Any exception while packing or sending reaches the listener as 4095 (OTHER_ERROR).
            // The same holds for every method below with this catch.
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 输入PIN
     */
    public synchronized void inputPinLength(MPosInputPinDataIn inputPinParameter, BasicReaderListeners
            .InputPinLengthListener listener) {
        // For this listener's success callback, the reply must also carry FF78; without it, no
        // callback runs.
        this.inputPinLengthListener = listener;
        this.inputPinListener = null;
        this.yjInputPinListener = null;
        mCommandId = INPUT_PIN;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetInputPinCmd(inputPinParameter);

            request(rqPacket, 90000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 输入PIN
     */
    public synchronized void yj_inputPin(MPosInputPinDataIn inputPinParameter, BasicReaderListeners
            .YJ_InputPinListener listener) {
        // This listener's success callback runs only when the reply also carries FF40.
        this.yjInputPinListener = listener;
        this.inputPinListener = null;
        this.inputPinLengthListener = null;
        mCommandId = INPUT_PIN;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetInputPinCmd(inputPinParameter);

            request(rqPacket, 90000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 获取磁道数据密文
     */
    public synchronized void getTrackDataCipher(MPosTrackParameter trackParameter, BasicReaderListeners
            .GetTrackDataCipherListener listener) {
        this.getTrackDataCipherListener = listener;
        this.getTrackDataListener = null;
        // Both getTrackDataCipher overloads send this command id and packet. Only the listener
        // type differs, and with it the field that is set; the other field is cleared.
        mCommandId = GET_TRACKDATA_CIPHER;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetTrackDataCipherCmd(trackParameter);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 获取磁道数据密文
     */
    public synchronized void getTrackDataCipher(MPosTrackParameter trackParameter, BasicReaderListeners
            .GetTrackDataListener listener) {
        // getTrackDataListener receives an MposTrackData with the FF40 random, which the cipher
        // listener does not get.
        this.getTrackDataListener = listener;
        this.getTrackDataCipherListener = null;
        mCommandId = GET_TRACKDATA_CIPHER;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetTrackDataCipherCmd(trackParameter);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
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
        // and the reverse. It clears getTrackDataListener, as that overload does.
        this.getTrackDataCipherListener = listener;
        this.getTrackDataListener = null;
        mCommandId = GET_TRACKDATA_CIPHER_PUBKEY;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetTrackDataCipherForPubKeyCmd(random, orderNum);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 获取磁道数据明文(不加密)
     */
    public synchronized void getTrackDataPlain(MPosTrackParameter trackParameter, BasicReaderListeners
            .GetTrackDataPlainListener listener) {
        // The three plain track tags are read by processResult_onGetTrackPlain.
        this.getTrackDataPlainListener = listener;
        mCommandId = GET_TRACKDATA_PLAIN;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetTrackDataPlainCmd(trackParameter);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 获取主账号(不加密)
     */
    public synchronized void getPANPlain(PANParameter parameter, BasicReaderListeners.GetPANListener listener) {
        // The PAN is read from FF03 by processResult_onGetPanPlain.
        this.getPANListener = listener;
        mCommandId = GET_PAN_PLAIN;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetPANPlainCmd(parameter);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 获取主账号密文
     */
    public synchronized void getPANCipher(PANParameter parameter, BasicReaderListeners
            .GetPANCipherListener listener) {
        // The encrypted PAN is read from FF0F by processResult_onGetPANCipher.
        this.getPANCipherListener = listener;
        mCommandId = GET_PAN_CIPHER;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetPANCipherCmd(parameter);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * The first byte of the reply decides the result; see the QUERRY_KEY_INFO branch.
     */
    public synchronized void querryKeyInfo(BasicReaderListeners.QuerryKeyInfoListener listener) {
        this.querryKeyInfoListener = listener;
        mCommandId = QUERRY_KEY_INFO;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetQuerryKeyInfoCMD();
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 获取终端鉴别数据
     */
    public synchronized void acquireTerminalAuthenticationData(BasicReaderListeners
                                                                       .AcquireTerminalAuthenDataListener listener) {
        // The reply body goes to the listener untouched.
        this.acquireTerminalAuthenDataListener = listener;
        mCommandId = ACQUIRE_TERMINAL_AUTHENTICATION_DATA;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetAcquireTerminalAuthenticationDataCMD();
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 等待输入数据
     */
    public synchronized void waitForInputData(String displayMsg, byte displayPos, byte cleanScreen, byte inputType,
                                              int timeout, BasicReaderListeners.WaitForInputDataListener listener) {
        // timeout is packed into the command only; request uses its default wait.
        this.waitForInputDataListener = listener;
        mCommandId = WAIT_INPUT_DATA;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetWaitForInputCMD(displayMsg, displayPos, cleanScreen,
                    inputType, timeout);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 下发服务端认证数据
     */
    public synchronized void dispatchServerAuthenticationData(byte[] serverAuthenticationData, BasicReaderListeners
            .DispatchServerAuthenDataListener listener) {
        // The server data is packed as given; success carries no data.
        this.dispatchServerAuthenDataListener = listener;
        mCommandId = DISPATCH_SERVER_AUTHENTICATION_DATA;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetDispatchServerAuthenticationDataCMD
                    (serverAuthenticationData);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 获取密钥下载请求数据
     */
    public synchronized void acquireKeyLoadRequestData(BasicReaderListeners.AcquireKeyLoadRequestDataListener
                                                               listener) {
        // The reply body goes to the listener untouched.
        this.acquireKeyLoadRequestDataListener = listener;
        mCommandId = ACQUIRE_KEY_LOAD_REQUEST_DATA;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetAcquireKeyLoadRequestDataCMD();
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 更新主密钥
     */
    public synchronized void updateMasterKey(byte[] masterKeyData, BasicReaderListeners.UpdateMasterKeyListener
            listener) {
        // Shares updateMasterKeyListener with updateMasterKey128.
        this.updateMasterKeyListener = listener;
        mCommandId = UPDATE_MASTERKEY;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetUpdateMasterKeyCMD(masterKeyData);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 加载主密钥
     */
    public synchronized void loadMasterKey(Byte masterKeyIndex, byte[] masterKeyData, BasicReaderListeners.LoadMasterKeyListener
            listener) {
        // masterKeyIndex is a boxed Byte and is passed through to the packer as it is.
        this.loadMasterKeyListener = listener;
        mCommandId = LOAD_MASTERTKEY;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetLoadMasterKeyCMD(masterKeyIndex, masterKeyData);
            request(rqPacket);

        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Not synchronized and not routed through mInstructionPacker: a fixed byte sequence goes
     * straight to exchangeData with a 20000 ms wait. mCommandId is set to -255L so the reply and
     * any error reach enterFirmwareUpdateModeListener.
     */
    public void enterFirmwareUpdateMode(BasicReaderListeners.EnterFirmwareUpdateModeListener listener) {
        this.enterFirmwareUpdateModeListener = listener;
        mCommandId = -255L;
        // The bytes are sent exactly as listed.
        byte[] downloadMode = new byte[]{(byte) 0xF6, 0x00, 0x07, 0x53, 0x44, (byte) 0xDD, 0x5A, (byte) 0xA5, 0x00,
                (byte) 0xFF, (byte) 0xCA, 0x03};
        // There is no try/catch here, so an exception thrown by exchangeData reaches the caller
        // instead of processError.
        exchangeData(downloadMode, 20000);
    }

    public void updateFirmwareInner(String filePath, DownloadCallback cb) {
        // Delegates to AbstractReader.updateFirmware; no listener field or mCommandId is set here.
        super.updateFirmware(filePath, cb);
    }

    /**
     * 生成密钥对
     */
    public synchronized void createKeyPair(BasicReaderListeners.CreateKeyPairListtener
                                                   listener) {
        // The reply's FF78 value is passed on as hex.
        this.createKeyPairListtener = listener;
        mCommandId = CREATE_KEYPAIR_CODE;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetCreateKeyPairCMD();
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * 下载二维码公钥
     */
    public synchronized void loadQrcodePubKey(byte[] publicKey, BasicReaderListeners
            .LoadQrCodePublicKeyListener listener) {
        // publicKey is packed as given; success carries no data.
        loadQrCodePublicKeyListener = listener;
        mCommandId = LOAD_QRCODE_PUBKEY;
        try {
            AbstractPacket rqPacket = mInstructionPacker.LoadQrCodePublicKeyListenerCMD(publicKey);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    /**
     * 创建二维码
     */
    public synchronized void craeteQrcodImage(String imageData, byte timeOut, BasicReaderListeners
            .CreateQrCodeImageListener listener) {
        // imageData and timeOut are packed; success carries no data.
        this.createQrCodeImageListener = listener;
        mCommandId = CREATE_QRCODE_IMAGE;
        try {
            AbstractPacket rqPacket = mInstructionPacker.CreateQrCodeImageListenerCMD(imageData, timeOut);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }

    }

    public synchronized void updateMasterKey128(Byte masterKeyIndex, String masterKeyData, String kcv, BasicReaderListeners
            .UpdateMasterKeyListener listener) {
        // Sets updateMasterKeyListener, the same field updateMasterKey uses, under its own command
        // id.
        this.updateMasterKeyListener = listener;
        mCommandId = UPDATE_MASTER_KEY128;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetUpdateMasterKey128CMD(masterKeyIndex, masterKeyData, kcv);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 加密数据
     */
    public synchronized void cipherData(byte keyId, byte[] data, byte cipherModel, byte cipherType, BasicReaderListeners.GetCipherDataListener listener) {
        this.getCipherDataListener = listener;
        mCommandId = CIPHER_DATA_COMMAND;

        try {
            // The packer takes data last, after cipherModel and cipherType, in a different order
            // from this method's parameters.
            AbstractPacket rqPacket = mInstructionPacker.packetGetDataCipherCMD(keyId, cipherModel, cipherType,
                    data);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 加密数据
     */
    public synchronized void cipherData(byte[] cipherRandom, byte[] data, BasicReaderListeners
            .GetCipherDataListener listener) {
        this.getCipherDataListener = listener;
        mCommandId = CIPHER_DATA_COMMAND;

        try {
            // The other overload of packetGetDataCipherCMD is used; the reply is read from FF73 in
            // the same branch.
            AbstractPacket rqPacket = mInstructionPacker.packetGetDataCipherCMD(cipherRandom, data);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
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
        mCommandId = PACK_AND_ECN_DATA;

        try {
            // The reply is read from FF73.
            AbstractPacket rqPacket = mInstructionPacker.packetPackAndEncDataCMD(keyId, userData, track2,
                    track3, validDate, pinBlock);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 获取签名图片
     */
    public synchronized void getSignImage(byte[] code, byte timeOut, BasicReaderListeners.GetSignImageListener listener) {
        this.getSignImageListener = listener;
        mCommandId = GET_SIGN_DATA;

        try {
            // The reply is read from FF35 in the GET_SIGN_DATA branch.
            AbstractPacket rqPacket = mInstructionPacker.packetSignImageCMD(code, timeOut);
            request(rqPacket);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 发送命令
     */
    public void sendData(byte[] data, int timeOut, BasicReaderListeners.SendCommandListnener listener) {
        // A raw exchange outside the packer. mCommandId -1L routes the reply to the branch that
        // hex-encodes the whole reply body for onSendCommandSucc. Not synchronized and without
        // try/catch.
        mCommandId = -1L;
        this.sendCommandListnener = listener;
        super.exchangeData(data, timeOut);
    }

    /**
     * 获取电子签名数据
     */
    public synchronized void getSignatureData(int timeOut, byte[] attributeCode, BasicReaderListeners
            .GetSignatureDataListener listener) {
        mCommandId = GET_SIGNATURE_DATA;
        this.getSignatureDataListener = listener;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetSignatureDataCMD(timeOut, attributeCode);
            // timeOut is in seconds: 10 gives a 10000 ms wait.
            request(rqPacket, timeOut * 1000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 获取随机数
     */
    public synchronized void getRandomCode(BasicReaderListeners.GetRandomCodeListener listener) {
        mCommandId = GET_RANDOM_CODE;
        this.getRandomCodeListener = listener;

        try {
            AbstractPacket rqPacket = mInstructionPacker.packetGetRandomCodeCMD();
            // A fixed 6000 ms wait, the same as for the M1 card and MPOS encrypt and decrypt
            // commands.
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 获取随机数
     */
    public synchronized void getRandomCode(byte[] randomParam, BasicReaderListeners.GetRandomCodeListener
            listener) {
        mCommandId = GET_RANDOM_CODE;
        this.getRandomCodeListener = listener;

        try {
            // Same id, wait and listener as the no-argument overload; randomParam is packed.
            AbstractPacket rqPacket = mInstructionPacker.packetGetRandomCodeCMD(randomParam);
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 加密PIN
     */
    public void encryptPin(EncryptPinData encryptPinData, BasicReaderListeners.EncryptPinDataListener listener) {
        mCommandId = ENCRYPT_PIN;
        this.encryptPinDataListener = listener;
        try {
            // The reply is read from FF07 and hex-encoded.
            AbstractPacket rqPacket = mInstructionPacker.packetEnctyptPinCMD(encryptPinData);
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 激活M1卡片
     */
    public synchronized void activeM1Card(BasicReaderListeners.ActiveM1CardListener
                                                  listener) {
        mCommandId = ACTIVE_M1CARD_CODE;
        this.activeM1CardListener = listener;
        try {
            // The reply's DF30, DF31 and DF32 values are read in the ACTIVE_M1CARD_CODE branch.
            AbstractPacket rqPacket = mInstructionPacker.packetActiveM1CardCMD();
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * M1卡片认证
     */
    public synchronized void authM1Card(M1CardAuthModel authModel, BasicReaderListeners.AuthM1CardListener
            listener) {
        mCommandId = AUTH_M1CARD_CODE;
        this.authM1CardListener = listener;
        try {
            // Success carries no data.
            AbstractPacket rqPacket = mInstructionPacker.packetAuthM1CardCMD(authModel);
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 读取M1卡片数据
     */
    public synchronized void readDataFormM1Card(int blockNo, BasicReaderListeners.ReadM1CardDataListener listener) {
        mCommandId = READ_M1CARD_CODE;
        this.readM1CardDataListener = listener;
        try {
            // blockNo is packed; the block returns in DF38 as hex.
            AbstractPacket rqPacket = mInstructionPacker.packetReadM1CardCMD(blockNo);
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 写入M1卡片数据
     */
    public synchronized void writeDataToM1Card(int blockNo, byte[] blockData, BasicReaderListeners.WriteM1CardDataListener
            listener) {
        mCommandId = WRITE_M1CARD_CODE;
        this.writeM1CardDataListener = listener;
        try {
            // blockNo and blockData are packed; success carries no data.
            AbstractPacket rqPacket = mInstructionPacker.packetWriteW1CardCMD(blockNo, blockData);
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 增加数据到M1卡片
     */
    public synchronized void addDataToM1Card(int blockNo, byte[] blockData, BasicReaderListeners.AddDataToM1CardListener
            listener) {
        mCommandId = ADD_M1CARD_CODE;
        this.addDataToM1CardListener = listener;
        try {
            // Success carries no data.
            AbstractPacket rqPacket = mInstructionPacker.packetAddW1CardCMD(blockNo, blockData);
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 从M1卡片减去数据
     */
    public synchronized void subDataFromM1Card(int blockNo, byte[] blockData, BasicReaderListeners
            .SubDataFromM1CardListener listener) {
        mCommandId = SUB_M1CARD_CODE;
        this.subDataFromM1CardListener = listener;
        try {
            // Success carries no data.
            AbstractPacket rqPacket = mInstructionPacker.packetSubW1CardCMD(blockNo, blockData);
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 复制M1卡片数据
     */
    public synchronized void copyDataFromM1Card(int fromBlockNo, int toBlockNO, BasicReaderListeners
            .CopyDataFromM1CardListener listener) {
        mCommandId = COPY_M1CARD_CODE;
        this.copyDataFromM1CardListener = listener;
        try {
            // The two block numbers are packed in from, to order.
            AbstractPacket rqPacket = mInstructionPacker.packetCopyW1CardCMD(fromBlockNo, toBlockNO);
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 下电M1卡片
     */
    public synchronized void powerDownM1Card(BasicReaderListeners.PowerOffW1CardListener listener) {
        mCommandId = POWER_DOWN_M1CARD_CODE;
        this.powerOffW1CardListener = listener;
        try {
            // Success carries no data.
            AbstractPacket rqPacket = mInstructionPacker.packetPowerDownM1CardCMD();
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * M1卡片数据读取，安全访问
     */
    public synchronized void secureReadM1CardData(String encryptData, int blockNum, byte
            enctyptType, BasicReaderListeners.SecureReadM1CardDataListener
                                                          listener) {
        mCommandId = SECURE_READ_M1CARD_DATA;
        this.secureReadM1CardDataListener = listener;
        try {
            // The block returns in DF38 as raw bytes, not hex.
            AbstractPacket rqPacket = mInstructionPacker.packetSecureReadM1CardCMD(encryptData, blockNum, enctyptType);
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * M1卡片数据写入，安全访问
     */
    public synchronized void secureWriteM1CardData(String encryptData, int blockNum, byte
            enctyptType, String blockData, BasicReaderListeners
                                                           .SecureWriteM1CardDataListener listener) {
        mCommandId = SECURE_WRITE_M1CARD_DATA;
        this.secureWriteM1CardDataListener = listener;
        try {
            AbstractPacket rqPacket = mInstructionPacker.packetSecureWriteM1CardCMD(encryptData, blockNum, enctyptType,
                    blockData);
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 由MPOS加密数据
     */
    public synchronized void encrypeDataByMpos(BasicReaderListeners.EnctyprDataByMposListener listener, byte[] data) {
        mCommandId = ENCRYPE_DATA_MPOS;
        this.enctyprDataByMposListener = listener;
        try {
            // The result returns in FF10 as raw bytes.
            AbstractPacket rqPacket = mInstructionPacker.packetEncryptDataByMpos(data);
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * 由MPOS解密数据
     */
    public synchronized void decrypeDataByMpos(BasicReaderListeners.DecryptDataByMposListener
                                                       listener, byte[] data) {
        mCommandId = DECRYPT_DATA_MPOS;
        this.decryptDataByMposListener = listener;
        try {
            // The result returns in FF10 as raw bytes.
            AbstractPacket rqPacket = mInstructionPacker.packetDecryptDataByMpos(data);
            request(rqPacket, 6000);
        } catch (Exception e) {
            processError(MPosResultCode.OTHER_ERROR);
            e.printStackTrace();
        }
    }

    @Override
    public BasicPacker createInstructionPacker() {
        // An overridable factory; the instance initializer calls it once while each object is
        // built.
        return new BasicPacker();
    }
/**
 * Runs after processResultOnReceive has unpacked a reply. It rejects any status word other than
 * success, then dispatches on mCommandId. Most branches check their listener for null, parse TLV
 * data, and either call the listener or report PARSE_TERMINAL_RESPONSE_FAIL through processError.
 */
public void processRespPacket(BasicResponsePacket respPacket) {
		if(isShowLog)Log.e(DEBUG_TAG, "SW1:"+Integer.toHexString(respPacket.getSw1()&0xff)+" SW2:"+Integer.toHexString(respPacket.getSw2()&0xff));
		// Masking with 0xff turns each signed byte into 0..255 before combining. Example: SW1 0x90
		// and SW2 0x00 give 144*256+0 = 36864; without the mask, 0x90 would count as -112 and
		// yield -28672.
		int code = (respPacket.getSw1()&0xff)*256+(respPacket.getSw2()&0xff);
		// 0x9000: command executed successfully
		if(code!=36864)
		{
			// The status word itself becomes the error code handed to the listener.
			processError(code);
			return;
		}
		
		if(isShowLog)Log.e(DEBUG_TAG, "mCommandId="+mCommandId);
        // The first matching id wins; an id with no branch is ignored and no listener is called.
        if (mCommandId == RESET) {
      	if (resetDeviceListener != null)	resetDeviceListener.onResetDeviceSucc();
        }else if (mCommandId == GET_DEVICE_CAPABILITY) {
        	processResult_onGetDeviceCapability(respPacket.getData());
        }else if (mCommandId == GET_DATE_TIME) {
			if (getDateTimeListener != null){
				// The whole reply body is the date-time text.
				try {	String strDateTime = new String(respPacket.getData(), "US-ASCII");
					getDateTimeListener.onGetDateTimeSucc(strDateTime);
				}	catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					getDateTimeListener.onError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL,MPosResultCode.getDescription(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL));
				}
			}
        }else if (mCommandId == SET_DATE_TIME) {
        	if (setDateTimeListener != null)	setDateTimeListener.onSetDateTimeSucc();
        }else if (mCommandId == GET_DEVICE_INFO) {
        	if (getDeviceInfoListener != null)	{
        		// The parser always returns an MPosDeviceInfo, so the success callback runs even
        		// when no tag was found.
        		MPosDeviceInfo devicesInfotemp = processResult_onGetDeviceInfo(respPacket.getData());
        		getDeviceInfoListener.onGetDeviceInfoSucc(devicesInfotemp);

        	}
        }else if (mCommandId == SET_TERMINAL_INFO) {
        	if (setTerminalInfoListener != null)	{
        		setTerminalInfoListener.onSetTerminalInfoSucc();
        	}
        }else if (mCommandId == TEST_COMM_LINK) {
        	if (testCommunicationLinkListener != null)	testCommunicationLinkListener.onTestCommunicationLinkSucc();
        }else if (mCommandId == CHECK_ICCARD_ON) {
        	// Reaching this branch means the status word was success, so presence is reported as
        	// true.
        	if (checkICCardOnListener != null)	checkICCardOnListener.onCheckICCardOnSucc(true);
        }else if (mCommandId == WAITING_CARD) {
    		// With no listener, the reply is dropped before any parsing.
    		if (waitingCardListener == null) return;
    		if (respPacket.getData() != null) {
    			// Tags are looked up by their hex string; FF4E holds the card-type byte.
    			Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
    			BERTLV tlv = hashtable
    					.get("FF4E");
    			if (tlv != null) {
    				// FF4E must be exactly one byte; any other length is a parse failure.
    				if (tlv.getLength() != 1) {
    					waitingCardListener.onError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL,MPosResultCode.getDescription(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL));
    					return;
    				}
    				byte stateByte = tlv.getValueBytes()[0];
    				// 0x02 maps to IC, 0x01 to magnetic and 0x04 to RF; any other byte is a parse
    				// failure.
    				if (stateByte == (byte) 0x02)
					{
					waitingCardListener.onWaitingCardSucc(BasicReaderListeners.CardType.IC_CARD);
					
					}
    				else if (stateByte == (byte) 0x01)
					{
					waitingCardListener.onWaitingCardSucc(BasicReaderListeners.CardType.MAGNETIC_CARD);
					}
    				else if (stateByte == (byte) 0x04)
					{
					waitingCardListener.onWaitingCardSucc(BasicReaderListeners.CardType.RF_CARD);
					}
    				else {
    					waitingCardListener.onError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL,MPosResultCode.getDescription(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL));
    					return;
    				}
    			}
    			else {
    				waitingCardListener.onError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL,MPosResultCode.getDescription(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL));
    				processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
    			}
    		}
    		else {
    			// An empty reply reaches the listener as an error through processError.
    			processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
    		}
        }else if (mCommandId == WAITING_CARD_UNPLUG) {
        	if (waitingCardUnplugListener != null)	waitingCardUnplugListener.onWaitingCardUnplugSucc();
        }else if (mCommandId == POWER_UP_ICCARD) {
        	if (powerUpICCardListener != null)	{
        		// Left empty when the reply has no data, so onPowerUpICCardSucc still runs with an
        		// empty ATR.
        		String strATRString="";
        		if (respPacket.getData() != null) {
					Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
    				BERTLV tlv = hashtable.get("FF4F");
    				// The ATR bytes are hex-encoded for the listener.
    				strATRString = ByteUtils.byte2hex(tlv.getValueBytes());
				}
        		powerUpICCardListener.onPowerUpICCardSucc(strATRString);
        	}
        }else if (mCommandId == POWER_DOWN_ICCARD) {
        	if (powerDownICCardListener != null)	powerDownICCardListener.onPowerDownICCardSucc();
        }else if (mCommandId == SEND_APDU) {
        	if (sendAPDUListener != null) {
        		// An empty reply reaches the listener as an error through processError.
        		if (respPacket.getData() == null) {
					processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				}else {
					Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
					BERTLV tlv = hashtable.get("FF4D");
					sendAPDUListener.onSendAPDUSucc(tlv.getValueBytes());
				}
    		}

        	
        }else if (mCommandId == TJ_ABC_ETC) {
        	// Same parsing as SEND_APDU, since the two commands share sendAPDUListener.
        	if (sendAPDUListener != null) {
        		if (respPacket.getData() == null) {
					processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				}else {
					Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
					BERTLV tlv = hashtable.get("FF4D");
					sendAPDUListener.onSendAPDUSucc(tlv.getValueBytes());
				}
    		}

        	
        }else if (mCommandId == CLEAR_SCREEN_BACKLIGHT_OFF) {
        	if (clearScreenAndBackLightOffListener != null)	clearScreenAndBackLightOffListener.onClearScreenAndBackLightOffSucc();
        }else if (mCommandId == SET_BACKLIGHT_LEVEL) {
        	if (setBackLightLevelListener != null)	setBackLightLevelListener.onSetBackLightLevelSucc();
		}else if (mCommandId == BACKLIGHT_OFF) {
			if (backLightOffListener != null)	backLightOffListener.onBackLightOffSucc();
        }else if (mCommandId == BACKLIGHT_ON) {
        	if (backLightOnListener != null)	backLightOnListener.onBackLightOnSucc();
        }else if (mCommandId == CLEAR_SCREEN) {
        	if (clearScreenListener != null)	clearScreenListener.onClearScreenSucc();
        }else if (mCommandId == DISPLAY_LINE) {
        	if (displayLinesListener != null)	displayLinesListener.onDisplayLinesSucc();
        }else if (mCommandId == DISPLAY_FORMAT) {
        	if (displayLinesListener != null)	displayLinesListener.onDisplayLinesSucc();
        }else if (mCommandId == BEEP) {
        	if (beepListener != null)	beepListener.onBeepSucc();
        }else if (mCommandId == GET_KEYBOARD_KEY) {
        	if (keyBoardInputListener != null)	{
        		// An empty reply is a parse failure; otherwise exactly one of the three flags is
        		// set.
        		byte[] deviceKeyBoard = respPacket.getData();
				MPosKeyBoardData data = new MPosKeyBoardData();
				if(deviceKeyBoard==null){
					processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
					return ;
				}
				else{
					Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
					// The first FF31 byte decides the flag: 0x0D sets confirm, 0x1B sets cancel,
					// and any other byte sets timeout.
					BERTLV tlv = hashtable.get("FF31");
					if(tlv.getValueBytes()[0]==0x0D){ //ENTER
						data.setInputConfirm(true);
					}else if(tlv.getValueBytes()[0]==0x1B){
						data.setInputCancle(true);
					}
					else {
						data.setTimeOut(true);
					}
				}
      			keyBoardInputListener.onGetDeviceKeyBoardSucc(data);
        	}
         }
        else if (mCommandId == SET_MPOS_BASICPARAM) {
        	if (setTraceNOListener!= null) setTraceNOListener.onSetUserDataSucc();
        	      	
         }
        else if (mCommandId == GET_MPOS_BASICPARAM) {
        	
			// One parse feeds both a trace result string and a UserData. Absent tags leave empty
			// strings, or null for taximeterData.
			byte data[] = respPacket.getData();
			String result = "";
			String swf = "";
			String batchNo = "";
			String merchantName = "";
			String merchantNo = "";
			byte[] taximeterData = null;
			String terminalNo = "";
			try {
				if (data != null) {

					Hashtable<String, BERTLV> hashtable = TlvUtils
							.parseTLV(respPacket.getData());
					// 流水号
					BERTLV swftlv = hashtable.get("FF02");
					// 批次号
					BERTLV batchno = hashtable.get("FF2D");
					// 商户名
					BERTLV merChantName = hashtable.get("FF52");
					// 商户号
					BERTLV merChantNo = hashtable.get("FF51");
					// 终端号
					BERTLV terminalNoTlv = hashtable.get("FF53");
					// 计价器数据
					BERTLV taximeterTlv = hashtable.get("DF01");
					// Trace and batch numbers are US-ASCII. Example: FF2D "000001" and FF02
					// "000123" give the result "000001000123"; FF02 alone gives "000123".
					if (swftlv != null) {
					   swf = new String(swftlv.getValueBytes(),"US-ASCII");
					   result = swf;
					}
					if (batchno != null) {
						batchNo = new String(batchno.getValueBytes(),"US-ASCII");
						result = batchNo + swf;
					}
					if (merChantName != null) {
						   // The merchant name is decoded as GB2312, unlike the other fields.
						   merchantName = new String(merChantName.getValueBytes(),"GB2312");
					}
					if (merChantNo != null) {
						   merchantNo = new String(merChantNo.getValueBytes(),"US-ASCII");
					}
					// getTraceNO(1, ..) asks for the merchant number alone.
					if (swftlv == null && batchno == null) {
						result = merchantNo;
					}
					if (terminalNoTlv != null) {
						   terminalNo = new String(terminalNoTlv.getValueBytes(),"US-ASCII");
					}
					if (taximeterTlv != null) {
						taximeterData = taximeterTlv.getValueBytes();
					}
					if (taximeterTlv != null) {
						taximeterData = taximeterTlv.getValueBytes();
					}
					
					// Every field is set, with empty strings for absent tags, so the taximeter
					// listener sees defaults rather than nulls.
					UserData userdata = new UserData();
					userdata.setBatchNo(batchNo);
					userdata.setTraceNo(swf);
					userdata.setMerchantNo(merchantNo);
					userdata.setMerchantName(merchantName);
					userdata.setTaximeterData(taximeterData);
					userdata.setTerminalNo(terminalNo);

					// Both listeners are fed from one parse; the call just made has set only its own.
					if (null != getTaximeterDataListener) {
						getTaximeterDataListener.onGetTaximeterDataSucc(userdata);
					}

					if (null != getTraceNOListener) {
						getTraceNOListener.onGetUserDataSucc(result);
					}
				} 
				else {
					processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
					return;
				}
			} catch (Exception e) {
				
				
			}

		}
          else if (mCommandId == LIGHT_ON) {
          	if (lightOnListener!= null) lightOnListener.onLightOnSucc();
      	
           }
        
        	else if (mCommandId == LIGHT_OFF) {
          	if (lightOffListener!= null) lightOffListener.onLightOffSucc();
      	
           }
        	else if (mCommandId == GET_DEVICE_ELECTRICITY) {
        		// The result is decided below, and the listener is called once after either path.
        		byte[] electricity = respPacket.getData();
				// BAD_BATTERY is the default, and it is kept for a byte outside 0x00..0x05. The
				// listener is called after both paths, so a reply with bad TLV gives
				// processError(PARSE_TERMINAL_RESPONSE_FAIL) and then BAD_BATTERY.
				BasicReaderListeners.DeviceElectricity deviceElectricity = BasicReaderListeners.DeviceElectricity.BAD_BATTERY;
				if (electricity != null) {
					Hashtable<String, BERTLV> hashtable = TlvUtils
							.parseTLV(respPacket.getData());
					BERTLV tlv = hashtable
							.get("FF54");
					// FF54 must be present with exactly one value byte.
					if (tlv == null
							|| tlv.getValueBytes() == null
							|| tlv.getValueBytes().length != 1) {
						processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
					} else {
						byte electricityByte = tlv.getValueBytes()[0];
						if (electricityByte == (byte) 0x00) {
							deviceElectricity = BasicReaderListeners.DeviceElectricity.BAD_BATTERY;
						} else if (electricityByte == (byte) 0x01) {
							deviceElectricity = BasicReaderListeners.DeviceElectricity.NEED_CHARGE;
						} else if (electricityByte == (byte) 0x02) {
							deviceElectricity = BasicReaderListeners.DeviceElectricity.LOW_BATTERY;
						} else if (electricityByte == (byte) 0x03) {
							deviceElectricity = BasicReaderListeners.DeviceElectricity.NORMAL_BATTERY;
						} else if (electricityByte == (byte) 0x04) {
							deviceElectricity = BasicReaderListeners.DeviceElectricity.HIGH_BATTERY;
						} else if (electricityByte == (byte) 0x05) {
							deviceElectricity = BasicReaderListeners.DeviceElectricity.FULL_BATTERY;
						}
					}
				} else {
					processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				}
				if (getDeviceElectricityListener != null)
					getDeviceElectricityListener.onGetDeviceElectricitySucc(deviceElectricity);

			}
        	else if (mCommandId == LOAD_X509_CERT) {
            	if (loadX509CrtListener!= null) loadX509CrtListener.onLoadX509CrtSucc();
            	}
        	else if (mCommandId == READ_X509_CERT) {
        		
        		// FF47 holds the certificate; its value bytes go to the listener.
        		Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
        		BERTLV tlvRead = hashtable.get("FF47");
        		if (readX509CrtListener!= null) readX509CrtListener.onReadX509CrtSucc(tlvRead.getValueBytes());
        	}
        	else if (mCommandId == GET_RSA_PIN) {
        		Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
        		
        		BERTLV tlvPin = hashtable.get("FF48");
        		BERTLV tlvPinPwdLen = hashtable.get("FF78"); 
        		
        		
        		// Subtracting 0x30 turns an ASCII digit into its value: a first FF78 byte of 0x36
        		// gives 6.
        		if (requestRSAPinListener!= null) {requestRSAPinListener.onRequestRSAPinSucc(tlvPin.getValueBytes(),tlvPinPwdLen.getValueBytes()[0]-0x30);
        		}
        	}
        	else if (mCommandId == GET_PRINTER_STATE) {
				byte[] stateData = respPacket.getData();
				// PRINT_NORMAL is the default, and it is kept for a byte outside 0x00..0x06. As
				// with the battery reply, the listener still receives the default after
				// processError(PARSE_TERMINAL_RESPONSE_FAIL).
				BasicReaderListeners.PrintState state = BasicReaderListeners.PrintState.PRINT_NORMAL;
				if (stateData != null) {
					Hashtable<String, BERTLV> hashtable = TlvUtils
							.parseTLV(respPacket.getData());
					// FF37 must be present with exactly one value byte.
					BERTLV tlv = hashtable.get("FF37");
					if (tlv == null
							|| tlv.getValueBytes() == null
							|| tlv.getValueBytes().length != 1) {
						processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
					} else {
						byte stateByte = tlv.getValueBytes()[0];

						if (stateByte == (byte) 0x00) {
							state = BasicReaderListeners.PrintState.PRINT_NORMAL;
						} else if (stateByte == (byte) 0x01) {
							state = BasicReaderListeners.PrintState.OUT_OF_PAPER;
						} else if (stateByte == (byte) 0x02) {
							state = BasicReaderListeners.PrintState.PRINT_BUSY;
						} else if (stateByte == (byte) 0x03) {
							state = BasicReaderListeners.PrintState.NOT_RESPONSE;
						} else if (stateByte == (byte) 0x04) {
							state = BasicReaderListeners.PrintState.PRINT_ERROR;
						} else if (stateByte == (byte) 0x05) {
							state = BasicReaderListeners.PrintState.LOW_BATTERY;
						}else if(stateByte == (byte) 0x06){
							state = BasicReaderListeners.PrintState.NO_BATTERY;
						}

					}
				} else {
					processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				}
				if(getPrintStateListener != null)
					getPrintStateListener.onGetPrintStateSucc(state);

			}
        	else if (mCommandId == PRINT_DATA) {
        		// Acknowledged without reading data, for both print and printBitMap.
        		if (printListener!= null) {printListener.onPrintSucc();
        		}
        		}
        	else if (mCommandId == WRITE_REVERSAL) {
        		if (writeReversalListener!= null) writeReversalListener.onWriteReversalSucc();
        		}
        	else if (mCommandId == READ_REVERSAL) {
        		// processResult_onReadReversal checks the listener itself.
        		processResult_onReadReversal(respPacket.getData());
        		}
        	else if (mCommandId == CLEAR_REVERSAL) {
        		if (clearReversalListener!= null) clearReversalListener.onClearReversalSucc();
        		}
        	else if (mCommandId == ADD_AID) {
        		if (addAidListener!= null) addAidListener.onAddAidSucc();
        		}
        	else if (mCommandId == ADD_AID_VERSION) {
        		if (setAidVersionListener!= null) setAidVersionListener.onSetAidVersionSucc();
        		}
        	else if (mCommandId == ADD_PUBLIC_KEY_VERSION) {
        		if (setPubKeyVersionListener!= null) setPubKeyVersionListener.onSetPubKeyVersionSucc();
        		}
        	else if (mCommandId == CLEAR_AIDS) {
        		if (clearAidsListener!= null) clearAidsListener.onClearAidsSucc();
        		}
        	else if (mCommandId == DELETE_AID) {
        		if (deleteAidListener!= null) deleteAidListener.onDeleteAidSucc();
        	}
        	else if (mCommandId == ADD_PUBLIC_KEY) {
        		// addPubKeyListener is tried first. Only when it is null does the cipher listener
        		// get the FF36 value, or null when FF36 is absent.
        		if (addPubKeyListener!= null)
        		{addPubKeyListener.onAddPubKeySucc();
        		}
        		else if(addPubKeyCipherListener!=null){
						Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
        				BERTLV tlvRand = hashtable.get("FF36");
        				addPubKeyCipherListener.onAddPubKeyCipherSucc(tlvRand!=null?tlvRand.getValueBytes():null);
        		}
        	}
        	else if (mCommandId == DELETE_PUBLIC_KEY) {
        		if (deletePubKeyListener!= null) deletePubKeyListener.onDeletePubKeySucc();
        		}
        	else if (mCommandId == CLEAR_PUBLIC_KEY) {
        		if (clearPubKeysListener!= null) clearPubKeysListener.onClearPubKeysSucc();
        		}
        	else if (mCommandId == SET_TLV) {
        		if (setTLVListener!= null) setTLVListener.onSetTLVSucc();
        		}
        	else if (mCommandId == CONFIG_DOL) {
        		if (configDolListener!= null) configDolListener.onConfigDolSucc();
        		}
        	else if (mCommandId == GET_DOL_DATA) {
        		// The reply body goes untouched to the listener, which may receive null for an
        		// empty reply.
        		if (getDolDataListener!= null) getDolDataListener.onGetDolDataSucc(respPacket.getData());
        		}
        	else if (mCommandId == DELETE_QPBOC_OFFLINEFLOW) {
        		// No reply data is read; the delete is confirmed by the status word alone.
        		deleteOfflineFlowListener.onDeleteOfflineFlow();
        		}
        	else if (mCommandId == DELETE_ALLQPBOC_OFFLINEFLOW) {
        		deleteAllOfflineFlowListener.onDeleteAllOfflineFlow();
        		}
        	else if (mCommandId == COUNT_QPBOC_OFFLINEFLOW) {
        		
        		// An empty reply or an absent FF77 is a parse failure.
        		if(respPacket.getData()==null)
				{
					processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
					}
				else{
						
							Hashtable<String, BERTLV> hashtable = TlvUtils
									.parseTLV(respPacket.getData());
							if (hashtable != null
									&& hashtable.get("FF77") != null) {
								// FF77 is hex-encoded and its digits read as a decimal number.
								// Example: bytes 0x00 0x12 give "0012", which becomes 12.
								byte[] num = hashtable.get("FF77").getValueBytes();
								String strNum = ByteUtils.byte2hex(num);
								getOfflineFlowNumListener.onGetOfflineFlowNum(Integer.parseInt(strNum));
							}
							else {
								processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
							}
						
						
							
						}
					
        		}
        	else if (mCommandId == QPBOC_START) {
        		// With no listener, the reply is dropped before any parsing.
        		if (qpbocStartListener == null)
				{
					return;
				}
				else{
					if(respPacket.getData() == null)
					{ 
						processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
					}else {
						
						// Defaults for absent tags; the PAN serial defaults to "000".
						String dol = "";
						String pan = "";
						String track2 = "";
						String postSerial = "000";
						String deadLine ="" ;
						String strPlainTrack2="";
					
						Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
						BERTLV tlv = null;
						// FF71 is the one-byte trade result; FF56, FF03, 57, FF24, 5F34 and 5F24
						// are optional card fields.
						tlv = hashtable.get("FF71");
						BERTLV dolTlv = hashtable.get("FF56");
						BERTLV panTlv = hashtable.get("FF03");
						BERTLV track2Tlv = hashtable.get("57");
						BERTLV strTrack2Tlv = hashtable.get("FF24");
						BERTLV postSerialTlv = hashtable.get("5F34");
						BERTLV deadLineTlv = hashtable.get("5F24");
						if (tlv != null && tlv.getValueBytes() != null
								&& tlv.getValueBytes().length == 1) {

							// FF71 values map as follows: 0x00 offline approve, 0x01 offline
							// refuse, 0x02 online, 0xFD payoff, 0xFF failure. For any other value,
							// processError(PARSE_TERMINAL_RESPONSE_FAIL) runs, and the listener is still
							// called below with FAILURE.
							BasicReaderListeners.QpbocStartTrade result = BasicReaderListeners.QpbocStartTrade.FAILURE;
								if((byte)0x00 == tlv.getValueBytes()[0])
								{
									result = BasicReaderListeners.QpbocStartTrade.OFFLINE_APPROVE;
								}
								else if((byte)0x01 == tlv.getValueBytes()[0])
								{
									result = BasicReaderListeners.QpbocStartTrade.OFFLINE_REFUSE;
								}
								else if((byte)0x02 == tlv.getValueBytes()[0])
								{
									result = BasicReaderListeners.QpbocStartTrade.TURN_ONLINE;
								}
								else if((byte)0xfD == tlv.getValueBytes()[0])
								{
									result = BasicReaderListeners.QpbocStartTrade.TURN_PAYOFF;
								}
								else if((byte)0xff == tlv.getValueBytes()[0])
								{
									result = BasicReaderListeners.QpbocStartTrade.FAILURE;
								}
								else if((byte)0xff == tlv.getValueBytes()[0])
					    		{
					    			processError(MPosResultCode.IC_TRADE_FAILED);
					    		}
								else
								{
									processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
								}
								
							// The DOL is hex-encoded. The other fields use new String(bytes),
							// which decodes with the platform default charset.
							if (dolTlv != null && dolTlv.getValueBytes() != null) {
								dol = ByteUtils.byte2hex(dolTlv.getValueBytes());
							}
							if (panTlv != null && panTlv.getValueBytes() != null) {
								pan = new String(panTlv.getValueBytes());
							}
							if (track2Tlv != null && track2Tlv.getValueBytes() != null) {
								track2 = new String(track2Tlv.getValueBytes());
							}
							if (postSerialTlv != null && postSerialTlv.getValueBytes() != null) {
								postSerial = new String(postSerialTlv.getValueBytes());
							}
							if (deadLineTlv != null && deadLineTlv.getValueBytes() != null) {
								deadLine = new String(deadLineTlv.getValueBytes());
							}
							if (strTrack2Tlv != null && strTrack2Tlv.getValueBytes() != null) {
								strPlainTrack2 = new String(strTrack2Tlv.getValueBytes());
							}
							// Called for every one-byte FF71 value, including those already sent
							// through processError, with the result chosen above.
							qpbocStartListener.onQpbocStartSucc(result,dol, pan, track2, postSerial, deadLine, strPlainTrack2);
						} else {
							// An absent or multi-byte FF71 fails the reply without calling the
							// listener.
							processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
						}
					}
				}
     	}
        	else if (mCommandId == READ_QPBOC_OFFLINEFLOW) {
            	// An empty reply is a parse failure; otherwise the record is assembled from outer
            	// and nested tags.
            	if (respPacket.getData()==null)
    			{
    				processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
    				}
    			else{
    					String postDate = "";
    					String postTime = "";
    					String moneyCode = "";
    					String pan = "";
    					String amount = "";
    					String cardExpireDate = "";
    					// The PAN serial defaults to "000" when 5F34 is absent.
    					String panSerial = "000";
    					byte []userdata = null;
    						Hashtable<String, BERTLV> hashtable = TlvUtils
									.parseTLV(respPacket.getData());
							if (hashtable != null)
							{
								// Outer tags are fetched into locals now, because hashtable is
								// later replaced by the nested FF74 parse.
								BERTLV offlineFlow = hashtable.get("FF74");
								BERTLV panTlv = hashtable.get("FF03");
								BERTLV cardExpireDateTlv = hashtable.get("5F24");
								BERTLV amountTlv = hashtable.get("9F02");
								BERTLV panSerialTlv = hashtable.get("5F34");
								BERTLV userdataTlv = hashtable.get("DF03");
								MPosQpbocReadFlowResult readFlow = new MPosQpbocReadFlowResult();
								if (offlineFlow.getValueBytes() != null)
								{
									hashtable = TlvUtils.parseTLV(respPacket.getData());
									readFlow.setFlowData(offlineFlow.getValueBytes());
									// From here, hashtable holds only the nested tags of FF74, so
									// 9A, 9F21, 5F24 and 5F2A are read from inside the flow
									// record.
									hashtable = TlvUtils.parseTLV(hashtable.get("FF74").getValueBytes());
									if (hashtable.containsKey("9A") && hashtable.get("9A") != null &&
											hashtable.get("9A").getValueBytes() != null)
									{
										// Date and time are hex strings of the value bytes: three
										// bytes give six hex digits.
										postDate = ByteUtils.byte2hex(hashtable.get("9A").getValueBytes());
									}
									if (hashtable.containsKey("9F21") && hashtable.get("9F21") != null &&
											hashtable.get("9F21").getValueBytes() != null)
									{
										postTime = ByteUtils.byte2hex(hashtable.get("9F21").getValueBytes());
									}
									if (hashtable.containsKey("5F24") &&
											hashtable.get("5F24").getValueBytes() != null)
									{
										cardExpireDate = ByteUtils.byte2hex(hashtable.get("5F24").getValueBytes());
									}
									if (hashtable.containsKey("5F2A") &&
											hashtable.get("5F2A").getValueBytes() != null)
									{
										moneyCode = ByteUtils.byte2hex(hashtable.get("5F2A").getValueBytes());
									}
									readFlow.setPostDate(postDate);
									readFlow.setPostTime(postTime);
									readFlow.setMoneyCode(moneyCode);
								}
								if (panTlv != null && panTlv.getValueBytes() != null) {
									pan = new String(panTlv.getValueBytes());
									readFlow.setPan(pan);
								}
								if (amountTlv != null && amountTlv.getValueBytes() != null)
								{
									// The amount is hex-encoded: six bytes 00 00 00 00 12 34 give
									// "000000001234".
									amount = ByteUtils.byte2hex(amountTlv.getValueBytes());
									readFlow.setAmount(amount);
								}
								// Only the outer 5F24 reaches setCardExpireDate. The inner 5F24
								// read above fills only the local cardExpireDate, and this line
								// overwrites it.
								if (cardExpireDateTlv != null && cardExpireDateTlv.getValueBytes() != null)
								{
									 cardExpireDate = ByteUtils.byte2hex(cardExpireDateTlv.getValueBytes());
									 readFlow.setCardExpireDate(cardExpireDate);
								}
								if (panSerialTlv != null && panSerialTlv.getValueBytes() != null)
								{
									 panSerial = new String(panSerialTlv.getValueBytes());
									 readFlow.setPanSerial(panSerial);
								}
								if (userdataTlv != null && userdataTlv.getValueBytes() != null)
								{
									 userdata = userdataTlv.getValueBytes();
									 readFlow.setUserData(userdata);
								}
								
								// Called once the record is built, with any fields whose tags were
								// absent left unset.
								readOfflineFlowListener.onReadOfflineFlowSucc(readFlow);
    					}
							else {
								processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
							}
    				}
        	}
        	else if (mCommandId == EMV_START) {
        		// With no listener, the reply is dropped before any parsing.
        		if (startEmvTradeListener == null)
				{
					return ;
				}
				
				MPosSelectApplicationResult mposApplicationResult = new MPosSelectApplicationResult();

				
				if (respPacket.getData() == null) { // 数据错误
					processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				} else {
					Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
					BERTLV tlv = null;
					// FF71 must be present with exactly one value byte.
					tlv = hashtable.get("FF71");
					if (tlv != null && tlv.getValueBytes() != null
							&& tlv.getValueBytes().length == 1) {

						// 0xA0 is a completed start: both branches record SELECT_COMPLETE with no
						// AIDs, whatever other tags are present.
						if ((byte)0xA0 == tlv.getValueBytes()[0]) {
							if (hashtable.keySet().size() == 1) {
								mposApplicationResult
										.setResult(MPosSelectApplicationResult.SelectApplication.SELECT_COMPLETE);
								mposApplicationResult.setAids(null);
							} else {
								mposApplicationResult
										.setResult(MPosSelectApplicationResult.SelectApplication.SELECT_COMPLETE);
								mposApplicationResult.setAids(null);
							}
							
							
							// Each optional field is decoded as GBK inside its own try, so a field
							// that fails is left unset while the rest still fill.
							BERTLV pan = hashtable.get("FF03");
							if(pan!=null && pan.getValueBytes()!=null)
							{		
								try {
									String panStr = new String(pan.getValueBytes(),"gbk");
									mposApplicationResult.setPan(panStr);
								}catch (Exception e) {
								}
													
								
							}
							
							BERTLV track2Tlv = hashtable.get("57");
							if(track2Tlv!=null && track2Tlv.getValueBytes()!=null)
							{		
								try {
									String track2Str = new String(track2Tlv.getValueBytes(), "gbk");
									mposApplicationResult.setTrack2(track2Str);
								}catch (Exception e) {
								}
								
							}
							
							BERTLV track2EncTlv = hashtable.get("FF24");
							if(track2EncTlv!=null && track2EncTlv.getValueBytes()!=null)
							{
								try {
									String track2CipherStr = new String(track2EncTlv.getValueBytes(), "gbk");
									mposApplicationResult.setTracke2Cipher(track2CipherStr);
								}catch (Exception e) {
								}								
							}
							
							BERTLV cardHolderName = hashtable.get("5F20");
							if(cardHolderName!=null &&cardHolderName.getValueBytes()!=null)
							{
								try {
									String name = new String(cardHolderName.getValueBytes(),"gbk");
									mposApplicationResult.setCardHolderName(name);
								}catch (Exception e) {
								}
								
							}
							BERTLV expireDataTlv = hashtable.get("5F24");
							if(expireDataTlv!=null &&expireDataTlv.getValueBytes()!=null)
							{
								try {
									String expireDataStr = new String(expireDataTlv.getValueBytes(),"gbk");
									
									// Keeps the first four characters of the decoded value. A
									// value shorter than four throws; the empty catch absorbs it,
									// and ExpireDate stays unset.
									if(expireDataStr!=null)
										expireDataStr = expireDataStr.substring(0,4);
									
									mposApplicationResult.setExpireDate(expireDataStr);
								}catch (Exception e) {
								}
								
							}
							BERTLV panSerialDataTlv = hashtable.get("5F34");
							if(panSerialDataTlv!=null && panSerialDataTlv.getValueBytes()!=null)
							{
								try {
									String panSerialDataStr = new String(panSerialDataTlv.getValueBytes(),"gbk");
									mposApplicationResult.setPanSerial(panSerialDataStr);
								}catch (Exception e) {
									
								}
								
							}
							BERTLV randomCode = hashtable.get("FF40");
							if(randomCode != null && randomCode.getValueBytes()!=null)
							{
								try {
									// The random code is hex-encoded over its full length.
									String randomCodeStr = StringUtil.bytesToHexString(randomCode.getValueBytes(),randomCode.getValueBytes().length);
									mposApplicationResult.setRandomCode(randomCodeStr);
								}catch (Exception e) {
									
								}
							}
							startEmvTradeListener.onStartEmvTradeSucc(mposApplicationResult);
						} else if ((byte)0xfe == tlv.getValueBytes()[0]) {
							mposApplicationResult
									.setResult(MPosSelectApplicationResult.SelectApplication.IC_CARD_FALLBACK);
							mposApplicationResult.setAids(null);
							startEmvTradeListener.onStartEmvTradeSucc(mposApplicationResult);
						} else if ((byte)0xff == tlv.getValueBytes()[0]) {
							// 0xFF is reported as IC_TRADE_FAILED through processError.
							processError(MPosResultCode.IC_TRADE_FAILED);
						} else {
							processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
						}

					} else {
						processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
					}

				}
        	}
        	else if (mCommandId == EMV_FINAL_SELECT_APPLICATION) {
        		// With no listener, the reply is dropped before any parsing.
        		if (finalSelectListener == null)
				{
					return;
				}
				MPosSelectApplicationResult mposApplicationResult = new MPosSelectApplicationResult();
				
				if (respPacket.getData() == null) { 
					processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				} else {
					Hashtable<String, BERTLV> hashtable = TlvUtils
							.parseTLV(respPacket.getData());
					BERTLV tlv = null;
					tlv = hashtable.get("FF71");
					if (tlv != null && tlv.getValueBytes() != null
							&& tlv.getValueBytes().length == 1) {

						// Here, unlike EMV_START, extra tags change the result: FF71 alone gives
						// SELECT_COMPLETE, and more tags give SELECT_MANUAL.
						if ((byte)0xA0 == tlv.getValueBytes()[0]) {
							if (hashtable.keySet().size() == 1) {
								mposApplicationResult.setResult(MPosSelectApplicationResult.SelectApplication.SELECT_COMPLETE);
								mposApplicationResult.setAids(null);
							} 
							else {
								mposApplicationResult.setResult(MPosSelectApplicationResult.SelectApplication.SELECT_MANUAL);
								mposApplicationResult.setAids(null);
							}
							finalSelectListener.onFinalSelectSucc(mposApplicationResult);
						} else if ((byte)0xfe == tlv.getValueBytes()[0]) {
							mposApplicationResult
									.setResult(MPosSelectApplicationResult.SelectApplication.IC_CARD_FALLBACK);
							mposApplicationResult.setAids(null);
							finalSelectListener.onFinalSelectSucc(mposApplicationResult);
						} else if ((byte)0xff == tlv.getValueBytes()[0]) {
							processError(MPosResultCode.IC_TRADE_FAILED);
						} else {
							processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
						}

					} else {
						processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
					}

				}
        	}
        	else if (mCommandId == EMV_PROCESS) {
        		// With no listener, the reply is dropped before any parsing.
        		if (eMVProcessListener == null)
				{
					return;
				}
				

				MPosEMVProcessResult emvProcessResult = new MPosEMVProcessResult();
				
				if (respPacket.getData() == null) { // 数据错误
					processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				} else {
					Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
					BERTLV tlv = null;
					tlv = hashtable.get("FF71");
					if (tlv != null && tlv.getValueBytes() != null
							&& tlv.getValueBytes().length == 1) {

						if ((byte)0xA0 == tlv.getValueBytes()[0]) {
							
							byte[] resData = respPacket.getData();
							    
								MPosEMVProcessResult.CardHolderAuthentication authenticationResult = null;
								String pan = null;

								if (resData != null) {

									BERTLV authenticationTlv = hashtable.get("FF6C");
									if (authenticationTlv != null && authenticationTlv.getValueBytes() != null
											&& authenticationTlv.getValueBytes().length == 1) {
										// Authentication values map as follows: 0x00 without
										// online PIN, 0x01 online PIN, 0x02 offline PIN, 0x05
										// credential. Any other value, or a missing FF6C, calls
										// processError(PARSE_TERMINAL_RESPONSE_FAIL) and leaves authenticationResult null,
										// and handling goes on.
										if((byte)0x00 == authenticationTlv.getValueBytes()[0])
										{
											authenticationResult = MPosEMVProcessResult.CardHolderAuthentication.WITHOUT_ONLINE_PIN;
										}
										else if((byte)0x01 == authenticationTlv.getValueBytes()[0])
										{
											authenticationResult = MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH;
										}
										else if((byte)0x02 == authenticationTlv.getValueBytes()[0])
										{
											authenticationResult = MPosEMVProcessResult.CardHolderAuthentication.OFFLINE_PIN_AUTH;
										}
										else if((byte)0x05 == authenticationTlv.getValueBytes()[0])
										{
											authenticationResult = MPosEMVProcessResult.CardHolderAuthentication.CREDENTIAL_AUTH;
										}
										else
										{
											processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
										}
									}else {
										processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
									}
									
									BERTLV panTlv = hashtable.get("FF03");
									//先获取密文
									BERTLV strTrack2Tlv = hashtable.get("57");
									if(strTrack2Tlv!= null && strTrack2Tlv.getValueBytes() != null)
									{
										try {
											// Tag 57 fills two fields: its hex text as the track 2
											// cipher, and its GBK decoding as the plain track 2.
											String strTrack2Str = ByteUtils.byte2hex(strTrack2Tlv.getValueBytes());											
											String plainTrack2Str = new String(strTrack2Tlv.getValueBytes(),"gbk");
											emvProcessResult.setTrack2(plainTrack2Str);
											emvProcessResult.setTracke2Cipher(strTrack2Str);
										}catch (Exception e) {

										}
									}
									
									BERTLV cardHolderName = hashtable.get("5F20");
									if(cardHolderName!=null &&cardHolderName.getValueBytes()!=null)
									{
										try {
											String name = new String(cardHolderName.getValueBytes(),"gbk");
											emvProcessResult.setCardHolderName(name);
										}catch (Exception e) {
										}
										
									}
									BERTLV expireDataTlv = hashtable.get("5F24");
									if(expireDataTlv!=null &&expireDataTlv.getValueBytes()!=null)
									{
										try {
											String expireDataStr = new String(expireDataTlv.getValueBytes(),"gbk");
											
											if(expireDataStr!=null)
												expireDataStr = expireDataStr.substring(0,4);
											
											emvProcessResult.setExpireData(expireDataStr);
										}catch (Exception e) {
									}
										
									}
									
									BERTLV panSerialDataTlv = hashtable.get("5F34");
									if(panSerialDataTlv!=null && panSerialDataTlv.getValueBytes()!=null)
									{
										try {
											String panSerialDataStr = new String(panSerialDataTlv.getValueBytes(),"gbk");
											emvProcessResult.setPanSerial(panSerialDataStr);
										}catch (Exception e) {
											
										}
										
									}
									
									// FF03 is required. Without it, processError runs after the
									// optional fields were set, and the listener is not called.
									if (panTlv == null) {
										processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
										return;
									}
									try {
										pan = new String(panTlv.getValueBytes(),"US-ASCII");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
										processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
									}
									BERTLV randomCode = hashtable.get("FF40");
									if(randomCode != null && randomCode.getValueBytes()!=null)
									{
										try {
											String randomCodeStr = StringUtil.bytesToHexString(randomCode.getValueBytes(),randomCode.getValueBytes().length);
											emvProcessResult.setRandomCode(randomCodeStr);
										}catch (Exception e) {
											
										}
									}
									
									
									// The authentication result can still be null here when FF6C
									// was absent or held an unknown byte.
									emvProcessResult.setAuthentication(authenticationResult);
									emvProcessResult.setPan(pan);
									eMVProcessListener.onEMVProcessSucc(emvProcessResult);
								} else {
									processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
								}
						} else if ((byte)0xfe == tlv.getValueBytes()[0]) {
							// 0xFE returns only IC_FALL_BACK as the authentication, with no card
							// fields.
							emvProcessResult.setAuthentication(MPosEMVProcessResult.CardHolderAuthentication.IC_FALL_BACK);
							eMVProcessListener.onEMVProcessSucc(emvProcessResult);
						} else if ((byte)0xff == tlv.getValueBytes()[0]) {
							processError(MPosResultCode.IC_TRADE_FAILED);
						} else {
							processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
						}
					}else {
						processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
					}

				}
        	}
        	else if (mCommandId == EMV_CONTINUE_PROCESS) {
        		// With no listener, the reply is dropped before any parsing.
        		if (eMVContinueTradeListener == null)
				{
					return;
				}
				MPosEMVContinueTradeResult continueTradeResult = new MPosEMVContinueTradeResult();
				
				if (respPacket.getData() == null) { // 数据错误
					processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				} else {
					Hashtable<String, BERTLV> hashtable = TlvUtils
							.parseTLV(respPacket.getData());
					BERTLV tlv = null;
					tlv = hashtable.get("FF71");
					if (tlv != null && tlv.getValueBytes() != null
							&& tlv.getValueBytes().length == 1) {

						// 0x00 approves and 0x02 requests online, and both need FF56; 0x01 denies
						// with no DOL; 0xA0 and unknown bytes are parse failures.
						if ((byte)0x00 == tlv.getValueBytes()[0]) {
							MPosEMVContinueTradeResult.EMVContinueTradeOption emvProcessOption = MPosEMVContinueTradeResult.EMVContinueTradeOption.APPROVE;

							BERTLV emvTlv = hashtable.get("FF56");
							if (emvTlv != null && emvTlv.getValueBytes() != null) {
								// The DOL drops the first byte of FF56, while dolWithTag keeps it.
								// Example: a 5-byte FF56 value yields a 4-byte DOL copied from
								// index 1.
								byte[] emv = new byte[emvTlv.getValueBytes().length-1];
								System.arraycopy(emvTlv.getValueBytes(), 1, emv, 0, emvTlv.getValueBytes().length-1);
								continueTradeResult.setOption(emvProcessOption);
								continueTradeResult.setDolWithTag(emvTlv.getValueBytes());
								continueTradeResult.setDol(emv);
								eMVContinueTradeListener.onEMVContinueTradeSucc(continueTradeResult);
							} else
								processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);

						} else if ((byte)0x01 == tlv.getValueBytes()[0]) {
							MPosEMVContinueTradeResult.EMVContinueTradeOption emvProcessOption = MPosEMVContinueTradeResult.EMVContinueTradeOption.DENIAL;
							continueTradeResult.setOption(emvProcessOption);
							eMVContinueTradeListener.onEMVContinueTradeSucc(continueTradeResult);
						} else if ((byte)0x02 == tlv.getValueBytes()[0]) {
							MPosEMVContinueTradeResult.EMVContinueTradeOption emvProcessOption = MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST;

							BERTLV emvTlv = hashtable.get("FF56");
							if (emvTlv != null && emvTlv.getValueBytes() != null) {
								byte[] emv = new byte[emvTlv.getValueBytes().length-1];
								System.arraycopy(emvTlv.getValueBytes(), 1, emv, 0, emvTlv.getValueBytes().length-1);
								continueTradeResult.setOption(emvProcessOption);
								continueTradeResult.setDol(emv);
								continueTradeResult.setDolWithTag(emvTlv.getValueBytes());
								eMVContinueTradeListener.onEMVContinueTradeSucc(continueTradeResult);
							} else
								processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);

						} else if ((byte)0xA0 == tlv.getValueBytes()[0]) {

							processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);

						} else if ((byte)0xff == tlv.getValueBytes()[0]) {
							processError(MPosResultCode.IC_TRADE_FAILED);
						} else {
							processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
						}

					} else {
						processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
					}

				}
        	}
        	else if (mCommandId == EMV_COMPLETE) {
        		// With no listener, the reply is dropped before any parsing.
        		if (eMVCompleteListener == null)
				{
					return;
				}
				

				// An empty reply or a bad FF71 goes to processError(PARSE_TERMINAL_RESPONSE_FAIL), and
				// the listener is not called.
				MPosEMVCompleteResult emvCompleteResult = new MPosEMVCompleteResult();
				
				
				byte[] resData = respPacket.getData();
				MPosEMVCompleteResult.AC result = null;

				   if (resData != null) {
					   Hashtable<String, BERTLV> hashtable = TlvUtils
								.parseTLV(respPacket.getData());
					   BERTLV tlv = null;
						tlv = hashtable.get("FF71");
						if (tlv != null && tlv.getValueBytes() != null
								&& tlv.getValueBytes().length == 1) {	
							
							// 0x00 approve and 0x01 denial both need FF56; any other FF71 byte
							// reports IC_TRADE_FAILED through onEMVCompleteSucc rather than
							// onError.
							if((byte)0x00 == tlv.getValueBytes()[0])
							{
								result = MPosEMVCompleteResult.AC.AC_APPROVE;
								
								BERTLV emvTlv = hashtable.get("FF56");
								if (emvTlv != null && emvTlv.getValueBytes() != null) {									
									byte[] emv = new byte[emvTlv.getValueBytes().length-1];
									System.arraycopy(emvTlv.getValueBytes(), 1, emv, 0, emvTlv.getValueBytes().length-1);	
			
									emvCompleteResult.setAc(result);
									emvCompleteResult.setResponDOL(emv);
									emvCompleteResult.setResponDOLWithTag(emvTlv.getValueBytes());
									eMVCompleteListener.onEMVCompleteSucc(emvCompleteResult);
								} else
									processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
														
							}else if((byte)0x01 == tlv.getValueBytes()[0])
							{	//DENIAL
								result = MPosEMVCompleteResult.AC.AC_DENIAL;
								BERTLV emvTlv = hashtable.get("FF56");
								if (emvTlv != null && emvTlv.getValueBytes() != null) {
									
									byte[] emv = new byte[emvTlv.getValueBytes().length-1];
									System.arraycopy(emvTlv.getValueBytes(), 1, emv, 0, emvTlv.getValueBytes().length-1);	
			
									emvCompleteResult.setAc(result);
									emvCompleteResult.setResponDOL(emv);
									emvCompleteResult.setResponDOLWithTag(emvTlv.getValueBytes());
									eMVCompleteListener.onEMVCompleteSucc(emvCompleteResult);
								} else
									processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
								
							}
							else
							{   //其他错误均认为IC交易失败
								emvCompleteResult.setAc(MPosEMVCompleteResult.AC.IC_TRADE_FAILED);
								eMVCompleteListener.onEMVCompleteSucc(emvCompleteResult);
							}
						}
						else
						{
							processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
						}
					  
				   }else
					{
					   processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
					}	       			
        		}
        	else if (mCommandId == EMV_STOP) {
        		// Acknowledged without reading data.
        		if (eMVStopListener != null)
        		{
        			eMVStopListener.onEMVStopSucc();
        			}
        		
				}else if (mCommandId == LOAD_TRACK_KEY) {
					if (loadTrackKeyListener !=null)
					{ loadTrackKeyListener.onLoadTrackKeySucc();}
					}else if (mCommandId == LOAD_PIN_KEY) {
						if (loadPinKeyListener != null)
						{
							loadPinKeyListener.onLoadPinKeySucc();
							}
						}
						else if (mCommandId == LOAD_MAC_KEY) {
							if (loadMacKeyListener !=null)
							{loadMacKeyListener.onLoadMacKeySucc();}
							}
							else if (mCommandId == LOAD_SESSION_KEY) {
								if (loadSessionKeyListener !=null)
								{loadSessionKeyListener.onLoadSessionKeySucc();}
								}
								else if (mCommandId == CAL_MAC) {
									// With no listener, the reply is dropped before any parsing.
									if (calcMacListener == null) return;
									byte[] mac = respPacket.getData();
									if (mac != null) {
										// The MAC is the FF0E value. A missing tag or empty reply
										// gives processError(PARSE_TERMINAL_RESPONSE_FAIL).
										Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
										BERTLV tlv = hashtable.get("FF0E");
										if (tlv != null)
											calcMacListener.onCalcMacSucc(tlv.getValueBytes());
										else {
											processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
										}
									}
									else {
										processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
									}

								}
								else if (mCommandId == INPUT_PIN) {
									// Returns before parsing when none of the three PIN listeners
									// is set.
									if (inputPinListener == null && yjInputPinListener == null && inputPinLengthListener == null) return;
									byte[] encryptPin = respPacket.getData();
									if (encryptPin != null) {
										Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
										BERTLV tlv = hashtable.get("FF07");
										BERTLV pinRandomTlv = hashtable.get("FF40");
										BERTLV pinLengTlv = hashtable.get("FF78");
										// FF07 is required. The listener that is set decides what
										// else is needed: the plain one needs nothing more, the yj
										// one needs FF40, and the length one needs FF78. When that
										// tag is absent, no callback runs.
										if (tlv != null)

										{	if (inputPinListener != null)
										{
											inputPinListener.onInputPinSucc(tlv.getValueBytes());
										} 
									    else if(pinRandomTlv != null && yjInputPinListener != null)
										{
									    	yjInputPinListener.onInputPinSucc(tlv.getValueBytes(),pinRandomTlv.getValueBytes());
										}
										else if(pinLengTlv!=null && inputPinLengthListener!=null)
										{
											String pinLen = new String(pinLengTlv.getValueBytes());
											// FF78 is read as decimal digits: value bytes "06"
											// give 6.
											inputPinLengthListener.onInputPinSucc(tlv.getValueBytes(),Integer.parseInt(pinLen));
										}
										}
										else {
											processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
										}
									}
									else {
										processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
									}
								}else if (mCommandId == GET_TRACKDATA_CIPHER) {
									// Both track cipher ids share one parser; it checks the
									// listener fields itself.
									processResult_onGetTrackCipher(respPacket.getData());
								}else if (mCommandId == GET_TRACKDATA_CIPHER_PUBKEY) { //加密磁道2信息
									processResult_onGetTrackCipher(respPacket.getData());
								}
								else if (mCommandId == GET_TRACKDATA_PLAIN) {
									processResult_onGetTrackPlain(respPacket.getData());
								}
								
								else if (mCommandId == GET_PAN_CIPHER) {
									// The parser checks getPANCipherListener itself.
									processResult_onGetPANCipher(respPacket.getData());
								}
								else if (mCommandId == GET_PAN_PLAIN) {
									processResult_onGetPanPlain(respPacket.getData());
								}
								else if (mCommandId == GET_TRACKDATA_PLAIN) {
									
									processResult_onGetTrackPlain(respPacket.getData());
								}
									else if(mCommandId == QUERRY_KEY_INFO)
									{
										// With no listener, the reply is dropped before any
										// parsing.
										if(querryKeyInfoListener == null)
											return;
										
										byte[] data = respPacket.getData();
										if(data != null && data.length > 0)
										{
											// Any first byte other than 0xFF means a master key
											// exists and is passed on; 0xFF gives NO_MASTERKEY and
											// null. Example: 0x01 gives HAS_MATERKEY with 0x01.
											if( (byte)0xff !=  ((respPacket.getData()[0]))){
												querryKeyInfoListener.onQuerryKeyInfoSucc(
														BasicReaderListeners.QuerryMasterKeyResult.HAS_MATERKEY, respPacket.getData()[0]);
											}else{
												querryKeyInfoListener.onQuerryKeyInfoSucc(
														BasicReaderListeners.QuerryMasterKeyResult.NO_MASTERKEY,null);
											}
									    }else
									    	{
									    	processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
									    	}
										
				        	}
								else if(mCommandId == ACQUIRE_TERMINAL_AUTHENTICATION_DATA)
				        	{
									if(acquireTerminalAuthenDataListener != null)
									{
										// The reply body goes to the listener untouched.
										acquireTerminalAuthenDataListener.onAcquireTerminalAuthenDataSucc(respPacket.getData());
								   }
							}
								else if(mCommandId == DISPATCH_SERVER_AUTHENTICATION_DATA)
								{
										if(dispatchServerAuthenDataListener != null)
										{
											dispatchServerAuthenDataListener.onDispatchServerAuthenDataSucc();
										}
								}
								else if(mCommandId == ACQUIRE_KEY_LOAD_REQUEST_DATA)
								{
										if(acquireKeyLoadRequestDataListener != null)
										{
											acquireKeyLoadRequestDataListener.onAcquireKeyLoadRequestDataSucc(respPacket.getData());
										}
								}
								
								else if(mCommandId == UPDATE_MASTERKEY 
										)
								{
									if(updateMasterKeyListener != null)
									{
										updateMasterKeyListener.onUpdateMasterKeySucc();
									}
								}
								else if (mCommandId == UPDATE_MASTER_KEY128) {
									if (updateMasterKeyListener != null) {
										updateMasterKeyListener.onUpdateMasterKeySucc();
									}
								}
								else if(mCommandId == LOAD_MASTERTKEY) {
									// The listener runs only when the reply has data, and the TLV
									// parse result is not kept.
									if (null != loadMasterKeyListener && null != respPacket.getData()) {
										TlvUtils.parseTLV(respPacket.getData());
										loadMasterKeyListener.onLoadMasterKeySucc();
									}
								}
								else if(mCommandId == -255L)
								{
									// Reached when the -255L exchange from enterFirmwareUpdateMode
									// gets a success status.
									if(enterFirmwareUpdateModeListener != null)
									{
										enterFirmwareUpdateModeListener.onEnterFirmwareUpdateModeSucc();
									}
								}
								else if(mCommandId == CREATE_KEYPAIR_CODE)
								{	
									if(respPacket.getData() != null)
									{
										Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
										BERTLV tlv = hashtable.get("FF78");
										// The FF78 value is hex-encoded for the listener.
										createKeyPairListtener.onCreateKeyPairListtener(ByteUtils.byte2hex(tlv.getValueBytes()));
									}
								}
								else if(mCommandId == CIPHER_DATA_COMMAND)
								{
									if(respPacket.getData() != null)
									{
										Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
										BERTLV tlv = hashtable.get("FF73");
										// When FF73 is absent, nothing is called.
										if(tlv!=null)
											getCipherDataListener.onGetCipherData(tlv.getValueBytes());
									}
								}
								else if(mCommandId == PACK_AND_ECN_DATA)
								{
									if(respPacket.getData()!= null)
									{
										Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
										BERTLV encryData = hashtable.get("FF73");
										if(encryData!=null)
											packAndEncDataListener.onPackAndEncData(encryData.getValueBytes());
									}
								}
								else if(mCommandId == WAIT_INPUT_DATA)
								{
								
									if(respPacket.getData()!= null)
									{
										Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
										BERTLV encryData = hashtable.get("FF31");
										 // Defaults to an empty string when FF31 is absent; the
										 // listener is still called.
										 String result="";
										if(encryData!=null)
										 {
											 try {
												result = new String(encryData.getValueBytes(),"US-ASCII");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
												}
										 }
										waitForInputDataListener.onWaitForInputDataSucc(result);
									}
								}
								else if(mCommandId == LOAD_QRCODE_PUBKEY)
								{
									if(loadQrCodePublicKeyListener != null)
									{
										loadQrCodePublicKeyListener.onLoadQrCodePublicKeySucc();
									}
									
								}
								else if (mCommandId == CREATE_QRCODE_IMAGE) {
									if (createQrCodeImageListener != null) {
										createQrCodeImageListener.onCreateQrCodeImageSucc();
									}
								} else if (mCommandId == GET_SIGN_DATA) {
									if (respPacket.getData() != null) {
										Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
										BERTLV tlv = hashtable.get("FF35");
										getSignImageListener.onGetSignImageSucc(tlv.getValueBytes());
									}
								}
								else if (mCommandId == -0x01) {
									// -0x01 is an int literal widened to -1L, the id sendData
									// sets.
									if (respPacket.getData() != null) {
										// The whole reply body is hex-encoded, without TLV
										// parsing.
										sendCommandListnener.onSendCommandSucc(ByteUtils.byte2hex(respPacket.getData()));
									}
								}else if (mCommandId == GET_SIGNATURE_DATA) {
									processResult_onGetSignatureData(respPacket.getData());
								}else if (mCommandId == GET_RANDOM_CODE) {
									if (getRandomCodeListener != null)
									{
										
										if (respPacket.getData() != null) {
											Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
											// Empty when FF40 is absent. With no reply data at
											// all, the listener gets onError directly rather than
											// through processError.
											String str= "";
											if(hashtable!=null && hashtable.containsKey("FF40"))
											{
												BERTLV tlv = hashtable.get("FF40");
												str = ByteUtils.byte2hex(tlv.getValueBytes());
											}
												
											getRandomCodeListener.onGetRandomCodeSucc(str);
										}
										else {
											getRandomCodeListener.onError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL,"tlv解析错误");
										}
									}
							}
								else if (mCommandId == ENCRYPT_PIN) {
									if (encryptPinDataListener != null)
									{
										
										if (respPacket.getData() != null) {
											
											// Empty when FF07 is absent; an empty reply goes to
											// onError directly.
											String pinData="";
											Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
											if(hashtable!=null && hashtable.containsKey("FF07"))
											{
												BERTLV tlv = hashtable.get("FF07");
												pinData = ByteUtils.byte2hex(tlv.getValueBytes());
											}
												
											encryptPinDataListener.onEncryptPinSucc(pinData);
										}
										else {
											encryptPinDataListener.onError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL,"tlv解析错误");
										}
									}
							}
								else if (mCommandId == ACTIVE_M1CARD_CODE) {
									if (activeM1CardListener != null)
									{
										// ATQ from DF30, serial from DF31 and card type from DF32,
										// each hex-encoded and left empty when absent.
										String atq= "";
										String cardSerial= "";
										String cardType= "";
										if (respPacket.getData() != null) {
											Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
											
											if(hashtable!=null && hashtable.containsKey("DF30"))
											{
												BERTLV tlv = hashtable.get("DF30");
												atq = ByteUtils.byte2hex(tlv.getValueBytes());
											}
											if(hashtable!=null && hashtable.containsKey("DF31"))
											{
												BERTLV tlv = hashtable.get("DF31");
												cardSerial = ByteUtils.byte2hex(tlv.getValueBytes());
											}
											if(hashtable!=null && hashtable.containsKey("DF32"))
											{
												BERTLV tlv = hashtable.get("DF32");
												cardType = ByteUtils.byte2hex(tlv.getValueBytes());
											}
												
										}
										activeM1CardListener.onActiveM1CardSucc(atq, cardSerial, cardType);
									}
								}
								else if (mCommandId == AUTH_M1CARD_CODE) {
									if (authM1CardListener != null)
									{
										authM1CardListener.onAuthM1CardSucc();
									}
								}
								else if (mCommandId == READ_M1CARD_CODE) {
									if (readM1CardDataListener != null)
									{
										// The DF38 block is hex-encoded, and stays empty when the
										// tag is absent.
										String blockData= "";
										if (respPacket.getData() != null) {
											
											Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
											
											if(hashtable!=null && hashtable.containsKey("DF38"))
											{
												BERTLV tlv = hashtable.get("DF38");
												blockData = ByteUtils.byte2hex(tlv.getValueBytes());
											}
												
										}
										readM1CardDataListener.onReadM1CardDataSucc(blockData);
									}
								}
								else if (mCommandId == WRITE_M1CARD_CODE) {
									if (writeM1CardDataListener != null)
									{
										writeM1CardDataListener.onWriteM1CardDataSucc();
									}
								}
								else if (mCommandId == ADD_M1CARD_CODE) {
									if (addDataToM1CardListener != null)
									{
										addDataToM1CardListener.onAddDataToM1CardSucc();
									}
								}
								else if (mCommandId == SUB_M1CARD_CODE) {
									if (subDataFromM1CardListener != null)
									{
										subDataFromM1CardListener.onSubDataFromM1CardSucc();
									}
								}
								else if (mCommandId == COPY_M1CARD_CODE) {
									if (copyDataFromM1CardListener != null)
									{
										copyDataFromM1CardListener.onCopyDataFromM1CardSucc();
									}
								}
								else if (mCommandId == POWER_DOWN_M1CARD_CODE) {
									if (powerOffW1CardListener != null)
									{
										powerOffW1CardListener.onPowerOffW1CardSucc();
									}
								}
								else if (mCommandId == SECURE_READ_M1CARD_DATA) {
									if (secureReadM1CardDataListener != null)
									{
										// Unlike the plain read, the secure read passes the DF38
										// value as raw bytes, or null when it is absent.
										byte[] blockData= null;
										if (respPacket.getData() != null) {
											
											Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
											
											if(hashtable!=null && hashtable.containsKey("DF38"))
											{
												BERTLV tlv = hashtable.get("DF38");
												blockData = tlv.getValueBytes();
											}
												
										}
										secureReadM1CardDataListener.onSecureReadM1CardDataSucc(blockData);
									}
								}
								else if (mCommandId == SECURE_WRITE_M1CARD_DATA) {
									secureWriteM1CardDataListener.onSecureWriteM1CardDataSucc();
								}
								else if (mCommandId == ENCRYPE_DATA_MPOS) {
									if (enctyprDataByMposListener != null)
									{
										// The FF10 raw bytes, or null when the reply has no data
										// or no FF10.
										byte[] data= null;
										if (respPacket.getData() != null) {
											Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());	
											if(hashtable!=null && hashtable.containsKey("FF10"))
											{
												BERTLV tlv = hashtable.get("FF10");
												data = tlv.getValueBytes();
											}
												
										}
										enctyprDataByMposListener.onEncryptDataByMposSucc(data);
									}
								}
								else if (mCommandId == DECRYPT_DATA_MPOS) {
									// The FF10 raw bytes, or null when the reply has no data or no
									// FF10.
									byte[] data= null;
									if (decryptDataByMposListener != null)
									{
										if (respPacket.getData() != null) {
											Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());	
											if(hashtable!=null && hashtable.containsKey("FF10"))
											{
												BERTLV tlv = hashtable.get("FF10");
												data = tlv.getValueBytes();
											}
												
										}
										decryptDataByMposListener.onDecryptDataByMposSucc(data);
									}
								}
     }

	
	
	/**
	 * Entry point for a reply from AbstractReader. Replies under two bytes are refused before
	 * unpacking, a null from unpacketCmd is also a parse failure, and everything else goes to
	 * processRespPacket.
	 */
	@Override
	public void processResultOnReceive(byte[] data) {
		//将byte 转化成命令
		if (data.length < 2) {
			processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL); // 无效的响应包
			return;
		}
		BasicResponsePacket respPacket = mInstructionPacker.unpacketCmd(data);
		if (respPacket == null) {
			processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL); // 无效的响应包
			return;
		}
		// Dispatch runs on the same thread that delivered the reply.
		processRespPacket(respPacket);
	}

	/**
	 * 根据当前命令分支给予不同的错误消息反馈
	 * 每一种命令都有与之对应的监听器对象用于回调处理数据或错误消息
	 * @param errorCode  Reader反馈的通信失败时的状态码
	 */
	public void processError(int errorCode) {
		// Routes an error code to the listener of the command in mCommandId. Each branch checks
		// its listener for null, so an error for a command with no listener set is dropped.
		if(isShowLog){
			Log.e(DEBUG_TAG, "error mCommandId="+mCommandId+"error code = "+errorCode);
		}
		// Looked up once and shared by all branches.
		String errorInfo = MPosResultCode.getDescription(errorCode);
		
		// MPOS_RET_USER_CANCEL is checked before the command id, so it reaches cancelListener
		// whatever command is pending; cancelListener is told once and cleared. If cancelListener is
		// null, the same code falls through to the command-specific branches instead.
		if(cancelListener!=null && errorCode == MPosResultCode.MPOS_RET_USER_CANCEL){	// 取消交易
			cancelListener.onCancelTradeSucc();
			// Cleared, so a later cancel code goes to the command's own listener unless a new
			// cancelListener is set.
			cancelListener = null;
		}else if (mCommandId == RESET) { // 复位
			if (resetDeviceListener != null) {
				resetDeviceListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == GET_DEVICE_CAPABILITY) { // 获取设备能力
			if (getDeviceCapabilityListener != null) {
				getDeviceCapabilityListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == GET_DATE_TIME) { // 获取时间
			if (getDateTimeListener != null) {
				getDateTimeListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == SET_DATE_TIME) { // 设置时间
			if (setDateTimeListener != null) {
				setDateTimeListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == GET_DEVICE_INFO) { // 获取设备信息
			if (getDeviceInfoListener != null) {
				getDeviceInfoListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == SET_TERMINAL_INFO) { // 设置终端信息
			if (setTerminalInfoListener != null) {
				setTerminalInfoListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == TEST_COMM_LINK) { // 链路测试
			if (testCommunicationLinkListener != null) {
				testCommunicationLinkListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == CHECK_ICCARD_ON) { // 检查IC卡是否在位
			// The error code is dropped; presence is reported as false.
			if (checkICCardOnListener != null) {
				checkICCardOnListener.onCheckICCardOnSucc(false);
			}
		} else if (mCommandId == WAITING_CARD) { // 等待刷卡
			if (waitingCardListener != null) {
				waitingCardListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == WAITING_CARD_UNPLUG){ // 等待拔卡
			if (waitingCardUnplugListener != null) {
				waitingCardUnplugListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == POWER_UP_ICCARD) { // 获取上电复位信息
			if (powerUpICCardListener != null) {
				powerUpICCardListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == POWER_DOWN_ICCARD) { // IC卡下电
			if (powerDownICCardListener != null) {
				powerDownICCardListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == SEND_APDU) { // 发送APDU(IC卡)
			if (sendAPDUListener != null) {
				sendAPDUListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == TJ_ABC_ETC) {// 发送APDU(射频卡)
			if (sendAPDUListener != null) {
				sendAPDUListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == CLEAR_SCREEN_BACKLIGHT_OFF) {// 清屏并关闭背光灯
			if (clearScreenAndBackLightOffListener != null) {
				clearScreenAndBackLightOffListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == SET_BACKLIGHT_LEVEL) {// 设置背光灯亮度
			if (setBackLightLevelListener != null) {
				setBackLightLevelListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == BACKLIGHT_OFF) { // 关闭背光灯
			if (backLightOffListener != null) {
				backLightOffListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == BACKLIGHT_ON) { // 打开背光灯
			if (backLightOnListener != null) {
				backLightOnListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == CLEAR_SCREEN) { // 清屏
			if (clearScreenListener != null) {
				clearScreenListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == DISPLAY_LINE) { // 显示中文行
			// DISPLAY_LINE and DISPLAY_FORMAT report errors to the same displayLinesListener.
			if (displayLinesListener != null) {
				displayLinesListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == DISPLAY_FORMAT) {// 显示行
			if (displayLinesListener != null) {
				displayLinesListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == BEEP) { // 蜂鸣
			if (beepListener != null) {
				beepListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == LIGHT_ON) {// 灯开
			if (lightOnListener != null) {
				lightOnListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == LIGHT_OFF) { // 灯关
			if (lightOffListener != null) {
				lightOffListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == GET_DEVICE_ELECTRICITY) { // 获取设备电量
			if (getDeviceElectricityListener != null) {
				getDeviceElectricityListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == LOAD_X509_CERT) { // 加载X509证书
			if (loadX509CrtListener != null) {
				loadX509CrtListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == GET_RSA_PIN) { // 请求RSA加密PIN
			if (requestRSAPinListener != null) {
				requestRSAPinListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == GET_PRINTER_STATE) { // 获取打印机状态
			if (getPrintStateListener != null) {
				getPrintStateListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == PRINT_DATA) { // 打印
			if (printListener != null) {
				printListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == WRITE_REVERSAL) { // 写冲正信息
			if (writeReversalListener != null) {
				writeReversalListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == READ_REVERSAL) { // 读冲正信息
			if (readReversalListener != null) {
				readReversalListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == CLEAR_REVERSAL) {// 清除冲正信息
			if (clearReversalListener != null) {
				clearReversalListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == ADD_AID) { // 添加AID
			if (addAidListener != null) {
				addAidListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == ADD_AID_VERSION) {
			// 设置AID版本号
			if (setAidVersionListener != null) {
				setAidVersionListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == ADD_PUBLIC_KEY_VERSION){
			// 设置公钥版本号
			if (setPubKeyVersionListener != null) {
				setPubKeyVersionListener.onError(errorCode, errorInfo);
			}
		}else if (mCommandId == CLEAR_AIDS) {// 清除AID
			if (clearAidsListener != null) {
				clearAidsListener.onError(errorCode, errorInfo);
			}
		}
		else if (mCommandId == DELETE_AID) {// 删除指定AID
			if (deleteAidListener != null) {
				deleteAidListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == ADD_PUBLIC_KEY) { // 添加公钥
			// Same priority as the success path: addPubKeyListener first, then the cipher
			// listener.
			if (addPubKeyListener != null) {
				addPubKeyListener.onError(errorCode, errorInfo);
			}else if(addPubKeyCipherListener != null){
				addPubKeyCipherListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == DELETE_PUBLIC_KEY) {// 删除公钥
			if (deletePubKeyListener != null) {
				deletePubKeyListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == CLEAR_PUBLIC_KEY) {// 清除公钥
			if (clearPubKeysListener != null) {
				clearPubKeysListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == SET_TLV) {// 设置Tag的值
			if (setTLVListener != null) {
				setTLVListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == CONFIG_DOL) {// 配置数据对象列表
			if (configDolListener != null) {
				configDolListener.onError(errorCode, errorInfo);
			}
		} else if(mCommandId == GET_DOL_DATA){// 获取数据对象列表
			if (getDolDataListener != null) {
				getDolDataListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == EMV_START) { // 启动EMV交易
			if (startEmvTradeListener != null) {
				startEmvTradeListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == EMV_FINAL_SELECT_APPLICATION) {// 最终匹配选择
			if (finalSelectListener != null) {
				finalSelectListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == EMV_PROCESS) {// 完成EMV所有流程
			if (eMVProcessListener != null) {
				eMVProcessListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == EMV_CONTINUE_PROCESS) {// 继续EMV交易
			if (eMVContinueTradeListener != null) {
				eMVContinueTradeListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == EMV_COMPLETE) { // 完成EMV交易
			if (eMVCompleteListener != null) {
				eMVCompleteListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == EMV_STOP) { // 终止EMV交易
			if (eMVStopListener != null) {
				eMVStopListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == LOAD_TRACK_KEY) { // 加载磁道密钥
			if (loadTrackKeyListener != null) {
				loadTrackKeyListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == LOAD_PIN_KEY) { // 加载PIN密钥
			if (loadPinKeyListener != null) {
				loadPinKeyListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == LOAD_MAC_KEY) { // 加载mak密钥
			if (loadMacKeyListener != null) {
				loadMacKeyListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == LOAD_SESSION_KEY) { // 加载会话秘钥
			if (loadSessionKeyListener != null) {
				loadSessionKeyListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == CAL_MAC) { // 计算MAC
			if (calcMacListener != null) {
				calcMacListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == INPUT_PIN) { // 输入PIN
			// Each PIN entry method clears the other two fields, so at most one of these is set.
			if (inputPinListener != null) {
				inputPinListener.onError(errorCode, errorInfo);
			} else if (yjInputPinListener != null) {
				yjInputPinListener.onError(errorCode, errorInfo);
			} else if (inputPinLengthListener != null) {
				inputPinLengthListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == GET_TRACKDATA_CIPHER) {// 获取加密后磁道
			// Both getTrackDataCipher overloads share this id; whichever of the two fields is set
			// gets the error.
			if (getTrackDataCipherListener != null) {
				getTrackDataCipherListener.onError(errorCode, errorInfo);
			} else if (getTrackDataListener != null) {
				getTrackDataListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == GET_TRACKDATA_CIPHER_PUBKEY) {// 获取加密后磁道[公钥加密]
			// Only getTrackDataCipherListener is checked, the field getTrackDataCipherPubKey sets.
			if (getTrackDataCipherListener != null) {
				getTrackDataCipherListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == GET_TRACKDATA_PLAIN) { // 获取明文磁道
			if (getTrackDataPlainListener != null) {
				getTrackDataPlainListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == GET_PAN_CIPHER) { // 获取加密主账号
			if (getPANCipherListener != null) {
				getPANCipherListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == GET_PAN_PLAIN) { // 获取明文主账号
			if (getPANListener != null) {
				getPANListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == QUERRY_KEY_INFO) { // 查询密钥信息
			if (querryKeyInfoListener != null) {
				querryKeyInfoListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == ACQUIRE_TERMINAL_AUTHENTICATION_DATA) { // 获取安全认证数据
			if (acquireTerminalAuthenDataListener != null) {
				acquireTerminalAuthenDataListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == DISPATCH_SERVER_AUTHENTICATION_DATA) { // 向device发安全认证数据
			if (dispatchServerAuthenDataListener != null) {
				dispatchServerAuthenDataListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == ACQUIRE_KEY_LOAD_REQUEST_DATA) { // 获取密钥加载请求数据
			if (acquireKeyLoadRequestDataListener != null) {
				acquireKeyLoadRequestDataListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == UPDATE_MASTERKEY) { // 更新主秘钥
			if (updateMasterKeyListener != null) {
				updateMasterKeyListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == LOAD_MASTERTKEY) { // 加载主密钥
			if (loadMasterKeyListener != null) {
				loadMasterKeyListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == -255L) {// 固件更新
			if (enterFirmwareUpdateModeListener != null) {
				enterFirmwareUpdateModeListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == GET_KEYBOARD_KEY) { // 获取键盘输入
			if (keyBoardInputListener != null) {
				keyBoardInputListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == GET_KEYBOARD_KEY) { // 获取键盘输入
			if (keyBoardInputListener != null) {
				keyBoardInputListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == GET_MPOS_BASICPARAM){//获取流水号
			if(getTraceNOListener != null ){
				getTraceNOListener.onError(errorCode,errorInfo);
			}else if(getTaximeterDataListener != null){
				getTaximeterDataListener.onError(errorCode,errorInfo);
			}
		}else if(mCommandId == SET_MPOS_BASICPARAM){//设置流水号
			if(setTraceNOListener != null){
				setTraceNOListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == QPBOC_START){//QPBOC启动
			if(qpbocStartListener != null){
				qpbocStartListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == READ_QPBOC_OFFLINEFLOW){//读取脱机流水
			if(readOfflineFlowListener != null){
				readOfflineFlowListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == DELETE_QPBOC_OFFLINEFLOW){//删除指定脱机流水记录
			if(deleteOfflineFlowListener != null){
				deleteOfflineFlowListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == DELETE_ALLQPBOC_OFFLINEFLOW){//删除全部的脱机流水
			if(deleteAllOfflineFlowListener != null){
				deleteAllOfflineFlowListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == COUNT_QPBOC_OFFLINEFLOW){//获取脱机流水数量
			if(getOfflineFlowNumListener != null){
				getOfflineFlowNumListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == CREATE_KEYPAIR_CODE){//产生密钥对
			if(createKeyPairListtener != null){
				createKeyPairListtener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == UPDATE_MASTER_KEY128){
			if(updateMasterKeyListener != null){
				updateMasterKeyListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == CIPHER_DATA_COMMAND){
			if(getCipherDataListener!= null){
				getCipherDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == PACK_AND_ECN_DATA){
			if(packAndEncDataListener != null){
				packAndEncDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == WAIT_INPUT_DATA){
			if(waitForInputDataListener != null){
				waitForInputDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == -1L){
			if(sendCommandListnener != null){
				sendCommandListnener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == LOAD_QRCODE_PUBKEY){
			if(loadQrCodePublicKeyListener != null){
				loadQrCodePublicKeyListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == CREATE_QRCODE_IMAGE){
			if(createQrCodeImageListener != null){
				createQrCodeImageListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == GET_SIGN_DATA){
			if(getSignImageListener != null){
				getSignImageListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == GET_SIGNATURE_DATA){
			if(getSignatureDataListener != null){
				getSignatureDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == GET_RANDOM_CODE){
			if(getRandomCodeListener != null){
				getRandomCodeListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == ENCRYPT_PIN){
			if(encryptPinDataListener != null){
				encryptPinDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == ACTIVE_M1CARD_CODE){
			if(activeM1CardListener != null){
				activeM1CardListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == AUTH_M1CARD_CODE){
			if(authM1CardListener != null){
				authM1CardListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == READ_M1CARD_CODE){
			if(readM1CardDataListener != null){
				readM1CardDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == WRITE_M1CARD_CODE){
			if(writeM1CardDataListener != null){
				writeM1CardDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == ADD_M1CARD_CODE){
			if(addDataToM1CardListener != null){
				addDataToM1CardListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == SUB_M1CARD_CODE){
			if(subDataFromM1CardListener != null){
				subDataFromM1CardListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == COPY_M1CARD_CODE){
			if(copyDataFromM1CardListener != null){
				copyDataFromM1CardListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == POWER_DOWN_M1CARD_CODE){
			if(powerOffW1CardListener != null){
				powerOffW1CardListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == READ_X509_CERT){
			if(readX509CrtListener != null){
				readX509CrtListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == SECURE_READ_M1CARD_DATA){
			if(secureReadM1CardDataListener != null){
				secureReadM1CardDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == DECRYPT_DATA_MPOS){
			if(decryptDataByMposListener != null)
				decryptDataByMposListener.onError(errorCode, errorInfo);
		}else if(mCommandId == SECURE_WRITE_M1CARD_DATA){
			if(secureWriteM1CardDataListener != null)
				secureWriteM1CardDataListener.onError(errorCode, errorInfo);
		}else if(mCommandId == ENCRYPE_DATA_MPOS){
			if(enctyprDataByMposListener != null)
				enctyprDataByMposListener.onError(errorCode, errorInfo);
		}
	}

	@Override
	public void processResultOnError(int errorCode, String message) {
		// The message is dropped; processError rebuilds the text from the code.
		processError(errorCode);
	}

	/**
	 * Progress messages are handled only while WAITING_CARD is pending; other commands ignore
	 * them.
	 */
	@Override
	public void processResultOnProgress(byte[] data) {
		
		if(mCommandId == WAITING_CARD){
			//等待刷卡过程中的提示信息
			Dictionary<String, String> mapDictionary = new Hashtable<String, String>();
			mapDictionary.put("CE01", "请刷卡");
			mapDictionary.put("CE02", "请确认卡号");
			mapDictionary.put("CE03", "请输入密码");
			mapDictionary.put("CE04", "不支持的指令");
			mapDictionary.put("CE05", "非法参数");
			mapDictionary.put("CE06", "Data域内容有误");
			mapDictionary.put("CE07", "Le不为0");
			mapDictionary.put("CE08", "用户操作超时");
			mapDictionary.put("CE09", "用户取消操作");
			mapDictionary.put("CE0A", "请重刷");
			mapDictionary.put("CE10", "请插卡");
			mapDictionary.put("CE11", "请刷卡或插入IC卡");
			mapDictionary.put("CE12", "请插入IC卡");
			mapDictionary.put("CE13", "请刷卡或插入IC卡,设备电量低,请及时充电!");
			
			// The progress bytes become an upper-case hex key. Example: bytes 0xCE 0x01 give
			// "CE01". A key that is not in the table gives null, which is still passed to
			// onProgressMsg.
			String key = StringUtil.bytesToHexString(data, data.length).toUpperCase();	         	
       	    String progressMsg = mapDictionary.get(key);  
       	    
       	    if (waitingCardListener != null)
       	    	waitingCardListener.onProgressMsg(progressMsg);       	    
		}
		
	}

	
	
	@Override
	public void processResultOnSendOK() {
		// Only logs; a send does not call any listener.
		if(isShowLog) Log.d(DEBUG_TAG, "Send ok");
	}

	@Override
	public void processResultOnTimeout() {
		// A timeout is routed like any other error, to the listener of the pending command.
		processError(MPosResultCode.TIMEOUT);
	}
	

	/**
	 * Needs FF2F; its value bytes construct MPosCapability.
	 */
	private void processResult_onGetDeviceCapability(byte[] dataOri) {
		if(getDeviceCapabilityListener==null)
			return;
		
		Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);
		BERTLV tlv=bertlvHashTable.get("FF2F");
		if(tlv==null){
			processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
		}
		else{
			MPosCapability cap = new MPosCapability(tlv.getValueBytes());
			getDeviceCapabilityListener.onGetDeviceCapabilitySucc(cap);
		}
	}

	/**
	 * Needs FF5E; its value goes to onReadReversalSucc.
	 */
	private void processResult_onReadReversal(byte[] dataOri) {
		if(readReversalListener==null)
			return;
		
		Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);
		BERTLV tlv=bertlvHashTable .get("FF5E");
		if(tlv==null){
			processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
		}
		else{
			readReversalListener.onReadReversalSucc(tlv.getValueBytes());
		}
	
	}

	/**
	 * Fills an MPosDeviceInfo from whichever tags are present, and absent tags leave fields at
	 * their defaults. It calls no error path: decode failures are only printed.
	 */
	private MPosDeviceInfo processResult_onGetDeviceInfo(byte[] dataOri) {
		MPosDeviceInfo devInfo = new MPosDeviceInfo();
		Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);
		BERTLV tlv=bertlvHashTable.get("FF1C");  		
		// FF1C counts only when it is exactly one byte.
		if(tlv!=null && tlv.getValueBytes()!=null && tlv.getValueBytes().length==1)
			devInfo.manufacturerCode=tlv.getValueBytes()[0];
  		
		tlv=bertlvHashTable.get("FF21");    	  		
		if(tlv!=null)
			try {
				devInfo.deviceSN = new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
		tlv=bertlvHashTable.get("FF22");    	  		
		if(tlv!=null)
			try {
				devInfo.pinpadSN = new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		tlv=bertlvHashTable.get("FF26");    	  		
		if(tlv!=null){
			try {
				if(tlv.getValueBytes()!=null)
					devInfo.userSoftVer = new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		tlv=bertlvHashTable.get("FF27");    	  		
		if(tlv!=null)
			try {
				devInfo.ctrlSoftVer = new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		tlv=bertlvHashTable.get("FF28");    	  		
		if(tlv!=null)
			try {
				devInfo.bootSoftVer = new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
		tlv=bertlvHashTable.get("FF2A");    	  		
		if(tlv!=null)
			try {
				devInfo.filesysSoftVer = new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}  		
		tlv=bertlvHashTable.get("FF53");
    	  		if(tlv!=null)	    		
				try {
					// FF53 is hex-encoded here, whereas the GET_MPOS_BASICPARAM branch decodes the
					// same tag as US-ASCII.
					devInfo.terminalSn= ByteUtils.byte2hex(tlv.getValueBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
		tlv=bertlvHashTable.get("FF76");
		if(tlv!=null)
			try {
				devInfo.clientSN = new String(tlv.getValueBytes(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		tlv=bertlvHashTable.get("FF29");
		if(tlv!=null) {
			try {
				devInfo.hardwareVer = new String(tlv.getValueBytes() ,"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		tlv=bertlvHashTable.get("FF1E");
		if(tlv!=null) {
			try {
				devInfo.hardwareSN = new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		tlv=bertlvHashTable.get("FF69");
		if(tlv!=null) {
			devInfo.emvParamVersion = tlv.getValueBytes();
		}
		tlv=bertlvHashTable.get("DF01");
		// DF37 wins over DF01: when both are present, the later assignment from DF37 sets ksn.
		BERTLV tlv2=bertlvHashTable.containsKey("DF37")?bertlvHashTable.get("DF37"):null;
		if(tlv!=null) {
			devInfo.ksn = ByteUtils.byte2hex(tlv.getValueBytes());
		}
		if(tlv2!=null) {
			devInfo.ksn = ByteUtils.byte2hex(tlv2.getValueBytes());
		}
		tlv=bertlvHashTable.get("FF6A");
		if(tlv!=null) {
			devInfo.publicKeyVersion = tlv.getValueBytes();
		}

		tlv=bertlvHashTable.get("FF2F");
		if(tlv!=null && tlv.getValueBytes()!=null && tlv.getValueBytes().length>0){
			devInfo.capability = new MPosCapability(tlv.getValueBytes());
		}
		tlv=bertlvHashTable.get("FF30");
		if(tlv!=null && tlv.getValueBytes()!=null && tlv.getValueBytes().length>0){
			// The first byte is printed as a signed decimal: 0x64 gives "100", and a byte of 0x80
			// or above gives a negative number.
			byte charge=tlv.getValueBytes()[0];
			devInfo.electPercent=String.valueOf(charge);
		}
		tlv=bertlvHashTable.get("FF1F");
		if(tlv!=null) {
			try {
				String hardType=new String(tlv.getValueBytes(),"US-ASCII");
				devInfo.productModel=hardType;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return devInfo;
	}
	
	/**
	 * Maps a raw first byte: 0x00 to IC, 0xFF to magnetic, and anything else, or empty input, to
	 * null. This mapping differs from the FF4E one in processRespPacket.
	 */
	private BasicReaderListeners.CardType processResult_onWaitingCard(byte[] dataOri) {
		BasicReaderListeners.CardType cardType = null;
		
		if(dataOri==null || dataOri.length<1){
			return null;
		}
		
		if(dataOri[0]==0x00)
			cardType = BasicReaderListeners.CardType.IC_CARD;
		else if(dataOri[0]==(byte)0xFF)
			cardType = BasicReaderListeners.CardType.MAGNETIC_CARD;
		else
		   cardType = null;
		
		return cardType;
	}
	
	/**
	 * Maps 0 to 5 onto the battery levels, and anything else, or empty input, to null, whereas the
	 * inline battery branch keeps BAD_BATTERY as its default.
	 */
	private BasicReaderListeners.DeviceElectricity processResult_onGetDeviceElectricity(byte[] dataOri) {
		BasicReaderListeners.DeviceElectricity devElectricity = null;
		
		if(dataOri==null || dataOri.length<1)
			return null;
		
		if(dataOri[0]==0) {
			devElectricity = BasicReaderListeners.DeviceElectricity.BAD_BATTERY;
		}
		else if(dataOri[0]==1) {
			devElectricity= BasicReaderListeners.DeviceElectricity.NEED_CHARGE;
		}
		else if(dataOri[0]==2) {
			devElectricity= BasicReaderListeners.DeviceElectricity.LOW_BATTERY;
		}
		else if(dataOri[0]==3) {
			devElectricity= BasicReaderListeners.DeviceElectricity.NORMAL_BATTERY;
		}
		else if(dataOri[0]==4) {
			devElectricity= BasicReaderListeners.DeviceElectricity.HIGH_BATTERY;
		}
		else if(dataOri[0]==5) {
			devElectricity= BasicReaderListeners.DeviceElectricity.FULL_BATTERY;
		} else
			devElectricity = null;
		
		return devElectricity;
	}
	
	/**
	 * All three track tags are required; the first absent one reports a parse failure and stops
	 * before the listener.
	 */
	private void processResult_onGetTrackPlain(byte[] dataOri) {
		if(getTrackDataPlainListener==null)
			return;
		
		String strTrack1=null, strTrack2=null, strTrack3=null;

		Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);
		try {
			BERTLV tlv1=bertlvHashTable.get("FF0B");
			if(tlv1==null){
				processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				return;
			}
			strTrack1 = new String(tlv1.getValueBytes(), "US-ASCII");

			BERTLV tlv2=bertlvHashTable.get("FF0C");
			if(tlv2==null){
				processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				return;
			}
			strTrack2 = new String(tlv2.getValueBytes(), "US-ASCII");
			BERTLV tlv3=bertlvHashTable.get("FF0D");
			if(tlv3==null){
				processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				return;
			}
			strTrack3 = new String(tlv3.getValueBytes(), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
			return ;
		}
		getTrackDataPlainListener.onGetTrackDataPlainSucc(strTrack1, strTrack2, strTrack3);
	}
	
	/**
	 * Later tags override earlier ones: DF01 replaces the FF23 track 1 with its hex, and FF08
	 * replaces the FF24 track 2 and sets track 3 to empty. The reply fails only when track 2 and
	 * track 3 both stay null. Example: a reply with only FF08 gives track 1 null, track 2 as hex
	 * and track 3 empty.
	 */
	private void processResult_onGetTrackCipher(byte[] dataOri) {
		if(getTrackDataCipherListener==null && getTrackDataListener==null)
			return;

		String strTrack1=null, strTrack2=null, strTrack3=null,strCardno=null,strTackRandom=null;
		Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);

		try {
			// The 5F24 value goes into strCardno, and from there to setCardExpireData or the
			// fourth callback argument.
			BERTLV tlv=bertlvHashTable.get("5F24");
			if(tlv!=null)
			strCardno=new String(tlv.getValueBytes(),"US-ASCII");

			tlv=bertlvHashTable.get("FF23");
			if(tlv!=null)
			strTrack1 = StringUtil.bytesToHexString(tlv.getValueBytes(), tlv.getValueBytes().length);
			tlv=bertlvHashTable.get("FF24");
			if(tlv!=null)
			strTrack2 = StringUtil.bytesToHexString(tlv.getValueBytes(), tlv.getValueBytes().length);
			tlv=bertlvHashTable.get("FF25");
			if(tlv!=null)
			strTrack3 = StringUtil.bytesToHexString(tlv.getValueBytes(), tlv.getValueBytes().length);
			tlv=bertlvHashTable.get("DF01");
			if(tlv!=null) {
				//明文ksn
				strTrack1=ByteUtils.byte2hex(tlv.getValueBytes());
			}
			tlv=bertlvHashTable.get("FF08");
			if(tlv!=null) {
				strTrack2 = StringUtil.bytesToHexString(tlv.getValueBytes(), tlv.getValueBytes().length);
				strTrack3="";
			}
			tlv=bertlvHashTable.get("FF40");
			if(tlv!=null) {
				strTackRandom = StringUtil.bytesToHexString(tlv.getValueBytes(), tlv.getValueBytes().length);
			}
			if((strTrack2==null && strTrack3==null)){
				processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
			return ;
		}

		// getTrackDataListener takes priority and gets every field, including the FF40 random; the
		// cipher listener gets no random.
		if(getTrackDataListener!=null){
			MposTrackData  data= new MposTrackData();
			data.setCardExpireData(strCardno);
			data.setTrack1(strTrack1);
			data.setTrack2(strTrack2);
			data.setTrack3(strTrack3);
			data.setTrackRandom(strTackRandom);
			getTrackDataListener.onGetTrackDataSucc(data);
		}else{
			getTrackDataCipherListener.onGetTrackDataCipherSucc(strTrack1, strTrack2, strTrack3, strCardno);
		}

	}

	/**
	 * Needs FF0F; the value is passed on as hex.
	 */
	private void processResult_onGetPANCipher(byte[] dataOri) {
		if(getPANCipherListener==null){
			return;
		}

		String strTrack1=null;
		Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);

			BERTLV tlv1=bertlvHashTable.get("FF0F");
			if(tlv1==null){
				processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				return;
			}
			strTrack1 = StringUtil.bytesToHexString(tlv1.getValueBytes(), tlv1.getValueBytes().length);

		getPANCipherListener.onGetPANCipherSucc(strTrack1);
	}
	
	/**
	 * Needs FF03; the value is decoded as US-ASCII.
	 */
	private void processResult_onGetPanPlain(byte[] dataOri) {
		if(getPANListener==null)
			return;
		
		String strTrack2=null;
		try {
			Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);

			BERTLV tlv1=bertlvHashTable.get("FF03");
			if(tlv1==null){
				processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
				return;
			}
			
			strTrack2 = new String(tlv1.getValueBytes(), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
			return;
		}
		getPANListener.onGetPANSucc(strTrack2);
	}

	/**
	 * Needs FF35. An empty value gives an empty string; otherwise the value is hex-encoded.
	 */
	private void processResult_onGetSignatureData(byte[] dataOri) {

		Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);

		BERTLV tlv1=bertlvHashTable.get("FF35");
		if(tlv1==null){
			processError(MPosResultCode.PARSE_TERMINAL_RESPONSE_FAIL);
			return;
		}

		if(tlv1.getValueBytes().length==0)
			getSignatureDataListener.onGetSignatureData("");
		else{
			String signatureData=StringUtil.bytesToHexString(tlv1.getValueBytes(), tlv1.getValueBytes().length);
			getSignatureDataListener.onGetSignatureData(signatureData);
		}


	}

}
