/*
 * Sends the app's GraphQL queries and mutations for users, kids, tags, books, stories and
 * subscriptions, and maps server fragments into Realm model objects. Each request method builds a
 * generated Apollo operation and sends it one of two ways. Some hand it to ApolloHelper with the
 * Context and a pair of success and failure handler objects. Others enqueue it on the given
 * ApolloClient with one closure that receives both outcomes. Results reach the caller through the
 * callbacks; only the three search-style queries also return the enqueued call. The parse methods
 * write Kid, KidUser, Chest, User, Story, Book, Sequence, Page and Paragraph objects into an open
 * Realm, so the caller must already be inside a write transaction on that Realm.
 */
package com.solvevik.app.graphql

import android.content.Context

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.ApolloQueryCall
import com.apollographql.apollo.api.Error
import com.apollographql.apollo.api.Input
import com.solvevik.app.ChangeEmailMutation
import com.solvevik.app.ChestsQuery
import com.solvevik.app.CreateKidForSupervisorMutation
import com.solvevik.app.CreateKidMutation
import com.solvevik.app.CreateStoryMutation
import com.solvevik.app.EditSequenceMutation
import com.solvevik.app.GetBookByIdQuery
import com.solvevik.app.GetBooksByQuery
import com.solvevik.app.GetBooksShelvesQuery
import com.solvevik.app.GetTagsByTxtQuery
import com.solvevik.app.GetTagsQuery
import com.solvevik.app.KidByIdQuery
import com.solvevik.app.KidsQuery
import com.solvevik.app.KidsSupervisedOrNotQuery
import com.solvevik.app.LinkKidToMeMutation
import com.solvevik.app.MyStoryByIdQuery
import com.solvevik.app.SubscribeMutation
import com.solvevik.app.UpdateKidAvatarMutation
import com.solvevik.app.UpdateKidMutation
import com.solvevik.app.UpdateUserAvatarMutation
import com.solvevik.app.UpdateUserMutation
import com.solvevik.app.UpdateVideoMessageMutation
import com.solvevik.app.activities.search.Filter
import com.solvevik.app.fragment.KidLight
import com.solvevik.app.fragment.KidPurchase
import com.solvevik.app.fragment.Storylight
import com.solvevik.app.fragment.VideoMessage
import com.solvevik.app.models.Book
import com.solvevik.app.models.Kid
import com.solvevik.app.models.KidUser
import com.solvevik.app.models.Page
import com.solvevik.app.models.Paragraph
import com.solvevik.app.models.Sequence
import com.solvevik.app.models.Story
import com.solvevik.app.models.User
import com.solvevik.app.type.EnumFilterTag
import com.solvevik.app.utils.ApolloHelper
import com.solvevik.app.utils.GlideApp
import com.solvevik.app.utils.GlideNoTokenUrl

import io.realm.Realm
import io.realm.RealmList

import java.util.ArrayList

/**
 * Holds no fields, so one instance can serve every call; the closures that are given this instance
 * get access to the parse methods below.
 */
class GraphQL : ContentInterface {

    /**
     * Holder for the five kid lists of a KidsSupervisedOrNotQuery result. Every list defaults to
     * null, so a list the handler never fills reads as null, not as an empty list.
     */
    class KidsSuperVised constructor (
        var kidSupervisedResponse: List<KidsSupervisedOrNotQuery.Supervised_kid>? = null,
        var kidNotSupervisedResponse: List<KidsSupervisedOrNotQuery.Not_supervised_kid>? = null,
        var guestStarKidResponse: List<KidsSupervisedOrNotQuery.Guest_star_kid>? = null,
        var kidWaiting: List<KidsSupervisedOrNotQuery.Prospect_kid>? = null,
        var kidRefused: List<KidsSupervisedOrNotQuery.As_refused>? = null
    )

    override fun updateUserAvatar(
        context: Context,
        apolloClient: ApolloClient?,
        id: String?,
        userAvatar: String?,
        errorCallback: (List<Error>?, Int?) -> Unit,
        successCallback: (User?) -> Unit
    ) {
        /**
         * id must be non-null: the !! throws NullPointerException before any request is built. A
         * null userAvatar is still sent, as an explicit null, because Input.fromNullable marks the
         * variable as defined. The same id is also handed to the success handler.
         */
        ApolloHelper.callbackMutation(context, UpdateUserAvatarMutation(id!!, Input.fromNullable(userAvatar)), GraphQLUserAvatarUpdated(successCallback, id, errorCallback), GraphQLUserAvatarUpdateFailed(errorCallback))
    }

    override fun updateUserEmail(
        context: Context,
        email: String,
        errorCallback: (List<Error>?, Int?) -> Unit,
        successCallback: () -> kotlin.Unit
    ) {
        // The email is passed straight into the generated mutation; the success handler gets only
        // the callback and returns no user data to it.
        ApolloHelper.callbackMutation(context, ChangeEmailMutation(email), GraphQLUserEmailUpdated(successCallback), GraphQLUserEmailUpdateFailed(errorCallback))
    }

    override fun updateUser(
        context: Context,
        apolloClient: ApolloClient?,
        id: String?,
        firstname: String?,
        lastname: String?,
        errorCallback: (List<Error>?, Int?) -> Unit,
        successCallback: () -> kotlin.Unit
    ) {
        // Both names go through Input.fromNullable, so a null first or last name is sent as an
        // explicit null for that field rather than being left out. id is required, and the success
        // handler also receives the Context and the error callback.
        ApolloHelper.callbackMutation(context, UpdateUserMutation(id!!, Input.fromNullable(firstname), Input.fromNullable(lastname)), GraphQLUserUpdated(context, successCallback, errorCallback), GraphQLUserUpdateFailed(errorCallback))
    }

    override fun fetchKidSupervised(
        context: Context,
        apolloClient: ApolloClient?,
        errorCallback: (List<Error>?) -> Unit,
        successCallback: (KidsSuperVised) -> kotlin.Unit
    ) {
        // The query takes no variables. The loaded handler receives this instance, the Context and
        // both callbacks, and the success callback expects a filled KidsSuperVised.
        ApolloHelper.callbackQuery(context, KidsSupervisedOrNotQuery(), GraphQLKidsSupervisedLoaded(this, context, successCallback, errorCallback), GraphQLKidsSupervisedLoadFailed(errorCallback))
    }

    override fun createKidForSupervisor(
        context: Context,
        apolloClient: ApolloClient?,
        firstname: String,
        surname: String,
        supervisorId: String,
        errorCallback: (List<Error>?, Int?) -> Unit,
        successCallback: (Kid) -> Unit
    ) {
        // Uses the passed client directly: if apolloClient is null, the safe calls stop before
        // enqueue, so no request is sent and neither callback is reached through this method.
        apolloClient?.mutate(CreateKidForSupervisorMutation(
            firstname,
            surname,
            supervisorId
        ))?.enqueue(GraphQLCreateKidForSupervisorClosure( this, errorCallback, context, successCallback))
    }

    override fun linkKidToMe(
        context: Context,
        apolloClient: ApolloClient?,
        kidId: String?,
        surname: String?,
        errorCallback: (List<Error>?, Int?) -> Unit,
        successCallback: (KidLight) -> Unit
    ) {
        // kidId and surname are both required: either !! throws NullPointerException on the
        // calling thread before the mutation object exists.
        apolloClient?.mutate(LinkKidToMeMutation(
            kidId!!,
            surname!!
        ))?.enqueue(GraphQLLinkKidToMeClosure( this, errorCallback, context, successCallback))
    }

    override fun fetchBookShelves(context: Context, errorCallback: (List<Error>) -> Unit, successCallback: () -> Unit) {
        // The error callback here takes a non-null list and no Int, unlike the mutation methods;
        // the success callback receives no data.
        ApolloHelper.callbackQuery(context, GetBooksShelvesQuery(), GraphQLBookShelvesLoaded(successCallback), GraphQLBookShelvesLoadFailed(errorCallback))
    }

    override fun fetchTag(
        context: Context,
        apolloClient: ApolloClient?,
        errorCallback: (List<Error>) -> Unit,
        successCallback: (List<GetTagsQuery.Tag>?) -> Unit
    ): ApolloQueryCall<GetTagsQuery.Data>? {
        val callback = GraphQLFetchTagCallbackClosure(errorCallback, successCallback)
        val request = apolloClient?.query(GetTagsQuery())
        request?.enqueue(callback)
        // Returns the enqueued call, or null when no client was given, so the caller can keep it,
        // for example to cancel it.
        return request
    }

    override fun fetchTagByTxt(
        context: Context,
        apolloClient: ApolloClient?,
        category: List<EnumFilterTag>,
        text: String?,
        errorCallback: (List<Error>) -> Unit,
        successCallback: (List<GetTagsByTxtQuery.Tag>?) -> Unit
    ): ApolloQueryCall<GetTagsByTxtQuery.Data>? {
        val callback = GraphQLFetchTagByTxtCallbackClosure(errorCallback, successCallback)
        // category is always a list and is sent as given, even when empty. A null text is sent as
        // an explicit null, and the request is returned like in fetchTag.
        val request = apolloClient?.query(GetTagsByTxtQuery(Input.fromNullable(category), Input.fromNullable(text)))
        request?.enqueue(callback)
        return request
    }

    override fun updateVideoMessage(context: Context, apolloClient: ApolloClient?, id: String, messageVideo: String?, errorCallback: (List<Error>?, Int?) -> Unit, successCallback: (VideoMessage) -> kotlin.Unit) {
        // The generated constructor takes the message first and the id second; a null messageVideo
        // is sent as an explicit null.
        ApolloHelper.callbackMutation(context, UpdateVideoMessageMutation(Input.fromNullable(messageVideo), id), GraphQLVideoMessageUpdated(errorCallback, successCallback), GraphQLVideoMessageUpdateFailed(errorCallback))
    }

    override fun subscribe(
        apolloClient: ApolloClient?,
        productId: String?,
        paymentMethodToken: String?,
        errorCallback: (List<Error>?, Int?) -> Unit,
        successCallback: (SubscribeMutation.Subscribe?) -> kotlin.Unit
    ) {
        var response = GraphQLSubscribeCallbackClosure(errorCallback, successCallback)
        // productId must be non-null or !! throws before anything is enqueued; a null
        // paymentMethodToken is sent as an explicit null. This method takes no Context, and a null
        // client means no request is sent.
        apolloClient?.mutate(SubscribeMutation(productId!!, Input.fromNullable(paymentMethodToken)))?.enqueue(response)
    }


    override fun updateKid(
        context: Context,
        apolloClient: ApolloClient?,
        id: String?,
        firstname: Input<String>,
        lastname: Input<String>,
        birthDay: Input<String>,
        errorCallback: (List<Error>?, Int?) -> Unit,
        successCallback: (Kid) -> Unit
    ) {
        // The callback object is built first, but id!! still throws before any request is sent.
        // The name and birthday fields arrive already wrapped as Input, so the caller decides
        // which are absent and which are explicit nulls.
        val callback = GraphQLUpdateKidCallbackClosure(this, errorCallback, context, id, successCallback)
        apolloClient?.mutate(UpdateKidMutation(
            id!!,
            firstname,
            lastname,
            birthDay
        ))?.enqueue(callback)
    }


    override fun updateKidAvatar(
        context: Context,
        apolloClient: ApolloClient?,
        id: String?,
        kidAvatar: Input<String>,
        errorCallback: (List<Error>?, Int?) -> Unit,
        successCallback: (com.solvevik.app.content.Kid) -> Unit
    ) {
        // The success callback here takes the content-package Kid, not the Realm model Kid that
        // updateKid uses.
        val callback = GraphQLUpdateKidAvatarCallbackClosure(this, errorCallback, context, successCallback)
        apolloClient?.mutate(UpdateKidAvatarMutation(
            id!!,
            kidAvatar
        ))?.enqueue(callback)
    }


    override fun fetchKid(context: Context, id: String?, errorCallback: (List<Error>) -> Unit, successCallback: (Kid) -> Unit){
        // id is required. The loaded handler also gets this instance and the id.
        ApolloHelper.callbackQuery(context, KidByIdQuery(id!!), GraphQLKidByIdLoaded(this, id, successCallback, errorCallback), GraphQLKidByIdLoadFailed(errorCallback))
    }

    override fun createKid(
        context: Context,
        apolloClient: ApolloClient?,
        lastname: String?,
        firstname: String?,
        surname: String?,
        errorCallback: (List<Error>?, Int?) -> Unit,
        successCallback: (Kid) -> Unit
    ) {
        val callback = GraphQLCreateKidCallbackClosure(this, errorCallback, context, successCallback)
        // firstname and surname are required through !!, while lastname may be null and is then
        // sent as an explicit null. The mutation takes firstname first even though this method
        // lists lastname first.
        apolloClient?.mutate(CreateKidMutation(
            firstname!!,
            Input.fromNullable(lastname),
            surname!!
        ))?.enqueue(callback)
    }


    override fun updateSequence(
        apolloClient: ApolloClient?,
        id: String?,
        sequence: String?,
        errorCallback: (List<Error>?, Int?) -> Unit,
        successCallback: (Sequence) -> Unit
    ) {
        val callback = GraphQLUpdateSequenceCallbackClosure(errorCallback, successCallback)
        // Both id and the sequence text are required; either one being null throws
        // NullPointerException before the mutation is built.
        apolloClient?.mutate(EditSequenceMutation(
            id!!,
            sequence!!
        ))?.enqueue(callback)
    }


    override fun createStory(
        context: Context,
        apolloClient: ApolloClient?,
        bookId: String?,
        errorCallback: (List<Error>?, Int?) -> Unit,
        successCallback: (Story) -> Unit
    ) {
        val callback = GraphQLCreateStoryCallbackClosure(this, errorCallback, context, successCallback)
        // bookId is required. The mutation's second argument is always a new, empty ArrayList.
        apolloClient?.mutate(CreateStoryMutation(
            bookId!!,
            ArrayList()
        ))?.enqueue(callback)
    }


    override fun fetchMyStories(
        context: Context,
        apolloClient: ApolloClient?,
        id: String,
        errorCallback: (List<Error>?) -> Unit,
        successCallback: (Story) -> Unit
    ) {
        val callback = GraphQLFetchMyStoriesCallbackClosure(id, successCallback, errorCallback, context)
        // id is already a non-null String, so this !! cannot throw; a null client means no query
        // is sent.
        apolloClient?.query(MyStoryByIdQuery(id!!))?.enqueue(callback)
    }

    override fun fetchBook(
        context: Context,
        apolloClient: ApolloClient?,
        id: String?,
        errorCallback: (List<Error>) -> Unit,
        successCallback: (Book?) -> Unit
    ) {
        // A Realm instance is opened on the calling thread and handed to the closure together with
        // the id. Realm instances are confined to the thread that opened them.
        val realm = Realm.getDefaultInstance()
        val callback = GraphQLFetchBookCallbackClosure(errorCallback, context, successCallback, realm, id)
        apolloClient?.query(GetBookByIdQuery(id!!))?.enqueue(callback)
    }

    override fun fetchAllKids(context: Context, apolloClient: ApolloClient?, errorCallback: (List<Error>) -> Unit, successCallback: () -> Unit) {
        val callback = GraphQLFetchAllKidsCallbackClosure( this, successCallback, errorCallback, context)
        // Sends ChestsQuery even though the method is named for kids. The closure receives this
        // instance along with both callbacks.
        apolloClient?.query(ChestsQuery())?.enqueue(callback)
    }

    override fun getKids(
        context: Context,
        errorCallback: (List<Error>) -> Unit,
        successCallback: (KidsQuery.Data) -> Unit
    ) {
        // The success callback receives the raw KidsQuery.Data, not mapped models.
        ApolloHelper.callbackQuery(context, KidsQuery(), GraphQLKidsLoaded(this, successCallback, errorCallback), GraphQLKidsLoadFailed(errorCallback))
    }


    override fun fetchBooksBy(
        context: Context,
        minAge: Int?,
        maxAge: Int?,
        minDuration: Int?,
        maxDuration: Int?,
        language: String?,
        tags: List<Filter>?,
        apolloClient: ApolloClient?,
        errorCallback: (List<Error>) -> Unit,
        successCallback: (List<GetBooksByQuery.Book>) -> Unit
    ): ApolloQueryCall<GetBooksByQuery.Data>? {
        Realm.getDefaultInstance()
        val callback = GraphQLFetchBooksByCallbackClosure(errorCallback, context, successCallback)
        // Arguments follow the generated constructor: ages first, then language, then durations,
        // then tags, which differs from this method's parameter order. Tags become their filterId
        // strings. A null list sends null, and an empty list sends an empty list.
        val call = apolloClient?.query(GetBooksByQuery(
                Input.fromNullable(minAge),
                Input.fromNullable(maxAge),
                Input.fromNullable(language),
                Input.fromNullable(minDuration),
                Input.fromNullable(maxDuration),
                Input.fromNullable(tags?.map { it.filterId.toString() })
            )
        )
        // The call is returned so the caller can keep or cancel it; it is null when no client was
        // given.
        call?.enqueue(callback)
        return call
    }


    /**
     * Finds the Kid with the response's id in the given Realm, or creates it with that id as key.
     * It then overwrites the kid's users, active flag, main chest, supervisor, birthday, last
     * name, avatar and first name from a KidPurchase fragment. Because it calls createObject, it
     * must run inside a write transaction, and the returned Kid belongs to that Realm.
     */
    fun parseKid(kidResponse: KidPurchase, it: Realm): Kid {
        // insert kid_light info
        val kid = it.where(Kid::class.java).equalTo("id", kidResponse.id()).findFirst() ?: it.createObject(Kid::class.java, kidResponse.id())
        val listKidUser = RealmList<KidUser>()
        // Each KidUser is found or created by its own id, so parsing the same data twice reuses
        // the same rows instead of adding copies.
        kidResponse.kidUsers()?.forEach { ku ->
            val kidUser = it.where(KidUser::class.java).equalTo("id", ku.fragments().kidUsers().id()).findFirst() ?: it.createObject(KidUser::class.java, ku.fragments().kidUsers().id())
            kidUser?.kidId = ku.fragments().kidUsers().kid().id()
            kidUser?.kidUserType = ku.fragments().kidUsers().kidUserType().rawValue()
            kidUser?.surname = ku.fragments().kidUsers().surname()
            kidUser?.userId = ku.fragments().kidUsers().user().fragments().user().id()
            kidUser?.firstname = ku.fragments().kidUsers().user().fragments().user().firstname()
            kidUser?.lastname = ku.fragments().kidUsers().user().fragments().user().lastname()

            listKidUser.add(kidUser)
        }
        // The kid's user list is replaced in full. KidUser rows missing from this response stay in
        // the Realm but are no longer linked to the kid.
        kid?.kidUser = listKidUser
        kid?.active = kidResponse.active()



        // add the mainChest
        kid?.mainChest = kidResponse.mainChest().fragments().chest()?.let { mc ->
            val chest = it.where(com.solvevik.app.models.Chest::class.java).equalTo("id", mc.id()).findFirst() ?: it.createObject(com.solvevik.app.models.Chest::class.java)
            // When the fragment's chest is null the let is skipped and mainChest becomes null.
            // Otherwise a chest with the same id is reused; a new one is created without a key, so
            // its id is assigned here.
            chest?.id = mc.id()
            chest?.main = mc.main()
            chest?.locked = mc.locked()
            chest
        }


        // add kidFilteredInfos with supervisor
        kidResponse.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { item ->
            com.solvevik.app.content.Kid.getSupervisor(item)?.let { newSupervisor ->

                val releatedSupervisor = it
                    .where(User::class.java)
                    .equalTo("id", newSupervisor.id).findFirst()
                    ?: it.createObject(User::class.java, newSupervisor.id)

                // The supervisor User is shared by id, so these names and avatar change for every
                // kid linked to that user. If getSupervisor returns null, this block is skipped
                // and the kid keeps its previous supervisor.
                releatedSupervisor?.lastname = newSupervisor.lastname
                releatedSupervisor?.firstname = newSupervisor.firstname
                releatedSupervisor?.urlToUserAvatar = newSupervisor.urlToUserAvatar

                kid?.supervisor = releatedSupervisor
            }
        }

        // A missing filtered-info item sets the birthday to null instead of keeping the stored
        // value; the avatar below behaves the same way.
        kid?.frenchBithDay =
            kidResponse.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { com.solvevik.app.content.Kid.getBirth(it) }
        kid?.lastname = kidResponse.lastname()


        kid?.urlToKidAvatar = kidResponse.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { com.solvevik.app.content.Kid.getAvatar(it) }

        kid?.firstName = kidResponse.firstname()
        return kid
    }


    /**
     * Same upsert as the KidPurchase overload, but for the full Kid fragment. Here the chest and
     * the filtered-info item are not optional in the fragment, so plain let replaces the safe
     * calls and both are read on every call.
     */
    fun parseKid(kidResponse: com.solvevik.app.fragment.Kid, it: Realm): Kid {
        // insert kid_light info
        val kid = it.where(Kid::class.java).equalTo("id", kidResponse.id()).findFirst() ?: it.createObject(Kid::class.java, kidResponse.id())
        val listKidUser = RealmList<KidUser>()

        kidResponse.kidUsers()?.forEach { ku ->
            val kidUser = it.where(KidUser::class.java).equalTo("id", ku.fragments().kidUsers().id()).findFirst() ?: it.createObject(KidUser::class.java, ku.fragments().kidUsers().id())
            kidUser?.kidId = ku.fragments().kidUsers().kid().id()
            kidUser?.kidUserType = ku.fragments().kidUsers().kidUserType().rawValue()
            kidUser?.surname = ku.fragments().kidUsers().surname()
            kidUser?.userId = ku.fragments().kidUsers().user().fragments().user().id()
            kidUser?.firstname = ku.fragments().kidUsers().user().fragments().user().firstname()
            kidUser?.lastname = ku.fragments().kidUsers().user().fragments().user().lastname()

            listKidUser.add(kidUser)
        }
        // The assignment drops any earlier links, as in the overload above.
        kid?.kidUser = listKidUser
        kid?.active = kidResponse.active()



        // add the mainChest
        kid?.mainChest = kidResponse.mainChest().fragments().chest().let { mc ->
            var chest = it.where(com.solvevik.app.models.Chest::class.java).equalTo("id", mc.id()).findFirst() ?: it.createObject(com.solvevik.app.models.Chest::class.java)
            // mc is non-null here, so a chest row is found or created on every call.
            chest?.id = mc.id()
            chest?.main = mc.main()
            chest?.locked = mc.locked()
            chest
        }


        // add kidFilteredInfos with supervisor
        kidResponse.kidFilteredInfosItem().fragments().kidFilteredInfosItem().let { item ->
            com.solvevik.app.content.Kid.getSupervisor(item)?.let { newSupervisor ->

                val releatedSupervisor = it
                        .where(User::class.java)
                        .equalTo("id", newSupervisor.id).findFirst()
                    ?: it.createObject(User::class.java, newSupervisor.id)

                // As above, a null from getSupervisor leaves the current supervisor in place.
                releatedSupervisor?.lastname = newSupervisor.lastname
                releatedSupervisor?.firstname = newSupervisor.firstname
                releatedSupervisor?.urlToUserAvatar = newSupervisor.urlToUserAvatar

                kid?.supervisor = releatedSupervisor
            }
        }

        // getBirth and getAvatar run on every call here. Their results overwrite the stored values
        // even when they are null.
        kid?.frenchBithDay =
            kidResponse.kidFilteredInfosItem().fragments().kidFilteredInfosItem().let { com.solvevik.app.content.Kid.getBirth(it) }
        kid?.lastname = kidResponse.lastname()


        kid?.urlToKidAvatar = kidResponse.kidFilteredInfosItem().fragments().kidFilteredInfosItem().let { com.solvevik.app.content.Kid.getAvatar(it) }

        kid?.firstName = kidResponse.firstname()
        return kid
    }



    /**
     * Upsert from the light fragment. Unlike the other two overloads, this one sets no last name
     * or birthday, so those keep their stored values. A null chest or filtered-info item writes
     * null into mainChest or the avatar.
     */
    fun parseKid(kidResponse: KidLight?, it: Realm): Kid {
        // insert kid_light info
        val kid = it.where(Kid::class.java).equalTo("id", kidResponse?.id()).findFirst() ?: it.createObject(Kid::class.java, kidResponse?.id())
        val listKidUser = RealmList<KidUser>()
        kid?.active = kidResponse?.active()

        // add the mainChest
        kid?.mainChest = kidResponse?.mainChest()?.fragments()?.chest()?.let { mc ->
            val chest = it.where(com.solvevik.app.models.Chest::class.java).equalTo("id", mc.id()).findFirst() ?: it.createObject(com.solvevik.app.models.Chest::class.java)
            chest?.id = mc.id()
            chest?.main = mc.main()
            chest?.locked = mc.locked()
            chest
        }

        // A null filtered-info item clears the stored avatar.
        kid?.urlToKidAvatar = kidResponse?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { com.solvevik.app.content.Kid.getAvatar(it) }

        kid?.firstName = kidResponse?.firstname()
        // KidUser rows are upserted by id before the list is attached below.
        kidResponse?.kidUsers()?.forEach { ku ->
            val kidUser = it.where(KidUser::class.java).equalTo("id", ku.fragments().kidUsers().id()).findFirst() ?: it.createObject(KidUser::class.java, ku.fragments().kidUsers().id())
            kidUser?.kidId = ku.fragments().kidUsers().kid().id()
            kidUser?.kidUserType = ku.fragments().kidUsers().kidUserType().rawValue()
            kidUser?.surname = ku.fragments().kidUsers().surname()
            kidUser?.userId = ku.fragments().kidUsers().user().fragments().user().id()
            kidUser?.firstname = ku.fragments().kidUsers().user().fragments().user().firstname()
            kidUser?.lastname = ku.fragments().kidUsers().user().fragments().user().lastname()

            listKidUser.add(kidUser)
        }
        // The kid's user list is replaced only after every KidUser in the response has been
        // written.
        kid?.kidUser = listKidUser

        // add kidFilteredInfos with supervisor
        kidResponse?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { item ->
            com.solvevik.app.content.Kid.getSupervisor(item)?.let { newSupervisor ->

                val releatedSupervisor = it
                    .where(User::class.java)
                    .equalTo("id", newSupervisor.id).findFirst()
                    ?: it.createObject(User::class.java, newSupervisor.id)

                // The supervisor is matched by id and shared across kids; a null from
                // getSupervisor keeps the old one.
                releatedSupervisor?.lastname = newSupervisor.lastname
                releatedSupervisor?.firstname = newSupervisor.firstname
                releatedSupervisor?.urlToUserAvatar = newSupervisor.urlToUserAvatar

                kid?.supervisor = releatedSupervisor
            }
        }

        return kid
    }


    /**
     * Finds or creates the Story by id and replaces its sequences with new Sequence, Page and
     * Paragraph objects built from the fragment. Unlike the kid parsers, these child objects are
     * always created and never looked up, so parsing the same story twice leaves the first set
     * unlinked in the Realm. It must run inside a write transaction, and the Context is used only
     * for image preloading.
     */
    fun parseStory(
        storyResponse: com.solvevik.app.fragment.Story,
        it: Realm,
        context: Context
    ): Story {
        val story = it.where(Story::class.java).equalTo("id", storyResponse.id()).findFirst() ?: it.createObject(Story::class.java, storyResponse.id())
        val listSequence = RealmList<Sequence>()
        storyResponse.sequences()?.forEach { seq ->
            val sequence = it.createObject(Sequence::class.java)
            val page = it.createObject(Page::class.java)
            val listParagraph = RealmList<Paragraph>()
            seq.page().paragraphs().forEach { paragraphLoop ->
                val paragraph = it.createObject(Paragraph::class.java)
                paragraph.content = paragraphLoop.content()
                listParagraph.add(paragraph)
            }
            // page.id is copied from the server, but the Page object itself is new on each parse.
            page.id = seq.page().id()
            page.urlToPicture = seq.page().urlToPicture()
            // Starts a Glide preload of the page picture while parsing, so later loads of that URL
            // can be served from Glide's cache; a null URL skips the preload.
            page.urlToPicture?.let {
                p -> GlideApp.with(context).load(GlideNoTokenUrl(p)).preload()
            }
            page.paragraph = listParagraph
            // The list keeps the server's order; rankPosition is stored alongside and is not used
            // for sorting here.
            sequence.rankPosition = seq.rankPosition()
            sequence.id = seq.id()
            sequence.page = page
            listSequence.add(sequence)
        }
        // A null sequences list leaves listSequence empty, so the story ends up with no sequences
        // rather than keeping its old ones.
        story?.sequences = listSequence
        return story
    }


    /**
     * Like the KidLight overload of parseKid, but it also copies the last name and is declared to
     * return a nullable Kid. It still never sets the birthday and has the same write-transaction
     * requirement.
     */
    fun parseKidLight(kidResponse: KidLight?, it: Realm): Kid? {
        // insert kid_light info
        val kid = it.where(Kid::class.java).equalTo("id", kidResponse?.id()).findFirst() ?: it.createObject(Kid::class.java, kidResponse?.id())
        val listKidUser = RealmList<KidUser>()
        kid?.active = kidResponse?.active()
        kid?.firstName = kidResponse?.firstname()
        kid?.lastname = kidResponse?.lastname()
        // A null filtered-info item clears the stored avatar.
        kid?.urlToKidAvatar = kidResponse?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { com.solvevik.app.content.Kid.getAvatar(it) }

        // add the mainChest
        kid?.mainChest = kidResponse?.mainChest()?.fragments()?.chest()?.let { mc ->
            val chest = it.where(com.solvevik.app.models.Chest::class.java).equalTo("id", mc.id()).findFirst() ?: it.createObject(com.solvevik.app.models.Chest::class.java)
            // A chest with the same id is reused; a new one is created without a key, so its id is
            // assigned here.
            chest?.id = mc.id()
            chest?.main = mc.main()
            chest?.locked = mc.locked()
            chest
        }

        // add kidUser
        kidResponse?.kidUsers()?.forEach { ku ->
            val kidUser = it.where(KidUser::class.java).equalTo("id", ku.fragments().kidUsers().id()).findFirst() ?: it.createObject(KidUser::class.java, ku.fragments().kidUsers().id())
            // Each KidUser copies the kid id, the raw kidUserType string, the surname and the
            // linked user's id and names.
            kidUser?.kidId = ku.fragments().kidUsers().kid().id()
            kidUser?.kidUserType = ku.fragments().kidUsers().kidUserType().rawValue()
            kidUser?.surname = ku.fragments().kidUsers().surname()
            kidUser?.userId = ku.fragments().kidUsers().user().fragments().user().id()
            kidUser?.firstname = ku.fragments().kidUsers().user().fragments().user().firstname()
            kidUser?.lastname = ku.fragments().kidUsers().user().fragments().user().lastname()

            listKidUser.add(kidUser)
        }
        // The previous user list is replaced, not merged.
        kid?.kidUser = listKidUser



        // add first supervisor for the kid
        kidResponse?.kidFilteredInfosItem()?.fragments()?.kidFilteredInfosItem()?.let { item ->
            com.solvevik.app.content.Kid.getSupervisor(item)?.let { newSupervisor ->

                val releatedSupervisor = it
                    .where(User::class.java)
                    .equalTo("id", newSupervisor.id).findFirst()
                    ?: it.createObject(User::class.java, newSupervisor.id)

                // This User row is shared by id, so updating it here also changes the supervisor
                // shown for every other kid linked to the same user.
                releatedSupervisor?.lastname = newSupervisor?.lastname
                releatedSupervisor?.firstname = newSupervisor?.firstname
                releatedSupervisor?.urlToUserAvatar = newSupervisor?.urlToUserAvatar

                kid?.supervisor = releatedSupervisor
            }
        }
        return kid
    }


    /**
     * Finds or creates the Story and its Book by id and links them. Only the book's title and
     * favorite flag are copied, so the story's sequences and the book's other fields keep their
     * stored values. It requires an open write transaction on the Realm.
     */
    fun parseStoryLight(storyResponse: Storylight, it: Realm): Story {
        val story = it.where(Story::class.java).equalTo("id", storyResponse.id()).findFirst() ?: it.createObject(Story::class.java, storyResponse.id())
        val book = it.where(Book::class.java).equalTo("id", storyResponse.book().id()).findFirst() ?: it.createObject(Book::class.java, storyResponse.book().id())
        book?.title = storyResponse.book().title()
        book?.isFavorite = storyResponse.book().isFavorite
        story?.book = book

        return story
    }
}
