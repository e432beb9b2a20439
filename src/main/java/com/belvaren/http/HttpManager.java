/*
 * Runs form POSTs, GETs and resumable file downloads over HTTP, handing every result to the main
 * thread. The static post and get go through the shared instance, which builds a tagged Request
 * and enqueues it on one OkHttpClient. OkHttp's callback reads the body on a worker thread, and
 * notifySuccess or notifyFailure then posts the outcome through a Handler on the main looper. A
 * tag from newTag lets cancel abort every call made with that tag. download uses its own client,
 * writes the body to a file and reports progress through the same Handler.
 */
package com.belvaren.http;

import okio.BufferedSink;
import okio.Okio;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvabex.Analytics;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;

public class HttpManager {
	private static HttpManager instance;
	private OkHttpClient client;
	
	// posts callbacks to the main thread
	private Handler handler ;
	
	private HttpManager() {
		client = new OkHttpClient();
		// Cookies are kept only for the server that set them, and they are shared by every request
		// on this client.
		client.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
		handler = new Handler(Looper.getMainLooper());
	}
	public static HttpManager getInstance() {
		if (instance == null) {
			synchronized (HttpManager.class) {
				if (instance == null) {
					instance = new HttpManager();
				}
			}
		}
		return instance;
	}
	/**
	 * The news server's address, ending in "/", that every news URL starts with: the system property
	 * alvabex.news.url, else the manifest meta-data com.alvabex.newskit.NEWS_URL.
	 */
	public static String baseUrl() {
		// The system property, if set, overrides the manifest value.
		String url = System.getProperty("alvabex.news.url");
		if (url != null) {
			return url;
		}
		return Analytics.metaData.getString("com.alvabex.newskit.NEWS_URL");
	}

	public static Object newTag(){
		// Each new Object is unique by identity, so cancel(tag) reaches only the requests built
		// with this exact instance.
		return new Object();
	}
	
	public static void cancel(Object tag){
		getInstance().client.cancel(tag);
	}
	
	public static Call post(Object tag,String url, ResultCallback callback,Map<String, String> params)
	{return getInstance().postAsync(tag,url, callback,params);
	}
	
	public static Call get(Object tag,String url, ResultCallback callback)
	{return getInstance().getAsync(tag,url,callback);
	}

	
	
	private Call postAsync(Object tag,String url, ResultCallback callback,
			Map<String, String> params)
	{
		// A null map becomes an empty form body.
		return enqueue(callback, buildPostRequest(tag, url, toFormParams(params)));
	}
	
	private Call getAsync(Object tag,String url, ResultCallback callback)
	{
	    return enqueue(callback, new Request.Builder().url(url).tag(tag).build());
	}
	
	private Call enqueue(final ResultCallback callback, Request request)
	{
		Call call = client.newCall(request);
		call.enqueue(new Callback()
		{
			@Override
			public void onFailure(Request request, IOException e)
			{
				notifyFailure(request,e,callback);
			}

			@Override
			public void onResponse(Response response) 
			{
				try 
				{
					// non-success responses are reported as an empty body
					String jsonString = "";
					// Any status of 300 or above reaches onSuccess with an empty string, not
					// onFailure.
					if (response.code() < 300) {
						// The whole body is read into a string here on OkHttp's worker thread,
						// before anything is posted to the main thread.
						jsonString = response.body().string();
					}
					notifySuccess(jsonString, callback);
					response.body().close();
				} 
				catch (IOException e) {
					// A read error while taking the body goes to onFailure with the request that
					// produced the response.
					notifyFailure(response.request(), e, callback);
				}
			}
		});
		return call;
	}

	private FormParam[] toFormParams(Map<String, String> params)
	{
		FormParam[] formParams = null;
		if (params == null)
		{
			formParams = new FormParam[]{};
		} else
		{
			formParams = new FormParam[params.size()];
			int index = 0;
			// Entries are copied in the map's iteration order, which becomes the field order in
			// the form.
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				formParams[index] = new FormParam(entry.getKey(), entry.getValue());
				index++;
			}
		}
		return formParams;
	}
	
	public static class FormParam
	{
		String name;
		String value;

		public FormParam(String name, String value)
		{
			this.name = name;
			this.value = value;
		}
	}
	
	public abstract static class ResultCallback<T>
	{
		public abstract void onSuccess(T data);
		/**
		 * This does nothing by default; of the methods shown, only download calls it.
		 */
		public void onProgress(int total,int current){};
		public abstract void onFailure(com.squareup.okhttp.Request request, Exception e);
	}
	
	private void notifyFailure(final Request request, final Exception e, final ResultCallback callback) 
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// A null callback makes the call fire-and-forget; the result is dropped.
				if (callback != null)
				{
					callback.onFailure(request,e);
				}
			}
		});
		
	}
	
	private void notifySuccess(final Object data, final ResultCallback callback) {
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (callback != null)
				{
					callback.onSuccess(data);
				}
			}
		});
	}
	
	private Request buildPostRequest(Object tag,String url, FormParam[] params) {
		if (params == null) {
			params = new FormParam[0];
		}
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (FormParam param : params) {
			// A null value drops the whole field, so {a=1, b=null} sends only a=1.
			if (param.value != null)
				builder.add(param.name, param.value);
		}
		RequestBody body = builder.build();
		return new Request.Builder().url(url).post(body).tag(tag).build();
	}
	
	public static Call download(final String url,final File file, final boolean resume, 
			final ResultCallback callback){
		// when resuming, continue from the bytes already on disk
		int start = 0;
		// For example, resuming with a 500-byte file sends "Range: bytes=500-". Without resume, or
		// without a file, it sends "bytes=0-", which asks for the whole file.
		if(resume && file.exists()){
			start = (int) file.length();
		}
		final Request request = new Request.Builder().
				url(url).addHeader("Range", "bytes="+start+"-").build();
		// This client is separate from the shared one and the request has no tag, so only the
		// returned Call can cancel the download.
		final Call call = new OkHttpClient().newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(com.squareup.okhttp.Request request,final  IOException e) {
				getInstance().handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(request, e);
					}
				});
			}

			@Override
			public void onResponse(com.squareup.okhttp.Response response)
					throws IOException {
				// An error status is a failed download: its body is not the file's.
				if (!response.isSuccessful()) {
					response.body().close();
					// The error goes through this callback's own onFailure, so the caller hears it
					// on the main thread.
					onFailure(response.request(), new IOException("HTTP " + response.code()));
					return;
				}
				long lastPostMillis = System.currentTimeMillis();
				
				// Only a partial answer (206) to the Range sent above is appended; a full answer
				// (200) holds the whole file and overwrites it.
				BufferedSink sink = Okio.buffer(resume && response.code() == 206? Okio.appendingSink(file):Okio.sink(file));
				InputStream stream = response.body().byteStream();
				byte[] buff = new byte[1024 * 2];
				int len ;
				final int total;
				// total size comes from "Content-Range: bytes x-y/total" if present
				String range = response.header("Content-Range");
				if(!TextUtils.isEmpty(range) && range.contains("/")){
					// For example, "bytes 500-999/1000" gives a total of 1000.
					total = Integer.valueOf(range.substring(range.indexOf("/")+1));
				}else {
					// Without Content-Range, the length of this body is taken; for a full answer
					// that is the whole file.
					total = (int) response.body().contentLength();
				}
				// The sink is already open at this point, so a full answer has truncated the file
				// and counting starts at 0. When appending, counting starts at the bytes already
				// stored.
				int current = file.exists()?(int)file.length():0;
				
				while ((len = stream.read(buff)) !=-1) {
					current += len;
					sink.write(buff, 0, len);
					// report progress at most every 300 ms
					if(System.currentTimeMillis()-lastPostMillis > 300){
						final int finalCurrent = current;
						getInstance().handler.post(new Runnable() {
							@Override
							public void run() {
								callback.onProgress(total, finalCurrent);
							}
						});
						lastPostMillis = System.currentTimeMillis();
					}
				}
				sink.flush(); sink.close(); stream.close();
				// The final progress report always shows completion (total, total) before
				// onSuccess receives the File.
				getInstance().handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onProgress(total, total);
						callback.onSuccess(file);
					}
				});
			}
		});
		return call;
	}
	
}
