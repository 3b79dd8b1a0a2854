// Stand-in for Crashlytics (com.crashlytics.android), a crash-report service that is not rebuilt:
// the kit that App hands to the Fabric stand-in, reporting nothing.
package com.crashlytics.android

class Crashlytics
