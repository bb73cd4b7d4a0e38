// Stand-in for the Bmob SDK (cn.bmob.v3) and its hosted service: the SMS code service. The SMS gateway is a device we
// do not have, so a code is "handed to the phone" through the log (tag "BmobSMS", the phone number and the code).
package cn.bmob.v3;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import android.content.Context;
import android.util.Log;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.RequestSMSCodeListener;
import cn.bmob.v3.listener.VerifySMSCodeListener;

public class BmobSMS {

	/** phone number -> the code sent to it and not used yet */
	private static final Map<String, String> CODES = new HashMap<String, String>();
	private static final Random RANDOM = new Random();
	private static int lastSmsId;

	/** Sends a new 6-digit code to the phone; the answer carries the SMS id. */
	public static void requestSMSCode(Context context, String phone, String template, final RequestSMSCodeListener listener) {
		final Integer smsId;
		synchronized (CODES) {
			String code;
			do {
				code = String.format("%06d", RANDOM.nextInt(1000000));
			} while (CODES.containsValue(code));
			CODES.put(phone, code);
			smsId = ++lastSmsId;
			Log.i("BmobSMS", phone + " " + code);
		}
		BmobServer.post(new Runnable() {
			@Override
			public void run() {
				listener.done(smsId, null);
			}
		});
	}

	/** Checks the code last sent to the phone; a right code is used up. */
	public static void verifySmsCode(Context context, String phone, String code, final VerifySMSCodeListener listener) {
		BmobException error = null;
		synchronized (CODES) {
			String sent = CODES.get(phone);
			if (sent == null || !sent.equals(code)) {
				error = new BmobException(207, "code error.");
			} else {
				CODES.remove(phone);
			}
		}
		final BmobException answerError = error;
		BmobServer.post(new Runnable() {
			@Override
			public void run() {
				listener.done(answerError);
			}
		});
	}

	/** The phone that was sent this code and has not used it, or null. */
	static String phoneOfCode(String code) {
		synchronized (CODES) {
			for (Map.Entry<String, String> sent : CODES.entrySet()) {
				if (sent.getValue().equals(code)) {
					return sent.getKey();
				}
			}
			return null;
		}
	}

	static void useCode(String phone) {
		synchronized (CODES) {
			CODES.remove(phone);
		}
	}
}
