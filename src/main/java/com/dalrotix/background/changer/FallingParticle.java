/*
 * Falling, spinning sprite for one of three layers. The constructor picks and scales a random
 * SunsetClock image for its layer and places it just above the screen at a random x. update()
 * moves it each frame and sends it back to the top after it passes the bottom, draw() renders it
 * rotated about its center, and repel() pushes it away from a point with decaying force.
 */
package com.dalrotix.background.changer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

public class FallingParticle {

	float angle; 
	
	private int width;
	private int height;

	float initialX;
	private float posX;
	private float posY;

	private float fallSpeed;
	private Bitmap image;
	private Paint paint;
	private int bottomLimit;
	private boolean repelling;

	private float repelStrength;
	private float drift;

	private int layer;
	
	private int layer0Variant;
	private int layer1Variant;
	private int layer2Variant;
	
	/**
	 * Static and shared by every instance; each construction overwrites it before computing its
	 * own fallSpeed.
	 */
	static float layerSpeed = 0;
	
	public FallingParticle(int layer) {
		
		Random r = new Random();
		this.layer = layer;
		// Precondition: layer is 0, 1 or 2; otherwise image stays null and image.getWidth() below
		// throws.
		if (this.layer == 0) {
			this.layer0Variant = new Random().nextInt(4);
			layerSpeed = 1.5f;
		} else if (this.layer == 1) {
			this.layer1Variant = new Random().nextInt(4);
			// Speed is this base plus 0 to 2, so layer 1 falls 1.75 to under 3.75 pixels per
			// update.
			layerSpeed = 1.75f;
		} else if (this.layer == 2) {
			this.layer2Variant = new Random().nextInt(3);
			layerSpeed = 1.0f;
		}

		// ---Speed
		this.fallSpeed = layerSpeed + r.nextFloat() * 2f;

		// ---Size
	
			float randomPercent = r.nextFloat() * 0.8f;
			// The scale is nextFloat()*0.8, and anything up to 0.4 is raised to 0.5: 0.3 becomes
			// 0.5, while 0.7 stays. Layer 0 replaces this with 0.4 to under 0.6.
			if (randomPercent <= 0.4) {
				randomPercent = 0.5f;
			}
			
			// ---Random Bitmap assign
			if (this.layer == 0) {
				switch (layer0Variant) {
				case 0:
					image = SunsetClock.frontParticle1;
					break;
				case 1:
					image = SunsetClock.frontParticle2;
					break;
				case 2:
					image = SunsetClock.frontParticle3;
					break;
				case 3:
					image = SunsetClock.frontParticle4;
					break;
				}
				randomPercent = r.nextFloat() * 0.6f;
				if (randomPercent <= 0.4) {
					randomPercent = 0.4f;
				}
			} else if (this.layer == 1) {
				switch (layer1Variant) {
				case 0:
					image = SunsetClock.middleParticle1;
					break;
				case 1:
					image = SunsetClock.middleParticle2;
					break;
				case 2:
					image = SunsetClock.middleParticle3;
					break;
				case 3:
					image = SunsetClock.middleParticle4;
					break;
				}
			} else if (this.layer == 2) {
				switch (layer2Variant) {
				case 0:
					image = SunsetClock.backParticle1;
					break;
				case 1:
					image = SunsetClock.backParticle2;
					break;
				case 2:
					image = SunsetClock.backParticle3;
					break;
				}
			}

		this.width = (int) (this.image.getWidth() * randomPercent);
		this.height = (int) (this.image.getHeight() * randomPercent);
		// A tiny image can round to a zero side; in that case a quarter of the source size is
		// used.
		if (width == 0 || height == 0) {
			width = image.getWidth() / 4;
			height = image.getHeight() / 4;
		}
		// From here image has exactly width x height pixels, so later image sizes match getWidth()
		// and getHeight().
		image = Bitmap.createScaledBitmap(this.image, width, height, true);

		// ---Position
		this.initialX = r.nextFloat() * SunsetClock.screenWidth;
		this.posX = initialX;
		// Starts one image height above the top, and bottomLimit recycles it only one height below
		// the bottom, so it enters and leaves fully off-screen.
		this.posY = -this.image.getHeight();
		this.bottomLimit = SunsetClock.screenHeight + this.image.getHeight();

		this.repelStrength = 8;
		this.repelling = false;

		// --drift
		this.drift = r.nextFloat() * 3;
		// Turns 0..3 into -1.5..1.5: 2.1 becomes -0.9, while 0.6 stays.
		if (drift >= 1.5) {
			drift = drift - 3.0f;
		}
		// ---Paint
		this.paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setDither(true);
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public boolean isRepelling() {
		return repelling;
	}

	public void setRepelling(boolean state) {
		this.repelling = state;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void draw(Canvas c) {
		 	Matrix matrix = new Matrix();
	        // Moves the center to the origin, rotates, then moves the center to (posX + w/2, posY
	        // + h/2), so the sprite spins in place.
	        matrix.postTranslate(-image.getWidth() / 2, -image.getHeight() / 2);
	        matrix.postRotate(angle);
	        matrix.postTranslate(posX + image.getWidth() / 2, posY + image.getHeight() / 2);
	        c.drawBitmap(image, matrix, paint);
	}
   
	public void update() {
		posY += fallSpeed;
		posX += drift;
		angle +=3; 
		
		if (posY >= bottomLimit) {
			posY = -this.image.getHeight();
			posX = initialX;
		}
	}
	public void repel(float x, float y) {
		float pX = posX + image.getWidth() / 2.0f;
		float pY = posY + image.getHeight() / 2.0f;

		// Steps away from (x, y) on both axes; ties, where the center equals x or y, move left or
		// up.
		if (pX <= x) {
			posX -= repelStrength;

			if (pY <= y) {
				posY -= repelStrength;
			} else {
				posY += repelStrength;
			}

		} else {
			posX += repelStrength;

			if (pY <= y) {
				posY -= repelStrength;
			} else {
				posY += repelStrength;
			}

		}

		// Decays 10% per call (8, 7.2, 6.48, ...) and falls below 1 on the 20th call, which
		// restores 8 and clears repelling.
		repelStrength *= 0.90;
		if (repelStrength < 1) {
			repelStrength = 8.0f;
			repelling = false;
		}

	}

}
