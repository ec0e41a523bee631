/*
 * Sends UsersApi through EasyHttp with the token stored in UserCache, then waits for the callback
 * to set an answer. The backend answers a known token with the user, and an unknown one with 401,
 * which reaches onFail as the http_token_error text.
 */
package com.quavara.network.easyhttp

import com.hjq.http.EasyHttp
import com.hjq.http.lifecycle.ApplicationLifecycle
import com.hjq.http.listener.HttpCallback
import com.quavara.cdgou.AppTest
import com.quavara.cdgou.cache.UserCache
import com.quavara.cdgou.model.User
import com.quavara.cdgou.model.UsersApi
import com.quavara.network.R
import org.junit.Assert.assertEquals
import org.junit.Test

class RequestTest : AppTest() {

    @Test
    fun usersApiAnswersTheBackendsUserAndAnUnknownTokenFailsWithTheTokenText() {
        assertEquals("1001 Test User", requestUser("test-token"))
        assertEquals(app.getString(R.string.http_token_error), requestUser("unknown"))
    }

    private fun requestUser(token: String): String? {
        val cache = UserCache.getInstance().cache
        cache.token = token
        // The token is saved before the request is built, since the request takes its token from
        // the saved cache.
        UserCache.getInstance().saveCache(cache)
        var answer: String? = null
        EasyHttp.get(ApplicationLifecycle.getInstance()).api(UsersApi())
            .request(object : HttpCallback<User>(null) {
                override fun onSucceed(result: User) {
                    answer = "${result.id} ${result.nickname}"
                }

                override fun onFail(e: Exception) {
                    answer = e.message
                }
            })
        waitFor { answer != null }
        return answer
    }
}
