/*
 * Hosts a web app in one full-screen WebView behind a splash screen and links page events to
 * native features. onStart sets up the WebView once, starts a LoadCheckTimer and loads the start
 * URL or the intent's URL through loadIntent. PageClient hides the splash once a hash-route page
 * finishes at full progress. Before the first successful load, it brings the splash back and
 * schedules a reload on errors, and it starts a TokenFetchTask while the page is loaded and no
 * fetch is pending. ChromeClient opens a camera-or-file chooser whose result returns through
 * onActivityResult to fileCallback. State is shared through the public fields, the static
 * accessors and AppState.
 */
package br.com.lanvatra.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.util.Utils;

import br.com.lanvatra.R;

import app.notify.ChannelContext;
import app.notify.TokenFetchTask;
import app.notify.VibrationManager;
import app.push.WebAppClient;
import app.state.AppState;
import app.peltavik.DelayedReloadTask;
import app.peltavik.LoadCheckTimer;
import app.peltavik.PermissionGrantListener;
import app.peltavik.PermissionLogListener;

import com.airbnb.lottie.LottieAnimationView;
import com.karumi.dexter.Dexter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity {

	public WebView webView;
	/**
	 * Pending answer for the page's file chooser; set in onShowFileChooser and cleared in
	 * onActivityResult after it receives the chosen Uri array or null.
	 */
	public ValueCallback<Uri[]> fileCallback;
	public ImageView splashImageView;
	public ImageView logoImage;
	public TextView splashTextView;
	/**
	 * Drawable resource id that showSplash puts on the splash image; 0 gives an empty image, which
	 * hideSplash also sets.
	 */
	public int splashImage = 0;
	/**
	 * Keeps the WebView setup, the timer and the first load in onStart to the first start, since
	 * onStart runs again after each stop.
	 */
	public boolean started = false;
	public TextView phrase;
	public ProgressBar progressBar;
	public LottieAnimationView animationView;
	/**
	 * Set true in onPageFinished when the app page is first shown; from then on load errors no
	 * longer bring the splash back, and token fetches may start.
	 */
	public boolean pageLoaded = false;
	/**
	 * "file:" plus the absolute path of the camera's temp file, used as the result Uri when the
	 * camera returns no data.
	 */
	public String photoPath;
	public Uri imageUri = null;

	/**
	 * Created in onStart and read by other code through getTimer.
	 */
	public Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The ChannelContext is built for what its constructor does; no reference to it is kept.
		new ChannelContext(this);
		getWindow().getDecorView().setBackgroundColor(AppState.helper.getColor());
		// Set before any use: showSplash and onPostResume reach the package manager and
		// notification service through AppState.context.
		AppState.context = this;
		this.splashImageView = this.findViewById(R.id.splash);
		this.webView = this.findViewById(R.id.webView);
		this.splashTextView = this.findViewById(R.id.splashText);
		this.logoImage = this.findViewById(R.id.imageLogo);
		this.phrase = this.findViewById(R.id.textPhrase);
		this.progressBar = this.findViewById(R.id.progressBar);
		this.animationView = this.findViewById(R.id.animationView);

	}


	/**
	 * Shows every splash view and hides the WebView. Null or empty text is replaced with a status
	 * line from the version name, e.g. version 1.2 gives "v1.2 - Iniciando..." online and "v1.2 -
	 * Sem internet" offline. With loading, the Lottie animation shows only when online, and the
	 * phrase is swapped for a random quote only while it still reads "...", so a quote chosen
	 * earlier is kept.
	 */
	public final void showSplash(String text, boolean loading) {
		boolean hasInternet = Utils.isOnline(this);

		if (text == null || text.length() == 0) {
			String versionName;
			try {
				versionName = AppState.context.getApplicationContext().getPackageManager()
						.getPackageInfo(AppState.context.getApplicationContext().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// A missing own package becomes an unchecked exception that ends the call.
				throw new RuntimeException("getAppVersionName: Could not get package name: " + e);
			}
			text = "v" + versionName + (hasInternet ? " - Iniciando..." : " - Sem internet");
		}
		this.splashTextView.setText(text);
		this.splashImageView.setImageResource(splashImage);
		this.splashImageView.setVisibility(View.VISIBLE);
		this.splashTextView.setVisibility(View.VISIBLE);
		this.logoImage.setVisibility(View.VISIBLE);

		if(loading){
			if("...".equals(this.phrase.getText())){
				this.phrase.setText(AppState.helper.randomQuote());
			}
			this.phrase.setVisibility(View.VISIBLE);
			this.animationView.setVisibility((hasInternet ? View.VISIBLE : View.INVISIBLE));
		} else {
			this.phrase.setVisibility(View.INVISIBLE);
			this.progressBar.setVisibility(View.INVISIBLE);
			this.animationView.setVisibility(View.INVISIBLE);
		}
		this.webView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Static accessors give code holding only a MainActivity reference access to its fields and
	 * methods.
	 */
	public static boolean isPageLoaded(MainActivity activity) { return activity.pageLoaded; }

	public static void setPageLoaded(MainActivity activity, boolean loaded) { activity.pageLoaded = loaded; }

	public static WebView getWebView(MainActivity activity) { return activity.webView; }

	public static Timer getTimer(MainActivity activity) { return activity.timer; }

	public static void showSplash(MainActivity activity, String text, boolean loading) { activity.showSplash(text, loading); }

	public static void loadIntent(MainActivity activity, Intent intent, boolean firstLoad) { activity.loadIntent(intent, firstLoad); }

	/**
	 * Undoes showSplash: hides the splash views, drops the splash drawable and makes the WebView
	 * visible again.
	 */
	public static void hideSplash(MainActivity activity) {
		activity.splashImageView.setVisibility(View.INVISIBLE);
		activity.splashImageView.setImageResource(0);
		activity.splashTextView.setVisibility(View.INVISIBLE);
		activity.logoImage.setVisibility(View.INVISIBLE);
		activity.phrase.setVisibility(View.INVISIBLE);
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.animationView.setVisibility(View.INVISIBLE);
		activity.webView.setVisibility(View.VISIBLE);
		activity.webView.refreshDrawableState();
	}

	@Override
	public void onBackPressed() {
		try {
			// When the helper says back should leave, the launcher comes up and super is never
			// called, so the activity stays alive. Any helper exception is swallowed, making the
			// press do nothing.
			if(AppState.helper.handleBackPress(this, webView, null)){
				goHome();
			}
		} catch (Exception e) {
			// nada
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (this.started) { return; }
		this.started = true;
		showSplash(null, true);

		timer = new Timer();
		LoadCheckTimer scheduleTask = new LoadCheckTimer(this);
		// LoadCheckTimer first runs after 500 ms, then every 1000 ms on the Timer's own thread.
		timer.scheduleAtFixedRate(scheduleTask, 500, 1000);

		webView.setWebViewClient(new PageClient());
		this.webView.setWebChromeClient(new ChromeClient());
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setBackgroundColor(AppState.helper.getColor());
		WebSettings webSettings = this.webView.getSettings();
		this.webView.setFocusable(true);
		this.webView.setFocusableInTouchMode(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		webSettings.setLoadWithOverviewMode(true);
		// Plain file access stays on, but scripts in file URLs may not read other files or
		// origins.
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		webSettings.setCacheMode (WebSettings.LOAD_DEFAULT);
		// The cache is emptied once per first start so the app is fetched fresh; LOAD_DEFAULT
		// still lets later loads use the cache.
		this.webView.clearCache(true);

		// Page scripts reach VibrationManager through the global object "Android".
		this.webView.addJavascriptInterface(new VibrationManager(this), "Android");
		webSettings.setLoadWithOverviewMode(true);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		// firstLoad true makes loadIntent fall back to the start URL when the intent has no
		// target.
		loadIntent(this.getIntent(), true);
	}

	/**
	 * Picks the URL for an intent. With a target URL, the helper's params supply url and message,
	 * and a "return" key means nothing is loaded. Without one, the first load uses the start URL,
	 * while later intents leave the current page alone. Loading shows the splash with the message;
	 * a null message gives the version line.
	 */
	public final void loadIntent(Intent intent, boolean firstLoad) {
		String url = "https://web.fitcoach.example";

		String message = null;
		if (AppState.helper.hasTargetUrl(intent, null)) {
			Map<String, Object> params = AppState.helper.buildLoadParams(this.webView, intent, firstLoad, null);
			if (params.containsKey("return")) {
				return;
			}
			url = (String) params.get("url");
			message = (String) params.get("message");
		} else if (!firstLoad) {
			url = null;
		}

		if (url != null) {
			showSplash(message, true);
			this.webView.loadUrl(url);
		}
	}

	/**
	 * Creates an empty JPEG in the public Pictures directory, named JPEG_ plus the local time as
	 * yyyyMMdd_HHmmss and an underscore, after which createTempFile adds a unique suffix and
	 * ".jpg". Throws IOException when the file cannot be made.
	 */
	public final File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return File.createTempFile(imageFileName, ".jpg", storageDir);
	}

	public final void scheduleRetry() {
		// The reload waits 3 seconds on a Handler of the calling thread's looper, so repeated
		// errors retry at that pace.
		DelayedReloadTask reloadTask = new DelayedReloadTask(this);
		(new Handler()).postDelayed(reloadTask, 3 * 1000);
	}

	/**
	 * Sends the user to the launcher; this activity stays in the background.
	 */
	public final void goHome() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		AppState.helper.onMenuClicked(menu,this, this.webView, null);
		// The helper fills the menu, but returning false keeps it from being shown.
		return false;
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
		NotificationManager mNotificationManager =
				(NotificationManager) AppState.context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Each resume cancels the notification with id 1 and resets the helper's repeat counter.
		mNotificationManager.cancel(1);
		AppState.helper.repeatCount = 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri[] results = null;
		int currentapiVersion = Build.VERSION.SDK_INT;
		// Check that the response is a good one
		if (resultCode == Activity.RESULT_OK) {

			if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
				if (requestCode == 1) {
					if (data == null) {
						// No data returned: the camera wrote the photo to photoPath
						if (photoPath != null) {
							results = new Uri[]{Uri.parse(photoPath)};
						}
					} else if (data.getDataString() != null) {
						String dataString = data.getDataString();
						if (dataString != null) {
							results = new Uri[]{Uri.parse(dataString)};
						}
					} else {
						results = null;
					}
				}
			}
		} else {
			results = null;
		}

		if (requestCode == 1 && fileCallback != null) {
			fileCallback.onReceiveValue(results);
			fileCallback = null;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Routes navigations and tracks load state for the web app.
	 */
	public class PageClient extends WebViewClient {

		/**
		 * Lets the splash hide once per load; error handling resets it while pageLoaded is still
		 * false.
		 */
		public boolean pageShown = false;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null && url.startsWith("mailto:")) {
				String email = url.replaceFirst("mailto:", "");
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
				startActivity(Intent.createChooser(emailIntent, "Enviar Email"));
				return true;
			} else if (AppState.helper.isExitUrl(MainActivity.this,view,url,null)) {
				goHome();
				return true;
			} else if (AppState.helper.isSessionPage(MainActivity.this,view,url,null)) {
				AppState.tokenPending = false;
			}

			if (AppState.helper.isAppHost(url) || AppState.helper.isAllowedUrl(url)) {
				return false;
			}

			if (!Utils.isEmpty(url)) {
				try {
					Intent redirectIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					MainActivity.this.startActivity(redirectIntent);
				} catch (ActivityNotFoundException e) {
					// Ok cannot redirect here
				}
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			if(AppState.helper.isSessionPage(MainActivity.this,view,url,null)) { AppState.tokenPending = false; }
			if(!AppState.tokenPending && pageLoaded){
				String currentUrl = (webView != null && webView.getUrl() != null ? webView.getUrl() : "");
				if(currentUrl.contains("/#/") && !AppState.helper.isSessionPage(MainActivity.this,view,url,null)) {
					TokenFetchTask task = new TokenFetchTask(MainActivity.this);
					task.execute();
					AppState.tokenPending = true;
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && rerr != null) {
				Log.i("onReceivedError 1", "" + rerr.getErrorCode());
			}
			if(view != null && view.getUrl() != null && view.getUrl().startsWith("https://web.fitcoach.example")){
				if(pageLoaded){ return;	}
				pageShown = false;
				MainActivity.this.showSplash("", true);
				Log.i("onReceivedError 1:", "NOT SHOW");

				MainActivity.this.scheduleRetry();
			}
		}

		/**
		 * Older callback with the same rule as the API 23 variant: splash and retry only on the
		 * app's origin before the first successful load.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.i("onReceivedError 2", description);
			if(view != null && view.getUrl() != null && view.getUrl().startsWith("https://web.fitcoach.example")){

				if(pageLoaded){ return;	}
				pageShown = false;
				MainActivity.this.showSplash("", true);
				Log.i("onReceivedError 2:", "NOT SHOW");
				MainActivity.this.scheduleRetry();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url,
								  Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			if(AppState.helper.isSessionPage(MainActivity.this,view,url,null)) { AppState.tokenPending = false; }
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.i("onPageFinished:", url);
			Log.i("onPageFinished %:", view.getProgress() + "");
			WebAppClient helper = AppState.helper;
			// A different page than the last one resets the repeat counter
			if (!helper.lastUrl.isEmpty() && !helper.lastUrl.equals(view.getUrl().replaceAll("(_k=.*)", ""))) {
				helper.repeatCount = 0;
			}
			if (view.getUrl() != null && !view.getUrl().isEmpty()) {
				helper.lastUrl = view.getUrl().replaceAll("(_k=.*)", "");
			}
			// The splash hides only at 100 percent progress on the app's hash route, and only once
			// per pageShown cycle.
			if(view.getProgress() >= 100 && url.startsWith("https://web.fitcoach.example/#/") && !pageShown){
				pageShown = true;
				pageLoaded = true;
				MainActivity.hideSplash(MainActivity.this);
				Log.i("onPageFinished:", "SHOW");
			}

			// The session check is done once and reused for both the reset and the fetch
			// condition.
			boolean sessionPage = AppState.helper.isSessionPage(MainActivity.this,view,url,null);
			if(sessionPage) { AppState.tokenPending = false; }
			if(!AppState.tokenPending && pageLoaded){
				String currentUrl = (webView != null && webView.getUrl() != null ? webView.getUrl() : "");
				if(currentUrl.contains("/#/") && !sessionPage){
					TokenFetchTask task = new TokenFetchTask(MainActivity.this);
					task.execute();
					AppState.tokenPending = true;
				}
			}

		}
	}

		/**
		 * Handles the page's file inputs, its camera and microphone requests, and console logging.
		 */
		public class ChromeClient extends WebChromeClient {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

			}

			@Override
			public boolean onShowFileChooser(
					WebView webView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {

				Dexter.withContext(MainActivity.this)
						.withPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.withListener(new PermissionLogListener(this))
						.check();

				// Double check that we don't have any existing callbacks
				if(fileCallback != null) {
					fileCallback.onReceiveValue(null);
				}
				fileCallback = filePathCallback;

				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (takePictureIntent.resolveActivity(MainActivity.this.getPackageManager()) != null) {
					// Create the File where the photo should go
					File photoFile = null;
					try {
						photoFile = createImageFile();
						takePictureIntent.putExtra("PhotoPath", photoPath);
					} catch (IOException ex) {
						// Error occurred while creating the File
						Log.e("TAG", "Unable to create Image File", ex);
					}

					// Continue only if the File was successfully created
					if (photoFile != null) {
						photoPath = "file:" + photoFile.getAbsolutePath();
						// The camera gets a content:// Uri from the FileProvider: a file:// Uri may not
						// leave the app on Android 7 and later.
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".fileprovider", photoFile));
						takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					} else {
						// Without a temp file, the camera option is dropped and only the file
						// picker remains.
						takePictureIntent = null;
					}
				}

				Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
				contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
				contentSelectionIntent.setType("*/*");

				Intent[] intentArray;
				if (takePictureIntent != null) {
					intentArray = new Intent[]{takePictureIntent};
				} else {
					intentArray = new Intent[0];
				}

				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, "Escolhar arquivo");
				// The camera intent, if any, is shown as an extra choice next to the generic
				// picker.
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

				// Request code 1 is what onActivityResult matches to reach fileCallback.
				startActivityForResult(chooserIntent, 1);

				return true;
			}

			@Override
			public void onPermissionRequest(final PermissionRequest request) {

				// The page's media request is passed to PermissionGrantListener with the camera
				// and microphone check.
				Dexter.withContext(MainActivity.this)
						.withPermissions(
								Manifest.permission.CAMERA,
								Manifest.permission.RECORD_AUDIO
						)
						.withListener(new PermissionGrantListener(this, request))
						.check();

			}

			@Override
			public void onPermissionRequestCanceled(PermissionRequest request) {
				super.onPermissionRequestCanceled(request);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage cmsg) {
				// Page console output goes to the log with its line and source, then to the
				// default handling.
				Log.i("MyApplication", cmsg.message() + " -- From line "
						+ cmsg.lineNumber() + " of "
						+ cmsg.sourceId());
				return super.onConsoleMessage(cmsg);
			}
		}


	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// firstLoad false means an intent without a target URL leaves the current page as it is.
		loadIntent(intent, false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the default handling runs; the views and WebView are not rebuilt here.
		super.onConfigurationChanged(newConfig);
	}
}
