/*
 * Convolves packed ARGB pixels with a Kernel. filter premultiplies the input in place, runs
 * convolve into a fresh array and unpremultiplies the result. convolve sends one-row kernels to
 * convolveHorizontal, one-column kernels to convolveVertical and all others to convolveFull. Each
 * routine sums weighted channels per pixel and handles neighbours outside the image by edge mode:
 * zero skips them, clamp reuses an edge or centre pixel, and wrap reads from the opposite side.
 */
package com.lanvitec.filters.core;

import com.lanvitec.filters.core.alpha.AlphaHelper;
import com.lanvitec.filters.core.color.ColorClamp;

public class ConvolveFilter {

	protected Kernel kernel = null;
	protected boolean preserveAlpha = true;
	protected boolean premultiplied = true;
	private int edgeMode = EDGE_CLAMP;
	/**
	 * EDGE_ZERO leaves out-of-image taps out of the sum, as if those pixels were zero.
	 */
	public static int EDGE_ZERO = 0, EDGE_CLAMP = 1,
			EDGE_WRAP = 2;

	public ConvolveFilter(Kernel kernel) {
		this.kernel = kernel;
	}

	/**
	 * Treats the array as a 3 by 3 kernel in row order.
	 */
	public ConvolveFilter(float[] matrix) {

		this(new Kernel(3, 3, matrix));
	}

	/**
	 * data must hold width * height pixels; edgeMode is always EDGE_CLAMP here since nothing in
	 * this class changes it.
	 */
	public int[] filter(int[] data, int width, int height) {
		int[] outPixels = new int[width * height];

		// the caller's pixels are premultiplied in place
		if (premultiplied) {
			AlphaHelper.premultiply(data, 0, data.length);
		}
		convolve(kernel, data, outPixels, width, height, preserveAlpha,
				edgeMode);

		if (premultiplied) {
			AlphaHelper.unpremultiply(outPixels, 0, outPixels.length);
		}

		return outPixels;
	}

	public static void convolve(Kernel kernel, int[] inPixels,
			int[] outPixels, int width, int height, boolean alpha,
			int edgeAction) {
		// A 1 by 1 kernel takes the horizontal path.
		if (kernel.getHeight() == 1) {
			convolveHorizontal(kernel, inPixels, outPixels, width, height, alpha,
					edgeAction);
		} else if (kernel.getWidth() == 1) {
			convolveVertical(kernel, inPixels, outPixels, width, height, alpha,
					edgeAction);
		} else {
			convolveFull(kernel, inPixels, outPixels, width, height, alpha,
					edgeAction);
		}
	}

	public static void convolveFull(Kernel kernel, int[] inPixels,
			int[] outPixels, int width, int height, boolean alpha,
			int edgeAction) {
		int index = 0;
		float[] matrix = kernel.getKernelData(null);
		int rows = kernel.getHeight();
		int rows2 = rows / 2;
		int cols = kernel.getWidth();
		int cols2 = cols / 2;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				float r = 0, g = 0, b = 0, a = 0;

				for (int row = -rows2; row <= rows2; row++) {

					int iy = y + row;
					int ioffset;
					if (0 <= iy && iy < height) {
						ioffset = iy * width;
					} else if (edgeAction == EDGE_CLAMP) {
						ioffset = y * width;
					} else if (edgeAction == EDGE_WRAP) {
						// Wrap example: iy = -1 with height = 10 gives 9, the last row.
						ioffset = ((iy + height) % height) * width;
					} else {
						continue;
					}
					// Index of the kernel's centre column in this row; for 3 by 3 and row = -1, 3
					// * 0 + 1 = 1, so col -1..1 reads entries 0..2.
					int moffset = cols * (row + rows2) + cols2;
					for (int col = -cols2; col <= cols2; col++) {
						float f = matrix[moffset + col];

						// Zero weights add nothing, so their neighbour lookup is skipped.
						if (f != 0) {
							int ix = x + col;
							if (!(0 <= ix && ix < width)) {
								if (edgeAction == EDGE_CLAMP) {
									ix = x;
								} else if (edgeAction == EDGE_WRAP) {
									ix = (ix + width) % width;
								} else {
									continue;
								}
							}
							int pixel = inPixels[ioffset + ix];
							a += f * ((pixel >> 24) & 0xff);
							r += f * ((pixel >> 16) & 0xff);
							g += f * ((pixel >> 8) & 0xff);
							b += f * (pixel & 0xff);
						}

					}
				}
				// Adding 0.5 before the cast rounds non-negative sums to nearest, e.g. 127.6
				// becomes 128; without alpha the pixel is forced opaque at 0xff.
				int ia = alpha ? ColorClamp.clamp((int) (a + 0.5)) : 0xff;
				int ir = ColorClamp.clamp((int) (r + 0.5));
				int ig = ColorClamp.clamp((int) (g + 0.5));
				int ib = ColorClamp.clamp((int) (b + 0.5));
				outPixels[index] = (ia << 24) | (ir << 16) | (ig << 8) | ib;
				index++;

			}

		}

	}

	public static void convolveHorizontal(Kernel kernel, int[] inPixels,
			int[] outPixels, int width, int height, boolean alpha,
			int edgeAction) {
		int index = 0;
		float[] matrix = kernel.getKernelData(null);
		int cols = kernel.getWidth();
		int cols2 = cols / 2;

		for (int y = 0; y < height; y++) {
			int ioffset = y * width;
			for (int x = 0; x < width; x++) {
				float r = 0, g = 0, b = 0, a = 0;
				for (int col = -cols2; col <= cols2; col++) {

					// cols2 + col maps -cols2..cols2 onto 0..cols-1.
					float f = matrix[cols2 + col];
					if (f != 0) {
						int ix = x + col;
						// Clamp here snaps to column 0 or width - 1, unlike convolveFull's centre
						// column.
						if (ix < 0) {
							if (edgeAction == EDGE_CLAMP) {
								ix = 0;
							} else if (edgeAction == EDGE_WRAP) {
								ix = (ix + width) % width;
							}
						} else if (ix >= width) {
							if (edgeAction == EDGE_CLAMP) {
								ix = width - 1;
							} else if (edgeAction == EDGE_WRAP) {
								ix = (ix + width) % width;
							}
						}
						// Catches zero mode, whose ix is left out of range, and wrap offsets past
						// one width: ix = -15 with width = 10 gives -5 % 10 = -5, which is
						// skipped.
						if (ix < 0 || ix >= width) continue;

						int pixel = inPixels[ioffset + ix];
						a += f * ((pixel >> 24) & 0xff);
						r += f * ((pixel >> 16) & 0xff);
						g += f * ((pixel >> 8) & 0xff);
						b += f * (pixel & 0xff);

					}
				}
				int ia = alpha ? ColorClamp.clamp((int) (a + 0.5)) : 0xff;
				int ir = ColorClamp.clamp((int) (r + 0.5));
				int ig = ColorClamp.clamp((int) (g + 0.5));
				int ib = ColorClamp.clamp((int) (b + 0.5));
				outPixels[index++] = (ia << 24) | (ir << 16) | (ig << 8) | ib;

			}
		}

	}

	public static void convolveVertical(Kernel kernel, int[] inPixels,
			int[] outPixels, int width, int height, boolean alpha,
			int edgeAction) {
		int index = 0;
		float[] matrix = kernel.getKernelData(null);
		int rows = kernel.getHeight();
		int rows2 = rows / 2;

		for (int y = 0; y < height; y++) {

			for (int x = 0; x < width; x++) {
				int ioffset;
				float r = 0, g = 0, b = 0, a = 0;
				for (int row = -rows2; row <= rows2; row++) {
					int iy = y + row;

					// Clamp uses row 0 above the image and the last row below it.
					if (iy < 0) {
						if (edgeAction == EDGE_CLAMP) {
							ioffset = 0;
						} else if (edgeAction == EDGE_WRAP) {
							ioffset = ((iy + height) % height) * width;
						} else {
							continue;
						}
					} else if (iy >= height) {
						if (edgeAction == EDGE_CLAMP) {
							ioffset = (height - 1) * width;
						} else if (edgeAction == EDGE_WRAP) {
							ioffset = ((iy + height) % height) * width;
						} else {
							continue;
						}
					} else {
						ioffset = iy * width;
					}
					// row + rows2 maps -rows2..rows2 onto 0..rows-1.
					float f = matrix[row + rows2];
					if (f != 0) {
						int pixel = inPixels[ioffset + x];

						a += f * ((pixel >> 24) & 0xff);
						r += f * ((pixel >> 16) & 0xff);
						g += f * ((pixel >> 8) & 0xff);
						b += f * (pixel & 0xff);

					}

				}
				int ia = alpha ? ColorClamp.clamp((int) (a + 0.5)) : 0xff;
				int ir = ColorClamp.clamp((int) (r + 0.5));
				int ig = ColorClamp.clamp((int) (g + 0.5));
				int ib = ColorClamp.clamp((int) (b + 0.5));
				outPixels[index++] = (ia << 24) | (ir << 16) | (ig << 8) | ib;

			}
		}

	}

	@Override
	public String toString() {
		return "Blur/Convolve...";
	}

}
