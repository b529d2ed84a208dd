/*
 * Declares the operations the app uses to read and change books, tags, kids, stories, users,
 * subscriptions and sequences through an Apollo GraphQL client, and leaves how they run to the
 * implementer. Every operation reports its outcome through an error callback and a success
 * callback rather than a return value. Only fetchBooksBy, fetchTag and fetchTagByTxt also hand
 * back the ApolloQueryCall. Most methods take a nullable ApolloClient, but getKids, fetchKid,
 * fetchBookShelves and updateUserEmail take none, so an implementation must obtain a client on its
 * own for those.
 */
package com.solvevik.app.graphql

import android.content.Context

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.ApolloQueryCall
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Input
import com.solvevik.app.GetBooksByQuery
import com.solvevik.app.GetTagsByTxtQuery
import com.solvevik.app.GetTagsQuery
import com.solvevik.app.KidsQuery
import com.solvevik.app.SubscribeMutation
import com.solvevik.app.activities.search.Filter
import com.solvevik.app.fragment.KidLight
import com.solvevik.app.fragment.VideoMessage
import com.solvevik.app.models.Book
import com.solvevik.app.models.Kid
import com.solvevik.app.models.Sequence
import com.solvevik.app.models.Story
import com.solvevik.app.models.User
import com.solvevik.app.type.EnumFilterTag

interface ContentInterface {
    fun fetchBook(context: Context, apolloClient: ApolloClient?, id: String?, errorCallback: (List<Error>)-> Unit, successCallback: (Book?) -> Unit)
    /**
     * The age and duration bounds, language and tags are all nullable, so a caller can leave any
     * criterion unset. The returned call may be null; when present, it can be cancelled through
     * Apollo's call API.
     */
    fun fetchBooksBy(
        context: Context,
        minAge: Int?, maxAge: Int?, minDuration: Int?, maxDuration: Int?,
        language: String?,
        tags: List<Filter>?,
        apolloClient: ApolloClient?, errorCallback: (List<Error>)-> Unit, successCallback: (List<GetBooksByQuery.Book>) -> Unit
    ) : ApolloQueryCall<GetBooksByQuery.Data>?
    fun fetchTag(context:Context,apolloClient: ApolloClient?, errorCallback: (List<Error>)-> Unit, successCallback:(List<GetTagsQuery.Tag>?)->Unit):ApolloQueryCall<GetTagsQuery.Data>?
    fun fetchTagByTxt(context:Context,apolloClient: ApolloClient?,category:List<EnumFilterTag>,text: String?, errorCallback: (List<Error>)-> Unit, successCallback:(List<GetTagsByTxtQuery.Tag>?)->Unit):ApolloQueryCall<GetTagsByTxtQuery.Data>?
    fun getKids(context: Context, errorCallback: (List<Error>) -> Unit, successCallback: (KidsQuery.Data) -> Unit)
    fun fetchKid(context: Context, id: String?, errorCallback: (List<Error>) -> Unit, successCallback: (Kid) -> Unit)
    /**
     * The success callback takes no arguments, so it signals only completion and gives the caller
     * none of the fetched kids.
     */
    fun fetchAllKids(context: Context, apolloClient: ApolloClient?, errorCallback: (List<Error>) -> Unit, successCallback: () -> Unit)
    /**
     * Unlike the fetches above, the error callback here receives a nullable list, so handlers must
     * cope with null as well as with an empty list.
     */
    fun fetchKidSupervised(context: Context, apolloClient: ApolloClient?,  errorCallback: (List<Error>?) -> Unit, successCallback: (GraphQL.KidsSuperVised) -> Unit)
    fun fetchMyStories(context: Context, apolloClient: ApolloClient?,id: String,errorCallback: (List<Error>?) -> Unit, successCallback: (Story) -> Unit)
    fun fetchBookShelves(context: Context, errorCallback: (List<Error>) -> Unit, successCallback: () -> Unit)
    /**
     * From here on, most error callbacks take a nullable error list plus a nullable Int. Either
     * may be null on a given failure, so a handler must check each before using it.
     */
    fun subscribe(apolloClient: ApolloClient?,productId:String?,paymentMethodToken:String?,errorCallback: (List<Error>?,Int?) -> Unit, successCallback: (SubscribeMutation.Subscribe?) -> Unit)
    fun createKid(context: Context,
                  apolloClient: ApolloClient?,
                  lastname: String?,
                  firstname: String?,
                  surname: String?,errorCallback: (List<com.apollographql.apollo.api.Error>?, Int?) -> Unit, successCallback: (Kid) -> Unit)
    fun createKidForSupervisor(context: Context,
                               apolloClient: ApolloClient?,
                               firstname: String,
                               surname: String,supervisorId: String,errorCallback: (List<com.apollographql.apollo.api.Error>?, Int?) -> Unit, successCallback: (Kid) -> Unit)
    fun linkKidToMe(context: Context,
                    apolloClient: ApolloClient?,
                    kidId: String?,
                    surname: String?,errorCallback: (List<com.apollographql.apollo.api.Error>?, Int?) -> Unit, successCallback: (KidLight) -> Unit)
    fun createStory(
        context: Context,
        apolloClient: ApolloClient?,
        bookId:String?, errorCallback: (List<com.apollographql.apollo.api.Error>?, Int?) -> Unit, successCallback: (Story) -> kotlin.Unit)
    /**
     * Input wraps each field so that a caller can leave a field out of the mutation entirely,
     * which is distinct from sending a value or an explicit null. This lets one method perform
     * partial updates.
     */
    fun updateKid(context: Context,
                  apolloClient: ApolloClient?,
                  id:String?,
                  firstname: Input<String>,
                  lastname: Input<String>,
                  birthDay: Input<String>, errorCallback: (List<com.apollographql.apollo.api.Error>?, Int?) -> Unit, successCallback: (Kid) -> kotlin.Unit)

    /**
     * The success type is com.solvevik.app.content.Kid, not the models Kid used by updateKid and
     * createKid, so one handler cannot serve both methods.
     */
    fun updateKidAvatar(context: Context,
                        apolloClient: ApolloClient?,
                        id:String?,
                        kidAvatar: Input<String>, errorCallback: (List<com.apollographql.apollo.api.Error>?, Int?) -> Unit, successCallback: (com.solvevik.app.content.Kid) -> kotlin.Unit)
    fun updateUserEmail(
        context: Context,
        email:String,
        errorCallback: (List<com.apollographql.apollo.api.Error>?, Int?) -> Unit, successCallback: () -> Unit)
    fun updateUser(context: Context,apolloClient: ApolloClient?,id:String?,firstname: String?, lastname: String?,errorCallback: (List<com.apollographql.apollo.api.Error>?, Int?) -> Unit, successCallback: () -> kotlin.Unit)
    fun updateUserAvatar(context: Context,apolloClient: ApolloClient?,id:String?,userAvatar: String?, errorCallback: (List<com.apollographql.apollo.api.Error>?, Int?) -> Unit, successCallback: (User?) -> kotlin.Unit)
    /**
     * The id parameter here is a non-null String, whereas the other update methods accept a
     * nullable id.
     */
    fun updateVideoMessage(context: Context,apolloClient: ApolloClient?,id:String, messageVideo: String?, errorCallback: (List<com.apollographql.apollo.api.Error>?, Int?) -> Unit, successCallback: (VideoMessage) -> kotlin.Unit)
    /**
     * Unlike nearly every other operation, updateSequence takes no Context, so an implementation
     * cannot rely on one being available.
     */
    fun updateSequence(apolloClient: ApolloClient?,id:String?,sequence: String?, errorCallback: (List<com.apollographql.apollo.api.Error>?, Int?) -> Unit, successCallback: (Sequence) -> kotlin.Unit)
}
