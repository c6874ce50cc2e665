/*
 * Immutable value object for page, referrer and keywords, set once in the constructor and exposed
 * through getters.
 */
package cc.selvozo.linkactive.data;

/**
 * 页面信息，放入AdRequest的post中（key为site）
 */
public class LMSite {

    private final String page;
    private final String ref;
    private final String keywords;

    /**
     * Any argument may be null; nothing is checked.
     */
    public LMSite(String page, String ref, String keywords) {
        this.page = page;
        this.ref = ref;
        this.keywords = keywords;
    }

    public String getPage() {
        return page;
    }

    public String getRef() {
        return ref;
    }

    public String getKeywords() {
        return keywords;
    }
}
