/*
 * Represents a native ad slot as a feed list item and supplies the views and binding logic that
 * display it in several feed styles. A shared metadata object is created on the first call to
 * getMetaInfo and reused by every instance. That object inflates a layout per feed style and
 * creates a view holder that fetches an ad from AdManager into the bean's adParseBean and draws it
 * through updateAdUI. If no ad is available yet, one retry is posted on the main thread a second
 * later. Only the selection flag, ad flag, file path, resource type and id go through a Parcel;
 * the loaded ad and the ad type do not.
 */
package com.ixdetro.picasso.model.bean.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.bean.AlbumBean;
import com.ixdetro.picasso.model.bean.EntityItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.ItemViewHolder;
import com.ixdetro.picasso.model.manager.AdManager;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.picasso.util.UmengOnlineUtil;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.GlideUtil;
import com.ixdetro.util.LogUtil;
import com.androidesk.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad content comes from AdManager at bind time, not from JSON or a Parcel, so a bean only
 * needs its base item fields to be placed in a list.
 */
public class AdGdtBean extends EntityItemBean {
    private static final long serialVersionUID = -5237141671655539663L;
    private static ItemMetaInfo<AdGdtBean> sMetaInfo;
    private static final String tag = AdGdtBean.class.getSimpleName();

    /**
     * Intentionally empty: JSON input sets no fields, and the bean's ad is fetched later when its
     * view is bound.
     */
    @Override
    public void readJson(JSONObject jo) throws JSONException {

    }

    public AdGdtBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. adParseBean is not restored and stays null, while adType
     * keeps its field default, so the first bind after unparceling fetches a new ad.
     */
    protected AdGdtBean(Parcel in) {
        isSelected = in.readByte() != 0;
        isAd = in.readByte() != 0;
        filePath = in.readString();
        resType = in.readInt();
        id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isAd ? 1 : 0));
        dest.writeString(filePath);
        dest.writeInt(resType);
        dest.writeString(id);
    }

    @Override
    public ItemMetaInfo<AdGdtBean> metaInfo() {
        return getMetaInfo();
    }

    /**
     * Builds the metadata on first use and caches it in sMetaInfo, so every AdGdtBean shares one
     * instance with the same layouts and overridden view factories.
     */
    public static ItemMetaInfo<AdGdtBean> getMetaInfo() {
        if (sMetaInfo != null) {
            return sMetaInfo;
        } else {
            sMetaInfo = new ItemMetaInfo<AdGdtBean>(AdGdtBean.class,
                    1128,
                    "ad",
                    "ad",
                    R.string.ad_recommend,
                    R.layout.ad_gdt_item,
                    R.layout.wp_local_item,
                    R.color.main_wallpaper,
                    R.drawable.selector_tab_home,
                    R.drawable.wp_album,
                    R.drawable.selector_nav_wp,
                    R.color.selector_tab_name_text,
                    R.drawable.selector_btn_bg_wp,
                    0,
                    0,
                    1,
                    1,
                    0.0f,
                    0) {
                @Override
                public View createFeedsItemView(LayoutInflater inflater, int viewType, AdGdtBean item) {
                    return inflater.inflate(R.layout.ad_gdt_feeds, null);
                }

                @Override
                public View createMultiColumnFeedsItemView(LayoutInflater inflater, int viewType, AdGdtBean item) {
                    return inflater.inflate(R.layout.ad_gdt_multi_column_feeds, null);
                }

                @Override
                public View createRingFeedsItemView(LayoutInflater inflater, int viewType, AdGdtBean item) {
                    return inflater.inflate(R.layout.ad_gdt_ring_feeds, null);
                }

                // Sizes the album-style ad to match album items: full display width, with height
                // derived from the album aspect ratio. For example, a 1080 px display and an
                // aspect ratio of 2.0 give a 1080 × 540 container, plus left and right margins of
                // AlbumBean's margin converted from dp.
                @Override
                public View createAlbumFeedsItemView(LayoutInflater inflater, int viewType, final AdGdtBean item) {
                    View view = inflater.inflate(R.layout.ad_gdt_album_feeds, null);

                    View adContainer = view.findViewById(R.id.ad_container);

                    int w = DeviceUtil.getDisplayW(view.getContext());

                    int h = (int) (w / AlbumBean.getMetaInfo().aspectRatio);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);


                    int m = DeviceUtil.dip2px(view.getContext(), AlbumBean.getMetaInfo().margin);

                    layoutParams.setMargins(m, 0, m, 0);

                    adContainer.setLayoutParams(layoutParams);

                    ImageView image = (ImageView) view.findViewById(R.id.ad_logo);

                    // Makes the logo a square with the container's height as its side, so a 540 px
                    // tall container gets a 540 × 540 logo; this is skipped when the height rounds
                    // to 0 or the layout has no logo view.
                    if (h > 0 && image != null) {
                        RelativeLayout.LayoutParams imageparams = new RelativeLayout.LayoutParams(image.getLayoutParams());
                        imageparams.width = h;
                        imageparams.height = h;
                        image.setLayoutParams(imageparams);
                        LogUtil.i(tag, "createAlbumFeedsItemView ad logo width = " + imageparams.width + " height = " + imageparams.height);
                    }

                    final TextView adTagTv = (TextView) view.findViewById(R.id.ad_tag_view_tv);
                    // Without the VIP switch, the tag only reads the ad-recommend label and gets
                    // no click handler. With it, tapping the tag does nothing while it still shows
                    // that label (compared ignoring case), asks the user to log in if needed, and
                    // otherwise opens the VIP page in WebActivity.
                    if (!UmengOnlineUtil.isOpenVip(view.getContext())) {
                        adTagTv.setText(R.string.ad_recommend);
                    } else {
                        view.findViewById(R.id.ad_tag_view).setOnClickListener((new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (adTagTv.getText().toString().equalsIgnoreCase(view.getContext().getString(R.string.ad_recommend))) {
                                    return;
                                }
                                if (!UserUtil.checkIsLogin(view.getContext(), R.string.delete_ad_need_login)) {
                                    return;
                                }
                                WebActivity.launch(view.getContext(), UrlUtil.getOpenVipUrl(), true, true);
                            }
                        }));
                    }
                    return view;
                }

                @Override
                public View createItemView(LayoutInflater inflater, int viewType, AdGdtBean item) {
                    return super.createItemView(inflater, viewType, item);
                }

                // The holder captures the inflated view, so each bind reads and writes that view's
                // tag to tell whether it was recycled from another list position.
                @Override
                public ItemViewHolder<AdGdtBean> createItemViewHolder(final View view, int viewType, AdGdtBean item) {
                    return new ItemViewHolder<AdGdtBean>() {
                        @Override
                        public void updateView(Context context, int position, AdGdtBean bean) {
                            LogUtil.i(tag, "start get tag = " + System.currentTimeMillis());
                            // The layout resource id is used only as a unique tag key; the stored
                            // value is the adapter position the view was last bound to, and
                            // retryUpdateAd reads the same key.
                            final int keyTag = R.layout.ad_gdt_feeds;
                            if (view.getTag(keyTag) != null) {
                                int localTag = (int) view.getTag(keyTag);
                                // A view recycled from a different position gets a fresh ad
                                // instead of reusing the one already in the bean. On the very
                                // first bind there is no tag, so an existing adParseBean is kept.
                                if (position != localTag) {
                                    bean.adParseBean = AdManager.getNativeAd(view.getContext(), bean.adType);
                                }
                            }
                            view.setTag(keyTag, position);
                            LogUtil.i(tag, "start get tag  end = " + System.currentTimeMillis());
                            // Covers the first bind of a bean that has no ad yet; getNativeAd may
                            // still return null, which updateAdUI handles by hiding the ad root.
                            if (bean.adParseBean == null) {
                                bean.adParseBean = AdManager.getNativeAd(view.getContext(), bean.adType);
                            }
                            updateAdUI(view, bean.adParseBean, position);
                            // A failure while scheduling the retry, including an Error, is printed
                            // and swallowed so that binding this row never crashes the list.
                            try {
                                retryUpdateAd(view, position, bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Error e1) {
                                e1.printStackTrace();
                            }
                        }
                    };
                }

                // Schedules a single retry 1000 ms later when no native ad was available. If that
                // fetch also returns null, updateAdUI hides the ad root again and no further retry
                // is queued. A view bound to another position meanwhile is left to that bind.
                private void retryUpdateAd(final View view, final int position, final AdGdtBean bean) {
                    if (bean != null) {
                        if (bean.adParseBean == null) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Compares the boxed position with the view's current tag;
                                        // a mismatch means the view now shows another row, so this
                                        // stale retry stops without fetching or drawing.
                                        if (!Integer.valueOf(position).equals(view.getTag(R.layout.ad_gdt_feeds))) {
                                            return;
                                        }
                                        bean.adParseBean = AdManager.getNativeAd(view.getContext(), bean.adType);
                                        LogUtil.i(tag, "start handler update ad data ad = " + bean.adParseBean);
                                        updateAdUI(view, bean.adParseBean, position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } catch (Error e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            };
                            try {
                                // Posting to the main looper keeps the delayed fetch and all view
                                // changes on the UI thread, whichever thread updateView was called
                                // from.
                                new Handler(Looper.getMainLooper()).postDelayed(runnable, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Error e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }

                // Fills the inflated ad layout from adParseBean and wires its click handlers. When
                // the ad is null the view is only hidden, and a null view is ignored. Each call
                // reports an exposure and replaces every listener, so repeated binds do not stack
                // handlers.
                public void updateAdUI(final View view, final AdParseBean adParseBean, final int position) {

                    LogUtil.i(tag, "updateAdUI view = " + view + " adParseBean = " + adParseBean + " position = " + position);
                    if (view != null && adParseBean != null) {
                        RelativeLayout adRootViewTemp = (RelativeLayout) view.findViewById(R.id.ad_root_view);
                        if (adRootViewTemp != null) {
                            adRootViewTemp.setVisibility(View.VISIBLE);
                        }

                        // Looks up the same ad root as above; Const.PARAMS.HAS_AD then overrides
                        // the visibility just set. The content root is toggled only in layouts
                        // that lack an ad root.
                        View adRootView = view.findViewById(R.id.ad_root_view);
                        View contentView = view.findViewById(R.id.content_root_view);
                        if (!Const.PARAMS.HAS_AD) {
                            if (adRootView != null) {
                                adRootView.setVisibility(View.GONE);
                            } else if (contentView != null) {
                                contentView.setVisibility(View.GONE);
                            }
                        } else {
                            if (adRootView != null) {
                                adRootView.setVisibility(View.VISIBLE);
                            } else if (contentView != null) {
                                contentView.setVisibility(View.VISIBLE);
                            }
                        }

                        Button download = (Button) view.findViewById(R.id.btn_download);
                        download.setText(adParseBean.getBtnTitle());

                        ImageView ad_logo = (ImageView) view.findViewById(R.id.ad_logo);

                        // A logo URL turns the logo square by copying its current layout height
                        // into its width; without a URL the width is set to 0 so the logo takes no
                        // horizontal space.
                        if (adParseBean.getLogoImgURL() != null && !adParseBean.getLogoImgURL().isEmpty()) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ad_logo.getLayoutParams();
                            layoutParams.width = layoutParams.height;
                            ad_logo.setLayoutParams(layoutParams);
                            GlideUtil.loadImage360(view.getContext(), adParseBean.getLogoImgURL(), ad_logo);
                        } else {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ad_logo.getLayoutParams();
                            layoutParams.width = 0;
                            ad_logo.setLayoutParams(layoutParams);
                        }

                        final ImageView ad_poster = (ImageView) view.findViewById(R.id.ad_poster);
                        final View ad_poster_multi = view.findViewById(R.id.ad_poster_multi);

                        TextView text = (TextView) view.findViewById(R.id.ad_name);
                        text.setText(adParseBean.getTitle());
                        TextView desc = (TextView) view.findViewById(R.id.ad_desc);
                        desc.setText(adParseBean.getDesc());
                        // Reports the exposure to the ad object on every successful draw,
                        // including redraws of the same ad after a retry or a recycled bind.
                        adParseBean.onExposured(view);
                        LogUtil.i(tag, "广告展示");

                        // The download button, the ad root and the poster each forward clicks to
                        // the ad object and log analytics with a different source label and the
                        // row position, so clicks can be told apart by where they landed.
                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LogUtil.i(tag, "广告点击");
                                adParseBean.onClicked(view);
                                AdUtil.analyticsGdtNativeAdClick(view.getContext(), "btn-click", position);
                            }
                        });

                        if (adRootView != null) {
                            adRootView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    LogUtil.i(tag, "广告点击1");
                                    adParseBean.onClicked(view);
                                    AdUtil.analyticsGdtNativeAdClick(view.getContext(), "view-click", position);
                                }
                            });
                        }

                        // Same tag behavior as in the album feed view, applied again here because
                        // the other feed layouts reach the tag only through this method.
                        final TextView adTagTv = (TextView) view.findViewById(R.id.ad_tag_view_tv);
                        if (!UmengOnlineUtil.isOpenVip(view.getContext())) {
                            adTagTv.setText(R.string.ad_recommend);
                        } else {
                            view.findViewById(R.id.ad_tag_view).setOnClickListener((new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (adTagTv.getText().toString().equalsIgnoreCase(view.getContext().getString(R.string.ad_recommend))) {
                                        return;
                                    }
                                    if (!UserUtil.checkIsLogin(view.getContext(), R.string.delete_ad_need_login)) {
                                        return;
                                    }

                                    WebActivity.launch(view.getContext(), UrlUtil.getOpenVipUrl(), true, true);
                                }
                            }));
                        }


                        if (ad_poster != null) {
                            View.OnClickListener clickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    LogUtil.i(tag, "广告点击");
                                    adParseBean.onClicked(view);
                                    AdUtil.analyticsGdtNativeAdClick(view.getContext(), "image-click", position);
                                }
                            };
                            // With several content images, the container is fixed at 133 dp and
                            // the three-image strip is shown. The single poster is made INVISIBLE,
                            // so it keeps its space, and its listener is cleared so a hidden view
                            // cannot register clicks.
                            if (adParseBean.hasContentImgs()) {
                                RelativeLayout container = (RelativeLayout) view.findViewById(R.id.ad_container);
                                if (container != null) {
                                    ViewGroup.LayoutParams lp = container.getLayoutParams();
                                    if (lp != null) {
                                        lp.height = DeviceUtil.dip2px(view.getContext(), 133f);
                                        container.setLayoutParams(lp);
                                    }
                                }

                                if (ad_poster_multi != null) {
                                    ad_poster_multi.setVisibility(View.VISIBLE);
                                    render360MultiView(adParseBean, ad_poster_multi);
                                    ad_poster_multi.setOnClickListener(clickListener);
                                }
                                ad_poster.setVisibility(View.INVISIBLE);
                                ad_poster.setOnClickListener(null);
                            } else {
                                RelativeLayout container = (RelativeLayout) view.findViewById(R.id.ad_container);
                                if (container != null) {
                                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();

                                    // A reported image height above 100 sizes the container from
                                    // the image ratio. For example, a 1280 × 720 image on a 1080
                                    // px screen gives a ratio of about 1.78 and a poster height of
                                    // 607 px. A portrait 600 × 800 image would give 1440 px, which
                                    // is not shorter than the width, so 160 dp is used instead.
                                    // The 55 dp added below is room for the text rows.
                                    if (adParseBean.getImageH() > 100) {
                                        float imageRatio = (float) adParseBean.getImageW() / adParseBean.getImageH();

                                        int screenW = DeviceUtil.getDisplayW(view.getContext());

                                        int screenH = (int) (screenW / imageRatio);

                                        if (screenH >= screenW) {
                                            screenH = DeviceUtil.dip2px(view.getContext(), 160f);
                                        }

                                        layoutParams.height = DeviceUtil.dip2px(view.getContext(), 55f) + screenH;
                                        container.setLayoutParams(layoutParams);
                                    } else {
                                        if (layoutParams != null) {
                                            layoutParams.height = DeviceUtil.dip2px(view.getContext(), 215f);
                                            container.setLayoutParams(layoutParams);
                                        }
                                    }
                                }

                                if (ad_poster_multi != null) {
                                    ad_poster_multi.setVisibility(View.INVISIBLE);
                                    ad_poster_multi.setOnClickListener(null);
                                }
                                // The single-image path shows the poster without a placeholder and
                                // hides the multi-image strip, clearing its listener, so only one
                                // poster style can receive clicks.
                                ad_poster.setVisibility(View.VISIBLE);
                                GlideUtil.loadImage360Noplaceholder(view.getContext(), adParseBean.getContentImgURL(), ad_poster);
                                ad_poster.setOnClickListener(clickListener);
                            }
                        }
                    } else {
                        // No ad is available: the ad root is hidden so the row collapses instead
                        // of showing empty text and buttons. When the retry still finds no ad, it
                        // ends here too.
                        if (adParseBean == null && view != null) {
                            LogUtil.i(tag, "update view height is zero");
                            RelativeLayout adRootViewTemp = (RelativeLayout) view.findViewById(R.id.ad_root_view);
                            if (adRootViewTemp != null) {
                                adRootViewTemp.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // Loads images only when the ad supplies at least three URLs, and then only the
                // first three. With fewer, the three image views keep whatever they showed before.
                public void render360MultiView(AdParseBean adParseBean, View ad_poster_multi) {
                    ImageView ad_poster_multi_iv_0 = (ImageView) ad_poster_multi.findViewById(R.id.ad_poster_multi_iv_0);
                    ImageView ad_poster_multi_iv_1 = (ImageView) ad_poster_multi.findViewById(R.id.ad_poster_multi_iv_1);
                    ImageView ad_poster_multi_iv_2 = (ImageView) ad_poster_multi.findViewById(R.id.ad_poster_multi_iv_2);
                    ArrayList<String> contentImgs = adParseBean.getContentImgURLS();
                    if (contentImgs.size() >= 3) {
                        GlideUtil.loadImage360(ad_poster_multi.getContext(), contentImgs.get(0), ad_poster_multi_iv_0);
                        GlideUtil.loadImage360(ad_poster_multi.getContext(), contentImgs.get(1), ad_poster_multi_iv_1);
                        GlideUtil.loadImage360(ad_poster_multi.getContext(), contentImgs.get(2), ad_poster_multi_iv_2);
                    }
                }
            };
            return sMetaInfo;
        }
    }


    /**
     * Set only by view binding, never by readJson or the Parcel constructor; null means no ad has
     * been obtained yet for this bean.
     */
    public AdParseBean adParseBean;
    /**
     * Passed to AdManager.getNativeAd on every fetch to choose the ad source. It is not parceled,
     * so unparceled beans fall back to this default.
     */
    public AdManager.AdType adType = AdManager.AdType.AdGDT;//默认广点通

    /**
     * Standard Parcelable factory; createFromParcel delegates to the protected constructor, which
     * must mirror writeToParcel's order.
     */
    public static final Parcelable.Creator<AdGdtBean> CREATOR = new Parcelable.Creator<AdGdtBean>() {


        @Override
        public AdGdtBean createFromParcel(Parcel source) {
            return new AdGdtBean(source);
        }

        @Override
        public AdGdtBean[] newArray(int size) {
            return new AdGdtBean[size];
        }
    };
}
