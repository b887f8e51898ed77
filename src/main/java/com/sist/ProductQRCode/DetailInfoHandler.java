package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sist.ProductQRCode.Custom.UrlImageView;
import com.sist.ProductQRCode.DataModel.CodeHolder;
import com.sist.ProductQRCode.DataModel.DocNoItem;
import com.sist.ProductQRCode.DataModel.EnterpriseJson;
import com.sist.ProductQRCode.DataModel.EnterpriseSummary;
import com.sist.ProductQRCode.DataModel.Manufacturer;
import com.sist.ProductQRCode.DataModel.ManufacturerJson;
import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.DataModel.ProductInfo2;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

/**
 * 消息Handler类
 */
final class DetailInfoHandler extends Handler
{

	/**
	 * Each msg.what fills one section of the detail screen, and the payload type differs per case.
	 */
	final ProductDetailInfoActivity activity;

	DetailInfoHandler(ProductDetailInfoActivity productDetailInfoActivity)
	{
		super();
		activity = productDetailInfoActivity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		UrlImageView imageView;
		switch (msg.what)
		{
		default:
			break;

		case 2001:
			if (msg.obj != null)
			{
				ProductInfo2 productInfo = (ProductInfo2) msg.obj;
				// Items are replaced, not merged, and the list height is measured again so it
				// matches the new row count.
				activity.basicInfoAdapter.items = activity.getBasicItems(productInfo);
				activity.basicInfoAdapter.notifyDataSetInvalidated();
				AppUtils.setListViewHeightByContent(activity.basicInfoList, activity.measureSpec);
			}
			break;

		case 1001:
			{
				// A null or empty payload shows the network dialog; 1001 and 6001 have no outer
				// null check.
				String jsonStr = (String) msg.obj;
				if (TextUtils.isEmpty(jsonStr))
				{
					AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
					return;
				}

				List<NameValuePair> urlItems = MediaJson.parseFileUrls(jsonStr);
				activity.viewFlipper.setVisibility(View.VISIBLE);
				activity.dotLayout.setVisibility(View.VISIBLE);
				// Old pages are removed first so repeated messages do not stack images.
				activity.clearFlipperItems();

				activity.sellerItems.clear();
				int count = urlItems.size();
				// Dots are created before the pages; dotViews.get(0) below needs at least one.
				activity.initPageDot(count);
				activity.sellerItems.addAll(urlItems);

				for (int i = 0; i < activity.sellerItems.size(); i++)
				{
					imageView = new UrlImageView(activity.context);
					imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));
					imageView.setAdjustViewBounds(true);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// key holds the image URL here; in 6001 it is code.
					imageView.setImageURL(activity.sellerItems.get(i).key);
					// The target is full width by half height, e.g. a 1080x1920 screen gives
					// 1080x960.
					imageView.setTargetSize(activity.displayMetrics.widthPixels, activity.displayMetrics.heightPixels / 2);
					activity.viewFlipper.addView(imageView);
					activity.flipperItems.add(imageView);
				}

				// Auto flipping runs only with two or more images.
				if (activity.sellerItems.size() <= 1)
				{
					activity.viewFlipper.stopFlipping();
					activity.viewFlipper.setAutoStart(false);
				} else
				{
					activity.viewFlipper.setAutoStart(true);
					activity.viewFlipper.startFlipping();
				}

				// The dot index is reset to the first page; DotPageListener compares against
				// currentDot.
				activity.currentDot = 0;
				activity.dotViews.get(0).setImageResource(R.drawable.ic_dot_f);
				// Only the seller image set gets a tap handler.
				activity.viewFlipper.setOnClickListener(new CertImageOpenListener(this));
			}
			break;

		case 4001:
			// For 4001, 5001, 3001 and 8001, a null or empty payload is skipped without a message.
			if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj))
			{
				String jsonStr = (String) msg.obj;
				if (TextUtils.isEmpty(jsonStr))
				{
					AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
					return;
				}

				List<EnterpriseSummary> summaryList = EnterpriseJson.parseEnterpriseList(jsonStr);
				// A null list is handled like an empty one: the empty text shows and the arrow
				// hides.
				if (summaryList != null && summaryList.size() > 0)
				{
					activity.sellerText.setVisibility(View.GONE);
					activity.sellerArrow.setVisibility(View.VISIBLE);
				} else
				{
					activity.sellerText.setVisibility(View.VISIBLE);
					activity.sellerArrow.setVisibility(View.GONE);
				}

				activity.sellerAdapter.items = activity.getSellerItems(summaryList);
				activity.sellerAdapter.notifyDataSetInvalidated();
				AppUtils.setListViewHeightByContent(activity.sellerList, activity.measureSpec);
			}
			break;

		case 5001:
			if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj))
			{
				String jsonStr = (String) msg.obj;
				if (TextUtils.isEmpty(jsonStr))
				{
					AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
					return;
				}

				List<EnterpriseSummary> summaryList = EnterpriseJson.parseEnterpriseList(jsonStr);
				if (summaryList != null && summaryList.size() > 0)
				{
					activity.supplierText.setVisibility(View.GONE);
					activity.supplierArrow.setVisibility(View.VISIBLE);
				} else
				{
					activity.supplierText.setVisibility(View.VISIBLE);
					activity.supplierArrow.setVisibility(View.GONE);
				}

				activity.supplierAdapter.items = activity.getSupplierItems(summaryList);
				activity.supplierAdapter.notifyDataSetInvalidated();
				AppUtils.setListViewHeightByContent(activity.supplierList, activity.measureSpec);
			}
			break;

		case 6001:
			{
				String jsonStr = (String) msg.obj;
				if (TextUtils.isEmpty(jsonStr))
				{
					AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
					return;
				}

				List<CodeHolder> urlItems = MediaJson.parseProductImages(jsonStr);
				activity.viewFlipper.setVisibility(View.VISIBLE);
				activity.dotLayout.setVisibility(View.VISIBLE);
				activity.clearFlipperItems();

				activity.supplierItems.clear();
				int urlSize = urlItems.size();
				activity.initPageDot(urlSize);
				activity.supplierItems.addAll(urlItems);

				for (int i = 0; i < activity.supplierItems.size(); i++)
				{
					imageView = new UrlImageView(activity.context);
					imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));
					imageView.setAdjustViewBounds(true);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageURL(activity.supplierItems.get(i).code);
					imageView.setTargetSize(activity.displayMetrics.widthPixels, activity.displayMetrics.heightPixels / 2);
					activity.viewFlipper.addView(imageView);
					activity.flipperItems.add(imageView);
				}

				if (activity.supplierItems.size() <= 1)
				{
					activity.viewFlipper.stopFlipping();
					activity.viewFlipper.setAutoStart(false);
				} else
				{
					activity.viewFlipper.setAutoStart(true);
					activity.viewFlipper.startFlipping();
				}

				activity.currentDot = 0;
				activity.dotViews.get(0).setImageResource(R.drawable.ic_dot_f);
			}
			break;

		case 3001:
			if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj))
			{
				String jsonStr = (String) msg.obj;
				if (TextUtils.isEmpty(jsonStr))
				{
					AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
					return;
				}

				List<Manufacturer> manufacturers = ManufacturerJson.parseManufacturers(jsonStr);
				if (manufacturers != null && manufacturers.size() > 0)
				{
					activity.manufactureText.setVisibility(View.GONE);
					activity.manufactureArrow.setVisibility(View.VISIBLE);
				} else
				{
					activity.manufactureText.setVisibility(View.VISIBLE);
					activity.manufactureArrow.setVisibility(View.GONE);
				}

				activity.manufactureAdapter.items = activity.getManufactureItems(manufacturers);
				activity.manufactureAdapter.notifyDataSetInvalidated();
				AppUtils.setListViewHeightByContent(activity.manufactureList, activity.measureSpec);
			}
			break;

		case 8001:
			if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj))
			{
				String jsonStr = (String) msg.obj;
				if (TextUtils.isEmpty(jsonStr))
				{
					AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
					return;
				}

				List<DocNoItem> noItems = EnterpriseJson.parseDocNoList(jsonStr);
				if (noItems != null && noItems.size() > 0)
				{
					activity.certificateText.setVisibility(View.GONE);
					activity.certificateArrow.setVisibility(View.VISIBLE);
				} else
				{
					activity.certificateText.setVisibility(View.VISIBLE);
					activity.certificateArrow.setVisibility(View.GONE);
				}

				// The empty text is shown only when firstLevelSort is "29", whatever the list
				// holds.
				if (!"29".equalsIgnoreCase(activity.firstLevelSort))
					activity.certificateText.setVisibility(View.GONE);

				activity.certificateAdapter.items = activity.getDocNoItems(noItems);
				activity.certificateAdapter.notifyDataSetInvalidated();
				AppUtils.setListViewHeightByContent(activity.certificateList, activity.measureSpec);
			}
			break;

		case 7001:
			activity.viewFlipper.setVisibility(View.VISIBLE);
			activity.dotLayout.setVisibility(View.VISIBLE);

			// The placeholder page is appended without clearing existing pages and never flips.
			imageView = new UrlImageView(activity.context);
			imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.ic_no_img);
			imageView.setTargetSize(activity.displayMetrics.widthPixels, activity.displayMetrics.heightPixels / 2);
			activity.viewFlipper.addView(imageView);
			activity.flipperItems.add(imageView);
			activity.viewFlipper.stopFlipping();
			activity.viewFlipper.setAutoStart(false);
			break;
		}
	}
}
