/*
 * Shows one enterprise's details in collapsible sections: basic company information, a paged
 * certificate list and, for some roles and user types, an invoicing table with a date search and a
 * worker-information link. onCreateView reads the enterprise from the activity's intent extras,
 * wires the views and starts server requests through ProductScanTask. Every reply goes to the
 * shared EntDetailHandler, which fills the adapters and the table and may ask for the next page.
 * Each kind of request keeps its own task field, and starting a new one cancels the pending one of
 * that kind. onDestroy clears the handler queue and cancels all four task fields.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.EnterpriseJson;
import com.sist.ProductQRCode.DataModel.PurchaseJson;
import com.sist.ProductQRCode.DataModel.QualificationJson;
import com.sist.ProductQRCode.DataModel.SupermarketPurchase;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class EntDetailFragment extends BaseFragment
  implements View.OnClickListener
{
  private static final String TAG = "ea";
  String entId;
  String entName;
  int entRole;
  String mainId;
  /**
   * Set by CertItemClickListener2 when a certificate row is tapped, and read back when its image
   * reply arrives.
   */
  String selectedCertId;
  int selectedCertType;
  private ImageView basicInfoArrow;
  InfoListAdapter basicInfoAdapter;
  ListView basicInfoListView;
  private ImageView certArrow;
  CertListAdapter3 certAdapter;
  ListView certListView;
  private ProductScanTask certTask = null;
  /**
   * Highest certificate page requested so far; loadCertPage uses it to drop repeated requests.
   */
  private int certPage = 1;
  /**
   * Certificate count from the latest certificate reply; later pages are requested only while
   * (page - 1) * 10 stays below it.
   */
  int certTotal = 0;
  private ImageView invoicingArrow;
  private LinearLayout invoicingHeader;
  private TableRow invoicingHeaderRow;
  private LinearLayout invoicingLayout;
  TableLayout invoicingTable;
  TextView totalText;
  private ImageView invoicingDivider1;
  private ImageView invoicingDivider2;
  private LinearLayout workerInfoHeader;
  private ImageView workerInfoArrow;
  private EditText startDateEdit;
  private EditText endDateEdit;
  ImageView searchButton;
  private ProductScanTask companyTask = null;
  private ProductScanTask invoicingTask = null;
  /**
   * Last invoicing page requested; the handler uses it to number rows and to decide whether to
   * fetch another page.
   */
  int invoicingPage = 1;
  /**
   * Taken only from a page-1 reply, so it stays fixed while the later pages of one search arrive.
   */
  int invoicingTotal = 0;
  /**
   * Package-private so CertItemClickListener2 can cancel and replace it.
   */
  ProductScanTask imageTask = null;

  @SuppressLint({"HandlerLeak"})
  Handler handler = new EntDetailHandler(this);
  Context context;
  /**
   * Passed to AppUtils.setListViewHeightByContent when the lists are resized to fit their rows.
   */
  int listWidthSpec;
  private DisplayMetrics displayMetrics;
  /**
   * Both listeners keep a reference to this fragment and call back into its package-private fields
   * and methods.
   */
  private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener2(this);
  private AdapterView.OnItemClickListener itemClickListener = new CertItemClickListener2(this);

  /**
   * Example: with certPage 1 and certTotal 25, page 2 is sent (10 < 25) and page 3 later (20 <
   * 25). Page 4 is dropped because 30 >= 25, and a second request for page 2 is dropped because 2
   * <= certPage.
   */
  void loadCertPage(String mainId, String entId, int page)
  {
	// Page 1 is always loaded; later pages only once each and while records remain (10 per page)
	if(page != 1)
	{
	  if (page <= this.certPage) {
		return;
	  }
	  if ((page - 1) * 10 >= this.certTotal) {
		return;
	  }
	}

    // Recorded before the request is sent, so scroll events arriving while it is in flight ask for
    // the same page and are dropped.
    this.certPage = page;
    String queryJson = QualificationJson.buildQualificationPageJson(mainId, entId, page);
    if (this.certTask != null)
    {
      this.certTask.cancel(true);
      this.certTask = null;
    }
    // Reply comes back as message 1001, from server URL index 0.
    this.certTask = new ProductScanTask(this.context, this.handler, 1001, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntCertList", queryJson);
    this.certTask.execute();
  }

  /**
   * Requests one invoicing page for mainId between the two dates, with the same paging guard as
   * loadCertPage but based on invoicingPage and invoicingTotal. Page 1 always passes, which is how
   * a new search restarts paging.
   */
  void loadInvoicingPage(int page)
  {
	if(page != 1)
	{
	  if (page <= this.invoicingPage) {
		return;
	  }
	  if ((page - 1) * 10 >= this.invoicingTotal) {
		return;
	  }
	}

    this.invoicingPage = page;

    if (this.invoicingTask != null)
    {
      this.invoicingTask.cancel(true);
      this.invoicingTask = null;
    }
    // With no main id from the intent, the logged-in user's ObjectID is stored into mainId, so
    // later pages and the worker-info link reuse it.
    if(TextUtils.isEmpty(mainId)){
    	mainId =   AppUtils.getStringPref(this.context, "UserInfo", "ObjectID") ; 
     }

    int userType = AppUtils.getIntPref(this.context, "UserInfo", "UserType");
    // The query uses the role from EntInfo preferences, not the entRole field read from the intent
    // extras.
    int entRole = AppUtils.getIntPref(this.context, "EntInfo", "EntRole");
    // An empty start date is passed to the query unchanged.
    String startDate = this.startDateEdit.getText().toString();
    String endDate = this.endDateEdit.getText().toString();
    // Without an end date the query runs up to tomorrow
    if (TextUtils.isEmpty(endDate)) {
      Date d = new Date(  System.currentTimeMillis());
      Calendar gc = new GregorianCalendar();
      gc.setTime(d);
      // This adds one day; on the last day of a month it rolls into the next month.
      gc.add(Calendar.DATE, 1);
      endDate = new SimpleDateFormat( "yyyy-MM-dd").format(gc.getTime());
    }
    String query = PurchaseJson.buildPurchaseQuery(mainId, null, null, startDate, endDate, userType, entRole, page);
    // Reply comes back as message 2001.
    this.invoicingTask = new ProductScanTask(this.context, this.handler, 2001, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetInvoicingInfoListByMainIDOrDate", query);
    this.invoicingTask.execute();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
	    View root = inflater.inflate(R.layout.ent_detail, container, false);
	    this.context = getActivity();

	    // Each extra is read only when present; a missing one leaves its field at the current
	    // value, null or 0 for a new fragment.
	    Bundle args = getActivity().getIntent().getExtras();
	    if (args != null) {
	      if (args.containsKey("MainID")) {
	        mainId = args.getString("MainID");
	      }

	      if (args.containsKey("ID")) {
	        entId = args.getString("ID");
	      }

	      if (args.containsKey("EntName")) {
	        entName = args.getString("EntName");
	      }

	      if (args.containsKey("EntRole")) {
	        entRole = args.getInt("EntRole");
	      }
	    }
	    WindowManager wm = getActivity().getWindowManager();
	    this.displayMetrics = new DisplayMetrics();
	    Display display = wm.getDefaultDisplay();
	    display.getMetrics(this.displayMetrics);
	    // Width spec for measuring list rows: screen width less 20 dp, in AT_MOST mode. For example,
	    // 1080 px less a 60 px margin measures rows at up to 1020 px.
	    this.listWidthSpec = View.MeasureSpec.makeMeasureSpec(this.displayMetrics.widthPixels - AppUtils.dpToPx(this.context, 20.0F), View.MeasureSpec.AT_MOST);

	    this.certListView = ((ListView)root.findViewById(R.id.ListView_cert));
	    // The certificate list gets the adapter the handler appends to, the scroll listener that
	    // loads more pages and the item listener that opens images.
	    this.certAdapter = new CertListAdapter3(this, this.context);
	    this.certListView.setAdapter(this.certAdapter);
	    this.certListView.setOnScrollListener(this.scrollListener);
	    this.certListView.setOnItemClickListener(this.itemClickListener);
	    // Certificates start collapsed and basic info starts expanded.
	    this.certListView.setVisibility(View.GONE);

	    this.basicInfoListView = ((ListView)root.findViewById(R.id.ListView_basicInfo));
	    this.basicInfoAdapter = new InfoListAdapter(this, this.context);
	    this.basicInfoListView.setAdapter(this.basicInfoAdapter);
	    this.basicInfoListView.setVisibility(View.VISIBLE);

	    this.basicInfoArrow = ((ImageView)root.findViewById(R.id.imageview_basicInfo));
	    this.basicInfoArrow.setOnClickListener(this);

	    this.certArrow = ((ImageView)root.findViewById(R.id.imageview_cert));
	    this.certArrow.setOnClickListener(this);

	    this.invoicingArrow = ((ImageView)root.findViewById(R.id.imageview_invoicing));
	    this.invoicingArrow.setOnClickListener(this);
	    this.invoicingLayout = ((LinearLayout)root.findViewById(R.id.Invoicing_layout));
	    this.invoicingLayout.setVisibility(View.GONE);

	    this.workerInfoArrow = ((ImageView)root.findViewById(R.id.imageview_workerInfo));
	    this.workerInfoArrow.setOnClickListener(this);

	    this.invoicingTable = ((TableLayout)root.findViewById(R.id.TableLayout));
	    this.invoicingHeaderRow = ((TableRow)root.findViewById(R.id.tableRow_header));
	    this.totalText = ((TextView)root.findViewById(R.id.textView_total));
	    this.totalText.setVisibility(View.GONE);
	    this.startDateEdit = ((EditText)root.findViewById(R.id.editText_start));
	    this.endDateEdit = ((EditText)root.findViewById(R.id.editText_end));
	    this.searchButton = ((ImageView)root.findViewById(R.id.imageView_search));
	    // Disabled until the handler finishes the current load or fails, so a new search cannot
	    // start while pages are still arriving.
	    this.searchButton.setEnabled(false);
	    this.searchButton.setOnClickListener(this);
	    this.invoicingDivider1 = ((ImageView)root.findViewById(R.id.Invoicing_div1));
	    this.invoicingDivider2 = ((ImageView)root.findViewById(R.id.Invoicing_div2));
	    this.invoicingHeader = ((LinearLayout)root.findViewById(R.id.Invoicing_header));

	    this.workerInfoHeader = ((LinearLayout)root.findViewById(R.id.Worker_info_header));
	    this.workerInfoHeader.setOnClickListener(this);

	    // Resets certificate paging; the page-1 request below then sets certPage to 1.
	    this.certPage = 0;
	    loadCertPage(mainId, entId, 1);
	    if (this.companyTask != null)
	    {
	      this.companyTask.cancel(true);
	      this.companyTask = null;
	    }
	    String json = EnterpriseJson.buildMainIdJson(mainId);
	    // Company details come from server URL index 1 and return as message 1002, which fills the
	    // basic info list.
	    this.companyTask = new ProductScanTask(this.context, this.handler, 1002, AppUtils.getServerUrl(1), "urn:Supermarket/", "GetCompany", json);
	    this.companyTask.execute();

	    int userType = AppUtils.getIntPref(this.context, "UserInfo", "UserType");
	    String objectId = AppUtils.getStringPref(this.context, "UserInfo", "ObjectID");
	    // Invoicing records are shown for roles 3, 6 and 11 to user type 3, or to user type 2 viewing its own enterprise
	    if (((this.entRole == 3) || (this.entRole == 6) || (this.entRole == 11)) && ((userType == 3) || ((userType == 2) && (TextUtils.isEmpty(mainId) || mainId.equalsIgnoreCase(objectId)))))
	    {
	      this.invoicingDivider1.setVisibility(View.VISIBLE);
	      this.invoicingDivider2.setVisibility(View.VISIBLE);
	      this.invoicingHeader.setVisibility(View.VISIBLE);
	      // Role 11 hides the worker-info link; the same role also gets SsInvoicingDetailActivity
	      // from the table's link cells.
	      if (this.entRole == 11)
	        this.workerInfoHeader.setVisibility(View.GONE);
	      else {
	        this.workerInfoHeader.setVisibility(View.VISIBLE);
	      }
	      // Only the first page is asked for here; the handler chains the rest.
	      loadInvoicingPage(1);
	    }
	    else
	    {
	      this.invoicingDivider1.setVisibility(View.GONE);
	      this.invoicingDivider2.setVisibility(View.GONE);
	      this.invoicingHeader.setVisibility(View.GONE);
	      this.workerInfoHeader.setVisibility(View.GONE);
	    }
	    return root;
  }

  /**
   * Appends one table row of three cells for a purchase: the row number i + 1, the purchase date
   * cut before any "T", and a blue link cell tagged with the record id. The index i runs across
   * pages, so the third item of page 2 arrives as 12 and shows 13.
   */
  public final void addInvoicingRow(int i, SupermarketPurchase item)
  {
    TableRow row = new TableRow(this.context);
    for (int j = 0; j < 3; j++) {
      TextView textView = new TextView(this.context);
      textView.setBackgroundColor(getResources().getColor(android.R.color.white));
      textView.setTextColor(getResources().getColor(android.R.color.black));
      textView.setGravity(Gravity.CENTER);
      textView.setPadding(16, 16, 16, 16);
      float weight = 1.0F;
      if (j == 0)
        textView.setText(String.valueOf(1 + i));
      else if (j == 1)
      {
        String text = item.purchaseDate;
        if ((!TextUtils.isEmpty(text)) && (text.indexOf("T") != -1))
          text = text.substring(0, text.indexOf("T"));
        textView.setText(text);
        weight = 2.0F;
      }
      else if (j == 2)
      {
        textView.setText(getResources().getString(R.string.string_view));
        textView.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
        textView.setTag(item.invoicingRecordId);
        textView.setOnClickListener(new InvoicingClickListener(this));
      }
      // Width 0 with weights 1, 2 and 1 splits the row width among the cells; -1 is MATCH_PARENT
      // height, and the 1 px margins leave gaps between the cells.
      TableRow.LayoutParams params = new TableRow.LayoutParams(0, -1, weight);
      params.setMargins(1, 1, 1, 1);
      textView.setLayoutParams(params);
      row.addView(textView);
    }
    this.invoicingTable.addView(row);
  }

  /**
   * Queued handler messages are removed first so replies already posted are dropped, then each
   * request still held is cancelled.
   */
  @Override
  public final void onDestroy()
  {
    this.handler.removeCallbacksAndMessages(null);
    if (this.certTask != null)
    {
      this.certTask.cancel(true);
      this.certTask = null;
    }
    if (this.companyTask != null)
    {
      this.companyTask.cancel(true);
      this.companyTask = null;
    }
    if (this.imageTask != null)
    {
      this.imageTask.cancel(true);
      this.imageTask = null;
    }
    if (this.invoicingTask != null)
    {
      this.invoicingTask.cancel(true);
      this.invoicingTask = null;
    }
    super.onDestroy();
  }

  @Override
  protected final boolean reload()
  {
    return false;
  }

  /**
   * The arrows toggle their section between GONE (the 8 compared below) and VISIBLE and swap the
   * arrow image. Search restarts the invoicing table from page 1, and both worker-info controls
   * open the report screen for mainId.
   */
  @Override
  public void onClick(View v)
  {
    Intent intent = null;
    switch (v.getId()) {
    case R.id.imageview_basicInfo:
      if (this.basicInfoListView.getVisibility() == 8)
      {
        this.basicInfoListView.setVisibility(View.VISIBLE);
        this.basicInfoArrow.setImageResource(R.drawable.service_arrow_up);
      }
      else {
        this.basicInfoListView.setVisibility(View.GONE);
        this.basicInfoArrow.setImageResource(R.drawable.service_arrow_down);
      }break;
    case R.id.imageview_cert:
      if (this.certListView.getVisibility() == 8)
      {
        this.certListView.setVisibility(View.VISIBLE);
        this.certArrow.setImageResource(R.drawable.service_arrow_up);
      }
      else {
        this.certListView.setVisibility(View.GONE);
        this.certArrow.setImageResource(R.drawable.service_arrow_down);
      }break;
    case R.id.imageview_invoicing:
      if (this.invoicingLayout.getVisibility() == 8)
      {
        this.invoicingLayout.setVisibility(View.VISIBLE);
        this.invoicingArrow.setImageResource(R.drawable.service_arrow_up);
      }
      else {
        this.invoicingLayout.setVisibility(View.GONE);
        this.invoicingArrow.setImageResource(R.drawable.service_arrow_down);
      }break;
    case R.id.imageView_search:
      this.searchButton.setEnabled(false);
      // removeAllViews also removes the header row, so it is added back before the new rows are
      // appended.
      this.invoicingTable.removeAllViews();
      this.invoicingTable.addView(this.invoicingHeaderRow);
      loadInvoicingPage(1);
      break;
    case R.id.Worker_info_header:
    case R.id.imageview_workerInfo:
      intent = new Intent(getActivity(), GetEpidemicInfoReportActivity.class);
      // mainId may by now hold the user's ObjectID, filled in by loadInvoicingPage.
      intent.putExtra("MainID", mainId);
      startActivity(intent);
    }
  }
}
