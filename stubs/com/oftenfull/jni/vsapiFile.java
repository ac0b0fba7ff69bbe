/* Stand-in for the native guide library's file record; the app only creates it. */
package com.oftenfull.jni;

public class vsapiFile {
}
