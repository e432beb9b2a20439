/*
 * Groups three single-method callback interfaces as nested types, for success, progress counts and
 * results.
 */
package com.alvabex.pk.net;

public class Callbacks<T> {

	public static interface SuccessListener<T> {
		public void onSuccess(T result);
	}
	
	public static interface ProgressListener<T>  {
		public void onProgress(int downloaded, int total);
	}
	
	public static interface ResultListener<T> {
		public void onResult(T result);
	}
}
