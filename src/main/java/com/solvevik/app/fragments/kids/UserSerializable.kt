/*
 * Serializable holder of a user's id, first and last name, and nullable image.
 */
package com.solvevik.app.fragments.kids

import java.io.Serializable

class UserSerializable(var id: String, var firstname: String, var lastname: String, var image: String?) :
    Serializable
