package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

/**
 * Told whether the real-name check passed.
 */
public interface EditIdCheckView extends BaseView {

    /**
     * The names start with a capital letter; implementations must match them exactly.
     */
    void IdCheckSuccess(String code, String string);

    void IdCheckFailed(String code, String string);
}
