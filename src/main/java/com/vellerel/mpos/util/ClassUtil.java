package com.vellerel.mpos.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClassUtil {

	/**
	 * 执行指定类的 set 方法
	 * @param object
	 * @param att
	 * @param value
	 * @param type
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static void setValue(Object object, String att, Object value,
			Class<?> type) throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		// Only the first character is upper-cased, e.g. "amount" becomes setAmount. An empty name
		// throws StringIndexOutOfBoundsException.
		String attr = Character.toUpperCase(att.charAt(0)) + att.substring(1);
		// getMethod finds only public methods whose parameter type matches type exactly, so a
		// setter taking a primitive needs e.g. int.class.
		Method method = object.getClass().getMethod("set" + attr, type);
		method.invoke(object, value);
	}
	
	/**
	 * 执行指定类的 get 方法
	 * @param object
	 * @param att
	 * @return the value returned by the getter
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static Object getValue(Object object, String att
			) throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		// Same naming rule as setValue, so a boolean getter named isX is not found.
		String attr = "get"+Character.toUpperCase(att.charAt(0)) + att.substring(1);
		Method method = object.getClass().getMethod(attr);
		Object value = method.invoke(object);
		return value;
	}
}
