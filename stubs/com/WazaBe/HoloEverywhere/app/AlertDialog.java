/*
 * Stand-in for HoloEverywhere's AlertDialog, which no registry here serves. It holds only the
 * members that Small Call calls and hands each of them on to the platform's AlertDialog.
 */
package com.WazaBe.HoloEverywhere.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * Unlike HoloEverywhere's AlertDialog, which is itself a Dialog, this stub only wraps the platform
 * dialog that show() returns. It offers getButton alone, with no dismiss or other Dialog methods.
 */
public class AlertDialog {

	private final android.app.AlertDialog dialog;

	private AlertDialog(android.app.AlertDialog dialog) {
		this.dialog = dialog;
	}

	public Button getButton(int whichButton) {
		return dialog.getButton(whichButton);
	}

	public static class Builder {

		private final android.app.AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new android.app.AlertDialog.Builder(context);
		}

		public Builder setTitle(int titleId) {
			builder.setTitle(titleId);
			return this;
		}

		public Builder setMessage(int messageId) {
			builder.setMessage(messageId);
			return this;
		}

		public Builder setView(View view) {
			builder.setView(view);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(textId, listener);
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(textId, listener);
			return this;
		}

		public Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
			builder.setSingleChoiceItems(itemsId, checkedItem, listener);
			return this;
		}

		public AlertDialog show() {
			return new AlertDialog(builder.show());
		}
	}
}
