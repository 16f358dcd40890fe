/*
 * Callback interface that reports a progress count together with its maximum value.
 */
package app.callback;

public interface ProgressListener {

	void onProgress(int max, int progress);
}
