// Stand-in for Realm's io.realm.Sort: order of RealmResults.sort.
package io.realm;

public enum Sort { ASCENDING, DESCENDING }
