package com.veldatia.ezdx.ezdx;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Calls to the backend stand-in from outside the app (a portal, a supplier, the token service), as JSON over HTTP. */
public final class BackendCalls {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private BackendCalls() {
    }

    /** Sends the body (with the bearer token when one is given); the reply must be HTTP 200. */
    public static JsonNode call(String baseUrl, String token, String method, String path, JsonNode body)
            throws IOException {
        Request.Builder request = new Request.Builder().url(baseUrl + path)
                .method(method, RequestBody.create(MediaType.parse("application/json"), body.toString()));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            assertEquals(path, 200, response.code());
            return MAPPER.readTree(response.body().string());
        }
    }

    /** The access token the stand-in's token endpoint hands out for this login. */
    public static String token(String baseUrl, String email, String password) throws IOException {
        return call(baseUrl, null, "POST", "/ezdx-user-command/api/v1/token",
                MAPPER.createObjectNode().put("email", email).put("password", password)).path("access_token").asText();
    }
}
