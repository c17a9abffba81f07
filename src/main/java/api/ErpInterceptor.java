package api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The ERP server's address, and the interceptor that sends every request for the fixed hosts the
 * code names (a host ending in ".example", or 203.0.113.10) to that server instead: scheme, host
 * and port are replaced, path and query kept.
 * <p>
 * The address is the system property erp.server, read on every request, by default this machine's
 * port 8090.
 */
public class ErpInterceptor implements Interceptor {

    public static final String SERVER_PROPERTY = "erp.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8090";

    public static String server() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    /**
     * The address of one server call: &lt;server&gt;/api/&lt;name&gt;.
     */
    public static String api(String name) {
        return server() + "/api/" + name;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (url.host().endsWith(".example") || url.host().equals("203.0.113.10")) {
            HttpUrl server = HttpUrl.get(server());
            url = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
