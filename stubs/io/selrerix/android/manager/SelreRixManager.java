// Stand-in for the SelreRix push SDK (io.selrerix.android): SelreRixManager, the app's entry to the push service.
// The SDK and its push server cannot be had. The alias table and the per-alias queue the server would keep
// are kept here in memory, so a message reaches an alias bound in this same process. No network is used.
package io.selrerix.android.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelreRixManager {
	public static final String MESSAGE_RECEIVED_ACTION = "io.selrerix.android.intent.MESSAGE_RECEIVED";
	public static final String MQTT_MSG = "mqtt_msg";
	// read by io.selrerix.android.a_2 only; no key is issued without the push server
	public static String AppKey = "";

	private static final String TAG = "SelreRixManager";
	// alias -> application Context of the app bound to it
	private static final Map<String, Context> aliases = new HashMap<String, Context>();
	// alias -> messages kept while no app is bound to it
	private static final Map<String, List<String>> kept = new HashMap<String, List<String>>();

	public static void start(Context context) {
		Log.i(TAG, "started for " + context.getPackageName() + ", no push server: messages stay in this process");
	}

	public static void setAlias(Context context, String alias, IMqttActionListener listener) {
		Context app = context.getApplicationContext();
		synchronized (aliases) {
			aliases.put(alias, app);
			List<String> messages = kept.remove(alias);
			if (messages != null) {
				for (String message : messages) {
					deliver(app, message);
				}
			}
		}
		succeed(listener);
	}

	// options (the offline notification for iOS, "apn_json") have no use here
	public static void publish2ToAlias(Context context, String alias, String message, JSONObject options, IMqttActionListener listener) {
		synchronized (aliases) {
			Context app = aliases.get(alias);
			if (app != null) {
				deliver(app, message);
			} else {
				List<String> messages = kept.get(alias);
				if (messages == null) {
					messages = new ArrayList<String>();
					kept.put(alias, messages);
				}
				messages.add(message);
			}
		}
		succeed(listener);
	}

	private static void deliver(Context app, String message) {
		Intent intent = new Intent(MESSAGE_RECEIVED_ACTION);
		intent.setPackage(app.getPackageName());
		intent.putExtra(MQTT_MSG, message);
		app.sendBroadcast(intent);
	}

	// the server's answer comes later, on the main thread
	private static void succeed(final IMqttActionListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(null);
			}
		});
	}
}
