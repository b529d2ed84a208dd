// Stand-in for Realm's io.realm.RealmQuery: filters a model table by field name (reflection on the model's fields).
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private boolean negateNext;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        // An unknown field name throws only when the query tests a row, so a query on an empty
        // table never throws; Realm rejects the name when the condition is added.
        return add(o -> same(Realm.value(o, fieldName), value));
    }

    public RealmQuery<E> in(String fieldName, Object[] values) {
        List<Object> list = values == null ? new ArrayList<>() : Arrays.asList(values);
        return add(o -> list.stream().anyMatch(v -> same(Realm.value(o, fieldName), v)));
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return add(o -> {
            Object field = Realm.value(o, fieldName);
            if (field == null || value == null) return false;
            return casing == Case.INSENSITIVE
                    ? field.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                    : field.toString().contains(value);
        });
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    /** Negates the next condition. */
    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, new ArrayList<>());
    }

    public E findFirst() {
        List<E> all = run();
        return all.isEmpty() ? null : all.get(0);
    }

    List<E> run() {
        List<E> out = new ArrayList<>();
        for (Object o : Realm.snapshot(clazz)) {
            boolean ok = true;
            for (Predicate<Object> c : conditions) ok &= c.test(o);
            if (ok) out.add(clazz.cast(o));
        }
        return out;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        conditions.add(negateNext ? condition.negate() : condition);
        negateNext = false;
        return this;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }
}
