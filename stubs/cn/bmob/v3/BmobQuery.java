// Stand-in for the Bmob SDK (cn.bmob.v3) and its hosted service: a query on the in-process server's table of the
// listener's type argument. There is no cache between app and server here, so every query reads the server.
package cn.bmob.v3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;

public class BmobQuery<T> {

	/**
	 * This stub has only one policy; the Bmob SDK's CachePolicy has several others.
	 */
	public enum CachePolicy {
		CACHE_THEN_NETWORK
	}

	private final Map<String, Object> equalTo = new LinkedHashMap<String, Object>();
	private String relatedField;
	private BmobPointer relatedOwner;
	private String order;
	private int limit = 10;

	public void addWhereEqualTo(String key, Object value) {
		equalTo.put(key, value);
	}

	/** Only the objects in the relation field of owner. */
	public void addWhereRelatedTo(String key, BmobPointer owner) {
		relatedField = key;
		relatedOwner = owner;
	}

	/** "field" ascending, "-field" descending. */
	public void order(String order) {
		this.order = order;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Empty in this stub, so queries never use a cache; the Bmob SDK applies the chosen policy.
	 */
	public void setCachePolicy(CachePolicy cachePolicy) {
	}

	/**
	 * Also empty here, while the Bmob SDK uses it to expire cached results.
	 */
	public void setMaxCacheAge(long maxCacheAge) {
	}

	public void findObjects(Context context, final FindListener<T> listener) {
		Class<?> type = BmobServer.typeArgument(listener, FindListener.class);
		final List<T> found = type == null ? null : find(type);
		BmobServer.post(new Runnable() {
			@Override
			public void run() {
				if (found == null) {
					listener.onError(9015, "cannot tell the class to query from the listener.");
				} else {
					listener.onSuccess(found);
				}
			}
		});
	}

	public void getObject(Context context, final String objectId, final GetListener<T> listener) {
		Class<?> type = BmobServer.typeArgument(listener, GetListener.class);
		JsonObject row = type == null || objectId == null ? null : BmobServer.table(BmobServer.tableOf(type)).get(objectId);
		@SuppressWarnings("unchecked")
		final T object = row == null ? null : (T) BmobServer.build(type, row);
		BmobServer.post(new Runnable() {
			@Override
			public void run() {
				if (object == null) {
					listener.onFailure(101, "object not found for " + objectId + ".");
				} else {
					listener.onSuccess(object);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private List<T> find(Class<?> type) {
		List<JsonObject> rows;
		synchronized (BmobServer.class) {
			rows = new ArrayList<JsonObject>(BmobServer.table(BmobServer.tableOf(type)).values());
		}
		Set<String> relatedIds = relatedField == null ? null
				: BmobServer.related(relatedOwner.getClassName(), relatedOwner.getObjectId(), relatedField);
		List<JsonObject> matching = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			if ((relatedIds == null || relatedIds.contains(row.get("objectId").getAsString())) && matches(row)) {
				matching.add(row);
			}
		}
		if (order != null && order.length() > 0) {
			final boolean descending = order.startsWith("-");
			final String field = descending ? order.substring(1) : order;
			Collections.sort(matching, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					int result = compareValues(a.get(field), b.get(field));
					return descending ? -result : result;
				}
			});
		}
		List<T> result = new ArrayList<T>();
		for (JsonObject row : matching) {
			if (result.size() >= limit) {
				break;
			}
			result.add((T) BmobServer.build(type, row));
		}
		return result;
	}

	/** Strings equal, numbers of equal value, booleans equal. */
	private boolean matches(JsonObject row) {
		for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
			JsonElement stored = row.get(condition.getKey());
			if (condition.getValue() == null) {
				if (stored != null && !stored.isJsonNull()) {
					return false;
				}
			} else if (stored == null || !BmobServer.GSON.toJsonTree(condition.getValue()).equals(stored)) {
				return false;
			}
		}
		return true;
	}

	/** Missing values first, then numbers, then strings; each in its natural order. */
	private static int compareValues(JsonElement a, JsonElement b) {
		int rankA = rank(a);
		int rankB = rank(b);
		if (rankA != rankB) {
			return rankA < rankB ? -1 : 1;
		}
		if (rankA == 1) {
			return Double.compare(a.getAsDouble(), b.getAsDouble());
		}
		return rankA == 2 ? a.getAsString().compareTo(b.getAsString()) : 0;
	}

	private static int rank(JsonElement value) {
		if (value == null || !value.isJsonPrimitive()) {
			return 0;
		}
		JsonPrimitive primitive = value.getAsJsonPrimitive();
		return primitive.isNumber() ? 1 : 2;
	}
}
