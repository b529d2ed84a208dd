/*
 * Callback that receives the string of a selected item.
 */
package com.solvevik.app.component

interface OnSelectedItem {

    fun onSelected(item: String)
}
