/*
 * Four list states, each paired with an integer code, 1 to 4.
 */
package com.solvevik.app.fragments.kids

enum class TypeList(var mode: Int) {
    MODE_SUPERVISOR(1),
    NOT_SUPERVISOR(2),
    WAITING(3),
    REFUSED(4)
}
