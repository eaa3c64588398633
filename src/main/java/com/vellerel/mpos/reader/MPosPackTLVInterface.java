/*
 * Implementers turn themselves into a List of BERTLV items; toTLVs may throw any Exception.
 */
package com.vellerel.mpos.reader;

import com.vellerel.mpos.util.BERTLV;

import java.util.List;

public interface MPosPackTLVInterface {
	/**
	 * 将类转换成一个TLV对象集合
	 * @return
	 * @throws Exception
	 */
	public List<BERTLV> toTLVs() throws Exception;

}
