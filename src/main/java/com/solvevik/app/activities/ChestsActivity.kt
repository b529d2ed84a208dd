/*
 * Builds the kid area's entry screen from two chained GraphQL queries. onCreate first asks for the
 * first cinema of GetUniversalChestQuery, then hands that cinema's name to loadWhoAmI. loadWhoAmI
 * sends KidsSupervisedOrNotQuery to ChestsActivityLoadWhoAmIClosure along with the name. load then
 * titles the screen, wires the cinema button and lists the Kid records held in Realm. Tapping a
 * kid stores it in ChestKid's companion before ChestKid is started.
 */
package com.solvevik.app.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.solvevik.app.GetUniversalChestQuery
import com.solvevik.app.KidsSupervisedOrNotQuery
import com.solvevik.app.R
import com.solvevik.app.activities.chest.ChestKid
import com.solvevik.app.activities.chest.UniversalChest
import com.solvevik.app.adapter.KidsAdapter
import com.solvevik.app.fragment.KidLight
import com.solvevik.app.graphql.GraphQL
import com.solvevik.app.models.Kid
import com.solvevik.app.utils.Core
import io.realm.Realm

/** The kid area's entry: the signed-in adult's kids, and the public cinema. */
class ChestsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chests_activity)
        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(this)
        // Only the cinema's name goes on; its description is dropped here.
        getCinemaName { title, _ -> loadWhoAmI(title) }
    }

    /**
     * The callback always runs on the UI thread. A missing cinema, name or description becomes an
     * empty string, so an empty cinemas list gives callback("", "").
     */
    fun getCinemaName(callback: (title: String, description: String) -> Unit) {
        val query = GetUniversalChestQuery(Input.fromNullable(0), Input.fromNullable(0), Input.absent())
        // If Core.getApollo returns null, the safe calls skip the query and callback is never
        // invoked.
        Core.getApollo(this)?.query(query)?.enqueue(object : ApolloCall.Callback<GetUniversalChestQuery.Data>() {
            override fun onResponse(response: Response<GetUniversalChestQuery.Data>) {
                val cinema = response.data()?.cinemas()?.firstOrNull()
                runOnUiThread { callback(cinema?.name() ?: "", cinema?.description() ?: "") }
            }

            // A failed query is handed, on the UI thread, to ChestsActivityCinemaNameFailed, which
            // holds the same callback.
            override fun onFailure(e: ApolloException) = runOnUiThread(ChestsActivityCinemaNameFailed(callback))
        })
    }

    fun loadWhoAmI(titleCinema: String) {
        // The cinema title travels inside the response handler so it can reach load without a
        // field.
        Core.getApollo(this)?.query(KidsSupervisedOrNotQuery())?.enqueue(ChestsActivityLoadWhoAmIClosure(this, titleCinema))
    }

    /**
     * Converts a KidLight into the Realm Kid model by delegating to GraphQL.parseKid with the
     * caller's Realm.
     */
    fun parseKid(kidLight: KidLight, realm: Realm): Kid = GraphQL().parseKid(kidLight, realm)

    /**
     * On a tap, the kid is matched by id against the passed KidLight list and wrapped as a
     * content.Kid. It is stored in ChestKid.kid before ChestKid starts, because ChestKid reads it
     * from there.
     */
    fun load(kids: List<KidLight>, titleCinema: String) {
        title = titleCinema
        // The button shows the cinema's title and opens the public UniversalChest.
        findViewById<Button>(R.id.cinema).apply { text = titleCinema; setOnClickListener { startActivity(Intent(this@ChestsActivity, UniversalChest::class.java)) } }
        // the closure has just stored these kids, and only these
        findViewById<RecyclerView>(R.id.list).adapter = KidsAdapter(Realm.getDefaultInstance().where(Kid::class.java).findAll(), this, { k -> ChestKid.kid = com.solvevik.app.content.Kid(kids.first { it.id() == k.id }); startActivity(Intent(this, ChestKid::class.java)) }, true)
    }
}
