/*
 * On a long press of a favorites row, shows a confirmation dialog. Confirming hands the pressed
 * position to FavoriteDeleteConfirmListener, which deletes the item. Cancelling does nothing.
 */
package com.synerel.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.synerel.activity.R;

class FavoriteItemLongClickListener implements AdapterView.OnItemLongClickListener {

  final FavoritePageFragment fragment;

  FavoriteItemLongClickListener(FavoritePageFragment f) {
      fragment = f;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> a, View v, final int position, long id) {
      // The dialog is built on the fragment's activity, so the fragment must be attached when the
      // long press arrives.
      AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
      builder.setTitle(fragment.getResources().getString(R.string.dialog_title))
          .setMessage(fragment.getResources().getString(R.string.msg_delete_favorite))
          .setPositiveButton(fragment.getResources().getString(R.string.dialog_ok), new FavoriteDeleteConfirmListener(this, position))
          .setNegativeButton(fragment.getResources().getString(R.string.dialog_cancel), new FavoriteDeleteCancelListener(this));

      AlertDialog dialog = builder.create();
      dialog.show();

      // Returning true consumes the long press, so the release does not also click the row.
      return (true);
  }

}
