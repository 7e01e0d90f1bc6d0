/*
 * Holds a convolution kernel's size and weights. The constructor and getKernelData both copy the
 * array, so later changes to a caller's array never reach the stored weights.
 */
package com.lanvitec.filters.core;

/**
 * A width x height grid of convolution weights, stored in row-major order.
 */
public class Kernel {

	private final int width;
	private final int height;
	private final float[] data;

	public Kernel(int width, int height, float[] data) {
		this.width = width;
		this.height = height;
		this.data = data.clone();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Copies the weights into result, or into a new array when result is null.
	 */
	public float[] getKernelData(float[] result) {
		// A result array shorter than the stored weights makes arraycopy throw.
		if (result == null) {
			result = new float[data.length];
		}
		System.arraycopy(data, 0, result, 0, data.length);
		return result;
	}
}
