/*
 * Stand-in for the vendor's communication library (com.landicorp.*), which an app brings itself.
 * It is not part of the jar.
 */
package com.landicorp.robert.comm.setting;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a settings file, &lt;AudioCommParam&gt; holding &lt;param name="" value=""/&gt; elements,
 * into an AudioCommParam. Each load gives null when the file is missing or unreadable.
 */
public class CommParamLoader<T> {

	private final String kind;

	public CommParamLoader(String kind) {
		this.kind = kind;
	}

	public T LoadFromFileSystem(String path) {
		try (InputStream in = new FileInputStream(path)) {
			return load(in);
		} catch (Exception e) {
			return null;
		}
	}

	public T LoadFromResource(String name) {
		try (InputStream in = CommParamLoader.class.getClassLoader().getResourceAsStream(name)) {
			return in == null ? null : load(in);
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private T load(InputStream in) throws Exception {
		if (!"audio".equals(kind))
			return null;
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		AudioCommParam param = new AudioCommParam();
		NodeList items = root.getElementsByTagName("param");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			param.put(item.getAttribute("name"), item.getAttribute("value"));
		}
		return (T) param;
	}
}
