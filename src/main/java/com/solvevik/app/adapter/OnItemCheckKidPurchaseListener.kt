/*
 * Lets a list report a KidPurchase being checked or unchecked.
 */
package com.solvevik.app.adapter

import com.solvevik.app.fragment.KidPurchase

interface OnItemCheckKidPurchaseListener {
    fun onItemCheck(item: KidPurchase)
    fun onItemUncheck(item: KidPurchase)
}
