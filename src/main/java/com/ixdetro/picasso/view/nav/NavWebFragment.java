/*
 * Web tab fragments whose factories put the title into an arguments Bundle under KEY_TITLE.
 */
package com.ixdetro.picasso.view.nav;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 网页 tab，标题保存在 arguments 中
 */
public class NavWebFragment extends Fragment {

    public static final String KEY_TITLE = "title";

    public static NavWebFragment instanceFragment(String title) {
        return withTitle(new NavWebFragment(), title);
    }

    /**
     * Generic, so subclasses and other Fragment types reuse it and get their own type back;
     * setArguments keeps the title across fragment recreation.
     */
    static <T extends Fragment> T withTitle(T fragment, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }
}
