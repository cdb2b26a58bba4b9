/*
 * Holds one image's type and encryption labels and its Base64 text, which the request renders as a
 * nested JSON object.
 */
package com.fenrelin.biz.models;

import org.json.JSONException;
import org.json.JSONObject;

/** One card image of the recognition request. */
public class ImageItem {
    private String encryptionType;
    private String imageType;
    private String imgType;
    private String imgBase64;

    public void setEncryptionType(String encryptionType) { this.encryptionType = encryptionType; }
    public void setImageType(String imageType) { this.imageType = imageType; }
    public void setImgType(String imgType) { this.imgType = imgType; }
    public void setImgBase64(String imgBase64) { this.imgBase64 = imgBase64; }

    JSONObject toJsonObject() throws JSONException {
        // imageType and imgType are separate keys, each sent as given; a null one is left out of
        // the object.
        return new JSONObject().put("encryptionType", encryptionType).put("imageType", imageType)
                .put("imgType", imgType).put("imgBase64", imgBase64);
    }
}
