package com.solvevik.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.solvevik.backend.BackendServer
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app runs against the backend replacement (stubs/backend) on this machine; the setting solvevik.baseUrl points it there. */
abstract class AppTest {
    companion object {
        lateinit var baseUrl: String

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            baseUrl = BackendServer.start(0)
            System.setProperty("solvevik.baseUrl", baseUrl)
        }

        /** A call straight to the backend, to prepare what a test needs (not through the app). */
        fun graphql(query: String, token: String? = null): JSONObject {
            val body = RequestBody.create(MediaType.parse("application/json"), JSONObject().put("query", query).toString())
            val request = Request.Builder().url("$baseUrl/graphql").post(body)
            if (token != null) request.header("Authorization", "Bearer $token")
            OkHttpClient().newCall(request.build()).execute().use { return JSONObject(it.body()!!.string()).getJSONObject("data") }
        }

        /** Signs up an adult and returns the sign-in token. */
        fun adult(email: String, password: String = "Secret-pass-1"): String {
            graphql("""mutation { signupUser(input: {email: "$email", password: "$password", firstname: "Ann", lastname: "Lee"}) { statusCode } }""")
            return graphql("""mutation { signinUser(input: {email: "$email", password: "$password"}) { authToken } }""")
                .getJSONObject("signinUser").getString("authToken")
        }
    }

    /** Runs the main looper, and waits for the app's calls to the backend, until the condition holds (10 s at most). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }

    /** Starts the activity the given one asked for, as the phone would. */
    fun <T : Activity> next(from: Activity, expected: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("no activity started from ${from.javaClass.simpleName}")
        check(intent.component?.className == expected.name) { "started ${intent.component?.className}, not ${expected.name}" }
        return Robolectric.buildActivity(expected, intent).setup().get()
    }

    fun allFragments(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager.fragments) }

    /** The fragment of that class on screen, at any depth. */
    inline fun <reified F : Fragment> AppCompatActivity.shown(): F? = allFragments(supportFragmentManager.fragments).filterIsInstance<F>().firstOrNull()
}
