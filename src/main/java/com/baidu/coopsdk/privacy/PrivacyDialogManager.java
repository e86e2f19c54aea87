/*
 * Builds and shows a consent dialog whose message is a formatted agreement text, then a block of
 * permission descriptions, then a closing hint, with link spans that open agreement pages in a
 * second, web-backed dialog. Mode 100 links only the user agreement, through the partner span; any
 * other mode links both the user agreement and the privacy policy. The Agree and Disagree buttons
 * report 1001 or -1001 through the caller's Callback, store the choice in preferences and dismiss,
 * and AgreementResultCallback turns those codes into IResponse codes 0 and -70. Both dialogs are
 * cached in fields, created once and reused until cleared.
 */
package com.baidu.coopsdk.privacy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.baidu.coopsdk.IResponse;
import com.baidu.coopsdk.util.Callback;
import com.baidu.coopsdk.dialog.CoopAlertDialog;
import com.baidu.coopsdk.dialog.CoopMessageDialog;
import com.baidu.coopsdk.resource.ResourceUtils;
import com.baidu.coopsdk.utils.AppInfo;
import com.baidu.coopsdk.utils.DialogSizeUtils;
import com.baidu.coopsdk.utils.PreferenceUtils;
import com.baidu.coopsdk.utils.ScreenUtils;

public final class PrivacyDialogManager {

  /**
   * Package-private so the link spans can read strings and open the web dialog with this same
   * context.
   */
  Context context;

  /**
   * When given an Activity, registers lifecycleCallbacks on it so that its destruction dismisses
   * and clears both cached dialogs; other contexts get no such cleanup.
   */
  public PrivacyDialogManager(Context context) {
    this.context = context;
    if (context instanceof Activity) {
      // Activity.registerActivityLifecycleCallbacks exists only from API 29, hence the check;
      // lifecycleCallbacks is a field initializer, which Java runs before this constructor body,
      // so it is already set here although declared below.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        ((Activity) context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
      }
    }
  }

  /**
   * Consent dialog, built by the first showPrivacyDialog call and kept afterwards; dismissing it
   * with a button does not clear it, only activity destruction does.
   */
  CoopMessageDialog agreementDialog;
  private Application.ActivityLifecycleCallbacks lifecycleCallbacks =
      new Application.ActivityLifecycleCallbacks() {
        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {}

        @Override
        public final void onActivityStarted(Activity activity) {}

        @Override
        public final void onActivityResumed(Activity activity) {}

        @Override
        public final void onActivityPaused(Activity activity) {}

        @Override
        public final void onActivityStopped(Activity activity) {}

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

        @Override
        public final void onActivityDestroyed(Activity activity) {
          // Nulling both fields after dismissal makes the next show calls build new dialogs
          // instead of reusing ones tied to the destroyed activity.
          if (null != agreementDialog) {
            agreementDialog.dismiss();
            agreementDialog = null;
          }

          if (null != webDialog) {
            webDialog.dismiss();
            webDialog = null;
          }
        }
      };
  /**
   * Agreement page dialog; dismissWebDialog and activity destruction clear it, so a link click
   * after a dismissal builds a fresh one with its own URL and title.
   */
  CoopAlertDialog webDialog;

  /**
   * Mode from the latest showPrivacyDialog call: 100 selects the single-link layout, any other
   * value the two-link layout.
   */
  private int mode;

  /**
   * Each call builds a new message and new button listeners, but they reach the screen only when
   * agreementDialog is null; otherwise the cached dialog, with the mode and callback of the call
   * that created it, is shown again if hidden. The callback must not be null, since both buttons
   * call it unconditionally.
   */
  public final void showPrivacyDialog(int mode, Callback<Void> callback) {
    this.mode = mode;
    CoopMessageDialog.MessageDialogBuilder messageDialogBuilder =
        new CoopMessageDialog.MessageDialogBuilder(context);
    if (this.mode == 100) {
      messageDialogBuilder.setTitle(
          ResourceUtils.getIdentifier(context, "bdp_only_privacy_title", "string"));
      String userAgreementText =
          context
              .getResources()
              .getString(ResourceUtils.getIdentifier(context, "bdp_user_agreement", "string"));

      String userPrivacyText =
          context
              .getResources()
              .getString(ResourceUtils.getIdentifier(context, "bdp_privacy_warn", "string"));

      // Four positional arguments fill the format resource, app name, agreement label, privacy
      // warning and app name again, so its placeholders must follow this order.
      String checkHintText =
          context.getString(
              ResourceUtils.getIdentifier(context, "bdp_privacy_only_agreement", "string"),
              AppInfo.getAppName(context),
              userAgreementText,
              userPrivacyText,
              AppInfo.getAppName(context));

      // The spannable starts with checkHintText, so offsets found in checkHintText are valid
      // positions for the spans below.
      SpannableStringBuilder messSpannable = new SpannableStringBuilder(checkHintText);

      String permissionsIntroduce1 =
          context
              .getResources()
              .getString(ResourceUtils.getIdentifier(context, "bdp_store_permissions", "string"));
      String permissionsIntroduce2 =
          context
              .getResources()
              .getString(ResourceUtils.getIdentifier(context, "bdp_phone_permissions", "string"));
      String permissionsIntroduce3 =
          context
              .getResources()
              .getString(
                  ResourceUtils.getIdentifier(context, "bdp_phone_contact_permissions", "string"));
      String permissionsIntroduce4 =
          context
              .getResources()
              .getString(
                  ResourceUtils.getIdentifier(context, "bdp_phone_address_permissions", "string"));
      String permissionsIntroduce5 =
          context
              .getResources()
              .getString(
                  ResourceUtils.getIdentifier(context, "bdp_microphone_permissions", "string"));
      String permissionsIntroduce6 =
          context
              .getResources()
              .getString(ResourceUtils.getIdentifier(context, "bdp_camera_permissions", "string"));

      // All six permission texts are joined with no separator and styled later as one range.
      SpannableStringBuilder introduceSpannableStringBuilder =
          new SpannableStringBuilder(
              permissionsIntroduce1
                  + permissionsIntroduce2
                  + permissionsIntroduce3
                  + permissionsIntroduce4
                  + permissionsIntroduce5
                  + permissionsIntroduce6);

      // The message reads: agreement text, line break, permission block, line break, closing hint.
      messSpannable.append("\r\n");
      messSpannable.append(introduceSpannableStringBuilder);
      messSpannable.append("\r\n");
      String hint =
          context.getResources().getString(ResourceUtils.getIdentifier(context, "bdp_hint", "string"));
      messSpannable.append(hint);

      PartnerAgreementSpan partnerAgreementSpan = new PartnerAgreementSpan(this);
      // indexOf finds the first occurrence, so the agreement label must appear in the formatted
      // text; a result of -1 would give the spans an invalid range.
      int partnerUserProtocolIndex = checkHintText.indexOf(userAgreementText);
      // The colour span receives the colour that the resource holds, not the resource identifier.
      messSpannable.setSpan(
          new ForegroundColorSpan(
              context.getResources().getColor(ResourceUtils.getIdentifier(context, "bdp_color_blue_light", "color"))),
          partnerUserProtocolIndex,
          partnerUserProtocolIndex + userAgreementText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // A clickable span over the same range as the colour makes the blue label open the mode 100
      // agreement page.
      messSpannable.setSpan(
          partnerAgreementSpan,
          partnerUserProtocolIndex,
          partnerUserProtocolIndex + userAgreementText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      // The privacy warning is only coloured black and made bold, not clickable.
      int userPrivacyIndex = checkHintText.indexOf(userPrivacyText);
      messSpannable.setSpan(
          new ForegroundColorSpan(Color.BLACK),
          userPrivacyIndex,
          userPrivacyIndex + userPrivacyText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      messSpannable.setSpan(
          new StyleSpan(Typeface.BOLD),
          userPrivacyIndex,
          userPrivacyIndex + userPrivacyText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      // Searched in the whole message, so it lands on the permission block unless the first
      // permission text also occurs in checkHintText; with a 40-character checkHintText it is 42,
      // just after the line break. The range spans all six joined texts.
      int content1Index = String.valueOf(messSpannable).indexOf(permissionsIntroduce1);
      messSpannable.setSpan(
          new ForegroundColorSpan(Color.BLACK),
          content1Index,
          content1Index + introduceSpannableStringBuilder.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      messSpannable.setSpan(
          new StyleSpan(Typeface.BOLD),
          content1Index,
          content1Index + introduceSpannableStringBuilder.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      messageDialogBuilder.setMessage(messSpannable);
    } else {
      // Two-link layout: the same structure as mode 100 plus a privacy policy link, with its own
      // title and format resource.
      messageDialogBuilder.setTitle(
          ResourceUtils.getIdentifier(context, "bdp_privacy_title", "string"));

      String userAgreementText =
          context
              .getResources()
              .getString(ResourceUtils.getIdentifier(context, "bdp_user_agreement", "string"));
      String privacyPolicyText =
          context
              .getResources()
              .getString(ResourceUtils.getIdentifier(context, "bdp_privacy_policy_read", "string"));
      String userPrivacyText =
          context
              .getResources()
              .getString(ResourceUtils.getIdentifier(context, "bdp_privacy_warn", "string"));

      // Five positional arguments here, with the privacy policy label between the agreement label
      // and the warning; the resource placeholders must match that order.
      String checkHintText =
          context.getString(
              ResourceUtils.getIdentifier(context, "bdp_privacy_agreement", "string"),
              AppInfo.getAppName(context),
              userAgreementText,
              privacyPolicyText,
              userPrivacyText,
              AppInfo.getAppName(context));

      SpannableStringBuilder messSpannable = new SpannableStringBuilder(checkHintText);

      String permissionsIntroduce1 =
          context
              .getResources()
              .getString(ResourceUtils.getIdentifier(context, "bdp_store_permissions", "string"));
      String permissionsIntroduce2 =
          context
              .getResources()
              .getString(ResourceUtils.getIdentifier(context, "bdp_phone_permissions", "string"));
      String permissionsIntroduce3 =
          context
              .getResources()
              .getString(
                  ResourceUtils.getIdentifier(context, "bdp_phone_contact_permissions", "string"));
      String permissionsIntroduce4 =
          context
              .getResources()
              .getString(
                  ResourceUtils.getIdentifier(context, "bdp_phone_address_permissions", "string"));
      String permissionsIntroduce5 =
          context
              .getResources()
              .getString(
                  ResourceUtils.getIdentifier(context, "bdp_microphone_permissions", "string"));
      String permissionsIntroduce6 =
          context
              .getResources()
              .getString(ResourceUtils.getIdentifier(context, "bdp_camera_permissions", "string"));

      SpannableStringBuilder introduceSpannableStringBuilder =
          new SpannableStringBuilder(
              permissionsIntroduce1
                  + permissionsIntroduce2
                  + permissionsIntroduce3
                  + permissionsIntroduce4
                  + permissionsIntroduce5
                  + permissionsIntroduce6);

      messSpannable.append("\r\n");
      messSpannable.append(introduceSpannableStringBuilder);
      messSpannable.append("\r\n");

      String hint =
          context.getResources().getString(ResourceUtils.getIdentifier(context, "bdp_hint", "string"));
      messSpannable.append(hint);

      // Two separate clickable spans open the service agreement page and the privacy policy page.
      UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this);

      PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this);

      int userProtocolIndex = checkHintText.indexOf(userAgreementText);

      messSpannable.setSpan(
          new ForegroundColorSpan(
              context.getResources().getColor(ResourceUtils.getIdentifier(context, "bdp_color_blue_light", "color"))),
          userProtocolIndex,
          userProtocolIndex + userAgreementText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      messSpannable.setSpan(
          userAgreementSpan,
          userProtocolIndex,
          userProtocolIndex + userAgreementText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      // Like the other offsets, this must be found in checkHintText; each link gets a colour span
      // and a clickable span over the same range.
      int privacyIndex = checkHintText.indexOf(privacyPolicyText);

      messSpannable.setSpan(
          new ForegroundColorSpan(
              context.getResources().getColor(ResourceUtils.getIdentifier(context, "bdp_color_blue_light", "color"))),
          privacyIndex,
          privacyIndex + privacyPolicyText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      messSpannable.setSpan(
          privacyPolicySpan,
          privacyIndex,
          privacyIndex + privacyPolicyText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      int userPrivacyIndex = checkHintText.indexOf(userPrivacyText);

      messSpannable.setSpan(
          new ForegroundColorSpan(Color.BLACK),
          userPrivacyIndex,
          userPrivacyIndex + userPrivacyText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      messSpannable.setSpan(
          new StyleSpan(Typeface.BOLD),
          userPrivacyIndex,
          userPrivacyIndex + userPrivacyText.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      // Same search as in mode 100, so an earlier copy of the first permission text would move
      // this range.
      int content1Index = String.valueOf(messSpannable).indexOf(permissionsIntroduce1);
      messSpannable.setSpan(
          new ForegroundColorSpan(Color.BLACK),
          content1Index,
          content1Index + introduceSpannableStringBuilder.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      messSpannable.setSpan(
          new StyleSpan(Typeface.BOLD),
          content1Index,
          content1Index + introduceSpannableStringBuilder.length(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      messageDialogBuilder.setMessage(messSpannable);
    }
    int positiveTextId = ResourceUtils.getIdentifier(context, "bdp_agree", "string");
    // The lambdas capture this call's callback, so a dialog reports to the callback of the call
    // that created it.
    DialogInterface.OnClickListener positiveListener =
        (dialogInterface, i) -> onAgreeClicked(callback, dialogInterface, i);
    messageDialogBuilder.setPositiveButton(positiveTextId, positiveListener);

    int negativeTextId = ResourceUtils.getIdentifier(context, "bdp_disagree", "string");
    DialogInterface.OnClickListener negativeListener =
        (dialogInterface, i) -> onDisagreeClicked(callback, dialogInterface, i);
    messageDialogBuilder.setNegativeButton(negativeTextId, negativeListener);

    // Size is chosen only when the dialog is first created: portrait dimensions by default, both
    // replaced by the landscape ones when the screen is landscape.
    if (null == agreementDialog) {
      float portraitWidth =
          context
              .getResources()
              .getDimension(
                  ResourceUtils.getIdentifier(context, "bdp_dialog_portrait_width", "dimen"));
      float portraitHeight =
          context
              .getResources()
              .getDimension(
                  ResourceUtils.getIdentifier(context, "bdp_dialog_portrait_height", "dimen"));

      float finalWidth = portraitWidth;
      float finalHeight = portraitHeight;
      if (ScreenUtils.isLandscape(context)) {
        finalWidth =
            context
                .getResources()
                .getDimension(
                    ResourceUtils.getIdentifier(context, "bdp_dialog_landscape_width", "dimen"));
        finalHeight =
            context
                .getResources()
                .getDimension(
                    ResourceUtils.getIdentifier(context, "bdp_dialog_landscape_height", "dimen"));
      }
      // getDimension returns a float that is truncated to int before convertSize, so 300.7 becomes
      // 300.
      agreementDialog = messageDialogBuilder.create();
      DialogSizeUtils.setDialogSize(
          context,
          agreementDialog,
          ScreenUtils.convertSize(context, (int) finalWidth),
          ScreenUtils.convertSize(context, (int) finalHeight));
    }
    // Showing only a hidden dialog keeps repeated calls from showing an already visible one again.
    if (agreementDialog != null && !agreementDialog.isShowing()) {
      agreementDialog.show();
    }
  }

  /**
   * Reports 1001 with the localised Agree label, then saves true; the callback runs before the
   * preference write, so it still sees the earlier stored value. The dialog is dismissed but stays
   * cached.
   */
  private void onAgreeClicked(
      Callback<Void> callback, DialogInterface dialogInterface, int i) {
    callback.onResult(
        1001,
        context
            .getApplicationContext()
            .getString(ResourceUtils.getIdentifier(context, "bdp_agree", "string")),
        null);

    PreferenceUtils.savePrivacyAgreement(context, true);
    dialogInterface.dismiss();
  }

  /**
   * Mirror of onAgreeClicked: reports -1001 with the Disagree label, saves false, then dismisses.
   */
  private void onDisagreeClicked(
      Callback<Void> callback, DialogInterface dialogInterface, int i) {
    callback.onResult(
        -1001,
        context
            .getApplicationContext()
            .getString(ResourceUtils.getIdentifier(context, "bdp_disagree", "string")),
        null);

    PreferenceUtils.savePrivacyAgreement(context, false);
    dialogInterface.dismiss();
  }

  /**
   * Opens the given page under the given title in the web dialog. If a web dialog is already
   * cached, the new builder is discarded and the cached one, with its earlier page and title, is
   * shown if hidden.
   */
  public final void showAgreementWebDialog(String url, String title) {

    CoopAlertDialog.DialogBuilder builder = new CoopAlertDialog.DialogBuilder(context);
    builder.setTitle(title);
    builder.setWebMessage(url);
    // The negative button both dismisses and clears webDialog, so the next link click builds a
    // dialog for its own page.
    builder.setNegativeButton(this::dismissWebDialog);

    if (webDialog == null) {
      float portraitWidth =
          context
              .getResources()
              .getDimension(
                  ResourceUtils.getIdentifier(context, "bdp_dialog_portrait_width", "dimen"));
      float portraitHeight =
          context
              .getResources()
              .getDimension(
                  ResourceUtils.getIdentifier(context, "bdp_dialog_portrait_height", "dimen"));

      float finalWidth = portraitWidth;
      float finalHeight = portraitHeight;
      // Same portrait-or-landscape sizing as the consent dialog, also fixed at creation.
      if (ScreenUtils.isLandscape(context)) {
        finalWidth =
            context
                .getResources()
                .getDimension(
                    ResourceUtils.getIdentifier(context, "bdp_dialog_landscape_width", "dimen"));
        finalHeight =
            context
                .getResources()
                .getDimension(
                    ResourceUtils.getIdentifier(context, "bdp_dialog_landscape_height", "dimen"));
      }
      webDialog = builder.createWeb();
      DialogSizeUtils.setDialogSize(
          context,
          webDialog,
          ScreenUtils.convertSize(context, (int) finalWidth),
          ScreenUtils.convertSize(context, (int) finalHeight));
    }
    if (webDialog != null && !webDialog.isShowing()) {
      webDialog.show();
    }
  }

  private void dismissWebDialog(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
    webDialog = null;
  }

  /**
   * Adapts the Callback result codes to an IResponse: 1001 becomes 0, -1001 becomes -70, other
   * codes are ignored, and a null IResponse is tolerated.
   */
  public static final class AgreementResultCallback implements Callback {
    private IResponse<Void> callback;
    private Context context;

    public AgreementResultCallback(Context context, IResponse<Void> callback) {
      this.callback = callback;
      this.context = context;
    }

    @Override
    public final void onResult(int resultCode, String msg, Object o) {
      if (1001 == resultCode) {
        if (callback != null) {
          callback.onResponse(0, msg, null);
        }
      } else if (-1001 == resultCode) {
        if (callback != null) {
          callback.onResponse(-70, msg, null);
        }
      }
    }
  }
}
