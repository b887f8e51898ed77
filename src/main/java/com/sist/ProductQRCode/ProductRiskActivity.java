/*
 * Shows a product's risk breakdown in six foldable sections, built from a risk-detail string
 * passed in the starting intent. onCreate parses that string into riskInfo and fills the product,
 * check-report, trace-chain and trace-cert sections from it. It then draws the two supervision
 * sections from labelItems and qualyItems and starts a ProductScanTask that is handed the
 * RiskHandler. calculateLabelScore and calculateQualyScore add up the same per-position item
 * scores that createItemView displays. The static fold helpers take the activity as an argument,
 * animate each FoldingLayout's foldFactor and pull the next section up by the hidden height.
 */
package com.sist.ProductQRCode;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.Custom.FoldingLayout;
import com.sist.ProductQRCode.DataModel.ChartData;
import com.sist.ProductQRCode.DataModel.RiskItem;
import com.sist.ProductQRCode.DataModel.RiskDetailParser;
import com.sist.ProductQRCode.DataModel.SampleQuery;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品风险页面
 * */
public class ProductRiskActivity extends BaseActivity {
	private static final String TAG = ProductRiskActivity.class.getSimpleName();
	FoldingLayout traceCertFoldingLayout;
	FoldingLayout supervisionLabelFoldingLayout;
	FoldingLayout supervisionQualyFoldingLayout;
	private TextView productScore;
	private TextView checkReportScore;
	private TextView traceChainScore;
	private TextView traceCertScore;
	TextView supervisionLabelScore;
	TextView supervisionQualyScore;
	LinearLayout layoutRisk;
	LinearLayout layoutProgress;
	View bottomView;
	private LayoutInflater inflater;
	Context context;
	/**
	 * Each of the six sections has an outer layout, a detail layout holding its content, a bar
	 * with a click listener and a FoldingLayout; foldAllSections and toggleSection use them in
	 * that grouping.
	 */
	LinearLayout productLayout;
	LinearLayout checkReportLayout;
	LinearLayout traceChainLayout;
	LinearLayout traceCertLayout;
	LinearLayout supervisionLabelLayout;
	LinearLayout supervisionQualyLayout;
	LinearLayout productDetailLayout;
	LinearLayout checkReportDetailLayout;
	LinearLayout traceChainDetailLayout;
	LinearLayout traceCertDetailLayout;
	LinearLayout supervisionLabelDetailLayout;
	LinearLayout supervisionQualyDetailLayout;
	private RelativeLayout productBarLayout;
	private RelativeLayout checkReportBarLayout;
	private RelativeLayout traceChainBarLayout;
	private RelativeLayout traceCertBarLayout;
	private RelativeLayout supervisionLabelBarLayout;
	private RelativeLayout supervisionQualyBarLayout;
	FoldingLayout productFoldingLayout;
	FoldingLayout checkReportFoldingLayout;
	FoldingLayout traceChainFoldingLayout;
	/**
	 * toggleSection looks up this tag inside a section's bar to find its arrow ImageView, so each
	 * bar's arrow must carry exactly this tag.
	 */
	String arrowTag = "service_arrow";
	private final int animDuration = 500;
	/**
	 * Set once in onCreate; every later method reads it without a null check, which holds because
	 * onCreate finishes before any view setup when parsing fails.
	 */
	private ChartData riskInfo = null;
	/**
	 * Number of folds given to every FoldingLayout in onCreate.
	 */
	private int foldCount = 3;
	/**
	 * Inflated on the first fill call and kept, so later calls refill the same container instead
	 * of attaching another.
	 */
	private View supervisionLabelView = null;
	private View supervisionQualyView = null;
	/**
	 * Both lists are null during the first fill in onCreate, which hides the detail areas and
	 * shows zero counts; onCreate then replaces them with empty lists. A null list and an empty
	 * one both leave the calculate methods at their starting score.
	 */
	List<RiskItem> labelItems = null;
	List<RiskItem> qualyItems = null;

	/**
	 * Runs in a fixed order: read and parse the extra, look up the views, write the header scores,
	 * fill every detail area, then start the supervision query. Each early return finishes the
	 * activity before any view is looked up, so the rest of the method can use riskInfo freely.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_risk);
		this.context = this;
		inflater = LayoutInflater.from(context);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);// 设置Home键图标
		}
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Only the "RiskDetailInfo" string extra is read; an empty string, or one that
		// RiskDetailParser turns into null, shows a message dialog and closes the page.
		if (bundle != null && bundle.containsKey("RiskDetailInfo")) {
			String content = bundle.getString("RiskDetailInfo");
			if (TextUtils.isEmpty(content)) {
				AppUtils.showMessageDialog(context, "暂无风险详情信息！");
				this.finish();
				return;
			}
			riskInfo = RiskDetailParser.parseRiskDetail(content);
			if (riskInfo == null) {
				AppUtils.showMessageDialog(context, "暂无风险详情信息！");
				this.finish();
				return;
			}
			// The title prefers productName, then alternateName; with both empty it keeps the
			// activity's default title.
			if (!TextUtils.isEmpty(riskInfo.productName)) {
				setTitle(riskInfo.productName + "的风险详情");
			} else if (!TextUtils.isEmpty(riskInfo.alternateName)) {
				setTitle(riskInfo.alternateName + "的风险详情");
			}
		}
		// riskInfo is still null here only when the extras are missing or lack the key, and that
		// case closes without any message.
		if (riskInfo == null) {
			this.finish();
			return;
		}

		layoutRisk = (LinearLayout) findViewById(R.id.layout_risk);
		// Risk content starts hidden while the progress view is shown.
		layoutRisk.setVisibility(View.GONE);
		layoutProgress = (LinearLayout) findViewById(R.id.layout_progress);
		layoutProgress.setVisibility(View.VISIBLE);

		productLayout = (LinearLayout) findViewById(R.id.product_layout);
		checkReportLayout = (LinearLayout) findViewById(R.id.checkReport_layout);
		traceChainLayout = (LinearLayout) findViewById(R.id.traceChain_layout);
		traceCertLayout = (LinearLayout) findViewById(R.id.traceCert_layout);
		supervisionLabelLayout = (LinearLayout) findViewById(R.id.supervision_label_layout);
		supervisionQualyLayout = (LinearLayout) findViewById(R.id.supervision_qualy_layout);

		productDetailLayout = (LinearLayout) findViewById(R.id.product_detail_layout);
		checkReportDetailLayout = (LinearLayout) findViewById(R.id.checkReport_detail_layout);
		traceChainDetailLayout = (LinearLayout) findViewById(R.id.traceChain_detail_layout);
		traceCertDetailLayout = (LinearLayout) findViewById(R.id.traceCert_detail_layout);
		supervisionLabelDetailLayout = (LinearLayout) findViewById(R.id.supervision_label_detail_layout);
		supervisionQualyDetailLayout = (LinearLayout) findViewById(R.id.supervision_qualy_detail_layout);

		productBarLayout = (RelativeLayout) findViewById(R.id.product_bar_layout);
		checkReportBarLayout = (RelativeLayout) findViewById(R.id.checkReport_bar_layout);
		traceChainBarLayout = (RelativeLayout) findViewById(R.id.traceChain_bar_layout);
		traceCertBarLayout = (RelativeLayout) findViewById(R.id.traceCert_bar_layout);
		supervisionLabelBarLayout = (RelativeLayout) findViewById(R.id.supervision_label_bar_layout);
		supervisionQualyBarLayout = (RelativeLayout) findViewById(R.id.supervision_qualy_bar_layout);

		productFoldingLayout = (FoldingLayout) findViewById(R.id.product_foldingLayout);
		checkReportFoldingLayout = (FoldingLayout) findViewById(R.id.checkReport_foldingLayout);
		traceChainFoldingLayout = (FoldingLayout) findViewById(R.id.traceChain_foldingLayout);
		traceCertFoldingLayout = (FoldingLayout) findViewById(R.id.traceCert_foldingLayout);
		supervisionLabelFoldingLayout = (FoldingLayout) findViewById(R.id.supervision_label_foldingLayout);
		supervisionQualyFoldingLayout = (FoldingLayout) findViewById(R.id.supervision_qualy_foldingLayout);

		// Every header score text is this resource string followed by the number.
		String scoreStr = this.getString(R.string.string_risk_item);

		productScore = (TextView) findViewById(R.id.product_score);
		// The product header sums the three sub-scores that addScoreRows shows separately. For
		// sub-scores 1, 0 and 2 the header ends in "3.0", because String.valueOf on a double
		// always prints a fractional part.
		double totalScore = riskInfo.baseScore + riskInfo.imageScore + riskInfo.manufactureScore;
		productScore.setText(scoreStr + String.valueOf(totalScore));
		checkReportScore = (TextView) findViewById(R.id.checkReport_score);
		checkReportScore.setText(scoreStr + String.valueOf(riskInfo.checkReportScore));
		traceChainScore = (TextView) findViewById(R.id.traceChain_score);
		traceChainScore.setText(scoreStr + String.valueOf(riskInfo.traceChainScore));
		traceCertScore = (TextView) findViewById(R.id.traceCert_score);
		traceCertScore.setText(scoreStr + String.valueOf(riskInfo.traceCertScore));
		supervisionLabelScore = (TextView) findViewById(R.id.supervision_label_score);
		supervisionQualyScore = (TextView) findViewById(R.id.supervision_qualy_score);
		bottomView = findViewById(R.id.bottom_view);

		// Each section's bar gets its own listener class, and each listener is handed this
		// activity.
		productBarLayout.setOnClickListener(new RiskSectionOneClickListener(this));

		checkReportBarLayout.setOnClickListener(new RiskSectionTwoClickListener(this));

		traceChainBarLayout.setOnClickListener(new RiskSectionThreeClickListener(this));
		traceCertBarLayout.setOnClickListener(new RiskSectionFourClickListener(this));
		supervisionLabelBarLayout.setOnClickListener(new RiskSectionFiveClickListener(this));
		supervisionQualyBarLayout.setOnClickListener(new RiskSectionSixClickListener(this));

		productFoldingLayout.setNumberOfFolds(foldCount);
		checkReportFoldingLayout.setNumberOfFolds(foldCount);
		traceChainFoldingLayout.setNumberOfFolds(foldCount);
		traceCertFoldingLayout.setNumberOfFolds(foldCount);
		supervisionLabelFoldingLayout.setNumberOfFolds(foldCount);
		supervisionQualyFoldingLayout.setNumberOfFolds(foldCount);

		// 设置检品自建基本信息
		addScoreRows();

		// 设置抽检报告分数数据
		View checkReportView = inflater.inflate(R.layout.risk_base_layout, null);
		// risk_base_layout is reused for the single-row sections; only its content, score and
		// result texts are set here, while addScoreRows also shows its title.
		TextView contentTextView = (TextView) checkReportView.findViewById(R.id.tv_base_content);
		TextView scoreTextView = (TextView) checkReportView.findViewById(R.id.tv_base_score);
		TextView resultTextView = (TextView) checkReportView.findViewById(R.id.tv_base_result);
		contentTextView.setText(R.string.string_risk_check_report_content);
		scoreTextView.setText(String.valueOf(riskInfo.checkReportScore));
		resultTextView.setText(riskInfo.checkReportResult);
		// A positive score turns both score and result red, while zero or negative shows blue;
		// every score in this class follows the same rule.
		if (riskInfo.checkReportScore > 0) {
			scoreTextView.setTextColor(this.getResources().getColor(R.color.color_red));
			resultTextView.setTextColor(this.getResources().getColor(R.color.color_red));
		} else {
			scoreTextView.setTextColor(this.getResources().getColor(R.color.color_blue));
			resultTextView.setTextColor(this.getResources().getColor(R.color.color_blue));
		}
		this.checkReportDetailLayout.addView(checkReportView);

		// 设置追溯链分数数据
		View traceChainView = inflater.inflate(R.layout.risk_base_layout, null);
		TextView contentTraceChainTV = (TextView) traceChainView.findViewById(R.id.tv_base_content);
		TextView scoreTraceChainTV = (TextView) traceChainView.findViewById(R.id.tv_base_score);
		TextView resultTraceChainTV = (TextView) traceChainView.findViewById(R.id.tv_base_result);
		contentTraceChainTV.setText(R.string.string_risk_trace_chain_content);
		scoreTraceChainTV.setText(String.valueOf(riskInfo.traceChainScore));
		// The text must be non-null. "&lt;" becomes "<" and each ":" starts a new line, so "a:b"
		// shows as two lines.
		String traceChainResultText = riskInfo.traceChainText.replace("&lt;", "<").replace(":", "\n");

		resultTraceChainTV.setText(traceChainResultText);
		if (riskInfo.traceChainScore > 0) {
			scoreTraceChainTV.setTextColor(this.getResources().getColor(R.color.color_red));
			resultTraceChainTV.setTextColor(this.getResources().getColor(R.color.color_red));
		} else {
			scoreTraceChainTV.setTextColor(this.getResources().getColor(R.color.color_blue));
			resultTraceChainTV.setTextColor(this.getResources().getColor(R.color.color_blue));
		}
		this.traceChainDetailLayout.addView(traceChainView);

		// 设置追溯证数据
		View traceCertView = inflater.inflate(R.layout.risk_base_layout, null);
		TextView contentTraceCertTV = (TextView) traceCertView.findViewById(R.id.tv_base_content);
		TextView scoreTraceCertTV = (TextView) traceCertView.findViewById(R.id.tv_base_score);
		TextView resultTraceCertTV = (TextView) traceCertView.findViewById(R.id.tv_base_result);
		contentTraceCertTV.setText(R.string.string_risk_tracecert_content);
		scoreTraceCertTV.setText(String.valueOf(riskInfo.traceCertScore));
		// Unlike the trace-chain text, only ":" is rewritten here, each one becoming a line break;
		// the text must be non-null.
		String traceCertResultText = riskInfo.traceCertText.replace(":", "\n");
		resultTraceCertTV.setText(traceCertResultText);
		if (riskInfo.traceCertScore > 0) {
			scoreTraceCertTV.setTextColor(this.getResources().getColor(R.color.color_red));
			resultTraceCertTV.setTextColor(this.getResources().getColor(R.color.color_red));
		} else {
			scoreTraceCertTV.setTextColor(this.getResources().getColor(R.color.color_blue));
			resultTraceCertTV.setTextColor(this.getResources().getColor(R.color.color_blue));
		}
		this.traceCertDetailLayout.addView(traceCertView);

		// Called while labelItems and qualyItems are still null, so both sections show zero counts
		// and hide their detail areas.
		fillSupervisionLabel();
		fillSupervisionQualy();

		// Empty lists replace null before the query starts, so later fills show the detail area
		// even when no items arrive.
		labelItems = new ArrayList<RiskItem>();
		qualyItems = new ArrayList<RiskItem>();
		// The request is built from the parsed detail's product id, barcode and supplier main id.
		String message = SampleQuery.buildSampleQuery(riskInfo.productId, riskInfo.barcode, riskInfo.supplierMainId);
		// Any earlier task held in this field is cancelled first, so at most one query from it
		// runs at a time.
		if (queryTask != null) {
			queryTask.cancel(true);
			queryTask = null;
		}
		// The task gets the handler with the code 2001, the server address that AppUtils returns
		// for index 0, a namespace and the remote method name.
		queryTask = new ProductScanTask(context, handler, 2001, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductRefSupervisionList", message);
		queryTask.execute();
	}

	// 设置监督标志数据
	@SuppressLint("InflateParams")
	final void fillSupervisionLabel() {
		// The tip shows an initial score of 3, matching where calculateLabelScore starts. The
		// container is inflated and attached once; each call looks up its children again and
		// appends item rows to its detail area.
		if (supervisionLabelView == null) {
			supervisionLabelView = inflater.inflate(R.layout.risk_supervision, null);
			this.supervisionLabelDetailLayout.addView(supervisionLabelView);
		}
		TextView tipsTV = (TextView) supervisionLabelView.findViewById(R.id.tv_supervision_tips);
		tipsTV.setText(String.format(this.getString(R.string.string_risk_item_init_score), Integer.valueOf(3)));

		int qualyLabelItemCount = 0;
		int qualyLabelCount = 0;
		// 展开箭头
		TextView expandTextView = (TextView) supervisionLabelView.findViewById(R.id.tv_expand);
		// 详情View，折叠展开部分
		LinearLayout detailLayout = (LinearLayout) supervisionLabelView.findViewById(R.id.layout_detail);
		TextView countTV = (TextView) supervisionLabelView.findViewById(R.id.tv_supervision_count);
		// With a list, even an empty one, the detail area is shown and the total is the list's
		// size; with null it stays hidden and the total is 0. The expand arrow is hidden either
		// way.
		if (labelItems != null) {
			qualyLabelCount = labelItems.size();
			expandTextView.setVisibility(View.GONE);// 去掉展开的箭头
			detailLayout.setVisibility(View.VISIBLE);
		} else {
			expandTextView.setVisibility(View.GONE);// 去掉展开的箭头
			detailLayout.setVisibility(View.GONE);
		}
		countTV.setText(String.format(this.getString(R.string.string_supervision_label_total), qualyLabelCount));

		TextView supervisionUnqualyCountTV = (TextView) supervisionLabelView.findViewById(R.id.tv_supervision_unqualy_count);
		if (labelItems != null) {
			// Unqualified items are added first, each numbered by its place among unqualified
			// items only. A null result counts as unqualified, because equalsIgnoreCase returns
			// false for null.
			for (int i = 0; i < labelItems.size(); i++) {
				if (!"合格".equalsIgnoreCase(labelItems.get(i).result)) {
					detailLayout.addView(createItemView(labelItems.get(i), qualyLabelItemCount));
					qualyLabelItemCount++;
				}
			}
		}
		supervisionUnqualyCountTV.setText(String.format(this.getString(R.string.string_supervision_unqualy_count), qualyLabelItemCount));

		TextView supervisionQualyLabelCountTV = (TextView) supervisionLabelView.findViewById(R.id.tv_supervision_qualy_count);
		// The counter restarts so qualified items are numbered from 0 as well. For the items
		// [unqualified, qualified, unqualified], createItemView gets index 0 for the first, 1 for
		// the third, then 0 for the second.
		qualyLabelItemCount = 0;
		if (labelItems != null) {
			for (int i = 0; i < labelItems.size(); i++) {
				if ("合格".equalsIgnoreCase(labelItems.get(i).result)) {
					detailLayout.addView(createItemView(labelItems.get(i), qualyLabelItemCount));
					qualyLabelItemCount++;
				}
			}
		}
		supervisionQualyLabelCountTV.setText(String.format(this.getString(R.string.string_supervision_qualy_count), qualyLabelItemCount));
	}

	// 设置食品安全监督数据
	@SuppressLint("InflateParams")
	final void fillSupervisionQualy() {
		// Same layout and ordering as fillSupervisionLabel but for the food-safety items, with an
		// initial score of 8 to match calculateQualyScore.
		if (supervisionQualyView == null) {
			supervisionQualyView = inflater.inflate(R.layout.risk_supervision, null);
			this.supervisionQualyDetailLayout.addView(supervisionQualyView);
		}
		TextView tipsTV = (TextView) supervisionQualyView.findViewById(R.id.tv_supervision_tips);
		tipsTV.setText(String.format(this.getString(R.string.string_risk_item_init_score), Integer.valueOf(8)));

		int unqualyTotal = 0;
		int qualyTotal = 0;
		// 展开箭头
		TextView expandTextView = (TextView) supervisionQualyView.findViewById(R.id.tv_expand);
		// 详情View，折叠展开部分
		LinearLayout detailLayout = (LinearLayout) supervisionQualyView.findViewById(R.id.layout_detail);
		TextView countTV = (TextView) supervisionQualyView.findViewById(R.id.tv_supervision_count);
		if (qualyItems != null) {
			qualyTotal = qualyItems.size();
			expandTextView.setVisibility(View.GONE);// 去掉展开的箭头
			detailLayout.setVisibility(View.VISIBLE);
		} else {
			expandTextView.setVisibility(View.GONE);// 去掉展开的箭头
			detailLayout.setVisibility(View.GONE);
		}
		countTV.setText(String.format(this.getString(R.string.string_supervision_qualy_total), qualyTotal));

		TextView supervisionUnqualyCountTV = (TextView) supervisionQualyView.findViewById(R.id.tv_supervision_unqualy_count);
		if (qualyItems != null) {
			for (int i = 0; i < qualyItems.size(); i++) {
				if (!"合格".equalsIgnoreCase(qualyItems.get(i).result)) {
					detailLayout.addView(createItemView(qualyItems.get(i), unqualyTotal));
					unqualyTotal++;
				}
			}
		}
		TextView tipsInfo = (TextView) supervisionQualyView.findViewById(R.id.tv_info);
		// Only the first three unqualified items change the score, so the extra info line appears
		// once there are more than three; with exactly three it stays hidden.
		if (unqualyTotal > 3) {
			tipsInfo.setVisibility(View.VISIBLE);
		} else {
			tipsInfo.setVisibility(View.GONE);
		}
		supervisionUnqualyCountTV.setText(String.format(this.getString(R.string.string_supervision_unqualy_count), unqualyTotal));

		TextView supervisionQualyLabelCountTV = (TextView) supervisionQualyView.findViewById(R.id.tv_supervision_qualy_count);
		qualyTotal = 0;
		if (qualyItems != null) {
			for (int i = 0; i < qualyItems.size(); i++) {
				if ("合格".equalsIgnoreCase(qualyItems.get(i).result)) {
					detailLayout.addView(createItemView(qualyItems.get(i), qualyTotal));
					qualyTotal++;
				}
			}
		}
		supervisionQualyLabelCountTV.setText(String.format(this.getString(R.string.string_supervision_qualy_count), qualyTotal));
	}

	// 创建监督抽检条目视图
	@SuppressLint("InflateParams")
	private View createItemView(RiskItem item, int index) {
		// index is the item's position within its own qualified or unqualified group and picks the
		// score shown. That keeps each displayed score equal to what calculateLabelScore or
		// calculateQualyScore adds for the same position.
		View itemView = inflater.inflate(R.layout.risk_supervision_table, null);
		LinearLayout layoutTitle = (LinearLayout) itemView.findViewById(R.id.layout_title);
		ImageView imgItemView = (ImageView) itemView.findViewById(R.id.img_item_view);
		TextView nameTextView = (TextView) itemView.findViewById(R.id.tv_item_name);
		// A missing supervision number, or the literal text "null", falls back to fallbackNo and
		// leaves the entry without icon or click handling. Otherwise the number is stored as the
		// title's tag for ReportDetailClickListener.
		if (TextUtils.isEmpty(item.supervisionNo) || "null".equalsIgnoreCase(item.supervisionNo)) {
			nameTextView.setText(this.getString(R.string.string_supervision_no) + "：" + item.fallbackNo);// 此处是显示不到正常的追溯码，则显示回滚码
			imgItemView.setVisibility(View.GONE);
		} else {
			nameTextView.setText(this.getString(R.string.string_supervision_no) + "：" + item.supervisionNo);
			imgItemView.setVisibility(View.VISIBLE);
			layoutTitle.setTag(item.supervisionNo);
			layoutTitle.setOnClickListener(new ReportDetailClickListener(ProductRiskActivity.this));
		}
		TextView resultTextView = (TextView) itemView.findViewById(R.id.tv_sample_result);
		resultTextView.setText(item.result);
		TextView scoreTextView = (TextView) itemView.findViewById(R.id.tv_risk_score);
		float riskScore = 0;// 当前项的风险分数
		// Label items score by position: qualified gets -1. Unqualified gets 1 at index 0 and 2 at
		// index 1 or 2, each one lower when correctiveStatus is "5". Any other itemType uses the
		// food-safety table below.
		if ("标签".equalsIgnoreCase(item.itemType)) {// 处理的是标签项
			if (index == 0) {
				if ("合格".equalsIgnoreCase(item.result)) {
					riskScore = -1;
				} else {
					if ("5".equalsIgnoreCase(item.correctiveStatus)) {
						riskScore = 0;
					} else {
						riskScore = 1;
					}
				}
			} else if (index == 1) {
				if ("合格".equalsIgnoreCase(item.result)) {
					riskScore = -1;
				} else {
					if ("5".equalsIgnoreCase(item.correctiveStatus)) {
						riskScore = 1;
					} else {
						riskScore = 2;
					}
				}
			} else if (index == 2) {
				if ("合格".equalsIgnoreCase(item.result)) {
					riskScore = -1;
				} else {
					if ("5".equalsIgnoreCase(item.correctiveStatus)) {
						riskScore = 1;
					} else {
						riskScore = 2;
					}
				}
			}
		} else {// 处理的监督食品安全项
			// Food-safety scores for indexes 0 to 2: qualified gets -5, -2, -1; unqualified gets
			// 10, 14, 18, or 2, 2, 4 when corrected with status "5". Example: the second
			// unqualified item, not corrected, shows 14.
			if (index == 0) {
				if ("合格".equalsIgnoreCase(item.result)) {
					riskScore = -5;
				} else {
					if ("5".equalsIgnoreCase(item.correctiveStatus)) {
						riskScore = 2;
					} else {
						riskScore = 10;
					}
				}
			} else if (index == 1) {
				if ("合格".equalsIgnoreCase(item.result)) {
					riskScore = -2;
				} else {
					if ("5".equalsIgnoreCase(item.correctiveStatus)) {
						riskScore = 2;
					} else {
						riskScore = 14;
					}
				}
			} else if (index == 2) {
				if ("合格".equalsIgnoreCase(item.result)) {
					riskScore = -1;
				} else {
					if ("5".equalsIgnoreCase(item.correctiveStatus)) {
						riskScore = 4;
					} else {
						riskScore = 18;
					}
				}
			}
		}

		// The score prints as a float, e.g. "14.0". Items at index 3 or beyond keep 0.0 and show
		// blue.
		if (riskScore > 0) {
			scoreTextView.setTextColor(this.getResources().getColor(R.color.color_red));
		} else {
			scoreTextView.setTextColor(this.getResources().getColor(R.color.color_blue));
		}
		scoreTextView.setText(String.valueOf(riskScore));
		TextView sampleDateText = (TextView) itemView.findViewById(R.id.tv_sample_date);
		// Dates keep only the part before the first "T", so "abcTdef" shows "abc". An empty date,
		// or one without "T", leaves the text as the layout sets it.
		if (!TextUtils.isEmpty(item.sampleDate) && item.sampleDate.indexOf("T") != -1) {
			sampleDateText.setText(item.sampleDate.substring(0, item.sampleDate.indexOf("T")));
		}
		TextView batchDateText = (TextView) itemView.findViewById(R.id.tv_batch_date);
		if (!TextUtils.isEmpty(item.batchDate) && item.batchDate.indexOf("T") != -1) {
			batchDateText.setText(item.batchDate.substring(0, item.batchDate.indexOf("T")));
		}
		TableRow trUnqualyItem = (TableRow) itemView.findViewById(R.id.tablerow_unqualy_item);
		TableRow trUnqualyResult = (TableRow) itemView.findViewById(R.id.tablerow_unqualy_result);
		// Qualified items hide the unqualified-item and result rows. Unqualified items fill those
		// rows and show the corrective row only for status "5", whose view text carries
		// correctiveId as its tag for CertImageClickListener3.
		if ("合格".equalsIgnoreCase(item.result)) {
			trUnqualyItem.setVisibility(View.GONE);
			trUnqualyResult.setVisibility(View.GONE);
		} else {
			trUnqualyItem.setVisibility(View.VISIBLE);
			trUnqualyResult.setVisibility(View.VISIBLE);
			TextView unqualyItemTxt = (TextView) itemView.findViewById(R.id.tv_unqualy_item);
			unqualyItemTxt.setText(item.unqualifiedItem);
			TextView unqualyResultTxt = (TextView) itemView.findViewById(R.id.tv_unqualy_result);
			unqualyResultTxt.setText(item.unqualifiedResult);

			TableRow trCorrective = (TableRow) itemView.findViewById(R.id.tablerow_corrective);
			if ("5".equalsIgnoreCase(item.correctiveStatus)) {
				trCorrective.setVisibility(View.VISIBLE);
				TextView correctResult = (TextView) itemView.findViewById(R.id.tv_corrective_result);
				correctResult.setText("整改审核通过");
				TextView viewText = (TextView) itemView.findViewById(R.id.tv_corrective_view);
				viewText.setTag(item.correctiveId);
				viewText.setOnClickListener(new CertImageClickListener3(ProductRiskActivity.this));
			} else {
				trCorrective.setVisibility(View.GONE);
			}
		}
		return itemView;
	}

	// 设置分数静态数据
	private void addScoreRows() {
		// Adds three rows to the product detail area in the fixed order base, image, manufacture;
		// the loop index alone chooses which riskInfo score and result a row shows. Their sum is
		// the product header score set in onCreate.
		for (int i = 0; i < 3; i++) {
			View baseView = inflater.inflate(R.layout.risk_base_layout, null);
			LinearLayout layoutTitle = (LinearLayout) baseView.findViewById(R.id.layout_title);
			layoutTitle.setVisibility(View.VISIBLE);
			TextView titleTextView = (TextView) baseView.findViewById(R.id.tv_item_name);
			TextView contentTextView = (TextView) baseView.findViewById(R.id.tv_base_content);
			TextView scoreTestView = (TextView) baseView.findViewById(R.id.tv_base_score);
			TextView resultTextView = (TextView) baseView.findViewById(R.id.tv_base_result);
			if (i == 0) {
				titleTextView.setText(R.string.string_risk_product_base_title);
				contentTextView.setText(R.string.string_risk_product_base_content);
				scoreTestView.setText(String.valueOf(riskInfo.baseScore));
				resultTextView.setText(riskInfo.baseResult);
				if (riskInfo.baseScore > 0) {
					scoreTestView.setTextColor(this.getResources().getColor(R.color.color_red));
					resultTextView.setTextColor(this.getResources().getColor(R.color.color_red));
				} else {
					scoreTestView.setTextColor(this.getResources().getColor(R.color.color_blue));
					resultTextView.setTextColor(this.getResources().getColor(R.color.color_blue));
				}
			} else if (i == 1) {
				titleTextView.setText(R.string.string_risk_product_img_title);
				contentTextView.setText(R.string.string_risk_product_img_content);
				scoreTestView.setText(String.valueOf(riskInfo.imageScore));
				resultTextView.setText(riskInfo.imageResult);
				if (riskInfo.imageScore > 0) {
					scoreTestView.setTextColor(this.getResources().getColor(R.color.color_red));
					resultTextView.setTextColor(this.getResources().getColor(R.color.color_red));
				} else {
					scoreTestView.setTextColor(this.getResources().getColor(R.color.color_blue));
					resultTextView.setTextColor(this.getResources().getColor(R.color.color_blue));
				}
			} else if (i == 2) {
				titleTextView.setText(R.string.string_risk_product_manufacture_title);
				contentTextView.setText(R.string.string_risk_product_manufacture_content);
				scoreTestView.setText(String.valueOf(riskInfo.manufactureScore));
				resultTextView.setText(riskInfo.manufactureResult);
				if (riskInfo.manufactureScore > 0) {
					scoreTestView.setTextColor(this.getResources().getColor(R.color.color_red));
					resultTextView.setTextColor(this.getResources().getColor(R.color.color_red));
				} else {
					scoreTestView.setTextColor(this.getResources().getColor(R.color.color_blue));
					resultTextView.setTextColor(this.getResources().getColor(R.color.color_blue));
				}
			}
			productDetailLayout.addView(baseView);
		}
	}

	/**
	 * Sets the view's top margin to 10dp minus extraOffset, pulling the view up over a hidden
	 * block of that height. Example: extraOffset 300px at 3 pixels per dp gives 30 - 300 = -270px.
	 * The view's parent must use LinearLayout params, or the cast fails.
	 */
	private void adjustTopMargin(int extraOffset, View view) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		int offset = -extraOffset + AppUtils.dpToPx(context, 10.0F);
		lp.topMargin = (int) offset;
		view.setLayoutParams(lp);
	}

	/**
	 * Any positive foldFactor animates to 0, and 0 or below animates to 1, over 500 ms with
	 * acceleration. ObjectAnimator reaches "foldFactor" through the layout's setter by name, so
	 * renaming that setter breaks the animation. With a repeat count of 0 it plays once.
	 */
	@SuppressLint("NewApi")
	static void animateFold(final FoldingLayout fl) {
		float f = fl.getFoldFactor();
		float newF = f > 0 ? 0.0f : 1.0f;
		ObjectAnimator foldAnim = ObjectAnimator.ofFloat(fl, "foldFactor", new float[] { f, newF });
		foldAnim.setRepeatMode(ValueAnimator.REVERSE);
		foldAnim.setRepeatCount(0);
		foldAnim.setDuration(500L);
		foldAnim.setInterpolator(new AccelerateInterpolator());
		foldAnim.start();
	}

	// 将各折叠区域高度设为详情高度，同时折叠/展开，并调整后续区域的上边距
	static void foldAllSections(ProductRiskActivity activity) {
		// Handles the six sections from top to bottom. Each folding layout's height is fixed to
		// its detail's measured height before animating. The next section, or bottomView after the
		// last, then gets its margin set at once to minus that height plus 10dp. Measured heights
		// are 0 before the first layout pass, which would give every fold zero height.
		ViewGroup.LayoutParams productParams = activity.productFoldingLayout.getLayoutParams();
		int productHeight = productParams.height = activity.productDetailLayout.getMeasuredHeight();
		activity.productFoldingLayout.setLayoutParams(productParams);
		animateFold(activity.productFoldingLayout);
		activity.adjustTopMargin(productHeight, activity.checkReportLayout);

		ViewGroup.LayoutParams checkReportParams = activity.checkReportFoldingLayout.getLayoutParams();
		int checkReportHeight = checkReportParams.height = activity.checkReportDetailLayout.getMeasuredHeight();
		activity.checkReportFoldingLayout.setLayoutParams(checkReportParams);
		animateFold(activity.checkReportFoldingLayout);
		activity.adjustTopMargin(checkReportHeight, activity.traceChainLayout);

		ViewGroup.LayoutParams traceChainParams = activity.traceChainFoldingLayout.getLayoutParams();
		int traceChainHeight = traceChainParams.height = activity.traceChainDetailLayout.getMeasuredHeight();
		activity.traceChainFoldingLayout.setLayoutParams(traceChainParams);
		animateFold(activity.traceChainFoldingLayout);
		activity.adjustTopMargin(traceChainHeight, activity.traceCertLayout);

		ViewGroup.LayoutParams traceCertParams = activity.traceCertFoldingLayout.getLayoutParams();
		int traceCertHeight = traceCertParams.height = activity.traceCertDetailLayout.getMeasuredHeight();
		activity.traceCertFoldingLayout.setLayoutParams(traceCertParams);
		animateFold(activity.traceCertFoldingLayout);
		activity.adjustTopMargin(traceCertHeight, activity.supervisionLabelLayout);

		ViewGroup.LayoutParams labelParams = activity.supervisionLabelFoldingLayout.getLayoutParams();
		int labelHeight = labelParams.height = activity.supervisionLabelDetailLayout.getMeasuredHeight();
		activity.supervisionLabelFoldingLayout.setLayoutParams(labelParams);
		animateFold(activity.supervisionLabelFoldingLayout);
		activity.adjustTopMargin(labelHeight, activity.supervisionQualyLayout);

		ViewGroup.LayoutParams qualyParams = activity.supervisionQualyFoldingLayout.getLayoutParams();
		int qualyHeight = qualyParams.height = activity.supervisionQualyDetailLayout.getMeasuredHeight();
		activity.supervisionQualyFoldingLayout.setLayoutParams(qualyParams);
		animateFold(activity.supervisionQualyFoldingLayout);
		activity.adjustTopMargin(qualyHeight, activity.bottomView);
	}

	// 按折叠系数调整下一区域的上边距
	static void applyFoldOffset(ProductRiskActivity activity, View detailView, float factor, View nextView) {
		// The margin follows fold progress as -(detail height × factor) + 10dp. With a 300px
		// detail, factor 0 gives 10dp, 0.5 gives -150px plus 10dp, and 1 gives -300px plus 10dp.
		// The cast truncates toward zero before the 10dp is added.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nextView.getLayoutParams();
		lp.topMargin = (int) (-detailView.getMeasuredHeight() * factor) + AppUtils.dpToPx(activity.context, 10.0F);
		nextView.setLayoutParams(lp);
	}

	// 折叠或展开单个区域
	static void toggleSection(ProductRiskActivity activity, View detailView, FoldingLayout foldingLayout, View barView, View nextView) {
		// The arrow is found in the bar by arrowTag. The FoldingStateListener gets the detail,
		// arrow, folding layout and next view, and is set before animateFold starts.
		ImageView arrowView = (ImageView) barView.findViewWithTag(activity.arrowTag);
		foldingLayout.setFoldListener(new FoldingStateListener(activity, detailView, arrowView, foldingLayout, nextView));
		animateFold(foldingLayout);
	}

	// 计算监督标志风险分数，合格与不合格各最多计前三项
	static float calculateLabelScore(ProductRiskActivity activity) {
		// Starts at 3 and subtracts 1 for each of the first three qualified items. It adds 1 for
		// the first unqualified item and 2 for each of the next two, taking 1 back for each of
		// these with status "5". Example: qualified, corrected unqualified, unqualified gives 3 -
		// 1 + 1 - 1 + 2 = 4. Null or empty lists return 3.
		List<RiskItem> items = activity.labelItems;
		float score = 3.0F;
		if (items != null) {
			int qualyCount = 0;
			int unqualyCount = 0;
			for (int i = 0; i < activity.labelItems.size(); i++) {
				if (qualyCount < 3 && "合格".equalsIgnoreCase(activity.labelItems.get(i).result)) {
					qualyCount++;
					score -= 1.0F;
				}
				if (unqualyCount < 3 && !"合格".equalsIgnoreCase(activity.labelItems.get(i).result)) {
					unqualyCount++;
					if (unqualyCount == 1) {
						score += 1.0F;
					} else {
						score += 2.0F;
					}
					if ("5".equalsIgnoreCase(activity.labelItems.get(i).correctiveStatus)) {
						score -= 1.0F;
					}
				}
			}
		}
		return score;
	}

	// 计算食品安全监督风险分数，合格与不合格各最多计前三项
	static float calculateQualyScore(ProductRiskActivity activity) {
		// Starts at 8. The first three qualified items subtract 5, 2 and 1; the first three
		// unqualified items add 10, 14 and 18, less 8, 12 and 14 when the status is "5". Example:
		// one qualified item then one uncorrected unqualified item gives 8 - 5 + 10 = 13.
		List<RiskItem> items = activity.qualyItems;
		float score = 8.0F;
		if (items != null) {
			int qualyCount = 0;
			int unqualyCount = 0;
			for (int i = 0; i < activity.qualyItems.size(); i++) {
				if (qualyCount < 3 && "合格".equalsIgnoreCase(activity.qualyItems.get(i).result)) {
					qualyCount++;
					if (qualyCount == 1) {
						score -= 5.0F;
					} else if (qualyCount == 2) {
						score -= 2.0F;
					} else if (qualyCount == 3) {
						score -= 1.0F;
					}
				}
				if (unqualyCount < 3 && !"合格".equalsIgnoreCase(activity.qualyItems.get(i).result)) {
					unqualyCount++;
					boolean corrected = "5".equalsIgnoreCase(activity.qualyItems.get(i).correctiveStatus);
					if (unqualyCount == 1) {
						score += 10.0F;
						if (corrected) {
							score -= 8.0F;
						}
					} else if (unqualyCount == 2) {
						score += 14.0F;
						if (corrected) {
							score -= 12.0F;
						}
					} else if (unqualyCount == 3) {
						score += 18.0F;
						if (corrected) {
							score -= 14.0F;
						}
					}
				}
			}
		}
		return score;
	}

	/**
	 * Holds the running supervision query so onCreate and onDestroy can cancel it.
	 */
	private ProductScanTask queryTask = null;
	//消息处理对象
	Handler handler = new RiskHandler(this);
	
	@Override
	public void onDestroy() {
		// Pending messages are dropped and the task is cancelled before super.onDestroy, so queued
		// messages are not delivered to a destroyed page.
		handler.removeCallbacksAndMessages(null);
		if (queryTask != null){
			queryTask.cancel(true);
			queryTask = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the page; true is returned for every item, including those this method
		// ignores.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return true;
	}
	
	@Override
	protected void onPause() {
		// Recording this activity on pause pairs with removeLastTask in onResume.
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		//删除最后一个activity
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}
}
