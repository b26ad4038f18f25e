/*
 * Builds a TextWatcher that rejects non-ASCII input in one EditText: when a character with a code
 * above 127 appears, it shows a warning toast and clears the field. onTextChanged checks the first
 * newly typed character, and afterTextChanged checks the last character of the text. The toast
 * field is shared by the watcher and cancelToast, so only the latest warning stays on screen and a
 * caller can dismiss it. languageCheck must run before any callback fires, because it creates the
 * ShowMessage those callbacks use.
 */
package com.dalnotra.alarm.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

public class TextController {
    private ShowMessage showMessage;
    /**
     * The last warning shown; both callbacks replace it and cancelToast dismisses it.
     */
    private  Toast toast=null;

    public TextWatcher languageCheck(final Context context, final EditText view ) {
        showMessage = new ShowMessage(context);
        TextWatcher t = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Checks the first typed character, at index start. If that index is past
                    // the end, the exception is swallowed and nothing happens.
                    if (!view.getText().toString().isEmpty() && 127 < s.charAt(start)) {
                        // The previous warning is cancelled first, so warnings do not queue up and
                        // play one after another.
                        if(toast!=null) {
                            toast.cancel();
                            toast=null;
                        }
                        toast = showMessage.showToast("\u0635\u0641\u062d\u0647 \u06a9\u0644\u06cc\u062f \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u062d\u0627\u0644\u062a \u0644\u0627\u062a\u06cc\u0646 \u0642\u0631\u0627\u0631 \u062f\u0647\u06cc\u062f.");
                        toast.show();
                        // Clearing the field re-enters this watcher with empty text, and the
                        // isEmpty check makes that pass do nothing.
                        view.setText("");
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // This catches a non-ASCII character that ends the text, for example one
                    // pasted at the end. With an empty field, the isEmpty test stops the check
                    // before s.length() - 1 would be -1.
                    if (!view.getText().toString().isEmpty() && 127 < s.charAt(s.length() - 1)) {
                        if(toast!=null) {
                            toast.cancel();
                            toast=null;
                        }
                        toast = showMessage.showToast("\u0635\u0641\u062d\u0647 \u06a9\u0644\u06cc\u062f \u062e\u0648\u062f \u0631\u0627 \u062f\u0631 \u062d\u0627\u0644\u062a \u0644\u0627\u062a\u06cc\u0646 \u0642\u0631\u0627\u0631 \u062f\u0647\u06cc\u062f.");
                        toast.show();
                        view.setText("");
                    }
                } catch (Exception ex) {
                }
            }
        };
        return t;
    }
    public void cancelToast(){
        if (toast != null) {
            toast.cancel();
        }
    }

}
