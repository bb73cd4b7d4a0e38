// Stand-in for the Bmob SDK (cn.bmob.v3) and its hosted service: the answer of a call, delivered later on the main thread.
package cn.bmob.v3.listener;

public abstract class UpdateListener {

	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
