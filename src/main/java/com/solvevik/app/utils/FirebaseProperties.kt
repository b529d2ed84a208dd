/*
 * Defines the fixed analytics vocabulary as enums: custom events, screen views with their zone and
 * page type, user property keys, areas and an error category. The companion functions turn these
 * into Firebase Analytics events. Custom events are logged under their action name with Category
 * and Label parameters. Errors go out as a log_error event, with long fields cut short. Page views
 * go out as view_content with environment, language, zone, page type and, for a Book, its details;
 * when the device is connected, a UserTrackingInfosQuery is also issued and its result goes to
 * FirebasePropertiesUserTrackingInfosLoaded. Each function fetches the analytics instance through
 * getFirebaseAnalytics(context) on every call.
 */
package com.solvevik.app.utils

import android.content.Context
import android.util.Log
import com.google.firebase.analytics.ktx.logEvent
import com.solvevik.app.BuildConfig
import com.solvevik.app.R
import com.solvevik.app.UserTrackingInfosQuery
import com.solvevik.app.models.Book
import com.solvevik.app.utils.ApolloHelper.Companion.callbackQueryWithoutErrorToast
import com.solvevik.app.utils.Core.Companion.getFirebaseAnalytics
import com.solvevik.app.utils.Core.Companion.isConnected
import com.solvevik.app.utils.Core.Companion.paramCustom
import java.util.Locale

/**
 * Has no instance members; every enum and function lives in the companion, so callers never need
 * an instance.
 */
class FirebaseProperties {

    companion object {
        /**
         * Holds a display name per error category. logError takes its category as a plain String,
         * so nothing ties that argument to this enum.
         */
        enum class ErrorCategory(var nameArea: String) {
            UPLOAD("Upload"),
        }
        /**
         * Zone labels. ScreenView copies nameArea into its zone while the enum constants are being
         * built, so reassigning this var later would not change any ScreenView's zone.
         */
        enum class Area(var nameArea: String) {
            ADULT("Adulte"),
            KID("Enfant"),
            MIXTE("Mixte"),
        }

        /**
         * The action becomes the Firebase event name, and the category and label become its
         * Category and Label parameters. Several entries share an action, so they land under one
         * event name and differ only by parameters. Category strings are sent exactly as written,
         * including the trailing space in "Client account ".
         */
        enum class CustomEvent(var category: String, var action: String, var label: String) {
            Client_contact("Client contact", "Click", "Demande de contact envoyée"),
            Invitation_Confirm("Sponsorship", "AddToTribe", "Invitation - Utilisateur confirmé"),
            Invitation_Not_Confirm("Sponsorship", "AddToTribe", "Invitation - Utilisateur non confirmé"),
            Kid_Creation_Ok("Kid creation", "CreateKid", "OK - Création de Kid"),
            Kid_Creation_Confirmed("Kid creation", "CreateKid", "Superviseur confirmé"),
            Kid_Creation_Not_Confirmed("Kid creation", "CreateKid", "Superviseur non confirmé"),
            Create_Account("Client account ", "SignUp", "Création de compte"),
            Login("Client account ", "Login", "OK - Connexion compte"),
            /**
             * Login and LoginKO share category and action; only their labels ("OK - …" versus "KO
             * - …") tell a success from a failure.
             */
            LoginKO("Client account ", "Login", "KO - Connexion compte"),
            Resiliation_Subscription("Subscription", "CancelSubscription", ""),
            FreeTrial("Trial", "FreeTrial", ""),
            /**
             * PasscodeOK and PasscodeKO carry identical triples, so the no-label logEvent produces
             * the same event for both; only the label overload can give them different payloads.
             */
            PasscodeOK("Trial", "PasscodeTrial", ""),
            PasscodeKO("Trial", "PasscodeTrial", ""),

            StartRecord("Record", "StartRecording", ""),
            EndRecord("Record", "EndRecording", ""),
            StartReadingVM("Item Adult", "StartReadingVM", ""),
            StartReading("KidAction", "StartReading", ""),
            /**
             * Logged under the event name RestartUpload with category Error_upload; this is a
             * separate event from the log_error event that logError emits.
             */
            ErrorUpload("Error_upload", "RestartUpload", ""),
            EndReading("KidAction", "EndReading", ""),
            EndPrompter("Record", "EndPrompter", ""),
            RecordSent("Record", "RecordSent", ""),
            KidUniverseAccess("KidAction", "KidUniverseAccess", ""),
            KidUniverseChest("KidAction", "KidUniverseChest", ""),
            KidMessageSent("KidAction", "KidMessageSent", ""),
            ;
        }

        /**
         * Page-type labels with a two-digit ordering prefix. They reach analytics as Nav_Page_Type
         * through ScreenView.type.
         */
        enum class PageType(var type: String) {
            Onboarding("01 - Onboarding"),
            AppLaunch("02 - App launch"),
            Bibliotheque("03 - Bibliothèque"),
            Record("04 - Enregistrement d'une histoire"),
            ActivateKid("05 -  Tunnel de vente"),
            KidManager("06 - Gestion des kids"),
            Account("07 - Gestion de mon compte"),
            Gift("08 - Cadeaux"),
            VisualisationStory("09 - Visualisation d'une histoire"),
            KidUniverse("10 - Univers enfant")
        }

        /**
         * Each screen carries the page name sent as Nav_Page_Name, the zone sent as Nav_Zone and
         * the type sent as Nav_Page_Type. Names ending in " - " get a Book title appended when
         * logPage is given a titled Book. For example, Library_Book_Detail with a Book titled X
         * whose tags are set reports "Détail livre - X".
         */
        enum class ScreenView(var name_page: String, var zone: String, var type: String) {
            /**
             * Onboarding screens all report the mixed zone.
             */
            WelcomeScreen("Welcome screens", Area.MIXTE.nameArea, PageType.Onboarding.type),
            Welcome("Bienvenue", Area.MIXTE.nameArea, PageType.Onboarding.type),
            Legal("Légal", Area.MIXTE.nameArea, PageType.Onboarding.type),
            CGU("Texte légal - CGU", Area.MIXTE.nameArea, PageType.Onboarding.type),
            Mentions("Texte légal - Confidentialité", Area.MIXTE.nameArea, PageType.Onboarding.type),

            Mixte("Zone mixte", Area.MIXTE.nameArea, PageType.AppLaunch.type),
            PG_Biometrique("Parental gate - Biométrique", Area.MIXTE.nameArea, PageType.AppLaunch.type),
            PG_PW("Parental gate - Mot de passe", Area.MIXTE.nameArea, PageType.AppLaunch.type),
            PG_Challenge("Parental gate - Défi", Area.MIXTE.nameArea, PageType.AppLaunch.type),
            Mode_Audio("Mode audio", Area.MIXTE.nameArea, PageType.AppLaunch.type),
            /**
             * Although these two are listed among the launch screens, they report the KID zone and
             * the KidUniverse page type.
             */
            KidAreaNoKids("Zone kids - Sans kids", Area.KID.nameArea, PageType.KidUniverse.type),
            KidAreaWithKids("Zone kids - Avec kids", Area.KID.nameArea, PageType.KidUniverse.type),

            Library("Bibliothèque", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Search("Recherche - Vierge", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Search_Tag("Recherche - Chargement des tags", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Search_Tag_noResult("Recherche - Aucun tag correspondant", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Search_By_Tag("Recherche - Filtrage par tag", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Search_Add_Tag("Recherche - Critère ajouté", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Search_By_Age("Recherche - Filtrage par age", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Search_By_Duration("Recherche - Filtrage par durée", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Search_By_Lang("Recherche - Filtrage par langue", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Search_By_Theme("Recherche - Filtrage par thème", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Search_By_Multiple("Recherche - Critères multiples", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Library_Loading("Bibliothèque - Chargement en cours", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Library_No_Result("Bibliothèque - Aucun résultat de recherche", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Library_Result("Bibliothèque - Résultats de recherche", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            /**
             * With no Book passed, this entry is sent with its trailing " - " and nothing after
             * it.
             */
            Library_Book_Detail("Détail livre - ", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Library_Browse_Book("Feuilletage - ", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Library_End_Browse_Book("Fin de feuilletage - ", Area.ADULT.nameArea, PageType.Bibliotheque.type),
            Incitation("Incitation", Area.ADULT.nameArea, PageType.Bibliotheque.type),

            /**
             * The variants split by connection state, active kids and camera permission. The
             * caller picks the matching entry; this enum only holds the labels.
             */
            Before_Record_NoConnected("Avant enregistrement - Non connecté - ", Area.ADULT.nameArea, PageType.Record.type),
            Before_Record_NoConnected_WithoutCamera("Avant enregistrement - Non connecté - Sans autorisation caméra - ", Area.ADULT.nameArea, PageType.Record.type),
            Before_Record_Connected_NoKidActive("Avant enregistrement - Connecté - Pas de kids actifs - ", Area.ADULT.nameArea, PageType.Record.type),
            Before_Record_Connected_NoKidActive_WithoutCamera("Avant enregistrement - Connecté - Pas de kids actifs - Sans autorisation caméra - ", Area.ADULT.nameArea, PageType.Record.type),
            Before_Record_Connected_KidActive("Avant enregistrement - Connecté - Kids actifs - ", Area.ADULT.nameArea, PageType.Record.type),
            Before_Record_Connected_KidActive_WithoutCamera("Avant enregistrement - Connecté - Kids actifs - Sans autorisation caméra - ", Area.ADULT.nameArea, PageType.Record.type),
            CountDown("Décompte - ", Area.ADULT.nameArea, PageType.Record.type),
            Prompteur("Prompteur - ", Area.ADULT.nameArea, PageType.Record.type),
            Abort_Record("Abandon d'enregistrement - ", Area.ADULT.nameArea, PageType.Record.type),
            Resume_Record("Reprise d'enregistrement - ", Area.ADULT.nameArea, PageType.Record.type),
            Restart_Record("Recommencer - ", Area.ADULT.nameArea, PageType.Record.type),
            Pause_Record("Pause dans l'enregistrement - ", Area.ADULT.nameArea, PageType.Record.type),
            Interrup_Record("Interruption d'enregistrement - ", Area.ADULT.nameArea, PageType.Record.type),
            Browse_Preview_Record("Voir et revoir - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_No_Connected("Après enregistrement - Non connecté - Accéder au compte - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_No_Kid("Après enregistrement - Connecté - Pas de kids - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_No_Kid_Selected("Après enregistrement - Connecté - Pas de kids sélectionnés - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_Kid_Selected("Après enregistrement - Connecté - Kids sélectionnés - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_Customize("Personnalisation - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_Customize_No_Video("Personnalisation video - Pas de message - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_Customize_Record("Personnalisation video - Enregistrement - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_Customize_Recorded("Personnalisation video - Avec message - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_Customize_Read("Personnalisation video - Lecture - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_Surprise("Offrir en surprise - Surprise désactivée - Sans anniversaire - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_Surprise_Birthday("Offrir en surprise - Surprise désactivée - Avec anniversaire - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_Surprise_Activated("Offrir en surprise - Suprise activée - Sans anniversaire - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_Surprise_Activated_Birthday("Offrir en surprise - Surprise activée - Avec anniversaire - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_Upload_Pending("Transfert - En cours - ", Area.ADULT.nameArea, PageType.Record.type),
            Post_Record_Uploaded("Transfert - Terminé - ", Area.ADULT.nameArea, PageType.Record.type),

            /**
             * Sales-funnel screens, all reported as adult zone with the ActivateKid page type.
             */
            Create_Kid("Création de kid - Vierge", Area.ADULT.nameArea, PageType.ActivateKid.type),
            Create_Kid_By_Supervisor("Création de kid - Par superviseur", Area.ADULT.nameArea, PageType.ActivateKid.type),
            Create_Kid_By_User("Création de kid - Par conteur", Area.ADULT.nameArea, PageType.ActivateKid.type),
            Create_Kid_By_Supervisor_Email("Désignation du superviseur - Email", Area.ADULT.nameArea, PageType.ActivateKid.type),
            Create_Kid_By_Supervisor_More_Info("Désignation du superviseur - Nom", Area.ADULT.nameArea, PageType.ActivateKid.type),
            Matching_No_Connected("Matching - Non connecté", Area.ADULT.nameArea, PageType.ActivateKid.type),
            Matching_Connected("Matching - Connecté", Area.ADULT.nameArea, PageType.ActivateKid.type),
            Activate_Kid("Choix de l'offre - Aucun abonnement", Area.ADULT.nameArea, PageType.ActivateKid.type),
            Activate_Kid_Upgrade("Choix de l'offre - Changement d'abonnement", Area.ADULT.nameArea, PageType.ActivateKid.type),
            Activate_Kid_Use("Choix de l'offre - Abonnement utilisable", Area.ADULT.nameArea, PageType.ActivateKid.type),
            Activate_Kid_Contact("Choix de l'offre - Contact commercial", Area.ADULT.nameArea, PageType.ActivateKid.type),
            Payment("Paiement", Area.ADULT.nameArea, PageType.ActivateKid.type),
            PassCode("Carte cadeau - Vierge", Area.ADULT.nameArea, PageType.ActivateKid.type),
            PassCode_Invalid("Carte cadeau - Code invalide", Area.ADULT.nameArea, PageType.ActivateKid.type),
            PassCode_Valid("Carte cadeau - Code valide", Area.ADULT.nameArea, PageType.ActivateKid.type),
            Activate_Kid_Success_Without_Kid("Succès de tunnel de vente - Sans kid", Area.ADULT.nameArea, PageType.ActivateKid.type),
            Activate_Kid_Success_Supervisor("Succès de tunnel de vente - Par superviseur", Area.ADULT.nameArea, PageType.ActivateKid.type),
            Activate_Kid_Success_User("Succès de tunnel de vente - Par conteur", Area.ADULT.nameArea, PageType.ActivateKid.type),

            /**
             * Kid management screens; the empty and pending variants are separate entries, so the
             * caller must pick the one matching the list state.
             */
            List_Kid("Liste des kids - Avec kids", Area.ADULT.nameArea, PageType.KidManager.type),
            List_Kid_With_Pending("Liste des kids - Avec kids + kids en attente", Area.ADULT.nameArea, PageType.KidManager.type),
            List_Kid_Empty("Liste des kids - Sans kids", Area.ADULT.nameArea, PageType.KidManager.type),
            List_Kid_Empty_With_Pending("Liste des kids - Sans kids + kids en attente", Area.ADULT.nameArea, PageType.KidManager.type),
            List_Kid_No_Connected("Liste des kids - Non connecté", Area.ADULT.nameArea, PageType.KidManager.type),
            Detail_Kid_Supervisor("Détail kid - Relation superviseur", Area.ADULT.nameArea, PageType.KidManager.type),
            Detail_Kid_Supervisor_Incitations("Détail kid - Relation supervieur (incitations)", Area.ADULT.nameArea, PageType.KidManager.type),
            Detail_Kid_User("Détail kid - Relation user", Area.ADULT.nameArea, PageType.KidManager.type),
            Detail_Kid_Prospect("Détail kid - Relation prospect", Area.ADULT.nameArea, PageType.KidManager.type),
            Profil_Kid("Profil kid - Par conteur", Area.ADULT.nameArea, PageType.KidManager.type),
            Profil_Kid_Supervisor("Profil kid - Par superviseur", Area.ADULT.nameArea, PageType.KidManager.type),
            Subscription_Detail_Disabled("Abonnement kid - Non abonné", Area.ADULT.nameArea, PageType.KidManager.type),
            Subscription_Detail_Offer("Abonnement kid - Geré par moi - Via offre", Area.ADULT.nameArea, PageType.KidManager.type),
            Subscription_Detail_Subscribed("Abonnement kid - Geré par moi - Via abonnement", Area.ADULT.nameArea, PageType.KidManager.type),
            Subscription_Detail_Member("Abonnement kid - Geré par un tiers", Area.ADULT.nameArea, PageType.KidManager.type),
            Univers_Kid("Univers kid - En tant que conteur", Area.ADULT.nameArea, PageType.KidManager.type),
            Univers_Kid_Supervisor("Univers kid - En tant que superviseur", Area.ADULT.nameArea, PageType.KidManager.type),
            KidUser_Activated("Lien kid adulte - Actif", Area.ADULT.nameArea, PageType.KidManager.type),
            KidUser_Activated_Guest_Star("Lien kid adulte - Actif - Guest Star", Area.ADULT.nameArea, PageType.KidManager.type),
            KidUser_Disabled("Lien kid adulte - Désactivé", Area.ADULT.nameArea, PageType.KidManager.type),
            Update_Supervisor_Email("Changement de superviseur - Email", Area.ADULT.nameArea, PageType.KidManager.type),
            Update_Supervisor_Name("Changement de superviseur - Nom", Area.ADULT.nameArea, PageType.KidManager.type),
            Add_User_Kid("Ajout dans la tribu - Vierge", Area.ADULT.nameArea, PageType.KidManager.type),
            Add_User_Kid_Complete("Ajout dans la tribu - Email saisi", Area.ADULT.nameArea, PageType.KidManager.type),
            Add_User_Kid_Email("Ajout dans la tribu - Ajouté par email", Area.ADULT.nameArea, PageType.KidManager.type),

            /**
             * Account and settings screens, all adult zone with the Account page type.
             */
            Account_Email("Accès au compte - Email", Area.ADULT.nameArea, PageType.Account.type),
            Account_Login("Accès au compte - Connexion", Area.ADULT.nameArea, PageType.Account.type),
            Account_Signup("Accès au compte - Création de compte", Area.ADULT.nameArea, PageType.Account.type),
            Account_Finalize("Accès au compte - Compte à finaliser", Area.ADULT.nameArea, PageType.Account.type),
            Account_LostPassWord("Accès au compte - Mot de passe oublié", Area.ADULT.nameArea, PageType.Account.type),
            Settings_No_Connected("Paramètres - Déconnecté", Area.ADULT.nameArea, PageType.Account.type),
            Settings("Paramètres - Connecté - Avec photo", Area.ADULT.nameArea, PageType.Account.type),
            Settings_No_Photo("Paramètres - Connecté - Photo manquante", Area.ADULT.nameArea, PageType.Account.type),
            Info_No_Photo("Compte - Sans photo", Area.ADULT.nameArea, PageType.Account.type),
            Info("Compte - Avec photo", Area.ADULT.nameArea, PageType.Account.type),
            Change_mail("Changement d'adresse email - Terminé", Area.ADULT.nameArea, PageType.Account.type),
            Subscription("Abonnement", Area.ADULT.nameArea, PageType.Account.type),
            Subscription_Places_Remain("Abonnement - Places restantes", Area.ADULT.nameArea, PageType.Account.type),
            Add_Kid_To_Subscription("Ajout de kid à l'abonnement", Area.ADULT.nameArea, PageType.Account.type),
            Help("Aide", Area.ADULT.nameArea, PageType.Account.type),

            /**
             * Gift screens, split by connection state and whether gifts exist.
             */
            Gift_No_Connected("Cadeaux - Non connecté", Area.ADULT.nameArea, PageType.Gift.type),
            Gift_Empty("Cadeaux - Connecté - Vide", Area.ADULT.nameArea, PageType.Gift.type),
            Gift("Cadeaux - Connecté - Avec cadeaux", Area.ADULT.nameArea, PageType.Gift.type),
            Gift_Player_Story("Cadeaux - Visualisation d'une réponse à une histoire", Area.ADULT.nameArea, PageType.Gift.type),
            Gift_Player("Cadeaux - Visualisation d'un message", Area.ADULT.nameArea, PageType.Gift.type),

            /**
             * Story visualisation screens are reported in the adult zone even though they show
             * story content.
             */
            Hello("Message de bonjour", Area.ADULT.nameArea, PageType.VisualisationStory.type),
            Bubble_Mini("Page - Petite bulle", Area.ADULT.nameArea, PageType.VisualisationStory.type),
            Bubble("Page - Grosse bulle", Area.ADULT.nameArea, PageType.VisualisationStory.type),
            Bye("Message d'aurevoir", Area.ADULT.nameArea, PageType.VisualisationStory.type),

            //Espace Enfant
            Select_Kid("Seléction kid", Area.KID.nameArea, PageType.KidUniverse.type),
            /**
             * Together with Select_Kid just above, these kid-space entries all report Area.KID and
             * the KidUniverse page type.
             */
            My_Tribe("Ma tribu", Area.KID.nameArea, PageType.KidUniverse.type),
            My_Chest("Ma malle à histoires", Area.KID.nameArea, PageType.KidUniverse.type),
            Adult_And_Me("Adulte et moi", Area.KID.nameArea, PageType.KidUniverse.type),
            Select_Destinataire("Selection destinataire", Area.KID.nameArea, PageType.KidUniverse.type),
            Record_VM("Enregistrement de video-message", Area.KID.nameArea, PageType.KidUniverse.type),
            Loading("Envoi en cours", Area.KID.nameArea, PageType.KidUniverse.type),
            Read_Story("Visualisation de l'histoire par kid", Area.KID.nameArea, PageType.KidUniverse.type),
            Read_Message("Message de bonjour / aurevoir", Area.KID.nameArea, PageType.KidUniverse.type),
            Proposition_Answer("Proposition de réponse", Area.KID.nameArea, PageType.KidUniverse.type),
            Selfie_Kid("Selfie Kid", Area.KID.nameArea, PageType.KidUniverse.type),
            UniversalChest("Malle universelle", Area.KID.nameArea, PageType.KidUniverse.type),
            ;

        }

        /**
         * Key names for user properties. nameProperty is the exact key string; for example, UserID
         * reports under User_ID and NavKidId under Nav_Kid_Id.
         */
        enum class UserProperty(var nameProperty: String) {
            Version("Version"),
            UserStatut("User_Status"),
            UserID("User_ID"),
            UserType("User_Type"),
            UserOfferType("User_Offer_Type"),
            UserActiveKids("User_Active_Kids"),
            UserBuyerKids("User_Buyer_Kids"),
            UserPasscodeUsed("User_Passcode_Used"),
            UserSupervisedKids("User_Supervised_Kids"),
            UserTrialUsed("User_Trial_Used"),
            UserFromLegacy("User_From_Legacy"),
            UserInvitedBy("User_Invited_By"),
            UserPurchasesUsed("User_Purchases_Used"),
            NavKidId("Nav_Kid_Id"),

            ;
        }

        /**
         * Sends the event named by customEvent.action with the enum's own category and label. For
         * example, Login sends event "Login" with Category "Client account " and Label "OK -
         * Connexion compte". Entries with an empty label send "" as Label.
         */
        fun logEvent(context: Context, customEvent: CustomEvent) {
            // Obtain the FirebaseAnalytics instance.
            val firebaseAnalytics = getFirebaseAnalytics(context)

            // The ktx builder runs this block to collect the parameters, then logs the event with
            // them.
            firebaseAnalytics.logEvent(customEvent.action) {
                paramCustom(key = "Category", value = customEvent.category)
                paramCustom(key = "Label", value = customEvent.label)
            }
        }

        /**
         * Writes the error to Logcat, then sends a log_error event. Every string field longer than
         * 99 characters is cut to its first 98 characters. A 150-character message is sent as 98
         * characters, while a 99-character one passes through whole. bookID is optional and is
         * only added when non-null.
         */
        fun logError(context: Context, category: String, error_type: String, error: String, bookID: String?) {
            // The Logcat tag is "++++" followed by error_type, which makes these lines easy to
            // filter. The message is shortened by the same rule as the event fields.
            Log.e("++++" + error_type, if (error.length>99) error.take(98) else error)

            // Obtain the FirebaseAnalytics instance.
            val firebaseAnalytics = getFirebaseAnalytics(context)

            firebaseAnalytics.logEvent("log_error") {
                // The same length rule applies to category, error type, label and bookID, so that
                // each parameter value stays at 99 characters or fewer.
                paramCustom(key = "Category", value = if (category.length>99) category.take(98) else category)
                paramCustom(key = "ErrorType", value = if (error_type.length>99) error_type.take(98) else error_type)
                paramCustom(key = "Label", value = if (error.length>99) error.take(98) else error)
                // When bookID is null, no bookID parameter is added at all, rather than an empty
                // one.
                bookID?.let { paramCustom(key = "bookID", value = if (it.length>99) it.take(98) else it) }
                // The user id is read from the private "prefs" file under "userId", and "unknown"
                // is used when the key is absent. Unlike the other fields, this value is not
                // shortened.
                context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("userId", "unknown")?.let { paramCustom(key = "userID", value = it) }
            }
        }

        /**
         * Same as the one-argument logEvent, except that the caller's label replaces the enum's
         * label. This lets entries with identical triples, such as PasscodeOK and PasscodeKO, send
         * different Label values.
         */
        fun logEvent(context: Context, customEvent: CustomEvent, label: String) {
            // Obtain the FirebaseAnalytics instance.
            val firebaseAnalytics = getFirebaseAnalytics(context)

            firebaseAnalytics.logEvent(customEvent.action) {
                paramCustom(key = "Category", value = customEvent.category)
                paramCustom(key = "Label", value = label)
            }
        }

        /**
         * Lets callers write logPage(screen) on any Context; the book is left null, so the page
         * name is sent without a title.
         */
        fun Context.logPage(screenView: ScreenView) = logPage(this, screenView)

        /**
         * Sends a view_content event. The book parameter is typed Any?, and only a Book instance
         * adds book details; null or any other object yields the plain name_page as Nav_Page_Name.
         * When connected, it also starts the user tracking query from inside the builder block, so
         * the query is issued before the event itself is logged.
         */
        fun logPage(context: Context, screenView: ScreenView, book: Any? = null) {
            val firebaseAnalytics = getFirebaseAnalytics(context)
            firebaseAnalytics.logEvent("view_content") {

                // Maps the build flavor to an environment label: labo gives Labo, staging gives
                // Staging and release gives Production. Any other flavor also falls back to Labo.
                paramCustom(key = "Nav_Env", value = when {
                    BuildConfig.FLAVOR.contentEquals("labo") -> "Labo"
                    BuildConfig.FLAVOR.contentEquals("staging") -> "Staging"
                    BuildConfig.FLAVOR.contentEquals("release") -> "Production"
                    else -> "Labo"
                })
                // Uses only the device's default locale language: "fr" gives FR and every other
                // language, such as "de" or "es", gives EN.
                paramCustom(key = "Nav_Version", value = if (Locale.getDefault().language == "fr") "FR" else "EN")
                paramCustom(key = "Nav_Zone", value = screenView.zone)
                paramCustom(key = "Nav_Page_Type", value = screenView.type)


                // There are three cases: a Book, which adds details; a non-null non-Book; and
                // null. The last two both send just name_page.
                if (book != null) {
                    if (book is Book) {
                        // Title-based fields are added only when the title is non-null. The title
                        // is both appended to the page name and sent alone as Book_Name.
                        book.title?.let { title ->
                            paramCustom(key = "Nav_Page_Name", value = screenView.name_page + title)
                            paramCustom(key = "Book_Name", value = title)
                        }
                        // Takes the first contribution whose type is author or
                        // author_and_illustrator. If none matches, or its contributor or name is
                        // null, Book_Author_Name is omitted.
                        book.contributions?.firstOrNull { it.contributionType == "author" || it.contributionType == "author_and_illustrator" }?.contributor?.name?.let {
                            paramCustom(key = "Book_Author_Name", value = it)
                        }
                        // Unlike the author, the publisher key is always sent, with "N/A" when
                        // there is no publisher contribution or the contributor name is null.
                        paramCustom(key = "Book_Publisher_Name", value = book.contributions?.firstOrNull { it.contributionType == "publisher" }?.contributor?.name ?: "N/A")
                        book.language?.let {
                            paramCustom(key = "Book_Language", value = it)
                        }
                        // Book_Age is sent only when at least one bound exists. With both bounds,
                        // book_details_age receives maxAge as the first format argument and minAge
                        // as the second. With minAge 3 and no max, it uses book_details_age_more
                        // with 3.
                        if (book.minAge != null || book.maxAge != null) {
                            paramCustom(
                                key = "Book_Age", value =
                                when {
                                    book.minAge != null && book.maxAge != null -> {
                                        context.getString(R.string.book_details_age, book.maxAge, book.minAge)
                                    }

                                    // Reached only when maxAge is null, because the both-bounds
                                    // case is checked first.
                                    book.minAge != null -> {
                                        context.getString(R.string.book_details_age_more, book.minAge)
                                    }

                                    book.maxAge != null -> {
                                        context.getString(R.string.book_details_age_less, book.maxAge)
                                    }

                                    else -> ""
                                }
                            )
                        }
                        // Duration follows the same pattern as age, under the key
                        // Book_Register_Time. With both bounds, maxDuration is the first format
                        // argument and minDuration the second; a single bound picks the _more or
                        // _less string.
                        if (book.minDuration != null || book.maxDuration != null) {
                            paramCustom(
                                key = "Book_Register_Time",
                                value =
                                when {
                                    book.minDuration != null && book.maxDuration != null -> {
                                        context.getString(
                                            R.string.book_details_duration,
                                            book.maxDuration,
                                            book.minDuration
                                        )
                                    }

                                    book.minDuration != null -> {
                                        context.getString(R.string.book_details_duration_more, book.minDuration)
                                    }

                                    book.maxDuration != null -> {
                                        context.getString(R.string.book_details_duration_less, book.maxDuration)
                                    }

                                    else -> ""
                                }
                            )
                        }
                        // Book_Lenght, with the key spelled as written, is sent only for a
                        // non-null, non-empty page list. For example, 24 pages are sent as "24",
                        // and an empty list sends nothing.
                        book.pages?.size?.let { size ->
                            if (size > 0) {
                                paramCustom(key = "Book_Lenght", value = size.toString())
                            }
                        }
                        // Copying book.tags into a local val lets the null check below smart-cast
                        // it, which a property read may not allow.
                        val bookTags = book.tags
                        if (bookTags != null) {
                            try {
                                // Each tag goes through FirebasePropertiesTagLabelExtractor and
                                // the results are joined with " | ". For example, extracted labels
                                // L1 and L2 give "L1 | L2", and an empty tag list gives an empty
                                // string. The same string is sent as both Book_Category and
                                // Book_Themes.
                                val tags = bookTags.joinToString(separator = " | ", transform = FirebasePropertiesTagLabelExtractor)
                                paramCustom(key = "Book_Category", value = tags)
                                paramCustom(key = "Book_Themes", value = tags)
                            } catch (e: Exception) { }
                        } else {
                            paramCustom(key = "Nav_Page_Name", value = screenView.name_page)
                        }
                    } else {
                        // A non-null value that is not a Book contributes nothing beyond the plain
                        // page name.
                        paramCustom(key = "Nav_Page_Name", value = screenView.name_page)
                    }
                } else paramCustom(key = "Nav_Page_Name", value = screenView.name_page)

                // The tracking query runs only when isConnected reports a connection. It uses the
                // stored userId, and FirebasePropertiesUserTrackingInfosLoaded receives the same
                // screen, book and context so that it can use them once the query result arrives.
                if (isConnected(context)) {
                    context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("userId", "")?.let {
                        val query = UserTrackingInfosQuery(it)
                        // This variant is used so that a failed tracking lookup shows no error
                        // toast to the user.
                        callbackQueryWithoutErrorToast(context, query, FirebasePropertiesUserTrackingInfosLoaded(screenView, book, context))
                    }
                }
            }
        }
    }
}
