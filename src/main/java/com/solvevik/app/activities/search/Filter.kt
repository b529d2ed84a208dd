/*
 * Holds one search filter's mutable settings, marked Serializable so Java serialization can write
 * it whole.
 */
package com.solvevik.app.activities.search

import java.io.Serializable

/**
 * value2, emoji and category default to null when a caller omits them.
 */
open class Filter( var filterName:String,
                   var filterId:Int, var filterType:String,
                   var value:String,
                   var active:Boolean, var value2: String? = null, var emoji:String? = null, var category: String? = null): Serializable {
}
