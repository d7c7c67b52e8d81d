package dorrovio.android.libgdx.core.utils;

import java.util.Random;

public class Functions {

	public Functions(){
		
	}
	
	// ====================================================

	/**
	 * Return a random between 0 (included) and max number (excluded)
	 * @param max a number
	 * @return a random value between 0 and max value
	 */
	public static int random(int max) {
		// A new Random per call; max must be positive or nextInt throws.
		Random rand = new Random();
		return rand.nextInt(max);
	}

	// ======================================================
	
	public static int randomBetween(int min, int max) {
		Random rand = new Random();
		max=max-min;
		// An empty or reversed range (max <= min) returns 0 instead of throwing, even when min is
		// not 0. Example: min 5, max 10 gives 0 to 4 plus 5, so 5 to 9.
		if (max<=0) return 0; 
		return rand.nextInt(max) + min;
	}

}
