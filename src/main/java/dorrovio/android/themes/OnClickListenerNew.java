/*
 * Fades a view in from half to full opacity by cycling through prebuilt alpha animations. Each
 * constructor call adds eleven 500 ms animations to a list that every instance shares. Each fade
 * call takes the next one, resets it and starts it on the view.
 */
package dorrovio.android.themes;

import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.ArrayList;

public class OnClickListenerNew implements View.OnClickListener {
	
	static ArrayList<AlphaAnimation> list = new ArrayList<AlphaAnimation>();
	
	public int DURATION = 500;
	
	int loopAnim = 0;
	
	public OnClickListenerNew(){
		// The loop runs i from 0 through 10 inclusive, which makes eleven animations per call.
		for(int i = 0; i <= 10; i++){
			AlphaAnimation alphaAnimationClick = new AlphaAnimation(0.5f, 1.0f);
			alphaAnimationClick.setDuration(DURATION);
			list.add(alphaAnimationClick);
		}
	}
	
	public void fade(View v){
		
		AlphaAnimation alphaAnimationClick = list.get(loopAnim);
		
		alphaAnimationClick.reset();
		v.startAnimation(alphaAnimationClick);
		
		loopAnim++;
		// The index wraps after 10, so fade only ever uses the first eleven list entries. After
		// the eleventh fade, loopAnim returns to 0.
		if(loopAnim > 10){
			loopAnim = 0;
		}
	}

	@Override
	public void onClick(View v) {
		
	}

}
