/*
 * Defines the integer result codes used across the reader layer and turns a code into display
 * text. The codes fall into two ranges: host-side codes up to OTHER_ERROR (0xFFF), and codes
 * reported by the reader itself, all above that value; isReaderErrorCode tells the two apart with
 * one comparison. Two static maps are filled once during class initialisation: errorMap gives a
 * resource name for each code, and errorMapChinese gives a fixed fallback text. getDescription
 * reads both maps. It prefers the text returned by MPosContext.getString and uses the Chinese
 * table only when that call gives null.
 */
package com.vellerel.mpos.reader.model;

import java.util.HashMap;
import java.util.Map;

public class MPosResultCode {
    // Vellerel reader error code
    public static final int SUCC = 0;
    /**
     * Codes 0 to 3 report the general outcome of a request, not a device or card state.
     */
    public static final int ERROR_PARAM = 1;
    public static final int NOT_SUPPORT = 2; // command not support
    public static final int TIMEOUT = 3;
    // Transaction Error
    public static final int DEVICE_CLOSED = 0x00000010;
    public static final int OPEN_DEVICE_FAIL = 0x00000011;
    public static final int SEND_DATA_FAIL = 0x00000012;
    public static final int PARSE_TERMINAL_RESPONSE_FAIL = 0x00000013;
    public static final int DEVICE_CLOSED_BYPHONE = 0x00000014;
    // IC卡交易失败
    public static final int IC_TRADE_FAILED = 0x00000015;
    public static final int REQUEST_EXCEPTION = 0x00000016;

    /**
     * OTHER_ERROR is the boundary that isReaderErrorCode uses, and 0xFFF (4095) itself still
     * counts as a local code.
     */
    public static final int OTHER_ERROR = 0x00000FFF;
    // Error code issued by reader
    public static final int MPOS_RET_ERROR = 0x00008E00;
    public static final int MPOS_RET_INVALID_CMD_LEN = 0x00008E01;
    public static final int MPOS_RET_INVALID_DATA_LEN = 0x00008E02;
    public static final int MPOS_RET_INVALID_CMD = 0x00008E03;
    public static final int MPOS_RET_INVALID_PARAMETERS = 0x00008E04;
    public static final int MPOS_RET_INVALID_TRANS_DATA = 0x00008E05;
    public static final int MPOS_RET_INVALID_LE = 0x00008E06;
    /**
     * MPOS_RET_TIMEOUT (0x8E10) is the reader's own timeout and is a different code from the local
     * TIMEOUT (3).
     */
    public static final int MPOS_RET_TIMEOUT = 0x00008E10;
    public static final int MPOS_RET_USER_CANCEL = 0x00008E11;
    public static final int MPOS_RET_CMD_CANCELED = 0x00008E12;
    public static final int MPOS_RET_CMD_UNSUPPORT = 0x00008E13;
    public static final int MPOS_RET_FILESYS_ERROR = 0x00008E20;
    public static final int MPOS_RET_FILESYS_RECORD_OVERRUN = 0x00008E21;
    public static final int MPOS_RET_FILESYS_NOEXIST = 0x00008E22;
    public static final int MPOS_RET_PRINT_ERROR = 0x00008E30;
    public static final int MPOS_RET_PRINT_PAPER_OUT = 0x00008E31;
    public static final int MPOS_RET_INVALID_TRACK_DATA = 0x00008E40;
    public static final int MPOS_RET_CARD_NOT_PRESENT = 0x00008E50;
    public static final int MPOS_RET_CARD_NOT_POWER = 0x00008E51;
    public static final int MPOS_RET_CARD_POWER_ERROR = 0x00008E52;
    public static final int MPOS_RET_CARD_UNPOWER_ERROR = 0x00008E53;
    public static final int MPOS_RET_PINPAD_ERROR = 0x0000CA01;
    public static final int MPOS_RET_PINPAD_CHECK_KEY_ERROR = 0x0000CA02;
    public static final int MPOS_RET_PINPAD_LOADKEY_ERROR = 0x0000CA03;
    public static final int MPOS_RET_PINPAD_SELECT_KEY_ERROR = 0x0000CA04;
    public static final int MPOS_PACK_MAC_CHECK_ERROR = 0x0000C201;
    public static final int MPOS_PACK_ENC_ERROR = 0x0000C202;
    public static final int MPOS_PACK_MAC_COMPUTE_ERROR = 0x0000C203;
    public static final int MPOS_EMVL2_NEED_DATE_LOST = 0x0000C100;
    public static final int MPOS_EMVL2_STORE_FULL = 0x0000C101;
    public static final int MPOS_EMVL2_AID_EMPTY = 0x0000C102;
    public static final int MPOS_EMVL2_APP_EMPTY = 0x0000C103;
    public static final int MPOS_EMVL2_DOL_NOEXIST = 0x0000C105;
    public static final int MPOS_EMVL2_APP_LOCK = 0x0000C10A;
    public static final int MPOS_EMVL2_CARD_LOCK = 0x0000C10B;
    public static final int MPOS_EMVL2_TLV_DATA_ERR = 0x0000C120;

    // String resource names for each code
    private static Map<Integer, String> errorMap = new HashMap<Integer, String>();

    // Built-in Chinese descriptions, used when no resource string is found
    private static Map<Integer, String> errorMapChinese = new HashMap<Integer, String>();
    
    static {
        // This map is filled once when the class loads and is only read afterwards, by
        // getDescription. DEVICE_CLOSED_BYPHONE and REQUEST_EXCEPTION have no entry here, so when
        // their resource lookup gives null, getDescription returns null for them.
        errorMapChinese.put(SUCC, "成功");
        errorMapChinese.put(ERROR_PARAM, "错误的参数");
        errorMapChinese.put(NOT_SUPPORT, "不支持");
        errorMapChinese.put(TIMEOUT, "处理超时");
        errorMapChinese.put(DEVICE_CLOSED, "设别未打开或已关闭");
        errorMapChinese.put(OPEN_DEVICE_FAIL, "打开设备失败");
        errorMapChinese.put(SEND_DATA_FAIL, "数据发送失败");
        errorMapChinese.put(PARSE_TERMINAL_RESPONSE_FAIL, "解析终端响应失败");
        errorMapChinese.put(IC_TRADE_FAILED, "IC卡交易失败");
        errorMapChinese.put(OTHER_ERROR, "其他错误");
        errorMapChinese.put(MPOS_RET_ERROR, "读卡器通用错误");
        errorMapChinese.put(MPOS_RET_INVALID_CMD_LEN, "整体指令长度出错");
        errorMapChinese.put(MPOS_RET_INVALID_DATA_LEN, "数据域和Lc不相符");
        errorMapChinese.put(MPOS_RET_INVALID_CMD, "不支持的指令（CLA、INS错误）");
        errorMapChinese.put(MPOS_RET_INVALID_PARAMETERS, "非法参数（P1、P2）");
        errorMapChinese.put(MPOS_RET_INVALID_TRANS_DATA, "Data域内容有误");
        errorMapChinese.put(MPOS_RET_INVALID_LE, "Le不为0");
        errorMapChinese.put(MPOS_RET_TIMEOUT, "用户操作超时");
        errorMapChinese.put(MPOS_RET_USER_CANCEL, "用户取消操作");
        errorMapChinese.put(MPOS_RET_CMD_CANCELED, "收到取消指令后返回的错误码");
        errorMapChinese.put(MPOS_RET_CMD_UNSUPPORT, "该功能读卡器未实现");
        errorMapChinese.put(MPOS_RET_FILESYS_ERROR, "文件系统出错");
        errorMapChinese.put(MPOS_RET_FILESYS_RECORD_OVERRUN, "存取记录超限");
        errorMapChinese.put(MPOS_RET_FILESYS_NOEXIST, "不存在该文件(记录、流水)");
        errorMapChinese.put(MPOS_RET_PRINT_ERROR, "打印机出错");
        errorMapChinese.put(MPOS_RET_PRINT_PAPER_OUT, "打印机缺纸");
        errorMapChinese.put(MPOS_RET_INVALID_TRACK_DATA, "磁条卡数据有误");
        errorMapChinese.put(MPOS_RET_CARD_NOT_PRESENT, "卡片不在位");
        errorMapChinese.put(MPOS_RET_CARD_NOT_POWER, "卡片未上电");
        errorMapChinese.put(MPOS_RET_CARD_POWER_ERROR, "卡上电失败");
        errorMapChinese.put(MPOS_RET_CARD_UNPOWER_ERROR, "卡片下电失败");
        errorMapChinese.put(MPOS_RET_PINPAD_ERROR, "密码键盘出错");
        errorMapChinese.put(MPOS_RET_PINPAD_CHECK_KEY_ERROR, "密钥检验出错");
        errorMapChinese.put(MPOS_RET_PINPAD_LOADKEY_ERROR, "下装密钥失败");
        errorMapChinese.put(MPOS_RET_PINPAD_SELECT_KEY_ERROR, "选择密钥出错");
        errorMapChinese.put(MPOS_PACK_MAC_CHECK_ERROR, "整体指令MAC校验错");
        errorMapChinese.put(MPOS_PACK_ENC_ERROR, "整体指令加密解密出错");
        errorMapChinese.put(MPOS_PACK_MAC_COMPUTE_ERROR, "整体指令计算MAC错");
        errorMapChinese.put(MPOS_EMVL2_NEED_DATE_LOST, "必须的EMV TLV数据缺失");
        errorMapChinese.put(MPOS_EMVL2_STORE_FULL, "存储满（AIDs列表或者公钥列表已经满）");
        errorMapChinese.put(MPOS_EMVL2_AID_EMPTY, "没有共同支持的AID");
        errorMapChinese.put(MPOS_EMVL2_APP_EMPTY, "没有共同支持的应用");
        errorMapChinese.put(MPOS_EMVL2_DOL_NOEXIST, "DOL 数据未配置");
        errorMapChinese.put(MPOS_EMVL2_APP_LOCK, "应用锁定");
        errorMapChinese.put(MPOS_EMVL2_CARD_LOCK, "卡片锁定");
        errorMapChinese.put(MPOS_EMVL2_TLV_DATA_ERR, "EMV数据元非法");

    }

    static {

        // Values are resource names passed to MPosContext.getString, not display text. A code
        // missing here is looked up under Vellerel_UNKNOWN_ERROR instead.
        errorMap.put(SUCC, "Vellerel_SUCC");
        // Every constant declared in this class has a resource name here. Only codes not declared
        // in this class reach the Vellerel_UNKNOWN_ERROR branch of getDescription.
        errorMap.put(ERROR_PARAM, "Vellerel_ERROR_PARAM");
        errorMap.put(NOT_SUPPORT, "Vellerel_NOT_SUPPORT");
        errorMap.put(TIMEOUT, "Vellerel_TIMEOUT");
        // DEVICE_CLOSED_BYPHONE shares the resource name of DEVICE_CLOSED, so both codes show the
        // same resource text.
        errorMap.put(DEVICE_CLOSED_BYPHONE, "Vellerel_DEVICE_CLOSED");
        errorMap.put(DEVICE_CLOSED, "Vellerel_DEVICE_CLOSED");
        errorMap.put(OPEN_DEVICE_FAIL, "Vellerel_OPEN_DEVICE_FAIL");
        errorMap.put(SEND_DATA_FAIL, "Vellerel_SEND_DATA_FAIL");
        errorMap.put(PARSE_TERMINAL_RESPONSE_FAIL, "Vellerel_PARSE_TERMINAL_RESPONSE_FAIL");
        errorMap.put(IC_TRADE_FAILED, "Vellerel_IC_TRADE_FAILED");
        errorMap.put(REQUEST_EXCEPTION, "Vellerel_REQUEST_EXCEPTION");

        errorMap.put(OTHER_ERROR, "Vellerel_OTHER_ERROR");
        errorMap.put(MPOS_RET_ERROR, "Vellerel_MPOS_RET_ERROR");
        errorMap.put(MPOS_RET_INVALID_CMD_LEN, "Vellerel_MPOS_RET_INVALID_CMD_LEN");
        errorMap.put(MPOS_RET_INVALID_DATA_LEN, "Vellerel_MPOS_RET_INVALID_DATA_LEN");
        errorMap.put(MPOS_RET_INVALID_CMD, "Vellerel_MPOS_RET_INVALID_CMD");
        errorMap.put(MPOS_RET_INVALID_PARAMETERS, "Vellerel_MPOS_RET_INVALID_PARAMETERS");
        errorMap.put(MPOS_RET_INVALID_TRANS_DATA, "Vellerel_MPOS_RET_INVALID_TRANS_DATA");
        errorMap.put(MPOS_RET_INVALID_LE, "Vellerel_MPOS_RET_INVALID_LE");
        errorMap.put(MPOS_RET_TIMEOUT, "Vellerel_MPOS_RET_TIMEOUT");
        errorMap.put(MPOS_RET_USER_CANCEL, "Vellerel_MPOS_RET_USER_CANCEL");
        errorMap.put(MPOS_RET_CMD_CANCELED, "Vellerel_MPOS_RET_CMD_CANCELED");
        errorMap.put(MPOS_RET_CMD_UNSUPPORT, "Vellerel_MPOS_RET_CMD_UNSUPPORT");
        errorMap.put(MPOS_RET_FILESYS_ERROR, "Vellerel_MPOS_RET_FILESYS_ERROR");
        errorMap.put(MPOS_RET_FILESYS_RECORD_OVERRUN, "Vellerel_MPOS_RET_FILESYS_RECORD_OVERRUN");
        errorMap.put(MPOS_RET_FILESYS_NOEXIST, "Vellerel_MPOS_RET_FILESYS_NOEXIST");
        errorMap.put(MPOS_RET_PRINT_ERROR, "Vellerel_MPOS_RET_PRINT_ERROR");
        errorMap.put(MPOS_RET_PRINT_PAPER_OUT, "Vellerel_MPOS_RET_PRINT_PAPER_OUT");
        errorMap.put(MPOS_RET_INVALID_TRACK_DATA, "Vellerel_MPOS_RET_INVALID_TRACK_DATA");
        errorMap.put(MPOS_RET_CARD_NOT_PRESENT, "Vellerel_MPOS_RET_CARD_NOT_PRESENT");
        errorMap.put(MPOS_RET_CARD_NOT_POWER, "Vellerel_MPOS_RET_CARD_NOT_POWER");
        errorMap.put(MPOS_RET_CARD_POWER_ERROR, "Vellerel_MPOS_RET_CARD_POWER_ERROR");
        errorMap.put(MPOS_RET_CARD_UNPOWER_ERROR, "Vellerel_MPOS_RET_CARD_UNPOWER_ERROR");
        errorMap.put(MPOS_RET_PINPAD_ERROR, "Vellerel_MPOS_RET_PINPAD_ERROR");
        errorMap.put(MPOS_RET_PINPAD_CHECK_KEY_ERROR, "Vellerel_MPOS_RET_PINPAD_CHECK_KEY_ERROR");
        errorMap.put(MPOS_RET_PINPAD_LOADKEY_ERROR, "Vellerel_MPOS_RET_PINPAD_LOADKEY_ERROR");
        errorMap.put(MPOS_RET_PINPAD_SELECT_KEY_ERROR, "Vellerel_MPOS_RET_PINPAD_SELECT_KEY_ERROR");
        errorMap.put(MPOS_PACK_MAC_CHECK_ERROR, "Vellerel_MPOS_PACK_MAC_CHECK_ERROR");
        errorMap.put(MPOS_PACK_ENC_ERROR, "Vellerel_MPOS_PACK_ENC_ERROR");
        errorMap.put(MPOS_PACK_MAC_COMPUTE_ERROR, "Vellerel_MPOS_PACK_MAC_COMPUTE_ERROR");
        errorMap.put(MPOS_EMVL2_NEED_DATE_LOST, "Vellerel_MPOS_EMVL2_NEED_DATE_LOST");
        errorMap.put(MPOS_EMVL2_STORE_FULL, "Vellerel_MPOS_EMVL2_STORE_FULL");
        errorMap.put(MPOS_EMVL2_AID_EMPTY, "Vellerel_MPOS_EMVL2_AID_EMPTY");
        errorMap.put(MPOS_EMVL2_APP_EMPTY, "Vellerel_MPOS_EMVL2_APP_EMPTY");
        errorMap.put(MPOS_EMVL2_DOL_NOEXIST, "Vellerel_MPOS_EMVL2_DOL_NOEXIST");
        errorMap.put(MPOS_EMVL2_APP_LOCK, "Vellerel_MPOS_EMVL2_APP_LOCK");
        errorMap.put(MPOS_EMVL2_CARD_LOCK, "Vellerel_MPOS_EMVL2_CARD_LOCK");
        errorMap.put(MPOS_EMVL2_TLV_DATA_ERR, "Vellerel_MPOS_EMVL2_TLV_DATA_ERR");
        

    }

    /**
     * Returns true for any code above OTHER_ERROR. For example, MPOS_RET_INVALID_CMD_LEN, 0x8E01
     * (36353), gives true, while IC_TRADE_FAILED, 0x15 (21), and SUCC, 0, give false. Negative
     * codes also give false.
     */
    public static boolean isReaderErrorCode(int resultCode) {
        if (resultCode > OTHER_ERROR) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the resource string for the code, falling back to the
     * built-in Chinese description when the resource lookup gives null.
     */
    public static String getDescription(int resultCode) {
        String description = null;
        // A code with no resource name, such as 0x9999, still gets a resource lookup, but under
        // the generic Vellerel_UNKNOWN_ERROR name rather than a name for that code.
        String stringName = errorMap.get(resultCode);
        if(stringName!=null){
            // Whatever getString returns, null included, becomes the candidate text. A null result
            // sends the method on to the Chinese table below.
            description = MPosContext.getString(stringName);
        }else {
            description = MPosContext.getString("Vellerel_UNKNOWN_ERROR");
        }
        // The Chinese fallback is keyed by the original code. For 0x9999 it finds nothing, so the
        // method returns null when the generic resource is also missing. A non-null resource text
        // always takes precedence over the Chinese table.
        if (description == null) {
            description = errorMapChinese.get(resultCode);
        }
        return description;
    }
}
