/*
 * Handles the feedback button in the rating dialog. A rating below five opens an email composer
 * with a feedback subject, and a full five opens the app's store page. The dialog is then closed
 * in either case.
 */
package app.control.settings;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;

public final class FeedbackClickListener implements View.OnClickListener {

  public final MainFragment mainFragment;

  public final Dialog dialog;

  public final RatingBar ratingBar;

  public FeedbackClickListener(MainFragment mainFragment, RatingBar ratingBar, Dialog dialog) {
    this.mainFragment = mainFragment;
    this.ratingBar = ratingBar;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    MainFragment mainFragment = this.mainFragment;
    RatingBar ratingBar = this.ratingBar;
    Dialog dialog = this.dialog;
    int initialValue = MainFragment.initialValue;
    mainFragment.getClass();

    // getRating returns a float, so 4.5 stars counts as below five and goes to email; only exactly
    // 5 goes to the store.
    if (ratingBar.getRating() < 5) {
      try {
        String uriText =
            "mailto:feedback@apps.example?subject="
                + Uri.encode("Control Center iOS feed back")
                + "&body=";
        // ACTION_SENDTO with a mailto URI reaches only email apps; if none is installed, the start
        // fails and the error is ignored.
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(android.net.Uri.parse(uriText));
        try {
          mainFragment.startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
      } catch (Exception e) {
      }
    } else {
      try {
        mainFragment.startActivity(
            new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + mainFragment.requireContext().getPackageName())));
      } catch (ActivityNotFoundException e) {
        // Without a store app the market scheme has no handler, so the store's web page for the
        // same package id is opened instead.
        mainFragment.startActivity(
            new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + mainFragment.requireContext().getPackageName())));
      } catch (Exception e) {
      }
    }
    // Dismissed only if it is still showing, after whichever launch was tried.
    if (dialog.isShowing()) {
      dialog.dismiss();
    }
  }
}
