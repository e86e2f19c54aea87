package com.galmeren.jysdklib.mvp.model;

/**
 * An item of the float menu: its icon (a drawable's name) and the page it opens.
 */
public class FloatMenuItem {
    /**
     * An empty URL makes the user centre open the SDK's own page.
     */
    private String url;
    private String menuItemRes;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMenuItemRes() {
        return menuItemRes;
    }

    public void setMenuItemRes(String menuItemRes) {
        this.menuItemRes = menuItemRes;
    }
}
