/*
 * Preference screen for the wallpaper, bound to the shared preferences file named below, with a
 * banner ad, an interstitial kept in Preview, and optional share and rate buttons. When the
 * "photo", "photo2" or "background" preference changes to "3", selectImage opens the gallery with
 * request code 1, 2 or 3. onActivityResult turns the chosen content Uri into a file path. The path
 * is stored in the matching static field and under "pathfoto", "pathfoto2" or "pathfoto3". The
 * static estadoSeleccionFoto records progress: waiting when the picker opens, then failure or
 * success once a result arrives.
 */
package fenvarel.livewallpaper3d06free;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class Settings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set in onDestroy and checked by the banner retry runnable, so no new ad load starts once the
	 * activity is gone; volatile because the retry thread and the UI thread both touch it.
	 */
	volatile boolean haTerminado = false;
	/**
	 * Request codes 1, 2 and 3 tie each picker result to the "photo", "photo2" and "background"
	 * preferences.
	 */
	private static final int REQUEST_SELECT_PHOTO = 1;
	private static final int REQUEST_SELECT_PHOTO_2 = 2;
	private static final int REQUEST_SELECT_PHOTO_3 = 3;
	public static final int ESTADO_SELECCION_FOTO_NADA = 0;
	public static final int ESTADO_SELECCION_FOTO_ESPERANDO = 1;
	public static final int ESTADO_SELECCION_FOTO_EXITO = 2;
	public static final int ESTADO_SELECCION_FOTO_FALLO = 3;

	/**
	 * Last selected path for each of the three slots, refreshed from preferences after each
	 * successful pick.
	 */
	public static String filePathSeleccionFoto1 = "";
	public static String filePathSeleccionFoto2 = "";
	public static String filePathSeleccionFoto3 = "";

	public static int estadoSeleccionFoto = ESTADO_SELECCION_FOTO_NADA;

	/**
	 * Incremented on every preference change, giving a change counter that other code can compare
	 * against.
	 */
	static volatile int actualizarPreferencias = 0;

	 private AdView adView ;
	 boolean usaAdView;
	 AdRequest adRequest;
	 private InterstitialAd mInterstitialAd;
	 private AdRequest.Builder adRequestBuilder;


	 /**
	  * Gates all ad work: any status other than SUCCESS from Google Play services means no banner
	  * is built and the interstitial is neither loaded nor created.
	  */
	 private boolean servicioAdmobDisponible() {
			GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
			int result = googleAPI.isGooglePlayServicesAvailable(this);
			if(result != ConnectionResult.SUCCESS) {
			    return false;
			}
			return true;

		}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The counter spreads interstitial reloads over visits: a loaded ad is shown at once, and
		// an unloaded one is reloaded only when the counter is even, so counts 1, 2, 3 give no
		// reload, reload, no reload.
		Preview.contadorInterstitial++;
		if (Preview.mInterstitialAd != null) {
			if (Preview.mInterstitialAd.isLoaded()) {
				Preview.mInterstitialAd.show();
			} else if (Preview.contadorInterstitial%2==0) {
				if (servicioAdmobDisponible()) {
					Preview.mInterstitialAd.loadAd(Preview.adRequestBuilder.build());
				}
			}
		} else {
			if (servicioAdmobDisponible()) {
				Preview.creaInterstitial(this);
			}
		}

		// Must come before addPreferencesFromResource so the XML preferences read and write this
		// file rather than the default one.
		getPreferenceManager().setSharedPreferencesName("yourstylesharedprefs");

		// The layout is set before any findViewById call below, which would otherwise find none of
		// these views.
		setContentView(R.layout.botones);

		addPreferencesFromResource(R.xml.settings);

		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		ImageButton botondemo2 = findViewById(R.id.botondemo2);
		// This button is hidden here and never made visible; only its click handler depends on
		// masProgramas.
		botondemo2.setVisibility(View.GONE);
		if (Renderer.masProgramas) {
			botondemo2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Settings.this
							.startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://search?q=pub:Sample%26Studio")));
				}
			});
		}

		// The share and rate buttons start hidden and appear only when Renderer.masProgramas is
		// true.
		LinearLayout botonCompartir = this
				.findViewById(R.id.boton_compartir);
		botonCompartir.setVisibility(View.GONE);
		LinearLayout botonPuntuar = this
				.findViewById(R.id.boton_puntuar);
		botonPuntuar.setVisibility(View.GONE);
		if (Renderer.masProgramas) {
			botonCompartir.setVisibility(View.VISIBLE);
			botonPuntuar.setVisibility(View.VISIBLE);

			botonCompartir.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The try swallows any failure, such as no app able to handle the chooser, so
					// a tap never crashes the screen.
					try {
						Intent sharingIntent = new Intent(
								Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");

						String shareBody = "\nLet me recommend you this app:\n\n"
								+ "https://play.google.com/store/apps/details?id="
								+ Settings.class.getPackage().getName() + "\n\n";
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
								"3D Christmas Fireplace HD");
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
						Settings.this.startActivity(Intent.createChooser(sharingIntent,
								"Choose one"));
					} catch (Exception e) {
					}
				}
			});

			botonPuntuar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Opens the store page for the package that holds Service, through a
						// market: Uri.
						Settings.this.startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ Service.class
												.getPackage().getName())));
					} catch (Exception e) {
					}
				}
			});
		}

		 usaAdView = false;
		 if(servicioAdmobDisponible()) {
		 usaAdView = true;
		
		    adView = new AdView(this);
		    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		    adView.setAdSize(AdSize.LARGE_BANNER);
		    LinearLayout layout = findViewById(R.id.para_banner);
		    layout.addView(adView);
		
		    adRequest = new AdRequest.Builder().build();
		    adView.setAdListener(new AdListener(){
		    	// Kept in the listener, so the delay carries across failures: 1000 ms before the
		    	// first retry, 2000 ms before the second, and so on without limit.
		    	int pausa=1000;
		        @Override
		        public void onAdFailedToLoad(int errorCode){ //cuando no carga
		    		// retry after a pause that grows by one second each failure
		    		new Thread() {
		    			public void run() {
		    				try {
		    					Log.w("falloSettings", "Fallo al cargar anuncio="+errorCode+"   pausa="+pausa);
		    					sleep(pausa);
		    					pausa+=1000;
		    					// The reload is posted back to the UI thread instead of being made
		    					// from the sleeping worker thread.
		    					Settings.this.runOnUiThread(new Runnable() {
		    						public void run() {
		    							if (haTerminado)
		    								return;
		    							adRequest = new AdRequest.Builder().build();
		    							adView.loadAd(adRequest);
		    						}
		    					});
		    				} catch (Exception e) {
		    					Log.e("tag", e.getMessage());
		    				}
		    			}
		    		}.start();
		       }

		        @Override public void onAdLoaded(){}
		        @Override public void onAdOpened(){}
		        @Override public void onAdClosed(){
		        }
		        @Override public void onAdLeftApplication(){}
		    });
		    
		    // First load; later loads happen only through the failure handler above.
		    adView.loadAd(adRequest);
		}
		 
		 
	}

	@Override
	public void onPause() {
		// usaAdView is true only when the AdView was built, so this, onResume and onDestroy skip a
		// null adView when Play services were missing.
		if (usaAdView)
			adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (usaAdView)
			adView.resume();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here matches the registration in onCreate; after this point no change
		// callbacks reach the activity.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		if (usaAdView)
			adView.destroy();
		super.onDestroy();

		haTerminado = true;

	}

	@Override
	public void onSharedPreferenceChanged(
			final SharedPreferences prefs, final String key) {

		actualizarPreferencias++;
		// A value of "3" means "choose my own image"; any other value, or the defaults "2" and "1"
		// when the key is absent, opens no picker.
		if (key.compareTo("photo") == 0
				&& (prefs.getString("photo", "2")
						.compareToIgnoreCase("3") == 0))
			selectImage(REQUEST_SELECT_PHOTO);

		if (key.compareTo("photo2") == 0
				&& (prefs.getString("photo2", "2")
						.compareToIgnoreCase("3") == 0))
			selectImage(REQUEST_SELECT_PHOTO_2);

		if (key.compareTo("background") == 0
				&& (prefs.getString("background", "1")
						.compareToIgnoreCase("3") == 0))
			selectImage(REQUEST_SELECT_PHOTO_3);
	}

	/**
	 * dondecoloca is the request code that onActivityResult uses to decide which slot gets the
	 * path.
	 */
	public void selectImage(final int dondecoloca) {

		estadoSeleccionFoto = ESTADO_SELECCION_FOTO_ESPERANDO;
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, dondecoloca);

		// The permission request always uses code 1, whatever slot is being picked, and code 1 is
		// the only case onRequestPermissionsResult handles.
		ActivityCompat.requestPermissions(this,
				new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
				REQUEST_SELECT_PHOTO);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		// A grant needs no action because the picker is already open; only a denial or an empty
		// result gives feedback, as a short toast.
		case REQUEST_SELECT_PHOTO: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			} else {

				Toast.makeText(this,
						"Permission denied to read your External storage",
						Toast.LENGTH_SHORT).show();
			}
			return;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SELECT_PHOTO:
			try {
				// Failure is recorded first, so a cancelled pick, a null Intent or a null cursor,
				// whose exception is caught below, all leave the status at failure.
				estadoSeleccionFoto = ESTADO_SELECCION_FOTO_FALLO;
				if (resultCode == RESULT_OK) {
					Uri uriImage = data.getData();

					// Asks the media store for the DATA column, which holds the image's
					// file-system path.
					String[] proj = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(uriImage, proj,
							null, null, null);
					cursor.moveToFirst();

					int column_index = cursor
							.getColumnIndex(proj[0]);
					String filePath;
					try {
						filePath = cursor.getString(column_index);
					} finally {
						// The cursor is closed in finally, so a failed getString still releases
						// it.
						cursor.close();
					}

					filePathSeleccionFoto1 = filePath;
					// Saved first and then read back, so the static field holds what was saved.
					guardarPathFoto();
					leerPathFoto();

					// Success needs both RESULT_OK and a non-null path; a row with no DATA value
					// stays a failure.
					if (filePath != null)
						estadoSeleccionFoto = ESTADO_SELECCION_FOTO_EXITO;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_SELECT_PHOTO_2:
			try {
				// Same steps as the first slot, using the "pathfoto2" key and
				// filePathSeleccionFoto2.
				estadoSeleccionFoto = ESTADO_SELECCION_FOTO_FALLO;
				if (resultCode == RESULT_OK) {
					Uri uriImage = data.getData();

					String[] proj = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(uriImage, proj,
							null, null, null);
					cursor.moveToFirst();

					int column_index = cursor
							.getColumnIndex(proj[0]);
					String filePath;
					try {
						filePath = cursor.getString(column_index);
					} finally {
						cursor.close();
					}

					filePathSeleccionFoto2 = filePath;
					guardarPathFoto2();
					leerPathFoto2();

					if (filePath != null)
						estadoSeleccionFoto = ESTADO_SELECCION_FOTO_EXITO;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_SELECT_PHOTO_3:
			try {
				// Same steps again for the background slot, using the "pathfoto3" key and
				// filePathSeleccionFoto3.
				estadoSeleccionFoto = ESTADO_SELECCION_FOTO_FALLO;
				if (resultCode == RESULT_OK) {
					Uri uriImage = data.getData();

					String[] proj = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(uriImage, proj,
							null, null, null);
					cursor.moveToFirst();

					int column_index = cursor
							.getColumnIndex(proj[0]);
					String filePath;
					try {
						filePath = cursor.getString(column_index);
					} finally {
						cursor.close();
					}

					filePathSeleccionFoto3 = filePath;
					guardarPathFoto3();
					leerPathFoto3();

					if (filePath != null)
						estadoSeleccionFoto = ESTADO_SELECCION_FOTO_EXITO;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Reloads the first slot's path from preferences, or an empty string if the key is missing. It
	 * reports whether the path has a dot anywhere, as a cheap check for a file extension:
	 * "/sdcard/a.jpg" gives index 9 and true, while a missing key gives -1 and false.
	 */
	@SuppressWarnings("deprecation")
	public boolean leerPathFoto(){

		SharedPreferences pref = getPreferenceManager().getSharedPreferences();

		filePathSeleccionFoto1 = pref.getString("pathfoto", "");

		int indice = filePathSeleccionFoto1.lastIndexOf('.');
		if (indice == -1) {
			Log.w("PATHFOTO", "LEERPATHFOTO FALSE!!!");
			return false;
		} else {
			return true;
		}
	}

	public void guardarPathFoto() {
		SharedPreferences pref = getPreferenceManager().getSharedPreferences();

		SharedPreferences.Editor editor = pref.edit();
		editor.putString("pathfoto", filePathSeleccionFoto1);
		// commit writes synchronously, so the leerPathFoto call that follows reads the value just
		// stored.
		editor.commit();
	}


	/**
	 * Same check as leerPathFoto, for the "pathfoto2" key.
	 */
	public boolean leerPathFoto2() {

		SharedPreferences pref = getPreferenceManager().getSharedPreferences();

		filePathSeleccionFoto2 = pref.getString("pathfoto2", "");

		int indice = filePathSeleccionFoto2.lastIndexOf('.');
		if (indice == -1) {
			Log.w("PATHFOTO", "LEERPATHFOTO FALSE!!!");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Same as guardarPathFoto, for the second slot.
	 */
	public void guardarPathFoto2() {
		SharedPreferences pref = getPreferenceManager().getSharedPreferences();

		SharedPreferences.Editor editor = pref.edit();
		editor.putString("pathfoto2", filePathSeleccionFoto2);
		editor.commit();
	}

	/**
	 * Same check as leerPathFoto, for the "pathfoto3" key that holds the background image.
	 */
	public boolean leerPathFoto3() {

		SharedPreferences pref = getPreferenceManager().getSharedPreferences();

		filePathSeleccionFoto3 = pref.getString("pathfoto3", "");

		int indice = filePathSeleccionFoto3.lastIndexOf('.');
		if (indice == -1) {
			Log.w("PATHFOTO", "LEERPATHFOTO FALSE!!!");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Same as guardarPathFoto, for the background slot.
	 */
	public void guardarPathFoto3() {
		SharedPreferences pref = getPreferenceManager().getSharedPreferences();

		SharedPreferences.Editor editor = pref.edit();
		editor.putString("pathfoto3", filePathSeleccionFoto3);
		editor.commit();
	}

}
