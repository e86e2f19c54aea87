/*
 * Contract for presenters that attach a BaseView and later detach it.
 */
package com.galmeren.jysdklib.base;

public interface BasePresenter<T extends BaseView> {

    void attachView(T view);

    void detachView();
}
