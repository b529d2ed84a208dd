// Stand-in for Realm Java (io.realm.Realm): a process-wide in-memory object store, one table per model class.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public final class Realm {

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private static final Map<Class<?>, List<Object>> TABLES = new HashMap<>();
    /** Bumped on every write: RealmResults re-run their query when it has moved. */
    static volatile long version;
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static final ThreadLocal<Realm> INSTANCES = ThreadLocal.withInitial(Realm::new);
    private static final List<Object[]> LISTENERS = new ArrayList<>(); // {realm, listener, handler}

    private Realm() {
    }

    public static void init(Context context) {
        // nothing to open: the store lives in memory for the life of the process
    }

    /** One instance per thread, as Realm caches it; all instances see the same store. */
    public static Realm getDefaultInstance() {
        return INSTANCES.get();
    }

    // ---- transactions ----

    public void beginTransaction() {
        WRITE_LOCK.lock();
    }

    public void commitTransaction() {
        synchronized (TABLES) {
            version++;
        }
        WRITE_LOCK.unlock();
        notifyListeners();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            // Nothing written before the throw is undone, so those writes stay in the store; Realm
            // cancels the transaction and rolls them back.
            WRITE_LOCK.unlock();
            throw e;
        }
        commitTransaction();
    }

    /** Runs the write now; the callbacks come later on the calling thread's looper, as with Realm. */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        Handler handler = handler();
        try {
            executeTransaction(transaction);
        } catch (RuntimeException e) {
            if (onError != null) handler.post(() -> onError.onError(e));
            return;
        }
        if (onSuccess != null) handler.post(onSuccess::onSuccess);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    // ---- listeners ----

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        synchronized (LISTENERS) {
            LISTENERS.add(new Object[]{this, listener, handler()});
        }
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        synchronized (LISTENERS) {
            LISTENERS.removeIf(l -> l[0] == this && l[1] == listener);
        }
    }

    public void removeAllChangeListeners() {
        synchronized (LISTENERS) {
            LISTENERS.removeIf(l -> l[0] == this);
        }
    }

    @SuppressWarnings("unchecked")
    private static void notifyListeners() {
        synchronized (LISTENERS) {
            for (Object[] l : LISTENERS) {
                ((Handler) l[2]).post(() -> ((RealmChangeListener<Realm>) l[1]).onChange((Realm) l[0]));
            }
        }
    }

    private static Handler handler() {
        Looper looper = Looper.myLooper();
        // A thread without a Looper falls back to the main looper here, while Realm throws
        // IllegalStateException when a listener is added on such a thread.
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    // ---- reads and writes ----

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public <E> E createObject(Class<E> clazz) {
        // A class with a @PrimaryKey is accepted here without a key, while Realm throws and asks
        // for the createObject overload that takes the key.
        E object = newInstance(clazz);
        add(object);
        return object;
    }

    public <E> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E object = newInstance(clazz);
        Field pk = primaryKey(clazz);
        if (pk == null) throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey");
        // A key already in the table is added again as a second object, while Realm throws
        // RealmPrimaryKeyConstraintException.
        write(pk, object, primaryKeyValue);
        add(object);
        return object;
    }

    /** Stores the object and the objects it links to; an object with the same primary key is updated in place. */
    public void insertOrUpdate(Object objectOrCollection) {
        // No open transaction is required here, while Realm throws IllegalStateException for
        // writes outside one.
        synchronized (TABLES) {
            Map<Object, Object> seen = new IdentityHashMap<>();
            if (objectOrCollection instanceof Iterable) {
                for (Object o : (Iterable<?>) objectOrCollection) upsert(o, seen);
            } else {
                upsert(objectOrCollection, seen);
            }
            version++;
        }
    }

    public void insert(Object objectOrCollection) {
        // An object whose primary key already exists is updated in place here, while Realm's
        // insert throws RealmPrimaryKeyConstraintException.
        insertOrUpdate(objectOrCollection);
    }

    public void delete(Class<?> clazz) {
        synchronized (TABLES) {
            TABLES.remove(clazz);
            version++;
        }
    }

    // ---- store internals, shared with RealmObject / RealmQuery ----

    static List<Object> snapshot(Class<?> clazz) {
        synchronized (TABLES) {
            List<Object> table = TABLES.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>(table);
        }
    }

    static void remove(Object object) {
        synchronized (TABLES) {
            List<Object> table = TABLES.get(object.getClass());
            if (table != null) table.removeIf(o -> o == object);
            version++;
        }
    }

    private static void add(Object object) {
        synchronized (TABLES) {
            TABLES.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(object);
            version++;
        }
    }

    @SuppressWarnings("unchecked")
    private static Object upsert(Object object, Map<Object, Object> seen) {
        if (!(object instanceof RealmObject)) return object;
        Object managed = seen.get(object);
        if (managed != null) return managed;
        List<Object> table = TABLES.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
        for (Object o : table) if (o == object) managed = o;
        Field pk = primaryKey(object.getClass());
        if (managed == null && pk != null) {
            Object key = read(pk, object);
            for (Object o : table) if (Objects.equals(read(pk, o), key)) managed = o;
        }
        if (managed == null) {
            table.add(object);
            managed = object;
        }
        seen.put(object, managed);
        for (Field f : fields(object.getClass())) {
            Object value = read(f, object);
            if (value instanceof RealmObject) {
                value = upsert(value, seen);
            } else if (value instanceof RealmList) {
                List<Object> list = (List<Object>) value;
                for (int i = 0; i < list.size(); i++) list.set(i, upsert(list.get(i), seen));
            } else if (value == null && f.getType() == RealmList.class) {
                value = new RealmList<>(); // a managed object's list is never null, only empty
            }
            write(f, managed, value);
        }
        return managed;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            E object = c.newInstance();
            for (Field f : fields(clazz)) if (f.getType() == RealmList.class && read(f, object) == null) write(f, object, new RealmList<>());
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) fields.add(f);
            }
        }
        return fields;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) return f;
        return null;
    }

    /** The value of a model's field by name: its (Kotlin backing) field, else its getter. */
    static Object value(Object object, String name) {
        for (Field f : fields(object.getClass())) if (f.getName().equals(name)) return read(f, object);
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String getter : new String[]{"get" + cap, "is" + cap, name}) {
            try {
                Method m = object.getClass().getMethod(getter);
                return m.invoke(object);
            } catch (ReflectiveOperationException ignored) {
                // try the next accessor form
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + object.getClass().getName());
    }

    private static Object read(Field f, Object o) {
        try {
            f.setAccessible(true);
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field f, Object o, Object value) {
        try {
            f.setAccessible(true);
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
