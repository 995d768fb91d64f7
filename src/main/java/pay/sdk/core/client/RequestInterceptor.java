package pay.sdk.core.client;

import java.io.IOException;

import app.pay.core.AppLog;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The pay center client's interceptor: asks for JSON answers and logs each call with its result
 * code to the pay SDK's log.
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .build();
        Response response = chain.proceed(request);
        AppLog.log("pay center " + request.method() + " " + request.url().encodedPath() + " -> " + response.code());
        return response;
    }
}
