/*
 * Robolectric tests of the Settings screen, opened as the wallpaper picker opens it, covering its
 * preferences and buttons, the change counter, gallery picking behind the storage permission, the
 * share and rate intents, and the ads. Static fields in Preview and Settings hold state between
 * activity instances, so each test resets them first. Play services count as missing until
 * instalaPlayServices installs their package, and that lasts for the rest of the test. So the
 * order of abre and instalaPlayServices decides which ads the screen creates.
 */
package fenvarel.livewallpaper3d06free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The three preference keys that can open the gallery; index i maps to pick request code i + 1
	 * and to the stored paths pathfoto, pathfoto2 and pathfoto3.
	 */
	private static final String[] CLAVES = { "photo", "photo2", "background" };

	/** Stands in for the device's MediaStore: the DATA column of an image is its name under /sdcard/DCIM. */
	public static class MediaStoreDePrueba extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the selection and returns one row under whatever projection was asked for, so an
		 * image URI ending in b.png yields /sdcard/DCIM/b.png.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "/sdcard/DCIM/" + uri.getLastPathSegment() });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void reinicia() {
		Preview.contadorInterstitial = 0;
		Preview.mInterstitialAd = null;
		Preview.adRequestBuilder = null;
		Settings.filePathSeleccionFoto1 = "";
		Settings.filePathSeleccionFoto2 = "";
		Settings.filePathSeleccionFoto3 = "";
		Settings.estadoSeleccionFoto = Settings.ESTADO_SELECCION_FOTO_NADA;
		Settings.actualizarPreferencias = 0;
	}

	/** Opens the screen as the wallpaper picker does: the settings activity of the wallpaper service's meta-data. */
	private static ActivityController<Settings> abre() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Takes the first wallpaper service found; get(0) throws if the manifest declares none.
		ResolveInfo servicio = context.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		String actividad = new WallpaperInfo(context, servicio).getSettingsActivity();
		return Robolectric.buildActivity(Settings.class,
				new Intent().setClassName(context, actividad)).setup();
	}

	/**
	 * Installing a bare package entry under the Play services name is enough for the availability
	 * check, which only looks the package up.
	 */
	private static void instalaPlayServices() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static SharedPreferences preferencias(Settings settings) {
		return settings.getPreferenceManager().getSharedPreferences();
	}

	@Test
	public void abreConSusPreferenciasYBotones() throws Exception {
		Settings settings = abre().get();

		assertEquals("yourstylesharedprefs", settings.getPreferenceManager().getSharedPreferencesName());
		for (String key : CLAVES)
			assertNotNull(key, settings.findPreference(key));
		// Three rows, one per key in CLAVES.
		assertEquals(3, settings.getListView().getAdapter().getCount());
		assertEquals(View.GONE, settings.findViewById(R.id.botondemo2).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.boton_compartir).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.boton_puntuar).getVisibility());
	}

	@Test
	public void interstitialSoloConPlayServices() throws Exception {
		abre();
		assertEquals(1, Preview.contadorInterstitial);
		assertNull(Preview.mInterstitialAd);

		instalaPlayServices();
		abre();
		assertEquals(2, Preview.contadorInterstitial);
		assertNotNull(Preview.mInterstitialAd);
		assertNotNull(Preview.adRequestBuilder);
	}

	@Test
	public void bannerSoloConPlayServicesYReintentaConPausaCreciente() throws Exception {
		// Without Play services the banner container stays empty.
		LinearLayout banner = abre().get().findViewById(R.id.para_banner);
		assertEquals(0, banner.getChildCount());

		instalaPlayServices();
		ActivityController<Settings> controller = abre();
		banner = controller.get().findViewById(R.id.para_banner);
		// The banner's loadAd always reports a network error, which sets off the logged retries
		// checked below.
		assertTrue(banner.getChildAt(0) instanceof AdView);

		// The retry is posted to the UI thread after the first pause; it fails again and waits longer.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("falloSettings");
		// Polls for up to 100 × 50 ms, idling the main looper each time so that a posted retry can
		// run, and stops once two failures are logged.
		for (int i = 0; i < 100 && logs.size() < 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			logs = ShadowLog.getLogsForTag("falloSettings");
		}
		assertEquals(2, logs.size());
		// The pause doubles between attempts: 1000 ms, then 2000 ms.
		assertTrue(logs.get(0).msg, logs.get(0).msg.endsWith("pausa=1000"));
		assertTrue(logs.get(1).msg, logs.get(1).msg.endsWith("pausa=2000"));

		// Runs pause, resume, stop and destroy with a live banner, so those lifecycle paths are
		// exercised too.
		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void cadaCambioSeCuenta() throws Exception {
		Settings settings = abre().get();
		// One committed change to a watched key raises the count from 0 to 1.
		preferencias(settings).edit().putString("photo", "1").commit();
		assertEquals(1, Settings.actualizarPreferencias);
	}

	/**
	 * Sets key to the gallery and answers the READ_EXTERNAL_STORAGE request, which is started after
	 * the picker; returns the picker.
	 */
	private static ShadowActivity.IntentForResult eligeGaleria(Settings settings, String key, int respuesta) {
		// A listener fires only when a value changes, so writing "1" first makes the "3" a real
		// change even if the key already held "3" from an earlier call.
		preferencias(settings).edit().putString(key, "1").commit();
		preferencias(settings).edit().putString(key, "3").commit();
		ShadowActivity shadow = shadowOf(settings);
		// The permission request shows up as a started activity for result with request code 1,
		// which is the same number as the photo key's pick code.
		ShadowActivity.IntentForResult permiso = shadow.getNextStartedActivityForResult();
		assertEquals(1, permiso.requestCode);
		String[] pedidos = permiso.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, pedidos[0]);
		// Delivering the answer through receiveResult reaches the activity's permission callback,
		// and the picker is only started after that.
		shadow.receiveResult(permiso.intent, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, pedidos)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { respuesta }));
		return shadow.getNextStartedActivityForResult();
	}

	@Test
	public void elValor3AbreLaGaleriaParaSuHueco() throws Exception {
		Settings settings = abre().get();
		for (int i = 0; i < CLAVES.length; i++) {
			// Photo, photo2 and background get pick request codes 1, 2 and 3, each an ACTION_PICK
			// on external images.
			ShadowActivity.IntentForResult pick = eligeGaleria(settings, CLAVES[i], PackageManager.PERMISSION_GRANTED);
			assertEquals(i + 1, pick.requestCode);
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		}
		// Any value other than "3", here "2", starts no activity.
		preferencias(settings).edit().putString("photo", "2").commit();
		assertNull(shadowOf(settings).getNextStartedActivityForResult());
	}

	@Test
	public void guardaLaFotoElegidaOFallaSiSeCancela() throws Exception {
		// Registering the provider under the MediaStore authority makes the screen's path lookup
		// for the returned image URI land on it.
		Robolectric.setupContentProvider(MediaStoreDePrueba.class, MediaStore.AUTHORITY);
		Settings settings = abre().get();
		ShadowActivity shadow = shadowOf(settings);
		// The extensions have lengths four, three and none, so a path cut at a fixed extension
		// length would show up.
		String[] nombres = { "a.jpeg", "b.png", "c" };
		for (int i = 0; i < CLAVES.length; i++) {
			Intent pick = eligeGaleria(settings, CLAVES[i], PackageManager.PERMISSION_GRANTED).intent;
			Uri imagen = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(nombres[i]).build();
			shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(imagen));
			assertEquals(Settings.ESTADO_SELECCION_FOTO_EXITO, Settings.estadoSeleccionFoto);
		}
		SharedPreferences prefs = preferencias(settings);
		assertEquals("/sdcard/DCIM/a.jpeg", prefs.getString("pathfoto", null));
		assertEquals("/sdcard/DCIM/b.png", prefs.getString("pathfoto2", null));
		assertEquals("/sdcard/DCIM/c", prefs.getString("pathfoto3", null));
		// Read back whole, whatever the length of the extension.
		assertEquals("/sdcard/DCIM/a.jpeg", Settings.filePathSeleccionFoto1);
		assertEquals("/sdcard/DCIM/b.png", Settings.filePathSeleccionFoto2);
		assertEquals("/sdcard/DCIM/c", Settings.filePathSeleccionFoto3);

		Intent pick = eligeGaleria(settings, "photo", PackageManager.PERMISSION_GRANTED).intent;
		// A cancelled pick with no data sets the FALLO state and leaves the path stored earlier as
		// it was.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(Settings.ESTADO_SELECCION_FOTO_FALLO, Settings.estadoSeleccionFoto);
		assertEquals("/sdcard/DCIM/a.jpeg", prefs.getString("pathfoto", null));
	}

	@Test
	public void permisoDenegadoAvisa() throws Exception {
		Settings settings = abre().get();
		eligeGaleria(settings, "photo", PackageManager.PERMISSION_GRANTED);
		// A granted permission shows no toast, and a denied one shows the message checked next.
		assertNull(ShadowToast.getLatestToast());
		eligeGaleria(settings, "photo2", PackageManager.PERMISSION_DENIED);
		assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void compartirAbreUnSelectorConElEnlace() throws Exception {
		Settings settings = abre().get();
		// Share starts a chooser that wraps an ACTION_SEND whose text contains the store link for
		// this package.
		settings.findViewById(R.id.boton_compartir).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains(
				"https://play.google.com/store/apps/details?id=fenvarel.livewallpaper3d06free"));
	}

	@Test
	public void puntuarAbreLaTienda() throws Exception {
		Settings settings = abre().get();
		// Rate opens the market: URI for this package directly, with no chooser.
		settings.findViewById(R.id.boton_puntuar).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("market://details?id=fenvarel.livewallpaper3d06free"), intent.getData());
	}
}
