/*
 * Stand-in for the AWS Android SDK's lambdainvoker (aws-android-sdk-lambda, which no registry here
 * serves). build() returns a proxy of an interface whose @LambdaFunction methods invoke the
 * function of the method's name at the Lambda endpoint of the given region: the argument is sent
 * as JSON, the request is signed with the provider's credentials, and the return object is built
 * from the function's JSON answer. A function error raises LambdaFunctionException.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class LambdaInvokerFactory {

    private static final String SERVICE = "lambda";

    private final Regions region;
    private final AWSCredentialsProvider provider;
    private final Gson gson = new Gson();

    /**
     * The context is not used by this stub, whereas the SDK's factory builds from it the client
     * context that it sends with each invocation.
     */
    public LambdaInvokerFactory(Context context, Regions region, AWSCredentialsProvider provider) {
        this.region = region;
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    public <T> T build(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getAnnotation(LambdaFunction.class) == null) {
                        return method.invoke(this, args);
                    }
                    return invoke(method, args == null ? null : args[0]);
                });
    }

    private Object invoke(Method method, Object argument) throws IOException {
        byte[] payload = gson.toJson(argument).getBytes(StandardCharsets.UTF_8);
        String host = RegionUtils.getRegion(region.getName()).getServiceEndpoint(SERVICE);

        DefaultRequest<Void> request = new DefaultRequest<>(SERVICE);
        request.setHttpMethod(HttpMethodName.POST);
        request.setEndpoint(URI.create("https://" + host));
        // The function name here is always the Java method's name, and each call is a plain
        // synchronous invocation. The SDK's @LambdaFunction can also set the function name and the
        // invocation type, which this stub's empty annotation cannot.
        request.setResourcePath("/2015-03-31/functions/" + method.getName() + "/invocations");
        request.addHeader("Content-Type", "application/json");
        request.setContent(new ByteArrayInputStream(payload));
        AWS4Signer signer = new AWS4Signer();
        signer.setServiceName(SERVICE);
        signer.setRegionName(region.getName());
        signer.sign(request, provider.getCredentials());

        HttpURLConnection connection = (HttpURLConnection) new URL(
                request.getEndpoint() + request.getResourcePath()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(payload);
        }
        int status = connection.getResponseCode();
        String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
        if (status >= 400) {
            AmazonServiceException e = new AmazonServiceException(body);
            e.setStatusCode(status);
            e.setServiceName(SERVICE);
            throw e;
        }
        if (connection.getHeaderField("X-Amz-Function-Error") != null) {
            throw new LambdaFunctionException(body);
        }
        return method.getReturnType() == void.class ? null : gson.fromJson(body, method.getReturnType());
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
