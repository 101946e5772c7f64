/*
 * Gives the input method a private SpannableStringBuilder as its editable and moves the selection
 * within it. All movement funnels through moveCaret, which always reports the key as handled.
 */
package embedding;

import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

/** The input connection of a FlutterHostView, editing its own SpannableStringBuilder. */
public final class InputConnectionAdaptor extends BaseInputConnection {
    public final SpannableStringBuilder editable;
    public final EditorInfo editorInfo;

    public InputConnectionAdaptor(View view, EditorInfo editorInfo) {
        super(view, true);
        this.editable = new SpannableStringBuilder();
        this.editorInfo = editorInfo;
    }

    @Override
    public SpannableStringBuilder getEditable() {
        return editable;
    }

    /** Moves the caret one character left or right; shift extends the selection. */
    public boolean handleHorizontalMovement(boolean left, boolean shift) {
        // Example: caret 0 moving left gives -1, clamped to 0; at length 5, moving right gives 6,
        // clamped to 5.
        int caret = Selection.getSelectionEnd(editable) + (left ? -1 : 1);
        return moveCaret(Math.max(0, Math.min(editable.length(), caret)), shift);
    }

    /** Moves the caret to the start or the end; shift extends the selection. */
    public boolean handleVerticalMovement(boolean up, boolean shift) {
        return moveCaret(up ? 0 : editable.length(), shift);
    }

    private boolean moveCaret(int caret, boolean shift) {
        int base = Selection.getSelectionStart(editable);
        // With shift and an existing selection, the start stays as the anchor. Otherwise,
        // including when start is -1 for no selection, the selection collapses to the caret.
        Selection.setSelection(editable, shift && base >= 0 ? base : caret, caret);
        return true;
    }
}
