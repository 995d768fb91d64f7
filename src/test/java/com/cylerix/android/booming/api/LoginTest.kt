/*
 * Checks how the API client logs in: once on a fresh install, kept when the store is reopened, and
 * again after the server answers code 102. AuthHelper gives the stored token and uin;
 * server.recorded("/api/auth") counts the logins.
 */
package com.cylerix.android.booming.api

import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.api.model.AuthHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.shared()
    }

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun freshInstallLogsInOnceAndKeepsTheLoginAcrossARestart() = runBlocking {
        assertEquals(0, requestApi { getTags() }.code)
        val token = AuthHelper.getToken()
        val uin = AuthHelper.getUin()

        // Dropping the MmkvUtils singleton makes the next call reopen the store, as after a
        // restart, so the login has to come from disk and not from memory.
        MmkvUtils::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        assertEquals(0, requestApi { getUserPower() }.code)

        assertTrue(token.isNotEmpty() && uin > 0)
        assertEquals(token, AuthHelper.getToken())
        assertEquals(uin, AuthHelper.getUin())
        assertEquals(1, server.recorded("/api/auth").size)
    }

    @Test
    fun code102LogsInAgainAndStoresTheNewLogin() = runBlocking {
        requestApi { getTags() }
        val oldToken = AuthHelper.getToken()
        server.revokeTokens()

        val response = requestApi { getUserPower() }

        // The call that meets the revoked token still returns 102 to its caller; the new login is
        // stored, and only the next call succeeds.
        assertEquals(102, response.code)
        assertNotEquals(oldToken, AuthHelper.getToken())
        assertEquals(0, requestApi { getUserPower() }.code)
    }
}
