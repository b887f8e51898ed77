/*
 * Builds request bodies for certificate data: a file upload that carries the file's bytes as
 * Base64 text, a certificate record, and a certificate-image record. Each method returns the JSON
 * text, or "" when its one required field is empty or building fails.
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public final class CertJson
{


    /**
     * position is coerced to 0 or 1: 1 stays 1, and any other value, such as 2 or -1, becomes 0.
     * Any exception while reading the file, such as a missing path, is printed and gives "".
     */
    public static String buildFileUploadJson(String certId, String fileName, int position)
    {
        if (TextUtils.isEmpty(certId))
        {
            return "";
        }

        try
        {
            position = position == 1 ? 1 : 0;
            File file = new File(fileName);
            FileInputStream fis = new FileInputStream(file);
            long fileLength = file.length();
            // The whole file is loaded into one array sized from file.length() and then
            // Base64-encoded into the fileBytes field. Memory use therefore grows with file size,
            // and the Base64 text is about 4/3 the size of the bytes.
            byte[] fileBytes = new byte[(int) fileLength];
            fis.read(fileBytes);
            fis.close();
            String base64_fileBytes = new String(Base64.encodeBase64(fileBytes));

            // Keeps the name after the last "/", so "/a/b/c.jpg" gives "c.jpg". With no slash,
            // lastIndexOf returns -1 and the whole name is kept.
            String file_ = fileName.substring(fileName.lastIndexOf("/") + 1);

            JSONObject j1 = new JSONObject();
            j1.put("ObjectID", certId);
            j1.put("Position", position);
            j1.put("fileName", file_);
            j1.put("fileBytes", base64_fileBytes);

            return j1.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Only platformRecommendId is required. Every other value is put as given, and a null string
     * argument leaves its key out of the object.
     */
    public static String buildCertJson(String entRegNo, String entName, String platformRecommendId, String certName, String certNo, String certAgence, String licenseDate, String expireDate, String relatedProductBarCode, int certType, String nextEntRegNo, String nextEntName)
    {
        if (TextUtils.isEmpty(platformRecommendId))
        {
            return "";
        }

        try
        {
            JSONObject j1 = new JSONObject();
            j1.put("EntRegNo", entRegNo);
            j1.put("EntName", entName);
            j1.put("PlatFormRecommendId", platformRecommendId);
            j1.put("CertName", certName);
            j1.put("CertNo", certNo);
            j1.put("CertAgence", certAgence);
            j1.put("LicenseDate", licenseDate);
            j1.put("ExpireDate", expireDate);
            j1.put("RelatedProductBarCode", relatedProductBarCode);
            j1.put("CertType", certType);
            j1.put("NextEntRegNo", nextEntRegNo);
            j1.put("NextEntName", nextEntName);

            return j1.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Only id is required. CertType is sent as 0 whatever the caller passes.
     */
    public static String buildCertImageJson(String certId, String mainId, String id, String images, String entRegNo, String userId, String entName, String expireDate, String certNo, String certName)
    {
        if (TextUtils.isEmpty(id))
        {
            return "";
        }
        try
        {
            JSONObject o = new JSONObject();
            o.put("CertID", certId);
            o.put("MainID", mainId);
            o.put("ID", id);
            o.put("Images", images);
            o.put("CertNo", certNo);

            o.put("EntRegNo", entRegNo);
            o.put("UserID", userId);
            o.put("EntName", entName);
            o.put("ExpireDate", expireDate);
            o.put("CertNo", certNo);
            o.put("CertType", 0);
            o.put("CertName", certName);

            return o.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return "";
    }
}
