/*
 * Builds the text input plugin and keyboard manager around itself. Key events go to the manager
 * first and reach normal View dispatch only when it declines. The input method gets its connection
 * from the plugin.
 */
package embedding;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.channel.TaggedHolder;
import messaging.BinaryMessenger;

/** The view that hosts the engine's output and takes its key and text input. */
public class FlutterHostView extends View implements KeyViewDelegate {
    public final TextInputPlugin textInputPlugin;
    private final BinaryMessenger binaryMessenger;
    private final TaggedHolder keyboardManager;

    public FlutterHostView(Context context, BinaryMessenger binaryMessenger) {
        super(context);
        this.binaryMessenger = binaryMessenger;
        this.textInputPlugin = new TextInputPlugin(this);
        this.keyboardManager = new TaggedHolder(this);
    }

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return keyboardManager.handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Claims to be a text editor so that input methods target this view and call
        // onCreateInputConnection.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return textInputPlugin.createInputConnection(outAttrs);
    }
}
