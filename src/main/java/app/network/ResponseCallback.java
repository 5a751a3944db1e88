/*
 * Called from onPostExecute with the finished task: onSuccess for result 0, otherwise onError.
 */
package app.network;

public interface ResponseCallback {
	public void onError(HttpRequestTask task);
	public void onSuccess(HttpRequestTask task);
}
