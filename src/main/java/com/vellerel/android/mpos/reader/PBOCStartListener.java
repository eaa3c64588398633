/*
 * Callback for starting a PBOC flow: success delivers a StartPBOCResult, and failure arrives
 * through the inherited onError.
 */
package com.vellerel.android.mpos.reader;

import com.vellerel.android.mpos.reader.model.StartPBOCResult;
import com.vellerel.mpos.reader.OnErrorListener;

public interface PBOCStartListener  extends OnErrorListener{
	public void onPBOCStartSuccess(StartPBOCResult startPBOCResult);
}
