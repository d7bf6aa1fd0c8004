/*
 * Region that pans its photo slowly inside its bounds. The offsets currentX and currentY move one
 * pixel on each getX or getY call in the current direction; when an edge is reached a new random
 * direction is picked, so only horizontal or only vertical motion happens at a time. Offsets run
 * from 0 to the difference minus one, where the difference is region size minus scaled photo size
 * plus one. For width 1000 and a scaled photo of 900 the difference is 101, so currentX stays
 * within 0 to 100.
 */
package be.lorvonor.photo.layout.region;

import android.graphics.Bitmap;
import android.graphics.Paint;

import be.lorvonor.common.Log;

import java.util.Random;

public class MovingRegion extends Region {
	private static final String TAG = "MovingRegion";
	
	private final Random randomizer = new Random();
	int currentX = 0;
	int currentY = 0;

	MovingDirection direction = MovingDirection.LEFT;

	public MovingRegion(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public Paint getPaint() {
		return null;
	}
	
	public void setCurrentPhoto(Bitmap photo, int originalFile) {
		super.setCurrentPhoto(photo, originalFile);
		if (photo != null) {
			// Offsets are randomized only for a real photo; super runs first, so factor is already
			// 1 here.
			currentX = randomizer.nextInt(getWidthDifference());
			currentY = randomizer.nextInt(getHeightDifference());
			direction = MovingDirection.getRandomDirection();
		}
	}

	private int getHeightDifference() {
		// Clamped to 1 when the photo is larger than the region, which keeps nextInt's bound
		// positive and pins the offset at 0.
		int diff = getHeight() - getScaledPhotoHeight() + 1;
		if (diff <= 0) {
			Log.d(TAG, "Diff was " + diff);
			diff = 1;
		}
		return diff;
	}

	public int getWidthDifference() {
		int diff = getWidth() - getScaledPhotoWidth() + 1;
		if (diff <= 0) {
			Log.d(TAG, "Diff was " + diff);
			diff = 1;
		}
		return diff;
	}
	
	public int getX() {
		// Only LEFT and RIGHT change x, so during UP or DOWN the horizontal offset stays put.
		if (direction == MovingDirection.LEFT) {
			if (currentX <= 0) {
				direction = MovingDirection.getRandomDirection();
				currentX = 0;
			} else {
				currentX--;
			}
		}
		if (direction == MovingDirection.RIGHT) {
			if (currentX >= getWidthDifference() - 1) {
				direction = MovingDirection.getRandomDirection();
				currentX = getWidthDifference() - 1;
			} else {
				currentX++;
			}
		}
		// Uses getRegionX to skip the centering done in Region.getX, so the offset alone positions
		// the photo.
		return super.getRegionX() + currentX;
	}

	public int getY() {
		if (direction == MovingDirection.UP) {
			if (currentY <= 0) {
				direction = MovingDirection.getRandomDirection();
				currentY = 0;
			} else {
				currentY--;
			}
		}
		if (direction == MovingDirection.DOWN) {
			if (currentY >= getHeightDifference() - 1) {
				direction = MovingDirection.getRandomDirection();
				currentY = getHeightDifference() - 1;
			} else {
				currentY++;
			}
		}
		return super.getRegionY() + currentY;
	}
	
	public void updateDimensions(int x, int y, int width, int height) {
		// Super first, so the differences below use the new size and recomputed factor.
		super.updateDimensions(x, y, width, height);	
		currentX = randomizer.nextInt(getWidthDifference());
		currentY = randomizer.nextInt(getHeightDifference());
	}

}
