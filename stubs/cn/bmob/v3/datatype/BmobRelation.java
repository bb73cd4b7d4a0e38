// Stand-in for the Bmob SDK (cn.bmob.v3) and its hosted service: the objects to add to or remove from a relation field
// when the owner is saved or updated.
package cn.bmob.v3.datatype;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobObject;

public class BmobRelation implements Serializable {

	private static final long serialVersionUID = 1L;
	private final List<BmobPointer> added = new ArrayList<BmobPointer>();
	private final List<BmobPointer> removed = new ArrayList<BmobPointer>();

	public void add(BmobObject object) {
		added.add(new BmobPointer(object));
	}

	public void remove(BmobObject object) {
		removed.add(new BmobPointer(object));
	}

	/** Read by the stand-in server when the owner is written. */
	public List<BmobPointer> getAdded() {
		return added;
	}

	/** Read by the stand-in server when the owner is written. */
	public List<BmobPointer> getRemoved() {
		return removed;
	}
}
