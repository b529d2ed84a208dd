/*
 * Callbacks from the record pager for sequence changes and shared pictures.
 */
package com.solvevik.app.adapter

interface PagerRecordListener {
    fun onNextSequence()
    fun getImageSticky(url : String?)
}
