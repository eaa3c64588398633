/*
 * Callback for continuing a PBOC flow: success delivers a ContinuePBOCResult, and failure arrives
 * through the inherited onError.
 */
package com.vellerel.android.mpos.reader;

import com.vellerel.android.mpos.reader.model.ContinuePBOCResult;
import com.vellerel.mpos.reader.OnErrorListener;

public interface PBOCContinueListener extends OnErrorListener{
	public void onPBOCContinueSucc(ContinuePBOCResult continuePBOCResult);
}
