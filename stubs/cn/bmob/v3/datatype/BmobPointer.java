// Stand-in for the Bmob SDK (cn.bmob.v3) and its hosted service: a reference to a stored object (its table and objectId).
package cn.bmob.v3.datatype;

import java.io.Serializable;

import cn.bmob.v3.BmobObject;

public class BmobPointer implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String className;
	private final String objectId;

	public BmobPointer(BmobObject object) {
		this.className = object.getTableName();
		this.objectId = object.getObjectId();
	}

	public String getClassName() {
		return className;
	}

	public String getObjectId() {
		return objectId;
	}
}
