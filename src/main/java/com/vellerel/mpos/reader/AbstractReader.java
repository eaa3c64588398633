/*
 * Drives a card reader by funnelling every device request through one worker thread and delivering
 * every result back on the main thread. Public calls such as openDevice, send, closeDevice and the
 * protected request/exchangeData build a Message and queue it on mCommunicationHandler.
 * CommunicationWithDeviceHandler then calls the shared CommunicationManagerBase. Immediate
 * outcomes go to the stored listener fields, and asynchronous replies arrive through
 * CommunicationCallBackImp, which re-posts them to the processResultOn* hooks. init must run
 * before any open, send or exchange, because it creates the handlers those calls use without a
 * null check, and an open must select mCommunicationManager before exchanges can succeed.
 */
package com.vellerel.mpos.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.vellerel.mpos.reader.BasicReaderListeners.*;
import com.vellerel.mpos.reader.model.MPosContext;
import com.vellerel.mpos.reader.model.MPosResultCode;
import com.vellerel.mpos.util.StringUtil;
import com.landicorp.landiMposAduioCheck.GetConfigAdapter;
import com.landicorp.liu.comm.api.BluetoothLog;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.setting.AudioCommParam;
import com.landicorp.robert.comm.setting.CommParamLoader;
import com.landicorp.sdcard.SDCard;
import com.landicorp.system.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the packer and the five processResultOn* hooks, turn commands into packets,
 * and pass them to request, which sends them with the 20 second default timeout.
 */
abstract class AbstractReader {

	private static final String DEBUG_TAG = "AbstractReader";

	/**
	 * Classpath resource holding the audio-jack parameters used whenever the model-specific XML on
	 * external storage cannot be loaded.
	 */
	private static final String M15_PATH_RESOURCE_STRING = "com/landicorp/robert/comm/setting/M15CommParams.xml";

	/**
	 * Same value that init assigns to mCommandId.
	 */
	protected static final long COMMAND_NONE = 0;

	/**
	 * Milliseconds, sent as arg1 of every exchange queued by request(AbstractPacket): 20 * 1000 =
	 * 20000 ms, so the manager waits 20 seconds for a reply.
	 */
	private static int DEFAULT_TIMEOUT = 20*1000; // 20000

	/**
	 * Chosen by each open call from the device's channel and kept after close and uninit; every
	 * handler branch treats null as "no device" and reports failure instead of calling it.
	 */
	private CommunicationManagerBase mCommunicationManager;

	/**
	 * One instance is handed to every exchange, duplex open and audio open, so all asynchronous
	 * results from the manager arrive through it.
	 */
	private CommunicationCallBackImp mCommunicationCallback;

	private Context mContext;

	private HandlerThread mCommunicationHandlerThread = null;

	/**
	 * openDevice, closeDevice, send and exchangeData dereference it without a check, so calling
	 * them before init throws a NullPointerException on the caller's thread.
	 */
	private Handler mCommunicationHandler = null;// 与设备通讯的消息处理handler

	private Handler mMainHandler = null;// 将通讯的回传结果在主线程中处理handler

	protected long mCommandId = 0;

	/**
	 * Gates the hex dumps of sent and received packets and the error-code log; setShowLog also
	 * switches the library's Bluetooth logging.
	 */
	protected boolean isShowLog = true;

	public AbstractReader() {
	}

	/**
	 * Each call starts a new worker thread and replaces both handlers; the previous worker quits
	 * once its queued work is done. The audio config loader is also created here, so the audio
	 * open path depends on init having run first.
	 */
	public  synchronized void init(Context ctx) {
		// The quit is posted rather than called directly, so messages already queued on the old
		// worker still run before its looper stops.
		if (mCommunicationHandler != null)
			mCommunicationHandler.post(new Runnable() {
				@Override
				public void run() {
					Looper.myLooper().quit();
				}
			});
		mContext = ctx;
		mCommunicationHandlerThread = new HandlerThread("CommunicationWithDeviceThread");
		mCommunicationHandlerThread.start();
		mCommunicationCallback = new CommunicationCallBackImp();
		// The new handler is bound to the new thread's looper, so from here on every queued device
		// command runs on this thread in the order it was sent.
		mCommunicationHandler = new CommunicationWithDeviceHandler(mCommunicationHandlerThread.getLooper());
		mMainHandler = new Handler(Looper.getMainLooper());
		mCommandId = 0;
		Log.e(DEBUG_TAG, CommunicationManagerBase.getLibVersion());
		// Level 0 is passed to the library log control on every init, which resets any level set
		// in between.
		CommunicationManagerBase.getLogCtrl().setDebugLevel(0);
		MPosContext.setContext(ctx);


		// Created only here, so openAudioDevice needs init to have run or the loader is null.
		audioParamLoader = new CommParamLoader<AudioCommParam>("audio");
	}

	public synchronized void uninit() {
		// Looper.quit discards messages still waiting in the queue, so commands queued before
		// uninit but not yet handled never reach the device.
		if (mCommunicationHandlerThread != null && mCommunicationHandlerThread.getLooper() != null)
			mCommunicationHandlerThread.getLooper().quit();
		mCommunicationHandler = null;
		// Once this is null, CommunicationCallBackImp drops incoming results instead of posting
		// them.
		mMainHandler = null;
		mContext = null;
	}

	public void setShowLog(boolean b){
		isShowLog = b;
		BluetoothLog.setBluetoothLog(b);
	}

	/**
	 * Uses the context stored by init; before init the search receives a null context.
	 */
	public synchronized void startSearchDev(DeviceSearchListener dsl, boolean detectAudioDevice, boolean detectBluetoothDevice, long time) {
		CommunicationManagerBase.searchDevices(dsl,detectAudioDevice,detectBluetoothDevice,time,mContext);
	}

	public ArrayList<DeviceInfo> getBondedDevices(){
		// Always asks the Bluetooth channel's instance, whatever channel mCommunicationManager
		// currently uses, and leaves that field unchanged.
		CommunicationManagerBase instance = CommunicationManagerBase.getInstance(DeviceCommunicationChannel.BLUETOOTH, mContext);
		return instance.getBondedDevices();
	}

	public synchronized void stopSearchDev() {
		CommunicationManagerBase.stopSearchDevices();
	}

	/**
	 * Runs on the caller's thread instead of through the queue, so it reaches the manager even
	 * while the worker is still inside openDevice.
	 */
	public void breakOpenProcess() {
		if (mCommunicationManager != null)
			mCommunicationManager.breakOpenProcess();
	}

	/**
	 * Queues a master-slave open without a callback. With a null devInfo the previous manager is
	 * kept and the identifier is null; if no manager was ever chosen, the worker reports openFail.
	 */
	public synchronized void openDevice(DeviceInfo devInfo, OpenDeviceListener listener) {
		openDeviceListener = listener;
		Message openMessage = Message.obtain();
		openMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_OPEN;
		if (devInfo != null) {
			mCommunicationManager = CommunicationManagerBase.getInstance(devInfo.getDevChannel(), mContext);
			openMessage.obj = devInfo.getIdentifier();
		}
		mCommunicationHandler.sendMessage(openMessage);
	}

	/**
	 * devInfo is read at once, so it must be non-null here. A mode other than the two checked
	 * leaves what at 0 from Message.obtain, which equals MESSAGE_TYPE_OPEN, so it falls back to a
	 * master-slave open.
	 */
	public synchronized void openDevice(CommunicationMode mode, DeviceInfo devInfo,
                                        OpenDeviceListener listener) {
		openDeviceListener = listener;
		mCommunicationManager = CommunicationManagerBase.getInstance(devInfo.getDevChannel(), mContext);
		Log.e(DEBUG_TAG,"openDevice channel = "+devInfo.getDevChannel());
		// Audio-jack devices take a separate path that loads communication parameters before
		// opening; the mode argument is ignored there because the audio open always uses duplex.
		if(devInfo.getDevChannel() == DeviceCommunicationChannel.AUDIOJACK) {
			openAudioDevice(devInfo,listener);
			return;
		}
		Message openMessage = Message.obtain();
		if (CommunicationMode.MODE_MASTERSLAVE == mode) {
			openMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_OPEN;
		} else if (CommunicationMode.MODE_DUPLEX == mode) {
			openMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_OPEN_DUPLEX;
		}
		if (devInfo != null)
			openMessage.obj = devInfo.getIdentifier();
		mCommunicationHandler.sendMessage(openMessage);
	}

	/**
	 * Built in init and reused on every audio open.
	 */
	private CommParamLoader<AudioCommParam> audioParamLoader;
	private AudioCommParam audioCommParam;
	/**
	 * Wraps the last loaded audio parameters and is read by the worker when it handles
	 * MESSAGE_TYPE_OPEN_AUDIO.
	 */
	private CommParameter commParameter;
	private synchronized void openAudioDevice(DeviceInfo devInfo, OpenDeviceListener listener){
		openDeviceListener = listener;
		// For a model string M, the path is the SD card path followed by TestApp/M/M.xml.
		String configXmlPath = new SDCard().getSDCardPath() + "TestApp/" + ProductInfo.getModel() + "/" + ProductInfo.getModel() + ".xml";
		// The model-specific XML on external storage wins when it loads. Otherwise the bundled M15
		// parameters are used. If both loads return null, commParameter keeps whatever value an
		// earlier audio open left.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			audioCommParam = audioParamLoader.LoadFromFileSystem(configXmlPath);
			if (audioCommParam == null)
				audioCommParam = audioParamLoader.LoadFromResource(M15_PATH_RESOURCE_STRING);
		} else {
			Log.e(DEBUG_TAG,"no sdcard");
			audioCommParam = audioParamLoader.LoadFromResource(M15_PATH_RESOURCE_STRING);
		}
		if(audioCommParam != null) {
			Log.e(DEBUG_TAG,"openAudioDevice audioCommParam != null");
			commParameter = new CommParameter(audioCommParam, CommParameter.CommParamType.TYPE_AUDIOJACK);
		}
		Message openMessage = Message.obtain();
		// No identifier is attached, so the audio open is called with a null identifier and relies
		// on commParameter for its settings.
		openMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_OPEN_AUDIO;
		mCommunicationHandler.sendMessage(openMessage);
	}

	/**
	 * Holds the most recent adapter so that stopAudioAdapter can reach it.
	 */
	private GetConfigAdapter audioAdapter;
	/**
	 * Each call builds a new adapter and overwrites the stored reference without stopping the
	 * previous one. All three callbacks are posted through mMainHandler, so init must have run,
	 * and the listener runs on the main thread.
	 */
	public synchronized void audioAdapter(Context context, boolean upload, final AudioAdapterListener listener){
		audioAdapter = new GetConfigAdapter(context){
			public void showMessage(final String string) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onAudioAdapterProgress(string);
					}
				});
			}
			public void onError(final int errorCode, final String errorMsg) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onError(errorCode,errorMsg);
					}
				});
			}

			// The success message text is not passed on; the listener only learns that adaptation
			// finished.
			public void onSuccess(final String msg) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onAduioAdapterSucc();
					}
				});
			}

		};
		audioAdapter.startAdapter(upload);
	}

	/**
	 * Stops only the adapter from the latest audioAdapter call; with none started, nothing
	 * happens.
	 */
	public synchronized void stopAudioAdapter(){
		if(audioAdapter != null)
			audioAdapter.stopAdapter();
	}

	/**
	 * 初始化后打开设备
	 *
	 * @param context
	 * @param devInfo
	 * @param listener
	 */
	public  synchronized void openDevice(Context context, DeviceInfo devInfo, OpenDeviceListener listener) {
		// init runs again on every call, so each call starts another worker thread and lets the
		// previous one quit.
		init(context);
		openDevice(devInfo, listener);
	}

	/**
	 * 是否已连接
	 *
	 * @return boolean
	 */
	public boolean isConnected() {
		// False until some open call has chosen a manager; after that it asks the manager, even
		// after close or uninit.
		if (mCommunicationManager == null)
			return false;
		return mCommunicationManager.isConnected();
	}

	/**
	 * The close is queued behind any pending exchanges, so they run first. The worker reports
	 * closeSucc after calling closeDevice, without checking the close result, and also when no
	 * manager exists.
	 */
	public synchronized void closeDevice(CloseDeviceListener listener) {
		closeDeviceListener = listener;
		Message closeDeviceMessage = Message.obtain();
		closeDeviceMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_CLOSE;
		mCommunicationHandler.sendMessage(closeDeviceMessage);
	}

	/**
	 * uninit runs inside closeSucc, after the queued close has been handled, so the close is not
	 * discarded by the looper quit. It replaces any listener set by an earlier closeDevice.
	 */
	public synchronized void destroyDevice(final DestroyDeviceListener listener) {
		closeDevice(new CloseDeviceListener() {
			@Override
			public void closeSucc() {
				if (listener != null)
					listener.destroySucc();
				// Runs on the main thread after the destroy listener, so that listener still sees
				// the handlers and context in place.
				uninit();
			}
		});
	}

	/**
	 * Queued behind messages the worker has not yet handled. After uninit the handler is null and
	 * the cancel is silently skipped.
	 */
	public synchronized void cancelExchange() {
		Message cancelMessage = Message.obtain();
		cancelMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_CANCELTRADE;
		if (mCommunicationHandler != null)
			mCommunicationHandler.sendMessage(cancelMessage);
	}

	public synchronized void cancelTrade(CancelTradeListener listener) {
		cancelListener = listener;
		cancelExchange();
	}

	/**
	 * A null array throws before anything is queued. The bytes are boxed because the worker passes
	 * a List<Byte> to the manager. The outcome goes to sendListener rather than the
	 * processResultOn* hooks.
	 */
	public void send(byte[] data, SendListener listener) {
		List<Byte> d = new ArrayList<Byte>();
		for (int i = 0; i < data.length; i++) {
			d.add(data[i]);
		}
		sendListener = listener;
		Message exchangeDataMessage = Message.obtain();
		exchangeDataMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_EXCHANGE_DUPLEX;
		exchangeDataMessage.obj = d;
		// arg1 here is the constant 1, passed as the second argument of the two-argument
		// exchangeData, not the 20 second timeout that request uses.
		exchangeDataMessage.arg1 = 1;
		mCommunicationHandler.sendMessage(exchangeDataMessage);
	}

	/**
	 * 升级
	 *
	 * @param filePath 升级文件路径
	 * @param cb       升级回调接口
	 */

	public void updateFirmware(String filePath, DownloadCallback cb) {
		// The callback travels in obj and the path in a Bundle under "filepath", the key the
		// worker reads back. With no manager the worker drops the request and the callback is
		// never called.
		Message downloadMessage = Message.obtain();
		downloadMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_DOWNLOAD;
		downloadMessage.obj = cb;
		Bundle bundle = new Bundle();
		bundle.putString("filepath", filePath);
		downloadMessage.setData(bundle);
		if (mCommunicationHandler != null)
			mCommunicationHandler.sendMessage(downloadMessage);
	}

	protected abstract BasicPacker createInstructionPacker();

	/**
	 * Any exception from packing or queuing, such as the NullPointerException before init, is
	 * reported as REQUEST_EXCEPTION. That error is delivered on the caller's thread, not posted to
	 * the main thread like the other results.
	 */
	protected void request(AbstractPacket rqPacket) {
		try {
			request(rqPacket, DEFAULT_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
			processResultOnError(MPosResultCode.REQUEST_EXCEPTION, MPosResultCode.getDescription(MPosResultCode.REQUEST_EXCEPTION));
		}
	}

	protected void request(AbstractPacket rqPacket, int timeout) throws Exception {
		// toBytes runs on the caller's thread; only the finished byte array is handed to the
		// worker.
		byte[] command = rqPacket.toBytes();
		exchangeData(command, timeout);
	}

	/**
	 * 数据交互，传输过程中显示数据传输进度，单位为毫秒
	 *
	 * @param data
	 *            待发送的字节数据
	 * @param timeOut
	 *            交互过程的超时时间
	 */
	protected void exchangeData(byte[] data, int timeOut) {
		// The manager's exchangeData takes a List<Byte>, so every byte is boxed one by one.
		List<Byte> d = new ArrayList<Byte>();
		for (int i = 0; i < data.length; i++) {
			d.add(data[i]);
		}
		exchangeData(d, timeOut);
	}

	/**
	 * Called on the main thread from the Runnables that CommunicationCallBackImp and the worker
	 * post, in the order those posts were made.
	 */
	protected abstract void processResultOnTimeout();

	protected abstract void processResultOnProgress(byte[] data);

	protected abstract void processResultOnSendOK();

	protected abstract void processResultOnReceive(byte[] data);

	protected abstract void processResultOnError(int errorCode, String result);

	protected CommunicationManagerBase getmCommunicationManager() {
		return mCommunicationManager;
	}

	protected void setmCommunicationManager(CommunicationManagerBase mCommunicationManager) {
		this.mCommunicationManager = mCommunicationManager;
	}

	protected CommunicationCallBackImp getmCommunicationCallback() {
		return mCommunicationCallback;
	}

	protected void setmCommunicationCallback(CommunicationCallBackImp mCommunicationCallback) {
		this.mCommunicationCallback = mCommunicationCallback;
	}

	public Context getmContext() {
		return mContext;
	}

	protected void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	protected HandlerThread getmCommunicationHandlerThread() {
		return mCommunicationHandlerThread;
	}

	protected void setmCommunicationHandlerThread(HandlerThread mCommunicationHandlerThread) {
		this.mCommunicationHandlerThread = mCommunicationHandlerThread;
	}

	protected Handler getmCommunicationHandler() {
		return mCommunicationHandler;
	}

	protected void setmCommunicationHandler(Handler mCommunicationHandler) {
		this.mCommunicationHandler = mCommunicationHandler;
	}

	protected Handler getmMainHandler() {
		return mMainHandler;
	}

	protected void setmMainHandler(Handler mMainHandler) {
		this.mMainHandler = mMainHandler;
	}

	protected long getmCommandId() {
		return mCommandId;
	}

	protected void setmCommandId(long mCommandId) {
		this.mCommandId = mCommandId;
	}

	/**
	 * One slot shared by every open path. The posted Runnables read the field when they run, so a
	 * second open before the first result makes both results reach the newer listener.
	 */
	protected OpenDeviceListener openDeviceListener;

	/**
	 * Also set by destroyDevice, which wraps the caller's listener.
	 */
	protected CloseDeviceListener closeDeviceListener;

	/**
	 * Read by the worker only for duplex sends queued by send.
	 */
	protected SendListener sendListener;

	protected ResetDeviceListener resetDeviceListener;

	/**
	 * Unlike send, this passes the caller's timeout in arg1 and makes the worker use the shared
	 * callback, so the reply comes back through processResultOnReceive or processResultOnTimeout.
	 */
	private void exchangeData(List<Byte> data, int timeOut) {
		Message exchangeDataMessage = Message.obtain();
		exchangeDataMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_EXCHANGE;
		exchangeDataMessage.obj = data;
		exchangeDataMessage.arg1 = timeOut;
		mCommunicationHandler.sendMessage(exchangeDataMessage);
	}

	/**
	 * Each of these fields holds one listener at a time, so a newer request of the same kind
	 * replaces the listener of an older one still waiting.
	 */
	protected GetDeviceCapabilityListener getDeviceCapabilityListener;

	protected GetDateTimeListener getDateTimeListener;

	protected SetDateTimeListener setDateTimeListener;

	protected GetDeviceInfoListener getDeviceInfoListener;

	protected SetTerminalInfoListener setTerminalInfoListener;

	protected TestCommunicationLinkListener testCommunicationLinkListener;

	protected CheckICCardOnListener checkICCardOnListener;

	protected WaitingCardListener waitingCardListener;

	protected WaitingCardUnplugListener waitingCardUnplugListener;

	protected PowerUpICCardListener powerUpICCardListener;

	protected PowerDownICCardListener powerDownICCardListener;

	protected SendAPDUListener sendAPDUListener;

	protected ClearScreenAndBackLightOffListener clearScreenAndBackLightOffListener;

	protected SetBackLightLevelListener setBackLightLevelListener;

	protected BackLightOffListener backLightOffListener;

	protected BackLightOnListener backLightOnListener;

	protected ClearScreenListener clearScreenListener;

	protected DisplayLinesListener displayLinesListener;

	protected BeepListener beepListener;

	protected LightOnListener lightOnListener;

	protected LightOffListener lightOffListener;

	protected GetDeviceElectricityListener getDeviceElectricityListener;

	protected GetPrintStateListener getPrintStateListener;

	protected PrintListener printListener;

	protected WriteReversalListener writeReversalListener;

	protected ReadReversalListener readReversalListener;

	protected ClearReversalListener clearReversalListener;

	protected AddAidListener addAidListener;

	protected SetPubKeyVersionListener setPubKeyVersionListener;

	protected SetAidVersionListener setAidVersionListener;

	protected ClearAidsListener clearAidsListener;

	protected DeleteAidListener deleteAidListener;

	protected RequestRSAPinListener requestRSAPinListener;

	protected LoadX509CrtListener loadX509CrtListener;

	protected ReadX509CrtListener readX509CrtListener;

	protected AddPubKeyListener addPubKeyListener;

	protected AddPubKeyCipherListener addPubKeyCipherListener;

	protected ClearPubKeysListener clearPubKeysListener;

	protected DeletePubKeyListener deletePubKeyListener;

	protected SetTLVListener setTLVListener;

	protected ConfigDolListener configDolListener;

	protected GetDolDataListener  getDolDataListener;

	protected StartEmvTradeListener startEmvTradeListener;

	protected FinalSelectListener finalSelectListener;

	protected EMVProcessListener eMVProcessListener;

	protected EMVContinueTradeListener eMVContinueTradeListener;

	protected EMVCompleteListener eMVCompleteListener;

	protected EMVStopListener eMVStopListener;

	protected LoadPinKeyListener loadPinKeyListener;

	protected LoadMacKeyListener loadMacKeyListener;

	protected LoadTrackKeyListener loadTrackKeyListener;

	protected LoadSessionKeyListener loadSessionKeyListener;

	protected CalcMacListener calcMacListener;

	protected InputPinListener inputPinListener;

	protected InputPinLengthListener inputPinLengthListener;

	protected YJ_InputPinListener yjInputPinListener;

	protected GetTrackDataCipherListener getTrackDataCipherListener;

	protected GetTrackDataListener getTrackDataListener;

	protected GetTrackDataPlainListener getTrackDataPlainListener;

	protected GetPANCipherListener getPANCipherListener;

	protected GetPANListener getPANListener;

	protected QuerryKeyInfoListener querryKeyInfoListener;

	protected AcquireTerminalAuthenDataListener acquireTerminalAuthenDataListener;

	protected DispatchServerAuthenDataListener dispatchServerAuthenDataListener;

	protected AcquireKeyLoadRequestDataListener acquireKeyLoadRequestDataListener;

	protected LoadMasterKeyListener loadMasterKeyListener;

	protected UpdateMasterKeyListener updateMasterKeyListener;

	protected EnterFirmwareUpdateModeListener enterFirmwareUpdateModeListener;

	protected GetDeviceKeyBoardListener keyBoardInputListener;

	protected SetUserDataListener setTraceNOListener;
	protected GetUserDataListener getTraceNOListener;

	protected GetTaximeterDataListener getTaximeterDataListener;

	protected QpbocStartListener qpbocStartListener;

	protected ReadOfflineFlowListener readOfflineFlowListener;

	protected GetOfflineFlowNumListener getOfflineFlowNumListener;

	protected DeleteOfflineFlowListener deleteOfflineFlowListener;

	protected DeleteAllOfflineFlowListener deleteAllOfflineFlowListener;

	protected CancelTradeListener cancelListener;

	protected CreateKeyPairListtener createKeyPairListtener;

	protected GetCipherDataListener getCipherDataListener;

	protected PackAndEncDataListener packAndEncDataListener;

	protected WaitForInputDataListener waitForInputDataListener;
	protected SendCommandListnener sendCommandListnener;

	protected LoadQrCodePublicKeyListener loadQrCodePublicKeyListener;
	protected CreateQrCodeImageListener createQrCodeImageListener;
	protected GetSignImageListener getSignImageListener;
	protected GetSignatureDataListener getSignatureDataListener;

	protected GetRandomCodeListener getRandomCodeListener;
	protected EncryptPinDataListener encryptPinDataListener;

	protected ActiveM1CardListener activeM1CardListener;
	protected AuthM1CardListener authM1CardListener;
	protected ReadM1CardDataListener readM1CardDataListener;
	protected WriteM1CardDataListener writeM1CardDataListener;
	protected AddDataToM1CardListener addDataToM1CardListener;
	protected SubDataFromM1CardListener subDataFromM1CardListener;
	protected CopyDataFromM1CardListener copyDataFromM1CardListener;
	protected PowerOffW1CardListener powerOffW1CardListener;

	protected SecureReadM1CardDataListener secureReadM1CardDataListener;
	protected SecureWriteM1CardDataListener secureWriteM1CardDataListener;

	protected EnctyprDataByMposListener enctyprDataByMposListener;
	protected DecryptDataByMposListener decryptDataByMposListener;

	/**
	 * Runs on the manager's threads. Every result is re-posted so the subclass handles it on the
	 * main thread in arrival order. A result that arrives after uninit has nowhere to go and is
	 * dropped.
	 */
	private class CommunicationCallBackImp implements
			CommunicationCallBack {
		// this function called when communication error occurs
		@Override
		public void onError(final int errCode, final String errDesc) {
			// Logging happens before the null check, so errors that arrive after uninit are still
			// logged.
			if (isShowLog) Log.e("errCode==",errCode+"");
			if (mMainHandler == null) return;
			// 20、21 时广播设备已关闭
			if (errCode == 20 || errCode == 21) {
				// The broadcast goes out before the check for codes 12 and 13, and it uses
				// mContext, which uninit also clears.
				Intent intent = new Intent();
				intent.setAction("com.landicorp.bleBroadcast");
				intent.putExtra("deviceState", "close");
				mContext.sendBroadcast(intent);
			}
			// Codes 12 and 13 stop here and never reach processResultOnError.
			if(errCode == 12 || errCode == 13){
				return;
			}
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					processResultOnError(errCode, errDesc);
				}
			});
		}

		// this function called when communication reports progress
		@Override
		public void onProgress(final byte[] data) {
			if (mMainHandler == null) return;
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					processResultOnProgress(data);
				}
			});
		}

		// this function called when communication receive a whole packet of data
		// "data" is the content of received packet
		@Override
		public void onReceive(final byte[] data) {
			// The dump runs before the null check, so packets arriving after uninit are still
			// logged, then dropped.
			if (isShowLog) Log.d(DEBUG_TAG, "Recv Data from M35:" + com.vellerel.mpos.util.StringUtil.bytesToHexString(data,data.length));
			if (mMainHandler == null) return;
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					processResultOnReceive(data);
				}
			});
		}

		// this function called when data sent OK
		@Override
		public void onSendOK() {
			if (mMainHandler == null) return;
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					processResultOnSendOK();
				}
			});
		}

		// this function called when communication timeout
		@Override
		public void onTimeout() {
			if (mMainHandler == null) return;
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					processResultOnTimeout();
				}
			});
		}
	}

	/**
	 * Runs on the worker thread. Every manager call is made here one message at a time, so a long
	 * openDevice holds back later closes, sends and cancels.
	 */
	private class CommunicationWithDeviceHandler extends Handler {

		public static final int MESSAGE_TYPE_OPEN = 0;

		public static final int MESSAGE_TYPE_CLOSE = 1;

		public static final int MESSAGE_TYPE_EXCHANGE = 2;

		public static final int MESSAGE_TYPE_DOWNLOAD = 3;

		public static final int MESSAGE_TYPE_CANCELTRADE = 4;

		public static final int MESSAGE_TYPE_OPEN_DUPLEX = 5;

		public static final int MESSAGE_TYPE_EXCHANGE_DUPLEX = 6;

		public static final int MESSAGE_TYPE_OPEN_AUDIO = 7;

		public CommunicationWithDeviceHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.e(DEBUG_TAG,"msg.what = "+msg.what);
			switch (msg.what) {
				case MESSAGE_TYPE_OPEN:
					// With no manager chosen, the listener is told to fail and the open is
					// skipped.
					if (mCommunicationManager == null) {
						if (openDeviceListener != null) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									openDeviceListener.openFail();
								}
							});
						}
						break;
					}
					// The master-slave open receives only the identifier, no callback; a return of
					// 0 means success and any other value means failure.
					if (mCommunicationManager.openDevice((String) msg.obj) == 0) {
						if (openDeviceListener != null) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									openDeviceListener.openSucc();
								}
							});
						}
					} else {
						if (openDeviceListener != null) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									openDeviceListener.openFail();
								}
							});
						}

					}
					break;
				case MESSAGE_TYPE_CLOSE:
					// closeSucc is posted whether or not a manager existed, and without looking at
					// the close result.
					if (mCommunicationManager != null)
						mCommunicationManager.closeDevice();
					if (closeDeviceListener != null) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								closeDeviceListener.closeSucc();
							}
						});
					}
					break;
				case MESSAGE_TYPE_EXCHANGE:
					// Converted to an array only for the log line; the manager receives the
					// original list. The conversion runs even when the device is closed.
					byte[] data = com.landicorp.robert.comm.util.StringUtil.ByteList2byteArray((List<Byte>) msg.obj);
					if (isShowLog) Log.d(DEBUG_TAG, "Send Data 2 M35:" + com.vellerel.mpos.util.StringUtil.bytesToHexString(data, data.length));
					if (mCommunicationManager == null) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								processResultOnError(MPosResultCode.DEVICE_CLOSED, MPosResultCode.getDescription(MPosResultCode.DEVICE_CLOSED));
							}
						});
						break;
					}
					// arg1 carries the timeout from exchangeData, 20000 ms by default. A non-zero
					// return is reported as SEND_DATA_FAIL; a zero return means the reply will
					// come later through mCommunicationCallback.
					int exchangeResult = mCommunicationManager.exchangeData(
								(List<Byte>) msg.obj, msg.arg1,
								mCommunicationCallback);
					if (exchangeResult != 0) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								processResultOnError(MPosResultCode.SEND_DATA_FAIL, MPosResultCode.getDescription(MPosResultCode.SEND_DATA_FAIL));
							}
						});
					}
					break;
				case MESSAGE_TYPE_DOWNLOAD:
					// Same key that updateFirmware stored the path under.
					String filePath = (String) msg.getData().get("filepath");
					if (mCommunicationManager != null)
						mCommunicationManager.downLoad(filePath,
								(DownloadCallback) msg.obj);
					break;
				case MESSAGE_TYPE_CANCELTRADE:
					// Without a manager the cancel is ignored and cancelListener is not called.
					if (mCommunicationManager != null)
						mCommunicationManager.cancelExchange();
					break;
				case MESSAGE_TYPE_OPEN_DUPLEX:
					if (mCommunicationManager == null) {
						if (openDeviceListener != null) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									openDeviceListener.openFail();
								}
							});
						}
						break;
					}
					// The duplex open registers the shared callback on the connection, so its
					// results reach CommunicationCallBackImp rather than a per-exchange callback.
					if (mCommunicationManager.openDevice(
							(String) msg.obj, mCommunicationCallback,
							CommunicationMode.MODE_DUPLEX) == 0) {
						if (openDeviceListener != null) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									openDeviceListener.openSucc();
								}
							});
						}
					} else {
						if (openDeviceListener != null) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									openDeviceListener.openFail();
								}
							});
						}

					}
					break;
				case MESSAGE_TYPE_EXCHANGE_DUPLEX:
					byte []dataSend = com.landicorp.robert.comm.util.StringUtil.ByteList2byteArray((List<Byte>) msg.obj);
					if (isShowLog) Log.d(DEBUG_TAG, "Send Data 2 M35:" + com.vellerel.mpos.util.StringUtil.bytesToHexString(dataSend, dataSend.length));
					if (mCommunicationManager == null) {
						if (sendListener != null) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									sendListener.sendFail(MPosResultCode.DEVICE_CLOSED);
								}
							});
						}
						break;
					}
					// The two-argument form passes no callback, so sendListener learns only
					// whether the return value was 0, not what the device answered.
					int sendResult = mCommunicationManager.exchangeData(
							(List<Byte>) msg.obj, msg.arg1);
					if (sendResult == 0) {
						if (sendListener != null) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									sendListener.sendSucc();
								}
							});
						}
					} else {
						if (sendListener != null) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									sendListener.sendFail(MPosResultCode.SEND_DATA_FAIL);
								}
							});
						}
					}
					break;

				// obj is never set for this message, so the identifier passed to the manager is
				// null.
				case MESSAGE_TYPE_OPEN_AUDIO:
					if (mCommunicationManager == null) {
						if (openDeviceListener != null) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									openDeviceListener.openFail();
								}
							});
						}
						break;
					}
					// commParameter may be null if no audio config ever loaded.
					int ret = mCommunicationManager.openDevice((String) msg.obj, commParameter, mCommunicationCallback, CommunicationMode.MODE_DUPLEX);
					if (ret == 0) {
						if (openDeviceListener != null) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									openDeviceListener.openSucc();
								}
							});
						}
					} else {
						if (openDeviceListener != null) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									openDeviceListener.openFail();
								}
							});
						}

					}
					break;
			}
		}
	}
}
