/*
 * Handles replies for EditSsSuppliertInfoActivity by message code. 1001 opens a certificate's
 * files, 2001 appends a page of certificates to the list, and 3001 reports the result of
 * submitting supplier changes. Each case reads the reply text from message.obj, and an empty reply
 * shows a network-error dialog.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.DataModel.Qualification2;
import com.sist.ProductQRCode.DataModel.QualificationJson;
import com.sist.ProductQRCode.util.AppUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class SupplierInfoHandler extends Handler {
    final EditSsSuppliertInfoActivity activity; //外部类实例
    
    SupplierInfoHandler(EditSsSuppliertInfoActivity parent) {
    	this.activity = parent;
    }
    @Override
	public void handleMessage(Message message) {
      switch (message.what)
      {
      case 1001: //查询资质文件
	      {
	          // Hidden before the empty check so loading ends on every path of this case.
	          activity.progressBar.setVisibility(View.GONE);
	  		  String obj = (String)message.obj;
	  		  if (TextUtils.isEmpty(obj)) {
	  			AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
	  			  return;
	  		  } 
	  		  	
	      	// A reply whose text contains ".pdf" anywhere is treated as a file list, and only the
	      	// first URL is opened. Any other reply opens the image viewer with the certificate ID
	      	// and supplier name instead.
	      	if (obj.contains(".pdf")) {
	            //解析文件地址
	            List<NameValuePair> urls = MediaJson.parseFileUrls(obj);
	            String url = urls.get(0).key; //取第一个地址
	            Intent intent = new Intent(activity, CertPDFWebViewActivity.class);
	            intent.putExtra("PDFImageURL", url);
	            activity.startActivity(intent);
	      	} else {	    
	              Intent intent = new Intent(activity, CertImageViewActivity.class);
	              intent.putExtra("ObjectID", activity.certId);
	              intent.putExtra("EntName", activity.supplierEntName);
	              // Type 1 matches the value CertItemClickListener passed to buildObjectQuery.
	              intent.putExtra("ObjectImageType", 1);
	              activity.startActivity(intent);
	      	}
	      	break;
	      }	      
          
      case 2001: //查询资质
      {
	  	  String result = (String)message.obj;
		  if (TextUtils.isEmpty(result)) {
			  AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
			  return;
		  } 
		  
		  // The total sets how many pages LoadMoreScrollListener may load.
		  activity.totalCount = QualificationJson.parseCount(result);
		  List<Qualification2> favorlist = QualificationJson.parseQualificationList(result);
		  if (favorlist != null && favorlist.size() > 0) {
			  // Appended, not replaced, so each loaded page adds to the rows already shown; an
			  // empty or null page changes nothing.
			  activity.certAdapter.items.addAll(favorlist);
			  activity.certAdapter.notifyDataSetChanged();
		  }
		  
		  break;
	      }
      case 3001: //提交修改	      
      {
    	  // Restored before the reply is checked, so the button is usable again after every
    	  // outcome.
    	  activity.submitButton.setText("提交");
  		  activity.submitButton.setEnabled(true);
    	  
	  	  String result = (String)message.obj;
		  if (TextUtils.isEmpty(result)) {
			  AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
			  return;
		  }
		  
		  //解析返回结果 - data为1表示成功
		  try {
			JSONObject jsonObject = new JSONObject(result);
			// Only data "1" shows the success dialog, which closes the screen. Other values
			// leave the screen open with no message; JSON errors show an error dialog.
			if ("1".equalsIgnoreCase(jsonObject.getString("data"))) {
				  AppUtils.showAlertWithOk(activity.context, "您的供应商信息修改成功！", new FinishOnClickListener2(this));
			  }
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
		}
		  
		  break;
	      }
      default:
          break;
      }
	}
}
