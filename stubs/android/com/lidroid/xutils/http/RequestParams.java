/*
 * Stands in for xUtils 2 (com.lidroid.xutils), the HTTP library the app was built with; not served
 * by any package registry, so only the members WaitingProgress uses are written here.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Body parameters of a request, kept in the order they were added. Text parameters are encoded
 * with the charset given to the constructor.
 */
public class RequestParams {

	private String charset = "UTF-8";
	private List<String[]> bodyParams = new ArrayList<String[]>();
	private Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public RequestParams(String charset) {
		if (charset != null) {
			this.charset = charset;
		}
	}

	public String getCharset() {
		return charset;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String key, File file) {
		fileParams.put(key, file);
	}

	public List<String[]> getBodyParams() {
		return bodyParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
