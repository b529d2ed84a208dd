/*
 * Handles the kids query result for ChestsActivity: a failure shows a long error toast, and a
 * response switches the flipper to the list, merges the query's two kid lists, logs a page view,
 * replaces the stored Kid records in Realm and passes the list and title to the activity. Both
 * callbacks run their work through runOnUiThread so views and toasts are touched on the main
 * thread.
 */
package com.solvevik.app.activities

import android.widget.Toast
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.KidsSupervisedOrNotQuery
import com.solvevik.app.R
import com.solvevik.app.fragment.KidLight
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.FirebaseProperties
import io.realm.Realm
import io.realm.RealmList

class ChestsActivityLoadWhoAmIClosure(
    val activity: ChestsActivity,
    val titleCinema: String,
) : ApolloCall.Callback<KidsSupervisedOrNotQuery.Data>() {

    override fun onFailure(e: ApolloException) {
        activity.runOnUiThread {
            Toast.makeText(
                activity,
                activity.getString(R.string.unknown_error),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onResponse(response: Response<KidsSupervisedOrNotQuery.Data>) {
        activity.runOnUiThread {
            val viewFlipper =
                activity.findViewById<ViewFlipper>(R.id.viewFlipper)
            // If the list is not a child, indexOfChild gives -1, which ViewFlipper treats as its
            // last child.
            val positionNow =
                activity.findViewById<ViewFlipper>(R.id.viewFlipper)
                    .indexOfChild(activity.findViewById<RecyclerView>(R.id.list))
            viewFlipper.displayedChild = positionNow
            val data = response.data()
            val whoami = data?.whoami()
            val fragment1 = whoami?.supervised_kids()
            val fragment2 = whoami?.guest_star_kids()
            @Suppress("UNUSED_VARIABLE") val fragment = whoami?.guest_star_kids()
            val listFragmentKidLight = arrayListOf<KidLight>()
            // Supervised kids come first, then guest-star kids, and a kid in both appears twice; a
            // null data or whoami leaves the list empty.
            fragment1?.forEach { s ->
                val fragmentKidLight = s.fragments().kidLight()
                listFragmentKidLight.add(fragmentKidLight)
            }

            fragment2?.forEach { s ->
                val fragmentKidLight = s.fragments().kidLight()
                listFragmentKidLight.add(fragmentKidLight)
            }
            FirebaseProperties.logPage(
                activity,
                FirebaseProperties.Companion.ScreenView.KidAreaWithKids
            )
            val realm = Realm.getDefaultInstance()
            // Deleting every Kid before inserting makes the store hold only this response's kids;
            // parseKid gets the transaction's own realm, and the success and error callbacks do
            // nothing.
            realm.executeTransactionAsync({ realm ->
                realm.delete(Kid::class.java)
                val kids = RealmList<Kid>()
                listFragmentKidLight.forEach { fragmentKidLight ->
                    kids.add(activity.parseKid(fragmentKidLight, realm))
                }
                realm.insertOrUpdate(kids)
            }, {
                // Transaction was a success.
            }, {
                // Transaction failed and was automatically canceled.
            })

            // Runs at once with the in-memory list, without waiting for the Realm write to finish.
            activity.load(listFragmentKidLight, titleCinema)
        }
    }
}
