/*
 * Progress callback that ignores every update it receives.
 */
package be.lorvonor.common.file;

public class DummyProgress implements ProgressUpdate {
	public void updateProgress(int progress) {
	}

	public void updateProgress(int progress, int totalWork) {
	}
}
