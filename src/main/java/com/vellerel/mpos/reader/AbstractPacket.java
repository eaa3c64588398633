package com.vellerel.mpos.reader;

/**
 * toBytes may throw any checked Exception; fromBytes declares none and returns the base type.
 */
public abstract class AbstractPacket {
	/**
	 *对象转化成二进制
	 * @return
	 */
	public abstract byte[] toBytes() throws Exception ;
	/**
	 *  二进制转化成对象
	 * @param inputData
	 * @return
	 */
	public abstract AbstractPacket fromBytes(byte[] inputData);

}
