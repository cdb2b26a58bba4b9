package com.selroza.risk.identity.face.loader;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import androidx.loader.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.selroza.risk.identity.face.bean.IdentityResultIn;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.IntentMemoryData;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the frames of a passed check to the verify server and gives its answer as "resultDecrypt"
 * (IdentityResultIn); an empty Bundle when the request failed. The server's base URL is the setting
 * selroza.face.baseUrl.
 */
public class RequestVerifyLoader extends AsyncTaskLoader<Bundle> {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * The one client of the face check's requests (policy, verify, thumbnail records).
     */
    public static final OkHttpClient CLIENT = new OkHttpClient();
    private final IdentitySdkParams params;
    private boolean requested;

    public RequestVerifyLoader(Context context, IdentitySdkParams params) {
        super(context);
        this.params = params;
    }

    public static String baseUrl() {
        return System.getProperty("selroza.face.baseUrl", "https://identity.example");
    }

    @Override
    protected void onStartLoading() {
        // Each start of the screen starts the loader again: the request goes out once, and the
        // LoaderManager keeps its answer for the restarted screen.
        if (!requested) {
            requested = true;
            forceLoad();
        }
    }

    @Override
    public Bundle loadInBackground() {
        Bundle result = new Bundle();
        try {
            JSONObject body = new JSONObject();
            body.put("verifyToken", params.getVerifyToken());
            body.put("businessId", params.getBusinessId());
            body.put("sessionId", params.getLocalSessionId());
            JSONArray images = new JSONArray();
            for (byte[] image : IntentMemoryData.getVerityFaceImgs()) {
                images.put(Base64.encodeToString(image, Base64.NO_WRAP));
            }
            body.put("faceImages", images);
            if (IntentMemoryData.securityCode != null) {
                body.put("securityCode", Base64.encodeToString(IntentMemoryData.securityCode, Base64.NO_WRAP));
            }
            Request request = new Request.Builder().url(baseUrl() + "/face/verify")
                    .post(RequestBody.create(JSON, body.toString())).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    result.putSerializable("resultDecrypt", new Gson().fromJson(response.body().string(), IdentityResultIn.class));
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }
}
