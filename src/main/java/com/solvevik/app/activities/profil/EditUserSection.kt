/*
 * Bundles one editable section's id, texts, field list and an optional callback that receives a
 * FormCard.
 */
package com.solvevik.app.activities.profil

import com.solvevik.app.fragments.settings.Field
import com.solvevik.app.fragments.settings.FormCard

/**
 * Every property is a mutable var, and all but id may be null.
 */
class EditUserSection(var id: Int, var title : String?, var subtitle: String?, var buttontitle: String?, var listField: List<Field>?, var callback : ((formcard: FormCard)->Unit)?){

}
