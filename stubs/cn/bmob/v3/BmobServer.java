// Stand-in for the Bmob SDK (cn.bmob.v3) and its hosted service: the "server". One table per class (all BmobUser
// classes share the user table "_User") and the relation lists, kept in memory for the life of the process. Rows are
// copies (JSON), never the caller's instances; answers are posted to the main thread, as network answers are.
package cn.bmob.v3;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

final class BmobServer {

	static final String USER_TABLE = "_User";
	static final Gson GSON = new Gson();

	/** table name -> objectId -> stored fields (objectId included) */
	private static final Map<String, Map<String, JsonObject>> TABLES = new HashMap<String, Map<String, JsonObject>>();
	/** "table/ownerId/field" -> objectIds of the related objects */
	private static final Map<String, Set<String>> RELATIONS = new HashMap<String, Set<String>>();
	private static final Random RANDOM = new Random();
	private static final String ID_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

	private BmobServer() {
	}

	static String tableOf(Class<?> type) {
		return BmobUser.class.isAssignableFrom(type) ? USER_TABLE : type.getSimpleName();
	}

	static synchronized Map<String, JsonObject> table(String name) {
		Map<String, JsonObject> rows = TABLES.get(name);
		if (rows == null) {
			rows = new LinkedHashMap<String, JsonObject>();
			TABLES.put(name, rows);
		}
		return rows;
	}

	static synchronized Set<String> related(String table, String ownerId, String field) {
		Set<String> ids = RELATIONS.get(table + "/" + ownerId + "/" + field);
		return ids == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(ids);
	}

	/** The user row whose field has that value, leaving out the row exceptId, or null. */
	static synchronized JsonObject findUser(String field, String value, String exceptId) {
		if (value == null) {
			return null;
		}
		for (JsonObject row : table(USER_TABLE).values()) {
			JsonElement stored = row.get(field);
			if (stored != null && !stored.isJsonNull() && value.equals(stored.getAsString())
					&& !row.get("objectId").getAsString().equals(exceptId)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Writes the object: create=true stores all its fields under a new objectId (set on the object too); otherwise
	 * it changes, in the row objectId, only the fields the object has set (non-null references, primitives away from
	 * 0/false), then its pending increments. Relation fields add or remove related ids. Returns the error, or null.
	 */
	static synchronized BmobException write(BmobObject object, String objectId, boolean create) {
		String table = tableOf(object.getClass());
		Map<String, JsonObject> rows = table(table);
		JsonObject row = null;
		if (!create) {
			row = objectId == null ? null : rows.get(objectId);
			if (row == null) {
				return new BmobException(101, "object not found for " + objectId + ".");
			}
		}
		JsonObject changes = new JsonObject();
		Map<String, BmobRelation> relations = new LinkedHashMap<String, BmobRelation>();
		try {
			for (Field field : fieldsOf(object.getClass())) {
				Object value = field.get(object);
				if (value == null) {
					continue;
				}
				if (value instanceof BmobRelation) {
					relations.put(field.getName(), (BmobRelation) value);
				} else if (create || !isDefault(field, value)) {
					changes.add(field.getName(), GSON.toJsonTree(value));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// Only username and mobile number are checked for being taken. Bmob also rejects a taken
		// email, with code 203.
		if (USER_TABLE.equals(table)) {
			String taken = taken(changes, "username", objectId);
			if (taken != null) {
				return new BmobException(202, "username '" + taken + "' already taken.");
			}
			taken = taken(changes, "mobilePhoneNumber", objectId);
			if (taken != null) {
				return new BmobException(209, "mobilePhoneNumber '" + taken + "' already taken.");
			}
		}
		if (create) {
			objectId = newObjectId(rows);
			row = new JsonObject();
			row.addProperty("objectId", objectId);
			rows.put(objectId, row);
			object.setObjectId(objectId);
		}
		for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
			row.add(change.getKey(), change.getValue());
		}
		for (Map.Entry<String, Integer> increment : object.takeIncrements().entrySet()) {
			JsonElement old = row.get(increment.getKey());
			Number number = old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber() ? old.getAsNumber() : 0;
			if (number instanceof Float || number instanceof Double) {
				row.addProperty(increment.getKey(), number.doubleValue() + increment.getValue());
			} else {
				row.addProperty(increment.getKey(), number.longValue() + increment.getValue());
			}
		}
		for (Map.Entry<String, BmobRelation> relation : relations.entrySet()) {
			String key = table + "/" + objectId + "/" + relation.getKey();
			Set<String> ids = RELATIONS.get(key);
			if (ids == null) {
				ids = new LinkedHashSet<String>();
				RELATIONS.put(key, ids);
			}
			for (BmobPointer pointer : relation.getValue().getAdded()) {
				ids.add(pointer.getObjectId());
			}
			for (BmobPointer pointer : relation.getValue().getRemoved()) {
				ids.remove(pointer.getObjectId());
			}
		}
		return null;
	}

	/** A fresh instance of type rebuilt from a stored row (a user's password is never handed out). */
	static <T> T build(Class<T> type, JsonObject row) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T object = constructor.newInstance();
			((BmobObject) object).setObjectId(row.get("objectId").getAsString());
			for (Field field : fieldsOf(type)) {
				JsonElement value = row.get(field.getName());
				if (value == null || value.isJsonNull() || field.getType() == BmobRelation.class
						|| (field.getDeclaringClass() == BmobUser.class && field.getName().equals("password"))) {
					continue;
				}
				field.set(object, GSON.fromJson(value, field.getGenericType()));
			}
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot rebuild " + type.getName(), e);
		}
	}

	/** The instance fields of type and its superclasses below BmobObject, made accessible. */
	static List<Field> fieldsOf(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		Set<String> names = new LinkedHashSet<String>();
		for (Class<?> c = type; c != null && c != BmobObject.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| !names.add(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/** The class argument a listener subclass gives to base, e.g. StoreModel for new FindListener<StoreModel>() {}. */
	static Class<?> typeArgument(Object listener, Class<?> base) {
		for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == base) {
				Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
				if (argument instanceof Class) {
					return (Class<?>) argument;
				}
				if (argument instanceof ParameterizedType) {
					return (Class<?>) ((ParameterizedType) argument).getRawType();
				}
				return null;
			}
		}
		return null;
	}

	/** Every answer goes through here: later, on the main thread. */
	static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	static void answer(final SaveListener listener, final BmobException error) {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (error == null) {
					listener.onSuccess();
				} else {
					listener.onFailure(error.getErrorCode(), error.getMessage());
				}
			}
		});
	}

	static void answer(final UpdateListener listener, final BmobException error) {
		post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (error == null) {
					listener.onSuccess();
				} else {
					listener.onFailure(error.getErrorCode(), error.getMessage());
				}
			}
		});
	}

	private static boolean isDefault(Field field, Object value) {
		if (!field.getType().isPrimitive()) {
			return false;
		}
		if (value instanceof Boolean) {
			return !((Boolean) value);
		}
		if (value instanceof Character) {
			return (Character) value == 0;
		}
		return ((Number) value).doubleValue() == 0;
	}

	private static String taken(JsonObject changes, String field, String ownId) {
		JsonElement value = changes.get(field);
		if (value == null || findUser(field, value.getAsString(), ownId) == null) {
			return null;
		}
		return value.getAsString();
	}

	private static String newObjectId(Map<String, JsonObject> rows) {
		StringBuilder id = new StringBuilder();
		do {
			id.setLength(0);
			for (int i = 0; i < 10; i++) {
				id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
			}
		} while (rows.containsKey(id.toString()));
		return id.toString();
	}
}
