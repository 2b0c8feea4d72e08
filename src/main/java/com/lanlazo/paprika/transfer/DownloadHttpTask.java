/*
 * Downloads a single file from a plain web URL instead of from a peer device. newSession hands out
 * an HttpSession, and its sync installs a fresh ParallelTransfer whenever the state becomes
 * "transfer". runSession authenticates, then syncs to "complete" or "transfer". In the transfer
 * case it builds one DownloadFileState under downloadPath, named after the URL's last path
 * segment, and runs the transfer. A response exception that carries a new URL sends the loop round
 * again, for up to five attempts, and every failure leaves runSession through sneakyThrow.
 */
package com.lanlazo.paprika.transfer;

import android.net.Uri;

import com.lanlazo.paprika.transfer.http.ParallelTransfer;
import com.lanlazo.paprika.transfer.http.QueuedTransfer;
import com.lanlazo.paprika.transfer.http.ResumableTransfer;
import com.lanlazo.paprika.transfer.local.NetworkDeviceInfo;
import com.lanlazo.paprika.transfer.api.TransferTask2;
import com.lanlazo.paprika.transfer.media.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadHttpTask extends DownloadTask {
	@Override
	public String getTaskName() {
		return "download_web";
	}

	@Override
	public void applyOption(BaseTask.IOption option) {
		super.applyOption(option);
		// Cleared after super.applyOption, so the option passed in cannot switch the existing-file
		// check back on for this task.
		checkExisting = false;
	}

	/**
	 * Parsed in runSession; a malformed value fails there with TaskException 514.
	 */
	public String sourceUrl;

	private final class ProgressListener extends TransferTask.TransferProgressListener {
		/**
		 * Keeps the two state changes to this listener's first progress callback; runSession makes
		 * a new listener on each attempt, so every redirect attempt fires them again.
		 */
		public boolean progressSent = false;
		public ProgressListener(TransferTask2 session) {
			super(session);
		}

		@Override
		public final void onProgress(URL url, Uri file, long sent, long total, int stage) throws FileNotFoundException {
			if (!progressSent) {
				changeState(10, 2574, fileStates);
				changeState(100, 25604, fileStates[0]);
				progressSent = true;
			}

			super.onProgress(url, file, sent, total, stage);
		}
	}
	final class HttpSession extends TransferTask2 {
		public HttpSession() {
			super(DownloadHttpTask.this.context, DownloadHttpTask.this.key, false);
			// Starts in "transfer", but no transfer object exists until sync is called.
			state = "transfer";
		}

		@Override
		public final void sync(String remoteDisconnectedState) {
			// Any state is stored, but only "transfer" replaces the transfer with a new
			// ParallelTransfer; a redirect retry relies on this to start from a clean transfer.
			state = remoteDisconnectedState;

			if ("transfer".equals(state)) {
				transfer = new ParallelTransfer(DownloadHttpTask.this.context);
			}
		}
	}

	@Override
	public final boolean updateSession(TransferTask2 session, String msg, NetworkDeviceInfo di) {return false;}

	@Override
	public final TransferTask2 newSession(String prefix) {
		return new HttpSession();
	}

	@Override
	public final void createDevice() {}

	@Override
	public final void runSession(TransferTask2 session) {
		try {
			authenticateDevice();

			if (isAllComplete()) {
				session.sync("complete");
			} else {
				session.sync("transfer");
			}

			// A "complete" state skips the download and runSession returns normally.
			if (session.state.equals("transfer")) {
				URL url;
				try {
					url = new URL(sourceUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					throw new TaskException(514, e.getMessage());
				}

				TransferTask.FileState fileState = null;
				if (fileStates == null)
					fileStates = new DownloadFileState[1];
				// A response exception carrying a new URL restarts the transfer from that URL
				for (int retry = 0; retry < 5; ++retry) {
					try {
						QueuedTransfer ft = session.transfer;
						ft.setListener(new ProgressListener(session));

						// The file state from the previous attempt, if any, is kept and
						// reinitialised below rather than rebuilt, and the array is reset to a
						// single fresh slot.
						if (fileStates != null) fileState = fileStates[0];
						fileStates = new DownloadFileState[1];

						File filePath = new File(url.getPath());
						String fileName = filePath.getName();
						if (sanitizeNames) fileName = sanitizeFileName(fileName);
						// Example: a URL path /a/b.zip gives the name b.zip, which is sanitised if
						// enabled and then made unique within the download folder.
						fileName = uniqueFileName(fileName, 0);
						Uri file = FileUtils.getChildUri(context, downloadPath, fileName);
						if (fileState != null) {
							fileStates[0] = fileState;
							// Takes the same arguments the constructor below gets, so a retry
							// reuses the object but starts over.
							fileStates[0].initialize(context, file, fileName, 0, -1, 0);
						} else {
							fileStates[0] = new DownloadFileState(context, file, fileName, 0, -1, 0, false);
						}
						// The URL maps to file index 0, the only file this task downloads.
						urlIndexMap.put(url, 0);

						try {
							transferFile(ft, url, fileStates[0], 0);
							// On success the method returns at once; a ResponseException with no
							// URL is rethrown to the outer catches.
							ft.transfer(1);
							return;
						} catch (ResumableTransfer.ResponseException e) {
							if (e.url == null) throw e;
							url = e.url;
							// Resyncing swaps in a new ParallelTransfer before the next attempt.
							session.sync("transfer");
						}
					} catch (IOException e) {
						throw new TaskException(522, e.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
						throw new TaskException(0, e.getMessage());
					}
				}
				// Reached only when all five attempts ended in a redirect.
				throw new TaskException(0, "Too many redirects");
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	protected DownloadHttpTask() {
		// Context, key and download path are null here, so they have to be set before runSession
		// uses them.
		super(null, null, null);
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
