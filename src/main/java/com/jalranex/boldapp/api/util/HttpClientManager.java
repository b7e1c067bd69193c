package com.jalranex.boldapp.api.util;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Builds the OkHttp clients of the API. They are "unsafe": the customers' HR servers often use
 * self-signed certificates, so any certificate and any host name are accepted.
 */
public class HttpClientManager {

    private static OkHttpClient unsafeClient;

    /**
     * One client for all requests, so that they share its connections and threads.
     */
    public static synchronized OkHttpClient getUnsafeOkHttpClient() {
        if (unsafeClient == null) {
            unsafeClient = getUnsafeBuilder().build();
        }
        return unsafeClient;
    }

    /**
     * Same client, sending the given user and password as HTTP Basic credentials on every request.
     */
    public static OkHttpClient getUnsafeOkHttpClientWithCredentials(String user, String password) {
        final String credentials = Credentials.basic(user, password);
        return getUnsafeOkHttpClient().newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(chain.request().newBuilder()
                                .header("Authorization", credentials).build());
                    }
                })
                .build();
    }

    private static OkHttpClient.Builder getUnsafeBuilder() {
        try {
            final X509TrustManager trustAll = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustAll)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
