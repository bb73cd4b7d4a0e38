// Stand-in for the Bmob SDK (cn.bmob.v3) and its hosted service: the answer of a call, delivered later on the main thread.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class LogInListener<T> {

	public abstract void done(T user, BmobException e);
}
