/*
 * Checks how requestApi reports failures: a non-zero code from the server comes back as an
 * ApiException carrying that code, and an unreachable server as an IOException with code -1.
 */
package com.cylerix.android.booming.api

import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.api.model.SuggestReq
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class ServerErrorTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.shared()
    }

    @After
    fun tearDown() = AppStateReset.reset()

    @Test
    fun anErrorCodeComesBackAsApiException() = runBlocking {
        val response = requestApi { suggestIndustry(SuggestReq("")) }

        assertEquals(1, (response.exception as ApiException).code)
    }

    @Test
    fun aDeadServerComesBackAsAnIoFailure() = runBlocking {
        val port = URL(server.url()).port
        // The port is kept so that the finally block starts the shared server again where the
        // clients, which keep its address, still look for it.
        server.stop()
        try {
            val response = requestApi { getTags() }

            assertTrue(response.exception is IOException)
            assertEquals(-1, response.code)
        } finally {
            server.start(port)
        }
    }
}
