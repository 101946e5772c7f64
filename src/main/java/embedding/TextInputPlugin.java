/*
 * Looks up the view's InputMethodManager once, at construction. Each time the view asks, it makes
 * a new InputConnectionAdaptor that replaces the one in inputConnection, so that field holds only
 * the latest connection.
 */
package embedding;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

/** Text input for a FlutterHostView: the view's InputMethodManager and its open connection. */
public final class TextInputPlugin {
    public final InputMethodManager inputMethodManager;
    public InputConnectionAdaptor inputConnection;
    private final View view;

    public TextInputPlugin(View view) {
        this.view = view;
        this.inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public InputConnectionAdaptor createInputConnection(EditorInfo outAttrs) {
        inputConnection = new InputConnectionAdaptor(view, outAttrs);
        return inputConnection;
    }
}
