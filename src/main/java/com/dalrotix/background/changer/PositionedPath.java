package com.dalrotix.background.changer;

import android.graphics.Path;

/**
 * Path that also carries a position, a scale (default 1) and a stroke width. asPath returns this
 * same object, not a copy.
 */
public class PositionedPath extends Path {
	float posX;
	float posY;
	float scale = 1;
	protected int strokeWidth;

	public PositionedPath(int strokeWidth ){
	  this.strokeWidth =strokeWidth;
	}
	public PositionedPath(){
		
	}
	
	public Path asPath() {
		return this;
	}

	public void setPosition(float x, float y) {
		this.posX = x;
		this.posY = y;
	}

}
