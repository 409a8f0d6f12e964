package com.renterio.everybody.ui.uilib.materialcalendarview.decor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.text.style.LineBackgroundSpan;

/**
 * Set the colored dot below the day number in the Calendar.
 * Types:
 * -1 ===> schedule
 *1 ===> Exercise done
 *2 ===> Food done
 *3 ===> Exercise and Food done
 * 4===> Walk done
 *5====> exercise and walk done
 *6====> food and walk done
 *7 ===> exercise ,food and walk done
 *8===> drink water done
 *9===> exercise and water done
 *10===> water and food done
 *11==>exercise water and food done
 *12==>walk and water
 *13===>exercise  walk and water done
 *14==>food  walk and water done
 *15==>exercise , food  walk and water done
 */
public class DotSpan implements LineBackgroundSpan {

	/**
	 * Radius is in canvas pixels; dots are not scaled for screen density.
	 */
	public static final float DEFAULT_RADIUS = 3;
	private final float radius;
	private final int color;
	private int type;
	/**
	 * These must stay in a form Color.parseColor accepts; it parses them on every draw and throws
	 * IllegalArgumentException otherwise.
	 */
	private final String SCHEDULE_COLOR = "#ea4335";
	private final String EXERCISE_COLOR = "#ff6f00";
	private final String FOOD_COLOR = "#64dc18";
	private final String WALK_COLOR = "#74BF43";
	private final String WATER_COLOR = "#00affe";

	/**
	 * Create a span to draw a dot using default radius and color
	 */
	public DotSpan() {
		this.radius = DEFAULT_RADIUS;
		this.color = 0;
	}

	/**
	 * Create a span to draw a dot using default radius and a given color
	 *
	 * @param color color of the dot
	 */
	public DotSpan(@ColorInt int color) {
		this.radius = DEFAULT_RADIUS;
		this.color = color;
	}

	/**
	 * Create a span to draw a dot using a specified radius, color and type
	 *
	 * @param radius radius for the dot
	 * @param color  color for the dot
	 * @param type   which dots to draw
	 */
	public DotSpan(float radius, @ColorInt int color, int type) {
		this.radius = radius;
		this.color = color;
		this.type = type;
	}

	/**
	 * Create a span to draw a dot using a specified radius and default color
	 *
	 * @param radius radius for the dot
	 */
	public DotSpan(float radius) {
		this.radius = radius;
		this.color = 0;
	}

	/**
	 * Draws up to four dots just below the text line of the day number, chosen by type.
	 */
	@Override
	public void drawBackground(
			Canvas c, Paint p, int left, int right, int top, int baseline, int bottom,
			CharSequence charSequence, int start, int end, int lineNum
	) {
		// The paint is also used for the text, so its color is saved here and restored at the end.
		final int oldColor = p.getColor();
		if (color != 0) {
			p.setColor(color);
		}

		// Integer division rounds down, e.g. left 0 and right 45 give centerX 22.
		final int centerX = (left + right) / 2;
		// type is a bit mask: 1 exercise, 2 food, 4 walk, 8 water, drawn left to right in that
		// order; e.g. 13 = 1 + 4 + 8. -1 draws the schedule dot; any other value draws nothing.
		switch (type) {
			case -1:
				p.setColor(Color.parseColor(SCHEDULE_COLOR));
				// Centered one radius below bottom, so the dot's top touches the line's bottom
				// edge.
				c.drawCircle(centerX, bottom + radius, radius, p);
				break;
			case 1:
				p.setColor(Color.parseColor(EXERCISE_COLOR));
				c.drawCircle(centerX, bottom + radius, radius, p);
				break;

			case 2:
				p.setColor(Color.parseColor(FOOD_COLOR));
				c.drawCircle(centerX, bottom + radius, radius, p);
				break;

			case 3:
				p.setColor(Color.parseColor(EXERCISE_COLOR));
				// Two touching dots with centers one radius either side of centerX, together
				// spanning four radii.
				c.drawCircle(centerX - radius, bottom + radius, radius, p);
				p.setColor(Color.parseColor(FOOD_COLOR));
				c.drawCircle(centerX + radius, bottom + radius, radius, p);
				break;

			case 4:
				p.setColor(Color.parseColor(WALK_COLOR));
				c.drawCircle(centerX, bottom + radius, radius, p);
				break;

			case 5:
				p.setColor(Color.parseColor(EXERCISE_COLOR));
				c.drawCircle(centerX - radius, bottom + radius, radius, p);
				p.setColor(Color.parseColor(WALK_COLOR));
				c.drawCircle(centerX + radius, bottom + radius, radius, p);
				break;

			case 6:
				p.setColor(Color.parseColor(FOOD_COLOR));
				c.drawCircle(centerX - radius, bottom + radius, radius, p);
				p.setColor(Color.parseColor(WALK_COLOR));
				c.drawCircle(centerX + radius, bottom + radius, radius, p);
				break;
			case 7:
				p.setColor(Color.parseColor(EXERCISE_COLOR));
				// Three touching dots with centers two radii apart, spanning six radii around
				// centerX.
				c.drawCircle(centerX - 2 * radius, bottom + radius, radius, p);
				p.setColor(Color.parseColor(FOOD_COLOR));
				c.drawCircle(centerX, bottom + radius, radius, p);
				p.setColor(Color.parseColor(WALK_COLOR));
				c.drawCircle(centerX + 2 * radius, bottom + radius, radius, p);
				break;

			case 8:
				p.setColor(Color.parseColor(WATER_COLOR));
				c.drawCircle(centerX, bottom + radius, radius, p);
				break;

			case 9:
				p.setColor(Color.parseColor(EXERCISE_COLOR));
				c.drawCircle(centerX - radius, bottom + radius, radius, p);
				p.setColor(Color.parseColor(WATER_COLOR));
				c.drawCircle(centerX + radius, bottom + radius, radius, p);
				break;

			case 10:
				p.setColor(Color.parseColor(FOOD_COLOR));
				c.drawCircle(centerX - radius, bottom + radius, radius, p);
				p.setColor(Color.parseColor(WATER_COLOR));
				c.drawCircle(centerX + radius, bottom + radius, radius, p);
				break;
			case 11:
				p.setColor(Color.parseColor(EXERCISE_COLOR));
				c.drawCircle(centerX - 2 * radius, bottom + radius, radius, p);
				p.setColor(Color.parseColor(FOOD_COLOR));
				c.drawCircle(centerX, bottom + radius, radius, p);
				p.setColor(Color.parseColor(WATER_COLOR));
				c.drawCircle(centerX + 2 * radius, bottom + radius, radius, p);
				break;
			case 12:
				p.setColor(Color.parseColor(WALK_COLOR));
				c.drawCircle(centerX - radius, bottom + radius, radius, p);
				p.setColor(Color.parseColor(WATER_COLOR));
				c.drawCircle(centerX + radius, bottom + radius, radius, p);
				break;
			case 13:
				p.setColor(Color.parseColor(EXERCISE_COLOR));
				c.drawCircle(centerX - 2 * radius, bottom + radius, radius, p);
				p.setColor(Color.parseColor(WALK_COLOR));
				c.drawCircle(centerX, bottom + radius, radius, p);
				p.setColor(Color.parseColor(WATER_COLOR));
				c.drawCircle(centerX + 2 * radius, bottom + radius, radius, p);
				break;
			case 14:
				p.setColor(Color.parseColor(FOOD_COLOR));
				c.drawCircle(centerX - 2 * radius, bottom + radius, radius, p);
				p.setColor(Color.parseColor(WALK_COLOR));
				c.drawCircle(centerX, bottom + radius, radius, p);
				p.setColor(Color.parseColor(WATER_COLOR));
				c.drawCircle(centerX + 2 * radius, bottom + radius, radius, p);
				break;
			case 15:
				p.setColor(Color.parseColor(EXERCISE_COLOR));
				// Four touching dots at odd multiples of the radius; with the default radius 3
				// they span centerX - 12 to centerX + 12.
				c.drawCircle(centerX - 3 * radius, bottom + radius, radius, p);
				p.setColor(Color.parseColor(FOOD_COLOR));
				c.drawCircle(centerX - radius, bottom + radius, radius, p);
				p.setColor(Color.parseColor(WALK_COLOR));
				c.drawCircle(centerX + radius, bottom + radius, radius, p);
				p.setColor(Color.parseColor(WATER_COLOR));
				c.drawCircle(centerX + 3 * radius, bottom + radius, radius, p);
				break;
		}


		p.setColor(oldColor);
	}
}
