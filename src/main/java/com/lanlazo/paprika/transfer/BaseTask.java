/*
 * Runs a server task on its own thread and delivers progress, errors and analytics events to the
 * main thread. start() builds a CallbackHandler on the main looper, creates an ApiClient when none
 * was set, and starts a thread whose run() subclasses supply. Subclasses report through
 * changeState and updateState, which post messages that the handler unpacks into listener and
 * analytics calls. Cancellation is a shared flag that runWithRetry and waitSeconds poll between
 * attempts and sleeps. The listener and analyticsCallback are copied into the handler at start, so
 * they must be set before it.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;

import com.lanlazo.paprika.transfer.api.ApiClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTask implements Runnable {
	/**
	 * Detail codes share one int space with State inside stateToString switches. A new code must
	 * therefore differ from every other label handled there, including State.UNKNOWN, FINISHED and
	 * ERROR.
	 */
	public static class DetailedState {
		public final static int UNKNOWN = 0;

		// State.PREPARING
		public final static int PREPARING = 10;

		// State.FINISED
		public final static int FINISHED_SUCCESS = 257;
		public final static int FINISHED_CANCEL = 258;
		public final static int FINISHED_ERROR = 259;

		// State.ERROR
		public final static int ERROR_WRONG_API_KEY = 513;
		public final static int ERROR_SERVER_WRONG_PROTOCOL = 514;
		public final static int ERROR_SERVER_NETWORK = 515;


		// Auth
		public final static int PREPARING_UPDATED_DEVICE_ID = 2561;
		public final static int PREPARING_UPDATED_AUTH_TOKEN = 2562;

		public final static int ERROR_SERVER_AUTHENTICATAION = 518;

		// User
		public final static int ERROR_INVALID_USER_PASSWORD = 522;

        // Etc
        public final static int ERROR_REQUIRED_LOGIN = 517;
	}

	public static class State {
		public final static int UNKNOWN = 0;
		public final static int FINISHED = 1;
		public final static int ERROR = 2;
		public final static int PREPARING = 10;
	}

	public static class BaseOption {
	}

	public static class Value {
	}

	/**
	 * Carries a DetailedState code to run(), which reports it as the ERROR detail. As an inner
	 * class it needs an enclosing task instance to be constructed.
	 */
	public final class TaskException extends Exception {
		public int errorDetailCode;

		public TaskException(int detailCode) {
			this.errorDetailCode = detailCode;
		}

		public TaskException(int detailCode, String message) {
			super(message);
			this.errorDetailCode = detailCode;
		}
	}


	public interface IOption {
        String getApiKey();
        String getApiUrl();
    }

	public interface OnAnalyticsCallback {
		void onGaEvent(String category, String action, String label, long value);
	}

	public interface OnTaskListener {
		void onStateChanged(int state, int code, Object data);
	}

	/**
	 * Runs on the main looper and turns each message's Object[] back into callback arguments.
	 * Element types must match what the senders pack: Integer state and code for progress, a boxed
	 * Long value for analytics events, and a String plus a Map for the third kind. Shorter arrays
	 * are dropped. The third kind reads the static flAnalyticsCallback when the message is
	 * handled, not at start.
	 */
	static final class CallbackHandler extends Handler {
		public OnTaskListener listener;
		public OnAnalyticsCallback analyticsCallback;

		private final static int MSG_PROGRESS = 1;
		private final static int MSG_GA_EVENT = 2;
		private final static int MSG_FLURRY_EVENT = 3;

		public CallbackHandler(Looper mainLooper, OnTaskListener listener, OnAnalyticsCallback analyticsCallback) {
			super(mainLooper);
			this.listener = listener;
			this.analyticsCallback = analyticsCallback;
		}

		@Override
		public final void handleMessage(Message msg) {
			int msgId = msg.what;

			switch (msgId) {
				case MSG_PROGRESS: {
					if (listener != null) {
						Object[] args = ((Object[]) msg.obj);
						if (args.length >= 3) {
							int state = (int) args[0];
							int code = (int) args[1];
							Object data = args[2];
							listener.onStateChanged(state, code, data);
						}
					}
				}
					break;

				case MSG_GA_EVENT: {
					if (analyticsCallback != null) {
						Object[] args = ((Object[]) msg.obj);
						if (args.length >= 4) {
							String category = (String)args[0];
							String action = (String)args[1];
							String label = (String)args[2];
							long value = (long)args[3];
							analyticsCallback.onGaEvent(category, action, label, value);
						}
					}
				}
					break;

				case MSG_FLURRY_EVENT: {
					OnFLAnalyticsCallback flCallback = BaseTask.flAnalyticsCallback;
					if (flCallback != null) {
						Object[] args = ((Object[]) msg.obj);
						if (args.length >= 2) {
							flCallback.onFlurryEvent((String) args[0], (Map<String, String>) args[1]);
						}
					}
				}
					break;
			}
		}
	}

	public Context context;
	public Handler handler;
	public OnTaskListener listener;
	public AtomicBoolean canceled = new AtomicBoolean();
	public Thread thread;
	public long startTime;
	public int lastState;
	public Object lastData;

	public ApiClient httpClient;
	public URL apiUrl;

	public static String apiKey;
	public static OnAnalyticsCallback analyticsCallback;

	public abstract String getTaskName();

    /**
     * Only the ERROR state is reported, using the lowercased detail name as label and as the
     * "error" value; detail 515, for example, gives "error_server_network".
     */
    public void reportErrorState(int stateCode, int detailStateCode) {
        switch (stateCode) {
            case State.ERROR: {
                String taskName = getTaskName();
                trackEvent(taskName, "task_error", stateToString(detailStateCode).toLowerCase());
                Map<String, String> data = new HashMap<>();
                data.put("error", stateToString(detailStateCode).toLowerCase());
                trackFlurry(taskName, data);
            }
                break;
        }
    }

	public BaseTask(Context context) {
		this.context = context;

		// Relative paths resolve against this URL, so the trailing slash matters. "device/create"
		// becomes ".../api/v1/device/create". Without the slash, "v1" would be replaced. The system
		// property paprika.api_url, when set, points every task at another server.
		setApiUrl(System.getProperty("paprika.api_url", "https://api.filetransfer.example/api/v1/"));
	}

	public final Context getContext() {
		return context;
	}

    public boolean requiresLogin() {
        return false;
    }

	public void setListener(OnTaskListener listener) {
		this.listener = listener;
	}

	/**
	 * taskTime takes startTime as it is at the time of the call; start() sets startTime before
	 * creating its default client.
	 */
	public void setHttpClient(ApiClient apiClient) {
		this.httpClient = apiClient;
        apiClient.paprikaKey = apiKey;
		apiClient.taskTime = startTime;
	}

	/**
	 * A malformed URL is printed, and apiUrl keeps its previous value.
	 */
	public void setApiUrl(String url) {
		try {
			apiUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calling start while thread is set only reports FINISHED_ERROR; await clears thread after a
	 * join. Without a static apiKey no thread starts, and the listener gets ERROR_WRONG_API_KEY
	 * then FINISHED_ERROR.
	 */
	public void start() {
		Looper looper = Looper.getMainLooper();
		if (thread == null) {
			handler = new CallbackHandler(looper, listener, analyticsCallback);
			canceled.set(false);

			if (apiKey != null) {
				startTime = System.currentTimeMillis();
				if (httpClient == null) {
					setHttpClient(new ApiClient());
				}
				thread = new Thread(this);
				thread.start();
			} else {
				updateState(State.ERROR, DetailedState.ERROR_WRONG_API_KEY);
				updateState(State.FINISHED, DetailedState.FINISHED_ERROR);
			}
		}
		else {
			updateState(State.FINISHED, DetailedState.FINISHED_ERROR);
		}
	}

	@CallSuper
	public String stateToString(int code) {
		switch (code) {
			case State.UNKNOWN: return "UNKNOWN";
			case State.FINISHED: return "FINISHED";
			case State.ERROR : return "ERROR";

			case DetailedState.FINISHED_SUCCESS: return "FINISHED_SUCCESS";
			case DetailedState.FINISHED_CANCEL: return "FINISHED_CANCEL";
			case DetailedState.FINISHED_ERROR: return "FINISHED_ERROR";

			case DetailedState.ERROR_WRONG_API_KEY: return "ERROR_WRONG_API_KEY";
			case DetailedState.ERROR_SERVER_WRONG_PROTOCOL: return "ERROR_SERVER_WRONG_PROTOCOL";
			case DetailedState.ERROR_SERVER_NETWORK: return "ERROR_SERVER_NETWORK";
		}

		return null;
	}

	/**
	 * Needs the handler that start() makes. Every call posts to the listener, and ERROR states
	 * also go to analytics through reportErrorState.
	 */
	public void changeState(int state, int code, Object data) {
		if (code != lastState || data != lastData) {
			lastState = code;
			lastData = data;
		}
		handler.obtainMessage(CallbackHandler.MSG_PROGRESS, new Object[] { state, code, data }).sendToTarget();
		reportErrorState(state, code);
	}

	public void updateState(int state, int code) {
		changeState(state, code, null);
	}

	public final void trackEvent(String category, String action, String label) {
		sendGaEvent(category, action, label, 0);
	}

	public final void sendGaEvent(String category, String action, String label, long value) {
		handler.obtainMessage(CallbackHandler.MSG_GA_EVENT, new Object[] { category, action, label, value }).sendToTarget();
	}

	/**
	 * True while progress messages are queued and not yet delivered to the listener.
	 */
	public final boolean hasPendingState() {
		return handler.hasMessages(CallbackHandler.MSG_PROGRESS);
	}

    /**
     * Gives at most 3 attempts with 3-second waits: a failure on attempt 1 or 2 waits, and a
     * failure on attempt 3 rethrows. TaskException is never retried. Cancellation before a
     * successful attempt throws FINISHED_CANCEL.
     */
    public final void runWithRetry(Callable<Void> callback) throws Exception {
        for (int count = 1; !canceled.get(); count++) {
            try {
                callback.call();
                return;
            } catch (TaskException e) {
                throw e;
            } catch (Exception e) {
                if (count < 3 && !canceled.get()) {
                    // Wait 3 sec
                    waitSeconds(3);
                } else
                    throw e;
            }
        }
        // Reached only once canceled is set, either before the first attempt or during a wait,
        // since waitSeconds returns early on cancel.
        throw new TaskException(DetailedState.FINISHED_CANCEL);
    }

    /**
     * Blocks until run() ends, then clears thread so start can run the task again. On interrupt
     * the flag is restored and thread stays set.
     */
    public void await() {
        if (thread == null) return;
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return;
        }
        thread = null;
    }

    /**
     * Sleeps one second at a time and checks canceled before each step, so a cancel cuts the wait
     * to at most a second. An interrupt only skips the rest of that second.
     */
    public final void waitSeconds(int sec) {
        for (int i = 0; i<sec && !canceled.get(); i++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


	public interface OnFLAnalyticsCallback {
		void onFlurryEvent(String category, Map<String, String> data);
	}

	public static OnFLAnalyticsCallback flAnalyticsCallback;

	public final void trackFlurry(String category, Map<String, String> data) {
		handler.obtainMessage(CallbackHandler.MSG_FLURRY_EVENT, new Object[] { category, data }).sendToTarget();
	}

}
