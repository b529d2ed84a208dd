package com.solvevik.app.utils

import com.solvevik.app.models.Tag

internal object FirebasePropertiesCompanionLogPageTagClosure1x1x8x1 : (Tag) -> String {
    override fun invoke(tag: Tag): String {
       return "${tag.label}"
    }
}
