/*
 * Maps an editor filter index to a newly built GPUImage filter, some with fixed strength
 * arguments, so each call returns a fresh instance rather than a shared one; FilterAdjuster keeps
 * one such filter in a private field set by its constructor.
 */
package com.calviza.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The editor's GPUImage filters. setSuMiao(context, i) gives the filter for label i+1; every
 * index gives a filter of a different class.
 */
public class GPUImageFilterTools {

	public static void initFilter() {
	}

	/**
	 * Indexes 0 to 16 each name one filter; any other value, negative ones included, falls to the
	 * default and gives a vignette, so the result is never null.
	 */
	public static GPUImageFilter setSuMiao(Context context, int index) {
		switch (index) {
		case 0: return new GPUImageBulgeDistortionFilter();
		case 1: return new GPUImageSphereRefractionFilter();
		case 2: return new GPUImageGrayscaleFilter();
		// A colour temperature of 7000 with no tint.
		case 3: return new GPUImageWhiteBalanceFilter(7000.0f, 0.0f);
		case 4: return new GPUImageToonFilter();
		case 5: return new GPUImageSmoothToonFilter();
		case 6: return new GPUImageSwirlFilter();
		// For the library's saturation, contrast and gamma filters 1.0 leaves the picture
		// unchanged, so 1.6 here moves each one away from neutral.
		case 7: return new GPUImageSaturationFilter(1.6f);
		// Brightness 0.0 is neutral in the library; 0.15 lifts every channel slightly.
		case 8: return new GPUImageBrightnessFilter(0.15f);
		case 9: return new GPUImageContrastFilter(1.6f);
		case 10: return new GPUImageGammaFilter(1.6f);
		case 11: return new GPUImageSepiaToneFilter();
		case 12: return new GPUImageMonochromeFilter();
		// Sharpness 0.0 is neutral in the library; 1.0 sharpens.
		case 13: return new GPUImageSharpenFilter(1.0f);
		case 14: return new GPUImageSketchFilter();
		case 15: return new GPUImageEmbossFilter();
		// Reduces each colour channel to 6 levels.
		case 16: return new GPUImagePosterizeFilter(6);
		default: return new GPUImageVignetteFilter();
		}
	}

	/** Holds the filter the editor applies. */
	public static class FilterAdjuster {
		private GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter) {
			this.filter = filter;
		}
	}
}
