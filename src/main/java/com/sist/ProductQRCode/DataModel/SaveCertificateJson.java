package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of SaveCertificate for the pictures attached to an invoicing record. The pictures were
 * uploaded under the record's id, so the record id is both CertID and ID, as in
 * CertJson.buildCertImageJson.
 */
public final class SaveCertificateJson {
    /**
     * Returns "" when recordId is empty. images is the JSON array text of the uploaded files.
     */
    public static String build(String recordId, String mainId, String images, String userId) {
        if (TextUtils.isEmpty(recordId)) {
            return "";
        }
        try {
            JSONObject o = new JSONObject();
            o.put("CertID", recordId);
            o.put("MainID", mainId);
            o.put("ID", recordId);
            o.put("Images", images);
            o.put("UserID", userId);
            return o.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
