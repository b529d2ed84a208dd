// Stand-in for Realm's io.realm.RealmResults: a live query result, re-run whenever the store has changed.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;
    private final List<Comparator<Object>> sorts;
    private List<E> rows;
    private long rowsVersion = -1;

    RealmResults(RealmQuery<E> query, List<Comparator<Object>> sorts) {
        this.query = query;
        this.sorts = sorts;
    }

    /** A new result sorted by the field; earlier sorts break its ties (stable sort). */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Comparator<Object> byField = (a, b) -> compare(Realm.value(a, fieldName), Realm.value(b, fieldName));
        List<Comparator<Object>> next = new ArrayList<>(sorts);
        next.add(sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        return new RealmResults<>(query, next);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates over a snapshot, so objects may be deleted while looping (as Realm allows). */
    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    private synchronized List<E> rows() {
        if (rowsVersion != Realm.version) {
            rowsVersion = Realm.version;
            List<E> list = query.run();
            for (Comparator<Object> c : sorts) list.sort(c);
            rows = list;
        }
        return rows;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1; // nulls first
        if (a instanceof String && b instanceof String) return ((String) a).compareToIgnoreCase((String) b);
        return ((Comparable) a).compareTo(b);
    }
}
