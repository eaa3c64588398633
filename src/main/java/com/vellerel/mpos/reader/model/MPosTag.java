/*
 * Defines the tag identifiers, as hexadecimal strings, that the reader model classes pass to
 * BERTLV when packing request fields, such as MPosTerminalInfo using FF51 to FF53. The class holds
 * only constants, with no state and no methods. The first group uses EMV tag values, and the
 * second group uses FF, DF and 5F values. Several names share one value, and the two names at the
 * end are aliases, so a tag value alone does not always identify a single constant.
 */
package com.vellerel.mpos.reader.model;

/**
 * Every field is a static final String set from a constant expression, the two aliases included,
 * so javac copies each value into every class that reads it; after changing a value, recompile
 * those callers too, or they keep sending the old tag.
 */
public class MPosTag {

	// EMV Tags
	public static final String TAG_EMV_71_SCRIPT = "71";
	public static final String TAG_EMV_72_SCRIPT = "72";
	public static final String TAG_EMV_AUTH_CODE = "89";
	public static final String TAG_EMV_AUTH_RESP_CODE = "8A";
	public static final String TAG_EMV_ISS_AUTH = "91";
	public static final String TAG_EMV_TRANSACTION_DATE = "9A";
	public static final String TAG_EMV_TRANSACTION_TYPE = "9C";
	public static final String TAG_EMV_AUTHORIZED_AMOUNT = "9F02";
	public static final String TAG_EMV_OTHER_AMOUNT = "9F03";
	public static final String TAG_AID = "9F06";
	public static final String TAG_APP_VERSION = "9F09";
	public static final String TAG_FLOOR_LIMIT = "9F1B";
	public static final String TAG_EMV_TRANSACTION_TIME = "9F21";

	// Common Tags
	public static final String TAG_PAN = "FF03";
	public static final String TAG_AMOUNT = "FF04";
	public static final String TAG_PIN_INPUT_TIMEOUT = "FF05";
	public static final String TAG_READCARD_TIMEOUT = "FF06";
	public static final String TAG_PIN = "FF07";
	public static final String TAG_TRACK_CIPHER = "FF08";
	public static final String TAG_OPER_MODE = "FF09";
	public static final String TAG_TRACK1 = "FF0B";
	public static final String TAG_TRACK2 = "FF0C";
	public static final String TAG_TRACK3 = "FF0D";
	public static final String TAG_MAC = "FF0E";
	public static final String TAG_PAN_CIPHER = "FF0F";
	public static final String TAG_MAC_DATAIN = "FF10";
	public static final String TAG_PRINT_PAGES = "FF11";
	public static final String TAG_PRINT_DATA = "FF12";
	public static final String TAG_PRINT_STATE = "FF37";
	public static final String TAG_DISPLAY_TEXT_BY_LINE_COLUMN = "FF13";
	public static final String TAG_FORMATTED_DISPLAY_CONTENG = "FF15";
	public static final String TAG_DISPLAY_TIMEOUT = "FF16";
	public static final String TAG_CLEAR_SCREEN_FLAG = "FF17";
	public static final String TAG_FORMATTED_PAN_BLOCK = "FF18";
	public static final String TAG_FORMATTED_MAC_BLOCK = "FF19";
	public static final String TAG_FORCE_READ_CARD_FLAG = "FF1A";
	public static final String TAG_BACKUP_PAN_FLAG = "FF1B";
	public static final String TAG_MANUFACTURER_CODE = "FF1C";
	public static final String TAG_HARDWARE_SN = "FF1E";
	public static final String TAG_HARDWARE_PRODUCT_TYPE = "FF1F";
	public static final String TAG_HARDWARE_PRODUCT_VERSION = "FF20";
	public static final String TAG_PRODUCT_SN = "FF21";
	/**
	 * DF01 is also the value of TAG_QIANFANG_TRADE_SN, so a map keyed by tag string holds one
	 * entry for both names.
	 */
	public static final String TAG_KSN = "DF01";
	public static final String TAG_PINPAD_SN = "FF22";
	public static final String TAG_TRACK1_CIPHER = "FF23";
	public static final String TAG_TRACK2_CIPHER = "FF24";
	public static final String TAG_TRACK3_CIPHER = "FF25";
	public static final String TAG_SOFTWARE_VER_USER = "FF26";
	public static final String TAG_SOFTWARE_VER_CTRL = "FF27";
	public static final String TAG_SOFTWARE_VER_BOOT = "FF28";
	public static final String TAG_HARDWARE_VER = "FF29";
	public static final String TAG_CLIENT_SN = "FF76";
	public static final String TAG_SOFTWARE_VER_FILESYS = "FF2A";
	public static final String TAG_IDLE_SCROLL_LINE = "FF2B";
	public static final String TAG_TPDU = "FF2C";
	public static final String TAG_BATCH_NUM = "FF2D";
	public static final String TAG_SWIFT_NUM = "FF02";
	public static final String TAG_REFERENCE_NUM = "FF2E";
	public static final String TAG_ABILITY = "FF2F";
	public static final String TAG_CRYPT_RANDOM = "FF40";
	public static final String TAG_PIN_KEY_INDEX = "FF42";
	public static final String TAG_MAC_KEY_INDEX = "FF43";
	public static final String TAG_TRACK_KEY_INDEX = "FF44";
	public static final String TAG_DATA_KEY_INDEX = "FF45";
	public static final String TAG_X509_CERT_ID = "FF46";
	public static final String TAG_X509_CERT = "FF47";
	public static final String TAG_X509_PIN = "FF48";
	/**
	 * FF78 is shared by this constant, TAG_CREATE_KEYPAIR and TAG_QRCODE_PUBKEY, so a received
	 * FF78 entry cannot be matched to one of the three by its tag alone.
	 */
	public static final String TAG_X509_PIN_LENGTH = "FF78";
	public static final String TAG_EMV_FORCE_ONLINE = "FF49";
	public static final String TAG_APDU_CMD = "FF4C";
	public static final String TAG_CARD_TYPE = "FF4E";
	public static final String TAG_ICC_ATR = "FF4F";
	public static final String TAG_DATE_TIME = "FF50";
	public static final String TAG_MERCHANT_NO = "FF51";
	public static final String TAG_MERCHANT_NAME = "FF52";
	public static final String TAG_TERMINAL_NO = "FF53";
	public static final String TAG_DEVICE_ELECTRICITY = "FF54";
	public static final String TAG_DEVICE_ELECTRICITY_PERCENT = "FF30";
	public static final String TAG_DOL_TYPE = "FF55";
	public static final String TAG_DOL_DATA = "FF56";
	public static final String TAG_PUBLICKEY_TYPE = "FF57";
	public static final String TAG_PUBLICKEY_MOD = "FF58";
	public static final String TAG_PUBLICKEY_INDEX = "FF59";
	public static final String TAG_RID = "FF5A";
	public static final String TAG_PUBLICKEY_EXPIRE_DATE = "FF5B";
	public static final String TAG_AID_TYPE = "FF5C";
	public static final String TAG_ASI = "FF5D";
	public static final String TAG_MASTERKEY_INFO = "FF79";
	public static final String TAG_MASTERKEY_KCV = "FF75";
	public static final String TAG_CIPHET_TYPE = "FF7B";
	public static final String TAG_MASTERKEY128_ID = "FF41";
	public static final String TAG_REVERSAL_INFO = "FF5E";
	public static final String TAG_TAC_DEFAULT = "FF60";
	public static final String TAG_TAC_ONLINE = "FF61";
	public static final String TAG_TAC_Denial = "FF62";
	public static final String TAG_RANDOM_LIMIT = "FF63";
	public static final String TAG_RANDOM_PERCENT_MAX = "FF64";
	public static final String TAG_RANDOM_PERCENT = "FF65";
	public static final String TAG_DDOL = "FF66";
	public static final String TAG_PUBLICKEY_HASH_CHECKVALUE = "FF67";
	public static final String TAG_PUBLICKEY_EXP = "FF68";
	public static final String TAG_AID_VERSION = "FF69";
	public static final String TAG_PUBLICKEY_VERSION = "FF6A";
	public static final String TAG_CARDHOLDER_AUTH_WAY = "FF6C";
	public static final String TAG_CREDENTIAL_TYPE = "FF6D";
	public static final String TAG_CREDENTIAL_NO = "FF6E";
	public static final String TAG_CARDHOLDER_VALID_STEP = "FF6F";
	public static final String TAG_OFFLINE_PIN = "FF70";
	public static final String TAG_EMV_TRADE_RESULT = "FF71";
	public static final String TAG_QPBOC_OFFLINEFLOW = "FF74";
	public static final String TAG_QIANFANG_TRADE_SN = "DF01";
	public static final String TAG_QIANFANG_REMOTE_KEY = "DF02";
	public static final String TAG_QIANFANG_RANDOM = "DF03";
	/**
	 * 5F is 0101 1111, so these are two-byte tags as well; they come from the 5F range rather than
	 * the FF range used above.
	 */
	public static final String TAG_EXPIREDATA = "5F24";
	public static final String TAG_MONEY_CODE = "5F2A";
	public static final String TAG_PANSERIAL = "5F34";
	public static final String TAG_CARDHOLDERNAME = "5F20";
	public static final String TAG_CREATE_KEYPAIR = "FF78";
	public static final String TAG_PUBKEY_MODEL = "FF7A";
	public static final String TAG_SETCIPHER_DATA = "FF72";
	public static final String TAG_GETCIPHER_DATA = "FF73";
	public static final String TAG_SET_INPUTTYPE = "FF32";
	public static final String TAG_USER_DATA = "FF31";
	public static final String TAG_ORDER_NUM = "FF33";
	public static final String TAG_SIGN_DATA = "FF34";
	public static final String TAG_SIGN_IMAGE = "FF35";
	public static final String TAG_QRCODE_PUBKEY = "FF78";
	public static final String TAG_QRCODE_CONTENT = "FF36";
	/**
	 * DF is 1101 1111 with its low five bits set, so DF20 to DF24 and the DF30 to DF4A values
	 * below are two-byte tags too.
	 */
	public static final String TAG_FILE_NAME = "DF20";
	public static final String TAG_FILE_MAX_LENGTH = "DF21";
	public static final String TAG_FILE_CONTEXT = "DF22";
	public static final String TAG_FILE_RECORD_NO = "DF23";
	public static final String TAG_WORKKEY_ID = "DF24";
	/**
	 * TAG_PUPKEY_CIPHER, TAG_SIGNATURE_DATA and TAG_ATTRIBUTE_CODE hold the same strings as
	 * TAG_QRCODE_CONTENT, TAG_SIGN_IMAGE and TAG_SIGN_DATA, namely FF36, FF35 and FF34, so each
	 * pair compares equal.
	 */
	public static final String TAG_PUPKEY_CIPHER = "FF36";
	public static final String TAG_SIGNATURE_DATA = "FF35";
	public static final String TAG_ATTRIBUTE_CODE = "FF34";
	public static final String TAG_ENCTYPT_DATA = "DF34";
	public static final String TAG_BLOCK_NO_SECURE = "DF35";
	public static final String TAG_ENCRYPT_TYPE = "DF36";
	public static final String TAG_BLOCK_NO = "DF37";
	public static final String TAG_WRITE_M1CARD = "DF38";
	public static final String TAG_ADD_M1CARD = "DF39";
	public static final String TAG_TARGET_BLOCL_NO = "DF4A";
	public static final String TAG_M1CARD_ATQ = "DF30";
	public static final String TAG_M1CARD_SERIAL = "DF31";
	public static final String TAG_M1CARD_TYPE = "DF32";

	/**
	 * These aliases evaluate to FF02 and FF33. Each is defined as another constant rather than as
	 * its own literal, so changing TAG_SWIFT_NUM or TAG_ORDER_NUM changes these as well.
	 */
	public static final String TAG_SERIAL_NO = TAG_SWIFT_NUM;
	public static final String TAG_ORDER_ID = TAG_ORDER_NUM;

}
