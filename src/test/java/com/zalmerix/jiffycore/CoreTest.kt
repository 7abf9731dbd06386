/*
 * Exercises the core library against a JDK HttpServer on a loopback port chosen at start. The
 * server's handler records each request line and lowercased headers into `seen`, and answers by
 * path: 200 for /ok, 422 with field errors for /invalid, and 401 for anything else. Route points
 * every URI builder at that server, so APISession requests land there. send waits on the
 * asynchronous callback by idling the Robolectric main looper. Assertions read `seen.last()`, so
 * each check must follow the send it inspects. The last two tests check round trips through the
 * preferences and security stores without the server.
 */
package com.zalmerix.jiffycore

import android.app.Application
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.enums.DefaultsKey
import com.zalmerix.jiffycore.sources.enums.NetworkMethod
import com.zalmerix.jiffycore.sources.enums.SecurityProperty
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.NetworkError
import com.zalmerix.jiffycore.sources.network.APIRoutable
import com.zalmerix.jiffycore.sources.network.APISession
import com.zalmerix.jiffycore.sources.network.ServerResponse
import com.zalmerix.jiffycore.sources.preferences.Constants
import com.zalmerix.jiffycore.sources.preferences.ConstantsResourceStore
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffycore.sources.preferences.PreferencesDefaultsStore
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorker
import com.zalmerix.jiffycore.sources.security.SecurityPreferenceStore
import com.zalmerix.jiffycore.sources.security.SecurityWorker
import java.net.InetSocketAddress
import java.util.Date
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreTest {
    /**
     * Created fresh in startServer before each test and stopped in stopServer after it.
     */
    private lateinit var server: HttpServer
    /**
     * Filled from the server's handler, one entry per request: "METHOD URI" paired with headers.
     * Keys are lowercased so lookups such as "authorization" don't depend on how HttpServer
     * capitalizes names.
     */
    private val seen = mutableListOf<Pair<String, Map<String, List<String>>>>()
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * One Constants instance is shared by security and by every APISession the tests build.
     */
    private val constants by lazy { Constants(ConstantsResourceStore(context)) }
    /**
     * Lazy and shared, so a token stored with security.set is seen by sessions created afterwards.
     */
    private val security by lazy { SecurityWorker(SecurityPreferenceStore(context), constants) }

    @Before
    fun startServer() {
        // Port 0 lets the OS pick a free port, which Route reads back through server.address.port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                seen.add(exchange.requestMethod + " " + exchange.requestURI to exchange.requestHeaders.mapKeys { it.key.lowercase() })
                // Only the path decides the answer, so query strings don't matter; "/denied" falls
                // to the 401 branch with "{}".
                val (status, body) = when (exchange.requestURI.path) {
                    "/ok" -> 200 to """{"ok":true}"""
                    "/invalid" -> 422 to """{"errors":{"email":["has already been taken"]}}"""
                    else -> 401 to "{}"
                }
                val bytes = body.toByteArray()
                // The body length must be sent before the body is written.
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                // Closing the body stream completes the exchange.
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * An inner class, so its URIs can read the running server's port. Every variant resolves to
     * the same base URL except the points URI, which lets a test tell from the recorded path which
     * one the session used.
     */
    private inner class Route(override val path: String, override val method: NetworkMethod,
                              override val queryParameterList: ArrayList<Pair<String, Any>>? = null) : APIRoutable() {
        private fun base() = Uri.parse("http://127.0.0.1:${server.address.port}").buildUpon().appendEncodedPath(path)
        override fun getURI(constants: ConstantsType) = base()
        override fun getMockURI(constants: ConstantsType) = base()
        override fun getElasticSearchURI(constants: ConstantsType) = base()
        override fun getPointsURI(constants: ConstantsType) = base().appendEncodedPath("points")
        override fun getMockPointsURI(constants: ConstantsType) = base()
        override fun getHeaders(constants: ConstantsType) = mutableMapOf("API-KEY" to "key")
        override fun getElasticSearchHeaders(constants: ConstantsType) = mutableMapOf("Authorization" to "elastic")
    }

    private fun send(route: APIRoutable): Triple<Boolean?, ServerResponse?, NetworkError?> {
        // Stays null until the session's callback runs.
        var result: Triple<Boolean?, ServerResponse?, NetworkError?>? = null
        APISession(context, constants, security).request(route) { s, r, e -> result = Triple(s, r, e) }
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            // Runs work posted to the main thread, where the callback is delivered; the sleep
            // gives the network thread time to progress.
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        // If 10 s pass without a callback, result is still null and `!!` fails the test.
        return result!!
    }

    @Test
    fun requestCarriesTokenAndQueryAndMapsErrors() {
        assertFalse(APISession(context, constants, security).isAuthorized())
        security.set("abc")
        assertTrue(APISession(context, constants, security).isAuthorized())

        // The list form allows repeated keys such as "ids[]". Date(0) is sent as text beginning
        // 1970-01-01T, and the assertion below checks only that prefix.
        val ok = send(Route("ok", NetworkMethod.POST, arrayListOf("ids[]" to 1, "ids[]" to 2, "after" to Date(0))))
        assertEquals(true, ok.first)
        assertEquals("""{"ok":true}""", ok.second?.data)
        val (line, headers) = seen.last()
        assertTrue(line, line.startsWith("POST /ok?ids%5B%5D=1&ids%5B%5D=2&after=1970-01-01T"))
        // The bearer value is the token stored at security.set("abc").
        assertEquals(listOf("Bearer abc"), headers["authorization"])
        assertEquals(listOf("key"), headers["api-key"])
        assertEquals(listOf("1"), headers["api-version"])

        val invalid = send(Route("invalid", NetworkMethod.GET))
        // The cast throws if the 422 answer is mapped to any other DataError.
        val error = initDataError(invalid.third) as DataError.UnprocessableEntity
        assertEquals(mapOf("email" to arrayListOf("has already been taken")), error.error?.fieldErrors)
        // "denied" matches no known path, so the server answers 401.
        assertTrue(initDataError(send(Route("denied", NetworkMethod.GET)).third) is DataError.Unauthorized)

        // Logging out clears the access token too.
        APISession(context, constants, security).unauthorize()
        assertFalse(APISession(context, constants, security).isAuthorized())
    }

    @Test
    fun pointsRequestsCarryTheUidToken() {
        security.setPoints("pro-uid")
        // isPoints makes the session use getPointsURI and send a bearer token that carries the
        // uid.
        val session = APISession(context, constants, security).apply { isPoints = true }
        var done = false
        session.request(Route("ok", NetworkMethod.GET)) { _, _, _ -> done = true }
        while (!done) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        // single() also checks that exactly one Authorization header was sent.
        val token = seen.last().second["authorization"]!!.single().removePrefix("Bearer ")
        // The token is a JWT: its second dot-separated part is base64url JSON holding the uid.
        val payload = JSONObject(String(android.util.Base64.decode(token.split(".")[1], android.util.Base64.URL_SAFE)))
        assertEquals("pro-uid", payload.getString("uid"))
        assertEquals("GET /ok/points", seen.last().first)
    }

    @Test
    fun preferencesKeepTypedValues() {
        val preferences = PreferencesWorker(PreferencesDefaultsStore(context))
        val userID = DefaultsKey("userID", 0)
        val name = DefaultsKey("name", "")
        // Unset keys read as null even though the key was given a default of 0.
        assertNull(preferences.get(userID))
        preferences.set(42, userID)
        preferences.set("Ann", name)
        assertEquals(42, preferences.get(userID))
        assertEquals("Ann", preferences.get(name))
        preferences.remove(userID)
        assertNull(preferences.get(userID))
        // clear removes the keys that are left, including name.
        preferences.clear()
        assertNull(preferences.get(name))
    }

    @Test
    fun securityStoreKeepsAndDeletesProperties() {
        val store = SecurityPreferenceStore(context)
        assertTrue(store.set(SecurityProperty.JWT, "jwt"))
        assertEquals("jwt", store.get(SecurityProperty.JWT))
        // Storing null deletes the property and still returns true.
        assertTrue(store.set(SecurityProperty.JWT, null))
        assertNull(store.get(SecurityProperty.JWT))
    }
}
