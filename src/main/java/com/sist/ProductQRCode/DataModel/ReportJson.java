/*
 * Converts between the server's report JSON and app objects for one enterprise identified by
 * MainID: the build methods assemble request bodies, and the parse methods read responses. Each
 * builder returns "" when mainId is null or empty, and also when the JSON library throws, so an
 * empty result does not show which case occurred. Parsers return null, 0 for the count, or "" for
 * file info on any JSONException, and discard partial data. Timestamp fields are cut at the first
 * 'T' to keep only the date, and several text fields map "null" to "".
 */
package com.sist.ProductQRCode.DataModel;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportJson {
    /**
     * The "data" value is read as text and parsed again, so it may arrive either as a nested
     * object or as a JSON string holding one. Any missing key makes the whole result null.
     */
    public static EnterpriseInfo3 parseEnterpriseInfo(String json) {
        EnterpriseInfo3 result;
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = new JSONObject(root.getString("data"));
            EnterpriseInfo3 info = new EnterpriseInfo3();
            info.entName = data.getString("EntName");
            String startDate = data.getString("StartDate");
            String datePart;
            // Timestamps are cut at 'T' so only the date part is kept
            if (!TextUtils.isEmpty(startDate) && startDate.indexOf("T") != -1) {
                datePart = startDate.substring(0, startDate.indexOf("T"));
            } else {
                datePart = startDate;
            }

            info.returnWorkDate = datePart;
            // Server names differ from field names: CurDutyAmount fills returnWorkerAmount and
            // ReportedAmount fills reportedWorkerAmount.
            info.workerAmount = data.getString("WorkerAmount");
            info.returnWorkerAmount = data.getString("CurDutyAmount");
            info.reportedWorkerAmount = data.getString("ReportedAmount");
            // CreateTime goes to reportDateFallback and LastModiTime to reportDate, each trimmed
            // at 'T' like StartDate. A value with no 'T' is kept whole, so "null" stays "null".
            String time = data.getString("CreateTime");
            if (!TextUtils.isEmpty(time) && time.indexOf("T") != -1) {
                datePart = time.substring(0, time.indexOf("T"));
            } else {
                datePart = time;
            }

            info.reportDateFallback = datePart;
            time = data.getString("LastModiTime");
            if (!TextUtils.isEmpty(time) && time.indexOf("T") != -1) {
                datePart = time.substring(0, time.indexOf("T"));
            } else {
                datePart = time;
            }

            info.reportDate = datePart;
            info.entAddress = data.getString("EntAddr");
            info.entCertNo = data.getString("EntCertNo");
            info.legalRepName = data.getString("LeRepName");
            info.legalRepTel = data.getString("LeRepTel");
            info.contactName = data.getString("ContactName");
            info.contactTel = data.getString("ContactTel");
            result = info;
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Returns "" for an empty mainId. Otherwise it sends MainID plus page and a fixed 15 rows,
     * both as strings, so "M1" with page 3 gives MainID "M1", page "3", rows "15".
     */
    public static String buildPageParams(String mainId, int page) {
        JSONException error;
        // A JSONException is stored in error and breaks out of this labeled block. After the block
        // it is printed and "" is returned.
        failed: {
            String result = "";
            if (!TextUtils.isEmpty(mainId)) {
                try {
                    JSONObject params = new JSONObject();
                    if (!TextUtils.isEmpty(mainId)) {
                        params.put("MainID", mainId);
                    }

                    params.put("page", Integer.toString(page));
                    params.put("rows", Integer.toString(15));
                    result = params.toString();
                    return result;
                } catch (JSONException e) {
                    error = e;
                    break failed;
                }
            }

            return result;
        }

        error.printStackTrace();
        return "";
    }

    /**
     * Returns "" when mainId is empty. AnimalType and FowlType go out as JSON numbers. The three
     * amounts are left out when empty, and otherwise must hold plain int digits: "12" becomes 12.
     * Other text throws NumberFormatException, which is not caught here. The place and both prices
     * are sent unchanged as strings.
     */
    public static String buildSlaughterReport(String mainId, String reportDate, int animalType, int fowlType, String butcherAmount, String gdProvinceAmount, String otherProvinceAmount, String mainPlace, String avgBuyPrice, String avgSellPrice) {
        String result = "";
        // A JSONException is printed and falls through to the "" held in result.
        if (!TextUtils.isEmpty(mainId)) {
            try {
                JSONObject body = new JSONObject();
                body.put("MainID", mainId);
                body.put("ReportDate", reportDate);
                body.put("AnimalType", animalType);
                body.put("FowlType", fowlType);
                if (!TextUtils.isEmpty(butcherAmount)) {
                    // Integer.parseInt accepts a leading sign, so "-3" is sent as -3. A value
                    // outside int range, such as "3000000000", throws NumberFormatException too.
                    body.put("ButcherAmount", Integer.parseInt(butcherAmount));
                }

                if (!TextUtils.isEmpty(gdProvinceAmount)) {
                    body.put("GDProvinceAmount", Integer.parseInt(gdProvinceAmount));
                }

                if (!TextUtils.isEmpty(otherProvinceAmount)) {
                    body.put("OtherProvinceAmount", Integer.parseInt(otherProvinceAmount));
                }

                body.put("MainPlace", mainPlace);
                body.put("AvgBuyPrice", avgBuyPrice);
                body.put("AvgSellPrice", avgSellPrice);
                String json = body.toString();
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * IsHealth and the four ToOrPass flags go out as JSON numbers. certInfoId and imageListStr are
     * sent as given, and a null argument leaves its key out because Android's JSONObject.put
     * removes a key given null.
     */
    public static String buildWorkerHealthCert(String certInfoId, String mainId, String workerName, String workerCertNo, String healthyCertNo, String healthyExpireDate, int isHealth, String unusualStatus, int passedHuBei, int passedWenZhou, int passedHeiLongJiang, int passedForeign, String imageListStr) {
        String result = "";
        if (!TextUtils.isEmpty(mainId)) {
            try {
                JSONObject body = new JSONObject();
                body.put("FoodEntHealthyCertInfoID", certInfoId);
                body.put("MainID", mainId);
                body.put("WorkerName", workerName);
                body.put("WorkerCertNo", workerCertNo);
                body.put("HealthyCertNo", healthyCertNo);
                body.put("HealthyExpireDate", healthyExpireDate);
                body.put("IsHealth", isHealth);
                body.put("HealthUnusualStatus", unusualStatus);
                body.put("ToOrPassHuBei", passedHuBei);
                body.put("ToOrPassWenZhou", passedWenZhou);
                body.put("ToOrPassHeiLongJiang", passedHeiLongJiang);
                body.put("ToOrPassForeign", passedForeign);
                body.put("ImageListStr", imageListStr);
                String json = body.toString();
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Every amount is sent as the string it was given, unlike buildSlaughterReport, which converts
     * its amounts to ints. No value other than mainId is checked.
     */
    public static String buildSupplyReport(String mainId, String reportDate, String mainVariety, String produceAddress, String vegetablesAmount, String porkAmount, String fowlAmount, String aquaticProductAmount, String otherProductAmount, String supplyDirection, String supplyNote) {
        String result = "";
        if (!TextUtils.isEmpty(mainId)) {
            try {
                JSONObject body = new JSONObject();
                body.put("MainID", mainId);
                body.put("ReportDate", reportDate);
                body.put("MainVariety", mainVariety);
                body.put("ProduceAddress", produceAddress);
                body.put("VegetablesAmount", vegetablesAmount);
                body.put("PorkAmount", porkAmount);
                body.put("FowlAmount", fowlAmount);
                body.put("AquaticProductAmount", aquaticProductAmount);
                body.put("OtherProductAmount", otherProductAmount);
                body.put("SupplyDirection", supplyDirection);
                body.put("SupplyNote", supplyNote);
                String json = body.toString();
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Takes buy, stock and sell amounts for four product groups, in that order, and sends all
     * twelve unchanged as strings. Empty strings are sent as "" rather than left out.
     */
    public static String buildInventoryReport(String mainId, String reportDate, String vegetablesBuyAmount, String vegetablesStockAmount, String vegetablesSellAmount, String porkBuyAmount, String porkStockAmount, String porkSellAmount, String fowlBuyAmount, String fowlStockAmount, String fowlSellAmount, String aquaticProductBuyAmount, String aquaticProductStockAmount, String aquaticProductSellAmount) {
        String result = "";
        if (!TextUtils.isEmpty(mainId)) {
            try {
                JSONObject body = new JSONObject();
                body.put("MainID", mainId);
                body.put("ReportDate", reportDate);
                body.put("VegetablesBuyAmount", vegetablesBuyAmount);
                body.put("VegetablesStockAmount", vegetablesStockAmount);
                body.put("VegetablesSellAmount", vegetablesSellAmount);
                body.put("PorkBuyAmount", porkBuyAmount);
                body.put("PorkStockAmount", porkStockAmount);
                body.put("PorkSellAmount", porkSellAmount);
                body.put("FowlBuyAmount", fowlBuyAmount);
                body.put("FowlStockAmount", fowlStockAmount);
                body.put("FowlSellAmount", fowlSellAmount);
                body.put("AquaticProductBuyAmount", aquaticProductBuyAmount);
                body.put("AquaticProductStockAmount", aquaticProductStockAmount);
                body.put("AquaticProductSellAmount", aquaticProductSellAmount);
                String json = body.toString();
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Writes the keys that parseEnterpriseInfo reads back, except EntName, ReportedAmount and
     * LastModiTime, which are not sent. StartDate and CreateTime are passed as given, with no date
     * trimming.
     */
    public static String buildEnterpriseInfoBody(String mainId, String startDate, String workerAmount, String curDutyAmount, String createTime, String entAddr, String entCertNo, String leRepName, String leRepTel, String contactName, String contactTel) {
        String result = "";
        if (!TextUtils.isEmpty(mainId)) {
            try {
                JSONObject body = new JSONObject();
                body.put("MainID", mainId);
                body.put("StartDate", startDate);
                body.put("WorkerAmount", workerAmount);
                body.put("CurDutyAmount", curDutyAmount);
                body.put("CreateTime", createTime);
                body.put("EntAddr", entAddr);
                body.put("EntCertNo", entCertNo);
                body.put("LeRepName", leRepName);
                body.put("LeRepTel", leRepTel);
                body.put("ContactName", contactName);
                body.put("ContactTel", contactTel);
                String json = body.toString();
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * The boolean keys must hold true or false; Android's getBoolean also accepts that text in any
     * case. A number such as 1, or a missing key, throws, and the whole list becomes null.
     */
    public static List<WorkerHealthRecord> parseWorkerHealthRecords(String json) {
        List<WorkerHealthRecord> records = new ArrayList<>();

        List<WorkerHealthRecord> result;
        try {
            JSONArray data = (new JSONObject(json)).getJSONArray("data");
            if (data == null) {
                return null;
            }

            for (int i = 0; i < data.length(); ++i) {
                JSONObject item = data.getJSONObject(i);
                WorkerHealthRecord record = new WorkerHealthRecord();
                // Each text field maps "null" to "" so the record never holds that word for an
                // absent value. The Boolean fields have no such mapping.
                record.workerName = item.getString("WorkerName");
                if ("null".equalsIgnoreCase(record.workerName)) {
                    record.workerName = "";
                }

                record.workerCertNo = item.getString("WorkerCertNo");
                if ("null".equalsIgnoreCase(record.workerCertNo)) {
                    record.workerCertNo = "";
                }

                record.healthyCertNo = item.getString("HealthyCertNo");
                if ("null".equalsIgnoreCase(record.healthyCertNo)) {
                    record.healthyCertNo = "";
                }

                // The expiry date is trimmed at 'T' first and then checked for "null":
                // "YYYY-MM-DDThh:mm:ss" gives "YYYY-MM-DD", and a JSON null gives "".
                String expireDate = item.getString("HealthyExpireDate");
                String datePart;
                if (!TextUtils.isEmpty(expireDate) && expireDate.indexOf("T") != -1) {
                    datePart = expireDate.substring(0, expireDate.indexOf("T"));
                } else {
                    datePart = expireDate;
                }

                if ("null".equalsIgnoreCase(datePart)) {
                    datePart = "";
                }

                record.healthyExpireDate = datePart;
                record.isHealthy = item.getBoolean("IsHealth");
                record.unusualStatus = item.getString("HealthUnusualStatus");
                if ("null".equalsIgnoreCase(record.unusualStatus)) {
                    record.unusualStatus = "";
                }

                record.passedHuBei = item.getBoolean("ToOrPassHuBei");
                record.passedWenZhou = item.getBoolean("ToOrPassWenZhou");
                record.passedHeiLongJiang = item.getBoolean("ToOrPassHeiLongJiang");
                record.passedForeign = item.getBoolean("ToOrPassForeign");
                record.certInfoId = item.getString("FoodEntHealthyCertInfoID");
                if ("null".equalsIgnoreCase(record.certInfoId)) {
                    record.certInfoId = "";
                }

                records.add(record);
            }

            result = records;
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Count may arrive as a number or a string, since getString returns both as text. An empty
     * value, a missing key, bad JSON or non-integer text all give 0, so a failure looks like zero
     * results.
     */
    public static int parseCount(String json) {
        try {
            String countText = (new JSONObject(json)).getString("Count");
            int count;
            if (TextUtils.isEmpty(countText)) {
                count = 0;
            } else {
                count = Integer.parseInt(countText);
            }

            return count;
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Copies five file fields by name and replaces the boolean IsExistFile with an int IsDel: true
     * gives 1 and false gives 0. A missing key or a non-boolean IsExistFile returns "".
     */
    public static String normalizeFileInfo(String json) {
        try {
            JSONObject source = new JSONObject(json);
            String newFileName = source.getString("newFileName");
            String thumbFileName = source.getString("thumbFileName");
            String fileName = source.getString("fileName");
            String filePath = source.getString("filePath");
            String fileFormat = source.getString("FileFormat");
            int isDel = source.getBoolean("IsExistFile") ? 1 : 0;
            JSONObject target = new JSONObject();
            target.put("newFileName", newFileName);
            target.put("thumbFileName", thumbFileName);
            target.put("fileName", fileName);
            target.put("filePath", filePath);
            target.put("FileFormat", fileFormat);
            target.put("IsDel", isDel);
            String result = target.toString();
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
