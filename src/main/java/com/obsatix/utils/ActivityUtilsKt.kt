/*
 * Collects Kotlin extension helpers for an Android app, grouped under one JVM class named
 * UtilsPackage for Java callers. They cover null-or-empty checks, view lookup, and lazily resolved
 * property delegates for views, preferences and intent extras. They also provide toasts, error
 * reporting that turns a throwable's root cause into a user-facing string, and RxJava wrappers
 * around blocking Parse and Facebook calls. Error reporting runs logger, then rootCause, then
 * getErrorMessageId, then toast. Image helpers map view points into bitmap points with
 * getPointerCoords and pass crops of the bitmap to isLight.
 */
@file:JvmName("UtilsPackage")

package com.obsatix.utils

import android.app.Activity
import android.app.Fragment
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.obsatix.R
import com.obsatix.async.uiThread
import com.obsatix.utils.ToastDuration.SHORT
import com.crashlytics.android.Crashlytics
import com.facebook.FacebookOperationCanceledException
import com.facebook.Request
import com.facebook.Response
import com.parse.ParseException
import com.parse.ParseFile

import de.devland.esperandro.Esperandro

import java.io.File
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.NoSuchElementException

import kotlin.reflect.KProperty
import kotlin.properties.ReadOnlyProperty

import rx.lang.kotlin.asObservable
import rx.lang.kotlin.defer

/**
 * Trims before measuring, so "  " counts as empty here, while the empty property below reports
 * false for it; null is empty in both.
 */
fun String?.isNullOrEmpty() = (this == null || this.trim().length == 0)
val String?.notEmpty: Boolean
  get() {
    return this != null && this.length > 0
  }
val String?.empty: Boolean get() = this == null || this.length == 0
val String?.trimmedEmpty: Boolean get() = this == null || this.trim().length == 0
fun Collection<*>?.isEmpty(): Boolean = this == null || this.isEmpty()
/**
 * Maps both null and an empty collection to null, so callers can handle both with one ?: branch;
 * the isEmpty call resolves to the nullable extension above.
 */
val <T: Collection<*>> T?.fullOrNull: T? get() = if (this.isEmpty()) null else this
fun File.toUri(): Uri = Uri.fromFile(this)

/**
 * Times block in wall-clock milliseconds and logs the result under tag; if block throws, nothing
 * is logged and the exception propagates.
 */
inline fun <R> measureTime(tag: String = "", block: () -> R): R {
    val start = System.currentTimeMillis()
    val r = block()
    L.i("$tag: Measured time = ${System.currentTimeMillis() - start}")
    return r
}

/**
 * Runs f on the receiver only when value is true and returns the receiver either way, so a
 * conditional step fits inside a chain.
 */
inline fun <T> T.opt(value: Boolean, f: T.() -> Unit): T {
    if (value)
        this.f()
    return this
}

/**
 * Unlike the standard with, this returns the receiver and drops f's result.
 */
inline fun <T, R> T.with(f: T.() -> R): T { f(); return this }

/**
 * Throws IllegalArgumentException naming the id when nothing matches; the cast to T is unchecked,
 * so a view of the wrong type only fails where the caller uses it as T.
 */
fun <T : View> View.findView(id: Int): T {
    val view = findViewById<View>(id)
    return if (view == null)
        throw IllegalArgumentException("Given ID $id could not be found in $this!")
    else
        view as T
}


fun <T : View> Activity.findView(id: Int): T {
    val view = findViewById<View>(id)
    return if (view == null)
        throw IllegalArgumentException("Given ID $id could not be found in $this!")
    else
        view as T
}

/**
 * Each inject overload hands the id to a delegate class picked by receiver type; the
 * support-fragment forms also accept a null id and a lazy flag, or a factory from View to
 * ViewProvider.
 */
fun <T : View> Activity.inject(id: Int): ReadOnlyProperty<Activity, T> = LazyValActivity(id)

fun <T : View> ViewProviderBase.inject(id: Int): ReadOnlyProperty<ViewProviderBase, T> = LazyValViewProvider(id)

fun <T : View> RecyclerView.ViewHolder.inject(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, T> = LazyValRecycleViewHolder(id)

fun <T : View> Fragment.inject(id: Int): ReadOnlyProperty<Fragment, T> = LazyValFragment(id)

fun <T : View> android.support.v4.app.Fragment.inject(id: Int? = null, lazy: Boolean = true): ReadOnlyProperty<android.support.v4.app.Fragment, T> = LazyValFragmentSupport(id, lazy)

fun <T : ViewProvider> android.support.v4.app.Fragment.inject(id: Int, factory: (View) -> T): ReadOnlyProperty<android.support.v4.app.Fragment, T?> = LazyValViewProviderField(id, factory)


/**
 * Builds the Esperandro preferences object on first read and caches it in this delegate; the
 * activity is taken at that first access, not when the delegate is built.
 */
inline fun <reified T : Any> android.support.v4.app.Fragment.preferences() = object : ReadOnlyProperty<android.support.v4.app.Fragment, T> {
  var value: T? = null

  override fun getValue(thisRef: android.support.v4.app.Fragment, property: KProperty<*>): T {
    if (value == null) {
      value = Esperandro.getPreferences(T::class.java, thisRef.getActivity())
    }
    return value!!
  }
}


/**
 * Same caching as the fragment version, using the receiving Context directly.
 */
inline fun <reified T : Any> Context.preferences() = object : ReadOnlyProperty<Context, T> {
  var value: T? = null

  override fun getValue(thisRef: Context, property: KProperty<*>): T {
    if (value == null) {
      value = Esperandro.getPreferences(T::class.java, thisRef)
    }
    return value!!
  }
}


/**
 * Looks up the extra under name, or under the property name when name is null; a found value is
 * cached, while a missing or mistyped one leaves value null, so each later read looks again.
 */
fun <T> Activity.extra(name: String? = null): ReadOnlyProperty<Activity, T> = object : ReadOnlyProperty<Activity, T> {
  private var value: T? = null
  override fun getValue(thisRef: Activity, property: KProperty<*>): T {
    if (value == null) {
      value = thisRef?.intent?.extras?.get(name ?: property.name) as? T
    }
    return value as T
  }
}

fun TextView.text() = text.toString()

/**
 * With a null context it logs an error and shows nothing; any duration other than SHORT maps to
 * LENGTH_LONG.
 */
fun Context?.toast(s: String?, duration: ToastDuration = SHORT) {
  if (this != null) {
    uiThread(this) {
      Toast.makeText(this, s, if (duration == SHORT) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
    }
  } else {
    L.e(Exception(), "Context is null")
  }
}

fun Context?.toast(resId: Int, duration: ToastDuration = SHORT) {
  if (this != null) {
    uiThread(this) {
      Toast.makeText(this, resId, if (duration == SHORT) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
    }
  } else {
    L.e(Exception(), "Context is null")
  }
}

/**
 * Logs the throwable, reports it to Crashlytics, then toasts a message chosen from its root cause.
 * A null context gives an empty string, and the toast call then logs instead of showing. With
 * includeMessage, the throwable's own message follows on a new line.
 */
fun Context?.logger(throwable: Throwable?, includeMessage: Boolean = false) {
  L.e(throwable)
  Crashlytics.logException(throwable)
  val s = this?.getString(throwable.rootCause().getErrorMessageId()) ?: ""

  val msg: String = if (includeMessage) "\n${throwable?.message}" else ""

  toast("$s$msg")
}

/**
 * Follows cause links down to the deepest throwable; stopping when the cause equals the current
 * throwable avoids looping on a self-referencing cause. A null receiver yields null, which
 * getErrorMessageId maps to the generic error.
 */
tailrec fun Throwable?.rootCause(): Throwable? {
  val cause = this?.cause
  return if (cause != null && cause != this) cause.rootCause() else this
}
/**
 * A Facebook cancel counts as a connection problem only for that exact message text; everything
 * unmatched, including null, gets the generic error.
 */
fun Throwable?.getErrorMessageId(): Int = when (this) {
  is UnknownHostException -> R.string.error_connection_problem
  is FacebookOperationCanceledException -> when (message) {
    "net::ERR_NAME_NOT_RESOLVED" -> R.string.error_connection_problem
    else -> R.string.error_generic
  }
  is ParseException -> when (this.code) {
    ParseException.CONNECTION_FAILED -> R.string.error_connection_problem
    // Username and email conflicts share the same email-taken message.
    ParseException.USERNAME_TAKEN -> R.string.error_email_taken
    ParseException.EMAIL_TAKEN -> R.string.error_email_taken
    else -> R.string.error_generic
  }
  else -> R.string.error_generic
}

/**
 * Reports through the fragment's activity; a null fragment, or one with no activity, does nothing
 * at all, not even the log.
 */
fun android.support.v4.app.Fragment?.logger(throwable: Throwable?) {
  this?.activity?.logger(throwable)
}

/**
 * Only ActivityNotFoundException is caught: it is logged as a warning and passed to error, which
 * does nothing by default.
 */
fun Context.startActivitySafe(intent: Intent, error: (ActivityNotFoundException) -> Unit = {}) {
  try {
    startActivity(intent)
  } catch (e: ActivityNotFoundException) {
    L.w(e, "Activity not found!")
    error(e)
  }
}

fun Context.copyToClip(text: String) {
  // Replaces the current primary clip with plain text under a null label.
  val clipService = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
  clipService.setPrimaryClip(ClipData.newPlainText(null, text))
}

/**
 * A null column value becomes the empty string.
 */
fun Cursor.getString(columnName: String) = getString(getColumnIndex(columnName)) ?: ""

fun Cursor.getInt(columnName: String) = getInt(getColumnIndex(columnName))

/**
 * Only a stored 1 reads as true; 0, 2 or any other value reads as false.
 */
fun Cursor.getBoolean(columnName: String) = getInt(getColumnIndex(columnName)) == 1


/**
 * Scans positions in order and returns the first item whose adapter id matches. With no match, or
 * an empty adapter, it throws NoSuchElementException. This is the standard two-argument with, and
 * the return inside it exits getById.
 */
fun <T> ArrayAdapter<T>.getById(id: Long): T = with(this) {
    for (i in 0 until count) {
        if (getItemId(i) == id) {
            return getItem(i)!!
        }
    }
    throw NoSuchElementException()
}

fun View.visible() {
  visibility = View.VISIBLE
}

fun View.invisible() {
  visibility = View.INVISIBLE
}

fun View.gone() {
  visibility = View.GONE
}

/**
 * Lets callers write view += { ... }; setOnClickListener replaces any earlier listener.
 */
operator fun View.plusAssign(listener: (View) -> Unit) = setOnClickListener(listener)

/**
 * The listener removes itself before calling body, so body runs only for the first layout pass
 * even if it triggers another layout.
 */
fun View.setOneTimeGlobalLayoutListener(body: (View) -> Unit) {
  viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      // Before Jelly Bean only the older removal method name exists.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        viewTreeObserver.removeGlobalOnLayoutListener(this)
      } else {
        viewTreeObserver.removeOnGlobalLayoutListener(this)
      }

      body(this@setOneTimeGlobalLayoutListener)
    }
  })
}


/**
 * defer delays the blocking save until subscription and runs it on the subscribing thread; on
 * success the observable emits this same file.
 */
fun ParseFile.saveRx(): rx.Observable<ParseFile> = defer {
  this.save()
  asObservable()
}

/**
 * Blocks on executeAndWait when subscribed; a response carrying an error becomes an error signal
 * with that error's exception instead of an emitted Response.
 */
fun Request.executeRx(): rx.Observable<Response> = defer {
  val r: Response = executeAndWait()
  if (r.error == null) {
    r.asObservable()
  } else {
    rx.Observable.error(r.error.exception)
  }
}

/**
 * Counts pixels whose weighted luminance is below 155 and calls the bitmap light when they make up
 * less than 45% of it. For a 100x100 crop the threshold is 4500: 4000 dark pixels gives true, 5000
 * gives false.
 */
fun isLight(bitmap: Bitmap): Boolean {
  val darkThreshold: Float = bitmap.width * bitmap.height * 0.45f

  val pixels = IntArray(bitmap.width * bitmap.height)
  bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

  return pixels
          .map { color ->
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)
            // The weights 299, 587 and 114 sum to 1000, keeping the result in 0 to 255: pure white
            // gives 255, pure red about 76.2.
            val luminance = (r * 299 + g * 587 + b * 114) / 1000.0f
            luminance
          }
          .filter {
            it < 155
          }
          .size.let { darkPixels ->
      L.v("$darkPixels $darkThreshold")
      return darkPixels < darkThreshold
  }
}

/**
 * Samples three regions of the displayed image: a toolbarHeight square under the view's top-left
 * corner for the home button, a square ending at the view's right edge for the options, and the
 * text area at textRect.left, flush with the view's bottom.
 */
fun detectBrightnessOfTextAndActionBar(i: ImageView, textRect: Rect, toolbarHeight: Int): IsLighten {
  try {
    val drawable = i.getDrawable() as BitmapDrawable
    val b = drawable.getBitmap()

    // points is reused for each mapping; getPointerCoords maps a copy, so overwriting points
    // afterwards does not disturb earlier results.
    val points = floatArrayOf(0f, 0f)
    val topLeft = getPointerCoords(i, points)

    L.v("bitmap (" + b.getWidth() + "x" + b.getHeight() + ") image(" + i.width + "x" + i.height + ")")
    points[0] = i.width.toFloat()
    points[1] = i.height.toFloat()
    val bottomRight = getPointerCoords(i, points)
    L.v("(" + topLeft[0] + "|" + topLeft[1] + ") (" + bottomRight[0] + "|" + bottomRight[1])
    val homeBtn = Bitmap.createBitmap(b, topLeft[0],
            topLeft[1], toolbarHeight, toolbarHeight)
    val homeLight = isLight(homeBtn)
    val opts = Bitmap.createBitmap(b, bottomRight[0] - toolbarHeight,
            topLeft[1], toolbarHeight, toolbarHeight)
    val optsLight = isLight(opts)

    points[0] = textRect.left.toFloat()
    points[1] = (i.height - textRect.height()).toFloat()
    val textTopLeft = getPointerCoords(i, points)
    // Width is clamped to the bitmap width; height is not.
    val width = Math.min(textRect.width(), b.getWidth())
    val height = textRect.height()

    L.v("text(" + textTopLeft[0] + "," + textTopLeft[1] + ") w,h(" + width + "," + height + ")")
    val text = Bitmap.createBitmap(b, textTopLeft[0], textTopLeft[1], width, height)
    val textLight = isLight(text)

    return IsLighten(homeLight, optsLight, textLight)

  } catch (e: Exception) {
    // Any failure, such as a drawable that is not a BitmapDrawable or a crop reaching past the
    // bitmap's edge, yields light for all three regions.
    L.e(e)
    return IsLighten(true, true, true)
  }

}

/**
 * The name is profile_ plus a timestamp to the second; createTempFile adds a unique part before
 * .jpg, so two calls in the same second still get different files. It throws IOException if the
 * Pictures directory cannot hold the file.
 */
fun createTempImageFile(): File {
  // Create an image file name
  val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
  val imageFileName = "profile_" + timeStamp + "_"
  val storageDir = Environment.getExternalStoragePublicDirectory(
          Environment.DIRECTORY_PICTURES)
  val image = File.createTempFile(
          imageFileName,  /* prefix */
          ".jpg",         /* suffix */
          storageDir      /* directory */
  )

  return image
}

/**
 * Constructs a chooser intent, which is
 * - a chooser intent of the camera activities +
 * - a gallery activity
 * The temp picture file defined by the chooser intent is also returned.
 */
fun constructCameraGalleryIntent(context: Context, chooserTitle: String): Pair<Intent, Uri> {
  // The file is created up front, whichever option the user later picks, and its Uri is returned
  // so the caller can read the camera's output.
  val outputFileUri: Uri = createTempImageFile().toUri()

  // Create the capture image intent
  val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

  val listCam = context.getPackageManager().queryIntentActivities(captureIntent, 0)
  val cameraIntents = ArrayList<Intent>()
  // Builds one explicit intent per camera activity, all writing to the same output Uri; with no
  // camera apps, only the gallery is offered.
  for (info in listCam) {
    val packageName = info.activityInfo.packageName
    val intent = Intent(captureIntent)
    intent.setComponent(ComponentName(info.activityInfo.packageName, info.activityInfo.name))
    intent.setPackage(packageName)

    // Define the file the image will be saved
    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)

    cameraIntents.add(intent)
  }

  // Add gallery intent
  val galleryIntent = Intent()
  galleryIntent.setType("image/*")
  galleryIntent.setAction(Intent.ACTION_PICK)

  // Add the camera options.
  val chooserIntent = Intent.createChooser(galleryIntent, chooserTitle)
  // The chooser lists these camera intents alongside the gallery pick.
  chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toTypedArray())

  return chooserIntent to outputFileUri
}

/**
 * Maps a view-space point into bitmap pixels by inverting the image matrix: if the matrix scales
 * by 2, view point (100, 40) maps to (50, 20). A non-invertible matrix leaves the identity, so the
 * point comes back unchanged. Results are truncated toward zero.
 */
fun getPointerCoords(view: ImageView, coords: FloatArray): IntArray {
  val matrix = Matrix()
  view.getImageMatrix().invert(matrix)
  val clone = coords.clone()
  matrix.mapPoints(clone)
  return intArrayOf(clone[0].toInt(), clone[1].toInt())
}



/**
 * Sums every row's measured height plus dividers and sets that as the list's height, so all rows
 * fit at once; a list with no adapter is left unchanged.
 */
fun setListViewHeightBasedOnChildren(listView: ListView) {
  val listAdapter = listView.getAdapter() ?: // pre-condition
          return

  var totalHeight = 0
  for (i in 0..listAdapter.getCount() - 1) {
    val listItem = listAdapter.getView(i, null, listView)
    // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
    listItem.measure(0, 0)
    totalHeight += listItem!!.getMeasuredHeight()
  }

  // With three rows of 50 and 2-pixel dividers, the height becomes 150 + 2 * 2 = 154.
  val params = listView.getLayoutParams()
  // Adds one divider between each pair of rows; with zero rows there is none.
  params.height = totalHeight + listView.getDividerHeight() * maxOf(listAdapter.getCount() - 1, 0)
  listView.setLayoutParams(params)
}
