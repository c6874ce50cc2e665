/*
 * Keeps one ad manager per placement type, each holding one generator per ad network, and serves
 * native ads from those generators in a configured priority order. init(ctx) builds each
 * placement's generators from the online config's position ids and app keys, while the comment
 * placement gets only a comment generator. getAd reads the placement's network order, walks it,
 * takes the first cached ad and asks each network it touched to load again. requestAd and clear
 * route to one placement's generators, and the comment methods pass straight to the comment
 * generator. init must run before getAd or requestAd, because the generator fields stay null until
 * then.
 */
package com.ixdetro.picasso.model.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.nativead.model.IxdetroNativeAd;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.bean.AdCommentBean;
import com.ixdetro.picasso.model.bean.ad.AdAnzhiBean;
import com.ixdetro.picasso.model.bean.ad.AdParseBean;
import com.ixdetro.picasso.model.generator.AdIxdetroGenerator;
import com.ixdetro.picasso.model.generator.AdAnzhiGenerator;
import com.ixdetro.picasso.model.generator.AdCommentGenerator;
import com.ixdetro.picasso.model.generator.AdGdtGenerator;
import com.ixdetro.picasso.model.generator.AdLinkmeGenerator;
import com.ixdetro.picasso.model.generator.AdOnewayGenerator;
import com.ixdetro.util.LogUtil;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.OnewayVideoFinishType;
import mobi.oneway.sdk.feed.FeedSdkListener;
import mobi.oneway.sdk.feed.OnewaySdk;

/**
 * 原生ad manager
 */
public class AdNativeManager {

    private static final String tag = AdNativeManager.class.getSimpleName();

    /**
     * Placement this instance serves, fixed by its holder class and used by initPrivate to look up
     * each network's position id.
     */
    private IxdetroOnlineConfig.PosType mType;
    /**
     * initPrivate sets these network generators on every placement but Comment, and
     * initCommentPrivate sets only mGeneratorComment, so on any one instance either the network
     * generators or the comment generator stay null.
     */
    private AdIxdetroGenerator mGeneratorIxdetro;
    private AdGdtGenerator mGeneratorGDT;
    private AdCommentGenerator mGeneratorComment;
    private AdLinkmeGenerator mGeneratorLkme;
    private AdOnewayGenerator mGeneratorOneway;
    private AdAnzhiGenerator mGeneratorAnzhi;

    /**
     * Sets up all seven placements in turn, rebinding each one's generator fields from the current
     * online config each time it is called.
     */
    public static void init(Context ctx){

        getInstanceListRaw().initPrivate(ctx);
        getInstanceDetailRaw().initPrivate(ctx);
        getInstanceHomeRect().initPrivate(ctx);
        // The comment placement needs only the comment generator, so its network generators stay
        // null and internalhasAd on it reports false.
        getInstanceComment().initCommentPrivate(ctx);

        getInstanceAppStart().initPrivate(ctx);
        getInstanceFloat().initPrivate(ctx);

        getInstanceListRawVertical().initPrivate(ctx);

    }

    /**
     * Starts the oneway SDK at most once per process: it is skipped when the SDK already reports
     * inited or when the config holds an empty oneway app key. ctx is cast to Activity, so it must
     * be one whenever the SDK gets started.
     */
    public static void initAdGlobalConfig(Context ctx){
        LogUtil.i(tag,"initAdGlobalConfig onway inited = "+ OnewaySdk.isInited());
        if(!OnewaySdk.isInited()){
            String onewayAppid = IxdetroOnlineConfig.getAppkey("oneway");
            LogUtil.i(tag,"initAdGlobalConfig onway will init onewayAppid = "+onewayAppid);
            if(!TextUtils.isEmpty(onewayAppid)){
                // The listener only logs each SDK event; the last argument passes the app's debug
                // flag to the SDK.
                OnewaySdk.init((Activity) ctx, onewayAppid, new FeedSdkListener() {
                    @Override
                    public void onSdkError(OnewaySdkError onewaySdkError, String msg) {
                        LogUtil.i(tag,"oneway onSdkError error = "+onewaySdkError+" msg = "+msg);
                    }

                    @Override
                    public void onAdStart() {
                        LogUtil.i(tag,"oneway onAdStart");
                    }

                    @Override
                    public void onAdReady() {
                        LogUtil.i(tag,"oneway onAdReady");
                    }

                    @Override
                    public void onAdFinish(OnewayVideoFinishType type) {
                        LogUtil.i(tag,"oneway onAdFinish type = "+type);
                    }
                },Const.PARAMS.DEBUG);
            }
        }
    }


    /**
     * Reads the placement's network order from the online config and delegates; a null or empty
     * order yields null without touching any generator.
     */
    public static AdParseBean getAd(Context ctx,IxdetroOnlineConfig.PosType type){

        ArrayList<String> sort = IxdetroOnlineConfig.getSort(type);

        LogUtil.i(tag,"get ad sort = "+sort+" type = "+type);

        return getAd(ctx,type,sort);
    }

    /**
     * Checks the generators in the fixed order ixdetro, gdt, lkme, oneway, anzhi, not in the
     * configured sort. The first one that has an ad is enough.
     */
    public static boolean hasAdListRawVertical(){
        return getInstanceListRawVertical()==null?false:getInstanceListRawVertical().internalhasAd();
    }

    /**
     * Maps the placement type to its manager; Comment and any type not listed here are logged and
     * give null.
     */
    public static AdParseBean getAd(Context ctx,IxdetroOnlineConfig.PosType type,ArrayList<String> sort){

        AdParseBean bean = null;
        if(type==IxdetroOnlineConfig.PosType.ListRaw){

            bean = getAd(ctx,getInstanceListRaw(),sort);

        }else if(type==IxdetroOnlineConfig.PosType.ListRawVertical){

            bean = getAd(ctx,getInstanceListRawVertical(),sort);

        }else if(type==IxdetroOnlineConfig.PosType.DetailRaw){

            bean = getAd(ctx,getInstanceDetailRaw(),sort);

        }else if(type== IxdetroOnlineConfig.PosType.HomeRect){

            bean = getAd(ctx,getInstanceHomeRect(),sort);

        }else if(type== IxdetroOnlineConfig.PosType.AppStartPopWindow){

            bean = getAd(ctx,getInstanceAppStart(),sort);
        }else if(type== IxdetroOnlineConfig.PosType.Float){

            bean = getAd(ctx,getInstanceFloat(),sort);
        }else{

            LogUtil.e(tag,"not support type = "+type);
        }



        return bean;
    }

    public static AdCommentBean getCommentAd(Context ctx){

        AdCommentBean adCommentBean = null;

        if(getInstanceComment()!=null){
            adCommentBean =  getInstanceComment().getCommentAdPrivate(ctx);
        }
        return adCommentBean;
    }


    public static void showCommentAd(AdCommentBean bean){

        if(getInstanceComment()!=null){
            getInstanceComment().showCommentAdPrivate(bean);
        }
    }

    public static void clickCommentAd(AdCommentBean bean){

        if(getInstanceComment()!=null){
            getInstanceComment().clickCommentAdPrivate(bean);
        }
    }

    /**
     * Tries the platforms in the configured order and returns the first cached ad. Each platform
     * it tries is asked to load again, so its cache refills: the winner after its ad is taken, and
     * an empty one before moving on. Returns null if manager is null, if sort is null or empty, or
     * if no platform has an ad. Example: with sort [gdt, ixdetro], an empty gdt and a loaded ixdetro,
     * gdt is requested, then the ixdetro ad is returned and ixdetro is requested.
     */
    private static AdParseBean getAd(Context ctx,AdNativeManager manager,ArrayList<String> sort){

        LogUtil.i(tag,"sort size = "+(sort==null?"null":sort.size())+" manager = "+manager);

        AdParseBean bean = null;
        if(manager!=null&&sort!=null&&!sort.isEmpty()){

            String item;
            for(int i=0;i<sort.size();i++) {

                item = sort.get(i);
                // Only the DetailRaw manager passes true as the last flag; every other placement
                // passes false.
                bean = manager.getAdPrivate(ctx, item, manager == getInstanceDetailRaw());

                LogUtil.i(tag, "getAd platform = " + item + " ad = " + bean);

                if (bean != null) {

                    //重新load
                    manager.requestAdPrivate(ctx, item);
                    return bean;
                }

                //重新load
                manager.requestAdPrivate(ctx, item);
                // A platform that had no ad is requested twice in a row, so for gdt and lkme that
                // means two requests of count 1 before the next platform is tried.
                manager.requestAdPrivate(ctx, item);

            }

        }

        // Reached only when the manager or sort is unusable, or when every platform came back
        // empty, so bean is null here.
        return bean;
    }


    /**
     * Sends one load request to a single network of the placement; the holder fields are always
     * set, but the generators must already be built by init. Comment and unknown types are only
     * logged.
     */
    public static void requestAd(Context ctx,IxdetroOnlineConfig.PosType type,String platform){

        if(type==IxdetroOnlineConfig.PosType.ListRaw){

            getInstanceListRaw().requestAdPrivate(ctx,platform);

        }else if(type==IxdetroOnlineConfig.PosType.ListRawVertical){

            getInstanceListRawVertical().requestAdPrivate(ctx,platform);

        }else if(type==IxdetroOnlineConfig.PosType.DetailRaw){

            getInstanceDetailRaw().requestAdPrivate(ctx,platform);

        }else if(type== IxdetroOnlineConfig.PosType.HomeRect){

            getInstanceHomeRect().requestAdPrivate(ctx,platform);
        }else if(type== IxdetroOnlineConfig.PosType.AppStartPopWindow){

            getInstanceAppStart().requestAdPrivate(ctx,platform);
        }else if(type== IxdetroOnlineConfig.PosType.Float){

            getInstanceFloat().requestAdPrivate(ctx,platform);
        }else{
            LogUtil.e(tag,"not support type = "+type);
        }

    }

    /**
     * Empties the cached ads of ListRaw, DetailRaw, AppStart, Float and ListRawVertical; HomeRect
     * and Comment are left as they are.
     */
    public static void clear(){

        getInstanceListRaw().clearPrivate();
        getInstanceDetailRaw().clearPrivate();
        getInstanceAppStart().clearPrivate();
        getInstanceFloat().clearPrivate();
        getInstanceListRawVertical().clearPrivate();
    }

    private static AdNativeManager getInstanceListRaw(){
        return AdNativeListRawHolder.INSTANCE;
    }

    private static AdNativeManager getInstanceListRawVertical(){
        return AdNativeListRawVerticalHolder.INSTANCE;
    }

    private static AdNativeManager getInstanceDetailRaw(){
        return AdNativeDetailRawHolder.INSTANCE;
    }

    private static AdNativeManager getInstanceHomeRect(){
        return AdNativeHomeRectHolder.INSTANCE;
    }

    private static AdNativeManager getInstanceAppStart(){
        return AdNativeAppStartHolder.INSTANCE;
    }

    private static AdNativeManager getInstanceFloat(){
        return AdNativeFloatHolder.INSTANCE;
    }


    private static AdNativeManager getInstanceComment(){
        return AdNativeCommentHolder.INSTANCE;
    }

    /**
     * Private so that only the holder classes create instances, one per placement.
     */
    private AdNativeManager(IxdetroOnlineConfig.PosType type){
        mType = type;
    }

    /**
     * Each network's position id comes from the placement's id map, and an empty or null id is
     * still handed to the generator. The ixdetro, gdt, lkme and oneway generators are given
     * init(ctx), while the anzhi generator is asked for an ad at once instead.
     */
    private void initPrivate(Context ctx){
        String posidIxdetro = getPosId(mType, "ixdetro");
        String posidGDT = getPosId(mType, "gdt");
        String posidLkme = getPosId(mType, "lkme");
        String posidOneway = getPosId(mType, "oneway");
        String posidAnzhi = getPosId(mType, "anzhi");
        LogUtil.i(tag,"type = "+mType+" posiIxdetro == "+posidIxdetro);

        mGeneratorIxdetro = AdIxdetroGenerator.getInstance(posidIxdetro);
        mGeneratorIxdetro.init(ctx);

        // gdt, lkme and anzhi also need an app key shared by all placements; ixdetro and oneway
        // take only the position id.
        String appkeyGdt = IxdetroOnlineConfig.getAppkey(IxdetroOnlineConfig.AppKeyType.AppKey_GDT);
        mGeneratorGDT = AdGdtGenerator.getInstance(appkeyGdt, posidGDT);
        mGeneratorGDT.init(ctx);

        String appkeyLkme = IxdetroOnlineConfig.getAppkey(IxdetroOnlineConfig.AppKeyType.AppKey_Lkme);
        mGeneratorLkme = AdLinkmeGenerator.getInstance(appkeyLkme,posidLkme);
        mGeneratorLkme.init(ctx);

        mGeneratorOneway = AdOnewayGenerator.getInstance(posidOneway);
        mGeneratorOneway.init(ctx);

        String appkeyAnzhi = IxdetroOnlineConfig.getAppkey(IxdetroOnlineConfig.AppKeyType.AppKey_Anzhi);
        mGeneratorAnzhi = AdAnzhiGenerator.getInstance(appkeyAnzhi,posidAnzhi);
        mGeneratorAnzhi.requestAdPrivate(ctx);
    }


    private void initCommentPrivate(Context ctx){
        mGeneratorComment = AdCommentGenerator.getInstance();
    }

    /**
     * Returns "" when the config has no map for the type or the name is empty, and null when the
     * map lacks the name. Example: with the map {gdt=123}, "gdt" gives "123" and "lkme" gives
     * null.
     */
    private String getPosId(IxdetroOnlineConfig.PosType type,String platformName){
        HashMap<String, String> map = IxdetroOnlineConfig.getPosIdMap(type);
        return map==null||TextUtils.isEmpty(platformName)?"":map.get(platformName);
    }

    /**
     * Asks for a single ad; of the five networks, only the gdt and lkme generators take the count.
     */
    private void requestAdPrivate(Context ctx,String platformName){
        requestAdPrivate(ctx,platformName,1);
    }

    /**
     * 请求广告
     *
     * @param ctx
     * @param platformName ixdetro ...等
     */
    private void requestAdPrivate(Context ctx,String platformName,int count){

        // Names are matched ignoring case, so "GDT" and "gdt" pick the same generator, and a null
        // name falls through to the error log.
        if("ixdetro".equalsIgnoreCase(platformName)){
            mGeneratorIxdetro.requestAd(ctx);
        }else if("gdt".equalsIgnoreCase(platformName)){
            mGeneratorGDT.requestAd(ctx,count);

        }else if("lkme".equalsIgnoreCase(platformName)){

            mGeneratorLkme.requestAd(ctx,count);
        }else if("oneway".equalsIgnoreCase(platformName)){

            mGeneratorOneway.requestAd(ctx);
        }else if("anzhi".equalsIgnoreCase(platformName)){

            mGeneratorAnzhi.requestAdPrivate(ctx);
        }
        else{
            LogUtil.e(tag,"not support platform = "+platformName);
        }

    }

    /**
     * Takes one cached ad from the named network's generator and wraps it in an AdParseBean, or
     * returns null when that generator has none or the name is unknown.
     */
    private AdParseBean getAdPrivate(Context ctx,String platformName,boolean isnative360UseShow){

        AdParseBean parseBean = null;

        if("ixdetro".equalsIgnoreCase(platformName)){

            IxdetroNativeAd ixdetroAd = mGeneratorIxdetro.getAd();
            if(ixdetroAd!=null){
                parseBean = new AdParseBean(ixdetroAd);
            }
        }else if("gdt".equalsIgnoreCase(platformName)){

            NativeADDataRef data = mGeneratorGDT.getAd();
            if(data!=null){
                parseBean = new AdParseBean(data);
            }
        }else if("lkme".equalsIgnoreCase(platformName)){

            AdLinkmeGenerator.AdLinkmeBean bean = mGeneratorLkme.getAd();
            if(bean!=null){

                // Lkme and oneway beans have isShow set before wrapping, so the ad handed out
                // carries that flag into AdParseBean.
                bean.isShow = true;
                parseBean = new AdParseBean(bean);
            }
        }else if("oneway".equalsIgnoreCase(platformName)){

            AdOnewayGenerator.AdOnewayBean bean = mGeneratorOneway.getAd();
            if(bean!=null){
                bean.isShow = true;
                parseBean = new AdParseBean(bean);
            }
        }else if("anzhi".equalsIgnoreCase(platformName)){

            // Only anzhi is null-checked here; the other generators are used directly, so init
            // must have run on this placement first.
            if(mGeneratorAnzhi==null){

                LogUtil.e(tag,"anzhi generator is null");
            }else {

                AdAnzhiBean bean = mGeneratorAnzhi.getAd(ctx);

                if(bean!=null){

                    parseBean = new AdParseBean(bean);
                }
            }
        }
        else{
            LogUtil.e(tag,"not support platform = "+platformName);

        }

        return parseBean;
    }


    /**
     * Null until init has run, and null on every placement but Comment, because only
     * initCommentPrivate sets the comment generator.
     */
    private AdCommentBean getCommentAdPrivate(Context ctx){

        return mGeneratorComment==null?null:mGeneratorComment.getAd(ctx);
    }

    private void showCommentAdPrivate(AdCommentBean bean){

        if(mGeneratorComment!=null){
            mGeneratorComment.showAd(bean);
        }
    }


    private void clickCommentAdPrivate(AdCommentBean bean){

        if(mGeneratorComment!=null){
            mGeneratorComment.clickAd(bean);
        }
    }

    /**
     * Starts at true and only the final branch clears it, so a single generator reporting an ad is
     * enough for true, and a null generator counts as having none.
     */
    public boolean internalhasAd(){

        boolean hasAd = true;
        if(mGeneratorIxdetro!=null&&mGeneratorIxdetro.hasAd()){
            LogUtil.i(tag,"internalhasAd ixdetro");
        }else if(mGeneratorGDT!=null&&mGeneratorGDT.hasAd()){
            LogUtil.i(tag,"internalhasAd gdt");
        }else if(mGeneratorLkme!=null&&mGeneratorLkme.hasAd()){
            LogUtil.i(tag,"internalhasAd lkme");
        }else if(mGeneratorOneway!=null&&mGeneratorOneway.hasAd()){
            LogUtil.i(tag,"internalhasAd oneway");
        }else if(mGeneratorAnzhi!=null&&mGeneratorAnzhi.hasAd()){
            LogUtil.i(tag,"internalhasAd anzhi");
        }else{
            hasAd = false;
        }
        return hasAd;
    }

    /**
     * The null checks let clear run on a placement that was never initialised, such as the comment
     * placement.
     */
    private void clearPrivate(){
        if(mGeneratorIxdetro!=null){
            mGeneratorIxdetro.clear();
        }

        if(mGeneratorGDT!=null){
            mGeneratorGDT.clear();
        }

        if(mGeneratorLkme!=null){
            mGeneratorLkme.clear();
        }
        if(mGeneratorOneway!=null){
            mGeneratorOneway.clear();
        }

        if(mGeneratorAnzhi!=null){
            mGeneratorAnzhi.clear();
        }
    }

    /**
     * Each holder class is initialised by the JVM the first time its getInstance method reads
     * INSTANCE, so each placement's manager is built once, on first use.
     */
    private static class AdNativeListRawHolder {

        public static final AdNativeManager INSTANCE = new AdNativeManager(IxdetroOnlineConfig.PosType.ListRaw);

    }

    private static class AdNativeListRawVerticalHolder {

        public static final AdNativeManager INSTANCE = new AdNativeManager(IxdetroOnlineConfig.PosType.ListRawVertical);

    }

    private static class AdNativeDetailRawHolder {

        public static final AdNativeManager INSTANCE = new AdNativeManager(IxdetroOnlineConfig.PosType.DetailRaw);

    }

    private static class AdNativeHomeRectHolder {

        public static final AdNativeManager INSTANCE = new AdNativeManager(IxdetroOnlineConfig.PosType.HomeRect);
    }

    private static class AdNativeAppStartHolder{
        public static final AdNativeManager INSTANCE = new AdNativeManager(IxdetroOnlineConfig.PosType.AppStartPopWindow);
    }

    private static class AdNativeFloatHolder{
        public static final AdNativeManager INSTANCE = new AdNativeManager(IxdetroOnlineConfig.PosType.Float);
    }

    private static class AdNativeCommentHolder{
        public static final AdNativeManager INSTANCE = new AdNativeManager(IxdetroOnlineConfig.PosType.Comment);
    }
}
