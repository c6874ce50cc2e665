/*
 * Caches one instance of each main navigation page fragment in a single shared object and hands
 * back the same instance until destoryFragments drops them. The static getters forward to the
 * instance getters, which build a fragment on first use, either with its constructor or, for the
 * titled pages, with a factory that takes the title. destoryFragment removes the cached fragments
 * from their FragmentManager and clears the fields, so the calls that follow build fresh
 * fragments.
 */
package com.ixdetro.picasso.model.manager;

import com.ixdetro.picasso.view.nav.NavAppFragment;
import com.ixdetro.picasso.view.nav.NavCPFragment;
import com.ixdetro.picasso.view.nav.NavDiscoverWebFragment;
import com.ixdetro.picasso.view.nav.NavHomeFragment;
import com.ixdetro.picasso.view.nav.NavLiveShowWebFragment;
import com.ixdetro.picasso.view.nav.NavOneBuyWebFragment;
import com.ixdetro.picasso.view.nav.NavUserFragment2;
import com.ixdetro.picasso.view.nav.NavVideoWpFragment;
import com.ixdetro.picasso.view.nav.NavWebFragment;
import com.ixdetro.picasso.view.nav.portrait.NavPortraitFragment;
import com.ixdetro.util.CrashlyticsUtil;

/**
 *主页fragment回收再利用 manager
 */

public class NavFragmentManager {

    /**
     * Each field holds the one cached fragment for its page; it stays null until its getter first
     * runs and becomes null again after destoryFragments succeeds.
     */
    private NavHomeFragment mNavHomeFragment;
    private NavVideoWpFragment mNavVideoWpFragment;
    private NavDiscoverWebFragment mNavDiscoverFragment;
    private NavAppFragment mNavAppFragment;
    private NavCPFragment mNavCPFragment;

    private NavUserFragment2 mUserFragment;
    private NavOneBuyWebFragment mOneBuyFragment;
    private NavWebFragment mSquareFragment;
    private NavLiveShowWebFragment mGameFragment;
    private NavPortraitFragment mPortraitFragment;

    /**
     * The holder class is initialised on the first call here, so the shared instance is created
     * only when some getter first needs it.
     */
    private static NavFragmentManager getInstance(){
        return NavFragmentManagerHolder.INSTANCE;
    }

    /** 首页 fragment */
    public static NavHomeFragment getHomeFragment(){

        return getInstance().getNavHomeFragment();
    }

    /** 视频壁纸页面 */
    public static NavVideoWpFragment getVideoWpFragment() {
        return getInstance().getNavVideoWpFragment();
    }

    /** 探索页面 */
    public static NavDiscoverWebFragment getDiscoverFragment(String title) {

        // The title takes effect only when the fragment is first built; later calls return the
        // cached fragment whatever title they pass.
        return getInstance().getNavDiscoverFragment(title);
    }

    public static NavDiscoverWebFragment getDiscoverFragment() {

        // Unlike the titled overload, this never builds a fragment: it returns null before any
        // titled call and after destoryFragment.
        return getInstance().getNavDiscoverFragment();
    }

    /** 应用 */
    public static NavAppFragment getAppFragment() {

        return getInstance().getNavAppFragment();
    }

    /** 创作者平台 */
    public static NavCPFragment getCPFragment(String title) {
        // As with the discover page, the title is used only when the fragment is first created;
        // the same holds for the one-buy, square and game pages below.
        return getInstance().getNavCPFragment(title);
    }

    /** 个人中心 */
    public static NavUserFragment2 getUserFragment() {
        return getInstance().getNavUserFragment();
    }

    public static NavOneBuyWebFragment getOneBuyFragment(String title) {
        return getInstance().getNavOneBuyFragment(title);
    }

    public static NavWebFragment getSquareFragment(String title) {
        return getInstance().getNavSquareFragment(title);
    }

    public static NavLiveShowWebFragment getGameFragment(String title) {
        return getInstance().getNavGameFragment(title);
    }

    public static NavPortraitFragment getPortraitFragment() {
        return getInstance().getNavPortraitFragment();
    }

    public static void destoryFragment() {

        getInstance().destoryFragments();
    }
    
    /**
     * The JVM initialises this class once, on first access, so every static getter works on one
     * NavFragmentManager.
     */
    private static class NavFragmentManagerHolder {
        public static final NavFragmentManager INSTANCE = new NavFragmentManager();
    }

    /**
     * The instance getters are public as well and share their fields with the static ones, so
     * either route returns the same fragment.
     */
    public NavHomeFragment getNavHomeFragment(){

        if(mNavHomeFragment==null){
            mNavHomeFragment = new NavHomeFragment();
        }

        return mNavHomeFragment;
    }

    public NavVideoWpFragment getNavVideoWpFragment() {

        if(mNavVideoWpFragment==null){

            mNavVideoWpFragment = new NavVideoWpFragment();
        }

        return mNavVideoWpFragment;
    }

    public NavDiscoverWebFragment getNavDiscoverFragment(String title) {

        if(mNavDiscoverFragment==null){
            // Example: a first call with "Discover" builds instanceFragment("Discover"), and a
            // second call with "Other" returns that same fragment.
            mNavDiscoverFragment = NavDiscoverWebFragment.instanceFragment(title);
        }

        return mNavDiscoverFragment;
    }

    public NavDiscoverWebFragment getNavDiscoverFragment() {

        return mNavDiscoverFragment;
    }

    public NavAppFragment getNavAppFragment() {

        if(mNavAppFragment==null){
            mNavAppFragment = new NavAppFragment();
        }

        return mNavAppFragment;
    }

    public NavCPFragment getNavCPFragment(String title) {

        if(mNavCPFragment==null){
            mNavCPFragment = NavCPFragment.instanceFragment(title);
        }

        return mNavCPFragment;
    }

    public NavUserFragment2 getNavUserFragment() {

        if(mUserFragment==null){
            mUserFragment = new NavUserFragment2();
        }

        return mUserFragment;
    }

    public NavOneBuyWebFragment getNavOneBuyFragment(String title) {

        if(mOneBuyFragment==null){
            mOneBuyFragment = NavOneBuyWebFragment.instanceFragment(title);
        }

        return mOneBuyFragment;
    }

    public NavWebFragment getNavSquareFragment(String title) {

        if(mSquareFragment==null){
            mSquareFragment = NavWebFragment.instanceFragment(title);
        }

        return mSquareFragment;
    }

    public NavLiveShowWebFragment getNavGameFragment(String title) {

        if(mGameFragment==null){
            mGameFragment = NavLiveShowWebFragment.instanceFragment(title);
        }

        return mGameFragment;
    }

    public NavPortraitFragment getNavPortraitFragment() {

        if(mPortraitFragment==null){
            mPortraitFragment = new NavPortraitFragment();
        }

        return mPortraitFragment;
    }

    /**
     * Removes every cached fragment from the FragmentManager it is attached to (one never added, or
     * already removed, has none), then forgets them all so the next getter builds a new one. If any
     * removal throws, the removals after it are skipped, the throwable is logged and swallowed, and
     * every reference is kept.
     */
    public void destoryFragments() {
        try {
            if (mNavHomeFragment != null && mNavHomeFragment.getFragmentManager() != null) {
                // commitAllowingStateLoss lets the removal commit even after the host has saved
                // its state, though the removal is then missing from that saved state.
                mNavHomeFragment.getFragmentManager().beginTransaction().remove(mNavHomeFragment).commitAllowingStateLoss();
            }
            if (mNavVideoWpFragment != null && mNavVideoWpFragment.getFragmentManager() != null) {
                mNavVideoWpFragment.getFragmentManager().beginTransaction().remove(mNavVideoWpFragment).commitAllowingStateLoss();
            }
            if (mNavDiscoverFragment != null && mNavDiscoverFragment.getFragmentManager() != null) {
                mNavDiscoverFragment.getFragmentManager().beginTransaction().remove(mNavDiscoverFragment).commitAllowingStateLoss();
            }
            if (mNavAppFragment != null && mNavAppFragment.getFragmentManager() != null) {
                mNavAppFragment.getFragmentManager().beginTransaction().remove(mNavAppFragment).commitAllowingStateLoss();
            }
            if (mNavCPFragment != null && mNavCPFragment.getFragmentManager() != null) {
                mNavCPFragment.getFragmentManager().beginTransaction().remove(mNavCPFragment).commitAllowingStateLoss();
            }
            if (mUserFragment != null && mUserFragment.getFragmentManager() != null) {
                mUserFragment.getFragmentManager().beginTransaction().remove(mUserFragment).commitAllowingStateLoss();
            }
            if (mOneBuyFragment != null && mOneBuyFragment.getFragmentManager() != null) {
                mOneBuyFragment.getFragmentManager().beginTransaction().remove(mOneBuyFragment).commitAllowingStateLoss();
            }
            if (mSquareFragment != null && mSquareFragment.getFragmentManager() != null) {
                mSquareFragment.getFragmentManager().beginTransaction().remove(mSquareFragment).commitAllowingStateLoss();
            }
            if (mGameFragment != null && mGameFragment.getFragmentManager() != null) {
                mGameFragment.getFragmentManager().beginTransaction().remove(mGameFragment).commitAllowingStateLoss();
            }
            if (mPortraitFragment != null && mPortraitFragment.getFragmentManager() != null) {
                mPortraitFragment.getFragmentManager().beginTransaction().remove(mPortraitFragment).commitAllowingStateLoss();
            }

            // Reached only when no removal threw, so the fields are cleared only after every
            // removal has been committed.
            mNavHomeFragment = null;
            mNavVideoWpFragment = null;
            mNavDiscoverFragment = null;
            mNavAppFragment = null;
            mNavCPFragment = null;
            mUserFragment = null;
            mOneBuyFragment = null;
            mSquareFragment = null;
            mGameFragment = null;
            mPortraitFragment = null;

        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        } catch (Error error) {
            error.printStackTrace();
            CrashlyticsUtil.logException(error);
        }


    }
}
