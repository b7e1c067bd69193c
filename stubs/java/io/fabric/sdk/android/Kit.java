/*
 * Stand-in for the Fabric SDK's Kit: the base type of the services (here only Crashlytics) that
 * Fabric.with starts. The real SDK is not served and reports to a remote service.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
