/*
 * Negative-button handler for the delete-favorite dialog. It does nothing, so the dialog closes
 * and the list is left as it was.
 */
package com.synerel.fragment;

import android.content.DialogInterface;

class FavoriteDeleteCancelListener implements DialogInterface.OnClickListener {

  final FavoriteItemLongClickListener owner;

  FavoriteDeleteCancelListener(FavoriteItemLongClickListener own) {
      this.owner = own;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      // nothing to do
  }

}
