/*
 * Lets a list report a Kid being checked or unchecked.
 */
package com.solvevik.app.adapter

import com.solvevik.app.models.Kid

interface OnItemCheckListener {
    fun onItemCheck(item: Kid)
    fun onItemUncheck(item: Kid)
}
