/*
 * Lets the user list, add, edit, delete and pick the default among the custom text responses kept
 * by CustomTextResponse. onCreate binds a CustomTextResponseAdapter to the list and registers the
 * list for a context menu. The add button and the menu's edit action both open one input dialog,
 * which writes through CustomTextResponse and then tells the adapter to redraw. Because the
 * adapter reads the static response list directly, each change must be followed by
 * notifyDataSetChanged. onResume and onPause raise and lower the application's visible-screen
 * count, so the two must stay paired.
 */
package com.selsarel.smallcall;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.WazaBe.HoloEverywhere.app.AlertDialog;
import com.selsarel.smallcall.adapters.CustomTextResponseAdapter;
import com.selsarel.smallcall.model.CustomTextResponse;
import com.selsarel.smallcall.utils.Log;

public class SettingsViewTextResponse extends Activity implements View.OnClickListener {

    /**
     * Shared by the context menu and dialog handlers so each change can refresh the visible rows.
     */
    private CustomTextResponseAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_text_responses);

        ListView customResponsesListView = (ListView) findViewById(R.id.custom_text_responses);

        // The adapter keeps no copy of the responses and reads CustomTextResponse on each call, so
        // that list must be loaded before this screen draws.
        listAdapter = new CustomTextResponseAdapter(this);
        customResponsesListView.setAdapter(listAdapter);
        // A long press on a row now opens the menu built in onCreateContextMenu, and its
        // AdapterContextMenuInfo carries the row position.
        registerForContextMenu(customResponsesListView);

        findViewById(R.id.add_response).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((SmallCallApplication) this.getApplication()).increaseScreens();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((SmallCallApplication) this.getApplication()).decreaseScreens();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_response:
                // CustomTextResponse accepts at most 10 responses
                if (CustomTextResponse.getCustomTextResponseCount() < 10) {
                    // A null text and position -1 tell the dialog to add a new response rather
                    // than edit one.
                    displayCustomTextResponseDialog(null, -1);
                }else{
                    Toast.makeText(this, R.string.maximum_text_responses, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.custom_text_response_actions, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the row index in the adapter, which is also the index into
        // CustomTextResponse's list.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.edit_response:
                displayCustomTextResponseDialog(CustomTextResponse.getCustomTextResponse(info.position), info.position);
                break;
            case R.id.make_response_default:
                // The new default is saved, and the redraw moves the default label to this row.
                CustomTextResponse.setDefaultCustomTextResponseIndex(this, info.position);
                listAdapter.notifyDataSetChanged();
                break;
            case R.id.delete_response:
                // Removal returns false when only one response is left, so the last one cannot be
                // deleted here.
                if (CustomTextResponse.removeCustomTextResponse(this, info.position)) {
                    listAdapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(this, R.string.delete_response_error, Toast.LENGTH_LONG).show();
                }
                break;
        }
        // Returning true marks every item as handled here.
        return true;
    }

    /**
     * Shows a text input prefilled with defaultText; on save, position -1 appends a new response
     * and any other position replaces that row. position is final so the button listener can read
     * it.
     */
    protected void displayCustomTextResponseDialog(String defaultText, final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.customresponse_title);
        alert.setMessage(R.string.max_characters);

        final EditText input = new EditText(this);
        input.setHint(R.string.customresponse_hint);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setText(defaultText);

        // Set padding on the dialog's input in dp
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // applyDimension turns dp into pixels for this screen; at density 2.0, 16 dp gives 32 px
        // and 5 dp gives 10 px, and the int cast drops any fraction.
        int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
        int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        int paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);

        input.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);


        alert.setView(input);
        alert.setPositiveButton(R.string.customresponse_save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                Log.i(value);
                // The length limit is checked only here, on save; longer text gets a toast and is
                // not stored.
                if (value.length() > 250) {
                    Toast.makeText(SettingsViewTextResponse.this, R.string.max_response_length, Toast.LENGTH_SHORT).show();
                } else {
                    if(position == -1) {
                        CustomTextResponse.addCustomTextResponse(SettingsViewTextResponse.this, value);
                    }else{
                        CustomTextResponse.editCustomTextResponse(SettingsViewTextResponse.this, position, value);
                    }
                    // Redraw after the list changes, since the adapter reads it live.
                    listAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });

        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = alert.show();

        // Button colors are set after show(), once the dialog has created its buttons.
        int saveButtonColor = getResources().getColor(R.color.save_button);
        int cancelButtonColor = getResources().getColor(R.color.cancel_button);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(saveButtonColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelButtonColor);


    }
}
