// Stand-in for the Bmob SDK (cn.bmob.v3) and its hosted service: a stored object. save() and update() write a copy of
// its fields to the in-process server (BmobServer); the answer comes later on the main thread.
package cn.bmob.v3;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;

import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String objectId;
	/** field -> amount to add on the next save or update */
	private transient Map<String, Integer> increments;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getTableName() {
		return BmobServer.tableOf(getClass());
	}

	/** Adds one to the numeric field on the next update. */
	public void increment(String field) {
		if (increments == null) {
			increments = new LinkedHashMap<String, Integer>();
		}
		Integer old = increments.get(field);
		increments.put(field, old == null ? 1 : old + 1);
	}

	/** Stores the object under a new objectId, which is set on this object too. */
	public void save(Context context, SaveListener listener) {
		BmobServer.answer(listener, BmobServer.write(this, null, true));
	}

	/** Changes, in the stored object objectId, the fields this object has set. */
	public void update(Context context, String objectId, UpdateListener listener) {
		BmobServer.answer(listener, BmobServer.write(this, objectId, false));
	}

	/** Changes, in the stored object with this object's own objectId, the fields this object has set. */
	public void update(Context context, UpdateListener listener) {
		update(context, objectId, listener);
	}

	Map<String, Integer> takeIncrements() {
		Map<String, Integer> taken = increments == null ? new LinkedHashMap<String, Integer>() : increments;
		increments = null;
		return taken;
	}
}
