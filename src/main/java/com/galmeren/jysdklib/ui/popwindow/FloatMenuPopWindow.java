/*
 * Builds and shows a popup menu beside the floating button, using one shared instance from
 * getPopupWindowInstance(). Each showPopupWindow call either dismisses a visible popup or rebuilds
 * the content from FloatMenuItemConfig's item list. The content is a row holding the floating icon
 * and one image per menu item. FloatingMagnetView.isNearestLeft sets the row order and background,
 * and the row is placed so the icon sits over the floating view. Tapping an item opens
 * JYSDKUserCenterActivity with that item's URL.
 */
package com.galmeren.jysdklib.ui.popwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jypublictoolslib.utils.device.DeviceUtil;
import com.galmeren.jysdklib.config.FloatMenuItemConfig;
import com.galmeren.jysdklib.mvp.model.FloatMenuItem;
import com.galmeren.jysdklib.ui.activity.JYSDKUserCenterActivity;
import com.galmeren.jysdklib.ui.enfloatview.FloatingMagnetView;
import com.galmeren.jysdklib.ui.enfloatview.FloatingView;

import java.util.List;

/**
 * Description:附窗弹窗
 */
public class FloatMenuPopWindow extends PopupWindow {

    /**
     * volatile makes the double-checked locking below publish a fully built instance, so other
     * threads never see a half-constructed popup.
     */
    private static volatile FloatMenuPopWindow menuItemPopWindow;
    /**
     * Icon size in dp. It sets the icon's width and height and is also the x correction used when
     * the popup opens to the left.
     */
    private final int columnsWidth = 50;

    public static FloatMenuPopWindow getPopupWindowInstance() {
        if (menuItemPopWindow == null) {
            synchronized (FloatMenuPopWindow.class) {
                if (menuItemPopWindow == null) {
                    menuItemPopWindow = new FloatMenuPopWindow();
                    // With clipping off, the popup window may extend past the screen edges when
                    // the floating view is near one.
                    menuItemPopWindow.setClippingEnabled(false);
                }
            }
        }
        return menuItemPopWindow;
    }


    //初始化第一次数据
    private void initPopupWindow(final Context context) {

        List<FloatMenuItem> floatMenuItemList = FloatMenuItemConfig.getMenuItemList();
        // With no items the method returns before setContentView, so nothing is shown.
        if (floatMenuItemList == null || floatMenuItemList.size() < 1) {
            return;
        }

        // A LinearLayout is horizontal by default, so the icon and the item row sit side by side.
        LinearLayout totalLin = new LinearLayout(context);
        totalLin.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(getPx(context, columnsWidth), getPx(context, columnsWidth));
        imageView.setLayoutParams(imgParam);
        imageView.setBackgroundResource(ResourcesUtil.getMipmapId(context, "jy_fuchuang"));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the icon only closes the menu. The next showPopupWindow call builds it
                // again.
                dismiss();
            }
        });

        LinearLayout itemLin = new LinearLayout(context);
        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLin.setLayoutParams(itemParam);

        for (final FloatMenuItem floatMenuItem : floatMenuItemList) {


            ImageView menuItemIv = new ImageView(context);
            // Each item is 41x38 dp with weight 1, so the items share any spare width of itemLin
            // equally.
            LinearLayout.LayoutParams paramsItemIv = new LinearLayout.LayoutParams(getPx(context, 41), getPx(context, 38), 1);
            menuItemIv.setLayoutParams(paramsItemIv);

            // Items with no resource name are skipped entirely: no view and no click handler.
            if (floatMenuItem.getMenuItemRes() != null) {

                menuItemIv.setBackgroundResource(ResourcesUtil.getDrawableId(context, floatMenuItem.getMenuItemRes()));

                menuItemIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, JYSDKUserCenterActivity.class);
                        intent.putExtra("h5_url", floatMenuItem.getUrl());
                        context.startActivity(intent);

                        // This closes the shared instance, which is the popup being shown, since
                        // all content comes through getPopupWindowInstance().
                        menuItemPopWindow.dismiss();
                    }
                });

                itemLin.addView(menuItemIv);
            }
        }

        // Near the left edge the icon comes first and the items open to the right. Otherwise the
        // items come first and the icon ends the row, so it stays on the screen-edge side. The
        // padding values are raw pixels, not dp.
        if (FloatingMagnetView.isNearestLeft) {
            totalLin.addView(imageView);
            totalLin.addView(itemLin);
            itemLin.setPadding(10, 0, 15, 0);

            //shape_white_bg_left
            totalLin.setBackgroundResource(ResourcesUtil.getDrawableId(context, "shape_white_bg_left"));
        } else {
            totalLin.addView(itemLin);
            totalLin.addView(imageView);
            itemLin.setPadding(20, 0, 10, 0);

            totalLin.setBackgroundResource(ResourcesUtil.getDrawableId(context, "shape_white_bg_right"));
        }

        // The content must be set before setPopupWindow, which measures it.
        setContentView(totalLin);
        setPopupWindow(context);
    }


    //最后更新
    private void setPopupWindow(Context context) {

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


        // 设置PopupWindow可获得焦点
        setFocusable(true);
        // 设置PopupWindow以外部可点击
        setOutsideTouchable(true);
        update();

        ColorDrawable dw = new ColorDrawable(0x00000000);

        setBackgroundDrawable(dw);
        //要为popWindow设置一个背景才有效


        // 设置弹出窗体需要软键盘，防止覆盖
        setInputMethodMode(INPUT_METHOD_NEEDED);
        //设置键盘弹出,不挡住popWindow
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // The floating view is the anchor. It must be attached to a window for its location and
        // for showAtLocation.
        View parent = FloatingView.get().getView();

        //获取parent所在view位置
        int[] location = new int[2];
        parent.getLocationInWindow(location);

        int marginX = location[0];
        int marginY = location[1];

        //通过测量 获取popWindow的宽度
        if (!FloatingMagnetView.isNearestLeft) {

            menuItemPopWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);

            // The popup is shifted left by its width minus the icon width, so the icon lands on
            // the floating view. Example: view x=900, content 400 px wide, icon 150 px gives
            // marginX=900-400+150=650. The icon then starts at 650+250=900.
            marginX = marginX - menuItemPopWindow.getContentView().getMeasuredWidth() + getPx(context, columnsWidth);
        }

        menuItemPopWindow.showAtLocation(parent, Gravity.NO_GRAVITY, marginX, marginY);
    }

    //在需要的地方调用
    public void showPopupWindow(final Context context) {
        // Acts as a toggle: a visible popup is dismissed, and otherwise content is rebuilt and
        // shown.
        if (menuItemPopWindow != null) {
            if (menuItemPopWindow.isShowing()) {
                menuItemPopWindow.dismiss();
                return;
            }
        }
        initPopupWindow(context);
    }

    /**
     * 隐藏弹出menuItemPopWindow
     */
    public void hidePopupWindow() {
        if (menuItemPopWindow != null) {
            menuItemPopWindow.dismiss();
        }
    }

    private int getPx(Context context, int dp) {
        // Converts dp to pixels for this device through DeviceUtil.
        return DeviceUtil.getPixelsFromDp(context, dp);
    }
}
