/*
 * Serializable copy of a fragment KidUsers; the constructor reads each field once, keeps the type
 * as its raw value and wraps the nested user fragment in a User.
 */
package com.solvevik.app.content

import java.io.Serializable

class KidUsers : Serializable {
    var id: String
    var kidUserType: String?
    var chestItemsCount: Int
    var surname: String?
    var user: User

    constructor(kidUsers: com.solvevik.app.fragment.KidUsers) {
        this.id = kidUsers.id()
        this.kidUserType = kidUsers.kidUserType().rawValue()
        this.chestItemsCount = kidUsers.filteredChestItemsCount()
        this.surname = kidUsers.surname()
        this.user = User(kidUsers.user().fragments().user())
    }
}
