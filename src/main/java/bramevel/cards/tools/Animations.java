/*
 * Loads seven view animations from resources and stores them by name in a public map, plus a list
 * used to pick one at random. removeAnimation takes an animation out of both collections, so it is
 * no longer picked. The random list is filled only in the constructor, so entries put in the map
 * later are never drawn.
 */
package bramevel.cards.tools;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import bramevel.cards.R;

public class Animations
{
  public HashMap <String,Animation>animations=new HashMap<String, Animation>();
  private ArrayList<Animation> animationsForRandom=new ArrayList<Animation>();
  Animation rotation;
  Animation acceleratetoleft;
  public Animation fondu;
  Animation bounceToLeft;
  Animation bounceToRight;
  Animation bounceToTop;
  Animation bounceToBottom;

  public Animations(Context context)
  {
    rotation=AnimationUtils.loadAnimation(context,R.anim.rotation);
    acceleratetoleft=AnimationUtils.loadAnimation(context,R.anim.acceleratetoleft);
    fondu=AnimationUtils.loadAnimation(context,R.anim.fondu);
    bounceToLeft=AnimationUtils.loadAnimation(context,R.anim.bouncetoleft);
    bounceToRight=AnimationUtils.loadAnimation(context,R.anim.bouncetoright);
    bounceToTop=AnimationUtils.loadAnimation(context,R.anim.bouncetotop);
    bounceToBottom=AnimationUtils.loadAnimation(context,R.anim.bouncetobottom);
    // Rewinds five of the loaded animations before they are stored; acceleratetoleft and fondu are
    // stored as loaded.
    rotation.reset();bounceToLeft.reset();bounceToRight.reset();bounceToTop.reset();bounceToBottom.reset();
    animations.put("rotation",rotation);
    animations.put("accelerateToLeft",acceleratetoleft);
    animations.put("fondu",fondu);
    animations.put("bounceToLeft",bounceToLeft);
    animations.put("bounceToRight",bounceToRight);
    animations.put("bounceToTop",bounceToTop);
    animations.put("bounceToBottom",bounceToBottom);
    
    // The random pool is copied once here; removeAnimation takes an animation out of both.
    for (Map.Entry<String, Animation> entry : animations.entrySet())
    {
      animationsForRandom.add(entry.getValue());
    }
  }

  public Animation getRandomAnimation()
  {
    // A new Random is made on each call; once every animation has been removed the list is empty
    // and nextInt(0) throws IllegalArgumentException.
    return animationsForRandom.get(new Random().nextInt(animationsForRandom.size()));
  }

  public Animation removeAnimation(String animationName)
  {
    // An unknown name returns null; the list holds no null, so removing null leaves it unchanged.
    Animation animation=animations.remove(animationName);
    animationsForRandom.remove(animation);
    return animation;
  }

  public void startRandomAnimation(View view)
  {
    view.startAnimation(getRandomAnimation());
  }

}
