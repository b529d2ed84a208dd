/*
 * Orders values by Product chestsLimit; each argument is cast, so a non-Product value throws
 * ClassCastException.
 */
package com.solvevik.app.bottomSheet

import com.solvevik.app.fragment.Product
import java.util.Comparator

class ActivateKidFragmentChestsLimitComparator<T>: Comparator<T> {
    override fun compare(a: T, b: T): Int {
        a as Product
        b as Product
        return compareValues(a.chestsLimit(), b.chestsLimit())
    }
}
