/*
 * Callback for the online-data step of a PBOC flow: success delivers an OnlineDataProcessResult,
 * and failure arrives as the inherited onError code and message.
 */
package com.vellerel.android.mpos.reader;

import com.vellerel.android.mpos.reader.model.OnlineDataProcessResult;
import com.vellerel.mpos.reader.OnErrorListener;

public interface PBOCOnlineDataProcessListener extends OnErrorListener{
	public void onPBOCOnlineDataProcess(OnlineDataProcessResult onlineDataProcessResult);
}
