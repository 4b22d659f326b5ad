/*
 * Builds Apache HttpClient instances with a 10-second connect timeout and a read timeout picked
 * per use: 20 seconds for ordinary requests, 60 seconds for image uploads. Each client asks the
 * JVM's default ProxySelector for its route, so proxy system properties set at run time decide
 * where requests go.
 */
package com.example.zaitusiji.toosl;

import java.net.ProxySelector;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 网络请求客户端:超时设置,走系统代理
 */
public class MyHttpClient {

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int SO_TIMEOUT = 20 * 1000;
	// 上传图片时间较长
	private static final int UPLOAD_SO_TIMEOUT = 60 * 1000;

	public static HttpClient getHttpClient() {
		return create(SO_TIMEOUT);
	}

	// 上传图片用,skey已在表单中
	public static HttpClient getHttpClient(String skey) {
		return create(UPLOAD_SO_TIMEOUT);
	}

	private static HttpClient create(int soTimeout) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, soTimeout);
		DefaultHttpClient client = new DefaultHttpClient(params);
		// Routes each request through the proxy that ProxySelector.getDefault() reports for its
		// target, using the client's own scheme registry for the http and https ports.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client
				.getConnectionManager().getSchemeRegistry(), ProxySelector
				.getDefault()));
		return client;
	}
}
