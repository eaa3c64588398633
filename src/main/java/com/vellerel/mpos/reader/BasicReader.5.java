package com.vellerel.mpos.reader;

import android.util.Log;

import com.vellerel.mpos.reader.model.BasicResponsePacket;
import com.vellerel.mpos.reader.model.MPosResultCode;
import com.vellerel.mpos.util.StringUtil;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Turns raw reader replies into response packets and sends failures to the listener registered for
 * the command held in mCommandId. Each error reaches at most one listener, and an id that matches
 * no branch notifies nobody.
 */
public class BasicReader extends AbstractReader {

	/**
	 * This field initializer runs while BasicReader is being constructed. If a subclass overrides
	 * createInstructionPacker, that override runs before the subclass's own fields are assigned.
	 */
	public BasicPacker mInstructionPacker = createInstructionPacker();
	
	
	/**
	 * Entry point for a complete reply from the device. Only a packet that passes both checks
	 * below reaches processRespPacket.
	 */
	@Override
	public void processResultOnReceive(byte[] data) {
		//将byte 转化成命令
		if (data.length < 2) {
			processError(19); // 无效的响应包
			return;
		}
		BasicResponsePacket respPacket = mInstructionPacker.unpacketCmd(data);
		// A null result means the unpacker could not parse the bytes. This is reported with the
		// same code 19 as a reply that is too short.
		if (respPacket == null) {
			processError(19); // 无效的响应包
			return;
		}
		processRespPacket(respPacket);
	}

	/**
	 * 根据当前命令分支给予不同的错误消息反馈
	 * 每一种命令都有与之对应的监听器对象用于回调处理数据或错误消息
	 * @param errorCode  Reader反馈的通信失败时的状态码
	 */
	public void processError(int errorCode) {
		// Logging depends on isShowLog, so errors stay silent in the log unless it is switched on.
		if(isShowLog){
			Log.e("BasicReader", "error mCommandId="+mCommandId+"error code = "+errorCode);
		}
		// The description is looked up once and passed with the code to whichever listener the
		// branches below choose.
		String errorInfo = MPosResultCode.getDescription(errorCode);
		
		// Code 36369 is checked before the command id, so it reaches cancelListener whatever
		// command is pending. If cancelListener is null, the same code falls through to the
		// command-specific branches instead.
		if(cancelListener!=null && errorCode == 36369){	// 取消交易
			cancelListener.onCancelTradeSucc();
		}else if (mCommandId == 1095216660480L) { // 复位
			if (resetDeviceListener != null) {
				resetDeviceListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095216791552L) { // 获取设备能力
			if (getDeviceCapabilityListener != null) {
				getDeviceCapabilityListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095216857088L) { // 获取时间
			if (getDateTimeListener != null) {
				getDateTimeListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095216857344L) { // 设置时间
			if (setDateTimeListener != null) {
				setDateTimeListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095216922624L) { // 获取设备信息
			if (getDeviceInfoListener != null) {
				getDeviceInfoListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095216922625L) { // 设置终端信息
			if (setTerminalInfoListener != null) {
				setTerminalInfoListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095217053696L) { // 链路测试
			if (testCommunicationLinkListener != null) {
				testCommunicationLinkListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095233437696L) { // 检查IC卡是否在位
			if (checkICCardOnListener != null) {
				checkICCardOnListener.onCheckICCardOnSucc(false);
			}
		} else if (mCommandId == 1095233503232L) { // 等待刷卡
			if (waitingCardListener != null) {
				waitingCardListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1095233568768L){ // 等待拔卡
			if (waitingCardUnplugListener != null) {
				waitingCardUnplugListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095250280448L) { // 获取上电复位信息
			if (powerUpICCardListener != null) {
				powerUpICCardListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095250214912L) { // IC卡下电
			if (powerDownICCardListener != null) {
				powerDownICCardListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095267057664L) { // 发送APDU(IC卡)
			if (sendAPDUListener != null) {
				sendAPDUListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095267188736L) {// 发送APDU(射频卡)
			if (sendAPDUListener != null) {
				sendAPDUListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095283769344L) {// 清屏并关闭背光灯
			if (clearScreenAndBackLightOffListener != null) {
				clearScreenAndBackLightOffListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095283769600L) {// 设置背光灯亮度
			if (setBackLightLevelListener != null) {
				setBackLightLevelListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095283769856L) { // 关闭背光灯
			if (backLightOffListener != null) {
				backLightOffListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095283770112L) { // 打开背光灯
			if (backLightOnListener != null) {
				backLightOnListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095283770368L) { // 清屏
			if (clearScreenListener != null) {
				clearScreenListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095300546560L) { // 显示中文行
			if (displayLinesListener != null) {
				displayLinesListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095300547072L) {// 显示行
			if (displayLinesListener != null) {
				displayLinesListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095384432640L) { // 蜂鸣
			if (beepListener != null) {
				beepListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095384498176L) {// 灯开
			if (lightOnListener != null) {
				lightOnListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095384498177L) { // 灯关
			if (lightOffListener != null) {
				lightOffListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095384563712L) { // 获取设备电量
			if (getDeviceElectricityListener != null) {
				getDeviceElectricityListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097565470720L) { // 加载X509证书
			if (loadX509CrtListener != null) {
				loadX509CrtListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097565536256L) { // 请求RSA加密PIN
			if (requestRSAPinListener != null) {
				requestRSAPinListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095401275392L) { // 获取打印机状态
			if (getPrintStateListener != null) {
				getPrintStateListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095401406464L) { // 打印
			if (printListener != null) {
				printListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095468384256L) { // 写冲正信息
			if (writeReversalListener != null) {
				writeReversalListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095468318720L) { // 读冲正信息
			if (readReversalListener != null) {
				readReversalListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095468449792L) {// 清除冲正信息
			if (clearReversalListener != null) {
				clearReversalListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097380921344L) { // 添加AID
			if (addAidListener != null) {
				addAidListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097381576704L) {
			// 设置AID版本号
			if (setAidVersionListener != null) {
				setAidVersionListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097381642240L){
			// 设置公钥版本号
			if (setPubKeyVersionListener != null) {
				setPubKeyVersionListener.onError(errorCode, errorInfo);
			}
		}else if (mCommandId == 1097380986880L) {// 清除AID
			if (clearAidsListener != null) {
				clearAidsListener.onError(errorCode, errorInfo);
			}
		}
		else if (mCommandId == 1097381511168L) {// 删除指定AID
			if (deleteAidListener != null) {
				deleteAidListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097381052416L) { // 添加公钥
			// Two listeners serve this command id. The plain public-key listener takes precedence,
			// and the cipher variant is notified only when the plain one is null.
			if (addPubKeyListener != null) {
				addPubKeyListener.onError(errorCode, errorInfo);
			}else if(addPubKeyCipherListener != null){
				addPubKeyCipherListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097381117952L) {// 删除公钥
			if (deletePubKeyListener != null) {
				deletePubKeyListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097381183488L) {// 清除公钥
			if (clearPubKeysListener != null) {
				clearPubKeysListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097381249024L) {// 设置Tag的值
			if (setTLVListener != null) {
				setTLVListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097381380096L) {// 配置数据对象列表
			if (configDolListener != null) {
				configDolListener.onError(errorCode, errorInfo);
			}
		} else if(mCommandId == 1097381445632L){// 获取数据对象列表
			if (getDolDataListener != null) {
				getDolDataListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097381969920L) { // 启动EMV交易
			if (startEmvTradeListener != null) {
				startEmvTradeListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097382035456L) {// 最终匹配选择
			if (finalSelectListener != null) {
				finalSelectListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097382100992L) {// 完成EMV所有流程
			if (eMVProcessListener != null) {
				eMVProcessListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097382166528L) {// 继续EMV交易
			if (eMVContinueTradeListener != null) {
				eMVContinueTradeListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097382232064L) { // 完成EMV交易
			if (eMVCompleteListener != null) {
				eMVCompleteListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097382297600L) { // 终止EMV交易
			if (eMVStopListener != null) {
				eMVStopListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097531982080L) { // 加载磁道密钥
			if (loadTrackKeyListener != null) {
				loadTrackKeyListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097531982336L) { // 加载PIN密钥
			if (loadPinKeyListener != null) {
				loadPinKeyListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097531982592L) { // 加载mak密钥
			if (loadMacKeyListener != null) {
				loadMacKeyListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097531982593L) { // 加载会话秘钥
			if (loadSessionKeyListener != null) {
				loadSessionKeyListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097532047360L) { // 计算MAC
			if (calcMacListener != null) {
				calcMacListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097532112896L) { // 输入PIN
			if (inputPinListener != null) {
				inputPinListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097532178688L) {// 获取加密后磁道
			if (getTrackDataCipherListener != null) {
				getTrackDataCipherListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097532178432L) { // 获取明文磁道
			if (getTrackDataPlainListener != null) {
				getTrackDataPlainListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097532244224L) { // 获取加密主账号
			if (getPANCipherListener != null) {
				getPANCipherListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097532243968L) { // 获取明文主账号
			if (getPANListener != null) {
				getPANListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097548693504L) { // 查询密钥信息
			if (querryKeyInfoListener != null) {
				querryKeyInfoListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097548759040L) { // 获取安全认证数据
			if (acquireTerminalAuthenDataListener != null) {
				acquireTerminalAuthenDataListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097548824576L) { // 向device发安全认证数据
			if (dispatchServerAuthenDataListener != null) {
				dispatchServerAuthenDataListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097548890112L) { // 获取密钥加载请求数据
			if (acquireKeyLoadRequestDataListener != null) {
				acquireKeyLoadRequestDataListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097548955648L) { // 更新主秘钥
			if (updateMasterKeyListener != null) {
				updateMasterKeyListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1097532043008L) { // 加载主密钥
			if (loadMasterKeyListener != null) {
				loadMasterKeyListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == -255L) {// 固件更新
			if (enterFirmwareUpdateModeListener != null) {
				enterFirmwareUpdateModeListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095367655424L) { // 获取键盘输入
			if (keyBoardInputListener != null) {
				keyBoardInputListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095367655424L) { // 获取键盘输入
			if (keyBoardInputListener != null) {
				keyBoardInputListener.onError(errorCode, errorInfo);
			}
		} else if (mCommandId == 1095216988416L){//获取流水号
			if(getTraceNOListener != null ){
				getTraceNOListener.onError(errorCode,errorInfo);
			}else if(getTaximeterDataListener != null){
				getTaximeterDataListener.onError(errorCode,errorInfo);
			}
		}else if(mCommandId == 1095216988160L){//设置流水号
			if(setTraceNOListener != null){
				setTraceNOListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1097383018496L){//QPBOC启动
			if(qpbocStartListener != null){
				qpbocStartListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1097383084032L){//读取脱机流水
			if(readOfflineFlowListener != null){
				readOfflineFlowListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1097383149568L){//删除指定脱机流水记录
			if(deleteOfflineFlowListener != null){
				deleteOfflineFlowListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1097383280640L){//删除全部的脱机流水
			if(deleteAllOfflineFlow != null){
				deleteAllOfflineFlow.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1097383215104L){//获取脱机流水数量
			if(getOfflineFlowNum != null){
				getOfflineFlowNum.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 280976794058752L){//产生密钥对
			if(createKeyPairListtener != null){
				createKeyPairListtener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 280976794124288L){
			if(updateMasterKeyListener != null){
				updateMasterKeyListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 280968271233024L){
			if(getCipherDataListener!= null){
				getCipherDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 280414153342976L){
			if(waitForInputDataListener != null){
				waitForInputDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == -1L){
			if(sendCommandListnener != null){
				sendCommandListnener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 4287430656L){
			if(loadQrCodePublicKeyListener != null){
				loadQrCodePublicKeyListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 4287430912L){
			if(createQrCodeImageListener != null){
				createQrCodeImageListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 4279304192L){
			if(getSignImageListener != null){
				getSignImageListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1095501873152L){
			if(getSignatureDataListener != null){
				getSignatureDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1097532440576L){
			if(getRandomCodeListener != null){
				getRandomCodeListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1097532506112L){
			if(encryptPinDataListener != null){
				encryptPinDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1095485095936L){
			if(activeM1CardListener != null){
				activeM1CardListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1095485161472L){
			if(authM1CardListener != null){
				authM1CardListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1095485227008L){
			if(readM1CardDataListener != null){
				readM1CardDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1095485292544L){
			if(writeM1CardDataListener != null){
				writeM1CardDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1095485358080L){
			if(addDataToM1CardListener != null){
				addDataToM1CardListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1095485423616L){
			if(subDataFromM1CardListener != null){
				subDataFromM1CardListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1095485489152L){
			if(copyDataFromM1CardListener != null){
				copyDataFromM1CardListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1095485554688L){
			if(powerOffW1CardListener != null){
				powerOffW1CardListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1097565470976L){
			if(readX509CrtListener != null){
				readX509CrtListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == 1095486144512L){
			if(secureReadM1CardDataListener != null){
				secureReadM1CardDataListener.onError(errorCode, errorInfo);
			}
		}else if(mCommandId == -7731711L){
			decryptDataByMposListener.onError(errorCode, errorInfo);
		}else if(mCommandId == 1095486210048L){
			secureWriteM1CardDataListener.onError(errorCode, errorInfo);
		}else if(mCommandId == -7731712L){
			enctyprDataByMposListener.onError(errorCode, errorInfo);
		}
	}

	/**
	 * Transport-level failures use the same per-command dispatch as unparseable replies. The
	 * message argument is dropped, and the listener gets the text from MPosResultCode for the code
	 * instead.
	 */
	@Override
	public void processResultOnError(int errorCode, String message) {
		processError(errorCode);
	}

	/**
	 * Progress data is handled only while waiting for a card. For any other pending command it is
	 * ignored.
	 */
	@Override
	public void processResultOnProgress(byte[] data) {
		
		if(mCommandId == 1095233503232L){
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
			
			// The whole payload becomes the key. For example, bytes 0xCE 0x0A give "ce0a", which
			// upper-cases to "CE0A" and selects the re-swipe prompt. Upper-casing matters because
			// the table keys are written in upper case.
			String key = StringUtil.bytesToHexString(data, data.length).toUpperCase();	         	
       	    // Hashtable.get returns null for a payload that is not in the table, such as one
       	    // longer than two bytes. That null is what gets passed on as the message.
       	    String qp = mapDictionary.get(key);  
       	    
       	    waitingCardListener.onProgressMsg(qp);       	    
		}
		
	}

}
