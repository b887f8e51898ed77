/* Stand-in for the packer's native library "secidea-native": it binds nothing.
   It exists so that System.loadLibrary("secidea-native") in MainApplication succeeds here. */
