/*
 * Pairs a Kid with its KidSetting; both references can be reassigned.
 */
package com.solvevik.app.activities.record

import com.solvevik.app.models.Kid

class KidAdded(var kid: Kid, var kidSetting: KidSetting) {

}
