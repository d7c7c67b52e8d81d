/*
 * Looks up a resource id by name within one of five resource types, in the app's own package or a
 * given one. The enum picks the type string passed to Resources.getIdentifier, which gives 0 when
 * nothing matches. A thrown exception also yields 0.
 */
package dorrovio.android.utils;

import android.content.Context;

import dorrovio.android.libgdx.core.utils.MyLog;

public class ResourcesHelper {
    
    public enum TypeR {
        DRAWABLE, RAW, STRING, ID, COLOR;
    }

    public static int getResourceIdWithString(Context context, String id, TypeR typeR){
        // Delegates using the context's own package name.
        return getResourceIdWithString(context, id, typeR, context.getPackageName());
    }
    
    public static int getResourceIdWithString(Context context, String id, TypeR typeR, String packageName){
        int idInt = 0;
        String typeRes = "";
        try {
            // DRAWABLE with id "icon" looks up drawable/icon. A null typeR makes this switch
            // throw, and the catch turns that into a return of 0.
            switch (typeR) {
            case DRAWABLE:
                typeRes = "drawable";
                break;
            case RAW:
                typeRes = "raw";
                break;
            case STRING:
                typeRes = "string";
                break;
            case ID:
                typeRes = "id";
                break;
            case COLOR:
                typeRes = "color";
                break;
            default:
                break;
            }
            idInt = context.getResources().getIdentifier(id, typeRes, packageName);
            MyLog.debug("============= getResourceIdWithString - id: "+id + " - idInt: "+idInt + " typeRes : "+typeRes);
        } catch (Exception e) {
            MyLog.error("============= getResourceIdWithString - id: "+id + " typeRes : "+typeRes + " - error : " + e.toString());
        }
        return idInt;
    }
}
