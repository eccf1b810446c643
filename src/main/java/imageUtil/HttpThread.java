package imageUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs httpUrl and hands the body to the callback; any failure hands on a result starting with "f".
 */
public class HttpThread extends Thread {

	CallBackable callback;
	String httpUrl;

	public HttpThread(CallBackable callback, String httpUrl) {
		this.callback = callback;
		this.httpUrl = httpUrl;
	}

	public void run() {
		String result;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(httpUrl).openConnection();
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				result = out.toString("UTF-8");
			} else {
				result = "f:" + conn.getResponseCode();
			}
			conn.disconnect();
		} catch (Exception e) {
			result = "f:" + e;
		}
		callback.callback(result);
	}
}
