/*
 * Turns result codes from the background tasks into UI on the handler's thread. ProductQueryTask
 * sends 1001, 2001 or 3001 with the scanned barcode as obj. VersionCheckTask sends 4001 with the
 * update JSON, 5001 when the versions match, and 6001 on a network or parse failure. Only the
 * product results hide the activity's progress bar.
 */
package com.sist.ProductQRCode;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  功能：接收条码扫描返回的食品或者化妆品基本信息的结果
 *
 */
final class MainMessageHandler extends Handler
{
    final MainActivity mainActivity;
    MainMessageHandler(MainActivity activity)
    {
    	mainActivity = activity;
    }
    
	@Override
	public final void handleMessage(Message msg) 
	{
		switch (msg.what)
		{
			case 1001:
				AppUtils.showMessageDialog(mainActivity.context, "暂无商品信息！");
				mainActivity.progressBar.setVisibility(View.GONE);
				break;
			case 2001://食品追溯信息
				// obj is the barcode string that the query task looked up.
				String resultCode2 = (String)msg.obj;
				Intent intent = new Intent(mainActivity, ProductTraceActivity.class);
				intent.putExtra("BarCode", resultCode2);
				mainActivity.startActivity(intent);
				mainActivity.progressBar.setVisibility(View.GONE);
				break;
			case 3001://转到化妆品溯源详情界面
				String resultCode3 = (String)msg.obj;
				Intent intent2 = new Intent(mainActivity, HkProductDetailInfoActivity.class);
				intent2.putExtra("BarCode", resultCode3);
				mainActivity.startActivity(intent2);
				mainActivity.progressBar.setVisibility(View.GONE);
				break;
			case 4001://有新版本，提示升级
			    // For 4001, obj must be a JSONObject with VersionName, DownloadUrl and
			    // ModifyContent. If any of these keys is missing, the JSONException is only logged
			    // and no dialog appears.
			    JSONObject json = (JSONObject) msg.obj;
			    String newVersion;
                try
                {
                    newVersion = json.getString("VersionName");
                    String updateUrl = json.getString("DownloadUrl");
                    String updateContent = json.getString("ModifyContent");
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle("新版本:"+newVersion);
                    builder.setIcon(com.sun.androidapp.R.drawable.ic_launcher);
                    builder.setMessage(updateContent);
                    final String infoStr = "食品安全追溯:"+newVersion;
                    //回调，用于新版本安装下载
                    final ApkDownloader apkLoader = new ApkDownloader(mainActivity); 
                    // The upgrade button hands the URL, title and change text to
                    // UpdateDownloadListener, which queues the download when pressed; the cancel
                    // button just lets the dialog close.
                    builder.setPositiveButton("升级", new UpdateDownloadListener(mainActivity, apkLoader, updateUrl, infoStr, updateContent));
        
                    builder.setNegativeButton("取消", new UpdateCancelListener(mainActivity));
                    builder.show();
                } 
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
				break;
			case 5001://已是最新版本，无需升级
				AppUtils.showMessageDialog(mainActivity.context, "已是最新版本，无需升级");
				break;
			case 6001://网络异常
				AppUtils.showMessageDialog(mainActivity.context, "网络异常，请稍后重试！");
				break;
				
			default:break;
		}
	}
}
