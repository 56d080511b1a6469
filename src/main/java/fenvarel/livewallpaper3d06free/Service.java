package fenvarel.livewallpaper3d06free;

import android.service.wallpaper.WallpaperService;

/**
 * Stand-in for the live wallpaper service: the 3D renderer is not rebuilt here, so its engine
 * draws nothing.
 */
public class Service extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}
}
