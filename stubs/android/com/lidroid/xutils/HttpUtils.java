/*
 * Stands in for xUtils 2 (com.lidroid.xutils), the HTTP library the app was built with; not served
 * by any package registry, so only the members WaitingProgress uses are written here.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map.Entry;

/**
 * Sends each request over HttpURLConnection on a background thread and delivers the callback on
 * the main thread. Text parameters go as a form-urlencoded POST body, or as multipart/form-data
 * when a File parameter is present. A non-2xx status or an IOException ends in onFailure.
 */
public class HttpUtils {

	private static final String BOUNDARY_PREFIX = "----xUtilsFormBoundary";

	private int connTimeout;
	private int soTimeout;
	private String responseTextCharset = "UTF-8";

	public HttpUtils(int connTimeout) {
		this.connTimeout = connTimeout;
		this.soTimeout = connTimeout;
	}

	public HttpUtils configSoTimeout(int timeout) {
		this.soTimeout = timeout;
		return this;
	}

	public HttpUtils configResponseTextCharset(String charSet) {
		this.responseTextCharset = charSet;
		return this;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		// Each request runs on a new thread of its own, and send returns nothing. xUtils 2 instead
		// queues requests on a shared pool of a few threads, and its send returns a handler
		// through which the request can be cancelled.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					@SuppressWarnings("unchecked")
					final T result = (T) execute(method, url, params);
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							// Only onSuccess or onFailure reaches the callback here, and the
							// response holds just the body text. xUtils 2 also calls onStart and
							// onLoading on the callback, and gives the status code and headers
							// along with the result.
							callBack.onSuccess(new ResponseInfo<T>(result));
						}
					});
				} catch (final HttpException e) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private String execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(soTimeout);
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST && params != null) {
				conn.setDoOutput(true);
				if (params.getFileParams().isEmpty()) {
					writeForm(conn, params);
				} else {
					writeMultipart(conn, params);
				}
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			return readText(conn.getInputStream());
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void writeForm(HttpURLConnection conn, RequestParams params) throws IOException {
		String charset = params.getCharset();
		StringBuilder body = new StringBuilder();
		for (String[] pair : params.getBodyParams()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair[0], charset));
			if (pair[1] != null) {
				body.append('=').append(URLEncoder.encode(pair[1], charset));
			}
		}
		byte[] bytes = body.toString().getBytes(charset);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
		conn.setFixedLengthStreamingMode(bytes.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	private void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
		String charset = params.getCharset();
		String boundary = BOUNDARY_PREFIX + Long.toHexString(System.nanoTime());
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(0);
		OutputStream out = conn.getOutputStream();
		try {
			for (String[] pair : params.getBodyParams()) {
				String head = "--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + pair[0] + "\"\r\n"
						+ "Content-Type: text/plain; charset=" + charset + "\r\n\r\n";
				out.write(head.getBytes(charset));
				if (pair[1] != null) {
					out.write(pair[1].getBytes(charset));
				}
				out.write("\r\n".getBytes(charset));
			}
			for (Entry<String, File> entry : params.getFileParams().entrySet()) {
				File file = entry.getValue();
				String head = "--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ file.getName() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n";
				out.write(head.getBytes(charset));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes(charset));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(charset));
		} finally {
			out.close();
		}
	}

	private String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), responseTextCharset);
		} finally {
			in.close();
		}
	}
}
