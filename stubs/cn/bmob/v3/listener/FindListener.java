// Stand-in for the Bmob SDK (cn.bmob.v3) and its hosted service: the answer of a call, delivered later on the main thread.
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {

	public abstract void onSuccess(List<T> objects);

	public abstract void onError(int code, String msg);
}
