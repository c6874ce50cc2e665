/*
 * Wraps a native ad from one of several ad networks in one display model. Each constructor copies
 * the source ad's title, description, logo URL, content image URL, button label and sometimes a
 * fixed image size into shared fields, and keeps the source object in its own public field.
 * Callers read the common getters to render the ad, then call onExposured when it is shown and
 * onClicked when it is tapped. Both methods check each source field and forward to whichever are
 * non-null. Show analytics are sent only on the first exposure of an instance, which
 * isAdneedUmengAnalytic tracks.
 */
package com.ixdetro.picasso.model.bean.ad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import cc.selvozo.linkactive.data.AdInfo;
import cc.selvozo.linkactive.utils.ADUtils;

import com.ixdetro.ad.bean.ixdetro.AdBean;
import com.ixdetro.ad.nativead.model.IxdetroNativeAd;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.picasso.model.generator.AdLinkmeGenerator;
import com.ixdetro.picasso.model.generator.AdOnewayGenerator;
import com.ixdetro.picasso.model.manager.UserActionManager;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.picasso.util.UmengAnaUtil;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.NetUtil;
import com.androidesk.R;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import mobi.oneway.sdk.feed.OnewaySdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdParseBean implements Serializable {

	private final static String tag = AdParseBean.class.getSimpleName();
	private String title;
	private String desc;
	private String logoImgURL;
	private String btnTitle;
	private String contentImgURL;
	private ArrayList<String> contentImageURLS;
	/**
	 * -1 remains when the source supplies no size; only the GDT, Linkme and Oneway constructors
	 * set fixed sizes.
	 */
	private int imageW = -1, imageH = -1;


	public NativeADDataRef mGdtAd;
	public IxdetroNativeAd mIxdetroAd;
	public AdInfo mLkmeAd;
	/**
	 * Set to true by onExposured once any source ad is reported as shown; onClicked does not
	 * change it.
	 */
	public boolean isShow;

	public AdOnewayGenerator.AdOnewayBean mOnewayAd;

	public AdAnzhiBean mAnzhiAd;

	/**
	 * Leaves every field at its default, so onExposured forwards nothing and onClicked only
	 * records the generic click action.
	 */
	public AdParseBean() {
	};

	public AdParseBean(NativeADDataRef ad) {
		mGdtAd = ad;
		if (ad != null) {
			// GDT ads get a fixed 1280x720 size whatever the actual image is.
			imageW = 1280;
			imageH = 720;
			title = ad.getTitle();
			desc = ad.getDesc();
			logoImgURL = ad.getIconUrl();
			contentImgURL = ad.getImgUrl();
			btnTitle = getBtnText(ad);
			// Debug builds append the source network to the title, e.g. "Foo" becomes "Foo-gdt";
			// the other constructors do the same with their own suffix or prefix.
			if (Const.PARAMS.DEBUG) {
				title = title + "-gdt";
			}
		}
	}

	public AdParseBean(IxdetroNativeAd ad) {
		mIxdetroAd = ad;
		if (ad != null) {
			title = ad.getName();
			logoImgURL = ad.getImageLogo();
			desc = ad.getDesc();
			contentImgURL = ad.getImage();
			btnTitle = ad.getBtnName();

			if (Const.PARAMS.DEBUG) {
				title = title + "-ixdetro";
			}
		}
	}

	public AdParseBean(AdAnzhiBean anzhiBean) {
		mAnzhiAd = anzhiBean;
		if (anzhiBean != null) {
			title = anzhiBean.name;
			logoImgURL = anzhiBean.logoURL;
			desc = anzhiBean.desc;
			// The Anzhi bean provides one image URL, so it serves as both logo and content image,
			// and the button label is fixed.
			contentImgURL = anzhiBean.logoURL;
			btnTitle = "立即下载";

			if (Const.PARAMS.DEBUG) {
				title = title + "-anzhi";
			}
		}
	}

	/**
	 * mLkmeAd stays null if the bean or its adInfo is null, and then every field keeps its
	 * default.
	 */
	public AdParseBean(AdLinkmeGenerator.AdLinkmeBean adLinkmeBean) {
		if (adLinkmeBean != null) {
			mLkmeAd = adLinkmeBean.adInfo;
			if (mLkmeAd != null) {
				imageW = 700;
				imageH = 400;
				title = mLkmeAd.getTitle();
				// With two or more images, the second one becomes the logo, e.g. imgs [a, b, c]
				// gives logo b; otherwise the main img_url doubles as the logo.
				if (mLkmeAd.getImgs() != null && mLkmeAd.getImgs().size() > 1) {
					logoImgURL = mLkmeAd.getImgs().get(1);
				} else {
					logoImgURL = mLkmeAd.getImg_url();
				}

				desc = mLkmeAd.getSub_title();
				contentImgURL = mLkmeAd.getImg_url();
				// A null or empty content text falls back to a fixed label.
				if (TextUtils.isEmpty(mLkmeAd.getContent())) {
					btnTitle = "立即体验";
				} else {
					btnTitle = mLkmeAd.getContent();
				}

				if (Const.PARAMS.DEBUG) {
					title = title + "-lkme";
				}
			}

		}
	}

	/**
	 * mOnewayAd is kept even when its oneway data is null; the else branch then blanks the text
	 * fields and content URL, while logoImgURL stays null.
	 */
	public AdParseBean(AdOnewayGenerator.AdOnewayBean adOnewayBean) {
		mOnewayAd = adOnewayBean;
		if (adOnewayBean != null && adOnewayBean.oneway != null) {
			LogUtil.i(tag, "adparsebeanoneway ad = " + adOnewayBean);
			LogUtil.i(tag, "adparsebeanoneway title = " + adOnewayBean.oneway.get("appIcon"));
			title = adOnewayBean.oneway.get("title");
			logoImgURL = adOnewayBean.oneway.get("appIcon");
			if (!TextUtils.isEmpty(logoImgURL)) {
				logoImgURL = logoImgURL.replace("https://", "http://");
			}

			desc = adOnewayBean.oneway.get("description");
			// Only the first element of the imgs640x320 array is used, and only if it is a string;
			// any other shape leaves contentImgURL null until the fallback below.
			Object imgsObject = adOnewayBean.oneway.get("imgs640x320");
			imageH = 320;
			imageW = 640;
			if (imgsObject instanceof JSONArray) {
				JSONArray array = (JSONArray) imgsObject;
				if (array != null && array.length() > 0) {
					Object o = array.opt(0);
					if (o instanceof String) {
						contentImgURL = (String) o;
						LogUtil.i(tag, " AdOnewayGenerator contentImgURL = " + contentImgURL);

						if (!TextUtils.isEmpty(contentImgURL)) {
							contentImgURL = contentImgURL.replace("https://", "http://");
						}
					}
				}
			}
			// With no usable image the icon URL is reused as content, e.g. a missing imgs640x320
			// entry gives both fields the same URL.
			if (TextUtils.isEmpty(contentImgURL)) {
				contentImgURL = logoImgURL;
			}

			btnTitle = "立即体验";

			if (Const.PARAMS.DEBUG) {
				title = "oneway-" + title;
			}
		} else {
			title = "";
			desc = "";
			contentImgURL = "";
			btnTitle = "";
		}
	}

	/**
	 * Writes id, title, desc, the button label and both image URLs as flat fields of one JSON
	 * object.
	 */
	public String toJsonString() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", getId());
		map.put("title", title);
		map.put("desc", desc);
		map.put("btnTitle", btnTitle);
		map.put("logoImgURL", logoImgURL);
		map.put("contentImgURL", contentImgURL);
		JSONObject object = new JSONObject(map);
		return object.toString();
	}

	/**
	 * The id is the two URLs joined, e.g. "a.png" and "b.png" give "a.pngb.png"; a null field
	 * contributes the text "null", so a bean with neither URL gets "nullnull".
	 */
	public String getId(){
		return logoImgURL + contentImgURL;
	}

	/**
	 * 按钮的状态
	 */
	private String getBtnText(NativeADDataRef ad) {
		// Non-app ads always get the browse label; app ads map the SDK status code through the
		// switch, and unlisted codes also fall back to the browse label.
		String text = "";
		if (!ad.isAPP()) {
			text = "浏览";
		} else {
			LogUtil.e(this, "updateAdUI", "Appstatus: " + ad.getAPPStatus());
			switch (ad.getAPPStatus()) {
			case 0:
				text = "立即下载";
				break;
			case 1:
				text = "启动";
				break;
			case 2:
				text = "更新";
				break;
			case 4:
				// Status 4 shows download progress, e.g. progress 37 yields "37%".
				text = ad.getProgress() + "%";
				break;
			case 8:
				text = "安装";
				break;
			case 16:
				text = "下载失败，重新下载";
				break;
			default:
				text = "浏览";
				break;
			}
		}
		return text;
	}

	/**
	 * Concatenating with "" turns a null title into the string "null" instead of returning null;
	 * getDesc and getBtnTitle behave the same.
	 */
	public String getTitle() {
		return "" + title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return "" + desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getBtnTitle() {
		return "" + btnTitle;
	}

	public void setBtnTitle(String btnTitle) {
		this.btnTitle = btnTitle;
	}

	public String getLogoImgURL() {
		// Only the literal text "null", in any case, maps to an empty string; a null field is
		// returned as null.
		return "null".equalsIgnoreCase(logoImgURL) ? "" : logoImgURL;
	}

	public void setLogoImgURL(String logoImgURL) {
		this.logoImgURL = logoImgURL;
	}

	public String getContentImgURL() {
		return contentImgURL;
	}

	public void setContentImgURL(String contentImgURL) {
		this.contentImgURL = contentImgURL;
	}

	public int getImageW() {
		return imageW;
	}

	public int getImageH() {
		return imageH;
	}

	/**
	 * Created on first request and returned directly, so callers fill it by adding to the returned
	 * list; no constructor populates it.
	 */
	public ArrayList<String> getContentImgURLS() {
		if (contentImageURLS == null) {
			contentImageURLS = new ArrayList<String>();
		}
		return contentImageURLS;
	}

	public boolean hasContentImgs() {
		// True only once at least three URLs have been added, e.g. two URLs give false.
		return contentImageURLS != null && contentImageURLS.size() >= 3;
	}

	/**
	 * A null view does nothing. Otherwise the generic click action is recorded first, then every
	 * non-null source handles the click and reports it to analytics.
	 */
	public void onClicked(final View view) {
		if (view != null) {
			UserActionManager.sendClickAdAction(view.getContext());
			if (mGdtAd != null) {
				// A GDT app ad with no Wi-Fi connection shows a confirmation dialog instead of
				// clicking at once; the SDK click then happens only through the dialog's positive
				// button.
				if (mGdtAd.isAPP() && !NetUtil.isWifiConnected(view.getContext())) {
					showDonloadAppDialog(view);
				} else {
					mGdtAd.onClicked(view);
				}
				UmengAnaUtil.anaAd(view.getContext(), "gdt", "click");
			}

			if (mIxdetroAd != null) {
				ixdetroAdClick(view.getContext(), mIxdetroAd);
				UmengAnaUtil.anaAd(view.getContext(), "ixdetro", "click");
			}

			if (mLkmeAd != null) {
				// Linkme click failures, including Errors, are printed and swallowed, so the
				// analytics call below and the later sources still run.
				try {
					ADUtils.clickAd(view.getContext(), mLkmeAd);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e2) {
					e2.printStackTrace();
				}
				UmengAnaUtil.anaAd(view.getContext(), "lkme", "click");
			}

			// The view's context is cast to Activity, so this branch requires the view to be
			// hosted in an Activity.
			if (mOnewayAd != null && mOnewayAd.oneway != null) {
				OnewaySdk.showFeedAd((Activity) view.getContext(), mOnewayAd.oneway);
				mOnewayAd.isShow = true;

				UmengAnaUtil.anaAd(view.getContext(), "oneway", "click1");
			}
			if (mAnzhiAd != null) {
				anzhiAdClick(view.getContext(),mAnzhiAd);
				UmengAnaUtil.anaAd(view.getContext(), "anzhi", "click");
				LogUtil.i(tag,"anzhi ad click");
			}

		}
	}

	/**
	 * The positive button dismisses the dialog and performs the deferred GDT click with its
	 * analytics event; the negative button only dismisses it.
	 */
	public void showDonloadAppDialog(final View view) {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(view.getContext());
		builder.setTitle(R.string.notice);
		builder.setMessage(R.string.notice_mobile_connection);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (mGdtAd != null) {
					mGdtAd.onClicked(view);
					UmengAnaUtil.anaAd(view.getContext(), "gdt", "click");
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		builder.show();

	}

	/**
	 * The platform exposure calls run on every call, but each source's show event is sent only
	 * while isAdneedUmengAnalytic is still true, so only the first call per instance reports it.
	 */
	public void onExposured(View view) {
		if (mGdtAd != null) {
			mGdtAd.onExposured(view);
			isShow = true;
			LogUtil.i(tag, "GDTad show");
			if(isAdneedUmengAnalytic){
				UmengAnaUtil.anaAd(view.getContext(), "gdt", "show");
			}
			isAdneedUmengAnalytic =false;
		}


		if (mIxdetroAd != null) {
			mIxdetroAd.adShow(view.getContext());
			isShow = true;
			LogUtil.i(tag, "ixdetro ad show");
			if(isAdneedUmengAnalytic){
				UmengAnaUtil.anaAd(view.getContext(), "ixdetro", "show");
			}
			isAdneedUmengAnalytic =false;
		}
		if (mLkmeAd != null) {
			isShow = true;
			try {
				ADUtils.showAd(view.getContext(), mLkmeAd);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e2) {
				e2.printStackTrace();
			}
			if(isAdneedUmengAnalytic) {
				UmengAnaUtil.anaAd(view.getContext(), "lkme", "show");
			}
			isAdneedUmengAnalytic =false;
		}
		if (mOnewayAd != null && mOnewayAd.oneway != null) {
			isShow = true;
			LogUtil.i(tag, "oneway ad show");
			mOnewayAd.isShow = true;
			if(isAdneedUmengAnalytic) {
				UmengAnaUtil.anaAd(view.getContext(), "oneway", "show1");
			}
			isAdneedUmengAnalytic =false;
		}
		if(mAnzhiAd != null){
			isShow = true;
			LogUtil.i(tag, "anzhi ad show");
			mAnzhiAd.isShow = true;
			mAnzhiAd.adShow(view.getContext());
			if(isAdneedUmengAnalytic) {
				UmengAnaUtil.anaAd(view.getContext(), "anzhi", "show");
			}
			isAdneedUmengAnalytic =false;
		}

	}

	/**
	 * Starts true and is cleared after the first exposure of any source; nothing in this class
	 * sets it back to true.
	 */
	private boolean isAdneedUmengAnalytic = true;

	public void onDestroy() {
	}

	/**
	 * 点击广告
	 */
	private void ixdetroAdClick(Context context, IxdetroNativeAd nativeAd) {
		// The SDK click is reported first. An APK ad then starts a download keyed by the ad id and
		// tagged with position "ixdetro", a web ad opens its target in WebActivity, and any other
		// type does nothing more.
		if (nativeAd != null) {
			nativeAd.adClick(context);

			if (mIxdetroAd.isApk()) {
				String appTitle = mIxdetroAd.getName();
				String id = mIxdetroAd.getId();
				String apkUrl = mIxdetroAd.getTarget();
				AdBean item = new AdBean();
				item.setAdPos("ixdetro");
				AdUtil.downloadApk(context, id, apkUrl, appTitle, item);
				LogUtil.i(tag, "app title = " + appTitle);
			} else if (mIxdetroAd.isWeb()) {
				WebActivity.launch(context, mIxdetroAd.getTarget());
			}

		}
	}

	/**
	 * Every Anzhi click reports the click to the bean and then downloads targetURL as an APK
	 * tagged with position "anzhi"; there is no web branch.
	 */
	private void anzhiAdClick(Context context, AdAnzhiBean anzhiBean) {
		if (anzhiBean != null) {
			anzhiBean.adClick(context);

			String appTitle = anzhiBean.name;
			String id = anzhiBean.id;
			String apkUrl = anzhiBean.targetURL;
			AdBean item = new AdBean();
			item.setAdPos("anzhi");
			AdUtil.downloadApk(context, id, apkUrl, appTitle, item);
			LogUtil.i(tag, "app title = " + appTitle);
		}
	}

}
