package com.solvevik.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.solvevik.backend.BackendServer
import com.theartofdev.edmodo.cropper.CropImageActivity
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The app runs against the backend replacement (stubs/backend) on this machine; the setting solvevik.baseUrl points it there. */
abstract class AppTest {
    /**
     * Shared by every test class, so the backend starts once per class.
     */
    companion object {
        lateinit var baseUrl: String

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Port 0 lets the system pick a free port, and the real base URL is returned.
            baseUrl = BackendServer.start(0)
            // Set before any test builds the application, which reads this setting.
            System.setProperty("solvevik.baseUrl", baseUrl)
        }

        /** A call straight to the backend, to prepare what a test needs (not through the app). */
        fun graphql(query: String, token: String? = null): JSONObject {
            val body = RequestBody.create(MediaType.parse("application/json"), JSONObject().put("query", query).toString())
            val request = Request.Builder().url("$baseUrl/graphql").post(body)
            if (token != null) request.header("Authorization", "Bearer $token")
            // Only "data" is returned. An answer with errors and no data throws a JSONException
            // here.
            OkHttpClient().newCall(request.build()).execute().use { return JSONObject(it.body()!!.string()).getJSONObject("data") }
        }

        /** Signs up an adult and returns the sign-in token. */
        fun adult(email: String, password: String = "Secret-pass-1"): String {
            // Every adult is named Ann Lee, and tests assert that first name.
            graphql("""mutation { signupUser(input: {email: "$email", password: "$password", firstname: "Ann", lastname: "Lee"}) { statusCode } }""")
            return graphql("""mutation { signinUser(input: {email: "$email", password: "$password"}) { authToken } }""")
                .getJSONObject("signinUser").getString("authToken")
        }

        /** The free trial, as the app's activation takes it, with the chest linked to it; returns the purchase id. */
        fun trial(token: String, chest: String): String {
            // Product "1" is the trial.
            val purchase = graphql("""mutation { subscribe(input: {productId: "1"}) { purchase { id } } }""", token)
                .getJSONObject("subscribe").getJSONObject("purchase").getString("id")
            graphql("""mutation { linkChestsToPurchase(input: {purchaseId: "$purchase", chestIds: ["$chest"]}) { statusCode } }""", token)
            return purchase
        }

        /** A one-page story from [sender], its video already on the backend, delivered to the chest; returns the story id. */
        fun deliveredStory(sender: String, chest: String): String {
            val story = graphql("""mutation { createStory(input: {bookId: "1", lineup: ["101"]}) { story { id sequences { id } } } }""", sender)
                .getJSONObject("createStory").getJSONObject("story")
            val sequence = story.getJSONArray("sequences").getJSONObject(0).getString("id")
            // The quotes are escaped because this JSON is a string value inside the GraphQL query.
            val video = """{\"id\": \"sample.mp4\", \"storage\": \"seed\"}""" // a file the backend already holds
            graphql("""mutation { updateSequence(input: {id: "$sequence", volatileContent: "$video"}) { statusCode } }""", sender)
            graphql("""mutation { deliverStory(input: {id: "${story.getString("id")}", chestIds: ["$chest"]}) { statusCode } }""", sender)
            return story.getString("id")
        }
    }

    /** Runs the main looper, and waits for the app's calls to the backend, until the condition holds (10 s at most). */
    fun waitFor(condition: () -> Boolean) {
        // A 10 s limit. On timeout it returns quietly, so callers must assert afterwards.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Advancing the clock 50 ms runs posted and delayed main-thread tasks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition() || System.currentTimeMillis() > end) return
            // Lets the background network threads progress between checks.
            Thread.sleep(20)
        }
    }

    /** Starts the activity the given one asked for, as the phone would. */
    fun <T : Activity> next(from: Activity, expected: Class<T>): T {
        // Consumes the started intent, so a second call sees the next start.
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("no activity started from ${from.javaClass.simpleName}")
        check(intent.component?.className == expected.name) { "started ${intent.component?.className}, not ${expected.name}" }
        return Robolectric.buildActivity(expected, intent).setup().get()
    }

    /** What the camera hands its listener: cameraview's result built from its package-private Stub with one field set. */
    fun <R> cameraResult(type: Class<R>, field: String, value: Any): R {
        // The nested class Stub has the binary name Outer$Stub.
        val stubType = Class.forName(type.name + "\$Stub")
        val stub = stubType.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        stubType.getField(field).set(stub, value)
        return type.getDeclaredConstructor(stubType).apply { isAccessible = true }.newInstance(stub)
    }

    /** The listener the code registered on its CameraView. */
    fun CameraView.listener(): CameraListener = CameraView::class.java.getDeclaredField("mListeners")
        .apply { isAccessible = true }.get(this).let { it as List<*> }.filterIsInstance<CameraListener>().first()

    /** The photo button -> "from the gallery" -> a picture picked there -> CropImage's crop screen validated with [cropLabel]. */
    fun choosePhotoFromGallery(from: Activity, button: View, cropLabel: String) {
        // Granted first, so no permission prompt interrupts the flow.
        shadowOf(from.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        button.performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1) // from the gallery
        val pick = shadowOf(from).nextStartedActivityForResult
        val photo = File(from.cacheDir, "gallery.jpg")
        // A real 40x30 JPEG, so the crop screen has an image to decode.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Peeked before next() consumes it, so the crop result goes back to that same request.
        val request = shadowOf(from).peekNextStartedActivity()
        val crop = next(from, CropImageActivity::class.java)
        ArrayList<View>().also { crop.window.decorView.findViewsWithText(it, cropLabel, View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
        shadowOf(from).receiveResult(request, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    }

    /**
     * Depth-first, with each fragment before its children.
     */
    fun allFragments(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager.fragments) }

    /** The fragment of that class on screen, at any depth. */
    inline fun <reified F : Fragment> AppCompatActivity.shown(): F? = allFragments(supportFragmentManager.fragments).filterIsInstance<F>().firstOrNull()
}
