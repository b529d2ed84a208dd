/*
 * Carries one kid–user link as a java.io.Serializable, with nullable kid and type.
 */
package com.solvevik.app.fragments.kids

import com.solvevik.app.type.EnumKidUser

import java.io.Serializable

class KidUserSerializable (var id:String, var user: UserSerializable, var kidId: String?, var kidUserType: EnumKidUser?, var surname: String?) : Serializable
