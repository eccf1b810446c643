package imageUtil;

import com.calviza.online.ImageHttpThread;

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
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result = new String(ImageHttpThread.readInputStream(conn.getInputStream()), "UTF-8");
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
