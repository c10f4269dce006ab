/*
 * Lazily created singleton that registers a broadcast receiver on the application context and
 * reports connectivity to one listener. registerReceiver builds the filter from a resource string
 * and registers a new ConnectivityReceiver. On each broadcast the receiver queries the active
 * network and calls the listener with whether it is connected or connecting.
 */
package connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import app.config3.ResourceStrings;
import ads.util.AppContext;

public class ConnectivityMonitor {
	/**
	 * Only one listener is kept: setListener replaces any earlier one, and null turns reporting
	 * off.
	 */
	private ConnectivityListener listener = null;
	static private ConnectivityMonitor instance = null;

	public interface ConnectivityListener {
		void onConnectivityChanged(boolean hasConnectivity);
	}

	/**
	 * The second check inside the lock ensures that concurrent first calls create only one
	 * instance.
	 */
	static public ConnectivityMonitor getInstance() {
		if (instance == null) {
			synchronized (ConnectivityMonitor.class) {
				if (instance == null) {
					instance = new ConnectivityMonitor();
				}
			}
		}
		return instance;
	}

	public void setListener(ConnectivityListener listener) {
		this.listener = listener;
	}

	public void registerReceiver() {
		final IntentFilter intentFilter =
				new IntentFilter(ResourceStrings.decrypt("", ""));

		// From API 33 the overload taking a receiver flag is used, with the exported flag. Each
		// call registers another receiver, so calling twice delivers every broadcast twice.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			AppContext.getInstance().getApplication().getApplicationContext().registerReceiver(new ConnectivityReceiver(), intentFilter, Context.RECEIVER_EXPORTED);
		} else {
			AppContext.getInstance().getApplication().getApplicationContext().registerReceiver(new ConnectivityReceiver(), intentFilter);
		}
	}

	private ConnectivityMonitor() {
	}

	class ConnectivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final ConnectivityManager connectivityManager = (ConnectivityManager)
					context.getSystemService(ResourceStrings.decrypt("", ""));

			final NetworkInfo activeNetworkInfo =
					connectivityManager.getActiveNetworkInfo();

			// No active network counts as disconnected; connecting already counts as connected.
			boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

			if (null != listener) {
				listener.onConnectivityChanged(isConnected);
			}
		}
	}
}
