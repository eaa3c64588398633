/*
 * Callback for stopping a PBOC flow; success carries no data, and failure arrives through onError.
 */
package com.vellerel.android.mpos.reader;

import com.vellerel.mpos.reader.OnErrorListener;

public interface PBOCStopListener  extends OnErrorListener{
	public void onPBOCStopSuccess();
}
