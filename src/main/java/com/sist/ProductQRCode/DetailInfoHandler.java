/*
 * Applies the results of background loads to ProductDetailInfoActivity on the main thread,
 * choosing the work by msg.what. Code 2001 fills the basic-info list from a ProductInfo2; 1001 and
 * 6001 rebuild the image carousel from two different JSON image lists; 7001 adds a no-image
 * placeholder page; 3001, 4001, 5001 and 8001 fill the manufacturer, seller, supplier and
 * certificate lists. The list cases share one pattern: parse, toggle the empty-text and arrow
 * views, replace the adapter's items, invalidate, and resize the ListView. The carousel cases
 * reset item_index and the first dot, which DotPageListener later moves.
 */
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

	final ProductDetailInfoActivity activity;

	DetailInfoHandler(ProductDetailInfoActivity productDetailInfoActivity)
	{
		super();
		activity = productDetailInfoActivity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// Declared once and reused by the three carousel cases.
		UrlImageView imageView;
		switch (msg.what)
		{
		default:
			break;

		case 2001:
			// A null payload leaves the basic-info list as it was.
			if (msg.obj != null)
			{
				ProductInfo2 productInfo = (ProductInfo2) msg.obj;
				activity.m_BasicInfoAdapter.items = activity.getBasicInfo(productInfo);
				activity.m_BasicInfoAdapter.notifyDataSetInvalidated();
				// The list is resized after the data swap so its measured height fits its new
				// rows; measureSpec comes from the activity.
				AppUtils.setListViewHeightByContent(activity.m_BasicInfoListView, activity.measureSpec);
			}
			break;

		case 1001:
			{
				// A null or empty payload shows the network dialog.
				String jsonStr = (String) msg.obj;
				if (TextUtils.isEmpty(jsonStr))
				{
					AppUtils.showMessageDialog(activity.m_Context, "网络异常，请稍后重试！");
					return;
				}

				// Each pair's key is used as an image URL below.
				List<NameValuePair> urlItems = MediaJson.parseFileUrls(jsonStr);
				activity.viewFlipper.setVisibility(View.VISIBLE);
				activity.layout_dot.setVisibility(View.VISIBLE);
				// Old pages are removed first, so a repeated reply does not stack images.
				activity.clearImageViews();

				activity.entRoleArray.clear();
				int count = urlItems.size();
				// One dot is created per image before the pages are added, so dot 0 can be marked
				// below.
				ProductDetailInfoActivity.initDots(activity, count);
				activity.entRoleArray.addAll(urlItems);

				for (int i = 0; i < activity.entRoleArray.size(); i++)
				{
					imageView = new UrlImageView(activity.m_Context);
					imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
					imageView.setAdjustViewBounds(true);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageURL(activity.entRoleArray.get(i).key);
					// Each page asks for the full screen width and half the screen height.
					imageView.setTargetSize(activity.displayMetrics.widthPixels, activity.displayMetrics.heightPixels / 2);
					activity.viewFlipper.addView(imageView);
					activity.imgScrollView.add(imageView);
				}

				// A single image, or none, stops auto-flipping; two or more images start it.
				if (activity.entRoleArray.size() <= 1)
				{
					activity.viewFlipper.stopFlipping();
					activity.viewFlipper.setAutoStart(false);
				} else
				{
					activity.viewFlipper.setAutoStart(true);
					activity.viewFlipper.startFlipping();
				}

				// Paging is reset so the first dot is the focused one and DotPageListener starts
				// from page 0.
				activity.item_index = 0;
				activity.pointArray.get(0).setImageResource(R.drawable.ic_dot_f);
				// Only this carousel opens the product image viewer on tap; case 6001 sets no
				// listener.
				activity.viewFlipper.setOnClickListener(new CertImageOpenListener(this));
			}
			break;

		case 4001:
			{
				String jsonStr = (String) msg.obj;
				if (TextUtils.isEmpty(jsonStr))
				{
					AppUtils.showMessageDialog(activity.m_Context, "网络异常，请稍后重试！");
					return;
				}

				List<EnterpriseSummary> summaryList = EnterpriseJson.parseEnterpriseList(jsonStr);
				// A non-empty list shows the arrow and hides the empty text; a null or empty list
				// does the opposite.
				if (summaryList != null && summaryList.size() > 0)
				{
					activity.m_SellerText.setVisibility(View.GONE);
					activity.m_SellerArrow.setVisibility(View.VISIBLE);
				} else
				{
					activity.m_SellerText.setVisibility(View.VISIBLE);
					activity.m_SellerArrow.setVisibility(View.GONE);
				}

				// getSellerList turns the parsed summaries, which may be null, into adapter rows.
				activity.m_SellerAdapter.items = ProductDetailInfoActivity.getSellerList(activity, summaryList);
				activity.m_SellerAdapter.notifyDataSetInvalidated();
				AppUtils.setListViewHeightByContent(activity.m_SellerListView, activity.measureSpec);
			}
			break;

		case 5001:
			{
				String jsonStr = (String) msg.obj;
				if (TextUtils.isEmpty(jsonStr))
				{
					AppUtils.showMessageDialog(activity.m_Context, "网络异常，请稍后重试！");
					return;
				}

				List<EnterpriseSummary> summaryList = EnterpriseJson.parseEnterpriseList(jsonStr);
				if (summaryList != null && summaryList.size() > 0)
				{
					activity.m_SupplierText.setVisibility(View.GONE);
					activity.m_SupplierArrow.setVisibility(View.VISIBLE);
				} else
				{
					activity.m_SupplierText.setVisibility(View.VISIBLE);
					activity.m_SupplierArrow.setVisibility(View.GONE);
				}

				activity.m_SupplierAdapter.items = ProductDetailInfoActivity.getSupplierList(activity, summaryList);
				activity.m_SupplierAdapter.notifyDataSetInvalidated();
				AppUtils.setListViewHeightByContent(activity.m_SupplierListView, activity.measureSpec);
			}
			break;

		case 6001:
			{
				String jsonStr = (String) msg.obj;
				if (TextUtils.isEmpty(jsonStr))
				{
					AppUtils.showMessageDialog(activity.m_Context, "网络异常，请稍后重试！");
					return;
				}

				// This is the same rebuild as 1001, but from CodeHolder items whose code field is
				// the image URL, kept in supplierArray.
				List<CodeHolder> urlItems = MediaJson.parseProductImages(jsonStr);
				activity.viewFlipper.setVisibility(View.VISIBLE);
				activity.layout_dot.setVisibility(View.VISIBLE);
				activity.clearImageViews();

				activity.supplierArray.clear();
				int urlSize = urlItems.size();
				ProductDetailInfoActivity.initDots(activity, urlSize);
				activity.supplierArray.addAll(urlItems);

				for (int i = 0; i < activity.supplierArray.size(); i++)
				{
					imageView = new UrlImageView(activity.m_Context);
					imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
					imageView.setAdjustViewBounds(true);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageURL(activity.supplierArray.get(i).code);
					imageView.setTargetSize(activity.displayMetrics.widthPixels, activity.displayMetrics.heightPixels / 2);
					activity.viewFlipper.addView(imageView);
					activity.imgScrollView.add(imageView);
				}

				if (activity.supplierArray.size() <= 1)
				{
					activity.viewFlipper.stopFlipping();
					activity.viewFlipper.setAutoStart(false);
				} else
				{
					activity.viewFlipper.setAutoStart(true);
					activity.viewFlipper.startFlipping();
				}

				activity.item_index = 0;
				activity.pointArray.get(0).setImageResource(R.drawable.ic_dot_f);
			}
			break;

		case 3001:
			{
				String jsonStr = (String) msg.obj;
				if (TextUtils.isEmpty(jsonStr))
				{
					AppUtils.showMessageDialog(activity.m_Context, "网络异常，请稍后重试！");
					return;
				}

				// The activity's getFiling turns the manufacturers into rows.
				List<Manufacturer> manufacturers = ManufacturerJson.parseManufacturers(jsonStr);
				if (manufacturers != null && manufacturers.size() > 0)
				{
					activity.m_ManufactureText.setVisibility(View.GONE);
					activity.m_ManufactureArrow.setVisibility(View.VISIBLE);
				} else
				{
					activity.m_ManufactureText.setVisibility(View.VISIBLE);
					activity.m_ManufactureArrow.setVisibility(View.GONE);
				}

				activity.m_ManufactureAdapter.items = activity.getFiling(manufacturers);
				activity.m_ManufactureAdapter.notifyDataSetInvalidated();
				AppUtils.setListViewHeightByContent(activity.m_ManufactureListView, activity.measureSpec);
			}
			break;

		case 8001:
			{
				String jsonStr = (String) msg.obj;
				if (TextUtils.isEmpty(jsonStr))
				{
					AppUtils.showMessageDialog(activity.m_Context, "网络异常，请稍后重试！");
					return;
				}

				List<DocNoItem> noItems = EnterpriseJson.parseDocNoList(jsonStr);
				if (noItems != null && noItems.size() > 0)
				{
					activity.m_CertificateText.setVisibility(View.GONE);
					activity.m_CertificateArrow.setVisibility(View.VISIBLE);
				} else
				{
					activity.m_CertificateText.setVisibility(View.VISIBLE);
					activity.m_CertificateArrow.setVisibility(View.GONE);
				}

				// Whatever the list held, the empty text stays hidden unless firstLevelSort equals
				// "29".
				if (!"29".equalsIgnoreCase(activity.firstLevelSort))
					activity.m_CertificateText.setVisibility(View.GONE);

				activity.m_CertificateAdapter.items = ProductDetailInfoActivity.getCertificateList(activity, noItems);
				activity.m_CertificateAdapter.notifyDataSetInvalidated();
				AppUtils.setListViewHeightByContent(activity.m_CertificateListView, activity.measureSpec);
			}
			break;

		case 7001:
			// Adds one page from the local no-image drawable and turns flipping off; the dots and
			// item_index are left as they are.
			activity.viewFlipper.setVisibility(View.VISIBLE);
			activity.layout_dot.setVisibility(View.VISIBLE);

			imageView = new UrlImageView(activity.m_Context);
			imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.ic_no_img);
			imageView.setTargetSize(activity.displayMetrics.widthPixels, activity.displayMetrics.heightPixels / 2);
			activity.viewFlipper.addView(imageView);
			activity.imgScrollView.add(imageView);
			activity.viewFlipper.stopFlipping();
			activity.viewFlipper.setAutoStart(false);
			break;
		}
	}
}
