/*
 * Async request callback: getGenericType returns a Type for T, and callback receives the status,
 * the raw response text and a T object.
 */
package com.galmera.gameplus.callback;

import java.lang.reflect.Type;

/**
 * 所有异步请求采用同一回调，通过接口请求方的方法直接返回实体对象
 */

public interface AbstractHttpCallback<T> {
	/**
	 * 处理获取 Type
	 */
	Type getGenericType();

	public void callback(int status, String responseString, T responseObj);

}
