/*
 * Applies replies from the trace screen's background requests to ProductTraceActivity on the
 * handler's thread, picking a branch by msg.what and reading the raw reply string from msg.obj.
 * Most branches parse the reply, write text into the activity's views and turn a tab on or off,
 * setting its layout and tab image clickable along with the matching highlighted or plain icon.
 * Branches share state through the activity: 1001 stores the product's name, ID and sort levels
 * and then calls requestProductDetails, and 3001 stores the risk score in scoreText's tag, which
 * 7001 reads back, so 7001 draws nothing until 3001 has run.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.DataModel.ChartData;
import com.sist.ProductQRCode.DataModel.DataParser;
import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.ProductInfo2;
import com.sist.ProductQRCode.DataModel.PurchaseJson;
import com.sist.ProductQRCode.DataModel.RiskDetailParser;
import com.sist.ProductQRCode.DataModel.ScoreJson;
import com.sist.ProductQRCode.DataModel.ScoreResult;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

/**
 * Handles results for the trace screen; cases without a network-error branch ignore a null or
 * empty payload and leave the views as they were.
 */
final class TraceHandler extends Handler {
    final ProductTraceActivity activity;

    TraceHandler(ProductTraceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String data;
        switch (msg.what) {
            case 1001:
                {
                    data = (String) msg.obj;
                    // An empty reply and an unparsable one are handled alike: a dialog is shown,
                    // then the product tab and its layout are disabled and given the plain goods
                    // icon.
                    if (TextUtils.isEmpty(data)) {
                        AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                        activity.productLayout.setClickable(false);
                        activity.productTabImage.setClickable(false);
                        activity.productTabImage.setImageResource(R.drawable.ic_btn_goods);
                        return;
                    }
                    ProductInfo2 info = ProductApiJson.parseProductInfo(data);
                    if (info == null) {
                        AppUtils.showMessageDialog(activity.context, "暂无商品信息！");
                        activity.productLayout.setClickable(false);
                        activity.productTabImage.setClickable(false);
                        activity.productTabImage.setImageResource(R.drawable.ic_btn_goods);
                        return;
                    }
                    // The name is stored even when it is empty, but only a non-empty name replaces
                    // the label text or is saved to history.
                    activity.productName = info.productName;
                    if (!TextUtils.isEmpty(activity.productName)) {
                        activity.productNameText.setText(activity.productName);
                    }
                    activity.productId = info.productId;
                    activity.firLevelSort = info.firstLevelSort;
                    activity.secLevelSort = info.secondLevelSort;
                    if (!TextUtils.isEmpty(activity.productName)) {
                        // The name goes into this visit's history slot, History_ProductName@<n>,
                        // which MyHistoryListActivity reads.
                        AppUtils.putStringPref(activity.context, "History",
                                "History_ProductName@" + activity.historyCount, activity.productName);
                    }
                    // Only a parsed product enables the tab and switches it to the highlighted
                    // goods icon.
                    activity.productLayout.setClickable(true);
                    activity.productTabImage.setClickable(true);
                    activity.productTabImage.setImageResource(R.drawable.ic_btn_goods_p);
                    // requestProductDetails runs only after a successful parse.
                    ProductTraceActivity.requestProductDetails(activity);
                }
                break;
            case 2001:
                {
                    data = (String) msg.obj;
                    if (TextUtils.isEmpty(data)) {
                        AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                    } else {
                        // When no count can be extracted, the text falls back to 1.
                        String traceCount = ProductApiJson.extractData(data);
                        if (TextUtils.isEmpty(traceCount)) {
                            traceCount = "1";
                        }
                        activity.traceCountText.setText(traceCount);
                    }
                }
                break;
            case 4001:
                {
                    data = (String) msg.obj;
                    // With no reply the trace tab is disabled without any message, unlike 1001 and
                    // 2001, which also show a dialog.
                    if (TextUtils.isEmpty(data)) {
                        activity.traceLayout.setClickable(false);
                        activity.traceTabImage.setClickable(false);
                        activity.traceTabImage.setImageResource(R.drawable.ic_trace);
                    } else {
                        // A total count above zero shows the "has" text with hasIcon and enables
                        // the trace tab; a count of zero or below shows "none" with noneIcon and
                        // disables it.
                        if (ProductApiJson.parseTotalCount(data) > 0) {
                            activity.traceInfoText.setText("有");
                            activity.traceInfoText.setCompoundDrawables(activity.hasIcon, null, null, null);
                            activity.traceLayout.setClickable(true);
                            activity.traceTabImage.setClickable(true);
                            activity.traceTabImage.setImageResource(R.drawable.ic_trace_p);
                        } else {
                            activity.traceInfoText.setText("无");
                            activity.traceInfoText.setCompoundDrawables(activity.noneIcon, null, null, null);
                            activity.traceLayout.setClickable(false);
                            activity.traceTabImage.setClickable(false);
                            activity.traceTabImage.setImageResource(R.drawable.ic_trace);
                        }
                    }
                }
                break;
            case 5001:
                {
                    data = (String) msg.obj;
                    // An empty reply disables the check tab but leaves checkText as it was.
                    if (TextUtils.isEmpty(data)) {
                        activity.checkLayout.setClickable(false);
                        activity.checkTabImage.setClickable(false);
                        activity.checkTabImage.setImageResource(R.drawable.ic_check);
                        return;
                    }
                    if (ProductApiJson.parseTotalCount(data) > 0) {
                        activity.checkText.setText("有");
                        activity.checkText.setCompoundDrawables(activity.hasIcon, null, null, null);
                        // && binds tighter than ||, so access needs userType 3, or userType 2 with
                        // entRole from 0 to 4 inclusive. Other users see "has" while the tab's
                        // clickable state and icon stay unchanged.
                        if (activity.userType == 3 || activity.userType == 2 && activity.entRole >= 0 && activity.entRole <= 4) {
                            activity.checkLayout.setClickable(true);
                            activity.checkTabImage.setClickable(true);
                            activity.checkTabImage.setImageResource(R.drawable.ic_check_p);
                        }
                    } else {
                        activity.checkLayout.setClickable(false);
                        activity.checkTabImage.setClickable(false);
                        activity.checkTabImage.setImageResource(R.drawable.ic_check);
                        activity.checkText.setText("无");
                        activity.checkText.setCompoundDrawables(activity.noneIcon, null, null, null);
                    }
                }
                break;
            case 6001:
                if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
                    data = (String) msg.obj;
                    int total = 0, qualy = 0, unqualy = 0;
                    // A reply without the detection item marker counts as having no supervision
                    // data: the tab is disabled and the total shows 0.
                    if (data.contains("detectionItemInfo")) {
                        // Count occurrences of each marker from the length removed by replacing it
                        String totalData = data.replace("detectionItemInfo", "");
                        // Each divisor is the length of its marker in characters, so dividing the
                        // removed length by it gives the count; for example, three detection item
                        // markers shorten the string by 51, and 51 / 17 = 3.
                        total = (data.length() - totalData.length()) / 17;
                        totalData = data.replace("纯抽检合格样品", "");
                        // The qualified and unqualified sample markers are 7 and 8 characters
                        // long, matching the divisors used here and below.
                        qualy = (data.length() - totalData.length()) / 7;
                        totalData = data.replace("纯抽检不合格样品", "");
                        unqualy = (data.length() - totalData.length()) / 8;
                        activity.supervisionTotalText.setText(String.valueOf(total));
                        activity.supervisionQualiText.setText(String.valueOf(qualy));
                        activity.supervisionUnqualiText.setText(String.valueOf(unqualy));
                        // The warning check runs in both branches, so it sees the new totals
                        // whether or not data was found.
                        ProductTraceActivity.updateWarnVisibility(activity);
                        activity.supervisionLayout.setClickable(true);
                        activity.supervisionTabImage.setClickable(true);
                        activity.supervisionTabImage.setImageResource(R.drawable.ic_supervision_p);
                    } else {
                        activity.supervisionLayout.setClickable(false);
                        activity.supervisionTabImage.setClickable(false);
                        activity.supervisionTabImage.setImageResource(R.drawable.ic_supervision);
                        // Only the total is reset here; the qualified and unqualified counts keep
                        // whatever they showed before.
                        activity.supervisionTotalText.setText("0");
                        ProductTraceActivity.updateWarnVisibility(activity);
                    }
                }
                break;
            case 8001:
                if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
                    data = (String) msg.obj;
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    // A positive purchase count enables the invoicing tab with the highlighted
                    // icon; a count of zero or below disables it with the plain one.
                    int count = PurchaseJson.parseCount(data);
                    if (count > 0) {
                        activity.invoicingLayout.setClickable(true);
                        activity.invoicingTabImage.setClickable(true);
                        // Activity.getDrawable(int) requires API level 21.
                        activity.invoicingTabImage.setImageDrawable(activity.getDrawable(R.drawable.ic_invoicing_p));
                    } else {
                        activity.invoicingLayout.setClickable(false);
                        activity.invoicingTabImage.setClickable(false);
                        activity.invoicingTabImage.setImageDrawable(activity.getDrawable(R.drawable.ic_invoicing));
                    }
                }
                break;
            case 7001:
                if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
                    data = (String) msg.obj;
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    ChartData chart = RiskDetailParser.parseRiskDetail(data);
                    if (chart == null) {
                        return;
                    }
                    // The score comes from the tag that 3001 stores on scoreText; before 3001 has
                    // run, or when the tag is not a number, nothing is drawn.
                    String tag = (String) activity.scoreText.getTag();
                    if (TextUtils.isEmpty(tag)) {
                        return;
                    }
                    double score;
                    try {
                        // Float.parseFloat accepts forms such as "42.5", and the result widens to
                        // double for the arithmetic below.
                        score = Float.parseFloat(tag);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // A score of 100 or more draws a fixed split instead of the computed one.
                    if (score >= 100.0) {
                        activity.riskScoreView.setValues(13.0, 58.0, 9.0, 11.0, 9.0);
                    } else {
                        // The plant part is whatever the six chart scores leave of the total, and
                        // it goes negative when they add up to more than the score; for example,
                        // score 50 with label 5, quality 10, sampling 3, trace chain 4, trace cert
                        // 2 and check report 6 gives a plant part of 20 and a supervision part of
                        // 18.
                        double plantScore = score - chart.labelScore - chart.qualityScore - chart.samplingScore
                                - chart.traceChainScore - chart.traceCertScore - chart.checkReportScore;
                        double supervisionScore = chart.labelScore + chart.qualityScore + chart.samplingScore;
                        activity.riskScoreView.setValues(chart.traceChainScore, plantScore, chart.traceCertScore, chart.checkReportScore, supervisionScore);
                    }
                    activity.riskScoreView.invalidate();
                    // The access rule is the same as in 5001; allowed users get the next arrow and
                    // a clickable risk layout tagged with the raw reply, while other users get an
                    // empty tag.
                    if (activity.userType == 3 || activity.userType == 2 && activity.entRole >= 0 && activity.entRole <= 4) {
                        activity.nextImage.setVisibility(View.VISIBLE);
                        activity.riskLayout.setClickable(true);
                        activity.riskLayout.setTag(data);
                    } else {
                        activity.nextImage.setVisibility(View.GONE);
                        activity.riskLayout.setClickable(false);
                        activity.riskLayout.setTag("");
                    }
                }
                break;
            case 3001:
                if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
                    data = (String) msg.obj;
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    // The extracted value becomes the score text; an empty one leaves the score
                    // views as they were.
                    data = DataParser.extractData(data);
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    activity.scoreText.setText(data + "分");
                    // The tag keeps the bare number for 7001 to parse, while the visible text
                    // carries the suffix.
                    activity.scoreText.setTag(data);
                    // The supervision reply (6001) may come first, so the warning is also
                    // checked once the score is known.
                    ProductTraceActivity.updateWarnVisibility(activity);
                    // riskScoreView receives the score as a string, not as a parsed number.
                    activity.riskScoreView.score = data;
                    activity.riskScoreView.invalidate();
                    try {
                        float score = Float.parseFloat(data);
                        // A score of zero or below leaves the circle's progress unchanged.
                        if (score > 0.0f) {
                            activity.circleView.progress = score;
                            activity.circleView.invalidate();
                        }
                        // Each band includes its upper bound: for example, 30 is green, 42 orange,
                        // 60 red and 80 black, while zero, negatives and anything above 100 get
                        // the blue background.
                        if (score > 0.0f && score <= 30.0f) {
                            activity.topLayout.setBackgroundResource(R.drawable.bg_green);
                        } else if (score > 30.0f && score <= 45.0f) {
                            activity.topLayout.setBackgroundResource(R.drawable.bg_orange);
                        } else if (score > 45.0f && score <= 60.0f) {
                            activity.topLayout.setBackgroundResource(R.drawable.bg_red);
                        } else if (score > 60.0f && score <= 100.0f) {
                            activity.topLayout.setBackgroundResource(R.drawable.bg_black);
                        } else {
                            activity.topLayout.setBackgroundResource(R.drawable.bg_blue);
                        }
                    } catch (Exception e) {
                        // A score that is not a number is only logged, after the text and tag
                        // above have already been set.
                        e.printStackTrace();
                    }
                }
                break;
            case 9001:
                {
                    data = (String) msg.obj;
                    if (TextUtils.isEmpty(data)) {
                        AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                    } else {
                        String averageScore = ProductApiJson.extractResultData(data);
                        // The average line is hidden when the extracted value is empty or is the
                        // literal string null in any letter case.
                        if (!TextUtils.isEmpty(averageScore) && !"null".equalsIgnoreCase(averageScore)) {
                            activity.percentText.setText(activity.getString(R.string.string_product_avg_risk_score) + "：" + averageScore + " 分");
                            activity.percentText.setVisibility(View.VISIBLE);
                        } else {
                            activity.percentText.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 10001:
                // The progress bar is hidden before the reply is checked, so it goes away on
                // failure too.
                activity.progressBar.setVisibility(View.GONE);
                {
                    data = (String) msg.obj;
                    if (TextUtils.isEmpty(data)) {
                        AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                    } else {
                        ScoreResult result = ScoreJson.parseScore(data);
                        // The star mark is the score total divided by the rating count; for
                        // example, 45 over 10 ratings gives 4.5. A zero count or zero total is
                        // skipped, so there is never a division by zero.
                        if (result.score > 0.0f && result.count > 0) {
                            float score = result.score / (float) result.count;
                            activity.zhRatingBar.setStarMark(score);
                            // String.format uses the default locale, so the decimal separator may
                            // be a comma.
                            activity.zhScoreText.setText(String.format("%.1f", score));
                        }
                    }
                }
                break;
            case 10002:
                // The rating bar's stopped flag is set before the reply is checked, whatever the
                // outcome.
                activity.curRatingBar.stopped = true;
                {
                    data = (String) msg.obj;
                    // Only the empty-reply path hides the progress bar here; a reply that parses
                    // as unsuccessful does nothing more.
                    if (TextUtils.isEmpty(data)) {
                        AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                        activity.progressBar.setVisibility(View.GONE);
                    } else if (ScoreJson.parseSuccess(data)) {
                        activity.loadCommentScore();
                    }
                }
                break;
        }
    }
}
