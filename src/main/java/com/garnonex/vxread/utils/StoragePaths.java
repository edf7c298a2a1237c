/*
 * Root folder on external storage, ending in "/" so callers can append file names.
 */
package com.garnonex.vxread.utils;

import android.os.Environment;

public class StoragePaths {

    public static String storageDir = Environment.getExternalStorageDirectory() + "/a_vxread/";

}
