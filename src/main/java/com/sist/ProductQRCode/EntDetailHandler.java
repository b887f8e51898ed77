/*
 * Turns the replies to EntDetailFragment's server requests into screen updates. Each reply is
 * parsed with the matching DataModel helper, and the results are written into the fragment's
 * adapters, table and paging fields. Some replies start follow-up work: the next invoicing page,
 * or a certificate viewer activity. The handler reads and writes the fragment's package-private
 * fields directly, so the two classes share the paging state.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import android.view.View;
import com.sist.ProductQRCode.DataModel.CompanyInfo;
import com.sist.ProductQRCode.DataModel.EnterpriseJson;
import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.DataModel.PurchaseJson;
import com.sist.ProductQRCode.DataModel.Qualification2;
import com.sist.ProductQRCode.DataModel.QualificationJson;
import com.sist.ProductQRCode.DataModel.SupermarketPurchase;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles replies for EntDetailFragment by message code: 1001 certificates, 1002 company details,
 * 2001 invoicing page, 3001 certificate images. msg.obj holds the reply text; a null or empty
 * reply shows the network error dialog.
 */
final class EntDetailHandler extends Handler
{
  final EntDetailFragment owner;

  EntDetailHandler(EntDetailFragment paramEntDetailFragment)
  {
    this.owner = paramEntDetailFragment;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 1001:
      {
        String json = (String)msg.obj;
        if (!TextUtils.isEmpty(json))
        {
          List<Qualification2> certs = QualificationJson.parseQualificationList(json);
          // The reply's Count bounds the later pages that loadCertPage asks for.
          this.owner.certTotal = QualificationJson.parseCount(json);
          // An empty page still updates certTotal but leaves the list unchanged; rows are appended
          // and never replaced, in step with page-by-page loading.
          if ((certs != null) && (certs.size() > 0))
          {
            this.owner.certAdapter.certs.addAll(certs);
            this.owner.certAdapter.notifyDataSetChanged();
            // Resizes the list to the height of its content, measured with the fragment's width
            // spec.
            AppUtils.setListViewHeightByContent(this.owner.certListView, this.owner.listWidthSpec);
          }
        }
        else {
          AppUtils.showMessageDialog(this.owner.context, "网络异常，请稍后重试！");
        }
      }
      break;
    case 2001:
      {
        String json = (String)msg.obj;
        if (!TextUtils.isEmpty(json))
        {
          List<SupermarketPurchase> supforceData = PurchaseJson.parseSupermarketPurchases(json);
          // Later pages keep the page-1 total.
          if (this.owner.invoicingPage == 1) {
            this.owner.invoicingTotal = PurchaseJson.parseCount(json);
          }
          // A null getActivity() ends handling here, before any view is touched.
          if (this.owner.getActivity() == null) {
            return;
          }
          this.owner.totalText.setText(String.format(this.owner.getActivity().getResources().getString(R.string.string_record_total), new Object[] { Integer.valueOf(this.owner.invoicingTotal) }));
          this.owner.totalText.setVisibility(View.VISIBLE);
          // An empty page ends the load and gives the search button back.
          if ((supforceData == null) || (supforceData.size() <= 0)) {
            if (this.owner.invoicingPage == 1)
              this.owner.searchButton.setEnabled(true);
            else
              this.owner.searchButton.setEnabled(true);
          }
          else {
            this.owner.invoicingTable.setVisibility(View.VISIBLE);
            for (int i = 0; i < supforceData.size(); i++) {
              // Row numbers continue across pages: item 2 of page 2 gets index 2 + 10 = 12 and
              // shows 13.
              int index = i + (this.owner.invoicingPage - 1) * 10;
              this.owner.addInvoicingRow(index, (SupermarketPurchase)supforceData.get(i));
            }
            // Keep fetching until every record is in the table
            if (this.owner.invoicingPage * 10 < this.owner.invoicingTotal)
            {
              // Example: with a total of 25, page 1 leads to page 2, page 2 leads to page 3, and
              // page 3 (30 >= 25) re-enables search.
              this.owner.loadInvoicingPage(1 + this.owner.invoicingPage);
            }
            else this.owner.searchButton.setEnabled(true);
          }
        }
        else
        {
          AppUtils.showMessageDialog(this.owner.context, "网络异常，请稍后重试！");
          // Re-enabled after a failure too, so the user can search again.
          this.owner.searchButton.setEnabled(true);
        }
      }
      break;
    case 1002:
      {
        String json = (String)msg.obj;
        if (!TextUtils.isEmpty(json))
        {
          CompanyInfo company = EnterpriseJson.parseEnterpriseDetail(json);
          // A reply that parses to no company posts -3 to the handler and leaves the basic info
          // unchanged.
          if (company == null)
          {
            this.owner.handler.sendEmptyMessage(-3);
            return;
          }
          // Six title and content rows; the literal text "null" from the server is shown as the
          // placeholder instead.
          List<InfoItem> infoItems = new ArrayList<InfoItem>();

          InfoItem item1 = new InfoItem(this.owner);
          item1.title = "企业名称：";
          if ("null".equalsIgnoreCase(company.entName))
            item1.content = "<无>";
          else {
            item1.content = company.entName;
          }
          infoItems.add(item1);

          InfoItem item2 = new InfoItem(this.owner);
          item2.title = "注册号：";
          // An 18-character number is a unified social credit code
          if ((!TextUtils.isEmpty(company.entRegNo)) && (company.entRegNo.length() == 18))
          {
            item2.title = "统一社会信用代码：";
          }
          if ("null".equalsIgnoreCase(company.entRegNo))
            item2.content = "<无>";
          else {
            item2.content = company.entRegNo;
          }
          infoItems.add(item2);

          InfoItem item3 = new InfoItem(this.owner);
          item3.title = "注册地址：";
          if ("null".equalsIgnoreCase(company.addr))
            item3.content = "<无>";
          else {
            item3.content = company.addr;
          }
          infoItems.add(item3);

          InfoItem item4 = new InfoItem(this.owner);
          item4.title = "法人名称：";
          if ("null".equalsIgnoreCase(company.leRepName))
            item4.content = "<无>";
          else {
            item4.content = company.leRepName;
          }
          infoItems.add(item4);

          InfoItem item5 = new InfoItem(this.owner);
          item5.title = "成立日期：";
          // Dates keep only the part before "T"; an empty value, the text "null" or a value with
          // no "T" shows the placeholder.
          if ((TextUtils.isEmpty(company.estDate)) || (company.estDate.indexOf("T") == -1) || ("null".equalsIgnoreCase(company.estDate)))
          {
            item5.content = "<无>";
          }
          else {
            item5.content = company.estDate.substring(0, company.estDate.indexOf("T"));
          }
          infoItems.add(item5);

          InfoItem item6 = new InfoItem(this.owner);
          item6.title = "经营年限：";
          if ((TextUtils.isEmpty(company.opToDate)) || (company.opToDate.indexOf("T") == -1) || ("null".equalsIgnoreCase(company.opToDate)))
          {
            item6.content = "<无>";
          }
          else {
            item6.content = company.opToDate.substring(0, company.opToDate.indexOf("T"));
          }
          infoItems.add(item6);

          // Replaces the whole list, unlike certificates, which are appended.
          this.owner.basicInfoAdapter.items = infoItems;
          this.owner.basicInfoAdapter.notifyDataSetChanged();
          AppUtils.setListViewHeightByContent(this.owner.basicInfoListView, this.owner.listWidthSpec);
        }
        else
        {
          AppUtils.showMessageDialog(this.owner.context, "网络异常，请稍后重试！");
          return;
        }
      }
      break;
    case 3001:
      {
        String json = (String)msg.obj;
        if (!TextUtils.isEmpty(json))
        {
          // Checked before any intent is built, because each intent needs the activity.
          if (this.owner.getActivity() == null) {
            return;
          }
          // A reply containing ".pdf" opens the key of the first parsed pair as a URL in the PDF
          // web view; any other reply opens the image viewer with the selected certificate id, the
          // enterprise name and type 1.
          if (json.contains(".pdf")) {
            String url = ((NameValuePair)MediaJson.parseFileUrls(json).get(0)).key;
            Intent intent = new Intent(this.owner.getActivity(), CertPDFWebViewActivity.class);
            intent.putExtra("PDFImageURL", url);
            this.owner.startActivity(intent);
          } else {
            Intent intent = new Intent(this.owner.getActivity(), CertImageViewActivity.class);
            intent.putExtra("ObjectID", this.owner.selectedCertId);
            intent.putExtra("EntName", this.owner.entName);
            intent.putExtra("ObjectImageType", 1);
            this.owner.startActivity(intent);
          }
        }
        else
          AppUtils.showMessageDialog(this.owner.context, "网络异常，请稍后重试！");
      }
      break;
    }
  }

}
