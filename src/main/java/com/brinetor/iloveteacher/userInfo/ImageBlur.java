/*
 * Blurs a bitmap by running repeated sliding-window box blurs over a packed 32-bit pixel array,
 * first along rows and then along columns, and returns the result as a new ARGB_8888 bitmap or
 * drawable; the source bitmap is only read. Each pass writes its output transposed, so calling a
 * pass twice with width and height swapped blurs both directions and restores row order. Both
 * public methods share the static radii and pass count.
 */
package com.brinetor.iloveteacher.userInfo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageBlur {
	
	/**
	 * Radius of the row pass; secondRadius is used for the pass over the transposed data, which
	 * covers the original columns.
	 */
	private static  float firstRadius = 10;
	private static  float secondRadius = 10;
	private static int passes=7;

	public static Drawable blurToDrawable(Bitmap bmp){
		
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		
		int[] pix = new int[width * height];
		int[] pix2 = new int[width * height];
		
		Bitmap bit1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		
		bmp.getPixels(pix, 0, width, 0, 0, width, height);
		
		
		// The two arrays ping-pong: pix goes into pix2 transposed, then back into pix, so after
		// each pair the result is in pix in row order again.
		for (int i = 0; i < passes; i++)
		{
		    boxBlurPass (pix, pix2, width, height, firstRadius);
		    boxBlurPass (pix2, pix, height, width, secondRadius);
		}
		
		 fractionalBlurPass (pix, pix2, width, height, firstRadius);
		 fractionalBlurPass (pix2, pix, height, width, secondRadius);
		
		
		bit1.setPixels(pix,0, width, 0, 0, width, height);
		
		Drawable   d2=new  BitmapDrawable(bit1);  
		
		
		return d2;
	}

	public static Bitmap blurToBitmap(Bitmap bmp){
		
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		
		int[] pix = new int[width * height];
		int[] pix2 = new int[width * height];
		
		Bitmap bit1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		
		bmp.getPixels(pix, 0, width, 0, 0, width, height);
		
		
		for (int i = 0; i < passes; i++)
		{
		    boxBlurPass (pix, pix2, width, height, firstRadius);
		    boxBlurPass (pix2, pix, height, width, secondRadius);
		}
		
		 fractionalBlurPass (pix, pix2, width, height, firstRadius);
		 fractionalBlurPass (pix2, pix, height, width, secondRadius);
		
		
		bit1.setPixels(pix,0, width, 0, 0, width, height);
		
		return bit1;
	}
	
	/**
	 * One box blur pass along the rows; the result is written transposed into dest
	 */
	public static void boxBlurPass (int[] src, int[] dest, int width, int height, float blur)
	{
		// A radius of 10 gives range2 = 21 pixels per window; a fractional radius is truncated
		// here.
		int range = (int) (blur), range2 = range + range + 1;
	    int length = range2 * 256, i, sumr, sumg, sumb, suma,  p, t, x, y;

	    int[] summing_table = new int[length];

	    int index, offset;

	    // Lookup table that divides a window sum by the window size: with range2 = 21, a sum of
	    // 2100 maps to 100. Its length covers the largest possible sum, 255 * range2.
	    for (i = 0; i < length; i ++)  summing_table[i] = i / range2;

	    offset = 0;
	    for (y = 0; y < height; y ++)
	    {
	        sumr = sumg = sumb = suma = 0;

	        // The first window is centred on x = 0; indexes off either end are clamped, so edge
	        // pixels are counted several times.
	        for (i= -range; i <= range; i ++)
	        {
	            t = src[offset + clamp (i, 0, width - 1)];
	            sumr += (t >> 24) & 0xff;
	            sumg += (t >> 16) & 0xff;
	            sumb += (t >> 8) & 0xff;
	            suma += t & 0xff;
	        }

	        // Output starts at position y and steps by height, so row y of src becomes column y of
	        // dest.
	        index = y;
	        for (x = 0; x < width; x ++)
	        {
	            dest[index] = (summing_table[sumr] << 24) | (summing_table[sumg] << 16) | (summing_table[sumb] << 8) | summing_table[suma];
	            index += height;

	            // Slides the window one pixel to the right: the pixel entering on the right is
	            // added and the one leaving on the left is subtracted, both clamped to the row.
	            int addIndex = x + range +1; if (addIndex > width - 1) addIndex = width - 1;
	            int removeIndex = x - range; if (removeIndex < 0) removeIndex = 0;
	            p = src[offset + addIndex];
	            t = src[offset + removeIndex];

	            sumr += ((p >> 24) & 0xff) - ((t >> 24) & 0xff);
	            // Subtraction binds tighter than the shift, so the whole masked difference is
	            // shifted; it is a multiple of 65536, so the result is exact even when negative.
	            sumg += (p & 0xff0000) - (t & 0xff0000) >> 16;
	            sumb += (p & 0xff00) - (t & 0xff00) >> 8;
	            suma += (p & 0xff) - (t & 0xff);
	        }
	        offset += width;
	    }
	}

	/**
	 * Blurs the image by a strength factor which can be a non-integer like 2.5
	 */
	public static  void fractionalBlurPass (int[] src, int[] dest, int width,int  height, float blur)
	{
	    int range = (int) blur;

	    // f is the fractional part of the radius. With the radius of 10 set above, f is 0 and norm
	    // is 1, so every pixel is copied unchanged and only the transposition takes effect.
	    float f = blur - range;
	    // Example: blur 2.5 gives f = 0.5 and norm = 0.5. A centre of 200 between neighbours of 100
	    // gives (200 + 100) * 0.5 = 150. Only the two direct neighbours are used.
	    float norm = 1f / (2 * f + 1);

	    int alpha1, alpha2, alphaF, red1, red2, redF, green1, green2, greenF, blue1, blue2, blueF, prevColor, color, nextColor;
	    int offset = 0;
	    for (int y = 0; y < height; y ++)
	    {
	        // The first and last pixel of each row lack one neighbour and are copied as they are.
	        // Output is transposed, as in boxBlurPass.
	        dest[y] = src[offset];
	        int index = y + height;
	        for (int x = 1; x < width - 1; x ++)
	        {
	            prevColor = src[offset + x - 1];
	            color = src[offset + x];
	            nextColor = src[offset + x + 1];
	            alpha1 = (prevColor >> 24) & 0xff;
	            alphaF = (nextColor >> 24) & 0xff;
	            alpha2 = (color >> 24) & 0xff;
	            red1 = (prevColor >>16) & 0xff;
	            redF = (nextColor >>16) & 0xff;
	            red2 = (color >>16) & 0xff;
	            green1 = (prevColor >> 8) & 0xff;
	            greenF = (nextColor >> 8) & 0xff;
	            green2 = (color >> 8) & 0xff;
	            blue1 = (prevColor) & 0xff;
	            blueF = (nextColor) & 0xff;
	            blue2 = (color) & 0xff;

	            // Weights sum to 1, so each channel stays between 0 and 255; the casts round down.
	            alpha1 = (int) ((alpha2 + (int) ((alpha1 + alphaF) * f)) * norm);
	            red1 = (int) ((red2 + (int) ((red1 + redF) * f)) * norm);
	            green1 = (int) ((green2 + (int) ((green1 + greenF) * f)) * norm);
	            blue1 = (int) ((blue2 + (int) ((blue1 + blueF) * f)) * norm);
	            dest[index] = (alpha1 << 24) | (red1 << 16) | (green1 << 8) | blue1;
	            index += height;
	        }
	        dest[index] = src[offset + width - 1];
	        offset += width;
	    }
	}
	
	public static int clamp(int x, int min, int max)
	{
	    return (x < min) ? min : (x > max) ? max : x;
	}

}
