/*
 * Holds one row's label, value text and optional drawable resource id.
 */
package com.solvevik.app.activities.kids

class Info(var title: String, var value: String, var icon: Int?)
