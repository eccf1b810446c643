package imageUtil;

/**
 * Receives the result of a background job, such as the body fetched by HttpThread.
 */
public interface CallBackable {
	void callback(String result);
}
