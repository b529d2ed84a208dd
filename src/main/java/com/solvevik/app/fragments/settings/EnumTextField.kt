/*
 * Marks a form input as a single-line text field or a multi-line text area.
 */
package com.solvevik.app.fragments.settings

enum class EnumTextField ( val type: Int){
    TEXTFIELD(1),
    TEXTAREA(2)
}
