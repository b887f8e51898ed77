/*
 * Parses one brand relation between a buyer and a seller from a server response whose payload sits
 * under "data". The relation text and the ID fields are turned from "null" into "". The two
 * integer fields are set only when the server sent a usable value. Malformed JSON or any missing
 * key makes the method return null.
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BrandRelationParser
{


    public static BrandRelation parseBrandRelation(String data)
    {
        BrandRelation brandRelation = new BrandRelation();
        try
        {
            JSONObject j1 = new JSONObject(data);
            String data_ = j1.getString("data");
            JSONObject j2 = new JSONObject(data_);

            // getString yields the text "null" for a JSON null, which is why the identifier fields
            // are checked. Name and time fields keep the literal "null".
            brandRelation.relation = j2.getString("Relation");
            if ("null".equalsIgnoreCase(brandRelation.relation))
            {
                brandRelation.relation = "";
            }
            brandRelation.brandInfo = j2.getString("BrandInfo");

            brandRelation.buyerEntMainId = j2.getString("BuyerEntMainID");
            if ("null".equalsIgnoreCase(brandRelation.buyerEntMainId))
            {
                brandRelation.buyerEntMainId = "";
            }
            brandRelation.buyerEntName = j2.getString("BuyerEntName");
            brandRelation.buyerId = j2.getString("BuyerID");
            if ("null".equalsIgnoreCase(brandRelation.buyerId))
            {
                brandRelation.buyerId = "";
            }
            brandRelation.sellerEntMainId = j2.getString("SellerEntMainID");
            if ("null".equalsIgnoreCase(brandRelation.sellerEntMainId))
            {
                brandRelation.sellerEntMainId = "";
            }
            brandRelation.sellerEntName = j2.getString("SellerEntName");
            brandRelation.sellerId = j2.getString("SellerID");
            if ("null".equalsIgnoreCase(brandRelation.sellerId))
            {
                brandRelation.sellerId = "";
            }
            brandRelation.startTime = j2.getString("StartTime");
            brandRelation.endTime = j2.getString("EndTime");

            // The "state" and "RelationType" keys must be present, because getString throws
            // otherwise and the method returns null. An empty or "null" value leaves the field at
            // its default instead of failing in getInt.
            if (!TextUtils.isEmpty(j2.getString("state")) && !"null".equalsIgnoreCase(j2.getString("state"))){
                brandRelation.state = j2.getInt("state");
            }
            if (!TextUtils.isEmpty(j2.getString("RelationType")) && !"null".equalsIgnoreCase(j2.getString("RelationType"))){
                brandRelation.relationType = j2.getInt("RelationType");
            }

            return brandRelation;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }


}
