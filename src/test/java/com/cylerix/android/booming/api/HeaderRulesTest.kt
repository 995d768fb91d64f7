/*
 * Checks the headers the API client adds to a request, read back from what StandInServer.shared()
 * recorded for one getTags call. One test rebuilds the sign and compares it with the sent one; the
 * other parses the base header as JSON and checks its device and app fields.
 */
package com.cylerix.android.booming.api

import com.cylerix.android.base.utils.FilePickerLauncher
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.api.model.AuthHelper
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class HeaderRulesTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.shared()
    }

    @After
    fun tearDown() = AppStateReset.reset()

    /**
     * last() takes the newest recorded request to that path and throws if none was recorded.
     */
    private fun headersOf(path: String) = server.recorded(path).last().headers

    @Test
    fun signIsTheUpperCaseMd5OfBaseNonceTimestampAndKeyWithoutTheToken() = runBlocking {
        requestApi { getTags() }
        val h = headersOf("/api/get_tag_list")

        // The signed text joins base, nonce, timestamp and key in that order and leaves out the
        // token; each digest byte is then written as two upper-case hex digits.
        val signed = "base=${h["base"]}&nonce=${h["nonce"]}&timestamp=${h["timestamp"]}&key=${h["key"]}"
        val md5 = MessageDigest.getInstance("MD5").digest(signed.toByteArray()).joinToString("") { "%02X".format(it) }
        assertEquals(md5, h["sign"])
        assertTrue(h["nonce"]!!.matches(Regex("[a-z]{10}")))
        assertEquals("placeholder-app-key", h["key"])
        assertEquals(AuthHelper.getToken(), h["token"])
    }

    @Test
    fun baseHeaderCarriesTheDeviceAndAppFields() = runBlocking {
        requestApi { getTags() }
        val base = JSONObject(headersOf("/api/get_tag_list")["base"]!!)

        assertEquals(1, base.getInt("os"))
        assertEquals("10000015", base.getString("app_version"))
        assertEquals("1.0.15", base.getString("version_name"))
        assertEquals("en", base.getString("app_lang"))
        assertEquals("placeholder-channel", base.getString("channel"))
        assertEquals(FilePickerLauncher.getGuid(), base.getString("guid"))
        // Only the prefix is checked, so any offset that the host's time zone gives passes.
        assertTrue(base.getString("time_zone").startsWith("GMT"))
        for (field in listOf("device_id", "device_model", "sys_lang", "sys_version", "network_type")) {
            assertTrue(field, base.has(field))
        }
    }
}
