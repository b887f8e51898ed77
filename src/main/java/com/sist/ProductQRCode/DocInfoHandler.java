/*
 * Fills DocInfoDetailActivity's document detail labels from the reply to its request, which
 * arrives as message 1002; other codes are ignored. The reply text is parsed into a ProductInfo
 * whose fields are reused for this document. Each label gets a fixed prefix plus one field. An
 * empty reply shows a network-error dialog instead and stops loading.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.ProductInfo;
import com.sist.ProductQRCode.util.AppUtils;

final class DocInfoHandler extends Handler {
	final DocInfoDetailActivity activity; //外部类实例
	
	DocInfoHandler(DocInfoDetailActivity parent) {
		this.activity = parent;
	}
	@Override
	public void handleMessage(Message message) {
      switch (message.what)
      {
      case 1002: //单据信息
          
  		  String result = (String)message.obj;
  		  // Returns before parsing, so the labels keep whatever they showed before.
  		  if (TextUtils.isEmpty(result)) {				
  			  AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
  			  this.activity.progressBar.setVisibility(View.GONE);         		
  			  return;
  		  }
  		  
  		  //解析并显示结果
  		  ProductInfo detailInfo = ProductApiJson.parseInvoicingInfo(result);		
  		  // A field that is empty or the literal text "null" leaves only the label prefix. Every
  		  // text field below follows this rule.
  		  if (!TextUtils.isEmpty(detailInfo.id) && !"null".equalsIgnoreCase(detailInfo.id)) {
  			  this.activity.docNoText.setText("出库证明编号：" + detailInfo.id);
  		  } else {
  			  this.activity.docNoText.setText("出库证明编号：");
  		  }
  		  
  		  if (!TextUtils.isEmpty(detailInfo.name) && !"null".equalsIgnoreCase(detailInfo.name)) {
  			  this.activity.goodsOwnerText.setText("货主名称：" + detailInfo.name);
  		  } else {
  			  this.activity.goodsOwnerText.setText("货主名称：");
  		  }
  		  
  		  if (!TextUtils.isEmpty(detailInfo.barCode) && !"null".equalsIgnoreCase(detailInfo.barCode)) {
  			  // Each label's source field is fixed here; for example, the issue-date label shows
  			  // barCode.
  			  this.activity.docDateText.setText("出证日期：" + detailInfo.barCode);
  		  } else {
  			  this.activity.docDateText.setText("出证日期：");
  		  }
  		  
  		  if (!TextUtils.isEmpty(detailInfo.brand) && !"null".equalsIgnoreCase(detailInfo.brand)) {
  			  this.activity.customsNoText.setText("海关编号：" + detailInfo.brand);
  		  } else {
  			  this.activity.customsNoText.setText("海关编号：");
  		  }
  		  
  		  if (!TextUtils.isEmpty(detailInfo.supplierId) && !"null".equalsIgnoreCase(detailInfo.supplierId)) {
  			  this.activity.containerNoText.setText("货柜编号：" + detailInfo.supplierId);
  		  } else {
  			  this.activity.containerNoText.setText("货柜编号：");
  		  }
  		  

  		  if (!TextUtils.isEmpty(detailInfo.supplierName) && !"null".equalsIgnoreCase(detailInfo.supplierName)) {
  			  this.activity.productionBatchNoText.setText("生产批号：" + detailInfo.supplierName);                                                         
  		  } else {
  			  this.activity.productionBatchNoText.setText("生产批号：");
  		  }
  		  
  		  // The piece count and gross weight are appended without the empty or "null" check.
  		  this.activity.totalNumberText.setText("总件数：" + detailInfo.rating);
  		  this.activity.totalWeightText.setText("总毛重(KG)：" + detailInfo.weight);

  		  if (!TextUtils.isEmpty(detailInfo.tips) && !"null".equalsIgnoreCase(detailInfo.tips)) {
  			  this.activity.goodsCodeText.setText("商品编号：" + detailInfo.tips);
  		  } else {
  			  this.activity.goodsCodeText.setText("商品编号：");
  		  }
  		  
  		  if (!TextUtils.isEmpty(detailInfo.remark) && !"null".equalsIgnoreCase(detailInfo.remark)) {
  			  this.activity.productNameText.setText("商品名称：" + detailInfo.remark);
  		  } else {
  			  this.activity.productNameText.setText("商品名称：");
  		  }
  		  
  		  if (!TextUtils.isEmpty(detailInfo.scoreValue) && !"null".equalsIgnoreCase(detailInfo.scoreValue)) {
  			  this.activity.productStateText.setText("消杀状态：" + detailInfo.scoreValue);
  		  } else {
  			  this.activity.productStateText.setText("消杀状态：");
  		  }
  		  if (!TextUtils.isEmpty(detailInfo.scoreTips) && !"null".equalsIgnoreCase(detailInfo.scoreTips)) {
  			  this.activity.innerPackagingText.setText("内包装：" + detailInfo.scoreTips);
  		  } else {
  			  this.activity.innerPackagingText.setText("内包装：");
  		  }
  		  if (!TextUtils.isEmpty(detailInfo.scoreExpire) && !"null".equalsIgnoreCase(detailInfo.scoreExpire)) {
  			  this.activity.innerContentsText.setText("内容物：" + detailInfo.scoreExpire);  
  		  } else {
  			  this.activity.innerContentsText.setText("内容物：");  
  		  }
  		  
  		  if (!TextUtils.isEmpty(detailInfo.scoreNote) && !"null".equalsIgnoreCase(detailInfo.scoreNote)) {
  			  this.activity.outerPackagingText.setText("外包装：" + detailInfo.scoreNote);
  		  } else {
  			  this.activity.outerPackagingText.setText("外包装：");
  		  }
  		  
  		  // Hidden only after every label is set, so loading shows until the screen is filled.
  		  this.activity.progressBar.setVisibility(View.GONE); //加载完毕，隐藏加载层
  		  
  		  break;
          
      default:
          break;
      }
	}
}
