/*
 * Callback that receives a progress count, optionally with the total work expected.
 */
package be.lorvonor.common.file;

public interface ProgressUpdate {
	public void updateProgress(int total);

    public void updateProgress(int total, int totalWork);
}
