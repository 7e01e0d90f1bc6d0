/*
 * Animates one rain sprite. The constructor picks a random speed, size, horizontal start and drift
 * value, and reads SunsetClock.context, screenWidth and screenHeight, so those must be set before
 * it runs. Each draw moves the drop down by speed, wraps it back above the screen once it passes
 * bottomLimit, sets its alpha and then paints it. Alpha is written to one Paint shared by every
 * Raindrop, so it must be set right before that drop is drawn, which draw does by calling
 * setFalling first.
 */
package com.dalrotix.background.changer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Raindrop {

    private Bitmap dropBitmap;
    int lowLimit=60;
    int highLimit=150;
    private int dropWidth, dropHeight;
    private float posX, posY;
    private float startX;
    private float fallSpeedLimit;
    private float drift;

    private boolean falling;
    private float speed;
    /**
     * bottomLimit is the screen height plus the drop height, so a drop is fully off screen before
     * it wraps.
     */
    private int bottomLimit;
    private boolean landed;

    /**
     * This static Paint is shared by all drops; only its alpha is changed.
     */
    static Paint paint = new Paint();

    public Raindrop() {

        Random rn = new Random();

        //randomly determine the speed of falling (remember that falling downwards is positive) for each type of rain
        this.speed = rn.nextInt(100) + 60;

        // The scale is random in [0, 0.5) and is raised to at least 0.1.
        float scaleFactor = rn.nextFloat() * 0.5f;
        if (scaleFactor <= 0.1)
            scaleFactor = 0.1f;
        scaleBitmap(scaleFactor);
        // Example: screenWidth 800 gives startX from -200 to 999, so drops can start off either
        // side of the screen.
        this.startX = -SunsetClock.screenWidth/4 + rn.nextInt(SunsetClock.screenWidth/2 + SunsetClock.screenWidth);
        this.posX = startX;
        this.posY = -dropBitmap.getHeight();
        this.bottomLimit = SunsetClock.screenHeight + dropBitmap.getHeight();

        this.fallSpeedLimit = 8f;

        this.landed = false;
        this.drift = rn.nextFloat() * 3f; //for the rain
        // Values of 1.5 or more are shifted down by 3, so drift lies in [-1.5, 1.5). Example: 2.0
        // becomes -1.0.
        if(drift >= 1.5)
            drift-=3f;
        paint.setAlpha(255);
    }

    //SCALES THE RAINDROPS
    private void scaleBitmap(float zoomSize)
    {
        dropBitmap = BitmapFactory.decodeResource(SunsetClock.context.getResources(), R.drawable.raindrops_wallpaper_rainimage);
        dropWidth = (int)(dropBitmap.getWidth() * zoomSize);
        dropHeight = (int)(dropBitmap.getHeight() * zoomSize);
        // If the scale rounds a side to 0 (for example 5 px × 0.1), the bitmap falls back to a
        // quarter of its decoded size.
        if(dropWidth==0 || dropHeight==0)
        {
            dropWidth = dropBitmap.getWidth()/4;
            dropHeight = dropBitmap.getHeight()/4;
        }
        dropBitmap = Bitmap.createScaledBitmap(dropBitmap, dropWidth, dropHeight, true);
    }

    public void draw(Canvas canvas) {
        // Each draw advances the drop and updates the shared alpha before painting, so drawing is
        // also what animates it.
        setFalling(true);
        canvas.drawBitmap(dropBitmap, posX, posY, paint);

    }
    //UPDATES OPACITY FROM THE DROP'S POSITION
    public void updateAlpha(){

        if(falling){
            // Bounds use integer division. With bottomLimit 1000, posY 400 gives alpha 255, 600
            // gives 190, 700 gives 150, and anything past 888 gives 0.
            if (posY <= bottomLimit/2) {
                paint.setAlpha(255);
            }	//From 0% to 50%
            else if (posY > bottomLimit/2 && posY <=bottomLimit*2/3){
                paint.setAlpha(190);
            } // From 50% to 66%
            else if (posY > bottomLimit*2/3 && posY <=bottomLimit*3/4){
                paint.setAlpha(150);
            }  // From 66% to 75%
            else if (posY > bottomLimit*3/4 && posY <=bottomLimit*4/5){
                paint.setAlpha(125);
            }  // From 75% to 80%
            else if (posY > bottomLimit*4/5 && posY <=bottomLimit*5/6){
                paint.setAlpha(100);
            }  // From 80% to 83%
            else if (posY > bottomLimit*5/6 && posY <=bottomLimit*6/7){
                paint.setAlpha(75);
            }  // From 83% to 85%
            else if (posY > bottomLimit*6/7 && posY <=bottomLimit*7/8){
                paint.setAlpha(50);
            }  // From 85% to 87%
            else if (posY > bottomLimit*7/8 && posY <=bottomLimit*8/9){
                paint.setAlpha(25);
            }  // From 87% to 88%
            else
                paint.setAlpha(0);  // Still and after 88%
        }

        else{
            // While the drop is rising, alpha grows with posY. With bottomLimit 1000, it is 0
            // below 100 and 255 from 500 up.
            if (posY >= bottomLimit/2){
                paint.setAlpha(255);
            }
            else if (posY < bottomLimit/2 && posY>=bottomLimit/3){
                paint.setAlpha(190);
            }
            else if (posY < bottomLimit/3 && posY>=bottomLimit/4){
                paint.setAlpha(170);
            }
            else if (posY < bottomLimit/4 && posY>=bottomLimit/5){
                paint.setAlpha(150);
            }
            else if (posY < bottomLimit/5 && posY>=bottomLimit/6){
                paint.setAlpha(125);
            }
            else if (posY < bottomLimit/6 && posY>=bottomLimit/7){
                paint.setAlpha(100);
            }
            else if (posY < bottomLimit/7 && posY>=bottomLimit/8){
                paint.setAlpha(75);
            }
            else if (posY < bottomLimit/8 && posY>=bottomLimit/9){
                paint.setAlpha(50);
            }
            else if (posY < bottomLimit/9 && posY>=bottomLimit/10){
                paint.setAlpha(25);
            }
            else
                paint.setAlpha(0);
        }

    }

    public void setFalling(boolean falls) {

        this.falling = falls;

        //Resetting the drops
        if(falls)
        {
            // Alpha is computed before the wrap check, so the frame in which the drop wraps uses
            // the alpha of its pre-wrap position.
            posY += speed;
            updateAlpha();
            if(posY >= bottomLimit)
            {
                posY = -dropBitmap.getHeight();
            }
        }
        else
        {
            // When not falling, the drop moves up by speed and reappears at bottomLimit once it is
            // fully above the top edge.
            posY -= speed;
            updateAlpha();
            if(posY <= -dropBitmap.getHeight())
            {
                posY = bottomLimit;
            }
        }
    }
}
