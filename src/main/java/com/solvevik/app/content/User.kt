/*
 * Builds one serializable user from a GraphQL user fragment, a Purchase.User or a models User; a
 * null source leaves the copied fields null.
 */
package com.solvevik.app.content

import java.io.Serializable

class User : Serializable {
    var id: String? = null

    var firstname: String? = null
    var lastname: String? = null

    var urlToUserAvatar: String? = null

    var confirmed: Boolean? = null

    var email: String? = null

    /**
     * The template writes a null name as the text null, so firstname A with no lastname gives "A
     * null".
     */
    val fullName: String
        get() = "$firstname $lastname"

    constructor(user: com.solvevik.app.fragment.User?) {
        id = user?.id()
        confirmed = user?.confirmed()
        firstname = user?.firstname()
        lastname = user?.lastname()
        urlToUserAvatar = user?.urlToUserAvatar()
        email = user?.email()
    }

    /**
     * confirmed and email stay null because Purchase.User carries neither of them.
     */
    constructor(user: Purchase.User?) {
        id = user?.id
        firstname = user?.firstname
        lastname = user?.lastname
        urlToUserAvatar = user?.urlToUserAvatar
    }

    /**
     * confirmed is set to true without reading the source, even when user is null.
     */
    constructor(user: com.solvevik.app.models.User?) {
        id = user?.id
        confirmed = true
        firstname = user?.firstname
        lastname = user?.lastname
        urlToUserAvatar = user?.urlToUserAvatar
        email = user?.email
    }
}
