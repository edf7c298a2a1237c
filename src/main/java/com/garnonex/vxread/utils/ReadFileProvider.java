package com.garnonex.vxread.utils;

import android.support.v4.content.FileProvider;

/**
 * Shares the app's files (paths in res/xml/read_file_paths.xml) under the authority
 * com.garnonex.vxread.read_file_provider.
 */
public class ReadFileProvider extends FileProvider {
}
