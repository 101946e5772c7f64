/*
 * Stores an integer tag and three untyped slots (source, target, data), and each constructor fills
 * them for one job. The jobs include reading styled attributes, looking up view models,
 * registering method-channel handlers, routing key events, measuring widgets, building backend and
 * config values, sending billing log events, and serving a share event stream. Every instance
 * method casts the slots back to the types that a particular constructor stored, so it works only
 * on an instance built by that constructor. The key path is split across two methods:
 * handleKeyEvent and dispatchKeyToTextInput share the HashSet in source to recognise events this
 * class dispatched a second time. Attribute getters must run before recycle, and setBackendName
 * and setPriority must run before buildBackendInfo.
 */
package app.channel

import android.content.ClipDescription
import android.content.ContentResolver
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.Settings
import android.text.InputType
import android.text.Selection
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import apiclient.ClientKey
import batching.BatchedLogRequest
import common.CallbackHolder
import common.EventLogger
import common.LoggingState
import common.Messenger
import core.EnumValues
import core.GoalRow
import core.Variable
import dispatch.PerEventCallback
import embedding.ChannelKeyResponder
import embedding.EmbedderKeyResponder
import embedding.FlutterHostView
import embedding.KeyResponder
import embedding.KeyViewDelegate
import encoders.Encoder
import encoders.EncodingException
import encoders.ObjectEncoder
import encoding.Encoding
import encoding.Priority
import extras.CreationExtras
import extras.EmptyExtras
import extras.MutableCreationExtras
import factories.ViewModelFactory
import fonts.FontLoader
import handlers.ChannelMethodHandler
import inputcontent.ContentInfoSource
import jsoncodec.JsonMethodCodec
import jsonwriter.JsonValueWriter
import keyboard.KeyboardMethodHandler
import keyevents.KeyEventChannel
import measuring.Measure
import measuring.Measurer
import menu.MenuProvider
import messaging.BinaryMessenger
import messaging.Channel
import messaging.MessageHandler
import messaging.StandardMethodCodec
import messaging.StreamSink
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import platform.Brightness
import platform.SystemUiOverlay
import replies.BinaryReply
import resources.ResourceLoader
import scheduling.ConfigValue
import sharing.SharingStreamHandler
import support.InvalidateCallback
import support.Strings
import telemetry.TelemetryClientBuilder
import transport.TransportContext
import transport.TransportImpl
import transport.TransportRuntime
import viewmodel.ViewModelKeys
import widgets.Widget
import widgets.WidgetContainer
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.AbstractCollection
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

@Suppress("UNCHECKED_CAST")
class TaggedHolder : ContentInfoSource, EventLogger, MessageHandler {
  /**
   * Holds the first role-specific value: a TypedArray, a factory, a Measure, a HashSet of events,
   * an AtomicReference or a log info object, depending on the constructor.
   */
  @JvmField
  var source: Any? = null
  @JvmField
  var target: Any? = null
  @JvmField
  var data: Any? = null
  /**
   * Tag set by each constructor; only toString and the messenger constructor branch on it, and
   * other methods rely on the slot types instead.
   */
  @JvmField
  var kind: Int = 0

  /**
   * Sets only the tag; every slot stays null unless kind is 19, which gets an empty thread-safe
   * queue in data.
   */
  constructor(kind: Int) {
    this.kind = kind
    if (kind == 19) this.data = ConcurrentLinkedQueue<Any>()
  }

  /**
   * Attribute-reader form used by obtainStyled: data keeps the Context for resource lookups and
   * source keeps the TypedArray that the getters read.
   */
  constructor(context: Context, typedArray: TypedArray) {
    kind = 0
    data = context
    source = typedArray
  }

  /**
   * Generic form that stores the three values as given; the content getters, the backend/config
   * builders and getTransport read slots filled this way.
   */
  constructor(data: Any?, source: Any?, target: Any?, kind: Int) {
    this.kind = kind
    this.data = data
    this.source = source
    this.target = target
  }

  /**
   * Keeps a copy-on-write list in source, so iterating it is not disturbed by concurrent changes,
   * plus a map in target and the callback in data.
   */
  constructor(callback: InvalidateCallback) {
    this.kind = 3

    source = CopyOnWriteArrayList<Any>()
    target = HashMap<Any, Any>()
    data = callback
  }

  /**
   * Billing log form: target holds a CallbackHolder built from the context that all log methods
   * send through, source holds the optional info merged into each event, and data keeps the
   * context for the Android ID lookup.
   */
  constructor(context: Context, info: com.google.android.gms.internal.play_billing.c3_2?) {
    this.kind = 7
    val holder = CallbackHolder(context)
    target = holder
    source = info
    data = context
  }

  /**
   * View-model lookup form used by get: data is the store, source the factory and target the
   * default extras copied into each creation.
   */
  constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, defaultExtras: CreationExtras) {
    this.kind = 5
    this.data = store
    this.source = factory
    this.target = defaultExtras
  }

  /**
   * Takes default creation extras from the owner only when it provides a default factory; any
   * other owner starts from empty extras.
   */
  constructor(owner: ViewModelStoreOwner, factory: ViewModelFactory) : this(
    owner.viewModelStore,
    factory,
    if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else EmptyExtras.INSTANCE
  )

  /**
   * Creates the handler first because it needs this instance, then opens the keyboard channel with
   * the standard codec and registers the handler on it.
   */
  constructor(messenger: BinaryMessenger) {
    this.kind = 14
    val handler = KeyboardMethodHandler(this)

    target = handler
    val channel = Channel(messenger, "flutter/keyboard", StandardMethodCodec.INSTANCE, 1)

    this.data = channel
    channel.setHandler(handler)
  }

  /**
   * Share stream form for onMessage: target is the channel whose codec and name are used, source
   * tracks the active sink and starts empty, and data is the handler whose eventSink is switched.
   */
  constructor(channel: Channel, handler: SharingStreamHandler) {
    this.kind = 23

    this.target = channel
    this.source = AtomicReference<Any?>(null)
    this.data = handler
  }

  constructor(row: GoalRow, otherRow: GoalRow) {
    this.kind = 1

    this.target = row
    this.source = otherRow
  }

  /**
   * Layout helper form: data collects children found by collectMatchingChildren, source is one
   * Measure object reused by every measureWidget call, and target is the container laid out by
   * layoutChild.
   */
  constructor(container: WidgetContainer) {
    this.kind = 2

    this.data = ArrayList<Any?>()
    this.source = Measure()
    this.target = container
  }

  /**
   * Stores a fixed API name string in target, with the builder in data and the key in source.
   */
  constructor(builder: TelemetryClientBuilder, key: ClientKey) {
    this.kind = 11

    this.target = "ClientTelemetry.API"
    this.data = builder
    this.source = key
  }

  /**
   * Key-routing form: source records events that this instance sends back to the view, and data
   * holds the two responders that handleKeyEvent calls for each event.
   */
  constructor(view: FlutterHostView) {
    kind = 13

    source = HashSet<Any>()
    target = view
    this.data = arrayOf<KeyResponder>(
      EmbedderKeyResponder(view.getBinaryMessenger()),
      ChannelKeyResponder(KeyEventChannel(view.getBinaryMessenger()))
    )
    // Builds a kind 14 holder that registers its own handler on the keyboard channel, then stores
    // this instance in its source; the new holder is not kept here.
    TaggedHolder(view.getBinaryMessenger()).source = this
  }

  constructor(messenger: Messenger, kind: Int) {
    this.kind = kind
    val jsonCodec = JsonMethodCodec.INSTANCE
    // The kind picks the channel name, the codec and the handler's number; kinds 17 and 22 and the
    // fallback use the JSON codec, the others the standard codec, and any kind not listed
    // registers on the localization channel.
    when (kind) {
      17 -> {
        val handler = ChannelMethodHandler(5, this)
        this.target = handler
        val channel = Channel(messenger, "flutter/platform", jsonCodec, 1)
        this.data = channel
        channel.setHandler(handler)
      }

      18 -> {
        val handler = ChannelMethodHandler(6, this)
        this.target = handler
        val channel = Channel(messenger, "flutter/platform_views", StandardMethodCodec.INSTANCE, 1)
        this.data = channel
        channel.setHandler(handler)
      }

      16 -> {
        val handler = ChannelMethodHandler(3, this)
        this.target = handler
        val channel = Channel(messenger, "flutter/mousecursor", StandardMethodCodec.INSTANCE, 1)
        this.data = channel
        channel.setHandler(handler)
      }

      21 -> {
        val handler = ChannelMethodHandler(9, this)
        this.target = handler
        val channel = Channel(messenger, "flutter/spellcheck", StandardMethodCodec.INSTANCE, 1)
        this.data = channel
        channel.setHandler(handler)
      }

      22 -> {
        val handler = ChannelMethodHandler(10, this)
        this.target = handler
        val channel = Channel(messenger, "flutter/textinput", jsonCodec, 1)
        this.data = channel
        channel.setHandler(handler)
      }

      else -> {
        val handler = ChannelMethodHandler(2, this)
        this.target = handler
        val channel = Channel(messenger, "flutter/localization", jsonCodec, 1)
        this.data = channel
        channel.setHandler(handler)
      }
    }
  }

  companion object {
    /**
     * Reads the attributes with no default style resource; the caller must call recycle when done
     * reading.
     */
    @JvmStatic
    fun obtainStyled(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): TaggedHolder {
      return TaggedHolder(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
    }

    /**
     * Returns a screen orientation constant for a list of orientation names; the holder argument
     * is not used.
     */
    @JvmStatic
    @Throws(NoSuchFieldException::class, JSONException::class)
    fun parseDeviceOrientations(holder: TaggedHolder, orientations: JSONArray): Int {
      var index = 0
      var mask = 0
      var firstMask = 0
      outer@ while (index < orientations.length()) {
        val str = orientations.getString(index)
        // Each name is matched against the enum values by name, and the matched ordinal sets one
        // bit: ordinal 0 sets 1, ordinal 1 sets 4, ordinal 2 sets 2 and ordinal 3 sets 8.
        for (value in EnumValues.values(4)) {
          if (Strings.deviceOrientationName(value) == str) {
            when (EnumValues.ordinal(value)) {
              0 -> mask = mask or 1
              1 -> mask = mask or 4
              2 -> mask = mask or 2
              3 -> mask = mask or 8
            }
            // Records the mask after the first match, which is just the first entry's bit; a
            // repeated name sets the same bit again and changes nothing.
            if (firstMask == 0) firstMask = mask
            index++
            continue@outer
          }
        }
        // The first unknown name stops parsing with this exception, even if earlier names matched.
        throw NoSuchFieldException(Strings.concat("No such DeviceOrientation: ", str))
      }
      // An empty array leaves mask at 0 and returns UNSPECIFIED. For example, ordinals 0 and 2 give
      // mask 3, so the result is LANDSCAPE if ordinal 2 came first and PORTRAIT otherwise.
      return if (mask == 0) {
        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
      } else {
        // A single bit maps straight to its orientation, and the complete pairs 5 and 10 and the
        // sets 11 and 15 map to the user orientation constants; mask 1 falls to the else branch
        // and gives PORTRAIT.
        when (mask) {
          2 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
          // For any other mix, the first entry decides: ordinals 3 then 0 give mask 9 and
          // firstMask 8, so the result is REVERSE_LANDSCAPE.
          3, 6, 7, 9, 12, 13, 14 -> {
            if (firstMask != 2) {
              if (firstMask != 4) {
                if (firstMask != 8) {
                  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                  ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }
              } else {
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
              }
            } else {
              ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
          }

          4 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
          5 -> ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
          8 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
          10 -> ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
          11 -> ActivityInfo.SCREEN_ORIENTATION_USER
          15 -> ActivityInfo.SCREEN_ORIENTATION_FULL_USER
          else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
      }
    }

    /**
     * Turns overlay names into overlay values in input order; the holder argument is not used, and
     * a repeated name is added twice.
     */
    @JvmStatic
    @Throws(NoSuchFieldException::class, JSONException::class)
    fun parseSystemUiOverlays(holder: TaggedHolder, overlays: JSONArray): ArrayList<Any?> {
      val arrayList = ArrayList<Any?>()
      var index = 0
      outer@ while (index < overlays.length()) {
        val string = overlays.getString(index)
        for (overlay in SystemUiOverlay.values()) {
          if (overlay.encodedName == string) {
            // Only ordinals 0 and 1 add an entry; a name that matches any other value is accepted
            // but adds nothing.
            when (overlay.ordinal) {
              0 -> arrayList.add(SystemUiOverlay.TOP_OVERLAYS)
              1 -> arrayList.add(SystemUiOverlay.BOTTOM_OVERLAYS)
            }
            index++
            continue@outer
          }
        }
        // An unknown name throws, and entries already collected are dropped.
        throw NoSuchFieldException(Strings.concat("No such SystemUiOverlay: ", string))
      }
      return arrayList
    }

    /**
     * Returns 1, 2 or 3 for ordinals 0, 1 and 2, and 4 for any other matched value; the holder
     * argument is not used.
     */
    @JvmStatic
    @Throws(NoSuchFieldException::class)
    fun parseSystemUiMode(holder: TaggedHolder, str: String): Int {
      var mode = 4
      for (value in EnumValues.values(4)) {
        if (Strings.systemUiModeName(value) == str) {
          when (EnumValues.ordinal(value)) {
            0 -> mode = 1
            1 -> mode = 2
            2 -> mode = 3
          }
          return mode
        }
      }
      throw NoSuchFieldException(Strings.concat("No such SystemUiMode: ", str))
    }

    /**
     * Each field is null when its key is missing or JSON null, because isNull is true in both
     * cases; a present value of the wrong type makes the getter throw JSONException.
     */
    @JvmStatic
    @Throws(NoSuchFieldException::class, JSONException::class)
    fun parseSystemUiOverlayStyle(holder: TaggedHolder, style: JSONObject): SystemOverlayStyle {
      return SystemOverlayStyle(if (style.isNull("statusBarColor")) null else style.getInt("statusBarColor"), if (style.isNull("statusBarIconBrightness")) null else Brightness.fromValue(style.getString("statusBarIconBrightness")), if (style.isNull("systemStatusBarContrastEnforced")) null else style.getBoolean("systemStatusBarContrastEnforced"), if (style.isNull("systemNavigationBarColor")) null else style.getInt("systemNavigationBarColor"), if (style.isNull("systemNavigationBarIconBrightness")) null else Brightness.fromValue(style.getString("systemNavigationBarIconBrightness")), if (style.isNull("systemNavigationBarDividerColor")) null else style.getInt("systemNavigationBarDividerColor"), if (style.isNull("systemNavigationBarContrastEnforced")) null else style.getBoolean("systemNavigationBarContrastEnforced"))
    }

    /**
     * Maps the selection start and end to the base and extent keys, and the composing range the
     * same way.
     */
    @JvmStatic
    fun editingStateMap(
      text: String,
      selectionStart: Int,
      selectionEnd: Int,
      composingStart: Int,
      composingEnd: Int
    ): HashMap<String, Any?> = hashMapOf(
      "text" to text,
      "selectionBase" to selectionStart,
      "selectionExtent" to selectionEnd,
      "composingBase" to composingStart,
      "composingExtent" to composingEnd
    )
  }

  /**
   * Returns false only for an event that dispatchKeyToTextInput is sending back through the view,
   * removing it from the set so the next call treats it as new; any other event is taken and true
   * is returned.
   */
  fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
    if ((source as HashSet<Any?>).remove(keyEvent)) return false
    val responders = data as Array<KeyResponder>
    // Each responder gets its own CallbackHolder, but all of them wrap the one PerEventCallback
    // made for this event; with no responders the event goes straight to text input.
    if (responders.size > 0) {
      val callback = PerEventCallback(this, keyEvent)
      for (responder in responders) responder.handleEvent(keyEvent, CallbackHolder(callback))
    } else {
      dispatchKeyToTextInput(keyEvent)
    }
    return true
  }

  fun hasAttribute(index: Int) = (source as TypedArray).hasValue(index)

  /**
   * Fills the shared Measure from the widget, lets the measurer work on it, copies the results
   * back, and returns whether the measurer asked for a solver pass.
   */
  fun measureWidget(
    measureStrategy: Int,
    widget: Widget,
    measurer: Measurer,
  ): Boolean {
    val measure = source as Measure
    val behaviors = widget.dimensionBehaviors
    measure.horizontalBehavior = behaviors[0]
    measure.verticalBehavior = behaviors[1]
    measure.horizontalDimension = widget.getWidth()
    measure.verticalDimension = widget.getHeight()
    // The flag is cleared before measuring, so the return value only reflects this call.
    measure.needsSolverPass = false
    measure.measureStrategy = measureStrategy
    val horizontalMatch = measure.horizontalBehavior == 3
    val verticalMatch = measure.verticalBehavior == 3
    val horizontalRatio = horizontalMatch && widget.dimensionRatio > 0.0f
    val verticalRatio = verticalMatch && widget.dimensionRatio > 0.0f
    val matchDefaults = widget.resolvedMatchConstraintDefault
    // An axis with behavior 3, a positive dimension ratio and a resolved default of 4 is measured
    // as behavior 1 instead; other cases keep the widget's behavior.
    if (horizontalRatio && matchDefaults[0] == 4) measure.horizontalBehavior = 1
    if (verticalRatio && matchDefaults[1] == 4) measure.verticalBehavior = 1
    measurer.measure(widget, measure)
    widget.setWidth(measure.measuredWidth)
    widget.setHeight(measure.measuredHeight)
    widget.hasBaseline = measure.measuredHasBaseline
    widget.baselineDistance = measure.measuredBaseline
    // The baseline flag from the measurer is replaced here by whether the baseline distance is
    // above zero, so a distance of 0 always clears it.
    widget.hasBaseline = widget.baselineDistance > 0
    // Resets the strategy so the shared Measure does not carry it into later use.
    measure.measureStrategy = 0
    return measure.needsSolverPass
  }

  /**
   * data is the backend name set by setBackendName, target the priority set by setPriority, and
   * source optional extras that may stay null.
   */
  fun buildBackendInfo(): TransportContext {
    // Missing names accumulate in order, so with neither setter called the message reads "Missing
    // required properties: backendName priority".
    var str = ""
    if (data == null) str += " backendName"
    if (target == null) str += " priority"
    if (str.isEmpty()) {
      return TransportContext(data as String, source as ByteArray?, target as Priority)
    }
    throw IllegalStateException("Missing required properties:$str")
  }

  /**
   * data must hold the delta and source the maximum delay as Long values, and target the flag set;
   * with both numbers missing the message lists " delta maxAllowedDelay".
   */
  fun buildConfig(): ConfigValue {
    var str = ""
    if (data == null) str += " delta"
    if (source == null) str += " maxAllowedDelay"
    if (target == null) str = Strings.join(str, " flags")
    if (str.isEmpty()) {
      return ConfigValue(
        data as Long, source as Long, target as Set<Any?>
      )
    }
    throw IllegalStateException("Missing required properties:$str")
  }

  /**
   * The JSON writer gets the encoder map from data, the second map from source and the fallback
   * encoder from target.
   */
  @Throws(IOException::class)
  fun encodeMessage(entry: BatchedLogRequest, outputStream: ByteArrayOutputStream) {
    val encoders = data as Map<Any?, Any?>
    val writer = JsonValueWriter(
      outputStream, encoders, source as Map<Any?, Any?>,
      target as ObjectEncoder
    )
    // The top-level encoder is looked up by the request's class, and a missing entry throws before
    // anything is written to the stream.
    val dataEncoder: Encoder = encoders[BatchedLogRequest::class.java] as ObjectEncoder?
      ?: throw EncodingException("No encoder for " + BatchedLogRequest::class.java.toString())
    dataEncoder.encode(entry, writer)
  }

  /**
   * Returns the model stored under key when it already has the requested class; otherwise it
   * creates a new one and stores it under that key.
   */
  fun get(modelClass: Class<*>, key: String): ViewModel {
    val store = data as ViewModelStore
    val existing = store.a.get(key) as ViewModel?
    if (modelClass.isInstance(existing)) {
      return existing as ViewModel
    }
    // Copies the default extras and adds the key, so the factory sees which key is being filled
    // without changing the shared defaults.
    val extras = MutableCreationExtras(target as CreationExtras)
    extras.map.put(ViewModelKeys.VIEW_MODEL_KEY, key)
    // A factory class that lacks the two-argument create throws AbstractMethodError, and then the
    // one-argument create is used without extras.
    val viewModel: ViewModel = try {
      (source as ViewModelProvider.Factory).create(modelClass, extras)
    } catch (error: AbstractMethodError) {
      (source as ViewModelProvider.Factory).create(modelClass)
    }
    // Any model of another class stored under the same key is replaced, and a() is called on the
    // replaced one.
    val previous = (data as ViewModelStore).a.put(key, viewModel) as ViewModel?
    previous?.a()
    return viewModel
  }

  fun hasListeners(): Boolean {
    val iterator = (source as CopyOnWriteArrayList<Any?>).iterator()
    if (iterator.hasNext()) {
      // A registered provider cannot be served here; the call fails on the first one.
      iterator.next() as MenuProvider
      throw NullPointerException()
    }
    return false
  }

  /**
   * Handles a key the responders did not handle: when the text input connection is active, arrows,
   * Enter and printable characters act on the text, and any other key is sent once more through
   * the view hierarchy.
   */
  fun dispatchKeyToTextInput(keyEvent: KeyEvent) {
    val view = target as KeyViewDelegate?
    if (view != null) {
      val plugin = (view as FlutterHostView).textInputPlugin
      var result = false
      // Keys are handled here only while the input method accepts text, a connection exists and
      // the event is a key-down; otherwise result stays false and the event is sent back to the
      // view.
      if (plugin.inputMethodManager.isAcceptingText) {
        val connection = plugin.inputConnection
        if (connection != null && keyEvent.action == KeyEvent.ACTION_DOWN) {
          if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // The first argument is true for left and up and false for right and down, and shift
            // state is passed as given.
            result = connection.handleHorizontalMovement(true, keyEvent.isShiftPressed)
          } else if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            result = connection.handleHorizontalMovement(false, keyEvent.isShiftPressed)
          } else if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            result = connection.handleVerticalMovement(true, keyEvent.isShiftPressed)
          } else if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            result = connection.handleVerticalMovement(false, keyEvent.isShiftPressed)
          } else {
            // Enter on a single-line field runs the field's editor action, masked to its action
            // bits; on a multi-line field it falls through and is inserted as a character.
            if ((keyEvent.keyCode == KeyEvent.KEYCODE_ENTER ||
                keyEvent.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) &&
              connection.editorInfo.inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE == 0
            ) {
              connection.performEditorAction(connection.editorInfo.imeOptions and EditorInfo.IME_MASK_ACTION)
              result = true
            } else {
              // Typing replaces the selection: with start 5 and end 2, min is 2 and max is 5, so
              // three characters are deleted, the character is inserted at 2, and the caret moves
              // to 3.
              val editable: SpannableStringBuilder = connection.editable
              val selectionStart = Selection.getSelectionStart(editable)
              val selectionEnd = Selection.getSelectionEnd(editable)
              val unicodeChar = keyEvent.unicodeChar
              // A key with no Unicode character (0) or an editable with no selection is left
              // unhandled.
              if (selectionStart >= 0 && selectionEnd >= 0 && unicodeChar != 0) {
                result = true
                val min = Math.min(selectionStart, selectionEnd)
                val max = Math.max(selectionStart, selectionEnd)
                connection.beginBatchEdit()
                if (min != max) editable.delete(min, max)
                editable.insert(min, unicodeChar.toChar().toString())
                connection.setSelection(min + 1, min + 1)
                connection.endBatchEdit()
              }
            }
          }
        }
      }
      // Marking the event before dispatch lets handleKeyEvent recognise it and return false, so it
      // is not routed to the responders again.
      if (!result) {
        (source as HashSet<Any?>).add(keyEvent)
        (target as FlutterHostView).rootView.dispatchKeyEvent(keyEvent)
        // If the event is still in the set, it never came back through handleKeyEvent; it is
        // removed here so the set does not keep it.
        if ((source as HashSet<Any?>).remove(keyEvent)) Log.w(
          "KeyboardManager",
          "A redispatched key event was consumed before reaching KeyboardManager"
        )
      }
    }
  }

  /**
   * Releases the TypedArray; no attribute getter may be used afterwards.
   */
  fun recycle() = (source as TypedArray).recycle()

  override fun requestPermission() {}

  /**
   * Serves the share event stream: "listen" opens a sink, "cancel" closes it, and any other method
   * gets a null reply.
   */
  override fun onMessage(buffer: ByteBuffer, reply: BinaryReply) {
    val call = (target as Channel).codec.decodeMethodCall(buffer)
    if (call.method == "listen") {
      val arguments = call.arguments
      val sink = StreamSink(this)
      // Swaps in the new sink first; if a sink was already active, that existing stream is handled
      // before the new one is set up.
      if ((source as AtomicReference<Any?>).getAndSet(sink) != null) {
        try {
          val handler = data as SharingStreamHandler
          if (null == "sharing") {
            handler.eventSink = null
          }
        } catch (error: RuntimeException) {
          Log.e("EventChannel#" + (target as Channel).name, "Failed to close existing event stream", error)
        }
      }
      // The handler's eventSink is set only when the listen argument is "sharing", but success is
      // sent for any argument.
      try {
        val handler = data as SharingStreamHandler
        if (arguments == "sharing") {
          handler.eventSink = sink
        }
        reply.reply((target as Channel).codec.encodeSuccessEnvelope(null))
      } catch (error: RuntimeException) {
        (source as AtomicReference<Any?>).set(null)
        Log.e("EventChannel#" + (target as Channel).name, "Failed to open event stream", error)
        reply.reply((target as Channel).codec.encodeErrorEnvelope("error", error.message, null))
      }
    } else if (call.method == "cancel") {
      // Cancel clears the stored sink at once, so a second cancel in a row gets the "No active
      // stream to cancel" error.
      val arguments = call.arguments
      var response: ByteBuffer?
      if ((source as AtomicReference<Any?>).getAndSet(null) != null) {
        try {
          val handler = data as SharingStreamHandler
          if (arguments == "sharing") {
            handler.eventSink = null
          }
          reply.reply((target as Channel).codec.encodeSuccessEnvelope(null))
          return
        } catch (error: RuntimeException) {
          Log.e("EventChannel#" + (target as Channel).name, "Failed to close event stream", error)
          response = (target as Channel).codec.encodeErrorEnvelope("error", error.message, null)
        }
      } else {
        response = (target as Channel).codec.encodeErrorEnvelope("error", "No active stream to cancel", null)
      }
      reply.reply(response)
    } else {
      reply.reply(null)
    }
  }

  /**
   * These content getters read the slots as the four-value constructor fills them: target is the
   * URI, source the clip description, data the content URI, and the description is always null.
   */
  override val uri: Uri?
    get() = target as Uri?

  override val clipDescription: ClipDescription?
    get() = source as ClipDescription?

  override val description: Any?
    get() = null

  override val contentUri: Uri?
    get() = data as Uri?

  fun setBackendName(str: String?) {
    // A null name throws instead of clearing the field, so buildBackendInfo only reports
    // backendName as missing when data was never set.
    if (str != null) {
      data = str;
      return
    }
    throw NullPointerException("Null backendName");
  }

  fun setPriority(priority: Priority?) {
    // As with the backend name, null throws and leaves any earlier priority in place.
    if (priority != null) {
      target = priority;
      return
    }
    throw NullPointerException("Null priority");
  }

  /**
   * Sets the given container's size, then passes the pass number to the container in target and
   * lays that one out; the two containers may differ.
   */
  fun layoutChild(
    container: WidgetContainer,
    pass: Int,
    width: Int,
    height: Int
  ) {
    val minWidth = container.minWidth
    val minHeight = container.minHeight
    // The minimums are zeroed while the new size is set and then restored, with a negative saved
    // minimum restored as 0, so a saved minWidth of -5 comes back as 0.
    container.minWidth = 0
    container.minHeight = 0
    container.setWidth(width)
    container.setHeight(height)
    if (minWidth < 0) container.minWidth = 0 else container.minWidth = minWidth
    if (minHeight < 0) container.minHeight = 0 else container.minHeight = minHeight
    (target as WidgetContainer).pass = pass
    (target as WidgetContainer).layout()
  }

  /**
   * Rebuilds the list in data with each child that has behavior 3 on either axis, then marks the
   * container's dependency graph for a rebuild.
   */
  fun collectMatchingChildren(container: WidgetContainer) {
    (data as ArrayList<Any?>).clear()
    val size = container.children.size
    for (index in 0 until size) {
      val widget = container.children[index] as Widget
      val behaviors = widget.dimensionBehaviors
      if (behaviors[0] == 3 || behaviors[1] == 3) (data as ArrayList<Any?>).add(widget)
    }
    container.dependencyGraph.needsRebuild = true
  }

  /**
   * A null event is ignored; otherwise the info from source is added when present, the event is
   * added, and the result is sent through the CallbackHolder in target.
   */
  fun logPrimaryEvent(event: com.google.android.gms.internal.play_billing.p2_2?) {
    if (event == null) return
    try {
      val builder = com.google.android.gms.internal.play_billing.j3_2.u()
      val info = source as com.google.android.gms.internal.play_billing.c3_2?
      if (info != null) {
        builder.d()
        com.google.android.gms.internal.play_billing.j3_2.r(
          builder.e as com.google.android.gms.internal.play_billing.j3_2, info
        )
      }
      builder.d()
      com.google.android.gms.internal.play_billing.j3_2.s(
        builder.e as com.google.android.gms.internal.play_billing.j3_2, event
      )
      (target as CallbackHolder).send(
        builder.b() as com.google.android.gms.internal.play_billing.j3_2
      )
    } catch (throwable: Throwable) {
      com.google.android.gms.internal.play_billing.r_2.f(
        "BillingLogger",
        "Unable to log.",
        throwable
      )
    }
  }

  /**
   * Works the same as logPrimaryEvent, except for the builder call that stores the event.
   */
  fun logSecondaryEvent(event: com.google.android.gms.internal.play_billing.s2_2?) {
    if (event == null) return
    try {
      val builder = com.google.android.gms.internal.play_billing.j3_2.u()
      val info = source as com.google.android.gms.internal.play_billing.c3_2?
      if (info != null) {
        builder.d()
        com.google.android.gms.internal.play_billing.j3_2.r(
          builder.e as com.google.android.gms.internal.play_billing.j3_2, info
        )
      }
      builder.d()
      com.google.android.gms.internal.play_billing.j3_2.t(
        builder.e as com.google.android.gms.internal.play_billing.j3_2, event
      )
      (target as CallbackHolder).send(builder.b() as com.google.android.gms.internal.play_billing.j3_2)
    } catch (th: Throwable) {
      com.google.android.gms.internal.play_billing.r_2.f(
        "BillingLogger",
        "Unable to log.",
        th
      )
    }
  }

  /**
   * Builds a payload from the code, the flag and the list, then passes it to sendLogEvent; errors
   * never reach the caller.
   */
  fun logEventPayload(code: Int, mutableList: MutableList<*>?, enabled: Boolean) {
    try {
      var payload: com.google.android.gms.internal.play_billing.a3_2?
      try {
        val builder = com.google.android.gms.internal.play_billing.a3_2.v()
        builder.d()
        com.google.android.gms.internal.play_billing.a3_2.u(
          builder.e as com.google.android.gms.internal.play_billing.a3_2, code
        )
        builder.d()
        com.google.android.gms.internal.play_billing.a3_2.s(
          builder.e as com.google.android.gms.internal.play_billing.a3_2
        )
        builder.d()
        com.google.android.gms.internal.play_billing.a3_2.r(
          builder.e as com.google.android.gms.internal.play_billing.a3_2, enabled
        )
        // A list that is not an AbstractCollection fails this cast, and the inner catch turns that
        // into a null payload.
        val collection = mutableList as AbstractCollection<*>?
        builder.d()
        com.google.android.gms.internal.play_billing.a3_2.t(
          builder.e as com.google.android.gms.internal.play_billing.a3_2, collection
        )
        payload = builder.b() as com.google.android.gms.internal.play_billing.a3_2
      } catch (exc: Exception) {
        com.google.android.gms.internal.play_billing.r_2.f(
          "BillingLogger",
          "Unable to create logging payload",
          exc
        )
        // A null payload makes sendLogEvent send nothing.
        payload = null
      }
      sendLogEvent(payload)
    } catch (th: Throwable) {
      com.google.android.gms.internal.play_billing.r_2.f(
        "BillingLogger",
        "Unable to log.",
        th
      )
    }
  }

  /**
   * Sends nothing when the payload is null or source holds no info object.
   */
  fun sendLogEvent(payload: com.google.android.gms.internal.play_billing.a3_2?) {
    try {
      if (payload != null && (source as com.google.android.gms.internal.play_billing.c3_2?) != null) {
        try {
          // A missing context or resolver leaves the Android ID null, which makes the hash 0.
          val context = data as Context?
          var androidId: String? = null
          val resolver: ContentResolver? = if (context == null) null else context.contentResolver
          if (resolver != null) {
            androidId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)
          }
          val hash: Int = if (androidId == null) {
            0
          } else {
            com.google.android.gms.internal.play_billing.u_2.a.a(androidId).a()
          }
          // Events are sampled by a hash of the Android ID.
          val bucket = hash % 100 % 100L
          if ((if (bucket < 0L) bucket + 100L else bucket).toInt() >= 0L) {
            return
          }
        } catch (e: Exception) {
          // Any error while reading the ID or computing the hash returns without sending.
          return
        }
        // The event carries the info from source when present, then the payload, then a nested
        // value from the second builder.
        val builder = com.google.android.gms.internal.play_billing.j3_2.u()
        val info = source as com.google.android.gms.internal.play_billing.c3_2?
        if (info != null) {
          builder.d()
          com.google.android.gms.internal.play_billing.j3_2.r(
            builder.e as com.google.android.gms.internal.play_billing.j3_2, info
          )
        }
        builder.d()
        com.google.android.gms.internal.play_billing.j3_2.p(
          builder.e as com.google.android.gms.internal.play_billing.j3_2, payload
        )

        val newBuilder2 = com.google.android.gms.internal.play_billing.e3_2.p()

        // The shared flag is set under a lock on the LoggingState class, so only the first caller
        // across threads changes it.
        synchronized(LoggingState::class.java) {
          if (!LoggingState.initialized) {
            LoggingState.initialized = true
          }
        }

        newBuilder2.d()
        com.google.android.gms.internal.play_billing.e3_2.o(
          newBuilder2.e as com.google.android.gms.internal.play_billing.e3_2
        )

        builder.d()
        com.google.android.gms.internal.play_billing.j3_2.q(
          builder.e as com.google.android.gms.internal.play_billing.j3_2,
          newBuilder2.b() as com.google.android.gms.internal.play_billing.e3_2
        )

        (target as CallbackHolder).send(builder.b() as com.google.android.gms.internal.play_billing.j3_2)
      }
    } catch (th: Throwable) {
      com.google.android.gms.internal.play_billing.r_2.f(
        "BillingLogger",
        "Unable to log.",
        th
      )
    }
  }

  /**
   * These getters read the attribute at the given index and return the default when it is not set.
   */
  fun getDimensionPixelOffset(index: Int, defValue: Int): Int{
    return (source as TypedArray).getDimensionPixelOffset(index, defValue)
  }

  fun getDimensionPixelSize(index: Int, defValue: Int): Int{
    return (source as TypedArray).getDimensionPixelSize(index, defValue)
  }

  fun getBoolean(index: Int, defValue: Boolean): Boolean{
    return (source as TypedArray).getBoolean(index, defValue)
  }

  fun getInt(index: Int, defValue: Int): Int{
    return (source as TypedArray).getInt(index, defValue)
  }

  fun getResourceId(index: Int, defValue: Int): Int{
    return (source as TypedArray).getResourceId(index, defValue)
  }

  fun getString(index: Int): String?{
    return (source as TypedArray).getString(index)
  }

  fun getText(index: Int): CharSequence?{
    return (source as TypedArray).getText(index)
  }

  /**
   * A referenced resource is resolved through ResourceLoader with the stored context; the
   * TypedArray's own value is used when the attribute is missing, is not a reference, or the
   * loader returns null.
   */
  fun getColorStateList(index: Int): ColorStateList?{
    if ((source as TypedArray).hasValue(index)) {
      val resourceId = (source as TypedArray).getResourceId(index, 0)
      if (resourceId != 0) {
        val context: Context = data as Context
        val colors = ResourceLoader.getColorStateList(context, resourceId)
        if (colors != null) {
          return colors
        }
      }
    }
    return (source as TypedArray).getColorStateList(index)
  }

  /**
   * Unlike getColorStateList, a non-zero resource id is always resolved through ResourceLoader,
   * with no fallback when it returns null.
   */
  fun getDrawable(index: Int): Drawable? = if (!(source as TypedArray).hasValue(index)) (source as TypedArray).getDrawable(index) else {
    val resourceId = (source as TypedArray).getResourceId(index, 0)
    if (resourceId == 0) (source as TypedArray).getDrawable(index) else {
      val context: Context = data as Context
      ResourceLoader.getDrawable(context, resourceId)
    }
  }

  /**
   * Kind 1 prints the nine strength entries of the Variable in data and then the Variable itself;
   * with data null it returns "[ ] null".
   */
  override fun toString(): String {
    when (kind) {
      1 -> {
        val variable = data as Variable?
        var result = "[ "
        if (variable != null) {
          for (index in 0 until 9) {
            result = result + (data as Variable).strengthVector[index] + " "
          }
        }
        return result + "] " + (data as Variable?)
      }

      else -> return super.toString()
    }
  }

  /**
   * Returns null when the attribute has no resource id or the context is restricted; otherwise it
   * loads the font through FontLoader with the given style and callback.
   */
  fun getFont(index: Int, style: Int, callback: FontCallback): Typeface? {
    val resourceId = (source as TypedArray).getResourceId(index, 0)
    if (resourceId == 0) return null

    // One TypedValue is created on first use and kept in target, so later calls reuse it and the
    // slot must not hold anything else.
    if (target == null) {
      target = TypedValue()
    }

    val context = data as Context
    val typedValue = target as TypedValue

    return if (!context.isRestricted) FontLoader.loadFont(context, resourceId, typedValue, style, callback, true, false) else null
  }

  /**
   * data holds the supported encodings; any other encoding throws, and the message lists the whole
   * set.
   */
  fun getTransport(encoding: Encoding): TransportImpl {
    if (!(data as Set<*>).contains(encoding)) {
      throw IllegalArgumentException(
        String.format(
          "%s is not supported byt this factory. Supported encodings are: %s.",
          encoding, data as Set<*>
        )
      )
    }
    // Each call builds a new transport from the context in source and the runtime in target.
    return TransportImpl(source as TransportContext, encoding, target as TransportRuntime)
  }
}
