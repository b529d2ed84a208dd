/*
 * Reports a user row in the member list being ticked or unticked.
 */
package com.solvevik.app.bottomSheet.tribe

import com.solvevik.app.content.User

interface OnItemCheckListener {
    fun onItemCheck(item: User)
    fun onItemUncheck(item: User)
}
