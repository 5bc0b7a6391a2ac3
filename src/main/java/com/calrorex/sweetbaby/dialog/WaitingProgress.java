/*
 * Wraps the xUtils HttpUtils client so screens can send POST or GET requests, with or without a
 * shared waiting dialog, and get the result through the requestCallback interface. Callers take
 * the single instance from getWaitProgree, which also sets the static Context used for dialogs and
 * toasts, then call one of the request methods. Each method builds RequestParams from a string map
 * (plus files for the upload variants) and sends it through one lazily created HttpUtils client.
 * Its response handler dismisses the dialog, parses the body with PraseUtils.parseJson into the
 * given class, and calls onSuccess or onFailure. The variants differ in whether a dialog is shown,
 * whether the body is parsed, whether a cached copy is delivered first, and whether success is
 * delayed through the handler.
 */
package com.calrorex.sweetbaby.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calrorex.sweetbaby.R;
import com.calrorex.sweetbaby.praseJson.PraseUtils;
import com.calrorex.sweetbaby.util.SharedPreferencesUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map.Entry;

public class WaitingProgress {
	/**
	 * Static and overwritten on every getWaitProgree call, so the toasts of a request still in
	 * flight use whichever Context was passed last.
	 */
	private static Context context;
	private static WaitingProgress waitProgress;
	/**
	 * One dialog is shared by every request, and getProgsDialog cancels it before each reuse, so
	 * starting a request hides the dialog of any earlier one.
	 */
	private ProgressDialog progsDialog;
	private HttpUtils client;
	/**
	 * Holds only the callback of the most recent call; the response handlers use their own final
	 * parameter, so overlapping requests still report to their own callbacks.
	 */
	private requestCallback rqtCallback;

	/**
	 * onSuccess receives the parsed object, or the raw body string in the variants that skip
	 * parsing; onFailure carries no error detail.
	 */
	public interface requestCallback {
		public void onSuccess(Object result);

		public void onFailure();
	}

	/**
	 * Built without a Looper, so it posts to the looper of the thread that created this instance
	 * in getWaitProgree. Each message carries its request's callback and result, so a later
	 * request does not take the result of an earlier one.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Element 0 is the callback and element 1 the parsed object, in the order packed by
			// waitDialogWithHandler.
			Object[] callbackAndResult = (Object[]) msg.obj;
			((requestCallback) callbackAndResult[0]).onSuccess(callbackAndResult[1]);
		}

	};
 
	//Json等待弹出框
	public <T> void waitDialog(String url, HashMap<String, String> parameter, final Class<T> classOfT,
			final requestCallback rqtCallback) {
		this.rqtCallback = rqtCallback;
		RequestParams params = new RequestParams("UTF-8");
		// A null map sends a POST with no body fields.
		if (null != parameter) {
			for (Entry<String, String> entry : parameter.entrySet()) {
				params.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}
		HttpUtils http = getInstence();
		final ProgressDialog pdialog = getProgsDialog();
		// Shown before sending; both response paths below cancel it before notifying the caller.
		pdialog.ShowWaitingDialog(context);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				pdialog.WaitingDialogCancle();
				rqtCallback.onFailure();
				Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				pdialog.WaitingDialogCancle();
				Log.d("ssss", String.valueOf(response.result));
				if (response.result != null) {
					// The body is trimmed before parsing, and a null from parseJson is reported as
					// onFailure rather than passed on.
					Object obj = PraseUtils.parseJson(response.result.trim(), classOfT);

					if (obj != null) {
						rqtCallback.onSuccess(obj);

					} else {
						rqtCallback.onFailure();
					}
				} else {
					// On a null body the dialog is dismissed and a toast shown, but neither
					// callback runs, so the caller gets no notification.
					Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();
				}

			}

		});
	}

	//Json等待无弹窗
	public <T> void waitDialog2(String url, HashMap<String, String> parameter, final Class<T> classOfT,
			final requestCallback rqtCallback) {
		// Same flow as waitDialog, except that no dialog is shown or cancelled.
		this.rqtCallback = rqtCallback;
		RequestParams params = new RequestParams("UTF-8");
		if (null != parameter) {
			for (Entry<String, String> entry : parameter.entrySet()) {
				params.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}
		HttpUtils http = getInstence();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				rqtCallback.onFailure();
				Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.d("ssss", String.valueOf(response.result));
				if (response.result != null) {
					Object obj = PraseUtils.parseJson(response.result.trim(), classOfT);

					if (obj != null) {
						rqtCallback.onSuccess(obj);

					} else {
						rqtCallback.onFailure();
					}
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();
				}

			}

		});
	}
	
	// Json等待无参数
		public <T> void waitDialogNotParams(String url, final Class<T> classOfT,
				final requestCallback rqtCallback) {
			this.rqtCallback = rqtCallback;
			HttpUtils http = getInstence();
			final ProgressDialog pdialog = getProgsDialog();
			pdialog.ShowWaitingDialog(context);
			// GET without RequestParams; classOfT is not used, and the raw body string goes to
			// onSuccess untrimmed.
			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					pdialog.WaitingDialogCancle();
					rqtCallback.onFailure();
					Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();

				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					pdialog.WaitingDialogCancle();
					Log.d("ssss", String.valueOf(response.result));
					if (response.result != null) {
						Object obj = response.result;

						if (obj != null) {
							rqtCallback.onSuccess(obj);

						} else {
							rqtCallback.onFailure();
						}
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();
					}

				}

			});
		}

	//Json等待 消除Loading 显示提示信息
	public <T> void waitDialogWithHandler(String url, HashMap<String, String> parameter, final Class<T> classOfT,
			final requestCallback rqtCallback) {
		this.rqtCallback = rqtCallback;
		RequestParams params = new RequestParams("UTF-8");
		// parameter is iterated without a null check, so callers must pass a map here, empty if
		// there are no fields.
		for (Entry<String, String> entry : parameter.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		HttpUtils http = getInstence();
		final ProgressDialog pdialog = getProgsDialog();
		pdialog.ShowWaitingDialog(context);

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				pdialog.WaitingDialogCancle();
				rqtCallback.onFailure();
				Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {

				// On this path the dialog is left showing; the worker thread below cancels it.
				Log.d("ssss", String.valueOf(response.result));
				if (response.result != null) {
					final Object obj = PraseUtils.parseJson(response.result.trim(), classOfT);
					if (obj != null) {
						// The worker keeps the dialog up for 3000 ms, then cancels it and posts to
						// handler, so onSuccess runs on the thread that owns handler's looper,
						// about three seconds after the response arrived.
						new Thread(new Runnable() {

							@Override
							public void run() {

								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								pdialog.WaitingDialogCancle();
								Message msg = new Message();
								// Callback and result travel inside the message instead of through
								// fields, matching the unpacking in handleMessage.
								msg.obj = new Object[] { rqtCallback, obj };
								handler.sendMessage(msg);
							}
						}).start();

					} else {
						// A body that does not parse closes the dialog at once, with no delay.
						pdialog.WaitingDialogCancle();
						rqtCallback.onFailure();
					}
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();
				}

			}

		});
	}

	/**
	 * Parameter map must be non-null, as it is iterated directly; the dialog is shown even when a
	 * cached body is found.
	 */
	public <T> void waitDialogCache(final String url, HashMap<String, String> parameter, final Class<T> classOfT,
			final requestCallback rqtCallback) {
		this.rqtCallback = rqtCallback;
		RequestParams params = new RequestParams("UTF-8");
		for (Entry<String, String> entry : parameter.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		HttpUtils http = getInstence();
		final ProgressDialog pdialog = getProgsDialog();
		pdialog.ShowWaitingDialog(context);
		String responseResult;
		// The cache is keyed by URL alone, so requests to one URL with different parameters read
		// and overwrite the same entry.
		responseResult = SharedPreferencesUtils.get(url, context);
		// A cached body is delivered synchronously before the network call; if the network also
		// succeeds, onSuccess runs a second time with fresh data, so callers must accept two
		// calls.
		if (responseResult != null) {
			Object obj = PraseUtils.parseJson(responseResult, classOfT);
			if (obj != null) {
				rqtCallback.onSuccess(obj);

			} else {
				rqtCallback.onFailure();
			}
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				pdialog.WaitingDialogCancle();
				rqtCallback.onFailure();
				Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				pdialog.WaitingDialogCancle();
				Log.d("ssss", String.valueOf(response.result));
				if (response.result != null) {
					Object obj = PraseUtils.parseJson(response.result.trim(), classOfT);

					if (obj != null) {
						// Only bodies that parse are cached, and the untrimmed body is stored; the
						// cache read above parses it without trimming.
						SharedPreferencesUtils.put(url, response.result, context);
						rqtCallback.onSuccess(obj);

					} else {
						rqtCallback.onFailure();
					}
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();
				}

			}

		});
	}


	/**
	 * Parameter map must be non-null; the file is sent as one multipart part alongside the string
	 * fields.
	 */
	public <T> void waitDialogUpFile(String url, HashMap<String, String> parameter, File file, final Class<T> classOfT,
			final requestCallback rqtCallback) {
		this.rqtCallback = rqtCallback;
		RequestParams params = new RequestParams("UTF-8");
		for (Entry<String, String> entry : parameter.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		// The file part is named target.
		params.addBodyParameter("target", file);
		HttpUtils http = getInstence();
		final ProgressDialog pdialog = getProgsDialog();
		pdialog.ShowWaitingDialog(context);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				pdialog.WaitingDialogCancle();
				rqtCallback.onFailure();
				Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				pdialog.WaitingDialogCancle();
				Log.d("ssss", String.valueOf(response.result));
				if (response.result != null) {
					Object obj = PraseUtils.parseJson(response.result.trim(), classOfT);
					if (obj != null) {
						rqtCallback.onSuccess(obj);

					} else {
						rqtCallback.onFailure();
					}
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();
				}

			}

		});
	}


	public <T> void waitDialogUpMutiFile(String url, HashMap<String, String> parameter, File[] files,
			final Class<T> classOfT, final requestCallback rqtCallback) {
		this.rqtCallback = rqtCallback;
		RequestParams params = new RequestParams("UTF-8");
		for (Entry<String, String> entry : parameter.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		// File parts are named by index: three files give parts 0, 1 and 2, and an empty array
		// adds no file part.
		for (int i = 0; i < files.length; i++) {
			params.addBodyParameter("" + i, files[i]);
		}
		HttpUtils http = getInstence();
		final ProgressDialog pdialog = getProgsDialog();
		pdialog.ShowWaitingDialog(context);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				pdialog.WaitingDialogCancle();
				rqtCallback.onFailure();
				Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				pdialog.WaitingDialogCancle();
				Log.d("ssss", String.valueOf(response.result));
				if (response.result != null) {
					Object obj = PraseUtils.parseJson(response.result.trim(), classOfT);
					if (obj != null) {

						rqtCallback.onSuccess(obj);

					} else {
						rqtCallback.onFailure();
					}
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();
				}

			}

		});
	}


	/**
	 * classOfT must be a Class, because it is cast to Class<?> before parsing. No dialog is shown.
	 */
	public <T> void nowaitDialog(String url, HashMap<String, String> map, final Object classOfT,
			final requestCallback rqtCallback) {
		// The map must be non-null, as it is iterated directly.
		this.rqtCallback = rqtCallback;
		RequestParams params = new RequestParams("UTF-8");
		String temp = "";
		for (Entry<String, String> entry : map.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
			temp += entry.getKey() + "==" + entry.getValue() + "\n";
		}
		HttpUtils http = getInstence();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				rqtCallback.onFailure();
				Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (response.result != null) {
					Log.d("ssss", response.result);

					Object obj = PraseUtils.parseJson(response.result.trim(),
							(Class<?>) classOfT);

					// onSuccess is called even when parseJson returns null, so callers of this
					// method must handle a null result.
					rqtCallback.onSuccess(obj);
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();
				}

			}

		});
	}
	
	//等待弹出框 返回原始字符串
		public <T> void waitDialogNotJson(String url, HashMap<String, String> parameter, final Class<T> classOfT,
				final requestCallback rqtCallback) {
			this.rqtCallback = rqtCallback;
			RequestParams params = new RequestParams("UTF-8");
			if (null != parameter) {
				for (Entry<String, String> entry : parameter.entrySet()) {
					params.addBodyParameter(entry.getKey(), entry.getValue());
				}
			}
			HttpUtils http = getInstence();
			final ProgressDialog pdialog = getProgsDialog();
			pdialog.ShowWaitingDialog(context);
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					pdialog.WaitingDialogCancle();
					rqtCallback.onFailure();
					Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();

				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					pdialog.WaitingDialogCancle();
					Log.d("ssss", String.valueOf(response.result));
					if (response.result != null) {
						// The body is passed on as the raw string; classOfT is not used.
						Object obj = response.result;

						if (obj != null) {
							rqtCallback.onSuccess(obj);

						} else {
							rqtCallback.onFailure();
						}
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.text_repeat), 3000).show();
					}

				}

			});
		}


	/**
	 * Sets the shared context on every call, even when the instance already exists, and creates
	 * the instance only on the first call.
	 */
	public static WaitingProgress getWaitProgree(Context c) {

		context = c;
		if (waitProgress == null) {

			waitProgress = new WaitingProgress();
		}

		return waitProgress;
	}
	

	private synchronized HttpUtils getInstence() {
		if (client == null) {
			// 10 * 1000 gives a 10000 ms connect timeout; the socket read timeout below uses the
			// same value. The client is built once and reused by every request.
			client = new HttpUtils(10 * 1000);// 设置请求超时时间
			client.configSoTimeout(10 * 1000);// 设置响应超时时间
			client.configResponseTextCharset("UTF-8"); // 设置字符编码
		}
		return client;
	}

	private synchronized ProgressDialog getProgsDialog() {
		if (progsDialog == null) {
			progsDialog = new ProgressDialog();
		}
		// Cancelling here dismisses a dialog left from an earlier request before the caller shows
		// it again.
		progsDialog.WaitingDialogCancle();
		return progsDialog;

	}

}
