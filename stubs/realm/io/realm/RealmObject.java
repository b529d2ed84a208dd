// Stand-in for Realm's io.realm.RealmObject: base class of the app's models kept in the in-memory Realm store.
package io.realm;

public abstract class RealmObject {

    /** Removes this object from the store (its table), like Realm's managed-object delete. */
    public final void deleteFromRealm() {
        Realm.remove(this);
    }
}
