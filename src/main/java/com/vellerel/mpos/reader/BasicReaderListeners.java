/*
 * Collects the callback interfaces and value enums through which a card-reader API reports the
 * results of device operations. All but five listeners extend OnErrorListener, so an
 * implementation supplies its own success method plus onError with an int code and a message.
 * OpenDeviceListener, SendListener, CloseDeviceListener, DestroyDeviceListener and
 * CilpRetrunListener do not extend it. The enums supply values that success callbacks carry, such
 * as the detected card type, battery level and print state. The interface holds no state and
 * imposes no call order of its own.
 */
package com.vellerel.mpos.reader;

import com.vellerel.mpos.reader.model.MPosCapability;
import com.vellerel.mpos.reader.model.MPosDeviceInfo;
import com.vellerel.mpos.reader.model.MPosEMVCompleteResult;
import com.vellerel.mpos.reader.model.MPosEMVContinueTradeResult;
import com.vellerel.mpos.reader.model.MPosEMVProcessResult;
import com.vellerel.mpos.reader.model.MPosKeyBoardData;
import com.vellerel.mpos.reader.model.MPosQpbocReadFlowResult;
import com.vellerel.mpos.reader.model.MPosSelectApplicationResult;
import com.vellerel.mpos.reader.model.MposTrackData;
import com.vellerel.mpos.reader.model.UserData;

import org.json.JSONObject;

public interface BasicReaderListeners {
	/**
	 * Carried by WaitingCardListener.onWaitingCardSucc; it names one detected kind, so the reply
	 * to a combined WaitCardType wait is still a single value such as IC_CARD.
	 */
	public static enum CardType{MAGNETIC_CARD, IC_CARD, RF_CARD}
	/**
	 * Declared from worst to best, so ordinal() runs from 0 for BAD_BATTERY to 5 for FULL_BATTERY;
	 * GetDeviceElectricityListener delivers one of these.
	 */
	public static enum DeviceElectricity{BAD_BATTERY, NEED_CHARGE, LOW_BATTERY, NORMAL_BATTERY, HIGH_BATTERY, FULL_BATTERY}
	/**
	 * Values that join kinds, such as MAGNETIC_IC_CARD_RFCARD, describe what a wait may accept;
	 * CardType has no such joined values.
	 */
	public static enum WaitCardType{MAGNETIC_CARD, IC_CARD, MAGNETIC_IC_CARD, RF_CARD, MAGNETIC_IC_CARD_RFCARD}
	public static enum QuerryMasterKeyResult{HAS_MATERKEY, NO_MASTERKEY}
	/**
	 * The outcome passed as the first argument of QpbocStartListener.onQpbocStartSucc, ahead of
	 * six String arguments.
	 */
	public static enum QpbocStartTrade{OFFLINE_APPROVE, OFFLINE_REFUSE, TURN_ONLINE, TURN_PAYOFF, FAILURE}
	public static enum CryptType{CRYPT_A, CRYPT_B} 
	/**
	 * Delivered by GetPrintStateListener; it mixes printer conditions with battery states, so a
	 * print-state query can answer LOW_BATTERY or NO_BATTERY.
	 */
	public static enum PrintState{PRINT_NORMAL, OUT_OF_PAPER, PRINT_BUSY, NOT_RESPONSE, PRINT_ERROR, LOW_BATTERY, NO_BATTERY} 
	/**
	 * Outside the OnErrorListener family: openFail takes no arguments, so an implementation learns
	 * that opening failed but not why.
	 */
	public static interface OpenDeviceListener{
		public void openSucc();
		public void openFail();
	}
	/**
	 * Also outside OnErrorListener; sendFail reports only an int code, without the message text
	 * that onError would add.
	 */
	public static interface SendListener{
		public void sendSucc();
		public void sendFail(int code);
	}
	/**
	 * Only a success method is declared, so nothing in this interface can report a failed close;
	 * DestroyDeviceListener below has the same shape.
	 */
	public static interface CloseDeviceListener{
		public void closeSucc();
	}
	public static interface DestroyDeviceListener{
		public void destroySucc();
	}
	public static interface GetDeviceInfoListener extends OnErrorListener{
		public void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo);
	}
	/**
	 * Success hands the reply over as a String, while SendAPDUListener returns its reply as raw
	 * bytes.
	 */
	public static interface SendCommandListnener extends OnErrorListener{
		public void onSendCommandSucc(String data);
	}
	public static interface UpdateMasterKeyListener extends OnErrorListener{
		public void onUpdateMasterKeySucc();
	}
	public static interface GetDeviceElectricityListener extends OnErrorListener{
		public void onGetDeviceElectricitySucc(DeviceElectricity electricity);
	}
	public static interface EMVContinueTradeListener  extends OnErrorListener{
		public void onEMVContinueTradeSucc(MPosEMVContinueTradeResult e);
	}
	public static interface DispatchServerAuthenDataListener extends OnErrorListener{
		public void onDispatchServerAuthenDataSucc();
	}
	public static interface InputPinListener extends OnErrorListener{
		/**
		 * The encrypted PIN arrives as raw bytes here, whereas EncryptPinDataListener further down
		 * delivers it as a String.
		 */
		public void onInputPinSucc(byte[] encryptedPin);
	}
	public static interface InputPinLengthListener extends OnErrorListener{
		/**
		 * Shares the name onInputPinSucc with InputPinListener but adds an int, so a class
		 * implementing both supplies two overloads, and each is dispatched by its argument list.
		 */
		public void onInputPinSucc(byte[] encryptedPin,int len);
	}
	public static interface AudioAdapterListener  extends OnErrorListener {
		public 	void onAduioAdapterSucc();
		/**
		 * Declared beside the success method and onError, so implementers supply three methods;
		 * the progress text is a plain String.
		 */
		public void onAudioAdapterProgress(String s);
	}
	public static interface StartEmvTradeListener extends OnErrorListener{
		/**
		 * Delivers an MPosSelectApplicationResult, the same type FinalSelectListener returns, so
		 * one result class serves both steps.
		 */
		public void onStartEmvTradeSucc(MPosSelectApplicationResult selectApplicationResult);
	}
	public static interface SendAPDUListener extends OnErrorListener{
		public void onSendAPDUSucc(byte[] apduResult);
	}
	public static interface SetTLVListener extends OnErrorListener{
		public void onSetTLVSucc();
	}
	
	public static interface ConfigDolListener extends OnErrorListener{
		public void onConfigDolSucc();
	}
	
	public static interface GetDolDataListener extends OnErrorListener{
		public void onGetDolDataSucc(byte[] dolData);
	}
	public static interface FinalSelectListener extends OnErrorListener{
		public void onFinalSelectSucc(MPosSelectApplicationResult selectApplicationResult);
	}
	public static interface EMVProcessListener extends OnErrorListener{
		/**
		 * The parameter is an MPosEMVProcessResult despite being named deviceInfo; go by the type.
		 */
		public void onEMVProcessSucc(MPosEMVProcessResult deviceInfo);
	}
	public static interface EMVStopListener extends OnErrorListener{
		public void onEMVStopSucc();
	}
	public static interface EMVCompleteListener extends OnErrorListener{
		public void onEMVCompleteSucc(MPosEMVCompleteResult mPosEMVCompleteResult);
	}
	public static interface GetDeviceCapabilityListener extends OnErrorListener{
		public void onGetDeviceCapabilitySucc(MPosCapability capability);
	}
	public static interface SetDateTimeListener extends OnErrorListener{
		public void onSetDateTimeSucc();
	}
	public static interface GetDateTimeListener extends OnErrorListener{
		/**
		 * The date and time arrive as a single String, not as a date type, so callers parse it
		 * themselves.
		 */
		public void onGetDateTimeSucc(String dateTime);
	}
	public static interface BackLightOnListener extends OnErrorListener{
		public void onBackLightOnSucc();
	}
	public static interface BackLightOffListener extends OnErrorListener{
		public void onBackLightOffSucc();
	}
	public static interface ClearScreenListener extends OnErrorListener{
		public void onClearScreenSucc();
	}
	public static interface PrintListener extends OnErrorListener{
		public void onPrintSucc();
	}
	/**
	 * 取消交易监听
	 *
	 */
	public static interface CancelTradeListener extends OnErrorListener {
		/**
		 * Success takes no arguments; a failed cancel goes to onError.
		 */
		public void onCancelTradeSucc();
	}
	
	public static interface GetPrintStateListener extends OnErrorListener{
		public void onGetPrintStateSucc(BasicReaderListeners.PrintState printState);
	}
	public static interface SetBackLightLevelListener extends OnErrorListener{
		public void onSetBackLightLevelSucc();
	}
	/**
	 * 从stm32获取用户数据（用于出租车一体机）
	 *
	 */
	public static interface GetTaximeterDataListener extends OnErrorListener{
		/**
		 * Returns a UserData object, whereas GetUserDataListener below returns a plain String.
		 */
		public void onGetTaximeterDataSucc(UserData userData);
	}
	/**
	 * 功能：输出一行字符串到显示屏；用于出租车一体机
	 *
	 */
	public static interface DisplayLinesListener extends OnErrorListener{
		public void onDisplayLinesSucc();
	}
	/**
	 * 功能：配置stm32读卡器各项参数；用于出租车一体机
	 *
	 */
	public static interface SetUserDataListener extends OnErrorListener{
		public void onSetUserDataSucc();
	}
	/**
	 * 功能：从stm32获取用户数据；用于出租车一体机
	 *
	 */
	public static interface GetUserDataListener extends OnErrorListener{
		public void onGetUserDataSucc(String userData);
	}
	public static interface CheckICCardOnListener extends OnErrorListener{
		/**
		 * A false isOn is still a successful check; failures of the check itself go to onError.
		 */
		public void onCheckICCardOnSucc(boolean isOn);
	}
	/**
	 * 功能：重置device 用于磁条卡读卡器
	 *
	 */
	public static interface ResetDeviceListener extends OnErrorListener{
		public void onResetDeviceSucc();
	}
	/**
	 * 配置各种pboc参数
	 *
	 */
	public static interface SetTerminalInfoListener extends OnErrorListener{
		public void onSetTerminalInfoSucc();
	}
	public static interface GetRandomCodeListener extends OnErrorListener{
		public void onGetRandomCodeSucc(String code);
	}
	/**
	 * 读取密码设备IC卡
	 *
	 */
	public static interface PowerUpICCardListener extends OnErrorListener{
		public void onPowerUpICCardSucc(String savedData);
	}
	/**
	 * 密码设备 下电
	 *
	 */
	public static interface PowerDownICCardListener extends OnErrorListener{
		public void onPowerDownICCardSucc();
	}
	/**
	 * Success carries no data; the image itself is not returned through this callback.
	 */
	public static interface CreateQrCodeImageListener extends OnErrorListener {	public void onCreateQrCodeImageSucc();}

	/**
	 * Signature data comes as a String here, whereas GetSignImageListener on the next line returns
	 * raw image bytes.
	 */
	public static interface GetSignatureDataListener extends OnErrorListener {public void onGetSignatureData(String signatureData);}
	public static interface LoadQrCodePublicKeyListener extends OnErrorListener {public void onLoadQrCodePublicKeySucc();}
	public static interface GetSignImageListener extends OnErrorListener {public void onGetSignImageSucc(byte[] signImage);}


	public static interface PowerOffW1CardListener extends OnErrorListener{
		public void onPowerOffW1CardSucc();
	}

	/**
	 * Each of these one-line listeners declares one no-argument success method plus the inherited
	 * onError.
	 */
	public static interface LightOnListener extends OnErrorListener{public void onLightOnSucc();}
	public static interface LightOffListener extends OnErrorListener{public void onLightOffSucc();}
	public static interface WaitingCardUnplugListener extends OnErrorListener{public void onWaitingCardUnplugSucc();}
	public static interface BeepListener extends OnErrorListener{public void onBeepSucc();}
	public static interface ClearScreenAndBackLightOffListener extends OnErrorListener{public void onClearScreenAndBackLightOffSucc();}
	public static interface WaitingCardListener extends OnErrorListener{
		/**
		 * The final result is one CardType; onProgressMsg can deliver status text as well, so
		 * implementers supply three methods.
		 */
		public void onWaitingCardSucc(CardType cardType);
		public void onProgressMsg(String data);
	}
	/**
	 * 下载新的固件
	 */
	public static interface UpdateFirmwareListener extends OnErrorListener{
		public void onDownloadComplete();
		/**
		 * Takes progress and max as ints; a percentage is progress * 100 / max, so 256 of 1024
		 * gives 25, and a max of 0 must be guarded against division by zero.
		 */
		public void onDownloadProgress(final int progress, final int max);
	}
	/**
	 * 刷新master key
	 */
	public static interface UpdateMasterKey extends OnErrorListener { public void onUpdateMasterKey(); }
	/**
	 * 查询主辅值
	 */
	public static interface QuerryKeyInfoListener extends OnErrorListener { public void onQuerryKeyInfoSucc(QuerryMasterKeyResult keyResult, Byte mainSlaveFlag); }
	/**
	 * 添加TMK
	 */
	public static interface LoadMasterKeyListener extends OnErrorListener { public void onLoadMasterKeySucc(); }
	/**
	 * 添加TPK
	 */
	public static interface LoadPinKeyListener extends OnErrorListener { public void onLoadPinKeySucc(); }
	/**
	 * 添加session key
	 */
	public static interface LoadSessionKeyListener extends OnErrorListener {public void onLoadSessionKeySucc(); }
	/**
	 * 添加TDK
	 */
	public static interface LoadTrackKeyListener extends OnErrorListener { public void onLoadTrackKeySucc(); }
	/**
	 * 添加TAK
	 */
	public static interface LoadMacKeyListener extends OnErrorListener { public void onLoadMacKeySucc(); }
	/**
	 * 加载X509证书
	 */
	public static interface LoadX509CrtListener extends OnErrorListener { public void onLoadX509CrtSucc(); }
	/**
	 * 读取X509证书
	 */
	public static interface ReadX509CrtListener extends OnErrorListener { public void onReadX509CrtSucc(byte[] data); }
	/**
	 * 以密文方式返回PAN信息
	 */ 
	public static interface GetPANCipherListener extends OnErrorListener { public void onGetPANCipherSucc(String panCipher); }
	/**
	 * 以明文方式返回PAN信息
	 */
	public static interface GetPANListener extends OnErrorListener { public void onGetPANSucc(String pan);	}
	/**
	 * 以密文方式返回磁道数据
	 */
	public static interface GetTrackDataCipherListener extends OnErrorListener { public void onGetTrackDataCipherSucc(String track1, String track2, String track3, String track4);	}
	/**
	 * 以明文方式返回磁道数据
	 */
	public static interface GetTrackDataPlainListener extends OnErrorListener {public void onGetTrackDataPlainSucc(String track1, String track2, String track3); }
	/**
	 * 计算MAC
	 */
	public static interface CalcMacListener extends OnErrorListener {public void onCalcMacSucc(byte[] mac); }
	/**
	 * 输入PIN密文
	 */
	public static interface EncryptPinDataListener extends OnErrorListener {public void onEncryptPinSucc(String encryptedPin); }
	/**
	 *  向M1卡添加数据
	 */
	public static interface AddDataToM1CardListener extends OnErrorListener {public void onAddDataToM1CardSucc(); }
	/**
	 *  激活M1卡并获取ATQA、SAK、UID
	 */
	public static interface ActiveM1CardListener extends OnErrorListener {public void onActiveM1CardSucc(String ATQA, String SAK, String UID); }
	/**
	 *  对M1卡某一扇区进行验证
	 */
	public static interface AuthM1CardListener extends OnErrorListener {public void onAuthM1CardSucc(); }
	/**
	 *  复制M1卡数据
	 */
	public static interface CopyDataFromM1CardListener extends OnErrorListener {public void onCopyDataFromM1CardSucc(); }
	/**
	 *  读取M1卡某一扇区数据
	 */
	public static interface ReadM1CardDataListener extends OnErrorListener {public void onReadM1CardDataSucc(String data); }
	/**
	 *  安全方式读取M1卡数据
	 */
	public static interface SecureReadM1CardDataListener extends OnErrorListener {public void onSecureReadM1CardDataSucc(byte[] data); }
	/**
	 *  截取M1卡某一段数据
	 */
	public static interface SubDataFromM1CardListener extends OnErrorListener {public void onSubDataFromM1CardSucc(); }
	/**
	 *  写M1卡某一扇区数据
	 */
	public static interface WriteM1CardDataListener extends OnErrorListener {public void onWriteM1CardDataSucc(); }
	/**
	 *  安全方式写M1卡数据
	 */
	public static interface SecureWriteM1CardDataListener extends OnErrorListener {public void onSecureWriteM1CardDataSucc(); }
	/**
	 *  加密数据后の数据压缩并进行MAC加密
	 */
	public static interface PackAndEncDataListener extends OnErrorListener {public void onPackAndEncData(byte[] packAndEncDatat); }
	/**
	 *  解密HMAC加密后的数据
	 */
	public static interface DecryptDataByMposListener extends OnErrorListener {public void onDecryptDataByMposSucc(byte[] decrytDatat); }
	/**
	 *  通过MPOS加密数据
	 */
	public static interface EnctyprDataByMposListener extends OnErrorListener {public void onEncryptDataByMposSucc(byte[] encrytDatat); }
	/**
	 * 获取加密后的刷卡数据、密码数据
	 */
	public static interface GetCipherDataListener extends OnErrorListener {public void onGetCipherData(byte[] data); }
	/**
	 * 加载公钥密文
	 */
	public static interface AddPubKeyCipherListener extends OnErrorListener {public void onAddPubKeyCipherSucc(byte[] data); }
	/**
	 * 生成公钥密钥对
	 */
	public static interface CreateKeyPairListtener extends OnErrorListener {public void onCreateKeyPairListtener(String path); }
	/**
	 * 添加AID参数
	 */
	public static interface AddAidListener extends OnErrorListener {
		/**
		 * AID maintenance comes in four listeners (add, delete, clear and set version), each with
		 * a no-argument success method.
		 */
		public void onAddAidSucc();
	}
	/**
	 * 删除AID参数
	 */
	public static interface DeleteAidListener extends OnErrorListener {
		public void onDeleteAidSucc();
	}
	/**
	 * 清除AID参数
	 */
	public static interface ClearAidsListener extends OnErrorListener {
		public void onClearAidsSucc();
	}
	/**
	 * 设置AID APP版本 
	 */
	public static interface SetAidVersionListener extends OnErrorListener {
		public void onSetAidVersionSucc();
	}
	/**
	 * 添加公钥
	 */
	public static interface AddPubKeyListener extends OnErrorListener {
		/**
		 * Public-key maintenance mirrors the AID group with add, set version, delete and clear,
		 * each with a no-argument success method.
		 */
		public void onAddPubKeySucc();
	}
	/**
	 * 设置公钥序列号
	 */
	public static interface SetPubKeyVersionListener extends OnErrorListener {
		public void onSetPubKeyVersionSucc();
	}
	/**
	 * 删除公钥
	 */
	public static interface DeletePubKeyListener extends OnErrorListener {
		public void onDeletePubKeySucc();
	}
	/**
	 * 清除所有公钥
	 */
	public static interface ClearPubKeysListener extends OnErrorListener {
		public void onClearPubKeysSucc();
	}
	/**
	 * 读冲正流水
	 */
	public static interface ReadReversalListener extends OnErrorListener {
		/**
		 * Only the read returns data, as raw bytes; WriteReversalListener and
		 * ClearReversalListener report success without data.
		 */
		public void onReadReversalSucc(byte[] data);
	}
	/**
	 * 写冲正流水
	 */ 
	public static interface WriteReversalListener extends OnErrorListener {
		public void onWriteReversalSucc();
	}
	/**
	 *清除冲正流水
	 */
	public static interface ClearReversalListener extends OnErrorListener {
		public void onClearReversalSucc();
	}
	/**
	 *刷卡读数据 
	 */
	public static interface GetTrackDataListener extends OnErrorListener {
		/**
		 * Track data arrives as one MposTrackData object, unlike GetTrackDataCipherListener and
		 * GetTrackDataPlainListener, which pass separate track Strings.
		 */
		public void onGetTrackDataSucc(MposTrackData trackData);
	}
	/**
	 * 
	 * @description 主动获取当前设备绑定的密码键盘
	 *
	 */
	public static interface GetDeviceKeyBoardListener extends OnErrorListener {
		public void onGetDeviceKeyBoardSucc(MPosKeyBoardData deviceKeyBoard);
	}
	/**
	 *输入密码 
	 */
	public static interface RequestRSAPinListener extends OnErrorListener {
		/**
		 * The cipher bytes come with a separate int len, so the length is reported apart from the
		 * array's own length.
		 */
		public void onRequestRSAPinSucc(byte[] pwdCipherData,int len);
	}
	/**
	 *QPBOC
	 */
	public static interface QpbocStartListener  extends OnErrorListener {
		/**
		 * Takes seven arguments: the QpbocStartTrade outcome followed by six Strings, so
		 * implementers must keep the order straight because the compiler cannot tell the Strings
		 * apart.
		 */
		public void onQpbocStartSucc(QpbocStartTrade trade, String string, String mac, String chipData,String tacCode, String track,String pan);
	}
	/**
	 * QPBOC 读流水
	 *
	 */
	public static interface ReadOfflineFlowListener extends OnErrorListener {
		public void onReadOfflineFlowSucc(MPosQpbocReadFlowResult result);
	}
	/**
	 *QPBOC 清除 
	 */
	public static interface DeleteAllOfflineFlowListener extends OnErrorListener {
		/**
		 * Neither delete callback carries data or uses the Succ suffix; DeleteOfflineFlowListener
		 * below has the same shape.
		 */
		public void onDeleteAllOfflineFlow();
	}
	/**
	 *QPBOC 删除 
	 */
	public static interface DeleteOfflineFlowListener extends OnErrorListener {
		public void onDeleteOfflineFlow();
	}
	/**
	 *读取离线流水签数
	 */
	public static interface GetOfflineFlowNumListener  extends OnErrorListener {
		/**
		 * The count arrives as an int; zero is a valid success, not an error.
		 */
		public void onGetOfflineFlowNum(int offLineFlowNum);
	}
	/**
	 * 等待输入
	 */
	public static interface WaitForInputDataListener  extends OnErrorListener { public void onWaitForInputDataSucc(String timeOutMessage); }
	/**
	 * 获取终端AUTHEN
	 */
	public static interface AcquireTerminalAuthenDataListener  extends OnErrorListener { public void onAcquireTerminalAuthenDataSucc(byte[] result); }
	/**
	 * 		向终端请求key load
	 */
	public static interface AcquireKeyLoadRequestDataListener  extends  OnErrorListener {
		public void onAcquireKeyLoadRequestDataSucc(byte[] timeOutMessage);
	}
	/**
	 * 	调用完boot后进入刷写固件工作形态
	 */
	public static interface EnterFirmwareUpdateModeListener extends  OnErrorListener {
		public void onEnterFirmwareUpdateModeSucc();
	}
	/**
	 * 测试通讯链路
	 */
	public static interface TestCommunicationLinkListener extends OnErrorListener {
		/**
		 * Success carries no data, so a passing test is signalled only by this call arriving
		 * instead of onError.
		 */
		public void onTestCommunicationLinkSucc();
	}
	/**
	 * 输入密码
	 */
	public static interface YJ_InputPinListener extends OnErrorListener {
		/**
		 * A third onInputPinSucc shape, with two byte arrays; a class implementing all three PIN
		 * listeners needs three overloads that differ only in their parameters.
		 */
		public void onInputPinSucc(byte[] encryptedPin, byte[] pinRandom);
	}

	/**
	 * Not an OnErrorListener: both success and failure deliver a JSONObject, so error details come
	 * as JSON fields rather than an int code and a message.
	 */
	public interface CilpRetrunListener {
		/**
		 * 讲q应用的所有参数存入json，回调给客户端
		 * @param json
		 */
		public void onSuccess(JSONObject json);
		/**
		 *  操作错误回调
		 * @param json
		 */
		public void onFailure(JSONObject json);
	}



}
