/*
 * Lets a list report a search Filter being checked or unchecked.
 */
package com.solvevik.app.adapter

import com.solvevik.app.activities.search.Filter

interface OnItemFilterCheckListener {
    fun onItemCheck(item: Filter)
    fun onItemUncheck(item: Filter)
}
