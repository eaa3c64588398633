package com.vellerel.mpos.reader;

import android.util.Log;

import com.vellerel.mpos.reader.model.BasicResponsePacket;
import com.vellerel.mpos.reader.model.MPosDeviceInfo;
import com.vellerel.mpos.reader.model.MPosEMVCompleteResult;
import com.vellerel.mpos.reader.model.MPosEMVContinueTradeResult;
import com.vellerel.mpos.reader.model.MPosEMVProcessResult;
import com.vellerel.mpos.reader.model.MPosKeyBoardData;
import com.vellerel.mpos.reader.model.MPosQpbocReadFlowResult;
import com.vellerel.mpos.reader.model.MPosResultCode;
import com.vellerel.mpos.reader.model.MPosSelectApplicationResult;
import com.vellerel.mpos.reader.model.UserData;
import com.vellerel.mpos.util.BERTLV;
import com.vellerel.mpos.util.ByteUtils;
import com.vellerel.mpos.util.StringUtil;
import com.vellerel.mpos.util.TlvUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Turns device reply packets into listener callbacks, choosing the handler by the ID of the
 * command last sent.
 */
public class BasicReader extends AbstractReader {
/**
 * Checks the status word first, then parses the TLV body for the current command. Most branches
 * return quietly when their listener is null.
 */
public void processRespPacket(BasicResponsePacket respPacket) {
		// The bytes are masked so they log as unsigned hex.
		if(isShowLog)Log.e("BasicReader", "SW1:"+Integer.toHexString(respPacket.getSw1()&0xff)+" SW2:"+Integer.toHexString(respPacket.getSw2()&0xff));
		// SW1 and SW2 are masked with 0xff so a byte such as 0x90 (which Java holds as -112)
		// counts as 144; then 0x90,0x00 gives 144*256+0 = 36864.
		int code = (respPacket.getSw1()&0xff)*256+(respPacket.getSw2()&0xff);
		// 0x9000: command executed successfully
		if(code!=36864)
		{
			// Any status other than 0x9000 goes to processError with the combined status word, and
			// no command branch runs, so listeners only see success callbacks for 0x9000 replies.
			processError(code);
			return;
		}
		
		if(isShowLog)Log.e("BasicReader", "mCommandId="+mCommandId);
        // Each branch handles the reply to the command whose ID is in mCommandId. An ID with no
        // branch is dropped without any callback.
        if (mCommandId == 1095216660480L) {
      	if (resetDeviceListener != null)	resetDeviceListener.onResetDeviceSucc();
        }else if (mCommandId == 1095216791552L) {
        	processResult_onGetDeviceCapability(respPacket.getData());
        }else if (mCommandId == 1095216857088L) {
			if (getDateTimeListener != null){
				// The date-time body is US-ASCII text. If decoding fails, the listener gets code
				// 19.
				try {	String strDateTime = new String(respPacket.getData(), "US-ASCII");
					getDateTimeListener.onGetDateTimeSucc(strDateTime);
				}	catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					getDateTimeListener.onError(19,MPosResultCode.getDescription(19));
				}
			}
        }else if (mCommandId == 1095216857344L) {
        	if (setDateTimeListener != null)	setDateTimeListener.onSetDateTimeSucc();
        }else if (mCommandId == 1095216922624L) {
        	if (getDeviceInfoListener != null)	{
        		MPosDeviceInfo devicesInfotemp = processResult_onGetDeviceInfo(respPacket.getData());
        		getDeviceInfoListener.onGetDeviceInfoSucc(devicesInfotemp);

        	}
        }else if (mCommandId == 1095216922625L) {
        	if (setTerminalInfoListener != null)	{
        		setTerminalInfoListener.onSetTerminalInfoSucc();
        	}
        }else if (mCommandId == 1095217053696L) {
        	if (testCommunicationLinkListener != null)	testCommunicationLinkListener.onTestCommunicationLinkSucc();
        }else if (mCommandId == 1095233437696L) {
        	if (checkICCardOnListener != null)	checkICCardOnListener.onCheckICCardOnSucc(true);
        }else if (mCommandId == 1095233503232L) {
    		// Without a listener the reply is ignored. Tag FF4E must hold exactly one byte: 0x01
    		// magnetic, 0x02 IC, 0x04 RF. Any other byte is an error.
    		if (waitingCardListener == null) return;
    		if (respPacket.getData() != null) {
    			Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
    			BERTLV tlv = hashtable
    					.get("FF4E");
    			if (tlv != null) {
    				if (tlv.getLength() != 1) {
    					waitingCardListener.onError(19,MPosResultCode.getDescription(19));
    					return;
    				}
    				byte stateByte = tlv.getValueBytes()[0];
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
    					waitingCardListener.onError(19,MPosResultCode.getDescription(19));
    					return;
    				}
    			}
    			else {
    				// A missing FF4E reports code 19 twice: once to the listener and once through
    				// processError.
    				waitingCardListener.onError(19,MPosResultCode.getDescription(19));
    				processError(19);
    			}
    		}
    		else {
    			processError(19);
    		}
        }else if (mCommandId == 1095233568768L) {
        	if (waitingCardUnplugListener != null)	waitingCardUnplugListener.onWaitingCardUnplugSucc();
        }else if (mCommandId == 1095250280448L) {
        	if (powerUpICCardListener != null)	{
        		// The ATR is an empty string when the reply carries no data.
        		String strATRString="";
        		if (respPacket.getData() != null) {
					Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
    				BERTLV tlv = hashtable.get("FF4F");
    				// The ATR is passed on as uppercase-or-lowercase hex as produced by
    				// ByteUtils.byte2hex of the FF4F value.
    				strATRString = ByteUtils.byte2hex(tlv.getValueBytes());
				}
        		powerUpICCardListener.onPowerUpICCardSucc(strATRString);
        	}
        }else if (mCommandId == 1095250214912L) {
        	if (powerDownICCardListener != null)	powerDownICCardListener.onPowerDownICCardSucc();
        }else if (mCommandId == 1095267057664L) {
        	// This command and the one below share the same APDU listener and FF4D handling.
        	if (sendAPDUListener != null) {
        		if (respPacket.getData() == null) {
					processError(19);
				}else {
					Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
					BERTLV tlv = hashtable.get("FF4D");
					sendAPDUListener.onSendAPDUSucc(tlv.getValueBytes());
				}
    		}

        	
        }else if (mCommandId == 1095267188736L) {
        	if (sendAPDUListener != null) {
        		if (respPacket.getData() == null) {
					processError(19);
				}else {
					Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
					BERTLV tlv = hashtable.get("FF4D");
					sendAPDUListener.onSendAPDUSucc(tlv.getValueBytes());
				}
    		}

        	
        }else if (mCommandId == 1095283769344L) {
        	if (clearScreenAndBackLightOffListener != null)	clearScreenAndBackLightOffListener.onClearScreenAndBackLightOffSucc();
        }else if (mCommandId == 1095283769600L) {
        	if (setBackLightLevelListener != null)	setBackLightLevelListener.onSetBackLightLevelSucc();
		}else if (mCommandId == 1095283769856L) {
			if (backLightOffListener != null)	backLightOffListener.onBackLightOffSucc();
        }else if (mCommandId == 1095283770112L) {
        	if (backLightOnListener != null)	backLightOnListener.onBackLightOnSucc();
        }else if (mCommandId == 1095283770368L) {
        	if (clearScreenListener != null)	clearScreenListener.onClearScreenSucc();
        }else if (mCommandId == 1095300546560L) {
        	if (displayLinesListener != null)	displayLinesListener.onDisplayLinesSucc();
        }else if (mCommandId == 1095300547072L) {
        	if (displayLinesListener != null)	displayLinesListener.onDisplayLinesSucc();
        }else if (mCommandId == 1095384432640L) {
        	if (beepListener != null)	beepListener.onBeepSucc();
        }else if (mCommandId == 1095367655424L) {
        	if (keyBoardInputListener != null)	{
        		byte[] deviceKeyBoard = respPacket.getData();
				MPosKeyBoardData data = new MPosKeyBoardData();
				if(deviceKeyBoard==null){
					processError(19);
					return ;
				}
				else{
					Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
					BERTLV tlv = hashtable.get("FF31");
					// The first byte of FF31 decides the outcome: 0x0D is ENTER (confirm), 0x1B is
					// cancel, and any other value is treated as a timeout.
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
        else if (mCommandId == 1095216988160L) {
        	if (setTraceNOListener!= null) setTraceNOListener.onSetUserDataSucc();
        	      	
         }
        else if (mCommandId == 1095216988416L) {
        	
			// User data tags are FF02 trace, FF2D batch, FF52 merchant name, FF51 merchant number,
			// FF53 terminal number, and DF01 taximeter. The merchant name is GB2312 and the other
			// text fields are US-ASCII.
			byte data[] = respPacket.getData();
			String result = "";
			String swf = "";
			String batchNo = "";
			String merchantName = "";
			String merchantNo = "";
			byte[] taximeterData = null;
			String terminalNo = "";
			// Any exception inside this block, including an unsupported charset, ends handling
			// silently with no callback.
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
					if (swftlv != null) {
					   swf = new String(swftlv.getValueBytes(),"US-ASCII");
					   // The result is the trace number alone, or the batch number followed by the
					   // trace number when FF2D is present. For example, batch "000001" and trace
					   // "000123" give "000001000123".
					   result = swf;
					}
					if (batchno != null) {
						batchNo = new String(batchno.getValueBytes(),"US-ASCII");
						result = batchNo + swf;
					}
					if (merChantName != null) {
						   merchantName = new String(merChantName.getValueBytes(),"GB2312");
					}
					if (merChantNo != null) {
						   merchantNo = new String(merChantNo.getValueBytes(),"US-ASCII");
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
					
					UserData userdata = new UserData();
					userdata.setBatchNo(batchNo);
					userdata.setTraceNo(swf);
					userdata.setMerchantNo(merchantNo);
					userdata.setMerchantName(merchantName);
					userdata.setTaximeterData(taximeterData);
					userdata.setTerminalNo(terminalNo);

					// Both listeners are fed from one parse. The taximeter listener is optional.
					if (null != getTaximeterDataListener) {
						getTaximeterDataListener.onGetTaximeterDataSucc(userdata);
					}

					getTraceNOListener.onGetUserDataSucc(result);
				} 
				else {
					processError(19);
					return;
				}
			} catch (Exception e) {
				
				
			}

		}
          else if (mCommandId == 1095384498176L) {
          	if (lightOnListener!= null) lightOnListener.onLightOnSucc();
      	
           }
        
        	else if (mCommandId == 1095384498177L) {
          	if (lightOffListener!= null) lightOffListener.onLightOffSucc();
      	
           }
        	else if (mCommandId == 1095384563712L) {
        		byte[] electricity = respPacket.getData();
				// BAD_BATTERY is the default, and it is kept for a byte outside 0x00..0x05. The
				// listener is called after both paths, so a reply with bad TLV gives
				// processError(19) and then BAD_BATTERY.
				BasicReaderListeners.DeviceElectricity devicesActive = BasicReaderListeners.DeviceElectricity.BAD_BATTERY;
				if (electricity != null) {
					Hashtable<String, BERTLV> hashtable = TlvUtils
							.parseTLV(respPacket.getData());
					BERTLV tlv = hashtable
							.get("FF54");
					if (tlv == null
							|| tlv.getValueBytes() == null
							|| tlv.getValueBytes().length != 1) {
						processError(19);
					} else {
						byte electricitys = tlv.getValueBytes()[0];
						if (electricitys == (byte) 0x00) {
							devicesActive = BasicReaderListeners.DeviceElectricity.BAD_BATTERY;
						} else if (electricitys == (byte) 0x01) {
							devicesActive = BasicReaderListeners.DeviceElectricity.NEED_CHARGE;
						} else if (electricitys == (byte) 0x02) {
							devicesActive = BasicReaderListeners.DeviceElectricity.LOW_BATTERY;
						} else if (electricitys == (byte) 0x03) {
							devicesActive = BasicReaderListeners.DeviceElectricity.NORMAL_BATTERY;
						} else if (electricitys == (byte) 0x04) {
							devicesActive = BasicReaderListeners.DeviceElectricity.HIGH_BATTERY;
						} else if (electricitys == (byte) 0x05) {
							devicesActive = BasicReaderListeners.DeviceElectricity.FULL_BATTERY;
						}
					}
				} else {
					processError(19);
				}
				if (getDeviceElectricityListener != null)
					getDeviceElectricityListener.onGetDeviceElectricitySucc(devicesActive);

			}
        	else if (mCommandId == 1097565470720L) {
            	if (loadX509CrtListener!= null) loadX509CrtListener.onLoadX509CrtSucc();
            	}
        	else if (mCommandId == 1097565470976L) {
        		
        		Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
        		BERTLV tlvRead = hashtable.get("FF47");
        		if (readX509CrtListener!= null) readX509CrtListener.onReadX509CrtSucc(tlvRead.getValueBytes());
        	}
        	else if (mCommandId == 1097565536256L) {
        		Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
        		
        		BERTLV tlvPin = hashtable.get("FF48");
        		BERTLV tlvPinPwdLen = hashtable.get("FF78"); 
        		
        		
        		// The FF78 first byte is an ASCII digit, and subtracting 0x30 gives its value. For
        		// example, '6' (0x36) gives 6.
        		if (requestRSAPinListener!= null) {requestRSAPinListener.onRequestRSAPinSucc(tlvPin.getValueBytes(),tlvPinPwdLen.getValueBytes()[0]-0x30);
        		}
        	}
        	else if (mCommandId == 1095401275392L) {
				byte[] stateData = respPacket.getData();
				// PRINT_NORMAL is the default, and it is kept for a byte outside 0x00..0x06. As
				// with the battery reply, the listener still receives the default after
				// processError(19).
				BasicReaderListeners.PrintState state = BasicReaderListeners.PrintState.PRINT_NORMAL;
				if (stateData != null) {
					Hashtable<String, BERTLV> hashtable = TlvUtils
							.parseTLV(respPacket.getData());
					BERTLV tlv = hashtable.get("FF37");
					if (tlv == null
							|| tlv.getValueBytes() == null
							|| tlv.getValueBytes().length != 1) {
						processError(19);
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
					processError(19);
				}
				if(getPrintStateListener != null)
					getPrintStateListener.onGetPrintStateSucc(state);

			}
        	else if (mCommandId == 1095401406464L) {
        		if (printListener!= null) {printListener.onPrintSucc();
        		}
        		}
        	else if (mCommandId == 1095468384256L) {
        		if (writeReversalListener!= null) writeReversalListener.onWriteReversalSucc();
        		}
        	else if (mCommandId == 1095468318720L) {
        		// This branch does its own listener check inside the result handler.
        		processResult_onReadReversal(respPacket.getData());
        		}
        	else if (mCommandId == 1095468449792L) {
        		if (clearReversalListener!= null) clearReversalListener.onClearReversalSucc();
        		}
        	else if (mCommandId == 1097380921344L) {
        		if (addAidListener!= null) addAidListener.onAddAidSucc();
        		}
        	else if (mCommandId == 1097381576704L) {
        		if (setAidVersionListener!= null) setAidVersionListener.onSetAidVersionSucc();
        		}
        	else if (mCommandId == 1097381642240L) {
        		if (setPubKeyVersionListener!= null) setPubKeyVersionListener.onSetPubKeyVersionSucc();
        		}
        	else if (mCommandId == 1097380986880L) {
        		if (clearAidsListener!= null) clearAidsListener.onClearAidsSucc();
        		}
        	else if (mCommandId == 1097381511168L) {
        		if (deleteAidListener!= null) deleteAidListener.onDeleteAidSucc();
        	}
        	else if (mCommandId == 1097381052416L) {
        		// If addPubKeyListener is set, it wins. The cipher listener is used only when it
        		// is null, and it receives the FF36 value, or null when FF36 is absent.
        		if (addPubKeyListener!= null)
        		{addPubKeyListener.onAddPubKeySucc();
        		}
        		else if(addPubKeyCipherListener!=null){
						Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
        				BERTLV tlvRand = hashtable.get("FF36");
        				addPubKeyCipherListener.onAddPubKeyCipherSucc(tlvRand!=null?tlvRand.getValueBytes():null);
        		}
        	}
        	else if (mCommandId == 1097381117952L) {
        		if (deletePubKeyListener!= null) deletePubKeyListener.onDeletePubKeySucc();
        		}
        	else if (mCommandId == 1097381183488L) {
        		if (clearPubKeysListener!= null) clearPubKeysListener.onClearPubKeysSucc();
        		}
        	else if (mCommandId == 1097381249024L) {
        		if (setTLVListener!= null) setTLVListener.onSetTLVSucc();
        		}
        	else if (mCommandId == 1097381380096L) {
        		if (configDolListener!= null) configDolListener.onConfigDolSucc();
        		}
        	else if (mCommandId == 1097381445632L) {
        		// The DOL data is passed on unparsed.
        		if (getDolDataListener!= null) getDolDataListener.onGetDolDataSucc(respPacket.getData());
        		}
        	else if (mCommandId == 1097383149568L) {
        		deleteOfflineFlowListener.onDeleteOfflineFlow();
        		}
        	else if (mCommandId == 1097383280640L) {
        		deleteAllOfflineFlow.onDeleteAllOfflineFlow();
        		}
        	else if (mCommandId == 1097383215104L) {
        		
        		if(respPacket.getData()==null)
				{
					processError(19);
					}
				else{
						
							Hashtable<String, BERTLV> hashtable = TlvUtils
									.parseTLV(respPacket.getData());
							if (hashtable != null
									&& hashtable.get("FF77") != null) {
								byte[] num = hashtable.get("FF77").getValueBytes();
								String strNum = ByteUtils.byte2hex(num);
								// The FF77 count is turned into hex digits and read as a decimal
								// number, so the bytes act as BCD: 0x01,0x23 gives "0123" and then
								// 123. A hex digit above 9 would make parseInt throw.
								getOfflineFlowNum.onGetOfflineFlowNum(Integer.parseInt(strNum));
							}
							else {
								processError(19);
							}
						
						
							
						}
					
        		}
        	else if (mCommandId == 1097383018496L) {
        		if (qpbocStartListener == null)
				{
					return;
				}
				else{
					if(respPacket.getData() == null)
					{ 
						processError(19);
					}else {
						
						String dol = "";
						String pan = "";
						String track2 = "";
						// Defaults are kept when a tag is absent: "000" for the PAN serial and an
						// empty string for the other fields.
						String postSerial = "000";
						String deadLine ="" ;
						String strPlainTrack2="";
					
						Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
						BERTLV tlv = null;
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
							// processError(19) runs, and the listener is still called below with
							// FAILURE.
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
					    			processError(21);
					    		}
								else
								{
									processError(19);
								}
								
							if (dolTlv != null && dolTlv.getValueBytes() != null) {
								dol = ByteUtils.byte2hex(dolTlv.getValueBytes());
							}
							if (panTlv != null && panTlv.getValueBytes() != null) {
								// These strings use the platform default charset, unlike the GBK
								// and US-ASCII decoding in the other branches.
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
							qpbocStartListener.onQpbocStartSucc(result,dol, pan, track2, postSerial, deadLine, strPlainTrack2);
						} else {
							processError(19);
						}
					}
				}
     	}
        	else if (mCommandId == 1097383084032L) {
            	if (respPacket.getData()==null)
    			{
    				processError(19);
    				}
    			else{
    					String postDate = "";
    					String postTime = "";
    					String moneyCode = "";
    					String pan = "";
    					String amount = "";
    					String canDeadLine = "";
    					// The PAN serial defaults to "000" when 5F34 is absent. The other fields
    					// stay empty or null, and their setters are only called when their tag is
    					// present.
    					String panSerial = "000";
    					byte []userdata = null;
    						Hashtable<String, BERTLV> hashtable = TlvUtils
									.parseTLV(respPacket.getData());
							if (hashtable != null)
							{
								BERTLV offlineFlow = hashtable.get("FF74");
								BERTLV tmppan = hashtable.get("FF03");
								BERTLV moneyTlv = hashtable.get("5F24");
								BERTLV amountTlv = hashtable.get("9F02");
								BERTLV panSerialTlv = hashtable.get("5F34");
								BERTLV userdataTlv = hashtable.get("DF03");
								MPosQpbocReadFlowResult readFlow = new MPosQpbocReadFlowResult();
								if (offlineFlow.getValueBytes() != null)
								{
									// The FF74 value is itself TLV. From here on, hashtable holds
									// the inner tags (9A, 9F21, 5F24, 5F2A), so all outer tags
									// must be fetched before this point.
									hashtable = TlvUtils.parseTLV(respPacket.getData());
									readFlow.setFlowData(offlineFlow.getValueBytes());
									hashtable = TlvUtils.parseTLV(hashtable.get("FF74").getValueBytes());
									if (hashtable.containsKey("9A") && hashtable.get("9A") != null &&
											hashtable.get("9A").getValueBytes() != null)
									{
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
										canDeadLine = ByteUtils.byte2hex(hashtable.get("5F24").getValueBytes());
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
								if (tmppan != null && tmppan.getValueBytes() != null) {
									pan = new String(tmppan.getValueBytes());
									readFlow.setPan(pan);
								}
								if (amountTlv != null && amountTlv.getValueBytes() != null)
								{
									amount = ByteUtils.byte2hex(amountTlv.getValueBytes());
									readFlow.setAmount(amount);
								}
								// Only the outer 5F24 reaches setCardExpireDate. The inner 5F24
								// read above fills only the local canDeadLine, and this line
								// overwrites it.
								if (moneyTlv != null && moneyTlv.getValueBytes() != null)
								{
									 canDeadLine = ByteUtils.byte2hex(moneyTlv.getValueBytes());
									 readFlow.setCardExpireDate(canDeadLine);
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
								
								readOfflineFlowListener.onReadOfflineFlowSucc(readFlow);
    					}
							else {
								processError(19);
							}
    				}
        	}
        	else if (mCommandId == 1097381969920L) {
        		if (startEmvTradeListener == null)
				{
					return ;
				}
				
				MPosSelectApplicationResult mposApplicationResult = new MPosSelectApplicationResult();

				
				if (respPacket.getData() == null) { // 数据错误
					processError(19);
				} else {
					Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
					BERTLV tlv = null;
					tlv = hashtable.get("FF71");
					if (tlv != null && tlv.getValueBytes() != null
							&& tlv.getValueBytes().length == 1) {

						if ((byte)0xA0 == tlv.getValueBytes()[0]) {
							// Unlike the final-select branch, both outcomes here are
							// SELECT_COMPLETE, whatever the number of tags.
							if (hashtable.keySet().size() == 1) {
								mposApplicationResult
										.setResult(MPosSelectApplicationResult.SelectApplication.SELECT_COMPLETE);
								mposApplicationResult.setAids(null);
							} else {
								mposApplicationResult
										.setResult(MPosSelectApplicationResult.SelectApplication.SELECT_COMPLETE);
								mposApplicationResult.setAids(null);
							}
							
							
							BERTLV pan = hashtable.get("FF03");
							if(pan!=null && pan.getValueBytes()!=null)
							{		
								try {
									// Each field is decoded as GBK. An exception only leaves that
									// field unset, and the other fields are still filled.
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
									// The random code is passed on as a hex string of the whole
									// FF40 value.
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
							processError(21);
						} else {
							processError(19);
						}

					} else {
						processError(19);
					}

				}
        	}
        	else if (mCommandId == 1097382035456L) {
        		if (finalSelectListener == null)
				{
					return;
				}
				MPosSelectApplicationResult mposApplicationResult = new MPosSelectApplicationResult();
				
				if (respPacket.getData() == null) { 
					processError(19);
				} else {
					Hashtable<String, BERTLV> hashtable = TlvUtils
							.parseTLV(respPacket.getData());
					BERTLV tlv = null;
					tlv = hashtable.get("FF71");
					if (tlv != null && tlv.getValueBytes() != null
							&& tlv.getValueBytes().length == 1) {

						if ((byte)0xA0 == tlv.getValueBytes()[0]) {
							// FF71 = 0xA0 with no other tag in the reply means SELECT_COMPLETE.
							// Any extra tag means SELECT_MANUAL.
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
							processError(21);
						} else {
							processError(19);
						}

					} else {
						processError(19);
					}

				}
        	}
        	else if (mCommandId == 1097382100992L) {
        		if (eMVProcessListener == null)
				{
					return;
				}
				

				MPosEMVProcessResult emvProcessResult = new MPosEMVProcessResult();
				
				if (respPacket.getData() == null) { // 数据错误
					processError(19);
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
										// processError(19) and leaves authenticationResult null,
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
											processError(19);
										}
									}else {
										processError(19);
									}
									
									BERTLV panTlv = hashtable.get("FF03");
									//先获取密文
									BERTLV strTrack2Tlv = hashtable.get("57");
									if(strTrack2Tlv!= null && strTrack2Tlv.getValueBytes() != null)
									{
										try {
											// Tag 57 is stored twice: as hex digits in the cipher
											// field and as GBK text in the track2 field.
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
									
									if (panTlv == null) {
										processError(19);
									}
									try {
										pan = new String(panTlv.getValueBytes(),"US-ASCII");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
										processError(19);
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
									
									
									emvProcessResult.setAuthentication(authenticationResult);
									emvProcessResult.setPan(pan);
									eMVProcessListener.onEMVProcessSucc(emvProcessResult);
								} else {
									processError(19);
								}
						} else if ((byte)0xfe == tlv.getValueBytes()[0]) {
							// 0xFE (fallback) carries no card data, only the IC_FALL_BACK
							// authentication.
							emvProcessResult.setAuthentication(MPosEMVProcessResult.CardHolderAuthentication.IC_FALL_BACK);
							eMVProcessListener.onEMVProcessSucc(emvProcessResult);
						} else if ((byte)0xff == tlv.getValueBytes()[0]) {
							processError(21);
						} else {
							processError(19);
						}
					}else {
						processError(19);
					}

				}
        	}
        	else if (mCommandId == 1097382166528L) {
        		if (eMVContinueTradeListener == null)
				{
					return;
				}
				// FF71 must be exactly one byte, otherwise the reply is an error.
				MPosEMVContinueTradeResult continueTradeResult = new MPosEMVContinueTradeResult();
				
				if (respPacket.getData() == null) { // 数据错误
					processError(19);
				} else {
					Hashtable<String, BERTLV> hashtable = TlvUtils
							.parseTLV(respPacket.getData());
					BERTLV tlv = null;
					tlv = hashtable.get("FF71");
					if (tlv != null && tlv.getValueBytes() != null
							&& tlv.getValueBytes().length == 1) {

						if ((byte)0x00 == tlv.getValueBytes()[0]) {
							MPosEMVContinueTradeResult.EMVContinueTradeOption emvProcessOption = MPosEMVContinueTradeResult.EMVContinueTradeOption.APPROVE;

							BERTLV emvTlv = hashtable.get("FF56");
							if (emvTlv != null && emvTlv.getValueBytes() != null) {
								// The first byte of the FF56 value is dropped for the DOL, while
								// setDolWithTag keeps the whole value. For example, a 10-byte
								// value gives a 9-byte DOL.
								byte[] emv = new byte[emvTlv.getValueBytes().length-1];
								System.arraycopy(emvTlv.getValueBytes(), 1, emv, 0, emvTlv.getValueBytes().length-1);
								continueTradeResult.setOption(emvProcessOption);
								continueTradeResult.setDolWithTag(emvTlv.getValueBytes());
								continueTradeResult.setDol(emv);
								eMVContinueTradeListener.onEMVContinueTradeSucc(continueTradeResult);
							} else
								processError(19);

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
								processError(19);

						} else if ((byte)0xA0 == tlv.getValueBytes()[0]) {

							// 0xA0 is treated as an error in this command, although it means
							// success in the select and process commands.
							processError(19);

						} else if ((byte)0xff == tlv.getValueBytes()[0]) {
							processError(21);
						} else {
							processError(19);
						}

					} else {
						processError(19);
					}

				}
        	}
        	else if (mCommandId == 1097382232064L) {
        		if (eMVCompleteListener == null)
				{
					return;
				}
				

				// An empty reply or a bad FF71 goes to processError(19), and the listener is not
				// called.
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
							
							// Only 0x00 and 0x01 need FF56. Every other FF71 value is reported
							// through the success callback as IC_TRADE_FAILED, not through
							// processError.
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
									processError(19);
														
							}else if((byte)0x01 == tlv.getValueBytes()[0])
							{	//DENIAL
								// The denial path mirrors approval: FF56 is required, and its
								// first byte is dropped for the DOL.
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
									processError(19);
								
							}
							else
							{   //其他错误均认为IC交易失败
								emvCompleteResult.setAc(MPosEMVCompleteResult.AC.IC_TRADE_FAILED);
								eMVCompleteListener.onEMVCompleteSucc(emvCompleteResult);
							}
						}
						else
						{
							processError(19);
						}
					  
				   }else
					{
					   processError(19);
					}	       			
        		}
        	else if (mCommandId == 1097382297600L) {
        		if (eMVStopListener != null)
        		{
        			eMVStopListener.onEMVStopSucc();
        			}
        		
				}else if (mCommandId == 1097531982080L) {
					if (loadTrackKeyListener !=null)
					{ loadTrackKeyListener.onLoadTrackKeySucc();}
					}else if (mCommandId == 1097531982336L) {
						if (loadPinKeyListener != null)
						{
							loadPinKeyListener.onLoadPinKeySucc();
							}
						}
						else if (mCommandId == 1097531982592L) {
							if (loadMacKeyListener !=null)
							{loadMacKeyListener.onLoadMacKeySucc();}
							}
							else if (mCommandId == 1097531982593L) {
								if (loadSessionKeyListener !=null)
								{loadSessionKeyListener.onLoadSessionKeySucc();}
								}
								else if (mCommandId == 1097532047360L) {
									if (calcMacListener == null) return;
									byte[] mac = respPacket.getData();
									if (mac != null) {
										// The MAC is the FF0E value. A missing tag or empty reply
										// gives processError(19).
										Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
										BERTLV tlv = hashtable.get("FF0E");
										if (tlv != null)
											calcMacListener.onCalcMacSucc(tlv.getValueBytes());
										else {
											processError(19);
										}
									}
									else {
										processError(19);
									}

								}
								else if (mCommandId == 1097532112896L) {
									// At most one PIN listener is called, in this order:
									// inputPinListener first, then yjInputPinListener only if FF40
									// is present, then inputPinLengthListener only if FF78 is
									// present. FF78 is read as decimal text.
									if (inputPinListener == null && yjInputPinListener == null && inputPinLengthListener == null) return;
									byte[] encryptPin = respPacket.getData();
									if (encryptPin != null) {
										Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
										BERTLV tlv = hashtable.get("FF07");
										BERTLV pinRandomTlv = hashtable.get("FF40");
										BERTLV pinLengTlv = hashtable.get("FF78");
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
											inputPinLengthListener.onInputPinSucc(tlv.getValueBytes(),Integer.parseInt(pinLen));
										}
										}
										else {
											processError(19);
										}
									}
									else {
										processError(19);
									}
								}else if (mCommandId == 1097532178688L) {
									// Both track cipher commands use the same result handler.
									processResult_onGetTrackCipher(respPacket.getData());
								}else if (mCommandId == 1097532375040L) { //加密磁道2信息
									processResult_onGetTrackCipher(respPacket.getData());
								}
								else if (mCommandId == 1097532178432L) {
									processResult_onGetTrackPlain(respPacket.getData());
								}
								
								else if (mCommandId == 1097532244224L) {
									processResult_onGetPANCipher(respPacket.getData());
								}
								else if (mCommandId == 1097532243968L) {
									processResult_onGetPanPlain(respPacket.getData());
								}
								else if (mCommandId == 1097532178432L) {
									
									processResult_onGetTrackPlain(respPacket.getData());
								}
									else if(mCommandId == 1097548693504L)
									{
										if(querryKeyInfoListener == null)
											return;
										
										byte[] data = respPacket.getData();
										if(data != null && data.length > 0)
										{
											// A first data byte of 0xFF means no master key. Any
											// other first byte is passed on as the key info.
											if( (byte)0xff !=  ((respPacket.getData()[0]))){
												querryKeyInfoListener.onQuerryKeyInfoSucc(
														BasicReaderListeners.QuerryMasterKeyResult.HAS_MATERKEY, respPacket.getData()[0]);
											}else{
												querryKeyInfoListener.onQuerryKeyInfoSucc(
														BasicReaderListeners.QuerryMasterKeyResult.NO_MASTERKEY,null);
											}
									    }else
									    	{
									    	processError(19);
									    	}
										
				        	}
								else if(mCommandId == 1097548759040L)
				        	{
									if(acquireTerminalAuthenDataListener != null)
									{
										acquireTerminalAuthenDataListener.onAcquireTerminalAuthenDataSucc(respPacket.getData());
								   }
							}
								else if(mCommandId == 1097548824576L)
								{
										if(dispatchServerAuthenDataListener != null)
										{
											dispatchServerAuthenDataListener.onDispatchServerAuthenDataSucc();
										}
								}
								else if(mCommandId == 1097548890112L)
								{
										if(acquireKeyLoadRequestDataListener != null)
										{
											acquireKeyLoadRequestDataListener.onAcquireKeyLoadRequestDataSucc(respPacket.getData());
										}
								}
								
								else if(mCommandId == 1097548955648L 
										)
								{
									if(updateMasterKeyListener != null)
									{
										updateMasterKeyListener.onUpdateMasterKeySucc();
									}
								}
								else if (mCommandId == 280976794124288L) {
									// This ID and the one above both complete a master key update.
									if (updateMasterKeyListener != null) {
										updateMasterKeyListener.onUpdateMasterKeySucc();
									}
								}
								else if(mCommandId == 1097532043008L) {
									if (null != loadMasterKeyListener && null != respPacket.getData()) {
										TlvUtils.parseTLV(respPacket.getData());
										loadMasterKeyListener.onLoadMasterKeySucc();
									}
								}
								else if(mCommandId == -255L)
								{
									if(enterFirmwareUpdateModeListener != null)
									{
										enterFirmwareUpdateModeListener.onEnterFirmwareUpdateModeSucc();
									}
								}
								else if(mCommandId == 280976794058752L)
								{	
									if(respPacket.getData() != null)
									{
										Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
										// The key pair result is passed on as hex of the FF78
										// value.
										BERTLV tlv = hashtable.get("FF78");
										createKeyPairListtener.onCreateKeyPairListtener(ByteUtils.byte2hex(tlv.getValueBytes()));
									}
								}
								else if(mCommandId == 280968271233024L)
								{
									if(respPacket.getData() != null)
									{
										Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
										// The cipher data is delivered only when FF73 is present.
										// Otherwise no callback is made.
										BERTLV tlv = hashtable.get("FF73");
										if(tlv!=null)
											getCipherDataListener.onGetCipherData(tlv.getValueBytes());
									}
								}
								else if(mCommandId == 1097532964864L)
								{
									if(respPacket.getData()!= null)
									{
										Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
										// As above, nothing is delivered when FF73 is missing.
										BERTLV encryData = hashtable.get("FF73");
										if(encryData!=null)
											packAndEncDataListener.onPackAndEncData(encryData.getValueBytes());
									}
								}
								else if(mCommandId == 280414153342976L)
								{
								
									if(respPacket.getData()!= null)
									{
										Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
										BERTLV encryData = hashtable.get("FF31");
										 // FF31 is decoded as US-ASCII. The listener receives an
										 // empty string when the tag is missing.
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
								else if(mCommandId == 4287430656L)
								{
									if(loadQrCodePublicKeyListener != null)
									{
										loadQrCodePublicKeyListener.onLoadQrCodePublicKeySucc();
									}
									
								}
								else if (mCommandId == 4287430912L) {
									if (createQrCodeImageListener != null) {
										createQrCodeImageListener.onCreateQrCodeImageSucc();
									}
								} else if (mCommandId == 4279304192L) {
									if (respPacket.getData() != null) {
										Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
										BERTLV tlv = hashtable.get("FF35");
										getSignImageListener.onGetSignImageSucc(tlv.getValueBytes());
									}
								}
								else if (mCommandId == -0x01) {
									if (respPacket.getData() != null) {
										sendCommandListnener.onSendCommandSucc(ByteUtils.byte2hex(respPacket.getData()));
									}
								}else if (mCommandId == 1095501873152L) {
									processResult_onGetSignatureData(respPacket.getData());
								}else if (mCommandId == 1097532440576L) {
									if (getRandomCodeListener != null)
									{
										
										if (respPacket.getData() != null) {
											Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
											String str= "";
											// The random code is an empty string when FF40 is
											// absent. A reply with no data goes to the listener's
											// onError with code 19, not to processError.
											if(hashtable!=null && hashtable.containsKey("FF40"))
											{
												BERTLV tlv = hashtable.get("FF40");
												str = ByteUtils.byte2hex(tlv.getValueBytes());
											}
												
											getRandomCodeListener.onGetRandomCodeSucc(str);
										}
										else {
											getRandomCodeListener.onError(19,"tlv解析错误");
										}
									}
							}
								else if (mCommandId == 1097532506112L) {
									if (encryptPinDataListener != null)
									{
										
										if (respPacket.getData() != null) {
											
											String pinData="";
											Hashtable<String, BERTLV> hashtable = TlvUtils.parseTLV(respPacket.getData());
											// The PIN data is an empty string when FF07 is absent.
											// As with the random code, a reply with no data goes
											// straight to the listener's onError.
											if(hashtable!=null && hashtable.containsKey("FF07"))
											{
												BERTLV tlv = hashtable.get("FF07");
												pinData = ByteUtils.byte2hex(tlv.getValueBytes());
											}
												
											encryptPinDataListener.onEncryptPinSucc(pinData);
										}
										else {
											encryptPinDataListener.onError(19,"tlv解析错误");
										}
									}
							}
								else if (mCommandId == 1095485095936L) {
									if (activeM1CardListener != null)
									{
										// Each M1 field is the hex of its tag (DF30, DF31, DF32),
										// or an empty string when that tag or the whole reply is
										// absent. The listener is called in every case.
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
								else if (mCommandId == 1095485161472L) {
									if (authM1CardListener != null)
									{
										authM1CardListener.onAuthM1CardSucc();
									}
								}
								else if (mCommandId == 1095485227008L) {
									if (readM1CardDataListener != null)
									{
										// The block data is the hex of DF38, or an empty string
										// when it is absent.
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
								else if (mCommandId == 1095485292544L) {
									if (writeM1CardDataListener != null)
									{
										writeM1CardDataListener.onWriteM1CardDataSucc();
									}
								}
								else if (mCommandId == 1095485358080L) {
									if (addDataToM1CardListener != null)
									{
										addDataToM1CardListener.onAddDataToM1CardSucc();
									}
								}
								else if (mCommandId == 1095485423616L) {
									if (subDataFromM1CardListener != null)
									{
										subDataFromM1CardListener.onSubDataFromM1CardSucc();
									}
								}
								else if (mCommandId == 1095485489152L) {
									if (copyDataFromM1CardListener != null)
									{
										copyDataFromM1CardListener.onCopyDataFromM1CardSucc();
									}
								}
								else if (mCommandId == 1095485554688L) {
									if (powerOffW1CardListener != null)
									{
										powerOffW1CardListener.onPowerOffW1CardSucc();
									}
								}
								else if (mCommandId == 1095486144512L) {
									if (secureReadM1CardDataListener != null)
									{
										// Unlike the plain M1 read, the raw bytes are returned,
										// and the value is null rather than an empty string when
										// DF38 is absent.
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
								else if (mCommandId == 1095486210048L) {
									secureWriteM1CardDataListener.onSecureWriteM1CardDataSucc();
								}
								else if (mCommandId == -7731712L) {
									if (enctyprDataByMposListener != null)
									{
										// The value is the FF10 content, or null when the tag or
										// the reply data is absent.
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
								else if (mCommandId == -7731711L) {
									// Decryption follows the same rule as encryption: the FF10
									// content, or null.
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
}
