/*
 * Builds an Intent from one string and checks whether a package is installed. The string is read
 * as a URI if it contains "://", otherwise as a class name resolved through TypesVar. If neither
 * gives an intent, it is read as a package name, and the PackageManager supplies that package's
 * launch intent. isPackageInstalled scans every installed application for an exact package-name
 * match.
 */
package dorrovio.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.utils.MyLog;

public class PackagesInstalledAndIntentTools {
	
	public static Intent getIntentFromClassOrUrlOrPackageString(Context context, String classOrUrlOrPackageString){
		Intent intent = null;
		// Null or empty input returns null without touching the PackageManager.
		if(classOrUrlOrPackageString != null && !classOrUrlOrPackageString.isEmpty()){
			if(classOrUrlOrPackageString.contains("://")){
				// Uri.parse does not validate its text, so this branch always yields an intent and
				// the package fallback below is skipped.
				intent = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(classOrUrlOrPackageString));
			}else{
				//class
				Class<?> classToOpen = TypesVar.getClassFromString(classOrUrlOrPackageString);
				// A name that resolves to no class leaves intent null, so the package lookup runs.
				if(classToOpen != null){
					intent = new Intent(context, classToOpen);
				}
				
			}
			// Example: "org.sample.app" has no "://". If no such class exists, it becomes that
			// app's launch intent, or null if the app is absent.
			if(intent == null){
				//package
				if(context.getPackageManager().getLaunchIntentForPackage(classOrUrlOrPackageString) != null){
					// Queried again to get the value; the first call only tested for null.
					intent = context.getPackageManager().getLaunchIntentForPackage(classOrUrlOrPackageString);
				}
			}
		}
		return intent;
	}
	
	// package names of related apps
    static {
        new ArrayList<String>() {{
           add("bramevel.calculmental");//calcul mental
           add("bramevel.epiano");
           add("bramevel.savemybitcoin");
           add("com.bramevel.goup");
           add("com.john.freemastermind");//free master mind
           add("com.johndoe.hundredballs");//hundred balls
           add("com.johndoe.squaro");//squaro
           add("com.johndoe.makethemjump");//make them jump
           add("com.teamjordan.dodgetheseballs"); //dodge these balls
           add("com.john.puissance4"); //alignez 4 jetons
           add("com.drgames.canyonsmash"); //canyon smash
           add("com.drgames.orbit.jumper"); //orbit jumber
           add("com.drgames.smove"); //smove
           add("com.drgames.ghostman.smove"); //ghostman smove
        }};
    }
	
	public static boolean isPackageInstalled(Context context, String packageAppId){
		boolean returnValue = false;
		// A null id skips the scan, then logs and returns false.
		if(packageAppId != null){
			PackageManager pm = context.getPackageManager();
	        List<ApplicationInfo> mlistPackageInstalledInDeviceMobile = pm.getInstalledApplications(0);
	        for (int i = 0; i < mlistPackageInstalledInDeviceMobile.size(); i++) {
				// The comparison is exact and case-sensitive, and the loop stops at the first
				// match.
				if(mlistPackageInstalledInDeviceMobile.get(i).packageName.equals(packageAppId)){
					returnValue = true;
					break;
				}
			}
		}
		MyLog.debug("==== PackageInfos.java - isPackageInstalled("+packageAppId+") = "+returnValue);
		return returnValue;
	}
}
