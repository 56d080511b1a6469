package fenvarel.livewallpaper3d06free;

/**
 * Stand-in for the wallpaper's 3D renderer, which is not rebuilt here: it holds only the flag
 * that Settings reads.
 */
public class Renderer {

	static boolean masProgramas = true;
}
