/*
 * Clickable span that opens the bundled agreement page used by mode 100 in the manager's web
 * dialog, titled with the user agreement string; it reads the manager's package-private context
 * field, so it must stay in that package.
 */
package com.baidu.coopsdk.privacy;

import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.coopsdk.resource.ResourceUtils;

final class PartnerAgreementSpan extends ClickableSpan {

  final PrivacyDialogManager manager;

  PartnerAgreementSpan(PrivacyDialogManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onClick(View widget) {
    String url = "file:///android_asset/bdp_huanling_agreement.html";
    manager.showAgreementWebDialog(
        url,
        manager
            .context
            .getResources()
            .getString(
                ResourceUtils.getIdentifier(manager.context, "bdp_user_agreement", "string")));
  }
}
