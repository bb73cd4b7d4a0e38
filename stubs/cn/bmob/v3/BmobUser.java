// Stand-in for the Bmob SDK (cn.bmob.v3) and its hosted service: the user table "_User" of the in-process server.
// As the real SDK does, the device remembers which user is signed in (its objectId, in the app's SharedPreferences);
// the user itself is always read fresh from the server's table, so updates show at once.
package cn.bmob.v3;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.ResetPasswordByCodeListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobUser extends BmobObject {

	private static final long serialVersionUID = 1L;
	private static final String PREFS = "bmob_sdk";
	private static final String KEY_CURRENT_USER = "currentUserId";

	private String username;
	private String password;
	private String mobilePhoneNumber;
	private Boolean mobilePhoneNumberVerified;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public void setMobilePhoneNumberVerified(Boolean mobilePhoneNumberVerified) {
		this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
	}

	/** Stores the new user (username and phone number must be free) and signs it in. */
	public void signUp(Context context, SaveListener listener) {
		BmobException error = BmobServer.write(this, null, true);
		if (error == null) {
			setCurrentUserId(context, getObjectId());
		}
		BmobServer.answer(listener, error);
	}

	/** Signs in with the phone number or the user name, and the password. */
	public static <T> void loginByAccount(Context context, String account, String password, final LogInListener<T> listener) {
		JsonObject row = BmobServer.findUser("mobilePhoneNumber", account, null);
		if (row == null) {
			row = BmobServer.findUser("username", account, null);
		}
		T user = null;
		BmobException error = null;
		if (row == null || password == null || !password.equals(stringOf(row, "password"))) {
			error = new BmobException(101, "username or password incorrect.");
		} else {
			Class<?> type = BmobServer.typeArgument(listener, LogInListener.class);
			if (type == null) {
				type = BmobUser.class;
			}
			setCurrentUserId(context, row.get("objectId").getAsString());
			@SuppressWarnings("unchecked")
			T built = (T) BmobServer.build(type, row);
			user = built;
		}
		final T answerUser = user;
		final BmobException answerError = error;
		BmobServer.post(new Runnable() {
			@Override
			public void run() {
				listener.done(answerUser, answerError);
			}
		});
	}

	public static BmobUser getCurrentUser(Context context) {
		return getCurrentUser(context, BmobUser.class);
	}

	/** The signed-in user, read fresh from the user table, or null when no one is signed in. */
	public static <T extends BmobUser> T getCurrentUser(Context context, Class<T> type) {
		String id = prefs(context).getString(KEY_CURRENT_USER, null);
		JsonObject row = id == null ? null : BmobServer.table(BmobServer.USER_TABLE).get(id);
		return row == null ? null : BmobServer.build(type, row);
	}

	public static void logOut(Context context) {
		prefs(context).edit().remove(KEY_CURRENT_USER).commit();
	}

	/** Changes the signed-in user's password, if oldPassword is the current one. */
	public static void updateCurrentUserPassword(Context context, String oldPassword, String newPassword,
			UpdateListener listener) {
		BmobUser user = getCurrentUser(context);
		BmobException error = null;
		if (user == null) {
			error = new BmobException(9024, "no user is signed in.");
		} else {
			JsonObject row = BmobServer.table(BmobServer.USER_TABLE).get(user.getObjectId());
			if (oldPassword == null || !oldPassword.equals(stringOf(row, "password"))) {
				error = new BmobException(210, "old password incorrect.");
			} else {
				row.addProperty("password", newPassword);
			}
		}
		BmobServer.answer(listener, error);
	}

	/** Sets a new password for the user whose phone received this SMS code (the code is then used up). */
	public static void resetPasswordBySMSCode(Context context, String smsCode, String newPassword,
			final ResetPasswordByCodeListener listener) {
		BmobException error = null;
		String phone = BmobSMS.phoneOfCode(smsCode);
		JsonObject row = BmobServer.findUser("mobilePhoneNumber", phone, null);
		if (phone == null) {
			error = new BmobException(207, "code error.");
		} else if (row == null) {
			error = new BmobException(205, "no user found with mobilePhoneNumber '" + phone + "'.");
		} else {
			row.addProperty("password", newPassword);
			BmobSMS.useCode(phone);
		}
		final BmobException answerError = error;
		BmobServer.post(new Runnable() {
			@Override
			public void run() {
				listener.done(answerError);
			}
		});
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void setCurrentUserId(Context context, String objectId) {
		prefs(context).edit().putString(KEY_CURRENT_USER, objectId).commit();
	}

	private static String stringOf(JsonObject row, String field) {
		return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : null;
	}
}
