/*
 * Turns a Tag into its label, made a string by a template.
 */
package com.solvevik.app.utils

import com.solvevik.app.models.Tag

internal object FirebasePropertiesTagLabelExtractor : (Tag) -> String {
    override fun invoke(tag: Tag): String {
       return "${tag.label}"
    }
}
