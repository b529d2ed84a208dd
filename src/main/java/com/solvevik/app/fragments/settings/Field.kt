/*
 * Holds one form input's id, hint, type, value, text field kind, and enabled and required flags.
 */
package com.solvevik.app.fragments.settings

class Field (

    var id: String,
    var hintText: String,
    var type: Int,
    var showSegment : Boolean = false,
    var value: String? = "",
    var typeTextField : EnumTextField = EnumTextField.TEXTFIELD,
    var isEnabled : Boolean = true,
    var required: Boolean = true
)
