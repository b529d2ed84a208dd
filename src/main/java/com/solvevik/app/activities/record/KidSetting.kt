/*
 * Serializable holder for one kid's recording options, passed between activities as intent extras
 * and returned to callers as a result.
 */
package com.solvevik.app.activities.record

import java.io.Serializable

class KidSetting(
    var kid_id: String,
    var mainChestId: String?,
    var current_date: String? = null,
    var isCurrent_dateBirth: Boolean = false,
    var hasVideoStart: Boolean = false,
    var idVideoStart: String? = null,
    var hasVideoEnd: Boolean = false,
    var idVideoEnd: String? = null,
): Serializable {

}
