/*
 * Callback for the loaded user tracking query that copies the user's tracking values onto Firebase
 * Analytics user properties. Each value is read from userTrackingInfos and, when not null, set
 * under its UserProperty name as its toString(). A null value is skipped, so that property is not
 * written this time. The analytics instance is fetched from Core once per property.
 */
package com.solvevik.app.utils

import android.content.Context
import com.solvevik.app.UserTrackingInfosQuery

internal class FirebasePropertiesUserTrackingInfosLoaded(
        private val screenView: FirebaseProperties.Companion.ScreenView,
        private val book: Any?,
        private val context: Context
) : (UserTrackingInfosQuery.Data) -> Unit {

    override fun invoke(u: UserTrackingInfosQuery.Data) {
        val uti = u.userTrackingInfos()

        // User properties are strings, so each value is sent as its toString(): a count of 2
        // becomes "2".
        uti.userActiveKids()?.let {
            Core.getFirebaseAnalytics(context).setUserProperty(FirebaseProperties.Companion.UserProperty.UserActiveKids.nameProperty, it.toString())
        }

        uti.userBuyerKids()?.let {
            Core.getFirebaseAnalytics(context).setUserProperty(FirebaseProperties.Companion.UserProperty.UserBuyerKids.nameProperty, it.toString())
        }

        uti.userOfferType()?.let {
            Core.getFirebaseAnalytics(context).setUserProperty(FirebaseProperties.Companion.UserProperty.UserOfferType.nameProperty, it.toString())
        }

        uti.userPasscodeUsed()?.let {
            Core.getFirebaseAnalytics(context).setUserProperty(FirebaseProperties.Companion.UserProperty.UserPasscodeUsed.nameProperty, it.toString())
        }

        uti.userSupervisedKids()?.let {
            Core.getFirebaseAnalytics(context).setUserProperty(FirebaseProperties.Companion.UserProperty.UserSupervisedKids.nameProperty, it.toString())
        }

        uti.userTrialUsed()?.let {
            Core.getFirebaseAnalytics(context).setUserProperty(FirebaseProperties.Companion.UserProperty.UserTrialUsed.nameProperty, it.toString())
        }

        uti.userType()?.let {
            Core.getFirebaseAnalytics(context).setUserProperty(FirebaseProperties.Companion.UserProperty.UserType.nameProperty, it.toString())
        }

        uti.userFromLegacy()?.let {
            Core.getFirebaseAnalytics(context).setUserProperty(FirebaseProperties.Companion.UserProperty.UserFromLegacy.nameProperty, it.toString())
        }

        // The inviter's id is stored under the UserInvitedBy property.
        uti.userInvitedById()?.let {
            Core.getFirebaseAnalytics(context).setUserProperty(FirebaseProperties.Companion.UserProperty.UserInvitedBy.nameProperty, it.toString())
        }

        // userPayablePurchaseUsed is reported under the UserPurchasesUsed property name.
        uti.userPayablePurchaseUsed()?.let {
            Core.getFirebaseAnalytics(context).setUserProperty(FirebaseProperties.Companion.UserProperty.UserPurchasesUsed.nameProperty, it.toString())
        }
    }
}
