/*
 * Clickable span that opens the bundled privacy policy page in the manager's web dialog, titled
 * with the privacy policy string; it reads the manager's package-private context field, so it must
 * stay in that package.
 */
package com.baidu.coopsdk.privacy;

import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.coopsdk.resource.ResourceUtils;

final class PrivacyPolicySpan extends ClickableSpan {

  final PrivacyDialogManager manager;

  PrivacyPolicySpan(PrivacyDialogManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onClick(View widget) {
    String url = "file:///android_asset/bd_user_privacy.html";
    manager.showAgreementWebDialog(
        url,
        manager
            .context
            .getResources()
            .getString(
                ResourceUtils.getIdentifier(manager.context, "bdp_privacy_policy", "string")));
  }
}
