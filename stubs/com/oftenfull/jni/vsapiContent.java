/* Stand-in for the native guide library's content record; the app only creates it. */
package com.oftenfull.jni;

public class vsapiContent {
}
